/*
 * Writes one &GLOB preprocessor definition per ordinary user exit for the file named in the wizard
 * settings. generate picks one of three definition prefixes from the last character of the file
 * name. It pads each exit name to a fixed column and appends a reference built from RelativePath,
 * FileName and the exit name. Exits flagged as special are skipped, and NL comes from the static
 * override passed to create.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jaxb.TtUserExits;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paUserExitDefinitions implements IpaTemplateGenerator {

	protected static String newLineOverride;

	public synchronized static paUserExitDefinitions create(String lineSeparator) {
		newLineOverride = lineSeparator;

		paUserExitDefinitions result = new paUserExitDefinitions();

		newLineOverride = null;
		return result;
	}

	public final String NL = (newLineOverride == null) ? System.getProperties().getProperty("line.separator")
			: newLineOverride;

	protected final String emptyText = "";

	protected final String includeExitText = "         " + NL + "  &GLOB {&PA-XINCLBASISNAME}_";

	protected final String tildeBrace = "~{";

	protected final String pathSeparator = "/";

	protected final String closingBracePadded = "}   ";

	protected final String libExitText = NL + "  &GLOB {&PA-XLIBBASISNAME}_";

	protected final String closingBrace = "}";

	protected final String baseExitText = NL + "  &GLOB {&PA-XBASISNAME}_";

	@Override
	@SuppressWarnings("unchecked")
	public String generate(Map<String, Object> wizardSettings)
			throws TemplateGenerationException {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(emptyText);

		String RelativePath = (String) wizardSettings.get("RelativePath");
		String fileName = (String) wizardSettings.get("FileName");
		// Dots become underscores, so foo.i gives foo_i and the endsWith tests below see the
		// extension's last letter; a name without a dot is tested on its own last character.
		String xbasename = fileName.replace(".", "_");
		String StringConnector = " &";
		List<TtUserExits.TtUserExitsRow> elementList = (List<TtUserExits.TtUserExitsRow>) wizardSettings
				.get("UserExits");
		// A missing UserExits entry throws NullPointerException here; an empty list returns an
		// empty string.
		for (TtUserExits.TtUserExitsRow row : elementList) {
			if (!row.isIsSpecialUserExit()) {
				int iSpace = row.getUserExitName().length();
				// Pads the name column to 54: a 20-character name gets iSpace 34, and a name of 54
				// or more characters gets 1, so at least one unit of padding always separates the
				// fields.
				iSpace = 54 - iSpace;
				if (iSpace <= 0)
					iSpace = 1;
				String sBlanks = CodeFormatter.pad("", iSpace, ' ');
				String userExitName = row.getUserExitName();
				if (xbasename.endsWith("i") || xbasename.endsWith("t")) {
					// The include prefix starts with a line of nine spaces and a break. The entry
					// ends with closingBracePadded, which adds three trailing spaces that the l
					// and default branches do not add.
					stringBuffer.append(includeExitText);
					// XXX becomes three spaces, which keeps the length used for the padding, so
					// the column still lines up; the reference after ~{ keeps the original name.
					stringBuffer.append(userExitName.replace("XXX", "   "));
					stringBuffer.append(sBlanks);
					stringBuffer.append(tildeBrace);
					stringBuffer.append(RelativePath);
					stringBuffer.append(pathSeparator);
					stringBuffer.append(fileName);
					stringBuffer.append(StringConnector);
					stringBuffer.append(userExitName);
					stringBuffer.append(closingBracePadded);
				} else if (xbasename.endsWith("l")) {
					stringBuffer.append(libExitText);
					stringBuffer.append(userExitName.replace("XXX", "   "));
					stringBuffer.append(sBlanks);
					stringBuffer.append(tildeBrace);
					stringBuffer.append(RelativePath);
					stringBuffer.append(pathSeparator);
					stringBuffer.append(fileName);
					stringBuffer.append(StringConnector);
					stringBuffer.append(userExitName);
					stringBuffer.append(closingBrace);
				} else {
					stringBuffer.append(baseExitText);
					stringBuffer.append(userExitName.replace("XXX", "   "));
					stringBuffer.append(sBlanks);
					stringBuffer.append(tildeBrace);
					stringBuffer.append(RelativePath);
					stringBuffer.append(pathSeparator);
					stringBuffer.append(fileName);
					stringBuffer.append(StringConnector);
					stringBuffer.append(userExitName);
					stringBuffer.append(closingBrace);
				}
			} // end if
		} // end for

		return stringBuffer.toString();
	}

}

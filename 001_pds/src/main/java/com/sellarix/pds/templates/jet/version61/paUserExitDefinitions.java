/*
 * Builds the text of preprocessor &GLOB definitions, one for each non-special user exit, from the
 * wizard settings. The create method puts the separator in a static field only long enough for the
 * new instance's NL initializer to read it, then clears it again. It is synchronized so that
 * concurrent calls cannot swap separators. The generate method picks a name prefix by the file
 * name's last character, pads the exit name to a fixed column and appends a ~{path/file &exit}
 * reference.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jaxb.TtUserExits;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paUserExitDefinitions implements IpaTemplateGenerator
{

  /**
   * Creates a new instance that uses the given line separator
   */
  public static synchronized paUserExitDefinitions create(String lineSeparator)
  {
    // The NL field initializer reads this static during construction, so it must be set before new
    // and reset after it.
    newLine = lineSeparator;
    paUserExitDefinitions result = new paUserExitDefinitions();
    newLine = null;

    return result;
  }
  
  /**
   * Create an empty instance
   */
  public paUserExitDefinitions()
  {
    super();
  }

  protected static String newLine;
  /**
   * Falls back to the system line.separator when no separator was handed in through create.
   */
  public final String NL = (newLine == null) ? System.getProperties().getProperty("line.separator") : newLine;
  protected final String EMPTY = "";

  protected final String includeBasisPrefix = new StringBuilder("         ").append(NL).append("  &GLOB {&PA-XINCLBASISNAME}_").toString();
  protected final String openMarker = "~{";
  protected final String pathSeparator = "/";
  /**
   * The three trailing spaces are appended only in the .i/.t branch.
   */
  protected final String closeMarkerPadded = "}   ";

  protected final String libBasisPrefix = NL + "  &GLOB {&PA-XLIBBASISNAME}_";
  protected final String closeMarker = "}";
  
  protected final String basisPrefix = NL + "  &GLOB {&PA-XBASISNAME}_";

  /**
   * Create the string containing all user exit definitions in the form of:<br>
   * &GLOB &lt;prefix&gt;_&lt;user exit name&gt;&lt;blanks&gt;~{&lt;RelativePath&gt;/&lt;FileName&gt; &amp;&lt;user exit name&gt;}
   * Beispiel:
   * <code>
   *  &GLOB {&PA-XINCLBASISNAME}_DECL-EXIT   ~{pa/schema/pa_db.i &DECL-EXIT}   
   * </code>
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(EMPTY);
    
    String relativePath = (String) wizardSettings.get("RelativePath");
    String fileName = (String) wizardSettings.get("FileName");
    // Used only to test the final character; for example "pa_db.i" becomes "pa_db_i", which ends
    // with "i". A missing FileName throws NullPointerException here.
    String xbasename = fileName.replace(".", "_");
    final String stringConnector = " &";
    
    List<TtUserExits.TtUserExitsRow> elementList = (List<TtUserExits.TtUserExitsRow>) wizardSettings.get("UserExits");
    for (TtUserExits.TtUserExitsRow row : elementList)
    {
      // Ignore special user exits
      if (!row.isIsSpecialUserExit())
      {
        int iSpace = row.getUserExitName().length();
        // Aligns the ~{ marker at a fixed column: a 10-character name gets 44 blanks.
        iSpace = 54 - iSpace;
        String sBlanks = CodeFormatter.pad(EMPTY, iSpace, ' ');
        
        String userExitName = row.getUserExitName();
        
        // Files ending in i or t get the include prefix and the padded closer, files ending in l
        // get the library prefix, and all others get the basis prefix.
        if (xbasename.endsWith("i") || xbasename.endsWith("t"))
        {
          stringBuffer.append(includeBasisPrefix);
          // Replacing "XXX" with three spaces keeps the length, so the padding still lines up; the
          // reference inside the braces keeps the original name.
          stringBuffer.append(userExitName.replace("XXX", "   "));
          stringBuffer.append(sBlanks);
          stringBuffer.append(openMarker);
          stringBuffer.append(relativePath);
          stringBuffer.append(pathSeparator);
          stringBuffer.append(fileName);
          stringBuffer.append(stringConnector);
          stringBuffer.append(userExitName);
          stringBuffer.append(closeMarkerPadded);
        }
        else if (xbasename.endsWith("l"))
        {
          stringBuffer.append(libBasisPrefix);
          stringBuffer.append(userExitName.replace("XXX", "   "));
          stringBuffer.append(sBlanks);
          stringBuffer.append(openMarker);
          stringBuffer.append(relativePath);
          stringBuffer.append(pathSeparator);
          stringBuffer.append(fileName);
          stringBuffer.append(stringConnector);
          stringBuffer.append(userExitName);
          stringBuffer.append(closeMarker);
        }
        else
        {
          stringBuffer.append(basisPrefix);
          stringBuffer.append(userExitName.replace("XXX", "   "));
          stringBuffer.append(sBlanks);
          stringBuffer.append(openMarker);
          stringBuffer.append(relativePath);
          stringBuffer.append(pathSeparator);
          stringBuffer.append(fileName);
          stringBuffer.append(stringConnector);
          stringBuffer.append(userExitName);
          stringBuffer.append(closeMarker);
        }
      }
    }
    
    // Returns an empty string when the list is empty or holds only special exits.
    return stringBuffer.toString();
  }
}

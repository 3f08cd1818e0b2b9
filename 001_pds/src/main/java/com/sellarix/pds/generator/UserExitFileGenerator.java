/*
 * Builds or updates a user-exit include file for a source file and a custom level. The constructor
 * derives the include's file name from the source extension and writes it back into the shared
 * data container, has the delegate extract the defined user exits to an XML file, and loads that
 * list into the container. generate() then either schedules template-based creation of a new
 * include or, when the file already exists and generation is confirmed, rewrites its definition
 * lines and appends stub blocks for exits the file lacks, reporting changes in dialogs.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.paconnector.userexit.UserExitDelegate;
import com.sellarix.pds.paconnector.userexit.UserExitInclude;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.templates.helper.IDEUtils;
import com.sellarix.pds.paconnector.utils.JaxbUnmarshallerGeneric;
import com.sellarix.pds.templates.jaxb.TtUserExits;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;
import com.sellarix.pds.templates.jet.JetTemplateFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class UserExitFileGenerator {

	private static final String TEMPLATE_GENERATOR = "pAUserExitIncludeFile";
	/**
	 * Filled by the constructor from the extracted XML and read again by refreshUserExitInclude to
	 * compare against the include on disk.
	 */
	private List<TtUserExits.TtUserExitsRow> definedUserExits;
	private final IGeneratorDataContainer dataContrainer;
	private final UserExitDelegate userExitDelegate;

	/**
	 * Initialization failures propagate, so an instance only exists once the user-exit list has
	 * been read.
	 */
	public UserExitFileGenerator(IGeneratorDataContainer dataContainer, UserExitDelegate userExitDelegate) throws Exception {
		this.dataContrainer = dataContainer;
		this.userExitDelegate = userExitDelegate;
		initializeGenerator();
	}

	private void initializeGenerator() throws Exception {
		String fileName = dataContrainer.getFileName();
		String customLevel = dataContrainer.getCustomLevel();
		String parentObject = dataContrainer.getParentObject();
		// For "order.p" with custom level "C" this yields "order" + ".cxp" = "order.cxp"; it
		// replaces the container's file name, so generate() later resolves the include path, not
		// the source path.
		String xBaseName = calculateXBaseName(fileName, customLevel);
		dataContrainer.setFileName(xBaseName);
		String description = String.format("UserExits in %s %s %s", parentObject, System.getProperties().getProperty("line.separator"),
				dataContrainer.getObjectInfo());
		dataContrainer.setDescription(description);

		String userExitSortCase = dataContrainer.getSortCase();

		final UserExitInclude userExitInclude = userExitDelegate.getEmptyUserExitInclude();
		userExitInclude.setName(xBaseName);
		// The include type is the custom level with "X" appended, for example "CX".
		userExitInclude.setIncludeType(customLevel + "X");
		userExitInclude.setSourceFileName(parentObject);
		userExitInclude.setSortCase(userExitSortCase);

		File userExitXMLFile = userExitDelegate.extractUserExitToXMLFile(userExitInclude);

		// A File whose path string is empty is treated as a failed extraction and reported as a
		// JAXBException naming the source file.
		if (!userExitXMLFile.toString().equals(""))  {

			definedUserExits = readUserExitFormStandardFile(userExitXMLFile);
			dataContrainer.setUserExits(definedUserExits);
			
			definedUserExits = readUserExitFormStandardFile(userExitXMLFile);
			dataContrainer.setUserExits(definedUserExits);

		} else {
			throw new JAXBException(new StringBuilder("No User Exits generated for : ").append(userExitInclude.getSourceFileName()).toString());
		}
	}

	/**
	 * Only the text after the last dot is replaced: "lib.util.w" with level "C" becomes "lib.util"
	 * + ".cxw".
	 */
	private String calculateXBaseName(String fileName, String customLevel) throws Exception {
		if (fileName.contains(".")) {
			return fileName.substring(0, fileName.lastIndexOf('.')) + getFileExtension(fileName, customLevel);
		} else {
			throw new Exception(new StringBuilder("Could not calculate XBaseName, invalid filename ").append(fileName).toString());
		}
	}

	/**
	 * Both ".p" and ".pds" map to "xp" and both ".if" and ".i" map to "xi"; the level is
	 * lowercased and any other extension throws.
	 */
	private String getFileExtension(String fileName, String customLevel) throws Exception {
		String fileExtension = "";
		if (fileName.endsWith(".p")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xp").toString();
		} else if (fileName.endsWith(".w")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xw").toString();
		} else if (fileName.endsWith(".lib")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xl").toString();
		} else if (fileName.endsWith(".if") || fileName.endsWith(".i")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xi").toString();
		} else if (fileName.endsWith(".tdf")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xt").toString();
		} else if (fileName.endsWith(".pds")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xp").toString();
		} else if (fileName.endsWith(".fld")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xf").toString();
		} else if (fileName.endsWith(".cdf")) {
			fileExtension = new StringBuilder(".").append(customLevel.toLowerCase()).append("xc").toString();
		}
		if (fileExtension.isEmpty()) {
			throw new Exception(new StringBuilder("Could not calculate file extension for file ").append(fileName).toString());
		}
		return fileExtension;
	}

	/**
	 * Throws when the extracted file is absent or unmarshalling yields null; otherwise returns the
	 * row list of the parsed file.
	 */
	private List<TtUserExits.TtUserExitsRow> readUserExitFormStandardFile(File userExitXMLFile) throws JAXBException {
		if (!userExitXMLFile.exists()) {
			throw new JAXBException("No UserExits Info file from Sellarix generated");
		}

		JaxbUnmarshallerGeneric<TtUserExits> jaxb = new JaxbUnmarshallerGeneric<TtUserExits>(TtUserExits.class);
		TtUserExits userExits = jaxb.readXMLFile(userExitXMLFile);
		if (userExits == null) {
			throw new JAXBException(new StringBuilder("Error Reading XML File ").append(userExitXMLFile.getAbsolutePath()).toString());
		}
		return userExits.getTtUserExitsRow();
	}

	public void generate() throws Exception {
		String workdir = dataContrainer.getStarparameterReader().getWorkingDirectory().getRawLocation().toString();
		// The path is working directory, relative path and the derived include name; if anything
		// exists there, a directory included, the include is refreshed rather than created.
		Path fullFilePath = Paths.get(workdir, dataContrainer.getRelativePath(), dataContrainer.getFileName());
		if (isUserExitIncludeNew(fullFilePath.toAbsolutePath().toString())) {
			createNewUserExitInclude();
		} else {
			refreshUserExitInclude();
		}
	}

	private boolean isUserExitIncludeNew(String fileName) {
		final File f = new File(fileName);
		if (f.exists() || f.isDirectory()) {
			return false;
		} else {
			return true;
		}
	}

	public void generateUserExitClassAndBalpEntry() throws Exception {
		// For a new include, createNewUserExitInclude blocks on the generator job family before
		// returning, so the entry generator runs after that wait.
		generate();
		GeneratorFactory generatorFactory = new GeneratorFactory();
		generatorFactory.createBalpGenerator(dataContrainer).generate();
	}

	private void refreshUserExitInclude() throws Exception {
		// Nothing happens unless the container reports the generation as confirmed.
		if (confirmRefresh()) {
			File userExitIncludeFile = dataContrainer.getOutputFile().getLocation().toFile();
			Set<String> availableUserExits = readUserExitsFormIncludeFile(userExitIncludeFile);
			Set<String> oldUserExits = new TreeSet<String>();
			Set<String> specialUserExits = new TreeSet<String>();
			for (TtUserExits.TtUserExitsRow row : definedUserExits) {
				oldUserExits.add(row.getUserExitName().toUpperCase());
				if (row.isIsSpecialUserExit()) {
					specialUserExits.add(row.getUserExitName().toUpperCase());
				}
			}
			// New exits are defined minus already present minus special; removed are present minus
			// defined, all uppercase. With defined {A, B, S(special)} and file {B, C}: new {A},
			// removed {C}.
			Set<String> newUserExits = new TreeSet<String>(oldUserExits);
			newUserExits.removeAll(availableUserExits);
			newUserExits.removeAll(specialUserExits);
			Set<String> removedUserExits = new TreeSet<String>(availableUserExits);
			removedUserExits.removeAll(oldUserExits);
			// removedUserExits is only used for the messages below; only newUserExits is passed to
			// the writer.
			writeUserExitsInclude(dataContrainer.getOutputFile(), newUserExits);
			if(!newUserExits.isEmpty()) {
				displayMessageBox(new StringBuilder("Exits ").append(newUserExits.toString()).append(" added.").toString());
			}
			if(!removedUserExits.isEmpty()) {
				displayMessageBox(new StringBuilder("Exits ").append(removedUserExits.toString()).append(" removed.").toString());
			}
			// The up-to-date message appears only when neither of the two messages above was
			// shown.
			if(newUserExits.isEmpty() && removedUserExits.isEmpty()) {
				displayMessageBox(new StringBuilder("File ").append(userExitIncludeFile.getName()).append(" \nis already up to Date.").toString());
			}
			
		}
	}

	private void displayMessageBox(String message) {
		// Display.getCurrent() is null off the UI thread, so this must be called from the SWT UI
		// thread.
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Refresh UserExit Include", message);
	}	

	/**
	 * Reads the file from the container's output file; the outputFile parameter is only used to
	 * open the editor at the end.
	 */
	private void writeUserExitsInclude(IFile outputFile, Set<String> newUserExits) throws Exception {
		File includeFile = dataContrainer.getOutputFile().getLocation().toFile();
		String line = null;
		StringBuilder outputBuilder = new StringBuilder();
		Integer insertOffset = -1;
		String lineSeparator = System.getProperty("line.separator");
		try (BufferedReader reader = new BufferedReader(new FileReader(includeFile))) {
			while ((line = reader.readLine()) != null) {
				if (!isUserExitDefinition(line)) {
					outputBuilder.append(line + lineSeparator);
				} else {
					if (insertOffset < 0) {
						// Only the first definition line's position is kept; every definition line
						// is dropped from the copy, so the template output replaces them all in
						// one block.
						insertOffset = outputBuilder.length();
					}
				}
			}
		}
		// Offset stays -1 when no definition line exists; in that case no definitions are
		// inserted.
		if (insertOffset >= 0) {
			IpaTemplateGenerator paUserExitDefinitins = JetTemplateFactory.getFactoryInstance(dataContrainer.getVersion())
					.getTemplate("paUserExitDefinitions");
			String generatetUserExits = paUserExitDefinitins.generate(dataContrainer.getDataAsMap());
			outputBuilder.insert(insertOffset.intValue(), generatetUserExits + lineSeparator);
		}
		// Stubs go before the last UIB end marker; if the marker is missing, lastIndexOf returns
		// -1 and the insert throws StringIndexOutOfBoundsException.
		insertOffset = outputBuilder.lastIndexOf("/* _UIB-CODE-BLOCK-END */");
		String outputString = "";
		for (String newUserExit : newUserExits) {
			String beginDef = String.format("&IF DEFINED(%s) = 2 &THEN", newUserExit.toUpperCase()) + lineSeparator;
			String endDef = String.format("&ENDIF /* %s */", newUserExit.toUpperCase()) + lineSeparator;
			outputString = outputString + beginDef + lineSeparator + endDef + lineSeparator;
		}
		outputBuilder.insert(insertOffset.intValue(), outputString);
		ContentWriter contentWriter = new ContentWriter(includeFile, outputBuilder.toString());
		contentWriter.writeContentToHarddisk();
		IDEUtils.openFileInEditor(new NullProgressMonitor(), outputFile);
	}

	private boolean isUserExitDefinition(String line) {
		// Case-insensitive, allows leading whitespace, needs "&GLOB {&PA-X", any text,
		// "BASISNAME}_" and must match the entire line.
		Pattern pattern = Pattern.compile("(?i)\\s*&GLOB \\{&PA-X.*BASISNAME\\}_.*");
		Matcher m = pattern.matcher(line);
		return m.matches();
	}

	private Set<String> readUserExitsFormIncludeFile(File includeFile) throws IOException {
		Set<String> resultSet = new TreeSet<String>();
		LineIterator iterator = FileUtils.lineIterator(includeFile);
		try {
			while (iterator.hasNext()) {
				String line = iterator.nextLine();
				if (isUserExitDefinition(line)) {
					// "&GLOB {&PA-XCBASISNAME}_BeforeSave yes" becomes "BeforeSave yes", then the
					// text up to the first space, uppercased, gives "BEFORESAVE"; a name with no
					// following space makes substring throw.
					String tempStr = line.replaceAll("\\s*&GLOB \\{&PA-X.*BASISNAME\\}_", "");
					String userExitName = tempStr.substring(0, tempStr.indexOf(' ')).toUpperCase();
					resultSet.add(userExitName);
				}
			}
		} finally {
			// Closing in finally releases the file handle even when reading throws.
			LineIterator.closeQuietly(iterator);
		}
		return resultSet;
	}

	private boolean confirmRefresh() {
		return dataContrainer.isGenerationConfirmed();
	}

	private void createNewUserExitInclude() throws Exception {
		ContentGenerator contentGenerator = new ContentGenerator("UserExit Generator", dataContrainer, TEMPLATE_GENERATOR);
		contentGenerator.schedule();
		final IJobManager jobManager = Job.getJobManager();
		// Blocks until jobs belonging to this family name have finished, so the new include exists
		// before the caller continues.
		jobManager.join("com.sellarix.java.oea.plugins.generator.AbstractGenerator", new NullProgressMonitor());
	}
}

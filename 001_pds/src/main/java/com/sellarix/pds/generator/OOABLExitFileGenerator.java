/*
 * Prepares and writes an OOABL class file for the current custom level. The constructor derives
 * names from the container's file name: main class, qualified names, level-suffixed file name and
 * xbase name. It also sets a description and, when none is set, a parent class from the
 * repository, and writes all of them back into the container. generate registers the file in the
 * repository if it is missing, schedules a ContentGenerator job and blocks until that job family
 * is done.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.paconnector.repository.Instance;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class OOABLExitFileGenerator {

	private static final String EMPTY_STRING = "";

	private static final String CLASS_SUFFIX = ".cls";
	/**
	 * Built once in the static block: an optional group of CustomLevel class suffixes followed by
	 * a literal .cls. The suffixes are inserted unquoted, so they are read as regex text.
	 */
	private static final String CUSTOM_CLASS_SUFFIX_PATTERN;
	private static final String OOABL_STD_PARENTCLASS = "OOABL";

	private final IGeneratorDataContainer dataContainer;

	private String templateGeneratorName;

	private final RepositoryDelegate repositoryDelegate;

	private final RepositoryInformations repositoryInformations;

	private CustomLevel currentCustomLevel;

	static {
		StringBuilder customLevelStringListBuilder = new StringBuilder();
		customLevelStringListBuilder.append("(?:");

		for (CustomLevel customLevel : CustomLevel.values()) {
			if (customLevelStringListBuilder.length() > 0) {
				customLevelStringListBuilder.append("|");
			}

			customLevelStringListBuilder.append(customLevel.getClassSuffix());
		}

		customLevelStringListBuilder.append(")?\\" + CLASS_SUFFIX);
		CUSTOM_CLASS_SUFFIX_PATTERN = customLevelStringListBuilder.toString();
	}

	public OOABLExitFileGenerator(IGeneratorDataContainer datacontainer, String templateGeneratorName, RepositoryDelegate repositoryDelegate,
			RepositoryInformations repositoryInformations) {
		this.dataContainer = datacontainer;
		this.templateGeneratorName = templateGeneratorName;
		this.repositoryDelegate = repositoryDelegate;
		this.repositoryInformations = repositoryInformations;
		currentCustomLevel = CustomLevel.getByValue(dataContainer.getCustomLevel());

		initializeGenerator();
	}

	/**
	 * Apart from the version check, failures are shown but swallowed, so generate still writes the
	 * file without a repository entry. Only the version check throws out of generate.
	 */
	private void createObjectInRepository(String parentClass, String fileName, String description) {

		// when the project version is lower than 9, we have a Progress x64 database -> repository not writeable
		if (isStandardCustomLevel() && dataContainer.getPaProject().getVersion().getMajorVersionNo() < 9) {
			showErrorMessage("Unable to create Repository entry", String.format(
					"In x64 PDS we cannot create instances. Please create the missing repository entry for %s manually.", fileName));
			throw new UnsupportedOperationException("x64 PDS");
		}

		try {
			Instance instance = repositoryDelegate.getEmptyInstance();
			instance.setName(fileName);
			instance.setShortDescription(description);
			instance.setDescription(EMPTY_STRING);
			instance.setParentClass(parentClass);

			repositoryDelegate.createRepositoryEntryforInstance(instance);
		} catch (Exception e) {
			showErrorMessage("Unable to create File in the Repository", e.getMessage());
		}
	}

	/**
	 * Returns the class name of the standard class's repository object. A null or empty standard
	 * class, or an empty lookup result, falls back to OOABL.
	 */
	private String getParentObjectFromStandardClass(String standardClass) {
		String parentClass = null;
		if (standardClass != null && !standardClass.equals(EMPTY_STRING)) {
			parentClass = repositoryInformations.getClassName(repositoryInformations.getClassOBJ(standardClass));
		}

		if (parentClass == null || parentClass.equals(EMPTY_STRING)) {
			parentClass = OOABL_STD_PARENTCLASS;
		}
		return parentClass;
	}

	private String getClassName(String fileName) {
		return fileName.replace(CLASS_SUFFIX, "");
	}

	/**
	 * Prefers the repository's short description; otherwise one is built. Example: a custom level
	 * with TemplateName 'XInterface' and 'Foo.cls' gives 'Custom Interface for Foo.cls'. A
	 * standard level without a TemplateName setting gives 'Standard Class for Foo.cls'.
	 */
	private String getDescription(String fileName) {
		if (repositoryInformations.existsInstanceInRepository(fileName)) {
			return repositoryInformations.getProgramShortDesc(fileName);
		}

		Map<String, Object> wizardSettings = dataContainer.getWizardSettings();
		StringBuilder sb = new StringBuilder();

		if (isStandardCustomLevel()) {
			sb.append("Standard ");
		} else {
			sb.append("Custom ");
		}

		if (wizardSettings.containsKey("TemplateName")
				&& isInterface(wizardSettings.get("TemplateName").toString())) {
			sb.append("Interface for ");
		} else {
			sb.append("Class for ");
		}

		sb.append(fileName);
		return sb.toString();
	}

	/**
	 * Appends the current level's suffix and .cls; with suffix S, 'Foo' becomes 'FooS.cls'.
	 */
	private String getFileName(String mainClassName) {
		return mainClassName.concat(currentCustomLevel.getClassSuffix()).concat(CLASS_SUFFIX);
	}

	/**
	 * Removes each match of the suffix pattern, so 'Foo.cls' becomes 'Foo', and a name already
	 * ending in a level suffix loses it too.
	 */
	private String getMainClassName(String fileName) {
		return fileName.replaceAll(CUSTOM_CLASS_SUFFIX_PATTERN, EMPTY_STRING);
	}

	/**
	 * Turns the relative path into a package prefix: path 'a/b' with 'Foo.cls' gives 'a.b.Foo'. An
	 * empty class name stays empty instead of becoming 'a.b.'.
	 */
	private String getQualifiedClassName(String className) {
		String packagePath = dataContainer.getRelativePath().replace("/", ".");
		String classNameWithoutSuffix = className.replaceAll(CLASS_SUFFIX, "");

		return classNameWithoutSuffix.equals(EMPTY_STRING) ? classNameWithoutSuffix : packagePath + "." + classNameWithoutSuffix;
	}

	/**
	 * The first character picks a level through getByIdentChar, so the name must not be empty. A
	 * level at or above the current one returns the plain main class name. Otherwise the
	 * level-suffixed .cls name is returned only if the repository has it, and an empty string if
	 * not.
	 */
	private String getStandardClassIfAvailable(String mainClassName) {
		CustomLevel customLevel = CustomLevel.getByIdentChar(mainClassName.substring(0, 1));

		if (customLevel.isHigherOrEqualThan(currentCustomLevel)) {
			return mainClassName;
		}

		String standardClass = mainClassName.concat(customLevel.getClassSuffix()).concat(CLASS_SUFFIX);

		return isInRepository(standardClass) ? standardClass : EMPTY_STRING;
	}

	private String getXBaseName(String fileName) {
		return fileName.replace(".", "_");
	}

	private Boolean isInRepository(String className) {
		return repositoryInformations.existsInstanceInRepository(className);
	}

	private boolean isStandardCustomLevel() {
		if (currentCustomLevel == CustomLevel.STANDARD) {
			return true;
		}
		return false;
	}

	private boolean isInterface(String templateName) {
		return templateName.endsWith("Interface");
	}

	/**
	 * The container's file name is read before setFileName replaces it with the suffixed one.
	 * Everything after that works from the main class name derived here.
	 */
	private void initializeGenerator() {

		String mainClassName = getMainClassName(dataContainer.getFileName());
		dataContainer.setMainClass(mainClassName);

		String qualifiedMainClassName = getQualifiedClassName(mainClassName);
		dataContainer.setQualifiedMainClassName(qualifiedMainClassName);

		String fileName = getFileName(mainClassName);
		dataContainer.setFileName(fileName);

		String xbaseName = getXBaseName(fileName);
		dataContainer.setXBaseName(xbaseName);

		String className = getClassName(fileName);
		String qualifiedClassName = getQualifiedClassName(className);
		dataContainer.setQualifiedClassName(qualifiedClassName);

		// Description
		String standardClassName = getStandardClassIfAvailable(mainClassName);
		String descriptionClassName = !standardClassName.isEmpty() ? standardClassName : (mainClassName + ".cls");
		String description = getDescription(descriptionClassName);
		dataContainer.setDescription(description);

		// use the parent class of the customized class for the new class
		if (dataContainer.getParentObject().equals("")) {
			String parentObject = getParentObjectFromStandardClass(standardClassName);
			dataContainer.setParentObject(parentObject);
		}
	}

	/**
	 * Opens the dialog on the UI thread, also when generate runs off it.
	 */
	private void showErrorMessage(String title, String message) {
		PlatformUI.getWorkbench().getDisplay().syncExec(
				() -> MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title, message));
	}

	/**
	 * join waits for every job whose belongsTo accepts JOB_FAMILY, not only the one scheduled
	 * here.
	 */
	public void generate() throws Exception {

		if (!isInRepository(dataContainer.getFileName())) {
			createObjectInRepository(dataContainer.getParentObject(), dataContainer.getFileName(), dataContainer.getDescription());
		}

		ContentGenerator generator = new ContentGenerator("OOABL Class Generator", dataContainer, templateGeneratorName);

		generator.schedule();

		// Block Thread as long as ContentGenerator is running, so we can generate balp entry
		IJobManager jobManager = Job.getJobManager();
		jobManager.join(ContentGenerator.JOB_FAMILY, new NullProgressMonitor());
	}

	/**
	 * The b__alp generator is built only after generate returns, because its constructor replaces
	 * the container's output file with the b__alp file. Built earlier, the class job would write
	 * to that file instead.
	 */
	public void generateUserExitClassAndBalpEntry() throws Exception {
		generate();
		GeneratorFactory generatorFactory = new GeneratorFactory();
		generatorFactory.createBalpGenerator(dataContainer).generate();
	}
}

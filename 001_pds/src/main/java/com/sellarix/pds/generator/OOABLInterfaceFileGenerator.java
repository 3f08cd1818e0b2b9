/*
 * Derives the names, description and parent class for an OOABL interface class from a data
 * container and writes them back into that container. It then creates the repository entry and
 * runs content generation. The constructor does all the derivation through initializeGenerator, so
 * by the time generate() is called the container already holds the normalized file name, the
 * qualified names, the description and the parent object. generate() creates a repository instance
 * only when that file name is not yet in the repository, schedules a ContentGenerator job and then
 * waits on a named job family.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.paconnector.repository.Instance;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class OOABLInterfaceFileGenerator {
	
	/**
	 * Suffix for the standard-level file: a main class Order becomes OrderStd.cls.
	 */
	private static final String STANDARD_INTERFACE_SUFFIX = "Std.cls";
	private static final String EMPTY_STRING = "";
	private static final String INTERFACE_SUFFIX = ".cls";
	/**
	 * Regular expression that getMainClassName uses to strip a level suffix. The alternatives are
	 * tried left to right at each position, so OrderStd.cls loses Std.cls and OrderC.cls loses
	 * C.cls; both leave Order.
	 */
	private static final String CUSTOM_INTERFACE_SUFFIX_PATTERN = "Std.cls|[C,U,Q,X,Y].cls|.cls";
	/**
	 * Parent class used when there is no standard class or the repository returns no name for it.
	 */
	private static final String OOABL_STD_PARENTCLASS = "OOABL";

	/**
	 * Letter codes for customization levels. STANDARD's value is compared with the container's
	 * custom level to choose between the Std suffix and a letter suffix.
	 */
	private enum CustomLevel {
		STANDARD(""), COUNTRY("C"), INDUSTRY("U"), COMPONENT("Q"), PARTNER("X"), CUSTOMER("Y"), NOVALUE("NOVALUE");

		private String value;

		private CustomLevel(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	// ~ Instance fields

	private final IGeneratorDataContainer dataContrainer;

	/**
	 * Template name passed to ContentGenerator in generate().
	 */
	private String templateGeneratorName;

	private final RepositoryDelegate repositoryDelegate;

	private final RepositoryInformations repositoryInformations;

	// ~ Constructors

	public OOABLInterfaceFileGenerator(final IGeneratorDataContainer datacontainer,
			final String templateGeneratorName, final RepositoryDelegate repositoryDelegate,
			final RepositoryInformations repositoryInformations) {
		super();
		this.dataContrainer = datacontainer;
		this.templateGeneratorName = templateGeneratorName;
		this.repositoryDelegate = repositoryDelegate;
		this.repositoryInformations = repositoryInformations;
		// Derivation runs here, so the container is complete before any caller can reach
		// generate().
		initializeGenerator();
	}

	// ~ Methods      
	private void createObjectInRepository(String parentClass, final String fileName, final String description) {
		// Failures are shown in a dialog and swallowed, so generate() still schedules content
		// generation even when the repository entry could not be created.
		try {
			Instance instance = repositoryDelegate.getEmptyInstance();
			instance.setName(fileName);
			instance.setShortDescription(description);
			instance.setParentClass(parentClass);
			repositoryDelegate.createRepositoryEntryforInstance(instance);
		} catch (Exception e) {
			showErrorMessage("Unable to create File in the Repository", e.getMessage());
		}
	}

	private String getParentObjectFromStandardClass(final String standardClass) {
		String parentClass = null;
		if (standardClass != null && !standardClass.equals(EMPTY_STRING)) {
			// Resolves the standard class to a repository object and reads that object's class
			// name.
			parentClass = repositoryInformations.getClassName(repositoryInformations.getClassOBJ(standardClass));
		}
		if (parentClass == null || parentClass.equals(EMPTY_STRING)) {
			parentClass = OOABL_STD_PARENTCLASS;
		}
		return parentClass;
	}

	private String getClassName(final String fileName) {
		return fileName.replace(INTERFACE_SUFFIX, EMPTY_STRING);
	}

	private String getDescription(final String fileName) {
		String description;
		if (isStandardCustomLevel(dataContrainer.getCustomLevel())) {
			description = "Standard Interface for " + fileName;
		} else {
			description = "Custom Interface for " + fileName;
		}
		return description;
	}

	/**
	 * At the standard level the result is mainClassName plus Std.cls; otherwise it is the level
	 * letter plus .cls, so Order at level C gives OrderC.cls. A null level does not count as
	 * standard.
	 */
	private String getFileName(final String mainClassName, final String currentCustomLevel) {
		String suffix;
		if (isStandardCustomLevel(currentCustomLevel)) {//standard
			suffix = STANDARD_INTERFACE_SUFFIX;
		} else {
			suffix = currentCustomLevel + INTERFACE_SUFFIX;
		}
		return mainClassName.concat(suffix);
	}

	private String getMainClassName(final String fileName) {
		return fileName.replaceAll(CUSTOM_INTERFACE_SUFFIX_PATTERN, EMPTY_STRING);
	}

	private String getQualifiedClassName(final String className) {
		// Turns the relative path into a dotted package: com/x with OrderStd.cls yields
		// com.x.OrderStd. An empty class name stays empty instead of becoming a bare package
		// prefix.
		String packagePath = dataContrainer.getRelativePath().replace("/", ".");
		String classNameWithoutSuffix = className.replaceAll(INTERFACE_SUFFIX, EMPTY_STRING);
		return (classNameWithoutSuffix.equals(EMPTY_STRING) ? classNameWithoutSuffix
				: packagePath + "." + classNameWithoutSuffix);
	}

	private String getStandardClassIfAvailable(final String mainClassName) {
		String standardClass = mainClassName.concat(STANDARD_INTERFACE_SUFFIX);
		// Returns an empty string when OrderStd.cls is not in the repository, which also makes the
		// qualified standard name empty.
		return (isInRepository(standardClass) ? standardClass : EMPTY_STRING);
	}

	private String getXBaseName(final String fileName) {
		// OrderStd.cls becomes OrderStd_cls.
		return fileName.replace(".", "_");
	}

	private Boolean isInRepository(final String className) {
		return repositoryInformations.existsInstanceInRepository(className);
	}

	private boolean isStandardCustomLevel(String currentCustomLevel) {
		return CustomLevel.STANDARD.getValue().equals(currentCustomLevel);
	}

	private void initializeGenerator() {

		String currentCustomLevel = dataContrainer.getCustomLevel();
		final String mainClassName = getMainClassName(dataContrainer.getFileName());
		// The main class comes from the incoming file name, so OrderC.cls and OrderStd.cls both
		// give Order. The file name is then rebuilt from the main class and the current level,
		// replacing the name the container held.
		dataContrainer.setMainClass(mainClassName);
		dataContrainer.setQualifiedMainClassName(getQualifiedClassName(mainClassName));
		final String fileName = getFileName(mainClassName, currentCustomLevel);
		dataContrainer.setFileName(fileName);
		final String xbaseName = getXBaseName(fileName);
		dataContrainer.setXBaseName(xbaseName);
		final String className = getClassName(fileName);
		String qualifiedClassName = getQualifiedClassName(className);
		dataContrainer.setQualifiedClassName(qualifiedClassName);
		final String standardClassName = getStandardClassIfAvailable(mainClassName);
		String qualifiedStandardClassName = getQualifiedClassName(standardClassName);
		dataContrainer.setQualifiedClassStandardClassName(qualifiedStandardClassName);
		// The description names the standard class when it exists; otherwise it names the main
		// class plus .cls, such as Order.cls.
		final String descriptionClassName = (!standardClassName.isEmpty() ? standardClassName : mainClassName +INTERFACE_SUFFIX);
		String description = getDescription(descriptionClassName);
		dataContrainer.setDescription(description);

		//IF Parent Class is empty GET information
		if (dataContrainer.getParentObject().equals(EMPTY_STRING))
		{
			// Fills the parent object only when it is empty, so a value already in the container
			// is kept.
			String parentObject = getParentObjectFromStandardClass(standardClassName);
			dataContrainer.setParentObject(parentObject);
		}
	}

	/**
	 * Show an error message
	 * 
	 * @param title
	 *            The title of the Dialog
	 * @param message
	 *            the Message to show
	 */
	private void showErrorMessage(String title, String message) {
		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
	}

	/**
	 * @throws Exception
	 */
	public void generate() throws Exception {

		// Uses the file name normalized in initializeGenerator, not the one the container arrived
		// with.
		if (!isInRepository(dataContrainer.getFileName())) {
			createObjectInRepository(dataContrainer.getParentObject(), dataContrainer.getFileName(),
					dataContrainer.getDescription());
		}

		new ContentGenerator("OOABL Interface Generator", dataContrainer, templateGeneratorName).schedule();
		IJobManager jobManager = Job.getJobManager();
		// Blocks the calling thread until the job manager reports no running or waiting job in
		// this family; generateUserExitClassAndBalpEntry depends on generate() returning only
		// after this wait.
		jobManager.join("com.sellarix.java.oea.plugins.generator.AbstractGenerator", new NullProgressMonitor());
	}

	/**
	 * @throws Exception
	 */
	public void generateUserExitClassAndBalpEntry() throws Exception {
		this.generate();

		// Runs only after generate() has returned, which means after its repository step and its
		// job wait.
		new GeneratorFactory().createBalpGenerator(dataContrainer).generate();

	}



}

/*
 * Runs a new-file wizard that creates an OOABL instance listener class and, where the project
 * allows it, registers the listener in the repository for chosen target instances. init reads the
 * explorer selection, and when the selected file name resolves to a trigger instance it prefills
 * the main page's file name and short description. addPages assembles the target, interface and
 * base pages and picks the starting page. On finish, target instances and trigger data go into the
 * shared wizardSettings map, the class for the current custom level is generated from the Std
 * template, the base finish runs, and registration follows only if that succeeded.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.generator.OOABLExitFileGenerator;
import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.templates.wizards.controller.OOABLClass;
import com.sellarix.pds.ui.handlers.CreateInstanceListenerHandler;
import com.sellarix.pds.ui.listener.InstanceListenerTools;
import com.sellarix.pds.ui.listener.InstanceListenerType;
import com.sellarix.pds.ui.wizards.wizardpages.InstanceListenerInterfaceWizardPage;
import com.sellarix.pds.ui.wizards.wizardpages.InstanceListenerTargetPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.ui.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstanceListenerWizard extends PaWizard implements INewWizard {
	
	/**
	 * Table name and trigger function derived from a trigger instance name; both default to empty
	 * strings.
	 */
	private class TriggerInfo {
		public String tableName = "";
		public String triggerFunction = "";
	}
	
    private final static Logger logger = LoggerFactory.getLogger(OOABLClass.class);

	private static final String OOABL_LISTENER = "Listener";
	private static final String CLASS_SUFFIX = ".cls";
	/**
	 * Regex built in the static block: an optional custom-level class suffix followed by the
	 * literal class extension, used to swap the level suffix in a file name.
	 */
	private static final String CUSTOM_CLASS_SUFFIX_PATTERN; // static init unten

	/**
	 * Set in addPages from the project's getOeProject() result; it decides whether the target page
	 * exists and whether doFinish registers the listener.
	 */
	private boolean canRegisterInstanceListener = false;
	/**
	 * Lazily filled cache; see getCurrentCustomLevel.
	 */
	private CustomLevel currentCustomLevel = null;
	private IFile selectedFile = null;

	private InstanceListenerTargetPage targetWizardPage = null;
	private InstanceListenerInterfaceWizardPage interfaceWizardPage = null;

    /**
     * Chosen at the end of addPages and null before then.
     */
    private IWizardPage startingPage = null;

	static {
		// alle custom level in einem pattern list zusammenbauen ...
		StringBuilder customLevelStringListBuilder = new StringBuilder();
		customLevelStringListBuilder.append("(?:");
		// Each custom level contributes its class suffix as one alternative of a non-capturing
		// group.
		for (CustomLevel customLevel : CustomLevel.values()) {
			if (customLevelStringListBuilder.length() > 0) {
				customLevelStringListBuilder.append("|");
			}

			customLevelStringListBuilder.append(customLevel.getClassSuffix());
		}
		// The dot of the extension is escaped so it matches literally, and the trailing "?" makes
		// the suffix group optional, so names with no level suffix match as well.
		customLevelStringListBuilder.append(")?\\" + CLASS_SUFFIX);

		CUSTOM_CLASS_SUFFIX_PATTERN = customLevelStringListBuilder.toString();
	}

	/**
	 * Constructor defines the wizard configuration
	 */
	public InstanceListenerWizard() {
        try {
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();
            ArrayList<String> extensionList = new ArrayList<String>();
            extensionList.add("cls");

            WizardMainPageConfiguration wizardMainPageConfig = new WizardMainPageConfiguration();
            wizardMainPageConfig.setWizardTitle("Sellarix Instance Listener File");
            wizardMainPageConfig.setWizardDescription("This wizard creates a new Sellarix Instance Listener File.");
            wizardMainPageConfig.setTemplateName("pAOOABLClass");
            wizardMainPageConfig.setExtensionList(extensionList);
            wizardMainPageConfig.setRootClass(OOABL_LISTENER);
            wizardMainPageConfig.setThirdDigit("C");
            wizardMainPageConfig.setCheckRepository(true);
            wizardMainPageConfig.setSupportRepositoryCreateButton(true);
            wizardMainPageConfig.setCheckFileNameLength(false);
            wizardMainPageConfig.setCheckLowerCase(false);
            configList.put(OOABL_LISTENER, wizardMainPageConfig);

            setConfigList(configList);
        } catch (Exception e) {
            MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
        }
	}

	/**
	 * add all pages to the wizard
	 */
	@Override
	public void addPages() {
		// Decided before any page is built: without registration support the target page is never
		// created and targetWizardPage stays null.
		canRegisterInstanceListener = InstanceListenerTools.canRegisterInstanceListener(paProject.getOeProject());

		if(canRegisterInstanceListener) {
			targetWizardPage = WizardpageFactory.createInstanceListenerTargetPage(getRepositoryInformations());
			addPage(targetWizardPage);
			
			// selectedFile is set in init, which runs before addPages, so a file selected in the
			// explorer is preloaded as a target.
			if(selectedFile != null) {
				targetWizardPage.addFile(selectedFile);
			}
		}

		interfaceWizardPage = WizardpageFactory.createInstanceListenerInterfaceWizardPage(paProject, getRepositoryInformations());
		
		// Passes null when registration is not supported.
		interfaceWizardPage.setInstanceListenerTargetPage(targetWizardPage);
		
		addPage(interfaceWizardPage);
		
		// A selected file whose name resolves to a trigger instance adds the DB trigger procedure
		// type to the listener types on offer.
		TriggerInfo triggerInfo = getTriggerInfoFromTriggerInstanceOrNull(selectedFile);
		if(triggerInfo != null) {
			interfaceWizardPage.addListenerType(InstanceListenerType.DB_TRIGGER_PROCEDURE);
		}
		
		// Base pages are added last; wizardMainPage is used only after this call.
		super.addPages();

		// A trigger file starts on the main page, whose name and description init has already
		// filled; with no selection and a target page present, the target page comes first; in
		// every other case the interface page does.
		if(triggerInfo != null) {
			startingPage = wizardMainPage;
		} else if((selectedFile == null) && (targetWizardPage != null)) {
			startingPage = targetWizardPage;
		} else {			
			startingPage = interfaceWizardPage;
		}
	}

    /**
	 * @return current file selected in explorer (or null, if none selected)
	 */
	private IFile getFileFromSelectionOrNull(){
		// Only the handler's own selection type is accepted; a selection of any other kind gives
		// null, even when it holds a file.
		if(!(selection instanceof CreateInstanceListenerHandler.InstanceListenerHandlerSelection)) {
			return null;
		}
		
		// Only the first element counts; any further selected elements are ignored.
		Object element = ((CreateInstanceListenerHandler.InstanceListenerHandlerSelection) selection).getFirstElement();
		if(!(element instanceof IFile)) {
			return null;
		}
		
		return (IFile) element;
	}

	/**
	 * @param file
	 * @return trigger info from selected file or null
	 */
	private TriggerInfo getTriggerInfoFromTriggerInstanceOrNull(IFile file) {		
		if(file == null) {
			return null;
		}

		return getTriggerInfoFromTriggerInstanceOrNull(file.getName());				
	}

	/**
	 * @param instance
	 * @return trigger info from instance or null
	 */
	private TriggerInfo getTriggerInfoFromTriggerInstanceOrNull(String instance) {
		// A null table name means the instance is not recognised as a trigger instance; only
		// otherwise is the trigger function parsed from it.
		String tableName = InstanceListenerTools.getTableNameFromTriggerInstanceOrNull(getRepositoryInformations(), instance);
		if(tableName != null) {
			TriggerInfo triggerInfo = new TriggerInfo();
			triggerInfo.tableName = tableName;
			triggerInfo.triggerFunction = InstanceListenerTools.getTriggerFunctionFromTriggerInstance(instance);
			return triggerInfo;
		}

		return null;
	}

	/**
	 * @param instances
	 * @return trigger info from "first" trigger instances or null
	 * 
	 * @see getTriggerInfoFromTriggerInstanceOrNull(String)
	 */
	private TriggerInfo getTriggerInfoFromFirstTriggerInstanceOrNull(String[] instances) {
		if(instances == null) {
			return null;
		}

		// Instances are tried in array order and the first that yields trigger info wins; later
		// trigger instances are ignored.
		for(String instance : instances) {
			TriggerInfo triggerInfo = getTriggerInfoFromTriggerInstanceOrNull(instance);
			if(triggerInfo != null) {
				return triggerInfo;
			}
		}

		return null;
	}

	/**
	 * @param triggerName
	 * @param triggerInfo
	 * @return Trigger Listener name calculated from trigger name and trigger info
	 */
	private String getTriggerListenerNameFromTriggerInfo(String triggerName, TriggerInfo triggerInfo) {
		CustomLevel customLevel = getCurrentCustomLevel();
		// Example: at STANDARD a trigger name "abwrite.p" gives the prefix "AB"; at any other
		// level the prefix is that level's ident char plus "A". Names need at least two characters
		// at STANDARD and one otherwise, or substring throws.
		String modulePrefix = (customLevel != CustomLevel.STANDARD)
			? customLevel.getIdentChar() + triggerName.substring(0, 1).toUpperCase()
			: triggerName.substring(0, 2).toUpperCase();
        // Continuing the example with table "Customer" and function "Write", the STANDARD result
        // is "ABC_Customer_WriteLst.cls"; since modulePrefix is a String, the char literals are
        // appended as characters, not added as numbers.
        return modulePrefix
        	+ 'C'
        	+ '_' + triggerInfo.tableName
        	+ '_' + triggerInfo.triggerFunction
        	+ "Lst.cls";
	}

	/**
	 * @param triggerInfo
	 * @return Trigger Listener short description calculated from trigger info
	 */
	private String getTriggerListenerShortDescriptionFromTriggerInfo(TriggerInfo triggerInfo) {
		return new StringBuilder()
				.append("Trigger Listener for ")
				.append(triggerInfo.triggerFunction)
				.append(" of ")
				.append(triggerInfo.tableName)
				.toString();
	}

	/**
	 * initialize wizard with default "first" trigger instance
	 * 
	 * @see com.sellarix.pds.ui.wizards.controller.PaWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench wb, IStructuredSelection selection) {
		// super.init runs first; getFileFromSelectionOrNull reads the inherited selection field,
		// not the parameter passed in here.
		super.init(wb, selection);

		selectedFile = getFileFromSelectionOrNull();

		TriggerInfo triggerInfo = getTriggerInfoFromTriggerInstanceOrNull(selectedFile);
		if(triggerInfo != null) {
			WizardMainPageConfiguration mainPageConfig = getConfigList().get(OOABL_LISTENER);
			// Only a trigger file prefills the main page: the file name comes from the selected
			// name plus the trigger info, and the short description from the trigger info alone.
			mainPageConfig.setFilename(getTriggerListenerNameFromTriggerInfo(selectedFile.getName(), triggerInfo));
			mainPageConfig.setShortDescritpion(getTriggerListenerShortDescriptionFromTriggerInfo(triggerInfo));
		}
	}

    /**
	 * @return the Custom Level that should be used for the Instance Listener
	 */
	public CustomLevel getCurrentCustomLevel()
	{
		if(currentCustomLevel == null) {
			// Resolved once from the start parameters and then cached; later calls return that
			// same level.
			currentCustomLevel = CustomLevel.getByValue(getStartparameterReader().getCurrentCustomLevel());
		}

		return currentCustomLevel;
	}

    /**
     * Replaces the wizard's starting page with the page chosen in addPages.
     */
    public IWizardPage getStartingPage() {
        return startingPage;
    }

    /**
	 * check if all mandatory information is available
	 */
    @Override
    public boolean canFinish() {
        // Walks the page chain from the chosen starting page, so pages before it are never
        // checked; any incomplete page along the way blocks finishing.
        for(IWizardPage nextPage = getStartingPage(); nextPage != null; nextPage = getNextPage(nextPage)) {
            if(nextPage.isPageComplete() == false) {
                return false;
            }
        }

        return true;
    }
    
	/**
	 * finish the wizard, create the class file and register the instance listener
	 * 
	 * @see com.sellarix.pds.ui.wizards.controller.PaWizard#doFinish()
	 */
	@Override
	protected boolean doFinish() {
		// With no target list in the settings but a selected file, that file's name becomes the
		// only target and is written back into the settings for the later steps.
		String[] targetInstanceArray = (String[]) wizardSettings.get("ListenerTargetInstances");
		
		if((targetInstanceArray == null) && (selectedFile != null)) {
			targetInstanceArray = new String[]{selectedFile.getName()};

			wizardSettings.put("ListenerTargetInstances", targetInstanceArray);
		}

		// TableName and TriggerFunction are set only when a target is a trigger instance, ahead of
		// the class generation below.
		TriggerInfo triggerInfo = getTriggerInfoFromFirstTriggerInstanceOrNull(targetInstanceArray);	
		if(triggerInfo != null) {
			wizardSettings.put("TableName", triggerInfo.tableName);
			wizardSettings.put("TriggerFunction", triggerInfo.triggerFunction);
		}

		// A generation failure is logged and ends finish with false before the base finish runs,
		// so no registration takes place.
		try {
			generatorMainClassAndStdClass();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}

		// The base finish runs only after the class was generated; if it fails, registration is
		// skipped as well.
		boolean success = super.doFinish();
		if(!success) {
			return false;
		}
		
		// Registration needs project support and at least one target instance.
		if(canRegisterInstanceListener && (targetInstanceArray.length > 0)) {
			String listenerId = (String) wizardSettings.get("FileName");
			
			// Both lists are sent as semicolon-separated strings; for example, targets {"a", "b"}
			// become "a;b".
			String targetInstances = String.join(";", targetInstanceArray);
			String listenerTypes = String.join(";", (String[])wizardSettings.get("ListenerTypes"));
			
			RepositoryDelegate repositoryDelegate = getRepositoryDelegate();
			repositoryDelegate.registerInstanceListener(listenerId, targetInstances, listenerTypes);
		}

		return true;
	}

	/**
	 * Generate the class file for the current custom level using the Std template
	 * 
	 * @throws Exception
	 */
    private void generatorMainClassAndStdClass() throws Exception {
        // Example: with a current level suffix "X" and another level's suffix "Y", "FooLstY.cls"
        // does not end in "X.cls", so the pattern match "Y.cls" is replaced and the result is
        // "FooLstX.cls".
        String fileName = (String) wizardSettings.get("FileName");

        String targetSuffix = getCurrentCustomLevel().getClassSuffix() + CLASS_SUFFIX;
        if(!fileName.endsWith(targetSuffix)) {
        	fileName = fileName.replaceAll(CUSTOM_CLASS_SUFFIX_PATTERN, targetSuffix);
		}

        // CustomFileName and StandardFileName receive the same adjusted name.
        wizardSettings.put("CustomLevel", getCurrentCustomLevel().getValue());
        wizardSettings.put("CustomFileName", fileName);
        wizardSettings.put("StandardFileName", fileName);

        DataContainerFactory factory = new DataContainerFactory();
        IGeneratorDataContainer datacontainer = factory.createDataContainer(paProject, cloneWizardSettings());
        GeneratorFactory generatorFactory = new GeneratorFactory();

        // Example: template "pAOOABLClass" becomes "pAOOABLStdClass", while names ending in "Form"
        // keep their template unchanged.
        String stdTemplate = wizardSettings.get("TemplateName").toString();
        if(!stdTemplate.endsWith("Form")) {
            stdTemplate = stdTemplate.replace("pAOOABL", "pAOOABLStd");
        }

        OOABLExitFileGenerator oOABLClass = generatorFactory.createOOABLExitFileGenerator(datacontainer, stdTemplate);
        oOABLClass.generate();
    }
}

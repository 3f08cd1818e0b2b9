/*
 * Sets up a new-file wizard for user exit include files, and on finish generates the file itself
 * instead of calling the base finish. A customizing-class property page backed by the repository
 * delegate is added ahead of the base pages. On finish, the source file name and the custom level
 * are derived from the include name. Both go into a data container built from
 * cloneWizardSettings(), which is passed to the user exit generator.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.ui.wizards.wizardpages.OOABLCustomizingClassPropertyPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.ui.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class UserExitIncludeFile extends PaWizard implements INewWizard{
	public UserExitIncludeFile(){
		super();
		try {
		// There are nine extensions, each combining c, x or y, then x, then w, p or l.
		ArrayList<String> extensionList = new ArrayList<String>();
		extensionList.add("cxw");
		extensionList.add("xxw");
		extensionList.add("yxw");
		extensionList.add("cxp");
		extensionList.add("xxp");
		extensionList.add("yxp");
		extensionList.add("cxl");
		extensionList.add("xxl");
		extensionList.add("yxl");

		WizardMainPageConfiguration configuration =  new WizardMainPageConfiguration();
		configuration.setWizardTitle("Sellarix UserExit Include File");
		configuration.setWizardDescription("This wizard creates a new Sellarix UserExit Include File.");
		configuration.setTemplateName("pAUserExitIncludeFile");
		configuration.setExtensionList(extensionList);
		configuration.setRootClass("");
		configuration.setThirdDigit("");
		configuration.setCheckRepository(false);
		configuration.setSupportRepositoryCreateButton(false);
		configuration.setCheckFileNameLength(true);
		configuration.setCheckLowerCase(true);

		LinkedHashMap<String, WizardMainPageConfiguration> config =  new LinkedHashMap<String, WizardMainPageConfiguration>();
		config.put("UserExit Include", configuration);
		setConfigList(config);
		} catch (Exception e) {
			MessageDialog.openError(getShell(),"Unable to initialize Template",e.getMessage());
		} 
	}

	@Override
	public void addPages() {
		// The page is added before super.addPages(), so it precedes any page the base adds.
		OOABLCustomizingClassPropertyPage ueSourceFilePage = WizardpageFactory.createOOABLCustomizingClassPropertyPage(getRepositoryDelegate());
		addPage(ueSourceFilePage);
		super.addPages();		
	}

	/**
	 * The template lists the user exits of the include's source file, which the user exit generator
	 * reads from the ERP: the include's name with the source extension that the last letter of its
	 * extension stands for (xxw -> w, xxp -> p, xxl -> lib); the first letter is the custom level.
	 */
	@Override
	protected boolean doFinish() {
		String includeName = (String) wizardSettings.get("FileName");
		String extension = includeName.substring(includeName.lastIndexOf('.') + 1);
		// For example, "abc.cxl" gives extension "cxl", which ends in "l", so the source file is
		// "abc.lib". "abc.yxp" gives "abc.p" through substring(2).
		String sourceFile = includeName.substring(0, includeName.lastIndexOf('.') + 1) + (extension.endsWith("l") ? "lib" : extension.substring(2));
		IGeneratorDataContainer dataContainer = DataContainerFactory.createDataContainer(paProject, cloneWizardSettings());
		// The file name and parent object are both set to the derived source file, not to the
		// include name.
		dataContainer.setFileName(sourceFile);
		dataContainer.setParentObject(sourceFile);
		// For example, "cxl" gives custom level "C".
		dataContainer.setCustomLevel(extension.substring(0, 1).toUpperCase());
		dataContainer.setObjectInfo(getRepositoryInformations().getProgramShortDesc(sourceFile));
		try {
			// Any generator exception is caught and shown in an error dialog, and doFinish then
			// returns false.
			new GeneratorFactory().createUserExitFileGenerator(dataContainer).generate();
			return true;
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to generate the file", e.getMessage());
			return false;
		}
	}
}

/*
 * Sets up a new-file wizard with four dialog and program kinds that all produce ".w" files. The
 * kinds differ only in title, description and template, and none uses a root class, a third digit
 * or a repository check. The four are collected into an ordered map under their display labels and
 * handed to the base wizard.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class UiProgram extends PaWizard implements INewWizard {
	/**
	 * Everything runs in one try block, so a failure while building any one configuration drops
	 * all four.
	 */
	public UiProgram(){
		super();
		try {
			// This one list object is passed to all four configurations.
			ArrayList<String> extensionList = new ArrayList<String>();
			extensionList.add("w");
			WizardMainPageConfiguration configuration = new WizardMainPageConfiguration();
			configuration.setWizardTitle("Sellarix Correction Program File");
			configuration.setWizardDescription("This wizard creates a new Sellarix Correction Program File.");
			configuration.setTemplateName("pACorrectionProgram");
			configuration.setExtensionList(extensionList);
			configuration.setRootClass("");
			configuration.setThirdDigit("");
			configuration.setCheckRepository(false);
			configuration.setSupportRepositoryCreateButton(false);
			// File name length checking is off for all four kinds, while the lower-case check
			// stays on.
			configuration.setCheckFileNameLength(false);
			configuration.setCheckLowerCase(true);
			
			WizardMainPageConfiguration configuration1 = new WizardMainPageConfiguration();
			configuration1.setWizardTitle("Sellarix Update Dialog File");
			configuration1.setWizardDescription("This wizard creates a new Sellarix Update Dialog File.");
			configuration1.setTemplateName("pAUpdateDialog");
			configuration1.setExtensionList(extensionList);
			configuration1.setRootClass("");
			configuration1.setThirdDigit("");
			configuration1.setCheckRepository(false);
			configuration1.setSupportRepositoryCreateButton(false);
			configuration1.setCheckFileNameLength(false);
			configuration1.setCheckLowerCase(true);
			
			WizardMainPageConfiguration configuration2 = new WizardMainPageConfiguration();
			configuration2.setWizardTitle("Sellarix Generator Update Dialog File");
			configuration2.setWizardDescription("This wizard creates a new Sellarix Generator Update Dialog File.");
			// The Generator and List & Label kinds differ only in template
			// ("pAGeneratorUpdateDialog" versus "pAGeneratorUpdateDialogListLabel"), title and
			// description.
			configuration2.setTemplateName("pAGeneratorUpdateDialog");
			configuration2.setExtensionList(extensionList);
			configuration2.setRootClass("");
			configuration2.setThirdDigit("");
			configuration2.setCheckRepository(false);
			configuration2.setSupportRepositoryCreateButton(false);
			configuration2.setCheckFileNameLength(false);
			configuration2.setCheckLowerCase(true);
			
			WizardMainPageConfiguration configuration3 = new WizardMainPageConfiguration();
			// The title uses the escaped form "&amp;" while the description and map key use a
			// plain "&"; the two strings differ.
			configuration3.setWizardTitle("Sellarix List &amp; Label Update Dialog File");
			configuration3.setWizardDescription("This wizard creates a new Sellarix List & Label Update Dialog File.");
			configuration3.setTemplateName("pAGeneratorUpdateDialogListLabel");
			configuration3.setExtensionList(extensionList);
			configuration3.setRootClass("");
			configuration3.setThirdDigit("");
			configuration3.setCheckRepository(false);
			configuration3.setSupportRepositoryCreateButton(false);
			configuration3.setCheckFileNameLength(false);
			configuration3.setCheckLowerCase(true);

			// Iteration follows insertion order: Correction Program, Update Dialog, Generator
			// Update Dialog, then List & Label Update Dialog. Keys must be unique, since a
			// repeated label would replace the earlier kind.
			LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();
			configList.put("Correction Program", configuration);
			configList.put("Update Dialog", configuration1);
			configList.put("Generator Update Dialog", configuration2);
			configList.put("List & Label Update Dialog", configuration3);
			setConfigList(configList);
		} catch (Exception e) {
			// On any exception the message is shown in an error dialog and no config list is set
			// from this constructor.
			MessageDialog.openError(getShell(),"Unable to initialize Template",e.getMessage());
		} 
	}
	
}

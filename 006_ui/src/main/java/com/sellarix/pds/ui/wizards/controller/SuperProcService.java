/*
 * Sets up a new-file wizard for ".p" program files with two kinds that use the same template
 * "pASuperProcedure" and differ only in root class, third digit, title and description.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class SuperProcService extends PaWizard implements INewWizard {
	public SuperProcService(){
		super();
		try {
			// The same list object is passed to both configurations.
			ArrayList<String> extensionList = new ArrayList<String>();
			extensionList.add("p");
			WizardMainPageConfiguration configuration = new WizardMainPageConfiguration();
			configuration.setWizardTitle("Sellarix Session Service Program File");
			configuration.setWizardDescription("This wizard creates a new Sellarix Session Service Program File.");
			configuration.setTemplateName("pASuperProcedure");
			configuration.setExtensionList(extensionList);
			configuration.setRootClass("Service");
			// Session Service uses third digit "c" and root class "Service", while Super Procedure
			// below uses "r" and "Super Procedure". Both kinds check the repository and offer the
			// repository create button.
			configuration.setThirdDigit("c");
			configuration.setCheckRepository(true);
			configuration.setSupportRepositoryCreateButton(true);
			configuration.setCheckFileNameLength(true);
			configuration.setCheckLowerCase(true);

			WizardMainPageConfiguration configuration1 = new WizardMainPageConfiguration();
			configuration1.setWizardTitle("Sellarix Super Procedure Program File");
			configuration1.setWizardDescription("This wizard creates a new Sellarix Super Procedure Program File.");
			configuration1.setTemplateName("pASuperProcedure");
			configuration1.setExtensionList(extensionList);
			configuration1.setRootClass("Super Procedure");
			configuration1.setThirdDigit("r");
			configuration1.setCheckRepository(true);
			configuration1.setSupportRepositoryCreateButton(true);
			configuration1.setCheckFileNameLength(true);
			configuration1.setCheckLowerCase(true);

			LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();
			configList.put("Session Service", configuration);
			configList.put("Super Procedure", configuration1);
			setConfigList(configList);
		} catch (Exception e) {
			// On any exception the message is shown in an error dialog and setConfigList is not
			// reached.
			MessageDialog.openError(getShell(),"Unable to initialize Template",e.getMessage());
		} 
	}
}

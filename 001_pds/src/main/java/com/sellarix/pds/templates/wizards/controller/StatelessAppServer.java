/*
 * Configures the shared paWizard base for .p program files using the pAStatelessAppServer
 * template. It sets parent class Stateless AppServer and third digit n, and turns on repository
 * check, create button, name-length and lower-case checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class StatelessAppServer extends paWizard implements INewWizard {

	public StatelessAppServer() {
		super();
		try {
			setTemplateGenerator("pAStatelessAppServer");
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p");
			this.setExtensionList(ExtensionList);
			this.setWizardTitle("sellaRix Stateless AppServer Program File");
			this.setWizardDescription("This wizard creates a new sellaRix Stateless AppServer Program File.");
			this.setCheckRepository(true);
			this.setParentClass("Stateless AppServer");
			this.setSupportRepositoryCreateButton(true);
			this.setThirdDigit("n");
			this.setCheckFileNameLength(true);
			this.setCheckLowerCase(true);
		} catch (Exception e) {
			// A setup failure is shown in an error dialog instead of propagating, so construction
			// still completes.
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
		}
	}  
}

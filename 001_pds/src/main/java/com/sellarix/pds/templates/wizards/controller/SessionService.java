/*
 * Configures the shared paWizard base for .p program files using the pASuperProcedure template,
 * the same one SuperProcedure uses. It differs in title, parent class Service and third digit c;
 * repository check, create button, name-length and lower-case checks are all on.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class SessionService extends paWizard implements INewWizard {

	public SessionService() {
		super();
		try {
			setTemplateGenerator("pASuperProcedure");
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p");
			this.setExtensionList(ExtensionList);
			this.setWizardTitle("sellaRix Session Service Program File");
			this.setWizardDescription("This wizard creates a new sellaRix Session Service Program File.");
			this.setCheckRepository(true);
			this.setParentClass("Service");
			this.setSupportRepositoryCreateButton(true);
			this.setThirdDigit("c");
			this.setCheckFileNameLength(true);
			this.setCheckLowerCase(true);
		} catch (Exception e) {
			// A setup failure is shown in an error dialog instead of propagating, so construction
			// still completes.
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
		}
	}  
}

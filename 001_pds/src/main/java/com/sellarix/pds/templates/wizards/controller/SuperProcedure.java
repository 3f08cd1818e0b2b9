/*
 * Configures the shared paWizard base for .p program files using the pASuperProcedure template. It
 * sets parent class Super Procedure and third digit r, and turns on repository check, create
 * button, name-length and lower-case checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class SuperProcedure extends paWizard implements INewWizard {

	public SuperProcedure() {
		super();
		try {
			setTemplateGenerator("pASuperProcedure");
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p");
			this.setExtensionList(ExtensionList);
			this.setWizardTitle("sellaRix Super Procedure Program File");
			this.setWizardDescription("This wizard creates a new sellaRix Super Procedure Program File.");
			this.setCheckRepository(true);
			this.setParentClass("Super Procedure");
			this.setSupportRepositoryCreateButton(true);
			this.setThirdDigit("r");
			this.setCheckFileNameLength(true);
			this.setCheckLowerCase(true);
		} catch (Exception e) {
			// A setup failure is shown in an error dialog instead of propagating, so construction
			// still completes.
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
		}
	}   
}

/*
 * Sets up the base wizard for internal AppServer program files. It differs from ExternalAppServer
 * only in its title and its parent class, AppServer (internal); it has the same template,
 * extension p, third digit n and checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class InternalAppServer extends paWizard implements INewWizard {
	public InternalAppServer() {
		super();

		try{
			setTemplateGenerator("pAAppServer");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix internal AppServer Program File");
			setWizardDescription("This wizard creates a new sellaRix AppServer Program File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("AppServer (internal)");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("n");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Errors while configuring are reported to the user, and the wizard is still built.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

/*
 * Sets up the base wizard for external AppServer program files. It uses the pAAppServer template
 * that InternalAppServer also uses, with parent class AppServer (external), extension p, third
 * digit n, repository checks with a create button, and length and lower-case checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class ExternalAppServer extends paWizard implements INewWizard {
	public ExternalAppServer() {
		super();

		try{
			setTemplateGenerator("pAAppServer");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix external AppServer Program File");
			setWizardDescription("This wizard creates a new sellaRix AppServer Program File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("AppServer (external)");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("n");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Setup failures open an error dialog, and the constructor still returns.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

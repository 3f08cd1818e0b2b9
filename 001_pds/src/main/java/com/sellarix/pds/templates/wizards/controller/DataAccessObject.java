/*
 * Sets up the base wizard for Data Access Object files: template pADataAccessObject, extension p,
 * parent class Data Access Object, third digit j, repository checks with a create button, and
 * length and lower-case file name checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class DataAccessObject extends paWizard implements INewWizard {
	public DataAccessObject() {
		super();

		try{
			setTemplateGenerator("pADataAccessObject");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Data Access Object File");
			setWizardDescription("This wizard creates a new sellaRix Data Access Object File.");
			setCheckRepository(true);	// activate checks to Repository
			setParentClass("Data Access Object");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("j");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Setup exceptions surface as an error dialog, and construction still finishes.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

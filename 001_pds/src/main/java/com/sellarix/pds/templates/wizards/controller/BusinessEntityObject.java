/*
 * Sets up the base wizard for Business Entity Object files with template pABusinessEntityObject,
 * extension p, parent class Business Entity Object, third digit e, repository checks and a create
 * button, and length and lower-case file name checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class BusinessEntityObject extends paWizard implements INewWizard {
	public BusinessEntityObject() {
		super();

		try{
			setTemplateGenerator("pABusinessEntityObject");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Business Entity Object File");
			setWizardDescription("This wizard creates a new sellaRix Business Entity Object File.");
			setCheckRepository(true);	// activate checks to Repository
			setParentClass("Business Entity Object");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("e");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Setup errors go to a dialog instead of out of the constructor.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

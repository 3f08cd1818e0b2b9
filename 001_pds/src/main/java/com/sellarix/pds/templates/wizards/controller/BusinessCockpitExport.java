/*
 * Sets up the base wizard for Business Cockpit Export program files: template
 * pABusinesscockpitExport, extension p, repository checks with a create button, parent class
 * Business Cockpit Export Program, third digit v, and length and lower-case file name checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class BusinessCockpitExport extends paWizard implements INewWizard {
	public BusinessCockpitExport() {
		super();

		try{
			setTemplateGenerator("pABusinesscockpitExport");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Business Cockpit Export Program File");
			setWizardDescription("This wizard creates a new sellaRix Business Cockpit Export Program File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("Business Cockpit Export Program");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("v");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Any setup exception is reported in a dialog, and the constructor still completes.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

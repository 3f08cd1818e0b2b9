/*
 * Sets up the base wizard for Business Entity Proxy files with template pABusinessEntityProxy,
 * extension p, parent class Business Entity Proxy, third digit e, repository checks with a create
 * button, and length and lower-case checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class BusinessEntityProxy extends paWizard implements INewWizard {
	public BusinessEntityProxy() {
		super();

		try{
			setTemplateGenerator("pABusinessEntityProxy");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Business Entity Proxy File");
			setWizardDescription("This wizard creates a new sellaRix Business Proxy Object File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("Business Entity Proxy");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("e");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Any exception from the setters is shown to the user, and the wizard object is still
			// created.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

/*
 * Sets up the base wizard for Job Program files with template pAJobProgramFile, extension p,
 * parent class Batch Program, third digit v, repository checks with a create button, and length
 * and lower-case file name checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class JobProgram extends paWizard implements INewWizard {
	public JobProgram() {
		super();

		try{
			setTemplateGenerator("pAJobProgramFile");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Job Program File");
			setWizardDescription("This wizard creates a new sellaRix Job Program File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("Batch Program");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("v");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// A setup failure is shown in a dialog instead of leaving the constructor.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

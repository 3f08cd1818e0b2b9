/*
 * Configures the base wizard for Analyzer Export program files: template
 * pAAnalyzerExportProgramFile, extension p, repository checks with a create button, parent class
 * Analyzer Export Program, third digit v, and length and lower-case checks on the file name.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class AnalyzerExport extends paWizard implements INewWizard {
	public AnalyzerExport() {
		super();

		try{
			setTemplateGenerator("pAAnalyzerExportProgramFile");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Analyzer Export Program File");
			setWizardDescription("This wizard creates a new sellaRix Analyzer Export Program File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("Analyzer Export Program");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("v");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Errors are shown in a dialog rather than thrown, so the wizard is still built with
			// the settings applied before the failure.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

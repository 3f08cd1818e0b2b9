/*
 * Sets up the base wizard for Analyzer Summary Export program files. It uses the same parent
 * class, extension p and third digit v as AnalyzerExport but the
 * pAAnalyzerSummaryExportProgramFile template, with repository checks, a create button, and length
 * and lower-case checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class AnalyzerExportSum extends paWizard implements INewWizard {
	public AnalyzerExportSum() {
		super();

		try{
			setTemplateGenerator("pAAnalyzerSummaryExportProgramFile");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("p");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Analyzer Summary Export Program File");
			setWizardDescription("This wizard creates a new sellaRix Analyzer Summary Export Program File.");
			setCheckRepository(true);								// activate checks to Repository
			setParentClass("Analyzer Export Program");
			setSupportRepositoryCreateButton(true);
			setThirdDigit("v");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// A setup failure opens an error dialog and leaves the remaining settings unapplied.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

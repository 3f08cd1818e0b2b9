/*
 * Sets up the base wizard for Correction Program files with template pACorrectionProgram and
 * extension w. Only the lower-case file name check is enabled.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class CorrectionProgram extends paWizard implements INewWizard {
	public CorrectionProgram() {
		super();

		try{
			setTemplateGenerator("pACorrectionProgram");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("w");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Correction Program File");
			setWizardDescription("This wizard creates a new sellaRix Correction Program File.");
			// With repository checks off, the parent class and third digit are left empty and no
			// create button is offered.
			setCheckRepository(false);
			setParentClass("");
			setSupportRepositoryCreateButton(false);
			setThirdDigit("");
			setCheckFileNameLength(false);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// A setup failure is shown in a dialog rather than propagated.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

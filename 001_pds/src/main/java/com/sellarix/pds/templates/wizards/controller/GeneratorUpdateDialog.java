/*
 * Sets up the base wizard for Generator Update Dialog files with template pAGeneratorUpdateDialog
 * and extension w. The repository checks, create button and length check are off, and only the
 * lower-case check is active.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class GeneratorUpdateDialog extends paWizard implements INewWizard {
	public GeneratorUpdateDialog() {
		super();

		try{
			setTemplateGenerator("pAGeneratorUpdateDialog");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("w");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Generator Update Dialog File");
			setWizardDescription("This wizard creates a new sellaRix Generator Update Dialog File.");
			setCheckRepository(false);
			setParentClass("");
			setSupportRepositoryCreateButton(false);
			setThirdDigit("");
			setCheckFileNameLength(false);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// An exception during setup is shown in a dialog rather than thrown.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

/*
 * Sets up the base wizard for Method Library files with template pAMethodLibrary and extension
 * lib. The repository checks and create button are off, but the length and lower-case checks stay
 * on.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class MethodLibrary extends paWizard implements INewWizard {
	public MethodLibrary() {
		super();

		try{
			setTemplateGenerator("pAMethodLibrary");
			//-- set default extension
			ArrayList<String> ExtensionList=new ArrayList<String>();
			ExtensionList.add("lib");
			setExtensionList(ExtensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Method Library File");
			setWizardDescription("This wizard creates a new sellaRix Method Library  File.");
			setCheckRepository(false);
			setParentClass("");
			setSupportRepositoryCreateButton(false);
			setThirdDigit("");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			// Exceptions from the setters are reported in an error dialog.
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
}

/*
 * Configures the shared paWizard base for .p program files using the pAStructuredProgramFile
 * template. It sets parent class Background Objects and an empty third digit, and turns on
 * repository check, create button, name-length and lower-case checks.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class StructuredProgram extends paWizard implements INewWizard {

	public StructuredProgram() {
		super();
		try {
			setTemplateGenerator("pAStructuredProgramFile");
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p");
			this.setExtensionList(ExtensionList);
			this.setWizardTitle("sellaRix Structured Program File");
			this.setWizardDescription("This wizard creates a new sellaRix Structured Program File.");	
			this.setCheckRepository(true);
			this.setParentClass("Background Objects");
			this.setSupportRepositoryCreateButton(true);
			this.setThirdDigit("");
			this.setCheckFileNameLength(true);
			this.setCheckLowerCase(true);
		} catch (Exception e) {
			// A setup failure is shown in an error dialog instead of propagating, so construction
			// still completes.
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
		}
	}  
}

/*
 * Configures the inherited wizard for the "pAWorkflowJobProgramFile" generator with only the "p"
 * extension, repository checking and create button on, and length and lower-case checks on. Unlike
 * the two sibling workflow wizards, it passes "v" as the third digit and "Workflow Batch Program"
 * as the parent class. Setter exceptions appear in an error dialog.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

/**
 * The Class WorkflowJobProgram. Controller of the Wizard
 */
public class WorkflowJobProgram extends paWizard implements INewWizard {
	
	public WorkflowJobProgram() {
		try {
			setTemplateGenerator("pAWorkflowJobProgramFile"); //$NON-NLS-1$
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p"); //$NON-NLS-1$
			setExtensionList(ExtensionList);
			setWizardTitle("sellaRix Workflow Job Program File"); //$NON-NLS-1$
			setWizardDescription("This wizard creates a new sellaRix Workflow Job Program File.");//$NON-NLS-1$
			setCheckRepository(true);
			setParentClass("Workflow Batch Program");//$NON-NLS-1$
			setSupportRepositoryCreateButton(true);
			setThirdDigit("v");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
		}
	}
}

/*
 * Configures the inherited wizard for the "pAWorkflowEventCheckProgramFile" generator and accepts
 * only the "p" extension. Repository checking and the repository create button are on, and the
 * parent class is "Workflow Event Check Program". File-name length and lower-case checks are on. A
 * setter exception is shown in an error dialog, not thrown.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

/**
 * The Class WorkflowEventCheckProgram. Controller of the Wizard
 */
public class WorkflowEventCheckProgram extends paWizard implements INewWizard {
	
	public WorkflowEventCheckProgram() {
		try {
			setTemplateGenerator("pAWorkflowEventCheckProgramFile"); //$NON-NLS-1$
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p"); //$NON-NLS-1$
			setExtensionList(ExtensionList);
			setWizardTitle("sellaRix Workflow Event Check Program File"); //$NON-NLS-1$
			setWizardDescription("This wizard creates a new sellaRix Workflow Event Check Program File.");//$NON-NLS-1$
			setCheckRepository(true);
			setParentClass("Workflow Event Check Program");//$NON-NLS-1$
			setSupportRepositoryCreateButton(true);
			setThirdDigit("");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);	
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
		}
	}
}

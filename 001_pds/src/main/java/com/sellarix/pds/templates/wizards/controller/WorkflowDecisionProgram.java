/*
 * Configures the inherited wizard for the "pAWorkflowDecisionProgramFile" generator and accepts
 * only the "p" extension. Repository checking and the repository create button are on, and the
 * parent class is "Workflow Decision Program". File-name length and lower-case checks are on. A
 * setter exception is shown in an error dialog, not thrown.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

/**
 * The Class WorkflowDecisionProgram. Controller of the Wizard
 */
public class WorkflowDecisionProgram extends paWizard implements INewWizard {
	
	public WorkflowDecisionProgram() {
		try {
			setTemplateGenerator("pAWorkflowDecisionProgramFile"); //$NON-NLS-1$
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p"); //$NON-NLS-1$
			setExtensionList(ExtensionList);
			setWizardTitle("sellaRix Workflow Decision Program File"); //$NON-NLS-1$
			setWizardDescription("This wizard creates a new sellaRix Workflow Decision Program File.");//$NON-NLS-1$
			setCheckRepository(true);
			setParentClass("Workflow Decision Program");//$NON-NLS-1$
			setSupportRepositoryCreateButton(true);
			setThirdDigit("");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);		
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
		}
	}
}

/*
 * Configures the inherited wizard for the "pAUpdateDialog" template generator. It accepts the
 * single extension "w", turns repository checking and the repository create button off, turns
 * file-name length checking off and turns lower-case checking on. An exception from any setter is
 * shown in an error dialog, and construction still completes.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

/**
 * The Class UpdateDialog. Controller of the Wizard
 */
public class UpdateDialog extends paWizard implements INewWizard {

	public UpdateDialog() {
		try {
			setTemplateGenerator("pAUpdateDialog"); //$NON-NLS-1$
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("w"); //$NON-NLS-1$
			setExtensionList(ExtensionList);
			setWizardTitle("sellaRix Update Dialog File"); //$NON-NLS-1$
			setWizardDescription("This wizard creates a new sellaRix Update Dialog File.");//$NON-NLS-1$
			setCheckRepository(false);
			setParentClass("");//$NON-NLS-1$
			setSupportRepositoryCreateButton(false);
			setThirdDigit("");
			setCheckFileNameLength(false);
			setCheckLowerCase(true);		
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
		}
	}
}

/*
 * Configures the shared paWizard base for .p program files using the pAStateResetAppServer
 * template. It sets parent class State-Reset AppServer and third digit a, and turns on repository
 * check, create button, name-length and lower-case checks. All file creation is left to the
 * inherited wizard behaviour.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class StateResetAppServer extends paWizard implements INewWizard {

	public StateResetAppServer() {
		super();
		try {
			setTemplateGenerator("pAStateResetAppServer");
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("p");
			this.setExtensionList(ExtensionList);
			this.setWizardTitle("sellaRix State-Reset AppServer Program File");
			this.setWizardDescription("This wizard creates a new sellaRix State-Reset AppServer Program File. It is highly recommended to use the Statefree AppServer instead. This Template exists for compatibility reasons only!");
			this.setCheckRepository(true);
			this.setParentClass("State-Reset AppServer");
			this.setSupportRepositoryCreateButton(true);
			this.setThirdDigit("a");
			this.setCheckFileNameLength(true);
			this.setCheckLowerCase(true);
		} catch (Exception e) {
			// A setup failure is shown in an error dialog instead of propagating, so construction
			// still completes.
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
		}
	}  
}

/*
 * Configures the shared paWizard base for .p program files using the pAStatefreeAppServer
 * template. It sets parent class Statefree AppServer and third digit g, and turns on repository
 * check, create button, name-length and lower-case checks. No finish logic is overridden, so the
 * inherited wizard does the work.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class StatefreeAppServer extends paWizard implements INewWizard {
    
    public StatefreeAppServer() {
        super();
        try {
            setTemplateGenerator("pAStatefreeAppServer");
            ArrayList<String> ExtensionList = new ArrayList<String>();
            ExtensionList.add("p");
            this.setExtensionList(ExtensionList);
            this.setWizardTitle("sellaRix Statefree AppServer Program File");
            this.setWizardDescription("This wizard creates a new sellaRix Statefree AppServer Program File.");
            this.setCheckRepository(true);
            this.setParentClass("Statefree AppServer");
            this.setSupportRepositoryCreateButton(true);
            this.setThirdDigit("g");
            this.setCheckFileNameLength(true);
            this.setCheckLowerCase(true);
        } catch (Exception e) {
            // A setup failure is shown in an error dialog instead of propagating, so construction
            // still completes.
            MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
        }
    }  
}

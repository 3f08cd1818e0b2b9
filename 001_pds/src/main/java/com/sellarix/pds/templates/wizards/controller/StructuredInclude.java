/*
 * Configures the shared paWizard base for include files using the pAStructuredIncludeFile
 * template. Four extensions are accepted: cdf, df, i and if. Repository check and the repository
 * create button are off and parent class and third digit are empty, while name-length and
 * lower-case checks stay on.
 */
package com.sellarix.pds.templates.wizards.controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class StructuredInclude extends paWizard implements INewWizard {

    public StructuredInclude() {
        super();
        try {
            setTemplateGenerator("pAStructuredIncludeFile");
            ArrayList<String> ExtensionList = new ArrayList<String>();
            ExtensionList.add("cdf"); 
            ExtensionList.add("df");
            ExtensionList.add("i"); 
            ExtensionList.add("if");  
            this.setExtensionList(ExtensionList); 
            this.setWizardTitle("sellaRix Structured Include File");
            this.setWizardDescription("This wizard creates a new sellaRix Structured Include File.");
            this.setCheckRepository(false);
            this.setParentClass("");
            this.setSupportRepositoryCreateButton(false);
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

/*
 * Sets up a PaWizard with two configurations for AppServer program files with the p extension, an
 * internal one and an external one. Both use the same template, third digit and check flags, and
 * differ only in title and root class. The constructor puts them, keyed by display label, into an
 * insertion-ordered map and passes it to setConfigList.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class AppServer extends PaWizard implements INewWizard {
    public AppServer() {
        super();

        try {
            ArrayList<String> extensionList = new ArrayList<>();
            extensionList.add("p");

            // Internal
            WizardMainPageConfiguration mainPageConfig = new WizardMainPageConfiguration();
            mainPageConfig.setWizardTitle("Sellarix internal AppServer Program File");
            mainPageConfig.setWizardDescription("This wizard creates a new Sellarix AppServer Program File.");
            mainPageConfig.setTemplateName("pAAppServer");
            mainPageConfig.setExtensionList(extensionList);
            mainPageConfig.setRootClass("AppServer (internal)");
            mainPageConfig.setThirdDigit("n");
            mainPageConfig.setCheckRepository(true);
            mainPageConfig.setSupportRepositoryCreateButton(true);
            mainPageConfig.setCheckFileNameLength(true);
            mainPageConfig.setCheckLowerCase(true);

            // external Appserver
            WizardMainPageConfiguration mainPageConfig2 = new WizardMainPageConfiguration();
            mainPageConfig2.setWizardTitle("Sellarix external AppServer Program File");
            mainPageConfig2.setWizardDescription("This wizard creates a new Sellarix AppServer Program File.");
            // Same template as the internal configuration, so the two variants differ in the
            // generated file only through whatever the root class contributes.
            mainPageConfig2.setTemplateName("pAAppServer");
            mainPageConfig2.setExtensionList(extensionList);
            mainPageConfig2.setRootClass("AppServer (external)");
            mainPageConfig2.setThirdDigit("n");
            mainPageConfig2.setCheckRepository(true);
            mainPageConfig2.setSupportRepositoryCreateButton(true);
            mainPageConfig2.setCheckFileNameLength(true);
            mainPageConfig2.setCheckLowerCase(true);

            // Insertion order puts Internal Appserver before External Appserver for any iteration
            // over the map.
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<>();
            configList.put("Internal Appserver", mainPageConfig);
            configList.put("External Appserver", mainPageConfig2);

            setConfigList(configList);

        } catch (Exception ex) {
            // A failure anywhere above skips setConfigList and is reported in an error dialog
            // instead of propagating out of the constructor.
            MessageDialog.openError(getShell(), "Unable to initialize Template", ex.getMessage());
        }
    }
}

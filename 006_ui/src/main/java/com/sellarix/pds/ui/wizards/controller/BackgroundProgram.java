/*
 * Sets up a PaWizard with five configurations for background program files with the p extension:
 * job, structured, workflow job, workflow decision and workflow event check. All share the
 * extension list and the repository, file-name-length and lower-case checks, but differ in
 * template, root class and third digit. Only the job and workflow job configurations get a
 * PaMinMaxVersionCheck, each with an upper bound only. The constructor builds all five, stores
 * them in an insertion-ordered map keyed by display label and passes it to setConfigList.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.ui.util.PaMinMaxVersionCheck;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class BackgroundProgram extends PaWizard implements INewWizard {
    public BackgroundProgram() {
        super();

        try {
            ArrayList<String> extensionList = new ArrayList<>();
            extensionList.add("p");

            WizardMainPageConfiguration mainPageConfig = new WizardMainPageConfiguration();
            mainPageConfig.setWizardTitle("Sellarix Job Program File");
            mainPageConfig.setWizardDescription("This wizard creates a new Sellarix Job Program File.");
            mainPageConfig.setTemplateName("pAJobProgramFile");
            mainPageConfig.setExtensionList(extensionList);
            mainPageConfig.setRootClass("Batch Program");
            mainPageConfig.setThirdDigit("v");
            mainPageConfig.setCheckRepository(true);
            mainPageConfig.setSupportRepositoryCreateButton(true);
            mainPageConfig.setCheckFileNameLength(true);
            mainPageConfig.setCheckLowerCase(true);
            // The null minimum leaves no lower bound, so a version is rejected only when
            // isHigherThan(9.0.1) returns true. The message then has ${VersionToCheck} replaced by
            // that version's toString(). Placeholders for the bounds do not appear in this
            // template, so the empty string for the missing minimum never shows.
            mainPageConfig.setVersionCheck(new PaMinMaxVersionCheck(
                    null, new PaVersion(9, 0, 1), "In Pa ${VersionToCheck}, job procedures may not be created anymore. Use class based jobs with class name suffix \"Job\" instead."));

            WizardMainPageConfiguration mainPageConfig2 = new WizardMainPageConfiguration();
            mainPageConfig2.setWizardTitle("Sellarix Structured Program File");
            mainPageConfig2.setWizardDescription("This wizard creates a new Sellarix Structured Program File.");
            mainPageConfig2.setTemplateName("pAStructuredProgramFile");
            mainPageConfig2.setExtensionList(extensionList);
            mainPageConfig2.setRootClass("Background Objects");
            // Empty third digit, shared with the workflow decision and event check configurations;
            // only the job and workflow job configurations use v.
            mainPageConfig2.setThirdDigit("");
            mainPageConfig2.setCheckRepository(true);
            mainPageConfig2.setSupportRepositoryCreateButton(true);
            mainPageConfig2.setCheckFileNameLength(true);
            mainPageConfig2.setCheckLowerCase(true);

            WizardMainPageConfiguration mainPageConfig3 = new WizardMainPageConfiguration();
            mainPageConfig3.setWizardTitle("Sellarix Workflow Job Program File");
            mainPageConfig3.setWizardDescription("This wizard creates a new Sellarix Workflow Job Program File.");
            mainPageConfig3.setTemplateName("pAWorkflowJobProgramFile");
            mainPageConfig3.setExtensionList(extensionList);
            mainPageConfig3.setRootClass("Workflow Batch Program");
            mainPageConfig3.setThirdDigit("v");
            mainPageConfig3.setCheckRepository(true);
            mainPageConfig3.setSupportRepositoryCreateButton(true);
            mainPageConfig3.setCheckFileNameLength(true);
            mainPageConfig3.setCheckLowerCase(true);
            // The upper bound here is 9.3.2, not the 9.0.1 used for the job program. The two
            // checks can therefore give different answers for the same version, and this
            // configuration may be accepted where the job program one is rejected.
            mainPageConfig3.setVersionCheck(new PaMinMaxVersionCheck(
                    null, new PaVersion(9, 3, 2), "In Pa ${VersionToCheck}, workflow job procedures may not be created anymore. Use class based jobs with class name suffix \"Wfj\" instead."));

            WizardMainPageConfiguration mainPageConfig4 = new WizardMainPageConfiguration();
            mainPageConfig4.setWizardTitle("Sellarix Workflow Decision Program File");
            mainPageConfig4.setWizardDescription("This wizard creates a new Sellarix Workflow Decision Program File.");
            mainPageConfig4.setTemplateName("pAWorkflowDecisionProgramFile");
            mainPageConfig4.setExtensionList(extensionList);
            mainPageConfig4.setRootClass("Workflow Decision Program");
            // No version check is set on this configuration or on the structured and event check
            // ones, so checkVersion is never consulted for them through this class.
            mainPageConfig4.setThirdDigit("");
            mainPageConfig4.setCheckRepository(true);
            mainPageConfig4.setSupportRepositoryCreateButton(true);
            mainPageConfig4.setCheckFileNameLength(true);
            mainPageConfig4.setCheckLowerCase(true);

            WizardMainPageConfiguration mainPageConfig5 = new WizardMainPageConfiguration();
            mainPageConfig5.setWizardTitle("Sellarix Workflow Event Check Program File");
            mainPageConfig5.setWizardDescription("This wizard creates a new Sellarix Workflow Event Check Program File.");
            mainPageConfig5.setTemplateName("pAWorkflowEventCheckProgramFile");
            mainPageConfig5.setExtensionList(extensionList);
            mainPageConfig5.setRootClass("Workflow Event Check Program");
            mainPageConfig5.setThirdDigit("");
            mainPageConfig5.setCheckRepository(true);
            mainPageConfig5.setSupportRepositoryCreateButton(true);
            mainPageConfig5.setCheckFileNameLength(true);
            mainPageConfig5.setCheckLowerCase(true);

            // Keys are the short display labels, not the wizard titles, and LinkedHashMap keeps
            // them in the order of the put calls below.
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<>();
            configList.put("Job Program", mainPageConfig);
            configList.put("Structured Program", mainPageConfig2);
            configList.put("Wfl Batch Program", mainPageConfig3);
            configList.put("Wfl Decision Program", mainPageConfig4);
            configList.put("Wfl Event Check Program", mainPageConfig5);

            setConfigList(configList);

        } catch (Exception ex) {
            // Any exception thrown while the five configurations are built skips setConfigList and
            // is shown in an error dialog; the constructor itself does not fail.
            MessageDialog.openError(getShell(), "Unable to initialize Template", ex.getMessage());
        }
    }
}

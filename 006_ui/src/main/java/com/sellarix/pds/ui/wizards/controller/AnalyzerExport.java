/*
 * Turns a PaWizard into a chooser between two program-file configurations with the p extension: an
 * analyzer export and an analyzer summary export. The two differ only in title, description and
 * template name; root class, third digit and every check flag match. The constructor builds both,
 * puts them in an insertion-ordered map keyed by display label and passes that map to
 * setConfigList.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class AnalyzerExport extends PaWizard implements INewWizard {
    public AnalyzerExport() {
        super();

        try {
            ArrayList<String> extensionList = new ArrayList<>();
            extensionList.add("p");

            WizardMainPageConfiguration mainPageConfig = new WizardMainPageConfiguration();
            mainPageConfig.setWizardTitle("Sellarix Analyzer Export Program File");
            mainPageConfig.setWizardDescription("This wizard creates a new Sellarix Analyzer Export Program File.");
            mainPageConfig.setTemplateName("pAAnalyzerExportProgramFile");
            mainPageConfig.setExtensionList(extensionList);
            mainPageConfig.setRootClass("Analyzer Export Program");
            mainPageConfig.setThirdDigit("v");
            mainPageConfig.setCheckRepository(true);
            mainPageConfig.setSupportRepositoryCreateButton(true);
            mainPageConfig.setCheckFileNameLength(true);
            mainPageConfig.setCheckLowerCase(true);

            WizardMainPageConfiguration mainPageConfig2 = new WizardMainPageConfiguration();
            mainPageConfig2.setWizardTitle("Sellarix Analyzer Summary Export Program File");
            mainPageConfig2.setWizardDescription("This wizard creates a new Sellarix Analyzer Summary Export Program File.");
            mainPageConfig2.setTemplateName("pAAnalyzerSummaryExportProgramFile");
            mainPageConfig2.setExtensionList(extensionList);
            mainPageConfig2.setRootClass("Analyzer Export Program");
            mainPageConfig2.setThirdDigit("v");
            mainPageConfig2.setCheckRepository(true);
            mainPageConfig2.setSupportRepositoryCreateButton(true);
            mainPageConfig2.setCheckFileNameLength(true);
            mainPageConfig2.setCheckLowerCase(true);

            // LinkedHashMap keeps the order of the put calls, so iterating it yields Analyzer
            // Export before Analyzer Summary Export.
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<>();
            configList.put("Analyzer Export", mainPageConfig);
            configList.put("Analyzer Summary Export", mainPageConfig2);

            setConfigList(configList);

        } catch (Exception ex) {
            // Any exception raised while the configurations are built lands here. setConfigList is
            // then skipped, the message is shown in an error dialog rather than rethrown, and the
            // constructor still completes.
            MessageDialog.openError(getShell(), "Unable to initialize Template", ex.getMessage());
        }
    }
}

/*
 * Wizard that creates a customization file for a data set, as either a business entity object or a
 * data access object. The constructor registers the two configurations under their root-class
 * labels. addPages puts a dataset customization page ahead of the superclass pages. doFinish
 * merges the settings of both pages, asks before replacing an existing customization that points
 * at another instance, and records the new instance through the repository delegate before handing
 * over to the superclass finish.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.ui.wizards.wizardpages.DatasetCustomizationWizardPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.ui.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;

public class DatasetCustomizationWizard extends PaWizard implements INewWizard {
    /**
     * Used both as a map key and as the root class, so doFinish can compare the chosen
     * ParentObject setting against it.
     */
    private static final String BUSINESS_ENTITY_OBJECT = "Business Entity Object";
    private static final String DATA_ACCESS_OBJECT = "Data Access Object";
    /**
     * Stays null until addPages runs, so doFinish relies on addPages having been called first.
     */
    private DatasetCustomizationWizardPage datasetCustomizationPage = null;

    public DatasetCustomizationWizard() {
        super();

        try {
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<>();

            ArrayList<String> extensionList = new ArrayList<>();
            extensionList.add("p");

            WizardMainPageConfiguration beoMainPageConfig = new WizardMainPageConfiguration();
            beoMainPageConfig.setWizardTitle("Sellarix Business Entity Object File");
            beoMainPageConfig.setWizardDescription("This wizard creates a new Sellarix BEO File.");
            beoMainPageConfig.setTemplateName("pABusinessEntityObject");
            beoMainPageConfig.setExtensionList(extensionList);
            beoMainPageConfig.setRootClass(BUSINESS_ENTITY_OBJECT);
            beoMainPageConfig.setThirdDigit("e");
            beoMainPageConfig.setCheckRepository(true);
            beoMainPageConfig.setSupportRepositoryCreateButton(true);
            beoMainPageConfig.setCheckFileNameLength(true);
            beoMainPageConfig.setCheckLowerCase(true);
            configList.put(BUSINESS_ENTITY_OBJECT, beoMainPageConfig);

            WizardMainPageConfiguration daoMainPageConfig = new WizardMainPageConfiguration();
            daoMainPageConfig.setWizardTitle("Sellarix Data Access Object File");
            daoMainPageConfig.setWizardDescription("This wizard creates a new Sellarix DAO File.");
            daoMainPageConfig.setTemplateName("pADataAccessObject");
            daoMainPageConfig.setExtensionList(extensionList);
            daoMainPageConfig.setRootClass(DATA_ACCESS_OBJECT);
            daoMainPageConfig.setThirdDigit("j");
            daoMainPageConfig.setCheckRepository(true);
            daoMainPageConfig.setSupportRepositoryCreateButton(true);
            daoMainPageConfig.setCheckFileNameLength(true);
            daoMainPageConfig.setCheckLowerCase(true);
            configList.put(DATA_ACCESS_OBJECT, daoMainPageConfig);

            setConfigList(configList);
        }
        catch (Exception ex) {
            MessageDialog.openError(getShell(), "Unable to initialize Template", ex.getMessage());
        }
    }

    @Override
    public void addPages() {
        // The page receives the same configuration map built in the constructor together with the
        // repository information.
        datasetCustomizationPage = WizardpageFactory.createDatasetCustomizationPropertyPage(getConfigList(), getRepositoryInformations());
        addPage(datasetCustomizationPage);
        // Adding this page before calling super.addPages places it ahead of any page the
        // superclass adds.
        super.addPages();
    }

    @Override
    protected boolean doFinish() {
        // Order matters: the dataset page settings go in first and the main page settings last, so
        // on any shared key the main page value wins.
        wizardSettings.putAll(datasetCustomizationPage.getSettings());
        wizardSettings.put("IsCustomizationDatasetObject", true);
        wizardSettings.putAll(wizardMainPage.getSettings());

        // If the object is already customized to another instance, ask before replacing it
        String parentObject = (String)wizardSettings.get("ParentObject");
        String targetInstance = (String)wizardSettings.get("FileName");
        // Any ParentObject other than the BEO label, including the DAO label, takes the else
        // branch; a missing ParentObject throws NullPointerException here.
        if (parentObject.equals(BUSINESS_ENTITY_OBJECT)) {
            String currentInstance = (String)wizardSettings.get("CurrentBeoInstance");
            // When the chosen file name already equals the current instance, nothing is asked or
            // written and the method goes straight to the superclass finish.
            if (!targetInstance.equals(currentInstance)) {
                // The cast unboxes the stored Boolean, so a missing IsBEOCustomized entry throws
                // NullPointerException.
                if ((boolean) wizardSettings.get("IsBEOCustomized")) {
                    if (!MessageDialog.openConfirm(
                            Display.getCurrent().getActiveShell(),
                            "Confirm Chagnes",
                            "The business entity object is already customized to instance \"" + currentInstance + "\"." +
                                    "Do you want to replace the customization with instance \"" + targetInstance + "\"")) {
                        // Cancelling stops the finish; the settings merged above stay in
                        // wizardSettings, but the repository is not touched.
                        return false;
                    }
                }
                // The empty third argument leaves the DAO side blank while the BEO instance is set
                // to the target file name.
                getRepositoryDelegate().setDatasetCustomizationInstances((String)wizardSettings.get("DatasetName"), targetInstance, "");
            }
        }
        else {
            String currentInstance = (String)wizardSettings.get("CurrentDAOInstance");
            if (!targetInstance.equals(currentInstance)) {
                // Same unboxing as the BEO branch, here on IsDaoCustomized.
                if ((boolean) wizardSettings.get("IsDaoCustomized")) {
                    if (!MessageDialog.openConfirm(
                            Display.getCurrent().getActiveShell(),
                            "Confirm Chagnes",
                            "The data access object is already customized to instance \"" + currentInstance + "\"." +
                                    "Do you want to replace the customization with instance \"" + targetInstance + "\"")) {
                        return false;
                    }
                }
                // Mirror of the BEO call: the BEO argument is empty and the DAO argument carries
                // the target instance.
                getRepositoryDelegate().setDatasetCustomizationInstances((String)wizardSettings.get("DatasetName"), "", targetInstance);
            }
        }

        // Reached when no change was needed or the change was confirmed and recorded; the result
        // of the superclass finish becomes the wizard's result.
        return super.doFinish();
    }

}

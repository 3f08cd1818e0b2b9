/*
 * Sets up a PaWizard with four configurations for data set object files with the p extension:
 * business entity object, data access object, business entity proxy and a List & Label data access
 * object. The entity object and proxy share third digit e, while both data access variants share
 * third digit j and the root class Data Access Object. The constructor builds the four, then
 * stores them in an insertion-ordered map whose order differs from the variable numbering, and
 * passes it to setConfigList.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class DataSetObject extends PaWizard implements INewWizard {

    public DataSetObject() {
        super();

        try {
            ArrayList<String> extensionList = new ArrayList<>();
            extensionList.add("p");

            WizardMainPageConfiguration mainPageConfig = new WizardMainPageConfiguration();
            mainPageConfig.setWizardTitle("Sellarix Business Entity Object File");
            mainPageConfig.setWizardDescription("This wizard creates a new Sellarix BEO File.");
            mainPageConfig.setTemplateName("pABusinessEntityObject");
            mainPageConfig.setExtensionList(extensionList);
            // The proxy configuration below reuses third digit e but has its own root class and
            // template.
            mainPageConfig.setRootClass("Business Entity Object");
            mainPageConfig.setThirdDigit("e");
            mainPageConfig.setCheckRepository(true);
            mainPageConfig.setSupportRepositoryCreateButton(true);
            mainPageConfig.setCheckFileNameLength(true);
            mainPageConfig.setCheckLowerCase(true);

            WizardMainPageConfiguration mainPageConfig2 = new WizardMainPageConfiguration();
            mainPageConfig2.setWizardTitle("Sellarix Data Access Object File");
            mainPageConfig2.setWizardDescription("This wizard creates a new Sellarix DAO File.");
            mainPageConfig2.setTemplateName("pADataAccessObject");
            mainPageConfig2.setExtensionList(extensionList);
            mainPageConfig2.setRootClass("Data Access Object");
            mainPageConfig2.setThirdDigit("j");
            mainPageConfig2.setCheckRepository(true);
            mainPageConfig2.setSupportRepositoryCreateButton(true);
            mainPageConfig2.setCheckFileNameLength(true);
            mainPageConfig2.setCheckLowerCase(true);

            WizardMainPageConfiguration mainPageConfig3 = new WizardMainPageConfiguration();
            mainPageConfig3.setWizardTitle("Sellarix Business Entity Proxy File");
            mainPageConfig3.setWizardDescription("This wizard creates a new Sellarix Business Proxy Object File.");
            mainPageConfig3.setTemplateName("pABusinessEntityProxy");
            mainPageConfig3.setExtensionList(extensionList);
            mainPageConfig3.setRootClass("Business Entity Proxy");
            mainPageConfig3.setThirdDigit("e");
            mainPageConfig3.setCheckRepository(true);
            mainPageConfig3.setSupportRepositoryCreateButton(true);
            mainPageConfig3.setCheckFileNameLength(true);
            mainPageConfig3.setCheckLowerCase(true);

            WizardMainPageConfiguration mainPageConfig4 = new WizardMainPageConfiguration();
            mainPageConfig4.setWizardTitle("Sellarix List &amp; Label Data Access Object File");
            mainPageConfig4.setWizardDescription("This wizard creates a new Sellarix List & Label Data Access Object File.");
            mainPageConfig4.setTemplateName("pADataAccessObjectListAndLabel");
            mainPageConfig4.setExtensionList(extensionList);
            // Same root class and third digit as the plain data access configuration; only title,
            // description and template name set the two apart.
            mainPageConfig4.setRootClass("Data Access Object");
            mainPageConfig4.setThirdDigit("j");
            mainPageConfig4.setCheckRepository(true);
            mainPageConfig4.setSupportRepositoryCreateButton(true);
            mainPageConfig4.setCheckFileNameLength(true);
            mainPageConfig4.setCheckLowerCase(true);

            // Entries go in out of variable order, so iteration yields Business Entity Object,
            // Business Entity Proxy, Data Access Object, then DAO List & Label. The map order
            // follows the put calls, not the names mainPageConfig2 and mainPageConfig3.
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<>();
            configList.put("Business Entity Object", mainPageConfig);
            configList.put("Business Entity Proxy", mainPageConfig3);
            configList.put("Data Access Object", mainPageConfig2);
            configList.put("DAO List & Label", mainPageConfig4);

            setConfigList(configList);

        } catch (Exception ex) {
            // A failure while any configuration is built skips setConfigList and is reported in an
            // error dialog instead of being rethrown.
            MessageDialog.openError(getShell(), "Unable to initialize Template", ex.getMessage());
        }
    }
}

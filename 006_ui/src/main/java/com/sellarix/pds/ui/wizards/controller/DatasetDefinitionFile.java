/*
 * Configures and runs a new-file wizard for dataset definition files with the "pds" extension,
 * adding a dataset property page ahead of the pages the base class contributes. The constructor
 * registers one main-page configuration under a single key, and addPages builds the property page
 * from that configuration list before linking it to the inherited main page. On finish, the
 * property page's settings are merged into the shared wizardSettings map, optionally stored as a
 * new repository dataset, and then passed on to the base class finish.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.paconnector.repository.Dataset;
import com.sellarix.pds.ui.wizards.wizardpages.DatasetDefinitionFilePropertyPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.ui.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class DatasetDefinitionFile extends PaWizard implements INewWizard {
	private DatasetDefinitionFilePropertyPage wizardPDSPropPage;

	/**
	 * constructor defines the wizard configuration
	 */
	public DatasetDefinitionFile() {

		try {
			ArrayList<String> extensionList = new ArrayList<String>();
			extensionList.add("pds");

			WizardMainPageConfiguration configuration;

			configuration = new WizardMainPageConfiguration();
			configuration.setWizardTitle("Sellarix Dataset Definition File");
			configuration.setWizardDescription("This wizard creates a new Sellarix Dataset Definition File.");
			configuration.setTemplateName("pADatasetDefinitionFile");
			configuration.setExtensionList(extensionList);
			configuration.setRootClass("");
			configuration.setThirdDigit("_");
			// Repository checks and the create button are off here; a repository entry is made
			// only in doFinish, and only when the property page's create flag is set.
			configuration.setCheckRepository(false);
			configuration.setSupportRepositoryCreateButton(false);
			configuration.setCheckFileNameLength(true);
			configuration.setCheckLowerCase(true);

			// LinkedHashMap keeps the configurations in insertion order; this wizard puts exactly
			// one entry in it.
			LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();

			configList.put("Sellarix Dataset", configuration);

			setConfigList(configList);
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
		}
	}

	/**
	 * add all pages to the wizard
	 */
	@Override
	public void addPages() {

		// Relies on the configuration list set in the constructor and on the same repository
		// access that the base pages use.
		wizardPDSPropPage = WizardpageFactory.createDatasetDefinitionFilePropertyPage(getConfigList(), getRepositoryDelegate(), getRepositoryInformations());
		addPage(wizardPDSPropPage);

		super.addPages();

		// Runs after super.addPages() so the property page gets the main page reference as the
		// base class has left it.
		wizardPDSPropPage.setWizardMainPage(wizardMainPage);
	}

	/**
	 * finish the wizard, save the dataset to the repository if requested and generate files
	 * 
	 * @see com.sellarix.pds.ui.wizards.controller.PaWizard#doFinish()
	 */
	@Override
	protected boolean doFinish() {
		// Merged first so that both the dataset fields below and the base class finish see the
		// property page's entries; keys that are already present are overwritten.
		wizardSettings.putAll(wizardPDSPropPage.getSettings());

		// save Dataset to repository if requested
		if (wizardPDSPropPage.getCreateDataset()) {

			// Project availability is checked only when a dataset is requested; with the create
			// flag off, finish goes straight to the base class.
			if (!paProject.isAvailable()) {
				wizardMainPage.setErrorMessage("Sellarix is not available");

				return false;
			}

			// Each field is read from a fixed settings key and cast to String; a missing key gives
			// null, and a non-String value throws ClassCastException.
			Dataset dataset = getRepositoryDelegate().getEmptyDataset();
			dataset.setName((String) wizardSettings.get("DatasetName"));
			dataset.setDescription((String) wizardSettings.get("Description"));
			dataset.setFileName((String) wizardSettings.get("FileName"));
			dataset.setBussinessEntityObject((String) wizardSettings.get("BusinessEntityObject"));
			dataset.setDataAccessObject((String) wizardSettings.get("DataAccessObject"));
			dataset.setDatabussinessEntityProxy((String) wizardSettings.get("BusinessEntityProxy"));
			dataset.setReadOnly((String) wizardSettings.get("ReadOnly"));
			dataset.setMasterDataValidation((String) wizardSettings.get("MasterDataValidation"));
			dataset.setGetChanges((String) wizardSettings.get("GetChanges"));

			// if insertion fails, show an error and keep the wizard open
			if (!getRepositoryDelegate().createRepositoryEntryForDataset(dataset)) {

				wizardMainPage.setErrorMessage("Failed to create Repository Entry for Dataset \"" + wizardSettings.get("DatasetName") + "\"");

				return false;
			}
		}

		// Reached only when no dataset was requested or its repository entry was created; the base
		// finish result is returned as is.
		return super.doFinish();
	}
}

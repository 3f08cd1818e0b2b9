/*
 * Wizard for Dataset Definition files that adds a property page in front of the base pages. On
 * finish it can also create a Dataset entry in the repository before normal file generation. The
 * settings from the property page are merged into wizardSettings first, so both the Dataset fields
 * and super.doFinish() read the combined map.
 */
package com.sellarix.pds.templates.wizards.controller;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.repository.Dataset;
import com.sellarix.pds.templates.wizards.wizardpages.DatasetDefinitionFilePropertyPage;
import com.sellarix.pds.templates.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class DatasetDefinitionFile extends paWizard implements INewWizard {
	private DatasetDefinitionFilePropertyPage wizardPDSPropPage;
	
	public DatasetDefinitionFile() {
		super();

		try{
			setTemplateGenerator("pADatasetDefinitionFile");
			//-- set default extension
			List<String> extensionList=new ArrayList<String>();
			extensionList.add("pds");
			setExtensionList(extensionList);
						
			//-- Wizard specific settings
			setWizardTitle("sellaRix Dataset Definition File");
			setWizardDescription("This wizard creates a new sellaRix Dataset Definition File.");
			// Repository checks are off for the file itself; the Dataset entry is created
			// separately in doFinish.
			setCheckRepository(false);
			setParentClass("");
			setSupportRepositoryCreateButton(false);
			setThirdDigit("_");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);
		}
		catch(Exception e){
			MessageDialog.openError(getShell(), "Unable to initialize Template",e.getMessage());
		}
	}
	
	/**
	 * Initialize and add all Wizard Pages
	 */
	@Override
	public void addPages() {
		try {
			wizardPDSPropPage = WizardpageFactory.createDatasetDefinitionFilePropertyPage();
			addPage(wizardPDSPropPage);
		} catch (SellaRixNotAvailableException e) {
			// addPages cannot declare checked exceptions, so the factory failure is wrapped as
			// unchecked and aborts page setup.
			throw new IllegalStateException(e);
		}
		
		super.addPages();
		
		// Linked only after super.addPages() has run, so the property page gets the main page the
		// base class holds at that point.
		wizardPDSPropPage.setWizardMainPage(wizardMainPage);
	}
	
	@Override
	protected boolean doFinish() {
		//-- attach all values from additonal PropertyPage to the settings
		wizardSettings.putAll(wizardPDSPropPage.getSettings());
		
		//-- create Dataset in Repository
		if (wizardPDSPropPage.getCreateDataset()) {
			
			// Checked only when a Dataset is requested. When it is unavailable, the error goes on
			// the main page and false is returned without calling super.doFinish().
			if(!getbridge().isproALPHAAvailable()){
				//pA not available
				wizardMainPage.setErrorMessage("pA not available");
				return false;
			}
			
			//-- create Dataset	
			Dataset dataset = getRepositoryDelegate().getEmptyDataset();
			
			//-- read map Fields and define Dataset Values 
			dataset.setName((String)wizardSettings.get("DatasetName"));
			// Each setting is cast to String, so a non-String value under one of these keys throws
			// ClassCastException.
			dataset.setDescription((String)wizardSettings.get("Description"));
			dataset.setFileName((String)wizardSettings.get("FileName"));
			dataset.setBussinessEntityObject((String)wizardSettings.get("BusinessEntityObject"));
			dataset.setDataAccessObject((String)wizardSettings.get("DataAccessObject"));
			dataset.setDatabussinessEntityProxy((String)wizardSettings.get("BusinessEntityProxy"));
			dataset.setReadOnly((String)wizardSettings.get("ReadOnly"));
			dataset.setMasterDataValidation((String)wizardSettings.get("MasterDataValidation"));
			dataset.setGetChanges((String)wizardSettings.get("GetChanges"));
			
			boolean success = getRepositoryDelegate().createRepositoryEntryForDataset(dataset);
			// A failed repository entry also stops the finish before super.doFinish(), with the
			// dataset name quoted in the error message.
			if (!success) {
				wizardMainPage.setErrorMessage("Failed to create Repository Entry for Dataset \""+wizardSettings.get("DatasetName")+"\"");
				return false;
			}
		}	
		
		return super.doFinish();
	}
}

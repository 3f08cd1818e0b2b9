/*
 * Configures the shared paWizard base for .tdf temp-table definition files and adds a temp-table
 * property page. On finish it merges that page's settings into wizardSettings, builds a repository
 * Entity from them and creates the repository entry. The base finish runs only if that entry is
 * created.
 */
package com.sellarix.pds.templates.wizards.controller;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.repository.Entity;
import com.sellarix.pds.templates.wizards.wizardpages.TempTableDefinitionFilePropertyPage;
import com.sellarix.pds.templates.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class TempTableDefinitionFile extends paWizard implements INewWizard {

	public TempTableDefinitionFile() {
		super();
		try {
			setTemplateGenerator("pATempTableDefinitionFile");
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("tdf");
			this.setExtensionList(ExtensionList); 
			this.setWizardTitle("sellaRix Temp-Table Definition File");
			this.setWizardDescription("This wizard creates a new sellaRix Temp-Table Definition File.");
			this.setCheckRepository(false);
			this.setParentClass("");
			this.setSupportRepositoryCreateButton(false);
			this.setThirdDigit("_");
			this.setCheckFileNameLength(true);
			this.setCheckLowerCase(true);
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());   
		}
	}   
	
	// temp-table specific property page
	private TempTableDefinitionFilePropertyPage wizardTTPropPage;

	/** 
	 * Adds the temp-table property page in addition to the usual pages.
	 */
	@Override
	public void addPages() 
	{
	    try
	    {
		    // create property page
		    wizardTTPropPage = WizardpageFactory.createTempTableDefinitionFilePropertyPage();
		    // Added before super.addPages(), so the temp-table page is registered ahead of the
		    // base pages.
		    addPage(wizardTTPropPage);
	    }
	    catch(SellaRixNotAvailableException e)
	    {
	        // re-throw as unchecked exception
	        throw new IllegalStateException(e);
	    }
	    
	    super.addPages();
		
		// Linked only after super.addPages(), so the page receives the main page field as it
		// stands once the base pages exist.
		wizardTTPropPage.setWizardMainPage(wizardMainPage);	    
	}

	
	@Override
	protected boolean doFinish()
	{
	    // copy temp table specific data to settings map
	    wizardSettings.putAll(wizardTTPropPage.getSettings());
	    
	    // build the entity for the repository entry
	    Entity entity = getRepositoryDelegate().getEmptyEntity();
	    
		// Each value is cast to String: a missing key yields null, and a non-String value throws
		// ClassCastException out of doFinish.
		entity.setTempTableName((String)wizardSettings.get("TempTableName"));
		entity.setDescription((String)wizardSettings.get("Description"));
		entity.setFileName((String)wizardSettings.get("FileName"));
		entity.setHasBeforTable((String)wizardSettings.get("hasBeforeTable"));

		entity.setIsNoUndo((String)wizardSettings.get("isNoUndo"));
		entity.setIsReferenceOnly((String)wizardSettings.get("isReferenceOnly"));
		
		entity.setLikeDBTableNaem((String)wizardSettings.get("LikeDBTableName"));
		
		// create repository entry
		if (!getRepositoryDelegate().createRepositoryEntryForEntity(entity))
		{
	        // On failure the main page shows, e.g., Failed to create Repository Entry for Entity
	        // "Orders", and the base finish is not reached.
	        wizardMainPage.setErrorMessage(new StringBuilder("Failed to create Repository Entry for Entity \"").append(wizardSettings.get("TempTableName")).append("\"").toString());
			return false;
		}
		
		return super.doFinish();
	}

}

/*
 * Sets up a new-file wizard for ".tdf" temp-table definition files with third digit "_", plus a
 * property page whose settings describe a repository entity. On finish, the property page's
 * settings are merged into the wizard settings and an entity built from them is registered with
 * the repository. The base finish runs only if that registration succeeds.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.paconnector.repository.Entity;
import com.sellarix.pds.ui.wizards.wizardpages.TempTableDefinitionFilePropertyPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.ui.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class TempTableDefinitionFile extends PaWizard implements INewWizard {
	/**
	 * Set in addPages and read in doFinish, so doFinish relies on addPages having run first.
	 */
	private TempTableDefinitionFilePropertyPage wizardTTPropPage;

	public TempTableDefinitionFile(){
		super();
		try {
			ArrayList<String> extensionList = new ArrayList<String>();
			extensionList.add("tdf");
			WizardMainPageConfiguration configuration = new WizardMainPageConfiguration();
			configuration.setWizardTitle("Sellarix Temp-Table Definition File");
			configuration.setWizardDescription("This wizard creates a new Sellarix Temp-Table Definition File.");
			configuration.setTemplateName("pATempTableDefinitionFile");
			configuration.setExtensionList(extensionList);
			configuration.setRootClass("");
			configuration.setThirdDigit("_");
			configuration.setCheckRepository(false);
			configuration.setSupportRepositoryCreateButton(false);
			configuration.setCheckFileNameLength(true);
			configuration.setCheckLowerCase(true);

			LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();
			configList.put("Sellarix Temp-Table", configuration);
			setConfigList(configList);
		} catch (Exception e) {
			MessageDialog.openError(getShell(),"Unable to initialize Template",e.getMessage());
		} 
		
		
	}
	
	@Override
	public void addPages() {
		// The page is added before super.addPages(), so it precedes any page the base adds. It is
		// linked to wizardMainPage only after super.addPages() has run.
		wizardTTPropPage = WizardpageFactory.createTempTableDefinitionFilePropertyPage(getConfigList(), getRepositoryInformations());
		addPage(wizardTTPropPage);
		super.addPages();
		wizardTTPropPage.setWizardMainPage(wizardMainPage);
	}
	
	@Override
	protected boolean doFinish(){
		// Property page values overwrite wizard settings that have the same key. Each value read
		// below is cast to String, so a non-String value under any of those keys throws
		// ClassCastException.
		wizardSettings.putAll(wizardTTPropPage.getSettings());
		
		Entity entity = getRepositoryDelegate().getEmptyEntity();
		entity.setTempTableName((String)wizardSettings.get("TempTableName"));
		entity.setDescription((String)wizardSettings.get("Description"));
		entity.setFileName((String)wizardSettings.get("FileName"));
		entity.setHasBeforTable((String)wizardSettings.get("hasBeforeTable"));
		entity.setIsNoUndo((String)wizardSettings.get("isNoUndo"));
		entity.setIsReferenceOnly((String)wizardSettings.get("isReferenceOnly"));
		entity.setLikeDBTableNaem((String)wizardSettings.get("LikeDBTableName"));
		
		// A failed repository entry puts the temp-table name into an error on the main page and
		// returns false, so super.doFinish() is skipped.
		if(!getRepositoryDelegate().createRepositoryEntryForEntity(entity)){
			wizardMainPage.setErrorMessage("Failed to create Repository Entry for Entity \""+wizardSettings.get("TempTableName")+"\"");
			return false;
		}
		
		return super.doFinish();
	}
}

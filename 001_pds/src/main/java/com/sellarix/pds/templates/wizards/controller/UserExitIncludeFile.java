/*
 * Configures the inherited wizard for the "pAUserExitIncludeFile" template generator and adds one
 * property page ahead of the pages the base class supplies. The constructor accepts nine
 * extensions and enables file-name length and lower-case checks while leaving repository checks
 * off. A failing setter is reported in an error dialog rather than thrown.
 */
package com.sellarix.pds.templates.wizards.controller;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.templates.wizards.wizardpages.OOABLCustomizingClassPropertyPage;
import com.sellarix.pds.templates.wizards.wizardpages.WizardpageFactory;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

/**
 * The Class UserExitIncludeFile. Controller of the Wizard
 */
public class UserExitIncludeFile extends paWizard implements INewWizard {
	
	/**
	 * Holds the page created in addPages and stays null until the wizard asks for its pages.
	 */
	private OOABLCustomizingClassPropertyPage ueSourceFilePage = null;

	public UserExitIncludeFile() {
		try {
			setTemplateGenerator("pAUserExitIncludeFile"); //$NON-NLS-1$
			ArrayList<String> ExtensionList = new ArrayList<String>();
			ExtensionList.add("cxw"); //$NON-NLS-1$
			ExtensionList.add("xxw"); //$NON-NLS-1$
			ExtensionList.add("yxw"); //$NON-NLS-1$
			ExtensionList.add("cxp"); //$NON-NLS-1$
			ExtensionList.add("xxp"); //$NON-NLS-1$
			ExtensionList.add("yxp"); //$NON-NLS-1$
			ExtensionList.add("cxl"); //$NON-NLS-1$
			ExtensionList.add("xxl"); //$NON-NLS-1$
			ExtensionList.add("yxl"); //$NON-NLS-1$
			setExtensionList(ExtensionList);
			setWizardTitle("sellaRix UserExit Include File"); //$NON-NLS-1$
			setWizardDescription("This wizard creates a new sellaRix UserExit Include File.");//$NON-NLS-1$
			setCheckRepository(false);
			setParentClass("");//$NON-NLS-1$
			setSupportRepositoryCreateButton(false);
			setThirdDigit("");
			setCheckFileNameLength(true);
			setCheckLowerCase(true);		
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
		}
	}
	
	@Override
	public void addPages() {
		try {
			// The factory throws when the backing system is unavailable. That is rethrown
			// unchecked because addPages cannot declare it, so super.addPages is never reached and
			// no pages are added.
			ueSourceFilePage = WizardpageFactory.createOOABLCustomizingClassPropertyPage();
			addPage(ueSourceFilePage);
		} catch (SellaRixNotAvailableException e) {
			throw new IllegalStateException(e);
		}
		super.addPages();
	}
}

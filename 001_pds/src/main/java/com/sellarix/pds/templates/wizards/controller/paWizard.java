package com.sellarix.pds.templates.wizards.controller;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.generator.ContentGenerator;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.wizards.wizardpages.WizardMainPage;
import com.sellarix.pds.templates.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.templates.wizards.wizardpages.WizardpageFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base of the wizards that write a new sellaRix file from a template: the subclasses configure the
 * main page and the template in their constructors; on finish the settings of the main page are
 * rendered into the file.
 */
public abstract class paWizard extends Wizard implements INewWizard {

	/** The settings of the pages, read on finish; "TemplateName" names the template. */
	protected Map<String, Object> wizardSettings = new HashMap<String, Object>();

	/**
	 * Null until init runs.
	 */
	protected WizardMainPage wizardMainPage;

	private final WizardMainPageConfiguration configuration = new WizardMainPageConfiguration();
	private String templateGenerator;
	private boolean checkFileNameLength;
	private boolean checkLowerCase;

	/**
	 * Creates the main page, and with it the repository and start parameter connectors of the
	 * project selected in the Project Explorer that the subclasses' pages are created with.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		try {
			// The configuration has to be complete here; the subclass constructors, which set it,
			// have run by then.
			wizardMainPage = WizardpageFactory.createWizardMainPage(configuration);
		} catch (SellaRixNotAvailableException e) {
			// init cannot throw checked exceptions, so the failure is passed on unchecked.
			throw new IllegalStateException(e);
		}
		// The check flags are copied to the page only here; setting them after init does not reach
		// the page.
		wizardMainPage.setCheckFileNameLength(checkFileNameLength);
		wizardMainPage.setCheckLowerCase(checkLowerCase);
	}

	@Override
	public void addPages() {
		addPage(wizardMainPage);
	}

	@Override
	public boolean performFinish() {
		// The page's settings replace the map, dropping "TemplateName", so it is put back on the
		// next line.
		wizardSettings = wizardMainPage.getSettings();
		setTemplateGenerator(templateGenerator);
		return doFinish();
	}

	/**
	 * Renders the template into the file of the settings, in a job that also opens it.
	 */
	protected boolean doFinish() {
		try {
			// The job runs later. Only failures while building the container or the job show the
			// dialog and keep the wizard open; failures inside the job do not.
			new ContentGenerator(getWindowTitle(), DataContainerFactory.createDataContainer(wizardSettings), templateGenerator).schedule();
			return true;
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to generate the file", e.getMessage());
			return false;
		}
	}

	protected StartparameterReader getStartparameterReader() {
		return WizardpageFactory.getStartparameterReader();
	}

	protected RepositoryDelegate getRepositoryDelegate() {
		return WizardpageFactory.getRepositorydelegate();
	}

	protected RunProgramInPa getbridge() {
		return WizardpageFactory.getRepositoryInformations().getbridge();
	}

	public void setTemplateGenerator(String templateGenerator) {
		this.templateGenerator = templateGenerator;
		// Also stored in the settings, where the rendering reads the template name.
		wizardSettings.put("TemplateName", templateGenerator);
	}

	public void setExtensionList(List<String> extensionList) {
		configuration.setExtensionList(extensionList);
	}

	public void setWizardTitle(String wizardTitle) {
		configuration.setWizardTitle(wizardTitle);
		setWindowTitle(wizardTitle);
	}

	public void setWizardDescription(String wizardDescription) {
		configuration.setWizardDescription(wizardDescription);
	}

	public void setCheckRepository(boolean checkRepository) {
		configuration.setCheckRepository(checkRepository);
	}

	/**
	 * @param parentClass the repository class whose classes the main page offers as parent class
	 */
	public void setParentClass(String parentClass) {
		configuration.setRootClass(parentClass);
	}

	public void setSupportRepositoryCreateButton(boolean supportRepositoryCreateButton) {
		configuration.setSupportRepositoryCreateButton(supportRepositoryCreateButton);
	}

	public void setThirdDigit(String thirdDigit) {
		configuration.setThirdDigit(thirdDigit);
	}

	public void setCheckFileNameLength(boolean checkFileNameLength) {
		this.checkFileNameLength = checkFileNameLength;
	}

	public void setCheckLowerCase(boolean checkLowerCase) {
		this.checkLowerCase = checkLowerCase;
	}
}

package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.generator.ContentGenerator;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.ui.wizards.wizardpages.IpaWizardPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;
import com.sellarix.pds.ui.wizards.wizardpages.WizardpageFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base of the new-file wizards: the subclasses give the main page one configuration per program
 * variant in their constructors; init takes the sellaRix project of the selection and its
 * connectors; on finish the settings of every page are merged and the file is written from the
 * template that the settings name ("TemplateName").
 */
public abstract class PaWizard extends Wizard implements INewWizard {

	protected PaProject paProject;
	/**
	 * Filled on finish from every page that has settings, in page order, so a later page
	 * overwrites an earlier page's value for the same key.
	 */
	protected Map<String, Object> wizardSettings = new HashMap<String, Object>();
	protected WizardMainPage wizardMainPage;
	protected IStructuredSelection selection;

	private LinkedHashMap<String, WizardMainPageConfiguration> configList;
	private RepositoryInformations repositoryInformations;
	private RepositoryDelegate repositoryDelegate;
	private StartparameterReader startparameterReader;

	/**
	 * The project is the one of the selected resource, else the one of the active selection or
	 * editor.
	 * 
	 * @throws IllegalStateException if that project's sellaRix session is not available
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
		// If the selection is null or its first element doesn't adapt to a resource, the project
		// comes from the active selection or editor instead.
		IResource resource = selection == null ? null : Adapters.adapt(selection.getFirstElement(), IResource.class);
		paProject = resource != null ? Activator.getDefault().getProjectManager().getPaProject(resource.getProject())
				: Activator.getDefault().getProjectManager().getPaProjectByTextSelection();
		if (paProject == null) {
			// Callers get the missing project as an exception from init.
			throw new IllegalStateException("No Sellarix project found");
		}
		try {
			repositoryInformations = RepositoryFactory.createRepositoryInformations(paProject);
			repositoryDelegate = RepositoryFactory.createRepositoryDelegate(paProject);
			startparameterReader = ParameterFactory.createStartparameterReader(paProject);
		} catch (SellaRixNotAvailableException e) {
			// init may not throw checked exceptions, so the unavailable session is rethrown
			// unchecked with its message.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public void addPages() {
		// Needs init and setConfigList to have run first, because the page takes the connectors
		// and configurations from them.
		wizardMainPage = WizardpageFactory.createWizardMainPage(paProject, getConfigList(), getRepositoryDelegate(),
				getRepositoryInformations(), getStartparameterReader());
		addPage(wizardMainPage);
	}

	@Override
	public boolean performFinish() {
		// Pages come in the order they were added, so for a key set by several pages the last one
		// wins.
		for (IWizardPage page : getPages()) {
			if (page instanceof IpaWizardPage) {
				wizardSettings.putAll(((IpaWizardPage) page).getSettings());
			}
		}
		return doFinish();
	}

	/**
	 * Writes the file of the settings from their template, in a job that also opens it.
	 */
	protected boolean doFinish() {
		try {
			new ContentGenerator(getWindowTitle(), DataContainerFactory.createDataContainer(paProject, wizardSettings),
					(String) wizardSettings.get("TemplateName")).schedule();
			return true;
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Unable to generate the file", e.getMessage());
			return false;
		}
	}

	/**
	 * @return a copy of the settings, which a generator may change without changing these
	 */
	protected Map<String, Object> cloneWizardSettings() {
		// The map is copied but its values are not, so a value changed in place changes here too.
		return new HashMap<String, Object>(wizardSettings);
	}

	/**
	 * @param configList the main page's configurations by the name of their program variant; the
	 *            first one is shown first and names the window
	 */
	public void setConfigList(LinkedHashMap<String, WizardMainPageConfiguration> configList) {
		this.configList = configList;
		// An empty map throws NoSuchElementException here, and a null one throws
		// NullPointerException.
		setWindowTitle(configList.values().iterator().next().getWizardTitle());
	}

	public LinkedHashMap<String, WizardMainPageConfiguration> getConfigList() {
		return configList;
	}

	public RepositoryInformations getRepositoryInformations() {
		return repositoryInformations;
	}

	public RepositoryDelegate getRepositoryDelegate() {
		return repositoryDelegate;
	}

	public StartparameterReader getStartparameterReader() {
		return startparameterReader;
	}
}

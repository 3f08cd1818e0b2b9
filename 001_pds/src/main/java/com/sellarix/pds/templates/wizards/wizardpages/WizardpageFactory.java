package com.sellarix.pds.templates.wizards.wizardpages;

import com.openedge.pdt.project.OEProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.ProjectHandler;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

/**
 * Holds the repository and parameter objects in static fields, shared by all pages it creates.
 */
public class WizardpageFactory
{
	/**
	 * Static fields stay null until createWizardMainPage has seen an open project. Later calls
	 * without one reuse the objects from the previous project.
	 */
	private static RepositoryDelegate repositoryDelegate;
	private static RepositoryInformations repositoryInformations;
	private static StartparameterReader startparameterReader;

	/**
	 * Access to the available repository delegate.
	 * 
	 * @return the repository delegate
	 */
	public static RepositoryDelegate getRepositorydelegate()
	{
		return repositoryDelegate;
	}

	public static RepositoryInformations getRepositoryInformations()
	{
		return repositoryInformations;
	}

	public static StartparameterReader getStartparameterReader()
	{
		return startparameterReader;
	}

	/**
	 * Create a new instance of the Dataset Definition File Wizard Page and hand
	 * over the default repository delegate and repository information to
	 * provide access to the default information.
	 * 
	 * @return the created wizard page
	 * @throws SellaRixNotAvailableException
	 */
	public static DatasetDefinitionFilePropertyPage createDatasetDefinitionFilePropertyPage() throws SellaRixNotAvailableException
	{
		// Takes whatever the static fields currently hold, so it returns nulls if no main page was
		// created before it.
		return new DatasetDefinitionFilePropertyPage(getRepositorydelegate(), getRepositoryInformations());
	}

	public static OOABLCustomizingClassPropertyPage createOOABLCustomizingClassPropertyPage() throws SellaRixNotAvailableException
	{
		return new OOABLCustomizingClassPropertyPage(getRepositorydelegate());
	}

	/**
	 * Create a new instance of the Temp Table Definition File Wizard Page and
	 * hand over the default repository information to provide access to the
	 * default repository informations.
	 * 
	 * @return the created wizard page
	 * @throws SellaRixNotAvailableException
	 */
	public static TempTableDefinitionFilePropertyPage createTempTableDefinitionFilePropertyPage() throws SellaRixNotAvailableException
	{
		return new TempTableDefinitionFilePropertyPage(getRepositoryInformations());
	}

	/**
	 * Create a new instance of the Wizard Main Page and hand over the default
	 * repository delegate, repository informations and start parameters. The
	 * wizardMainPage provides the capabilities to query the back store for
	 * some informations
	 * 
	 * @return the created wizard page
	 * @throws SellaRixNotAvailableException
	 */
	public static WizardMainPage createWizardMainPage(WizardMainPageConfiguration configuration) throws SellaRixNotAvailableException
	{
		// derive the sellaRix related objects from the currently active open
		// edge project
		ProjectHandler projectHandler = new ProjectHandler();
		// With no open project the static fields are left as they were, which may be null. The
		// WizardMainPage constructor then fails on them.
		if ( projectHandler.iscurrentProjectOpen() )
		{
			OEProject oeproject = projectHandler.getActiveOEProject();
			repositoryDelegate = RepositoryFactory.createRepositoryDelegate(oeproject);
			repositoryInformations = RepositoryFactory.createRepositoryInformations(oeproject);
			startparameterReader = ParameterFactory.createStartparameterReader(oeproject);
		}

		// Passes the static fields just set, so pages created later share these same objects.
		return new WizardMainPage(configuration, getRepositorydelegate(), getRepositoryInformations(), getStartparameterReader());
	}
}

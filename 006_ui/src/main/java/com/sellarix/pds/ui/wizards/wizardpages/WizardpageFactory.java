/*
 * Static factory that builds each wizard page of this package from the configuration map,
 * repository objects and project it is given. It passes the arguments straight to the page
 * constructors and does not wire the pages to each other.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.LinkedHashMap;

/**
 * Creates the wizard pages.
 */
public class WizardpageFactory
{
	/**
	 * The constructor is private so the class is used only through its static methods.
	 */
	private WizardpageFactory()
	{
	}

	public static DatasetDefinitionFilePropertyPage createDatasetDefinitionFilePropertyPage(
			LinkedHashMap<String, WizardMainPageConfiguration> config, RepositoryDelegate repDel, RepositoryInformations repInf)
	{
		return new DatasetDefinitionFilePropertyPage(config, repDel, repInf);
	}

	public static OOABLCustomizingClassPropertyPage createOOABLCustomizingClassPropertyPage(RepositoryDelegate repDel)
	{
		return new OOABLCustomizingClassPropertyPage(repDel);
	}

	/**
	 * The returned page has no main page yet; the caller must link one through setWizardMainPage
	 * before the page's controls are created, because its validation writes to that page.
	 */
	public static TempTableDefinitionFilePropertyPage createTempTableDefinitionFilePropertyPage(
			LinkedHashMap<String, WizardMainPageConfiguration> config, RepositoryInformations repInf)
	{
		return new TempTableDefinitionFilePropertyPage(config, repInf);
	}

	public static WizardMainPage createWizardMainPage(PaProject paProject, LinkedHashMap<String, WizardMainPageConfiguration> configs,
			RepositoryDelegate repDel, RepositoryInformations repInf, StartparameterReader stPar)
	{
		return new WizardMainPage(paProject, configs, repDel, repInf, stPar);
	}

	/**
	 * Despite the method name, this returns a DatasetCustomizationWizardPage.
	 */
	public static DatasetCustomizationWizardPage createDatasetCustomizationPropertyPage(LinkedHashMap<String, WizardMainPageConfiguration> config,
			RepositoryInformations repInf)
	{
		return new DatasetCustomizationWizardPage(config, repInf);
	}

	public static InstanceListenerInterfaceWizardPage createInstanceListenerInterfaceWizardPage(PaProject paProject, RepositoryInformations repInf)
	{
		return new InstanceListenerInterfaceWizardPage(paProject, repInf);
	}

	public static InstanceListenerTargetPage createInstanceListenerTargetPage(RepositoryInformations repositoryInformations)
	{
		return new InstanceListenerTargetPage(repositoryInformations);
	}
}

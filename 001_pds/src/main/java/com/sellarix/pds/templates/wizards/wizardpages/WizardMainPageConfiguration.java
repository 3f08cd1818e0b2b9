/*
 * Holds the settings that WizardMainPage reads once in its constructor: wizard title and
 * description, allowed file extensions, the third-character rule, repository checks and the root
 * class. The setters store values as given and check nothing.
 */
package com.sellarix.pds.templates.wizards.wizardpages;

import java.util.List;

public class WizardMainPageConfiguration
{
	/**
	 * Extensions without the dot; validateInput compares the text after the last dot of the file
	 * name, e.g. "cls" for "ABCxyz01.cls".
	 */
	private List<String> extensionList;
	/**
	 * When non-empty, the file name's third character must equal this string; an empty string
	 * turns the check off.
	 */
	private String thirdDigit;
	/**
	 * Used only when the sellaRix version does not start with "5.1".
	 */
	private String rootClass;
	private boolean supportRepositoryCreateButton;
	/**
	 * Turns on repository lookups and the parent class combo, and requires the file to be known to
	 * the repository before the page completes.
	 */
	private boolean checkRepository;
	private String wizardTitle;
	private String wizardDescription;

	public List<String> getExtensionList()
	{
		return extensionList;
	}

	public String getRootClass()
	{
		return rootClass;
	}

	public String getThirdDigit()
	{
		return thirdDigit;
	}

	public String getWizardDescription()
	{
		return wizardDescription;
	}

	public String getWizardTitle()
	{
		return wizardTitle;
	}

	public boolean isCheckRepository()
	{
		return checkRepository;
	}

	public boolean isSupportRepositoryCreateButton()
	{
		return supportRepositoryCreateButton;
	}

	public void setCheckRepository(boolean checkRepository)
	{
		this.checkRepository = checkRepository;
	}

	public void setExtensionList(List<String> extensionList)
	{
		this.extensionList = extensionList;
	}

	public void setRootClass(String rootClass)
	{
		this.rootClass = rootClass;
	}

	public void setSupportRepositoryCreateButton(boolean supportRepositoryCreateButton)
	{
		this.supportRepositoryCreateButton = supportRepositoryCreateButton;
	}

	public void setThirdDigit(String thirdDigit)
	{
		this.thirdDigit = thirdDigit;
	}

	public void setWizardDescription(String wizardDescription)
	{
		this.wizardDescription = wizardDescription;
	}

	public void setWizardTitle(String wizardTitle)
	{
		this.wizardTitle = wizardTitle;
	}
}

/*
 * Plain settings holder describing one kind of wizard: its title and description, the template to
 * use, accepted file extensions, root class, and switches for repository checks, file-name checks
 * and which description fields are offered. Fields start at their Java defaults unless initialised
 * here, and every getter returns the stored value as is. The temp-table page, for instance, reads
 * only the title and description from the first configuration in its map.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.ui.util.IPaVersionCheck;

import java.util.List;

public class WizardMainPageConfiguration
{

	private String wizardTitle;
	private String wizardDescription;
	private String templateName;
	private List<String> extensionList;
	private String rootClass;
	private boolean checkRepository;
	private boolean supportRepositoryCreateButton;
	/**
	 * Both description fields are offered unless a caller turns them off, while the other boolean
	 * switches start false.
	 */
	private boolean supportShortDescription = true;
	private boolean supportDescription = true;
	private String thirdDigit;
	private boolean checkFileNameLength;
	private boolean checkLowerCase;
	/**
	 * The version check and the filename default to null, so callers must handle a configuration
	 * where they were never set.
	 */
	private IPaVersionCheck versionCheck = null;
	private String filename = null;
	/**
	 * Starts as an empty string rather than null, unlike the other text settings.
	 */
	private String shortDescritpion = "";


	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this
	 * configuration.
	 */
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

	/**
	 * @return the wizardDescription
	 */
	public String getWizardDescription()
	{
		return wizardDescription;
	}

	/**
	 * @return the wizardTitle
	 */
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

	public boolean isSupportShortDescription()
	{
		return supportShortDescription;
	}

	public boolean isSupportDescription()
	{
		return supportDescription;
	}

	public void setCheckRepository(boolean checkRepository)
	{
		this.checkRepository = checkRepository;
	}

	/**
	 * Keeps the caller's list reference; later changes to that list show up here.
	 */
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

	public void setSupportShortDescription(boolean supportShortDescription)
	{
		this.supportShortDescription = supportShortDescription;
	}

	public void setSupportDescription(boolean supportDescription)
	{
		this.supportDescription = supportDescription;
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

	/**
	 * @return the templateName
	 */
	public String getTemplateName()
	{
		return templateName;
	}

	/**
	 * @param templateName
	 *            the templateName to set
	 */
	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}

	/**
	 * @return the checkFileNameLength
	 */
	public boolean isCheckFileNameLength()
	{
		return checkFileNameLength;
	}

	/**
	 * @param checkFileNameLength
	 *            the checkFileNameLength to set
	 */
	public void setCheckFileNameLength(boolean checkFileNameLength)
	{
		this.checkFileNameLength = checkFileNameLength;
	}

	/**
	 * @return the checkLowerCase
	 */
	public boolean isCheckLowerCase()
	{
		return checkLowerCase;
	}

	/**
	 * @param checkLowerCase
	 *            the checkLowerCase to set
	 */
	public void setCheckLowerCase(boolean checkLowerCase)
	{
		this.checkLowerCase = checkLowerCase;
	}

	/**
	 * @return the versionCheck
	 */
	public IPaVersionCheck getVersionCheck()
	{
		return versionCheck;
	}

	/**
	 * @param versionCheck
	 *            the versionCheck to set
	 */
	public void setVersionCheck(IPaVersionCheck versionCheck)
	{
		this.versionCheck = versionCheck;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getShortDescritpion()
	{
		return shortDescritpion;
	}

	public void setShortDescritpion(String shortDescritpion)
	{
		this.shortDescritpion = shortDescritpion;
	}
}

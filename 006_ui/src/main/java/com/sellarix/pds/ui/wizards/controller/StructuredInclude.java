/*
 * Builds the settings for a new-file wizard with four selectable kinds. Each kind gets its own
 * extension list and a WizardMainPageConfiguration that names its title, description and template.
 * All four are handed to the base wizard in one map at the end of the constructor. None of the
 * kinds uses a root class, a third digit or a repository check, and all four check file name
 * length and lower case. Only the Method Library kind carries a version check.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.ui.util.PaMinMaxVersionCheck;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

/**
 * New-file wizard offering four Sellarix file kinds; each kind is a WizardMainPageConfiguration
 * keyed by its display label in the config map.
 */
public class StructuredInclude extends PaWizard implements INewWizard {
	/**
	 * All setup runs inside one try block in the constructor. Any exception is shown in an error
	 * dialog with the exception's message and stops before setConfigList, so no config list from
	 * this constructor is set.
	 */
	public StructuredInclude(){
		super();
		try {
			ArrayList<String> extListStructuredInclude = new ArrayList<String>();
			extListStructuredInclude.add("df");
			// The extensions "i" and "if" are also offered by the Printlayout kind, so those two
			// kinds differ by template name, not by extension.
			extListStructuredInclude.add("i");
			extListStructuredInclude.add("if");
			WizardMainPageConfiguration configStructuredInclude = new WizardMainPageConfiguration();
			configStructuredInclude.setWizardTitle("Sellarix Structured Include File");
			configStructuredInclude.setWizardDescription("This wizard creates a new Sellarix Structured Include File.");
			configStructuredInclude.setTemplateName("pAStructuredIncludeFile");
			configStructuredInclude.setExtensionList(extListStructuredInclude);
			configStructuredInclude.setRootClass("");
			configStructuredInclude.setThirdDigit("");
			configStructuredInclude.setCheckRepository(false);
			configStructuredInclude.setSupportRepositoryCreateButton(false);
			configStructuredInclude.setCheckFileNameLength(true);
			configStructuredInclude.setCheckLowerCase(true);

			ArrayList<String> extListListCDF = new ArrayList<String>();
			extListListCDF.add("cdf");
			WizardMainPageConfiguration configCDF = new WizardMainPageConfiguration();
			configCDF.setWizardTitle("Sellarix CC Definition File (CDF)");
			configCDF.setWizardDescription("This wizard creates a new Sellarix CDF.");
			configCDF.setTemplateName("pACDFInclude");
			configCDF.setExtensionList(extListListCDF);
			configCDF.setRootClass("");
			configCDF.setThirdDigit("");
			configCDF.setCheckRepository(false);
			// The CDF kind is the only one here that sets description support, and it turns it
			// off.
			configCDF.setSupportDescription(false);
			configCDF.setSupportRepositoryCreateButton(false);
			configCDF.setCheckFileNameLength(true);
			configCDF.setCheckLowerCase(true);

			ArrayList<String> extListListLib = new ArrayList<String>();
			extListListLib.add("lib");
			WizardMainPageConfiguration configLib = new WizardMainPageConfiguration();
			configLib.setWizardTitle("Sellarix Method Library File");
			configLib.setWizardDescription("This wizard creates a new Sellarix Method Library  File.");
			configLib.setTemplateName("pAMethodLibrary");
			configLib.setExtensionList(extListListLib);
			configLib.setRootClass("");
			configLib.setThirdDigit("");
			configLib.setCheckRepository(false);
			configLib.setSupportRepositoryCreateButton(false);
			configLib.setCheckFileNameLength(true);
			configLib.setCheckLowerCase(true);
			configLib.setVersionCheck(new PaMinMaxVersionCheck(null, new PaVersion(5, 9, 9, 9), "In Pa ${VersionToCheck}, libs may not be created anymore. Use classes instead."));

			ArrayList<String> extListPrintLayout = new ArrayList<String>();
			extListPrintLayout.add("i");
			extListPrintLayout.add("if");
			WizardMainPageConfiguration configPrintLayout = new WizardMainPageConfiguration();
			configPrintLayout.setWizardTitle("Printlayout Converting Include File");
			configPrintLayout.setWizardDescription("This wizard creates a new Printlayout Converting Include File.");
			configPrintLayout.setTemplateName("pAPrintLayoutConvertingInclude");
			configPrintLayout.setExtensionList(extListPrintLayout);
			configPrintLayout.setRootClass("");
			configPrintLayout.setThirdDigit("");
			configPrintLayout.setCheckRepository(false);
			configPrintLayout.setSupportRepositoryCreateButton(false);
			configPrintLayout.setCheckFileNameLength(true);
			configPrintLayout.setCheckLowerCase(true);

			// A LinkedHashMap keeps insertion order, so iteration yields Structured Include, CDF,
			// Method Library, then Printlayout Include. A repeated key would replace the earlier
			// kind.
			LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();
			configList.put("Structured Include", configStructuredInclude);
			configList.put("CC Definition File (CDF)", configCDF);
			configList.put("Method Library", configLib);
			configList.put("Printlayout Include", configPrintLayout);
			setConfigList(configList);
		} catch (Exception e) {
			MessageDialog.openError(getShell(),"Unable to initialize Template",e.getMessage());
		} 
	}
	
	
}

package com.sellarix.pds.templates.wizards.wizardpages;

import java.util.HashMap;

/**
 * Interface to implement for all Classes that represents Pages in our Wizard
 */
public interface IpaWizardPage {

	/**
	 * Keys are the literals to replace in the template, and values are their replacements.
	 */
	public HashMap<String, Object>  getSettings();
}

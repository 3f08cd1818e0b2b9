/*
 * Lets each wizard page report its choices as a name-keyed map.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import java.util.Map;

public interface IpaWizardPage {
	public Map<String, Object> getSettings();
}

/*
 * Lets a wizard page supply its following page at runtime.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import org.eclipse.jface.wizard.WizardPage;

public interface IPaDynamicWizardPage extends IpaWizardPage {
	public WizardPage getNextDynamicWizardPage();
}

/*
 * Stand-in for EGit: the dialog the push wizards open in.
 */
package org.eclipse.egit.ui.internal.push;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class PushWizardDialog extends WizardDialog {

    public PushWizardDialog(Shell parentShell, IWizard wizard) {
        super(parentShell, wizard);
    }
}

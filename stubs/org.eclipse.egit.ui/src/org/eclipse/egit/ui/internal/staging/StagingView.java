/*
 * Stand-in for EGit: the Git Staging view, here only its commit message.
 */
package org.eclipse.egit.ui.internal.staging;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows only a commit message box; EGit's Staging view also lists unstaged and staged files.
 */
public class StagingView extends ViewPart {

    private Text commitMessage;

    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new GridLayout());
        new Label(parent, SWT.NONE).setText("Commit Message");
        commitMessage = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        commitMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    public void setCommitMessage(String message) {
        commitMessage.setText(message);
    }

    @Override
    public void setFocus() {
        commitMessage.setFocus();
    }
}

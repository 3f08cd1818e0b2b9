/*
 * Opens the branch-diff wizard for the repository taken from the command event, or shows an error
 * dialog when no repository can be resolved. The wizard page schedules the compile work itself
 * when the user finishes, so this handler only logs which button closed the dialog.
 */
package com.sellarix.pds.gitutils.checks;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompileBranchesDiffHandler<T extends RepositoryTreeNode<?>> extends AbstractHandler {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		RepositoryTools repositoryTools = new RepositoryTools(event);

		if (repositoryTools.getRepository() != null) {
			CompileBranchesWizard cbw = new CompileBranchesWizard(repositoryTools.getRepository());
			WizardDialog wizardDialog = new WizardDialog(getShell(event), cbw);
			// open blocks until the dialog closes, and 0 is the OK return code of a JFace window.
			if (wizardDialog.open() == 0) {
				logger.debug("Ok pressed");
			} else {
				logger.debug("Cancel pressed");
			}
		} else {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "no repository found",
					"Error while get git repo. no repo selected / found");
		}
		return null;
	}

	/**
	 * Takes the active shell from the event so that the wizard is parented to the window that
	 * issued the command.
	 */
	public Shell getShell(final ExecutionEvent event) {
		final Shell shell = HandlerUtil.getActiveShell(event);
		return shell;
	}

}

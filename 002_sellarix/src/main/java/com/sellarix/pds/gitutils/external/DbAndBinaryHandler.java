/*
 * Command handler that opens the local reconcile wizard for the repository of the first selected
 * tree node. It opens the wizard only when the work tree is clean and HEAD names a branch. A dirty
 * tree or a reference that is not a branch ends the command with an error dialog instead. A failed
 * status query is only logged to the console, and the branch check still runs afterwards.
 */
package com.sellarix.pds.gitutils.external;

import com.sellarix.pds.gitutils.Activator;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DbAndBinaryHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The command needs at least one selected element, and the first one must be a
		// RepositoryTreeNode.
		RepositoryTreeNode<?> treenode = (RepositoryTreeNode<?>) getSelectedNodes(event).get(0);
		Repository repository = treenode.getRepository();
		// --- check repository for dirty
		try (Git gitRepository = new Git(repository)) {
			Status status = gitRepository.status().call();
			// Any modified, staged or untracked file makes the status not clean, and the handler
			// stops here before any wizard is built.
			if (!status.isClean()) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Repository Status", "Repository is not clean. Operations are not permitted! Clean your repository and try again.");
				return null;
			}
		} catch (NoWorkTreeException | GitAPIException e) {
			Activator.logToConsole(String.format("Error in Method getStagedFiles: %s", e.getMessage()));
		}
		String reference = "";
		try {
			// A branch checkout gives a full name such as refs/heads/feature, which passes
			// isValidRefName. A detached HEAD gives a bare commit id, which fails the check and
			// leads to the error dialog below.
			reference = repository.getFullBranch();
		} catch (IOException e) {
			throw new ExecutionException(e.getLocalizedMessage());
		}
		// --- check if we have a branch
		if (Repository.isValidRefName(reference)) {
			DBAndBinaryWizard dbwiz = new DBAndBinaryWizard(repository);
			WizardDialog wiz = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), dbwiz);
			wiz.open();
		} else {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Repository Status", "Reference " + reference + " does not correspond to a branch. Maybe you are in DETACHED HEAD. Check your repository!");
		}
		return null;
	}
	   
    // Returns the current selection as a list
    public <T> List<T> getSelectedNodes(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
		if (selection instanceof IStructuredSelection) {
			return ((IStructuredSelection) selection).toList();
		} else {
			return Collections.emptyList();
		}
    } 
	
}

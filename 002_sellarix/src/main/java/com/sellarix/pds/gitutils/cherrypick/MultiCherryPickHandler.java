/*
 * Command handler that opens the multi cherry-pick wizard for the repository of the first node
 * selected in a repository tree. execute reads the current selection, takes its first node's
 * repository, and opens MultiCherryPickWizard in a WizardDialog on the active shell. The dialog
 * result is only logged, and execute always returns null. getSelectedNodes returns a structured
 * selection as a list and any other kind of selection as an empty list.
 */
package com.sellarix.pds.gitutils.cherrypick;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiCherryPickHandler <T extends RepositoryTreeNode<?>> extends AbstractHandler  {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Expects at least one selected node; any further selected nodes are ignored.
		RepositoryTreeNode<?> treenode = this.getSelectedNodes(event).get(0);
		final Repository repository;
		repository = treenode.getRepository();
			
		MultiCherryPickWizard wizz = new MultiCherryPickWizard(repository);
		WizardDialog wdl = new WizardDialog(getShell(event), wizz);
		if (wdl.open() == Window.OK) {
			logger.debug("Ok pressed");
		} else {
			logger.debug("Cancel pressed");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<T> getSelectedNodes(ExecutionEvent event)
			throws ExecutionException {
		// The checked variant throws ExecutionException when the event carries no current
		// selection.
		final ISelection selection = HandlerUtil
				.getCurrentSelectionChecked(event);
		if (selection instanceof IStructuredSelection) {
			// The cast only relabels the list; its elements are not checked against T here.
			return (List<T>) ((IStructuredSelection) selection).toList();
		}
		return Collections.emptyList();
	}

	public Shell getShell(ExecutionEvent event) {
		return HandlerUtil
				.getActiveShell(event);
	}
	
}

/*
 * Command handler that opens the export-changed-files wizard for the JGit repository of the first
 * selected repository tree node. The wizard dialog blocks until it is finished or cancelled. The
 * outcome is only logged at debug level, and the handler returns null either way.
 */
package com.sellarix.pds.gitutils.export_changed_files;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportChangedFilesHandler <T extends RepositoryTreeNode<?>> extends AbstractHandler {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Only the first selected element is used, and the unchecked cast expects it to be a
		// RepositoryTreeNode.
		RepositoryTreeNode<T> treenode = (RepositoryTreeNode<T>) getSelectedNodes(event)
				.get(0);
		Repository repository = treenode.getRepository();

		WizardDialog wdl = new WizardDialog(this.getShell(event),
				new ExportChangedFilesWizard(repository));
		// OK comes back only when Finish was pressed and performFinish returned true.
		if (wdl.open() == WizardDialog.OK) {
			logger.debug("Ok pressed");
		} else {
			logger.debug("Cancel pressed");
		}
		return null;
	}

	/**
	 * Returns the structured selection as a list, or an empty list for any other selection kind;
	 * getCurrentSelectionChecked throws ExecutionException when there is no current selection.
	 */
	@SuppressWarnings("unchecked")
	public List<T> getSelectedNodes(ExecutionEvent event)
			throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
		if (selection instanceof IStructuredSelection) {
			return ((IStructuredSelection) selection).toList();
		} else {
			return Collections.emptyList();
		}
	}

	public Shell getShell(ExecutionEvent event) {
		return HandlerUtil.getActiveShell(event);
	}
}

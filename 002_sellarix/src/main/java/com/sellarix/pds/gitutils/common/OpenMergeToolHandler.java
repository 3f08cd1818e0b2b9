/*
 * Command handler that opens the conflicted-file dialog. It stores the selected repository node's
 * metadata directory in the shared Repository singleton, reads that singleton's conflict list,
 * substitutes an empty list when none was set, and opens FileToMergeSelectDialog on a fresh Shell.
 */
package com.sellarix.pds.gitutils.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenMergeToolHandler <T extends RepositoryTreeNode<?>> extends AbstractHandler {

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final Repository repository = Repository.getInstance();
		final Object repo = getSelectedNodes(event).getFirstElement();

		// When the first selected element is not a repository node, the path stored by an earlier
		// call stays in effect, because Repository keeps it in a static field.
		if (repo instanceof RepositoryTreeNode) {
			RepositoryTreeNode<T> treenode = (RepositoryTreeNode<T>) repo;
			repository.setRepositoryPath(treenode.getRepository().getDirectory());
		}

		List<String> fileList = repository.getConflictingFiles();
		if (fileList == null) {
			fileList = new ArrayList<String>();
		}
		FileToMergeSelectDialog  dialog = new FileToMergeSelectDialog(new Shell(), SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL, repository.getRepositoryPath(), fileList);
		// open() runs its own event loop until the dialog's shell is disposed, so execute returns
		// only afterwards.
		dialog.open();

		return null;
	}

	private IStructuredSelection getSelectedNodes(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
		if (selection instanceof IStructuredSelection) {
			return (IStructuredSelection) selection;
		} else {
			return null;
		}
	}
}

/*
 * Opens the cherry-pick wizard for the repository of the first node selected in the Git
 * repositories tree. execute reads the current selection from the command event, takes element 0,
 * gets its repository and shows CherryPickWizard in a modal dialog; the OK or Cancel outcome is
 * only logged. setEnabled caches the evaluation context that getSelectedRepo reads, but execute
 * works from the event's selection instead.
 */
package com.sellarix.pds.gitutils.cherrypick;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CherryPickHandler<T extends RepositoryTreeNode<?>> extends AbstractHandler{

	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Set by setEnabled on each evaluation, and null when the context passed in is not an
	 * IEvaluationContext.
	 */
	private IEvaluationContext _evaluationContext;
	
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Only the first selected node is used; any other selected repositories are ignored.
		RepositoryTreeNode<?> treenode = getSelectedNodes(event).get(0);
		Repository repository = treenode.getRepository();
		CherryPickWizard wizz = new CherryPickWizard(repository);
		WizardDialog wdl = new WizardDialog(getShell(event), wizz);
		// open blocks until the wizard closes; the wizard itself does the work, so both outcomes
		// only log.
		if (wdl.open() == Window.OK) {
			logger.debug("Ok pressed");
		} else {
			logger.debug("Cancel pressed");
		}
		
		return null;
	}
	
	  protected List<T> getSelectedRepo() {
			if (_evaluationContext != null) {
				// Prefers the context-menu selection and falls back to the current workbench
				// selection when that is missing or not structured.
				Object selection = _evaluationContext.getVariable(ISources.ACTIVE_MENU_SELECTION_NAME);
				if (selection == null || !(selection instanceof IStructuredSelection)) {
					selection = _evaluationContext.getVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME);
				}
				if (selection instanceof IStructuredSelection) {
					return ((IStructuredSelection) selection).toList();
				}
			}
			// Returns null, not an empty list, when there is no cached context or no structured
			// selection.
			return null;
		}
	  
	  /**
		 * Get the set of selected org.eclipse.egit.ui.internal.repository.tree.TreeNodes
		 * 
		 * @param event
		 *            event
		 * @return The tree nodes
		 * @throws ExecutionException
		 *             the selection is not a IStructuredSelection
		 */
		public List<T> getSelectedNodes(ExecutionEvent event) throws ExecutionException {
			// HandlerUtil throws ExecutionException here when the event carries no current
			// selection.
			ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
			if (selection instanceof IStructuredSelection)
			 return ((IStructuredSelection) selection).toList();
			// A selection that is not structured gives an empty list rather than null.
			return Collections.emptyList();
		}
		
		
		public Shell getShell(ExecutionEvent event) {
			return HandlerUtil.getActiveShell(event);
		}
		
	    /**
	     * Only caches the context; it does not change this handler's enabled state.
	     */
	    public void setEnabled(Object evaluationContext) {
	        if (evaluationContext instanceof IEvaluationContext) {
	            _evaluationContext = (IEvaluationContext) evaluationContext;
	        } else {
	            _evaluationContext = null;
	        }
	    }
}

/*
 * Takes the file of the active selection and checks it with InstanceListenerTools. A file that
 * fails the check gets an error dialog; otherwise the file goes to InstanceListenerWizard inside
 * InstanceListenerHandlerSelection, and the wizard opens in its dialog. execute returns null on
 * both paths.
 */
package com.sellarix.pds.ui.handlers;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.ui.listener.InstanceListenerTools;
import com.sellarix.pds.ui.wizards.controller.InstanceListenerWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the instance listener wizard for the selected program, which becomes the listener's
 * target.
 */
public class CreateInstanceListenerHandler extends AbstractHandler {

	/**
	 * The selection the wizard is started with: the file whose instance the listener listens to.
	 */
	public static class InstanceListenerHandlerSelection extends StructuredSelection {

		/**
		 * Wraps the one file as the selection's only element.
		 */
		public InstanceListenerHandlerSelection(IFile file) {
			super(file);
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IFile file = Activator.getDefault().getProjectManager().getFileFromActiveSelection();
		// The check runs before any wizard is built, so a file that fails it ends the command once
		// the error dialog closes.
		if (!InstanceListenerTools.isInstanceListenerPossible(file)) {
			MessageDialog.openError(HandlerUtil.getActiveShell(event), "No instance selected",
					"Instance listeners listen to the instances of .p and .w files; select one of them.");
			return null;
		}
		InstanceListenerWizard wizard = new InstanceListenerWizard();
		// init gets the handler's own selection type holding the checked file, not the raw
		// workbench selection.
		wizard.init(PlatformUI.getWorkbench(), new InstanceListenerHandlerSelection(file));
		// open blocks until the dialog closes, so execute returns only after the wizard is
		// finished or cancelled.
		new WizardDialog(HandlerUtil.getActiveShell(event), wizard).open();
		return null;
	}
}

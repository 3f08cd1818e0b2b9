package com.sellarix.pds.ui.handlers;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.ui.wizards.controller.GenerateMissingDbTriggers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Generates a trigger file for every database trigger that the sellaRix session of the selected
 * project reports as missing.
 */
public class GenerateAllMissingDbTriggersHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The project comes from the active text selection, not from a resource passed in the
		// event.
		PaProject paProject = Activator.getDefault().getProjectManager().getPaProjectByTextSelection();
		// An unavailable project makes the command do nothing, as for the user exits.
		if (paProject != null && paProject.isAvailable()) {
			GenerateMissingDbTriggers.generateAll(paProject);
		}
		return null;
	}
}

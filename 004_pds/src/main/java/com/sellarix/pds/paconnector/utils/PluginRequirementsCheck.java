package com.sellarix.pds.paconnector.utils;

import com.sellarix.pds.paconnector.Activator;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks what the sellaRix PDS plug-ins need beyond Eclipse: with the Python plug-ins enabled
 * (preference EnablePaPdsPythonPlugins), the Python modules in the versions CheckPythonModules names.
 */
public class PluginRequirementsCheck {

	private final Logger logger = LoggerFactory.getLogger(PluginRequirementsCheck.class);

	/**
	 * Runs the check in the background and warns the user when a requirement is not met.
	 * 
	 * @param showSuccess also tell the user when all requirements are met
	 */
	public void checkPluginRequirements(boolean showSuccess) {
		// With the preference off, nothing is checked or shown, not even when showSuccess is set.
		if (!Activator.getDefault().getPreferenceStore().getBoolean("EnablePaPdsPythonPlugins")) {
			return;
		}
		// The check runs in a background job, off the calling thread, so all dialogs have to go
		// through showMessage.
		Job.create("Checking the sellaRix PDS requirements", monitor -> {
			boolean met = new CheckPythonModules().pythonVersionsMatch();
			logger.info("Python modules of the sellaRix PDS Python plugins match: {}", met);
			if (!met) {
				showMessage(MessageDialog.WARNING, "The Python modules that the sellaRix PDS Python plugins need are missing or too old "
						+ "(python -m pip list must show pa-installer 0.0.27 or newer).\n"
						+ "Install them, or switch off \"Pa Settings\" -> \"Enable Sellarix PDS Python plugins\".");
			} else if (showSuccess) {
				showMessage(MessageDialog.INFORMATION, "All requirements of the sellaRix PDS plugins are met.");
			}
			// The job reports OK even when the requirements are not met. The user learns of it
			// only through the dialog.
			return Status.OK_STATUS;
		}).schedule();
	}

	private void showMessage(int kind, String message) {
		// The job thread has no current display, so the default display's asyncExec moves the
		// dialog onto the UI thread. 0 selects the first button as default.
		Display.getDefault().asyncExec(() -> MessageDialog.open(kind, Display.getDefault().getActiveShell(),
				"sellaRix PDS requirements", message, 0));
	}
}

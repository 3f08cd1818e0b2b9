package com.sellarix.pds.paconnector.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

public class ExceptionUtils {

	/**
	 * Logs the exception as an error of the plug-in and shows it in an error dialog; must be
	 * called on the UI thread.
	 */
	public static void showAndLogErrorMessage(Plugin plugin, Throwable exception) {
		// An InvocationTargetException from a runnable carries the real failure as its cause.
		Throwable cause = exception.getCause() != null ? exception.getCause() : exception;
		// A Throwable without a message still gives the dialog a text, namely its class name from
		// toString.
		String message = cause.getMessage() != null ? cause.getMessage() : cause.toString();
		IStatus status = new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message, cause);
		plugin.getLog().log(status);
		// Display.getCurrent() is null off the UI thread, which is why this must run on the UI
		// thread.
		ErrorDialog.openError(Display.getCurrent().getActiveShell(), "Error", null, status);
	}
}

package com.sellarix.pds.gitutils;

import org.eclipse.ui.IStartup;

/**
 * Called at workbench startup, which starts the plug-in: its start registers the listener that
 * offers a feature branch when a task is activated.
 */
public class EarlyStartup implements IStartup {

	/**
	 * The workbench calls this outside the UI thread, once it has started.
	 */
	@Override
	public void earlyStartup() {
		// Only the start of the plug-in, on loading this class, matters here.
	}
}

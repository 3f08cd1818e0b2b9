package com.sellarix.pds.paconnector;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.sellarix.pds.paconnector";

	private static Activator plugin;

	private PaProjectManager projectManager;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns this instance only between start and stop; before and after it is
		// null.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The manager unregisters its OpenEdge project listener before the plug-in goes away.
		synchronized (this) {
			if (projectManager != null) {
				projectManager.dispose();
				projectManager = null;
			}
		}
		// Cleared after the manager is disposed, so the disposal can still reach the plug-in.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Created on first use, which registers the open sellaRix projects.
	 */
	public synchronized PaProjectManager getProjectManager() {
		// Synchronized with stop, so at most one manager exists and none is created while it is
		// being disposed.
		if (projectManager == null) {
			projectManager = new PaProjectManager();
		}
		return projectManager;
	}
}

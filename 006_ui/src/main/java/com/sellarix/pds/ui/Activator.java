/*
 * Provides the plugin's lifecycle hooks, which keep a static reference to the running instance,
 * and a static helper that prints messages to a workbench console. Messages go to a console named
 * "ABL Console" when one is registered, otherwise to a "Pa Console" that this class creates.
 */
package com.sellarix.pds.ui;

import java.io.IOException;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.sellarix.pds.ui";

	private static MessageConsole console;
	private static final Logger logger = LoggerFactory.getLogger(Activator.class);

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}
	
	/**
	 * Synchronized because every call reads and may replace the shared static console field.
	 */
	public static synchronized void logToConsole(final String msg) {

		if (PlatformUI.getWorkbench().isClosing()) {
			return;
		}

		// Try to use the ABL Console. Fall back to an own console if no ABL Console is found.
		if (console == null || console.getName().equals("Pa Console")) {
			final IConsole[] consoles = ConsolePlugin.getDefault().getConsoleManager().getConsoles();
			for (final IConsole iConsole : consoles) {
				if (iConsole.getName().equals("ABL Console")) {
					console = (MessageConsole) iConsole;
				}
			}
			// Reached only when no console was held and none matched, so the fallback is created
			// and registered at most once.
			if (console == null) {
				console = new MessageConsole("Pa Console", null);
				ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
			}

		}
		// Each message opens and closes its own stream, and a write failure is only logged as a
		// warning.
		try (MessageConsoleStream consoleStream = console.newMessageStream()) {
			consoleStream.println(msg);
		} catch (IOException e) {
			logger.warn("Oh no! Exception during writing to console output! {}", e.getMessage());
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null once the plugin has
		// stopped.
		plugin = null;
		super.stop(context);
	}
	
	public static Activator getDefault() {
		return plugin;
	}
}

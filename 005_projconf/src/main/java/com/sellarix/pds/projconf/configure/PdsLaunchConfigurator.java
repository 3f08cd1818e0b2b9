/*
 * Creates and saves one ABL launch configuration in the Eclipse launch manager from the values
 * given to the constructor. createNewLaunchConfiguration fills the main, internationalization,
 * arguments and common tabs. The project version serves as configuration name, ABL project name
 * and mapped resource path, while the i18n settings come from fixed constants. Nothing is stored
 * until doSave runs at the end, and a CoreException is only logged, so callers get no sign of
 * failure.
 */
package com.sellarix.pds.projconf.configure;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdsLaunchConfigurator {
	private static final Logger logger = LoggerFactory.getLogger(PdsLaunchConfigurator.class);

	/**
	 * Used unchanged as configuration name and project name, and as the mapped path "/<value>".
	 */
	private String projectVersion;
	private String progressVersion;
	private String startupProgram;
	private String workingDirectory;
	private String clientLogDirectory;
	private String startupParameters;

	// --i18n--
	private static final String STREAM_CODE_PAGE = "ISO8859-1";
	/**
	 * These fixed values are written to every configuration, whatever the constructor receives;
	 * the separator settings are stored as these numeric strings.
	 */
	private static final String INTERNAL_CODE_PAGE = "ISO8859-1";
	private static final String NUM_SEP = "46";
	private static final String NUM_DEC = "44";
	private static final String DATE_FORMAT = "dmy";
	private static final String COLLATION_TABLE = "German-Library";
	private static final String CASE_TABLE = "Basic";

	public PdsLaunchConfigurator( final String project, final String version, final String startupProgram,
			final String workingDirectory, final String clientLogDirectory, final String startupParameters) {
		this.projectVersion = project;
		this.progressVersion = version;
		this.startupProgram = startupProgram;
		this.workingDirectory = workingDirectory;
		this.clientLogDirectory = clientLogDirectory;
		this.startupParameters = startupParameters;
	}

	/**
	 * Every occurrence of ",INWBConnect=no" is removed from the startup parameters.
	 * startupParameters must be non-null: the resulting NullPointerException is not a
	 * CoreException and escapes the catch.
	 */
	public void createNewLaunchConfiguration() {
		final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		final ILaunchConfigurationType type = manager 
				.getLaunchConfigurationType("abl.launchType");

		try {
			// A null container stores the configuration locally in workspace metadata rather than
			// as a file inside a project.
			final ILaunchConfigurationWorkingCopy configuration = type.newInstance(null, this.projectVersion);
			
			// MAIN-TAB-CONFIG
			configuration.setAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", this.projectVersion);

			configuration.setAttribute("abl.debug.ABL_PROGRAM", this.startupProgram);

			configuration.setAttribute("abl.startup.WORKING_DIRECTORY", this.workingDirectory);

			configuration.setAttribute("abl.client.PROVERSION", this.progressVersion);

			// The default PROPATH is used, so the explicit PROPATH is cleared to null.
			configuration.setAttribute("abl.debug.PROPATH_USE_DEFAULT", true);
			configuration.setAttribute("abl.debug.PROPATH", (String) null);

			// Databases come from the project's connection profiles, so the explicit database list
			// is cleared.
			configuration.setAttribute("abl.databases.USE_PROJECT", true);
			configuration.setAttribute("abl.databases.ABL_DATABASES", (String) null);

			configuration.setAttribute("abl.logging.APPEND_LOG", true);
			configuration.setAttribute("abl.logging.CLIENT_LOG", this.clientLogDirectory);

			// I18N-TAB-CONFIG
			configuration.setAttribute("abl.i18n.CASE_TABLE", CASE_TABLE);
			configuration.setAttribute("abl.i18n.COLLATION_TABLE", COLLATION_TABLE);
			configuration.setAttribute("abl.i18n.DATE_FORMAT", DATE_FORMAT);
			configuration.setAttribute("abl.i18n.FRACTIONAL_SEP", NUM_DEC);
			configuration.setAttribute("abl.i18n.THOUSANDS_SEP", NUM_SEP);
			configuration.setAttribute("abl.i18n.INTERNAL_CODE_PAGE", INTERNAL_CODE_PAGE);
			configuration.setAttribute("abl.i18n.STREAM_CODE_PAGE", STREAM_CODE_PAGE);

			// ARGUMENTS-TAB-CONFIG
			configuration.setAttribute("abl.startup.STARTUP_PARAMETERS", this.startupParameters.replace(",INWBConnect=no", ""));

			// COMMON-CONFIG
			configuration.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS",
					Arrays.asList(new String[] {"/" + this.projectVersion}));
			// Each resource type pairs by position with the mapped path above, one entry each.
			configuration.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_TYPES",
					Arrays.asList(new String[] {"4"}));

			configuration.setAttribute("org.eclipse.debug.core.capture_output", false);
			configuration.setAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_OUTPUT_ON", false);
			// Persists the working copy; without this call every attribute set above is lost.
			configuration.doSave();
		} catch (final CoreException e) {
			// Only logged; the method then returns normally.
			logger.error(e.getMessage(), e);
		}
	}
}

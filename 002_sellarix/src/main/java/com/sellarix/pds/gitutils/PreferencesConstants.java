/*
 * Keys shared by the preference page and the initializer; renaming a string here strands values
 * already saved under the old key.
 */
package com.sellarix.pds.gitutils;

public class PreferencesConstants {

	public static final String GIT_SERVER_URL = "PaGitServerUrl";
	public static final String GIT_DEFAULT_REPO = "PaGitDefaultRepo";
	public static final String GIT_SERVER_REFRESH_INTERVAL = "PaGitRefreshIntervall";
	public static final String GIT_EXE = "PaGitExe";
	public static final String SINGLE_COMPILE_FILE_COUNT = "SingleCompileMaxFileCount";

	/**
	 * Private so the constants holder is never instantiated.
	 */
	private PreferencesConstants() {
		// disable constructor
	}
}

/*
 * Registers a default for every preference key; the store returns these until the user saves a
 * value on the preference page.
 */
package com.sellarix.pds.gitutils;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferencesInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore iPreferenceStore = Activator.getDefault()
				.getPreferenceStore();
		iPreferenceStore.setDefault(PreferencesConstants.GIT_SERVER_URL,
				"https://git.acme.example/");
		iPreferenceStore.setDefault(PreferencesConstants.GIT_DEFAULT_REPO,
				"RD/acme.openedge");
		// 120 minutes, so the repository is refreshed every two hours by default.
		iPreferenceStore.setDefault(
				PreferencesConstants.GIT_SERVER_REFRESH_INTERVAL, 120);
		
		iPreferenceStore.setDefault(
				PreferencesConstants.GIT_EXE, "C:\\Program Files\\Git\\bin\\git.exe");
		
		// Given as the string "100"; reading it as an int parses it to 100.
		iPreferenceStore.setDefault(
				PreferencesConstants.SINGLE_COMPILE_FILE_COUNT, "100");
	}
}

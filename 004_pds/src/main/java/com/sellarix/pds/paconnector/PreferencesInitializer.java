package com.sellarix.pds.paconnector;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferencesInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		// The keys must match the field editors of PreferencePage.
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		// The Python plug-ins need the Python tools installed, so they are off until enabled.
		preferenceStore.setDefault("EnablePaPdsPythonPlugins", false);
		// Empty means not set.
		preferenceStore.setDefault("AWSCodeArtifactProfile", "");
		preferenceStore.setDefault("AWSS3ConsistencyChecksBucket", "");
		// Empty means no folder of installed projects is looked at.
		preferenceStore.setDefault("PaProjectDirectory", "");
	}
}

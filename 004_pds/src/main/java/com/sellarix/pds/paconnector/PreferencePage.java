/*
 * Shows the plug-in's four sellaRix settings on one page of the workbench preferences, and each
 * field editor reads and writes its key in the plug-in's preference store. The workbench calls
 * init before the page builds its controls, so the store is already set when createFieldEditors
 * adds the editors.
 */
package com.sellarix.pds.paconnector;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * "Pa Settings": the settings of the sellaRix PDS plug-ins kept in this plug-in's store.
 */
public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public PreferencePage() {
		super(GRID);
	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("General settings for the Sellarix PDS");
	}

	@Override
	protected void createFieldEditors() {
		// These keys must match the ones PreferencesInitializer gives defaults; renaming one here
		// alone leaves its editor without a default.
		addField(new BooleanFieldEditor("EnablePaPdsPythonPlugins", "Enable Sellarix PDS Python plugins",
				getFieldEditorParent()));
		addField(new StringFieldEditor("AWSCodeArtifactProfile", "AWS CodeArtifact profile:", getFieldEditorParent()));
		addField(new StringFieldEditor("AWSS3ConsistencyChecksBucket", "AWS S3 bucket of the consistency checks:",
				getFieldEditorParent()));
		addField(new DirectoryFieldEditor("PaProjectDirectory", "Folder of the installed projects:",
				getFieldEditorParent()));
	}
}

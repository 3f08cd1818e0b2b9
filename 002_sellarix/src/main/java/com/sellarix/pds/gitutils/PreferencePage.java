/*
 * Workbench preference page that lets the user edit the five plugin settings through field
 * editors. Each editor is bound to the plugin's shared preference store, which init installs
 * before the page builds its contents. Each editor loads its value from that store, validates it
 * and writes it back.
 */
package com.sellarix.pds.gitutils;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public PreferencePage() {
		// GRID lays each editor's label and control out in aligned columns.
		super(GRID);
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("General settings for Acme GitUtils");
	}

	protected void createFieldEditors() {
		addField(new StringFieldEditor(PreferencesConstants.GIT_SERVER_URL,
				"Git Server Url:", getFieldEditorParent()));
		addField(new StringFieldEditor(PreferencesConstants.GIT_DEFAULT_REPO,
				"Git Default Repo:", getFieldEditorParent()));
		// Integer editors flag non-numeric input as invalid, and the page cannot be applied while
		// that stays.
		addField(new IntegerFieldEditor(
				PreferencesConstants.GIT_SERVER_REFRESH_INTERVAL,
				"Server Repository refresh interval (minutes):",
				getFieldEditorParent()));
		// false lets a relative path pass.
		addField(new FileFieldEditor(PreferencesConstants.GIT_EXE,
				"External Git.exe for GitGrep Search:", false,
				getFieldEditorParent()));
		addField(new IntegerFieldEditor(PreferencesConstants.SINGLE_COMPILE_FILE_COUNT,
				"max files for single compile",
				getFieldEditorParent()));
	}
}

/*
 * Checks that the Git Utils preference page stores what is typed into it and that the cherry-pick
 * wizard uses the stored server URL and default repository. The `when` handlers are registered
 * before each dialog is opened, so each is in place when its dialog appears. The first handler
 * fills the page's Text fields by position and presses Apply and Close. The second reads the
 * wizard's Source combos and page message, then cancels. AtomicReferences carry the read values
 * out of the handler for the assertions that follow `GitUi.check`.
 */
package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.dialog;
import static com.sellarix.pds.gitutils.tests.GitUi.group;
import static com.sellarix.pds.gitutils.tests.GitUi.leave;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static com.sellarix.pds.gitutils.tests.GitUi.wizardPage;
import static org.junit.Assert.assertEquals;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.gitutils.cherrypick.CherryPickPage;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Rule;
import org.junit.Test;

/**
 * The preference page Pa Settings > Git Utils: it stores the five keys, and the cherry-pick
 * wizard works with what it stored (server URL and default repository).
 */
public class PreferencesTest {

    @Rule
    public ServerFixture fixture = new ServerFixture();

    @Test
    public void testPageStoresTheKeysThatTheCherryPickPagesRead() throws Throwable {
        // Both connection keys are reset first because the ServerFixture rule has already set
        // them, so the stored values must come from typing on the page.
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setToDefault("PaGitServerUrl");
        store.setToDefault("PaGitDefaultRepo");
        // Field i receives value i, so this order must match both the order of the Text fields on
        // the page and the order of the keys read back below: server URL, default repository,
        // refresh interval, git executable, maximum file count.
        List<String> values = List.of(fixture.bitbucket.url(), "TST/erp", "30", "/usr/bin/git", "7");
        when("preferences", dialog(PreferenceDialog.class), shell -> {
            // The shell's data holds the PreferenceDialog, and only the control of its selected
            // page is searched for Text widgets.
            List<Text> fields = widgets(((IPreferencePage) ((PreferenceDialog) shell.getData()).getSelectedPage()).getControl(), Text.class);
            for (int i = 0; i < values.size(); i++) {
                fields.get(i).setText(values.get(i));
                leave(fields.get(i));
            }
            press(button(shell, "Apply and Close"));
        });
        // The page is opened by its id, and the handler registered above fires once this dialog is
        // showing.
        PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                "com.sellarix.pds.gitutils.PreferencePage", null, null).open();
        GitUi.check();
        // The keys are read with `getString`, so the numeric settings compare as the strings "30"
        // and "7" typed into the fields.
        assertEquals(values, Stream.of("PaGitServerUrl", "PaGitDefaultRepo", "PaGitRefreshIntervall", "PaGitExe",
                "SingleCompileMaxFileCount").map(store::getString).toList());

        AtomicReference<List<String>> repository = new AtomicReference<>();
        AtomicReference<String> fetched = new AtomicReference<>();
        CherryPickTest.fetchCommits("71.TST-1", shell -> {
            // The first two combos of the Source group are expected to show "TST" and "erp", which
            // is the stored "TST/erp" split into project and repository.
            repository.set(widgets(group(shell, "Source"), Combo.class).stream().limit(2).map(Combo::getText).toList());
            fetched.set(((WizardPage) ((WizardDialog) shell.getData()).getCurrentPage()).getMessage());
            press(button(shell, "Cancel"));
        });
        // The clone is selected in the Git Repositories view first, because the cherryPick command
        // acts on the selected repository.
        GitUi.select(fixture.local.getRepository().getWorkTree());
        GitUi.execute("cherryPick");
        GitUi.check();
        assertEquals(List.of("TST", "erp"), repository.get());
        // This message shows that commits of 71.TST-1 were fetched from the server whose URL the
        // page stored.
        assertEquals("Commits found! Push 'Next' to view or 'Finish' to pick them", fetched.get());
    }
}

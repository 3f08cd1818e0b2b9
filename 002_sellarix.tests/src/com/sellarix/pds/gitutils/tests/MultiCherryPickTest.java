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
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.gitutils.cherrypick.MultiCherryPickCredentialsPage;
import com.sellarix.pds.gitutils.cherrypick.MultiCherryPickPage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import standin.jira.JiraStandin;

/**
 * Multi cherry-pick: the issues' commits of a server branch are picked onto a target branch of the
 * server, first in a test merge, then in the target merge, both by the maker's tool.
 */
public class MultiCherryPickTest {

    @Rule
    public ServerFixture fixture = new ServerFixture();

    /** The Python tools read the plug-ins' config.json from the working directory. */
    private final File config = new File(System.getProperty("user.dir"), "config.json");
    private JiraStandin jira;

    @Before
    @SuppressWarnings("unchecked")
    public void startJira() throws Exception {
        // TST-1 lists TST-7 under causes; the wizard's list of caused issues is expected to report
        // exactly that relation.
        File issues = fixture.tmp.newFile("issues.json");
        Files.write(issues.toPath(), ("[{\"key\": \"TST-1\", \"status\": \"Resolved\", \"causes\": [\"TST-7\"]},"
                + " {\"key\": \"TST-7\", \"status\": \"Open\"}, {\"key\": \"TST-9\", \"status\": \"Resolved\"}]")
                .getBytes(StandardCharsets.UTF_8));
        jira = new JiraStandin(issues, 0);
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> settings = mapper.readValue(getClass().getClassLoader().getResource("config.json"), Map.class);
        ((Map<String, Object>) settings.get("jira")).put("server", jira.url());
        mapper.writeValue(config, settings);
    }

    @After
    public void stopJira() {
        config.delete();
        jira.close();
    }

    @Test
    public void testIssuesArePickedOntoTheTargetBranchAfterATestMerge() throws Throwable {
        // released is the commit release/72 must still point at after the test merge, and the one
        // below the three picked commits after the target merge.
        RevCommit released = fixture.log(1).get(0);
        // Creates release/72 on the server from the working repository's 72.master.
        fixture.work.push().setRemote(fixture.server.toURI().toString()).setRefSpecs(new RefSpec("72.master:release/72")).call();

        AtomicReference<List<String>> caused = new AtomicReference<>();
        AtomicReference<String> afterTest = new AtomicReference<>();
        when("multi cherry-pick wizard", wizardPage(MultiCherryPickPage.class), shell -> {
            // The third combo of the Source group gets 71.TST-1 and its first text field gets the
            // issue keys, comma separated.
            widgets(group(shell, "Source"), Combo.class).get(2).setText("71.TST-1");
            Text feature = widgets(group(shell, "Source"), Text.class).get(0);
            feature.setText("TST-1,TST-9");
            // FocusOut makes the page react to the typed keys; the list of caused issues is read
            // only after it.
            leave(feature);
            caused.set(Arrays.asList(widgets(shell, org.eclipse.swt.widgets.List.class).get(0).getItems()));
            widgets(group(shell, "Target"), Text.class).get(1).setText("origin/release/72");
            press(button(shell, "Test Merge"));
        });
        // This handler and the last one find the same wizard shell, so they are told apart by the
        // text its output shows; info returns null until that text appears.
        when("test merge", info("(test run)"), shell -> {
            // Read before Target Merge is pressed: the test run must not have moved the server
            // branch.
            afterTest.set(fixture.onServer("release/72"));
            press(button(shell, "Target Merge"));
        });
        when("credentials", dialog(MultiCherryPickCredentialsPage.class), shell -> {
            List<Text> texts = widgets(shell, Text.class);
            // The credentials go into the dialog's last two text fields.
            texts.get(texts.size() - 2).setText("developer");
            texts.get(texts.size() - 1).setText("secret");
            press(button(shell, "OK"));
        });
        when("target merge", info("(target run)"), shell -> press(button(shell, "Finish")));
        GitUi.select(fixture.local.getRepository().getWorkTree());
        GitUi.execute("multiCherryPick");
        GitUi.check();

        assertEquals(List.of("The issue TST-1 causes the following issue TST-7"), caused.get());
        assertEquals(released.name(), afterTest.get());
        List<String> picked = new ArrayList<>();
        // The server repository is opened directly and the four newest commits of release/72 are
        // read, newest first.
        try (Git server = Git.open(fixture.server)) {
            server.log().add(server.getRepository().resolve("release/72")).setMaxCount(4).call()
                    .forEach(commit -> picked.add(commit.getFullMessage()));
        }
        // Index 0 is the newest: the pick of orderChange is on top, the TST-9 commit below it, the
        // pick of invoice below that, and the released commit last.
        assertTrue(picked.get(0), picked.get(0).contains("(cherry picked from commit " + fixture.orderChange.name() + ")"));
        assertTrue(picked.get(1).startsWith("TST-9: another issue"));
        assertTrue(picked.get(2).contains("(cherry picked from commit " + fixture.invoice.name() + ")"));
        assertEquals(released.getFullMessage(), picked.get(3));
        assertEquals("72.master", fixture.local.getRepository().getBranch());
    }

    /** The wizard when its output shows the text. */
    private static Supplier<Shell> info(String text) {
        // Layers a label check on the wizard lookup: the wizard shell is returned only while one
        // of its labels contains the text, otherwise null, so when keeps polling.
        return () -> {
            Shell shell = wizardPage(MultiCherryPickPage.class).get();
            return shell != null && widgets(shell, Label.class).stream().anyMatch(label -> label.getText().contains(text)) ? shell : null;
        };
    }
}

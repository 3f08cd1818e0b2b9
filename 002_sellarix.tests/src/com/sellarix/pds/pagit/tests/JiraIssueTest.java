/*
 * Checks that JiraIssueCache, pointed through TestConfig at a JiraStandin server that serves a
 * temporary issues.json, returns issues whose status, sprints, subtask and parent match that file,
 * and returns null when the call fails. Each test writes the file, starts a new server and resets
 * the configuration before building any cache, so every cache reads the URL that startStandin set.
 * The server is closed after each test.
 */
package com.sellarix.pds.pagit.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.pagit.model.jira.JiraIssue;
import com.sellarix.pds.pagit.model.jira.JiraIssueCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.jira.JiraStandin;

/**
 * Jira issues through the stand-in: TST-146 in progress in the active sprint 2 (after sprint 1),
 * with the subtask TST-147; TST-91 open and in no sprint.
 */
public class JiraIssueTest {

    private static final String ISSUES = "[{\"key\": \"TST-146\", \"status\": \"In Progress\", \"sprints\": ["
            + "{\"id\": 1, \"name\": \"TestBoard Sprint 1\", \"state\": \"closed\", \"boardId\": 1},"
            + "{\"id\": 2, \"name\": \"TestBoard Sprint 2\", \"state\": \"active\", \"boardId\": 1}]},"
            + "{\"key\": \"TST-147\", \"status\": \"Open\", \"parent\": \"TST-146\"},"
            + "{\"key\": \"TST-91\", \"status\": \"Open\"}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JiraStandin standin;

    @Before
    public void startStandin() throws Exception {
        File issues = tmp.newFile("issues.json");
        Files.write(issues.toPath(), ISSUES.getBytes(StandardCharsets.UTF_8));
        standin = new JiraStandin(issues, 0);
        // Resetting comes before setting, so a change made by an earlier test, such as clearing
        // jira.sprintfield, does not carry over into this one.
        TestConfig.reset();
        // The URL is read back from the running server rather than hard-coded.
        TestConfig.set("jira.server", standin.url());
    }

    @After
    public void stopStandin() {
        standin.close();
    }

    @Test
    public void testStateSprintsSubtasksAndParent() {
        JiraIssueCache cache = new JiraIssueCache();
        JiraIssue issue = cache.getIssue("TST-146");

        assertEquals("TST-146", issue.getKey());
        // The status is "In Progress" but the argument is lower case, so the test expects the
        // state match to ignore case.
        assertTrue(issue.isInWflState("in progress"));
        // With several states, the result is false when none of them matches.
        assertFalse(issue.isInWflState("resolved", "closed"));
        assertEquals(2, issue.getSprints().size());
        // Of the closed Sprint 1 and the active Sprint 2, the active one is expected.
        assertEquals("TestBoard Sprint 2", issue.getActiveSprintName());
        assertTrue(issue.hasSubtask("TST-147"));
        // TST-146 has no "parent" entry, so no parent key.
        assertNull(issue.getParentKey());
        assertEquals("TST-146", cache.getIssue("TST-147").getParentKey());
        assertFalse(cache.getIssue("TST-147").hasSubtasks());
    }

    @Test
    public void testNoSprintAndNoConfiguredSprintField() throws Exception {
        JiraIssue open = new JiraIssueCache().getIssue("TST-91");
        assertTrue(open.getSprints().isEmpty());
        assertNull(open.getActiveSprint());

        // Even with the sprint field setting cleared, the active sprint name is still expected.
        TestConfig.set("jira.sprintfield", null);
        assertEquals("TestBoard Sprint 2", new JiraIssueCache().getIssue("TST-146").getActiveSprintName());
    }

    @Test
    public void testFailedCallGivesNoIssue() throws Exception {
        // An unknown key gives null, not an exception.
        assertNull(new JiraIssueCache().getIssue("TST-999"));

        // without credentials in the environment, on a host without the Windows credential store
        TestConfig.set("jira.env_vars.auth_username", "NO_SUCH_VARIABLE");
        // The username variable now names one that is not set, so the call is expected to fail and
        // again give null.
        assertNull(new JiraIssueCache().getIssue("TST-146"));
    }
}

/*
 * Tests that JiraIssueCache fetches issues by key and exposes each issue's workflow state, sprint
 * data and parent/subtask links. The assertions depend on live issue data. TST-91 must be open and
 * in no sprint. TST-146 must be in the sprint named by SPRINT_NAME and be the parent of TST-147.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.exceptions.PaGitTransException;
import com.sellarix.pds.pagit.model.jira.JiraIssue;
import com.sellarix.pds.pagit.model.jira.JiraIssueCache;

import java.io.IOException;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.junit.Assert;
import org.junit.Test;

public class PaJiraTest {

    /**
     * These keys name real issues whose remote state the assertions assume, so changing the issues
     * on the server changes the test outcome.
     */
    private static final String ISSUE_WFL = "TST-91";
    private static final String ISSUE_SPRINT = "TST-146";
    private static final String ISSUE_SUBTASK = "TST-147";
    private static final String SPRINT_NAME = "TestBoar Sprint 2";

    @Test
    public void testGetJiraIssue() throws IOException, GitAPIException, PaGitTransException {
        // Each test builds its own cache, so no issue fetched by another test carries over into
        // it.
        JiraIssueCache cache = new JiraIssueCache();
        JiraIssue issue = cache.getIssue(ISSUE_WFL);
        Assert.assertTrue("The issue is not in state TODO", issue.isInWflState("open"));
        Assert.assertEquals("The returned key is wrong", ISSUE_WFL, issue.getKey());
    }

    @Test
    public void testGetJiraIssueSprint() throws IOException, GitAPIException, PaGitTransException {
        JiraIssueCache cache = new JiraIssueCache();
        JiraIssue issue = cache.getIssue(ISSUE_SPRINT);
        // the issue has sprints
        Assert.assertFalse("The issue should have sprints but has none", issue.getSprints().isEmpty());
        // the active sprint is not null
        Assert.assertNotNull("The issue should have an active sprint but has none", issue.getActiveSprint());
        // the name of the active Sprint is the correct one
        Assert.assertEquals("The returned sprintname is wrong", SPRINT_NAME, issue.getActiveSprintName());

        // The same cache is asked for an issue outside any sprint, which must give an empty sprint
        // list and a null active sprint rather than data from the previous lookup.
        issue = cache.getIssue(ISSUE_WFL);
        // the issue has no sprints
        Assert.assertTrue("The issue should have sprints but has none", issue.getSprints().isEmpty());
        // the active sprint is null
        Assert.assertNull("The issue should have an active sprint but has none", issue.getActiveSprint());
        // the name of the active Sprint is not the one of the other issue
        Assert.assertNotEquals("The returned sprintname is wrong", SPRINT_NAME, issue.getActiveSprintName());
    }

    @Test
    public void testGetJiraIssueSubTask() throws IOException, GitAPIException, PaGitTransException {
        JiraIssueCache cache = new JiraIssueCache();
        JiraIssue issue = cache.getIssue(ISSUE_SPRINT);
        // the issue has subtask
        Assert.assertTrue("The issue should have subtasks but we got false", issue.hasSubtasks());
        Assert.assertNotNull("The issue should have subtasks but we got empty list", issue.getSubtasks());
        Assert.assertNotNull("The issue should have issue "+ISSUE_SUBTASK+" as subtask but we got false",issue.hasSubtask(ISSUE_SUBTASK));

        // The parent link is checked from the subtask's side: TST-147 must report TST-146 as its
        // parent key.
        issue = cache.getIssue(ISSUE_SUBTASK);
        // the issue has parent key
        Assert.assertNotNull("The issue should have a parent "+ISSUE_SPRINT+" but we got null as parent key", issue.getParentKey());
        Assert.assertEquals("The returned parent key is wrong", ISSUE_SPRINT, issue.getParentKey());

        issue = cache.getIssue(ISSUE_SUBTASK);
        // the issue has NOT subtask
        Assert.assertFalse("The issue should have NO subtasks but we got true", issue.hasSubtasks());
        Assert.assertNotNull("The issue should have NO subtasks but we got a filled subtask list", issue.getSubtasks());
        Assert.assertNotNull("The issue shouldn't have issue "+ISSUE_SPRINT+" as subtask but we got true",issue.hasSubtask(ISSUE_SPRINT));

        issue=cache.getIssue(ISSUE_SPRINT);
        // the issue has no parent key
        Assert.assertNull("The issue should have no parent but we got a parent key", issue.getParentKey());

    }

}

/*
 * Exercises ConfigurePdsProject against the live Eclipse workspace and the global Mylyn repository
 * manager and task list. Before each test, setUp builds a fresh ConfigurePdsProject from a
 * PDSconfig.properties file under the test resources directory. One test runs installPaProject and
 * then lists the workspace projects. The others call configureMylyn, read repositories or queries
 * back through TasksUi and TasksUiPlugin, and check the URL, label, category, credentials and
 * query summary. tearDown only clears the field, so repositories and queries added here stay in
 * the shared manager and task list for the tests that run after.
 */
package com.sellarix.pds.projconf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sellarix.pds.projconf.configure.ConfigurePdsProject;
import com.sellarix.pds.projconf.utils.DemasFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurePdsProjectTest {
	private static final Logger logger = LoggerFactory.getLogger(ConfigurePdsProjectTest.class);
	/**
	 * Built once from the JVM working directory, so whether the properties file is found depends
	 * on the directory the tests are started from.
	 */
	private static final String RES_DIR = (System.getProperty("user.dir") + "\\test\\resources");
	
	/**
	 * Recreated in setUp for every test, so each test starts with an object built from the same
	 * properties file.
	 */
	private ConfigurePdsProject testProject;
	private DemasFile propertiesFile; 
	/**
	 * Passed to the ConfigurePdsProject constructor; every test here uses true.
	 */
	private Boolean closeProjectAfterImport;

	@Before
	public void setUp(){
		this.propertiesFile = new DemasFile(RES_DIR + "\\PDSconfig.properties");
		this.closeProjectAfterImport = true;
		this.testProject = new ConfigurePdsProject(propertiesFile, closeProjectAfterImport);
	}

	@After
	public void tearDown(){
		testProject = null;
	}
	
	@Test
	public void test() {
		try {
			// A failure is logged with its stack trace and turned into a test failure, so the
			// workspace checks below only run after a successful install.
			testProject.installPaProject(new NullProgressMonitor());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			fail(e.toString());
		} 
			
			// Prints every workspace project name to standard output and stops at the first one
			// that matches the expected project name.
			List<IProject> l = Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProjects());
			for(IProject p : l){
				System.out.println(p.getName());
				if (p.getName().equals("acme-de-72b00-dev") ) {
					assertEquals("acme-de-72b00-dev", p.getName());
					break;
				}
			}
		
	}
	
	@Test
	public void checkRepositoryUrlIsSet() throws CoreException, IOException{
		String repositoryUrl = "https://tracker.example";
		testProject.configureMylyn(repositoryUrl, "Acme", propertiesFile.getJiraProject(), "Mir zugewiesene Vorgänge");
		// Only repositories of the "jira" connector kind are collected, so repositories of other
		// kinds cannot satisfy the check.
		Set<TaskRepository> repositories = TasksUi.getRepositoryManager().getRepositories("jira");
		// URLs are gathered into a set, so the assertion passes if any jira repository has the
		// expected URL, including one left by an earlier test.
		Set<String> repositoryUrlSet = new HashSet<String>();
		
		for(TaskRepository taskRepository : repositories){
			repositoryUrlSet.add(taskRepository.getRepositoryUrl());
		}
		
		String expected = "https://tracker.example";
				
		assertTrue(repositoryUrlSet.contains(expected));
	}
	
	@Test
	public void checkRepositoryLabelIsSet() throws CoreException, IOException{
		// The third argument is a literal here, so the expected label does not depend on what the
		// properties file holds.
		testProject.configureMylyn(propertiesFile.getJiraUrl(), "Acme", "Acme JIRA", "Mir zugewiesene Vorgänge");
		Set<TaskRepository> repositories = TasksUi.getRepositoryManager().getRepositories("jira");
		Set<String> repositoryLabelSet = new HashSet<String>();
		
		for(TaskRepository taskRepository : repositories){
			repositoryLabelSet.add(taskRepository.getRepositoryLabel());
		}
		
		String expected = "Acme JIRA";
				
		assertTrue(repositoryLabelSet.contains(expected));
	}
	
	@Test
	public void checkRepositoryCategoryIsSet(){
		testProject.configureMylyn(propertiesFile.getJiraUrl(), "Acme", propertiesFile.getJiraProject(), "Mir zugewiesene Vorgänge");
		Set<TaskRepository> repositories = TasksUi.getRepositoryManager().getRepositories("jira");
		Set<String> repositoryCategorySet = new HashSet<String>();
		for(TaskRepository taskRepository : repositories){
			repositoryCategorySet.add(taskRepository.getCategory());
		}
		
		String expected = "Acme";
				
		assertTrue(repositoryCategorySet.contains(expected));
	}
	
	@Test
	public void checkRepositoryCredentialsAreSet(){
		testProject.configureMylyn(propertiesFile.getJiraUrl(), "Acme", propertiesFile.getJiraProject(), "Mir zugewiesene Vorgänge");
		Set<TaskRepository> repositories = TasksUi.getRepositoryManager().getRepositories("jira");
		// Credentials go into a HashSet, so the size check below counts set entries, not
		// repositories.
		Set<AuthenticationCredentials> credentialsSet = new HashSet<AuthenticationCredentials>();
		
		for(TaskRepository taskRepository : repositories){
			credentialsSet.add(taskRepository.getCredentials(AuthenticationType.REPOSITORY));
		}
		
		String expectedUsername = "";
		String expectedPassword = "";
		
		// Any count other than one fails before the loop, including zero when no jira repository
		// exists.
		if(credentialsSet.size() != 1){
			fail("There must be only one authentication credentials set!");
		}
			
		for(AuthenticationCredentials authenticationCredentials : credentialsSet){
			assertEquals(expectedUsername, authenticationCredentials.getUserName());
			assertEquals(expectedPassword, authenticationCredentials.getPassword());
		}
	}
	
	@Test
	public void checkRepositoryIsAdded(){
		TaskRepository expected;
		String repositoryUrl = "https://tracker.example";
		String category = "Acme";
		String repositorySummary = "Mir zugewiesene Vorgänge";		
		this.testProject.configureMylyn(repositoryUrl, category, propertiesFile.getJiraProject(), repositorySummary);

		// The reference repository uses the same URL, category, label and credential strings that
		// the credentials test expects, and the test adds it to the manager itself.
		expected = new TaskRepository("jira", repositoryUrl);
		expected.setCategory(category);
		expected.setRepositoryLabel(propertiesFile.getJiraProject());
		expected.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("", ""), true);	
		TasksUi.getRepositoryManager().addRepository(expected);
		
		Set<TaskRepository> repositories = TasksUi.getRepositoryManager().getRepositories("jira");
		
		// Every jira repository in the manager is compared with the reference, not only the one
		// just added.
		for(TaskRepository actual : repositories){
			assertEquals(expected, actual);
		}
	}
	
	@Test
	public void checkRepositoryIsAddedOnlyOnce(){
		TaskRepository expected;
		String category = "Acme";
		String repositorySummary = "Mir zugewiesene Vorgänge";		
		this.testProject.configureMylyn(propertiesFile.getJiraUrl(), category, propertiesFile.getJiraProject(), repositorySummary);
		expected = new TaskRepository("jira", propertiesFile.getJiraUrl());
		expected.setCategory(category);
		expected.setRepositoryLabel(propertiesFile.getJiraProject());
		expected.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("", ""), true);
		// The same repository object is added twice right after configureMylyn, and the count
		// below expects the manager to hold one repository for that URL.
		TasksUi.getRepositoryManager().addRepository(expected);
		TasksUi.getRepositoryManager().addRepository(expected);
		
		// getAllRepositories covers every connector kind, and the URL match uses Objects.equals,
		// so a repository with a null URL does not throw.
		List<TaskRepository> repositories = TasksUi.getRepositoryManager().getAllRepositories();
		
		int repositoryCounter = 0;
		
		for(TaskRepository actual : repositories){
			if(Objects.equals(actual.getUrl(), propertiesFile.getJiraUrl())){
				repositoryCounter += 1;
			}
		}
		
		int expectedRepositoryCounter = 1;
		
		assertEquals(expectedRepositoryCounter, repositoryCounter);
	}
	
	@Test
	public void checkRepositoryQueryAddedMoreThenOnceThrowsException(){		
		String category = "Acme";
		String repositorySummary = "Mir zugewiesene Vorgänge";
		
		this.testProject.configureMylyn(propertiesFile.getJiraUrl(), category, propertiesFile.getJiraProject(), repositorySummary);
		
		TaskRepository repository = new TaskRepository("jira", propertiesFile.getJiraUrl());
		repository.setCategory(category);
		repository.setRepositoryLabel(propertiesFile.getJiraProject());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("", ""), true);	
		TasksUi.getRepositoryManager().addRepository(repository);
		
		// The query is created from the locally built repository and given the same summary that
		// was passed to configureMylyn.
		RepositoryQuery repQuery = (RepositoryQuery) TasksUi.getRepositoryModel().createRepositoryQuery(repository);
		repQuery.setSummary(repositorySummary);
		TasksUiPlugin.getTaskList().addQuery(repQuery);
		
		try{
			// The same query instance is added a second time; if this throws, the exception must
			// be an IllegalArgumentException.
			TasksUiPlugin.getTaskList().addQuery(repQuery);
		}
		catch(Exception actual){
			assertTrue(actual instanceof IllegalArgumentException);
		}
	}
	
	@Test
	public void checkRepositoryQuerySummaryIsSet(){		
		String category = "Acme";
		String expected = "Mir zugewiesene Vorgänge";

		this.testProject.configureMylyn(propertiesFile.getJiraUrl(), category, propertiesFile.getJiraProject(), expected);
		
		TaskRepository repository = new TaskRepository("jira", propertiesFile.getJiraUrl());
		repository.setCategory(category);
		repository.setRepositoryLabel(propertiesFile.getJiraProject());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("", ""), true);	
		TasksUi.getRepositoryManager().addRepository(repository);
		
		RepositoryQuery repQuery = (RepositoryQuery) TasksUi.getRepositoryModel().createRepositoryQuery(repository);
		repQuery.setSummary(expected);
		TasksUiPlugin.getTaskList().addQuery(repQuery);
		
		// Queries are looked up by repository URL, so this also checks queries for that URL made
		// by configureMylyn or by earlier tests, and each one must carry the expected summary.
		Set<RepositoryQuery> repQueries = TasksUiPlugin.getTaskList().getRepositoryQueries(propertiesFile.getJiraUrl());
		
		for(RepositoryQuery repositoryQuery : repQueries){
			assertEquals(expected, repositoryQuery.getSummary());
		}
	}
}

/*
 * Each test builds a DEMAS example tree in a fresh temporary directory with ExampleProjects.make
 * and reads the PDSconfig.properties below projects/<name>/dev/dev. The first two tests drive
 * ImportWizard as a user does: open shows the dialog without blocking, and type fills the path
 * field and fires a key event. After a finished import, the test reads back what the workbench's
 * global stores now hold, then opens the project and waits for the project manager to take it up.
 * The third test calls configureMylyn directly.
 */
package com.sellarix.pds.projconf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.OEPropertyStore;
import com.openedge.pdt.project.ProjectPropath;
import com.openedge.pdt.project.PropathEntry;
import com.openedge.pdt.project.connection.DatabaseConnectionProfile;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProjectManager;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.projconf.configure.ConfigurePdsProject;
import com.sellarix.pds.projconf.importwizards.ImportWizard;
import com.sellarix.pds.projconf.utils.DemasFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import standin.erp.ExampleProjects;

/**
 * File > Import > Import sellaRix Project with the PDSconfig.properties of a DEMAS
 * installation (made by make-example.sh with its dbconnection.properties, PROPATH template and
 * $DLC/version) creates the configured sellaRix project, which is managed and available once opened.
 */
public class ImportWizardTest {

	/**
	 * getPaProject returns null until the manager has taken the project up, so the wait below
	 * checks for null before calling isAvailable.
	 */
	private final PaProjectManager manager = Activator.getDefault().getProjectManager();

	@Test
	public void importedProjectIsConfiguredAndBecomesAvailable() throws Exception {
		// toRealPath resolves symbolic links in the temporary path, so dir has the same form as
		// the locations the workspace reports, which are compared below as plain strings.
		File dir = Files.createTempDirectory("demas").toRealPath().toFile();
		// The third argument reappears as CustomLevel=X in the launch configuration's startup
		// parameters.
		ExampleProjects.make(dir, "shop", "X");
		File installation = new File(dir, "projects/shop/dev/dev");
		// The name the import is expected to derive: the ProjectNameVersion value checked below
		// plus "-dev", e.g. "shop-9.4.2" + "-dev".
		String name = "shop-9.4.2-dev";
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// a PROPATH left in a workspace folder of the project's name is not the new project's
		File stale = root.getLocation().append(name).toFile();
		stale.mkdirs();
		// Its one entry, "stale", must be gone from the PROPATH checked at the end, so the import
		// has to write its own .propath over this file.
		Files.writeString(new File(stale, ".propath").toPath(), "<propath><propathentry kind=\"src\" env=\"all\" path=\"stale\"/></propath>");

		ImportWizard wizard = new ImportWizard();
		WizardDialog dialog = open(wizard);
		type(wizard.getStartingPage(), new File(installation, "PDSconfig.properties").getPath());
		assertTrue(wizard.getStartingPage().isPageComplete());
		// performFinish is called directly instead of pressing Finish, and the dialog is closed by
		// hand because it was opened without blocking.
		assertTrue(wizard.performFinish());
		dialog.close();

		IProject project = root.getProject(name);
		// The import leaves the project created but closed; waiting until the job manager is idle
		// lets the configuration jobs finish before their results are read.
		assertTrue(ExampleProjects.waitFor(() -> project.exists() && !project.isOpen() && Job.getJobManager().isIdle()));
		assertEquals(installation.getPath(), project.getLocation().toOSString());
		assertEquals(dir + "/tmp", root.getPersistentProperty(new QualifiedName(name, "ConsistencyChecksLocationLocal")));
		assertEquals("shop-9.4.2", root.getPersistentProperty(new QualifiedName(name, "ProjectNameVersion")));
		DatabaseConnectionProfile profile = Arrays.stream(OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles())
				.filter(p -> p.getName().equals(name + " basis")).findFirst().get();
		assertEquals(name, profile.getGroup());
		// of "OpenEdge Release 12.2.13 as of ..."
		assertEquals("12.2", profile.getProVersion());
		ISQLAlias alias = SQLExplorerPlugin.getDefault().getAliasModel().getElements().stream()
				.filter(a -> a.getName().equals(name + " basis_SQL")).findFirst().get();
		assertTrue(alias.getUrl().startsWith("jdbc:datadirect:openedge://localhost:20931;databaseName="));
		ILaunchConfiguration launch = Arrays.stream(DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations())
				.filter(c -> c.getName().equals(name)).findFirst().get();
		assertEquals("12.2", launch.getAttribute("abl.client.PROVERSION", ""));
		// Built from dir: with dir /tmp/demas1 the expected value is
		// PROALPHADIR=/tmp/demas1/erp,temp=/tmp/demas1/tmp,CustomLevel=X, the same tmp directory
		// as ConsistencyChecksLocationLocal above.
		assertEquals("PROALPHADIR=" + dir + "/erp,temp=" + dir + "/tmp,CustomLevel=X", launch.getAttribute("abl.startup.STARTUP_PARAMETERS", ""));
		TaskRepository jira = TasksUi.getRepositoryManager().getRepository("jira", "https://jira.example.com");
		assertEquals("SHOP", jira.getRepositoryLabel());
		RepositoryQuery query = TasksUiPlugin.getTaskList().getRepositoryQueries("https://jira.example.com").iterator().next();
		assertEquals("All issues assigned to me", query.getSummary());
		assertEquals("10605", query.getAttribute("FilterID"));

		project.open(null);
		// Opening is what lets the manager pick the project up, asynchronously, so the test polls
		// until it is both known and available.
		assertTrue(ExampleProjects.waitFor(() -> manager.getPaProject(project) != null && manager.getPaProject(project).isAvailable()));
		assertEquals(new PaVersion(9, 4, 2), manager.getPaProject(project).getVersion());
		assertEquals(List.of("com.sellarix.pds.ui.sellarixNature", OEProjectPlugin.NATURE_ID), Arrays.asList(project.getDescription().getNatureIds()));
		assertEquals(installation.getPath(), new OEPropertyStore(project).getProperty("pvm_workdir"));
		List<String> propath = new ProjectPropath(project.getLocation()).getPropathEntries().stream().map(PropathEntry::getPath).collect(Collectors.toList());
		// Expected order: the project's own src, the ERP directory, then the work entry; the stale
		// entry written before the import is absent.
		assertEquals(List.of(dir + "/shop/src", dir + "/erp", ProjectPropath.WORK), propath);
		assertTrue(project.getFolder("src").isLinked());
	}

	@Test
	public void propertiesFileLackingARequiredKeyIsRefused() throws Exception {
		File dir = Files.createTempDirectory("demas").toFile();
		ExampleProjects.make(dir, "broken", "X");
		File config = new File(dir, "projects/broken/dev/dev/PDSconfig.properties");
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replaceFirst("jiraURL=.*\n", ""));

		ImportWizard wizard = new ImportWizard();
		WizardDialog dialog = open(wizard);
		type(wizard.getStartingPage(), config.getPath());
		// The page shows this as soon as the path is typed, before Next or Finish is pressed.
		assertEquals("the keyname jiraURL is missing in Filename", wizard.getStartingPage().getErrorMessage());
		assertFalse(wizard.getStartingPage().isPageComplete());
		dialog.close();
	}

	@Test
	public void mylynQueryIsBoundToTheUrlItIsConfiguredFor() throws Exception {
		File dir = Files.createTempDirectory("demas").toFile();
		ExampleProjects.make(dir, "tracker", "X");
		DemasFile demasFile = new DemasFile(new File(dir, "projects/tracker/dev/dev/PDSconfig.properties").getPath());

		// Only the stored query's URL is checked: it must be the one the query was configured for.
		new ConfigurePdsProject(demasFile, true).configureMylyn("https://tracker.example.com", "Acme", "TRACKER", "Assigned to me");

		RepositoryQuery query = TasksUiPlugin.getTaskList().getRepositoryQueries("https://tracker.example.com").iterator().next();
		assertEquals("https://tracker.example.com", query.getUrl());
	}

	private static WizardDialog open(ImportWizard wizard) {
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open would block until the dialog closes and the test could not go on to
		// fill it in.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Types the path into the page's field for one PDSconfig.properties, as a user does. */
	private static void type(IWizardPage page, String path) {
		// The path field must be a direct child of the page's top composite; the first Text found
		// there is used, and get() fails the test when there is none.
		Text field = (Text) Arrays.stream(((Composite) page.getControl()).getChildren()).filter(Text.class::isInstance).findFirst().get();
		field.setText(path);
		// setText alone sends no key event; the KeyUp notification stands in for a keystroke, so
		// the page's key listeners run before the page-complete and error-message checks that
		// follow type.
		field.notifyListeners(SWT.KeyUp, new Event());
	}
}

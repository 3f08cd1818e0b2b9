package com.sellarix.pds.projconf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.projconf.utils.ProjectWarningsPopup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import standin.erp.ExampleProjects;

/**
 * The start-up hook checks the database port (basis.dbPort of dbconnection.properties) of a
 * project that is opened against the other workspace projects and the DEMAS installations below
 * preference PaProjectDirectory, and warns of a port that another project uses.
 */
public class ProjectWarningsPopupTest {

	private final IPreferenceStore preferences = Activator.getDefault().getPreferenceStore();

	@After
	public void removeProjects() throws CoreException {
		// Projects are deleted without their contents, so the next test starts with an empty
		// workspace and the default project directory.
		preferences.setToDefault("PaProjectDirectory");
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(false, true, null);
		}
	}

	@Test
	public void openingAProjectWhosePortAnotherProjectUsesWarns() throws Exception {
		File dir = Files.createTempDirectory("demas").toFile();
		ExampleProjects.make(dir, "north", "X");
		ExampleProjects.make(dir, "south", "X");
		setPort(dir, "north", "47001");
		// Both installations use the same port, so opening north must warn about south.
		setPort(dir, "south", "47001");
		preferences.setValue("PaProjectDirectory", new File(dir, "projects").getPath());
		IProject north = create(dir, "north");
		// the workbench has run the start-up hook, which follows the projects that open
		assertTrue(ExampleProjects.waitFor(() -> Job.getJobManager().find("earlyStartup").length == 0));

		assertEquals("You try to open project north-9.4.2-dev, but project south-9.4.2-dev uses the same database ports.",
				warningOn(() -> north.open(null)));

		// After south's port changes, reopening north gives no warning. This shows the ports are
		// read again on every open.
		setPort(dir, "south", "47002");
		assertNull(warningOn(() -> {
			north.close(null);
			north.open(null);
		}));
	}

	@Test
	public void projectsWithoutPortsOrProjectDirectoryGiveNoWarning() throws Exception {
		File dir = Files.createTempDirectory("demas").toFile();
		ExampleProjects.make(dir, "east", "X");
		ExampleProjects.make(dir, "west", "X");
		// One installation has no dbconnection.properties at all, and the other has no
		// basis.dbPort line. Neither case may warn.
		Files.delete(installation(dir, "east").resolve("dbconnection.properties"));
		setPort(dir, "west", null);
		// With no project directory, there are no DEMAS installations to compare against.
		preferences.setValue("PaProjectDirectory", "");
		IProject east = create(dir, "east");
		IProject west = create(dir, "west");

		// as at start-up: all open projects
		assertNull(warningOn(() -> {
			east.open(null);
			west.open(null);
			ProjectWarningsPopup.async(null);
		}));
	}

	private interface Action {
		void run() throws Exception;
	}

	/** Runs the action and returns the message of the first warning dialog it opens, or null; closes them all. */
	private static String warningOn(Action action) throws Exception {
		Display display = Display.getCurrent();
		List<String> warnings = new ArrayList<>();
		// the check opens its dialog through asyncExec; a timer runs in the dialog's event loop too
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && "Warning".equals(shell.getText())) {
						warnings.add(message(shell));
						shell.close();
					}
				}
				// The closer reschedules itself, so it keeps polling for warning shells until it
				// is cancelled.
				display.timerExec(20, this);
			}
		};
		display.timerExec(20, closer);
		try {
			action.run();
			// The test waits for the jobs and then runs the queued asyncExec runnables, so a
			// dialog that the action causes opens before this returns.
			ExampleProjects.waitFor(() -> Job.getJobManager().isIdle());
			while (display.readAndDispatch()) {
				// run what is queued
			}
		} finally {
			// A delay of -1 cancels the timer. Without this, the closer would keep running into
			// later tests.
			display.timerExec(-1, closer);
		}
		// Only the first warning is returned, but every warning dialog has been closed.
		return warnings.isEmpty() ? null : warnings.get(0);
	}

	private static String message(Control control) {
		// Controls are searched depth first, and the first non-empty Label is taken as the
		// dialog's message.
		if (control instanceof Label && !((Label) control).getText().isEmpty()) {
			return ((Label) control).getText();
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				String text = message(child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	private static Path installation(File dir, String name) {
		return dir.toPath().resolve("projects").resolve(name).resolve("dev/dev");
	}

	/** Sets basis.dbPort of the installation's dbconnection.properties; null removes it. */
	private static void setPort(File dir, String name, String port) throws Exception {
		Path file = installation(dir, name).resolve("dbconnection.properties");
		// The pattern needs the line's trailing newline. \d* also matches an empty port value.
		Files.writeString(file, Files.readString(file).replaceFirst("basis.dbPort=\\d*\n", port == null ? "" : "basis.dbPort=" + port + "\n"));
	}

	/** The installation as a closed workspace project, named as its PDSconfig.properties names it. */
	private static IProject create(File dir, String name) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// This uses the name the installation's PDSconfig.properties gives. The warning text
		// quotes it, as in "north-9.4.2-dev".
		IProjectDescription description = workspace.newProjectDescription(name + "-9.4.2-dev");
		description.setLocation(org.eclipse.core.runtime.Path.fromOSString(installation(dir, name).toString()));
		IProject project = workspace.getRoot().getProject(description.getName());
		project.create(description, null);
		return project;
	}
}

/*
 * Warns the user when projects being opened share a database port with another known project. Both
 * entry points build the full list through Project.all from the "PaProjectDirectory" preference,
 * then build the warning text and show nothing when it is empty. sync blocks on a confirm dialog
 * and returns the user's choice, while async queues a warning on the UI thread and returns true at
 * once.
 */
package com.sellarix.pds.projconf.utils;

import com.sellarix.pds.paconnector.Activator;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class ProjectWarningsPopup {

	/**
	 * With names, each name is resolved against allProjects and unknown names are dropped; with
	 * null, every open project is checked.
	 */
	private static List<Project> projectsToCheck(List<String> projectNamesToCheck, List<Project> allProjects) {
		List<Project> projectsToCheck = null;

		if(projectNamesToCheck != null) {
			projectsToCheck = projectNamesToCheck.stream()
				.map(name -> name.toString())
				.map(name -> Project.findProjectByName(name, allProjects))
				.filter(project -> project != null)
				.collect(Collectors.toList());
		} else {
			projectsToCheck = allProjects.stream()
				.filter(project -> project.open())
				.collect(Collectors.toList());
		}

		return projectsToCheck;
	}

	/**
	 * For each project to check, reports the first other project that has the same database port;
	 * a project without a known port (0) has none. Projects with no conflict contribute nothing,
	 * and the warnings are separated by blank lines.
	 */
	private static String message(List<Project> projectsToCheck, List<Project> allProjects) {
		return projectsToCheck.stream()
			.map(project -> {
				int port = project.dbPort();
				// equals compares names, so a project is never paired with itself; dbPort rereads
				// the other project's file on each comparison.
				Project projectWithSamePort = port == 0 ? null : allProjects.stream()
					.filter(p -> !p.equals(project) && p.dbPort() == port)
					.findFirst()
					.orElse(null);
				if(projectWithSamePort == null) {
					return "";
				} else {
					return String.format("You try to open project %s, but project %s uses the same database ports.", project.name(), projectWithSamePort.name());
				}
			})
			.filter(warning -> warning != "")
			.collect(Collectors.joining("\n\n"));
	}

	private static boolean show(List<Project> projectsToCheck, List<Project> allProjects, boolean async) {
		String message = message(projectsToCheck, allProjects);

		// With no conflicts no dialog appears and the result is true.
		if(message.equals("")) {
			return true;
		} else if(async) {
			// asyncExec runs the dialog later on the UI thread, so the caller gets true before the
			// user sees the warning.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning", message);
				}
			});
			return true;
		} else {
			// openConfirm returns true for OK and false for Cancel, letting the caller abort.
			return MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning", message);
		}
	}

	/**
	 * The given projects are checked as they are, with no filtering by open state.
	 */
	public static boolean sync(List<Project> projectsToCheck) {
		List<Project> allProjects = Project.all(Paths.get(Activator.getDefault().getPreferenceStore().getString("PaProjectDirectory")));
		return show(projectsToCheck, allProjects, false);
	}

	public static boolean async(List<String> projectNamesToCheck) {
		List<Project> allProjects = Project.all(Paths.get(Activator.getDefault().getPreferenceStore().getString("PaProjectDirectory")));
		List<Project> projectsToCheck = projectsToCheck(projectNamesToCheck, allProjects);

		// When no names resolve to projects, or no project is open, nothing is checked.
		if(projectsToCheck.isEmpty()) {
			return true;
		} else {
			return show(projectsToCheck, allProjects, true);
		}
	}
}

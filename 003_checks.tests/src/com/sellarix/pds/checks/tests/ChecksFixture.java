package com.sellarix.pds.checks.tests;

import static org.junit.Assert.assertTrue;

import com.sellarix.pds.checks.CheckTreeView;
import com.sellarix.pds.paconnector.Activator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;

import standin.erp.ExampleProjects;

/**
 * A sellaRix project on the stand-in ERP whose consistency check results (ConsistencyCheck.xml
 * beside this class) lie in a folder of their own, and the widgets of the checks views as a user
 * works them.
 */
final class ChecksFixture {

	static final String PROJECT = "checked";

	private static IProject project;
	private static File checksFolder;

	private ChecksFixture() {
	}

	/** The project, available in its ERP session, with its checks folder. */
	static synchronized IProject project() throws Exception {
		// Built once per test run and shared by every test class, hence the synchronized method.
		if (project == null) {
			// the workbench only logs what a listener throws; the tests want to see it
			Display.getCurrent().setRuntimeExceptionHandler(exception -> {
				throw exception;
			});
			project = ExampleProjects.create(PROJECT, "X");
			checksFolder = Files.createTempDirectory("checks").toFile();
			// Files.copy refuses an existing target, which a fresh temporary folder rules out.
			Files.copy(ChecksFixture.class.getResourceAsStream("ConsistencyCheck.xml"), new File(checksFolder, "ConsistencyCheck.xml").toPath());
			setChecksLocation(PROJECT, checksFolder);
			// The project manager takes up a new project some time after creation, and the tests
			// need it available.
			assertTrue(ExampleProjects.waitFor(() -> Activator.getDefault().getProjectManager().getPaProject(project) != null
					&& Activator.getDefault().getProjectManager().getPaProject(project).isAvailable()));
		}
		return project;
	}

	static File checksFolder() {
		return checksFolder;
	}

	/** What the import of a project records as the folder of its check results. */
	static void setChecksLocation(String projectName, File folder) throws CoreException {
		// Kept on the workspace root with the project name as qualifier, so each project name has
		// its own entry, even one with no project.
		ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(new QualifiedName(projectName, "ConsistencyChecksLocationLocal"), folder.getPath());
	}

	/** Opens the checks perspective with a new checks view, which lists the projects there are now. */
	static CheckTreeView openCheckTreeView() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.sellarix.pds.checks.sellaRixChecks",
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		IViewPart open = page.findView(CheckTreeView.ID);
		// The old view is hidden so a new one is built; a reused view would keep its earlier
		// project list.
		if (open != null) {
			page.hideView(open);
		}
		return (CheckTreeView) page.showView(CheckTreeView.ID);
	}

	static void select(Combo combo, String item) {
		// Combo.select sends no event, so the listener is called by hand. An unknown item gives
		// index -1, which select ignores.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	static void selectProject(CheckTreeView view, String name) {
		select(widgets(view, Combo.class).get(0), name);
	}

	/** The tree as the user sees it when all is expanded: checks, and sub-checks indented. */
	static List<String> treeLines(CheckTreeView view) {
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		// Expanding first creates the sub-check items, which the tree only builds when a check is
		// expanded.
		viewer.expandAll();
		List<String> lines = new ArrayList<>();
		for (TreeItem check : viewer.getTree().getItems()) {
			lines.add(check.getText());
			for (TreeItem subCheck : check.getItems()) {
				lines.add("  " + subCheck.getText());
			}
		}
		return lines;
	}

	/** Selects the sub-check in the tree of the active checks view. */
	static void selectSubCheck(CheckTreeView view, String subCheckId) {
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		viewer.expandAll();
		for (TreeItem check : viewer.getTree().getItems()) {
			for (TreeItem subCheck : check.getItems()) {
				// Items read "<id> (shown|all)", so matching the id with " (" does not hit a
				// longer id with the same start.
				if (subCheck.getText().startsWith(subCheckId + " (")) {
					// The view is activated first, so the selection is that of the active part.
					view.getSite().getPage().activate(view);
					viewer.setSelection(new StructuredSelection(subCheck.getData()));
					return;
				}
			}
		}
		throw new AssertionError("no sub-check " + subCheckId);
	}

	static <T> List<T> widgets(IWorkbenchPart part, Class<T> type) {
		// both views build their controls in a form
		Control form = ((Viewer) part.getSite().getSelectionProvider()).getControl();
		// Climbs until it finds a Form, and throws a NullPointerException if the control lies in
		// none.
		while (!(form instanceof Form)) {
			form = form.getParent();
		}
		List<T> found = new ArrayList<>();
		collect(form, type, found);
		return found;
	}

	/**
	 * Visits a widget before its children, in the order getChildren gives. The combo and button
	 * indices in the tests depend on this order.
	 */
	private static <T> void collect(Widget widget, Class<T> type, List<T> found) {
		if (type.isInstance(widget)) {
			found.add(type.cast(widget));
		}
		if (widget instanceof Composite) {
			for (Control child : ((Composite) widget).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/** Closes the dialog with this title when it opens (within 10 s) and keeps its message. */
	static AtomicReference<String> closeDialog(String title) {
		AtomicReference<String> message = new AtomicReference<>();
		Display display = Display.getCurrent();
		// The deadline is 10 s from now; after it the timer stops and the reference stays null.
		long end = System.currentTimeMillis() + 10_000;
		// Polls every 50 ms on the UI thread. Timers also run while a modal dialog's own event
		// loop spins, so the dialog can be closed.
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// isVisible skips a shell with this title that is not yet open or is already
					// hidden.
					if (title.equals(shell.getText()) && shell.isVisible()) {
						StringBuilder text = new StringBuilder();
						List<Label> labels = new ArrayList<>();
						collect(shell, Label.class, labels);
						// Label texts are joined without separators, in widget order.
						labels.forEach(label -> text.append(label.getText()));
						message.set(text.toString());
						shell.close();
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					// The anonymous Runnable reschedules itself through this, which a lambda could
					// not do.
					display.timerExec(50, this);
				}
			}
		});
		return message;
	}
}

package com.sellarix.pds.ui.tests;

import static org.junit.Assert.assertTrue;

import com.sellarix.pds.generator.ContentGenerator;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;

import standin.erp.ErpData;
import standin.erp.ExampleProjects;

/**
 * The UI plug-in as the user drives it: a sellaRix project on a fresh stand-in ERP, its resources
 * selected in the Project Explorer, the registered wizards and commands, and the dialogs they open.
 */
final class Ui {

	private Ui() {
	}

	/** A new available project on a fresh stand-in ERP, selected in the Project Explorer. */
	static IProject project(String name, String customLevel) throws Exception {
		IProject project = ExampleProjects.create(name, customLevel);
		// Waits until the project manager knows the project and its session is available. If
		// waitFor gives up, the assert fails here.
		assertTrue(ExampleProjects.waitFor(() -> paProject(project) != null && paProject(project).isAvailable()));
		select(project);
		return project;
	}

	static PaProject paProject(IProject project) {
		return Activator.getDefault().getProjectManager().getPaProject(project);
	}

	static ErpData erp(IProject project) {
		return new ErpData(ExampleProjects.erpFolder(project));
	}

	/**
	 * Shows the Project Explorer and selects the resource in it, because the commands act on the
	 * active selection.
	 */
	static void select(IResource resource) throws Exception {
		((ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(resource));
	}

	/** The registered wizard on the resource, in its open dialog. */
	static WizardDialog open(String wizardClass, IResource resource) throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The wizards are registered under the full name of their controller class.
		INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry().findWizard("com.sellarix.pds.ui.wizards.controller." + wizardClass)
				.createWizard();
		wizard.init(workbench, new StructuredSelection(resource));
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open would wait until the dialog closes, and the test could not drive it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Shows the main page with the program variant chosen. */
	static WizardMainPage mainPage(WizardDialog dialog, String variant) {
		WizardMainPage page = (WizardMainPage) dialog.getCurrentPage().getWizard().getPage("WizardMainPage");
		dialog.showPage(page);
		Combo variants = control((Composite) page.getControl(), Combo.class, combo -> true);
		// An unknown variant gives index -1. SWT ignores an index that is out of range, so nothing
		// gets selected.
		variants.select(Arrays.asList(variants.getItems()).indexOf(variant));
		// select sends no event, so the listeners are notified by hand, and they switch the page
		// to the variant.
		variants.notifyListeners(SWT.Selection, new Event());
		return page;
	}

	/** Types the short description, which only the repository's known objects come with. */
	static void describe(WizardMainPage page, String shortDescription) {
		control((Composite) page.getControl(), Text.class, text -> "Short Description".equals(text.getToolTipText())).setText(shortDescription);
	}

	/** Finishes as the Finish button does and waits until the files are written. */
	static void finish(WizardDialog dialog) throws Exception {
		assertTrue(dialog.getCurrentPage().getWizard().canFinish());
		assertTrue(dialog.getCurrentPage().getWizard().performFinish());
		dialog.close();
		// performFinish only schedules the generator job; joining waits until the files are
		// written.
		Job.getJobManager().join(ContentGenerator.JOB_FAMILY, null);
	}

	/** The first control of the type below the root that passes the test, else null. */
	static <T extends Control> T control(Composite root, Class<T> type, Predicate<T> test) {
		// Depth-first: each child is tested before its own descendants.
		for (Control child : root.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? control((Composite) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the button (or check box, which then is checked) with the label. */
	static void click(Composite root, String label) {
		// Mnemonic ampersands are removed before comparing with the label. If no button has the
		// label, the result is null and the next line throws.
		Button button = control(root, Button.class, candidate -> candidate.getText().replace("&", "").equals(label));
		// A check box is set to checked before the event, so its listeners see it checked. A push
		// button only gets the event.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(true);
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	static Object execute(String commandId) throws Exception {
		return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
	}

	/**
	 * Hands the dialogs of the type that open from now on to the actions, one each, while the
	 * caller blocks in them; gives up after 20 s.
	 */
	@SafeVarargs
	static <T extends Dialog> void onDialogs(Class<T> type, Consumer<T>... actions) {
		Deque<Consumer<T>> pending = new ArrayDeque<>(Arrays.asList(actions));
		Display display = Display.getCurrent();
		// Shells that are open already are never handed to an action, so only dialogs opened after
		// this call count.
		List<Shell> open = Arrays.asList(display.getShells());
		long end = System.currentTimeMillis() + 20_000;
		// Polls every 50 ms on the UI thread. The timer runs inside the event loop of the dialog
		// the caller waits in.
		display.timerExec(50, new Runnable() {
			private T handled;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// handled keeps a dialog that is still open from getting a second action.
					if (type.isInstance(shell.getData()) && shell.getData() != handled && shell.isVisible() && !open.contains(shell)) {
						handled = type.cast(shell.getData());
						// The actions are used once each, in the order given.
						pending.poll().accept(handled);
						break;
					}
				}
				// Stops after the last action or 20 s after the call (end is now plus 20000 ms).
				// Actions still pending then are dropped.
				if (!pending.isEmpty() && System.currentTimeMillis() < end) {
					display.timerExec(50, this);
				}
			}
		});
	}

	/** A dialog action: click the button with the label. */
	static Consumer<MessageDialog> press(String label) {
		return dialog -> click(dialog.getShell(), label);
	}

	static String read(IFile file) throws Exception {
		// Reads the file from disk as UTF-8, not through the workspace.
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
	}
}

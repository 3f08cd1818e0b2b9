package com.sellarix.pds.gitutils.tests;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.egit.ui.internal.repository.RepositoriesViewContentProvider;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

import standin.erp.ExampleProjects;

/**
 * The workbench as a user works it for the git tools: the Git Repositories view with a repository
 * selected, the commands of its context menu, and the dialogs they open (a dialog blocks the
 * command, so what is done in it is registered beforehand and done when it shows).
 */
public final class GitUi {

    private static final String COMMANDS = "com.sellarix.pds.gitutils.";

    /**
     * Only the first failure since reset() is kept. check() throws it.
     */
    private static Throwable failure;

    private GitUi() {
    }

    /** Lists the repository in the Git Repositories view (its only one) and selects it there. */
    public static RepositoryTreeNode<?> select(File workTree) throws Exception {
        // Replaces the view's list of git directories with this one, so the view shows exactly one
        // repository.
        InstanceScope.INSTANCE.getNode(RepositoriesViewContentProvider.PREFERENCE_NODE).put(RepositoriesViewContentProvider.GIT_DIRECTORIES, workTree.getPath());
        IWorkbenchPage page = window().getActivePage();
        IViewPart view = page.showView(RepositoriesView.VIEW_ID);
        TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
        assertTrue(waitFor(() -> viewer.getTree().getItemCount() == 1
                && ((RepositoryTreeNode<?>) viewer.getTree().getItem(0).getData()).getPath().toFile().equals(workTree)));
        RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) viewer.getTree().getItem(0).getData();
        // The view is made the active part, so the command runs against its selection.
        page.activate(view);
        // Clearing first makes the selection change even when the node was already selected.
        viewer.setSelection(StructuredSelection.EMPTY);
        viewer.setSelection(new StructuredSelection(node));
        return node;
    }

    /** Before a test: nothing went wrong yet, and what an event handler throws is a failure. */
    public static void reset() {
        failure = null;
        // Without this handler, an exception in a listener would not reach check().
        Display.getCurrent().setRuntimeExceptionHandler(GitUi::fail);
    }

    /** After a test: the Git Repositories view lists no repository. */
    public static void clear() {
        InstanceScope.INSTANCE.getNode(RepositoriesViewContentProvider.PREFERENCE_NODE).remove(RepositoriesViewContentProvider.GIT_DIRECTORIES);
    }

    /** The texts of the dialog's labels (its message). */
    public static String labels(Shell shell) {
        StringBuilder text = new StringBuilder();
        // The texts are joined with no separator, in the order that widgets() finds the labels.
        widgets(shell, Label.class).forEach(label -> text.append(label.getText()));
        return text.toString();
    }

    /** Runs the command of the context menu as a click on it does (refused when it is disabled). */
    public static void execute(String command) throws Exception {
        AtomicBoolean ended = new AtomicBoolean();
        // a dialog that no test step closes would block the command for good
        Display.getCurrent().timerExec(60_000, () -> {
            if (!ended.get()) {
                fail(new AssertionError("command " + command + " did not end"));
            }
        });
        try {
            window().getService(IHandlerService.class).executeCommand(COMMANDS + command, null);
        } finally {
            ended.set(true);
        }
    }

    public static boolean isEnabled(String command) {
        Command found = window().getService(ICommandService.class).getCommand(COMMANDS + command);
        return found.isEnabled();
    }

    /**
     * Does the action with what the supplier finds as soon as it finds something (also while a
     * dialog is open), within 30 s; if nothing comes, or the action fails, the dialogs are closed
     * and check() reports it.
     */
    public static <T> void when(String what, Supplier<T> find, Consumer<T> action) {
        Display display = Display.getCurrent();
        // The 30 s limit applies only while nothing is found. Once something is found, the step
        // waits one more tick.
        long end = System.currentTimeMillis() + 30_000;
        display.timerExec(50, new Runnable() {
            // found on two ticks in a row: the code that opened the dialog has done its work on it
            private T seen;

            @Override
            public void run() {
                try {
                    T found = find.get();
                    // The same shell has to be found on two ticks 50 ms apart before the action
                    // runs on it.
                    if (found != null && found == seen) {
                        action.accept(found);
                    } else if (found != null) {
                        // A different shell from the last tick restarts the count.
                        seen = found;
                        display.timerExec(50, this);
                    } else if (System.currentTimeMillis() < end) {
                        display.timerExec(50, this);
                    } else {
                        fail(new AssertionError("did not happen: " + what));
                    }
                } catch (Throwable e) {
                    // A failing action is recorded and the dialogs are closed, so a blocked
                    // command or wait returns.
                    fail(new AssertionError("failed: " + what, e));
                }
            }
        });
    }

    /** The open dialog (its shell) that holds a window of the type. */
    public static Supplier<Shell> dialog(Class<? extends Window> type) {
        return shell(shell -> type.isInstance(shell.getData()));
    }

    /** The open wizard dialog (its shell) that shows a page of the type. */
    public static Supplier<Shell> wizardPage(Class<? extends IWizardPage> type) {
        return shell(shell -> shell.getData() instanceof WizardDialog
                && type.isInstance(((WizardDialog) shell.getData()).getCurrentPage()));
    }

    public static Supplier<Shell> titled(String title) {
        // A prefix match, so a title that goes on after the given text still matches.
        return shell(shell -> shell.getText().startsWith(title));
    }

    private static Supplier<Shell> shell(Predicate<Shell> match) {
        return () -> {
            for (Shell shell : Display.getCurrent().getShells()) {
                // The first visible, undisposed shell in the display's order is taken.
                if (!shell.isDisposed() && shell.isVisible() && match.test(shell)) {
                    return shell;
                }
            }
            return null;
        };
    }

    /** Throws what went wrong in a dialog or event handler since the last command. */
    public static void check() throws Throwable {
        if (failure != null) {
            throw failure;
        }
    }

    private static void fail(Throwable e) {
        // Later failures are dropped, so check() reports the first cause.
        if (failure == null) {
            failure = e;
        }
        for (Shell shell : Display.getCurrent().getShells()) {
            // Every shell but the main window is closed, so whatever a dialog blocks can return.
            if (!shell.isDisposed() && shell != window().getShell()) {
                shell.close();
            }
        }
    }

    /** Waits up to 20 s; a dialog that no step closes and that blocks the wait fails the test. */
    /** Waits for the condition (see waitFor), reports what went wrong meanwhile, then asserts the condition came true. */
    public static void awaitChecked(BooleanSupplier condition) throws Throwable {
        boolean met = waitFor(condition);
        check();
        assertTrue(met);
    }

    /**
     * If the wait has not ended after 25 s, a dialog is taken to block it. The timer can only fire
     * while events are dispatched during the wait.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        AtomicBoolean waiting = new AtomicBoolean(true);
        Display.getCurrent().timerExec(25_000, () -> {
            if (waiting.get()) {
                fail(new AssertionError("a dialog blocked the wait"));
            }
        });
        try {
            return ExampleProjects.waitFor(condition);
        } finally {
            waiting.set(false);
        }
    }

    /**
     * Depth first, the widget itself before its children, so get(0) is the first in that order.
     */
    public static <T> List<T> widgets(Widget widget, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(widget)) {
            found.add(type.cast(widget));
        }
        if (widget instanceof Composite) {
            for (Control child : ((Composite) widget).getChildren()) {
                found.addAll(widgets(child, type));
            }
        }
        return found;
    }

    /** The group with this text. */
    public static Group group(Widget widget, String text) {
        return widgets(widget, Group.class).stream().filter(group -> group.getText().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no group " + text));
    }

    /** The button with this text (mnemonics left out). */
    public static Button button(Widget widget, String text) {
        // "&Finish" matches "Finish".
        return widgets(widget, Button.class).stream().filter(button -> button.getText().replace("&", "").equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    /** Clicks the button (a check box changes its state); it has to be enabled. */
    public static void press(Button button) {
        assertTrue(button.getText() + " is disabled", button.isEnabled());
        // A click flips a check box before its listeners run. A push button keeps its state.
        if ((button.getStyle() & SWT.CHECK) != 0) {
            button.setSelection(!button.getSelection());
        }
        // The event carries only default fields, so listeners see no position or modifier keys.
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** The user leaves the control (after typing into it). */
    public static void leave(Control control) {
        control.notifyListeners(SWT.FocusOut, new Event());
    }

    private static IWorkbenchWindow window() {
        // The first workbench window is taken as the one the tests use.
        return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
    }
}

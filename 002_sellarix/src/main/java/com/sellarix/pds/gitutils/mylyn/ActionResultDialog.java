/*
 * Shows the outcome of a series of checkout actions in a modal dialog with a close button. The
 * constructor derives an overall status from the results, which starts as OK and becomes WARNING
 * if any result is not OK. configureShell uses that status for the title and createDialogArea uses
 * it for a colored status field. A two-column tree lists each ActionResult as a parent row and its
 * log lines as child rows. The inner content and label providers give the rows their text, and log
 * lines are shortened to their message part.
 */
package com.sellarix.pds.gitutils.mylyn;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionResultDialog extends Dialog {
    private final Logger logger = LoggerFactory.getLogger(ActionResultDialog.class);

    /**
     * These are the top-level tree rows, and the same list serves as the viewer's input.
     */
    private final List<ActionResult> results;
    /**
     * The constructor fills this before the shell and dialog area are built, since both of them
     * read it.
     */
    private String status = "OK";

    /**
     * Builds a status row with a label and a read-only colored text field, followed by a group
     * that holds the results tree.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite main = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().applyTo(main);
        GridDataFactory.fillDefaults().indent(0, 0).grab(true, true).applyTo(main);

        main.setLayout(new GridLayout(1, false));

        Composite composite = new Composite(main, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        composite.setLayout(new GridLayout(2, false));

        Label lblNewLabel = new Label(composite, SWT.NONE);
        lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblNewLabel.setText("Result Status:");

        Text text = new Text(composite, SWT.READ_ONLY);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        text.setText(this.status);
        text.setFont(JFaceResources.getFont("Courier New"));
        // Green marks an all-OK run and red marks anything else, which here can only be WARNING.
        if (this.status.equalsIgnoreCase("OK")) {
            text.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
        } else {
            text.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
        }

        Group grpPerformedActions = new Group(main, SWT.NONE);
        grpPerformedActions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        grpPerformedActions.setText("Performed Actions");

        final TreeViewer succViewer = new TreeViewer(grpPerformedActions);
        Tree succTree = succViewer.getTree();
        // The group has no layout manager, so the tree is placed with explicit bounds.
        succTree.setBounds(5, 20, 460, 250);
        fillTreeView(succViewer, this.results);

        return main;
    }

    /**
     * Each result's status is compared case-insensitively, so "ok" counts as OK. An empty list
     * leaves the status OK.
     */
    public ActionResultDialog(Shell parentShell, List<ActionResult> results) {
        super(parentShell);
        this.results = results;

        for (ActionResult result : results) {
            if (!result.getStatus().equalsIgnoreCase("OK")) {
                this.status = "WARNING";
            }
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The only button is a Close label bound to OK_ID, which closes the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Checkout Result: " + this.status);
    }

    /**
     * Adds a 75-pixel Status column and a 600-pixel Action column, each with a styled label
     * provider. The content provider must be set before setInput, because the viewer asks it for
     * rows when input is assigned.
     */
    private void fillTreeView(TreeViewer treeViewer, final List<ActionResult> results) {
        // status
        TreeViewerColumn treeViewerColumnStatus = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn trclmnNewColumnStatus = treeViewerColumnStatus.getColumn();
        trclmnNewColumnStatus.setWidth(75);
        trclmnNewColumnStatus.setText("Status");
        treeViewerColumnStatus
                .setLabelProvider(new DelegatingStyledCellLabelProvider(new StatusLabelProvider()));

        // action
        TreeViewerColumn treeViewerColumnAction = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn trclmnNewColumnAction = treeViewerColumnAction.getColumn();
        trclmnNewColumnAction.setWidth(600);
        trclmnNewColumnAction.setText("Action");
        trclmnNewColumnAction.setAlignment(SWT.LEFT);
        treeViewerColumnAction
                .setLabelProvider(new DelegatingStyledCellLabelProvider(new ActionLabelProvider()));

        treeViewer.setContentProvider(new ResultProvider());
        treeViewer.setInput(results);

        treeViewer.getTree().setHeaderVisible(true);
        treeViewer.getTree().setLinesVisible(true);
    }

    // Provides the data.
    public class ResultProvider implements ITreeContentProvider {

        /**
         * A single shared empty array is returned for any unrecognized input or element.
         */
        private final Object[] emptyArray = new Object[] {};

        @Override
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public Object[] getElements(Object inputElement) {
            // Any List input becomes the root rows, and any other input yields an empty tree.
            if (inputElement instanceof List<?>) {
                return ((List<?>) inputElement).toArray();
            }
            return emptyArray;
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof ActionResult) {
                ActionResult result = (ActionResult) parentElement;
                // The log entries become child rows, and the label providers expect these to be
                // Strings.
                return result.getLog().toArray();
            }
            return emptyArray;
        }

        @Override
        public Object getParent(Object element) {
            // Parents are not tracked, so null is returned for every element.
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            if (element instanceof ActionResult) {
                ActionResult result = (ActionResult) element;
                // This agrees with getChildren, so only results with a non-empty log show an
                // expand arrow.
                return !result.getLog().isEmpty();
            }
            return false;
        }
    }

    // Provides the text for the status column.
    class StatusLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
        public StyledString getStyledText(Object element) {
            if (element instanceof ActionResult) {
                ActionResult result = (ActionResult) element;
                return new StyledString(result.getStatus());
            } else if (element instanceof String) {
                return new StyledString("LOG");
            }
            // Elements that are neither a result nor a String get no text.
            return null;
        }
    }

    // Provides the text for the action column, shortening log lines to their message.
    class ActionLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
        public StyledString getStyledText(Object element) {
            if (element instanceof ActionResult) {
                ActionResult result = (ActionResult) element;
                return new StyledString(result.getAction());
            } else if (element instanceof String) {
                return new StyledString(getShortLog((String) element));
            }
            return null;
        }

        private String getShortLog(String logLine) {
            // The groups are a digits-and-dashes date, a time, comma milliseconds, a level, a
            // bracketed name and the rest of the line. For example, "1-2 3:4,5 INFO [x] done"
            // yields "done".
            Pattern p = Pattern
                    .compile("([\\d-]+) ([\\d:]+)([,\\d]+) (DEBUG|WARNING|ERROR|INFO) \\[(.*?)\\] (.*)");
            Matcher m = p.matcher(logLine);

            // find() lets the pattern start anywhere in the line. A line that does not match is
            // shown unchanged.
            if (m.find()) {
                return m.group(6);
            }
            return logLine;
        }
    }
}

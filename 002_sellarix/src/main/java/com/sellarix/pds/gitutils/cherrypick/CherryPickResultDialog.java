/*
 * Displays the outcome of a cherry pick (status, picked commits and still-open commits) and, when
 * the single Close button is pressed, optionally starts a push of the current branch followed by a
 * database and binary reconcile. The constructor takes the result and keeps its two commit lists,
 * createDialogArea turns them into two flat commit tables, and the push checkbox and reconcile
 * combo record the user's choices in btnPush and currentAction. okPressed reads those choices, but
 * only acts on them when the status is OK. Each table cell text comes from one of the nested label
 * providers, all fed RevCommit rows by CommitProvider.
 */
package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.gitutils.external.DbAndBinaryOperation;
import com.sellarix.pds.gitutils.mylyn.CheckoutAction;
import com.sellarix.pds.gitutils.mylyn.ReconcileActionSettings;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.model.PaCherryPickResult;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.egit.core.internal.util.ProjectUtil;
import org.eclipse.egit.ui.internal.push.PushBranchWizard;
import org.eclipse.egit.ui.internal.push.PushWizardDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jgit.api.CherryPickResult.CherryPickStatus;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CherryPickResultDialog extends Dialog {

	private final Logger logger = LoggerFactory.getLogger(CherryPickResultDialog.class);
	/**
	 * The result given by the caller; its status picks the hint text, the text color and the shell
	 * title, and it gates the push in okPressed.
	 */
	private final PaCherryPickResult result;

	private final List<RevCommit> successfulPicks;
	private final List<RevCommit> openPicks;
	private Button btnPush;
	private Label lblHint;
	/**
	 * Starts as NONE; the combo preselection and later combo selections change it.
	 */
	private CheckoutAction currentAction = CheckoutAction.NONE;
	/**
	 * The progress monitor handed in by the caller; performReconcileJob reports the reconcile work
	 * through it.
	 */
	private IProgressMonitor monitor;

	protected Control createDialogArea(Composite parent) {
		final Composite main = new Composite(parent, 0);
		GridLayoutFactory.swtDefaults().applyTo(main);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, true).applyTo(main);

		// Replaces the layout set through GridLayoutFactory above with a plain one-column grid, so
		// every section below stacks vertically.
		main.setLayout(new GridLayout(1, false));

		final Composite composite = new Composite(main, 0);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		composite.setLayout(new GridLayout(2, false));

		Label lblNewLabel = new Label(composite, 0);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Result Status:");

		final Text text = new Text(composite, SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		text.setText(result.getStatus().toString());
		text.setFont(JFaceResources.getFont("Courier New"));

		Group grpPerformedcommits = new Group(main, SWT.NONE);
		grpPerformedcommits.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpPerformedcommits.setText("Performed Commits");

		// The Group has no layout of its own, so the tree is placed by the absolute bounds set on
		// the next lines rather than sized by a layout.
		TreeViewer succViewer = new TreeViewer(grpPerformedcommits);
		Tree succTree = succViewer.getTree();
		succTree.setBounds(0, 22, 460, 130);
		succViewer.setAutoExpandLevel(2);
		fillTreeView(succViewer, successfulPicks);

		Group grpOpenCommits = new Group(main, SWT.NONE);
		grpOpenCommits.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpOpenCommits.setText("Open Commits");

		TreeViewer openViewer = new TreeViewer(grpOpenCommits);
		Tree openTree = openViewer.getTree();
		openTree.setBounds(10, 22, 460, 90);
		openViewer.setAutoExpandLevel(2);
		fillTreeView(openViewer, openPicks);

		btnPush = new Button(main, SWT.CHECK);
		btnPush.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Unchecking the box shows a reminder to push manually, and checking it clears the hint;
		// both replace any status hint set further down. The relayout lets the label resize to its
		// new text.
		btnPush.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				if (btnPush.getSelection() != true) {
					lblHint.setText(
							"Hint: Dont't forget to push your picked branch to the remote Repository!");
				} else {
					lblHint.setText("");
				}
				main.layout(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		btnPush.setText("Push automatically to server");
		// In SWT a programmatic setSelection sends no selection event, so this does not run the
		// listener. lblHint, which is only created below, is therefore never touched before it
		// exists, and the hint starts empty unless a status branch fills it.
		btnPush.setSelection(true);

		Group grpCheckoutSettings = new Group(main, SWT.NONE);
		grpCheckoutSettings.setText("Reconcile settings");
		grpCheckoutSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpCheckoutSettings.setLayout(new GridLayout(1, false));

		Combo cmbCheckoutAction = new Combo(grpCheckoutSettings, SWT.CHECK);
		cmbCheckoutAction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Each user selection maps the combo's current text back to an action through
		// CheckoutAction.getAction. okPressed later reads the value this leaves in currentAction.
		cmbCheckoutAction.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent selectedItem) {
				currentAction = null;
				if (selectedItem != null) {
					currentAction = CheckoutAction
							.getAction(((Combo) selectedItem.getSource()).getText());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		cmbCheckoutAction.setBounds(76, 22, 300, 16);

		String[] checkoutActions = CheckoutAction.getActions();
		cmbCheckoutAction.setItems(checkoutActions);
		// preselect the LOAD_XML action
		int selectionIndex = determineSelectionIndex(checkoutActions, CheckoutAction.LOAD_XML.getValue());
		cmbCheckoutAction.select(selectionIndex);
		if (selectionIndex < checkoutActions.length) {
			currentAction = CheckoutAction.LOAD_XML;
		}

		lblHint = new Label(main, 0);
		lblHint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Only FAILED, OK and CONFLICTING get a color. FAILED and CONFLICTING also get a hint, and
		// any other status keeps the default color and no hint.
		if (result.getStatus() == CherryPickStatus.FAILED) {
			lblHint.setText("Something wicked happended!\n"
					+ "The cherrypick terribly failed :-/\n"
					+ "Go to history view to reset your branch.");
			text.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		}
		if (result.getStatus() == CherryPickStatus.OK) {
			text.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		}

		if (result.getStatus() == CherryPickStatus.CONFLICTING) {
			lblHint.setText("There is a conflict in your pick.\n"
					+ "Please resolve the conflict in Git Staging view,\n"
					+ "commit your change and resume the cherrypick!");
			text.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		}

		return main;
	}

	/**
	 * Returns the position of the first entry equal to searchValue, or the array length when none
	 * matches. For example, with items a, b, c, searching for b stops the loop at 1; searching for
	 * d runs through all three items and returns 3.
	 */
	private int determineSelectionIndex(String[] checkoutActions, String searchValue) {
		int selectionIndex = 0;
		for (String action : checkoutActions) {
			if (action.equals(searchValue))
				break;
			selectionIndex++;
		}
		return selectionIndex;
	}

	/**
	 * Both commit lists are read once here, so the tables show the result as it was when the
	 * dialog was built.
	 */
	protected CherryPickResultDialog(Shell parentShell, IProgressMonitor monitor,
			PaCherryPickResult cpResult) {
		super(parentShell);
		this.monitor = monitor;
		this.result = cpResult;
		this.successfulPicks = cpResult.getSuccessfulPicks();
		this.openPicks = cpResult.getOpenPicks();
	}

	@Override
	protected void okPressed() {
		CherryPickStatus status = this.result.getStatus();
		if (status == CherryPickStatus.OK)

			if (this.btnPush.getSelection()) {
				try {
					Repository repository = PaGit.getInstance().getGit().getRepository();
					PushBranchWizard wizard = null;
					Ref ref = null;

					String fullBranch = repository.getFullBranch();
					// A branch under refs/heads is passed to the wizard as a Ref. Anything else,
					// such as a detached HEAD whose getFullBranch gives a commit id, is resolved
					// to an ObjectId and pushed by id instead.
					if (fullBranch != null && fullBranch.startsWith(Constants.R_HEADS)) {
						ref = repository.exactRef(fullBranch);
					}
					if (ref != null) {
						wizard = new PushBranchWizard(repository, ref);
					} else {
						ObjectId id = repository.resolve(repository.getFullBranch());
						wizard = new PushBranchWizard(repository, id);
					}

					new PushWizardDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard).open();
					// The reconcile runs after the push wizard's open call returns, and only when
					// an action other than NONE is selected.
					if (currentAction != CheckoutAction.NONE) {
						performReconcileJob(repository, currentAction, this.monitor);
					}
				} catch (IOException ex) {
					PlatformUI.getWorkbench().getDisplay()
							.asyncExec(() -> MessageDialog.openError(
									PlatformUI.getWorkbench().getDisplay().getActiveShell(),
									ex.getMessage(), ex.getLocalizedMessage()));
				}

			}

		super.okPressed();
	}

	/**
	 * Works on every workspace project that ProjectUtil maps to the repository. For FULL_RECONCILE
	 * those projects are closed before the database and binary operation and reopened after it, so
	 * the operation runs while they are closed; other actions run the operation with the projects
	 * left open. All steps report through one SubMonitor of 10 units taken from the caller's
	 * monitor.
	 */
	private void performReconcileJob(Repository repository, CheckoutAction checkoutAction,
			IProgressMonitor monitor) {
		IProject[] projects = ProjectUtil.getProjects(repository);
		ArrayList<IProject> affectedProjects = new ArrayList<IProject>(Arrays.asList(projects));

		SubMonitor subMonitorArtifacts = SubMonitor.convert(monitor,
				"database reconcile and artifact update", 10);

		if (checkoutAction.equals(CheckoutAction.FULL_RECONCILE)) {
			Activator.getDefault().getProjectManager().closeProjects(affectedProjects,
					subMonitorArtifacts);
		}
		executeDbBinaryOperation(repository, checkoutAction, subMonitorArtifacts);
		if (checkoutAction.equals(CheckoutAction.FULL_RECONCILE)) {
			Activator.getDefault().getProjectManager().openProjects(affectedProjects,
					subMonitorArtifacts);
		}
	}

	/**
	 * Wraps the chosen action in ReconcileActionSettings and runs DbAndBinaryOperation on the
	 * caller's thread, using the monitor that was passed in.
	 */
	public void executeDbBinaryOperation(Repository repository, CheckoutAction checkoutAction,
			SubMonitor subMonitorArtifacts) {
		DbAndBinaryOperation updateDbBinaryOp = new DbAndBinaryOperation(repository,
				new ReconcileActionSettings(checkoutAction));
		updateDbBinaryOp.setProgressMonitor(subMonitorArtifacts);
		updateDbBinaryOp.execute();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// A single default button with id 0 (OK_ID) and a Close label, so closing through it
		// always goes through okPressed.
		createButton(parent, 0, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The title includes the result status, for example "CherryPick Result: OK".
		newShell.setText(new StringBuilder().append("CherryPick Result: ")
				.append(result.getStatus()).toString());
	}

	/**
	 * Builds four columns (id, message, author, date), each backed by its own styled label
	 * provider. The content provider is set before setInput because a JFace viewer needs one
	 * before it accepts input.
	 */
	private void fillTreeView(TreeViewer treeViewer, List<RevCommit> commits) {
		TreeViewerColumn treeViewerColumn_2 = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnNewColumn_2 = treeViewerColumn_2.getColumn();
		trclmnNewColumn_2.setWidth(80);
		trclmnNewColumn_2.setText("CommitID");
		treeViewerColumn_2.setLabelProvider(
				new DelegatingStyledCellLabelProvider(new NameLabelProvider()));

		TreeViewerColumn treeViewerColumn_1 = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnNewColumn_1 = treeViewerColumn_1.getColumn();
		trclmnNewColumn_1.setWidth(200);
		trclmnNewColumn_1.setText("Message");
		trclmnNewColumn_1.setAlignment(SWT.LEFT);
		treeViewerColumn_1.setLabelProvider(
				new DelegatingStyledCellLabelProvider(new MessageLabelProvider()));

		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnNewColumn = treeViewerColumn.getColumn();
		trclmnNewColumn.setWidth(100);
		trclmnNewColumn.setText("Author");
		trclmnNewColumn.setAlignment(SWT.LEFT);
		treeViewerColumn.setLabelProvider(
				new DelegatingStyledCellLabelProvider(new AuthorLabelProvider()));

		TreeViewerColumn dateColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnDateColumn = dateColumn.getColumn();
		trclmnDateColumn.setWidth(70);
		trclmnDateColumn.setText("Date");
		trclmnDateColumn.setAlignment(SWT.LEFT);
		dateColumn.setLabelProvider(
				new DelegatingStyledCellLabelProvider(new DateLabelProvider()));

		treeViewer.setContentProvider(new CommitProvider());

		treeViewer.setInput(commits);
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);

	}

	/**
	 * Treats the input as a flat list: a List input becomes the top-level rows, any other input
	 * gives no rows, and no row has children, so the auto-expand level set on the viewers has
	 * nothing to expand.
	 */
	public class CommitProvider implements ITreeContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}
			return new Object[0];
		}

		public Object[] getChildren(Object parentElement) {
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}

	}

	class NameLabelProvider extends LabelProvider implements IStyledLabelProvider {

		public StyledString getStyledText(Object element) {
			if (element instanceof RevCommit) {
				RevCommit commit = (RevCommit) element;
				// Shows the first eight hex characters of the commit id as a short id; getName
				// gives the full 40-character hex name of a SHA-1 id.
				return new StyledString(commit.getName().substring(0, 8));
			}
			return null;
		}

	}

	class MessageLabelProvider extends LabelProvider implements IStyledLabelProvider {

		public StyledString getStyledText(Object element) {
			if (element instanceof RevCommit) {
				RevCommit commit = (RevCommit) element;
				// Line feeds become spaces so a multi-line commit message fits in one table row.
				return new StyledString(commit.getFullMessage().replace("\n", " "));
			}
			return null;
		}

	}

	class AuthorLabelProvider extends LabelProvider implements IStyledLabelProvider {

		public StyledString getStyledText(Object element) {
			if (element instanceof RevCommit) {
				RevCommit commit = (RevCommit) element;
				return new StyledString(commit.getAuthorIdent().getName());
			}
			return null;
		}

	}

	class DateLabelProvider extends LabelProvider implements IStyledLabelProvider {

		/**
		 * Uses the default locale's date-only format, so the time of day is not shown.
		 */
		private DateFormat dateLabelFormat = DateFormat.getDateInstance();

		public DateLabelProvider() {
		}

		public StyledString getStyledText(Object element) {
			if (element instanceof RevCommit) {
				RevCommit commit = (RevCommit) element;
				// Shows the committer date, not the author date, so a commit made by the cherry
				// pick displays when it was picked.
				return new StyledString(dateLabelFormat.format(commit.getCommitterIdent().getWhen()));
			}
			return null;
		}

	}
}

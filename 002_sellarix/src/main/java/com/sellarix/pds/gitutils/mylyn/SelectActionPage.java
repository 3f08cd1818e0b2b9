/*
 * Provides a wizard page where the user picks which reconcile actions to run: database steps (load
 * XML, create DF, load DF, update start parameter), an artifacts update, and a mode for deleting
 * r-code. createControl builds three groups of check boxes and radio buttons, and their listeners
 * write each choice straight into the shared ReconcileActionSettings. Each time the page becomes
 * visible, initialize runs a DiffOperation over the branch settings, provided a db commit is set.
 * It then shows shortened commit ids and the changed files in two tables, lets the settings derive
 * defaults from those diffs, and copies the resulting settings back into the controls.
 */
package com.sellarix.pds.gitutils.mylyn;

import com.sellarix.pds.gitutils.common.DiffOperation;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SelectActionPage extends WizardPage {
	/**
	 * Read-only source of the repository, branch names, update flags and the db and artifacts
	 * commits passed to DiffOperation.
	 */
	private FeatureBranchSettings settings;
	private Button btnUpdateStartparameter;
	private Button btnLoadXml;
	private Button btnCreateDf;
	private Button btnLoadDf;
	private Button btnUpdateArtifacts;
	private TableViewer pdiViewer;
	private TableViewer artifactsViewer;
	private Label lblDbCommitId;
	private Label lblDbNewHeadId;
	private Label lblArtifactsCommitId;
	private Label lblArtifNewHeadId;
	private Label lblArtifactsWarning;
	private Button btnDelRcodeSmart;
	private Button btnDelRcodeNone;
	/**
	 * Shared with the caller: listeners write user choices into it, and initialize reads it to set
	 * the controls.
	 */
	private ReconcileActionSettings recoActionSettings;

	public SelectActionPage(FeatureBranchSettings settings, ReconcileActionSettings recoSettings) {
		// The fully qualified class name serves as the page name.
		super(SelectActionPage.class.getName());
		this.settings = settings;
		this.recoActionSettings = recoSettings;
		setTitle("Action Selection");
		setMessage("Define reconcile actions to refresh your environment", IMessageProvider.INFORMATION);
		
		// Resolves the icon path inside the bundle's own contents, so it works whether the plug-in
		// is installed as a jar or as a folder.
		URL url = FileLocator.find(
				Platform.getBundle("com.sellarix.pds.gitutils"), 
				new Path("icons/pA-logox72.png"),
				Collections.emptyMap());			
		setImageDescriptor(ImageDescriptor.createFromURL(url));
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		// Child widgets inherit the container background, so labels and buttons inside the groups
		// blend in.
		container.setBackgroundMode(SWT.INHERIT_DEFAULT);
				
		GridData gdGrp = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// Height covers the absolutely placed children: the table spans 40 to 162, and the second
		// check-box row spans 190 to 206.
		gdGrp.heightHint = 216;
		gdGrp.widthHint = 450;
		Group dbFilesGrp = new Group(container, SWT.NONE);
		dbFilesGrp.setLayoutData(gdGrp);
		dbFilesGrp.setText("Update database");
		dbFilesGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// The groups have no layout, so every child below is positioned with setBounds in
		// group-relative pixels.
		pdiViewer = new TableViewer(dbFilesGrp);
		Table pdiTable = pdiViewer.getTable();
		pdiTable.setBounds(10, 40, 450, 122);
				
		TableViewerColumn changeViewerColumn = new TableViewerColumn(pdiViewer, SWT.NONE);
		changeViewerColumn.getColumn().setWidth(40);
		changeViewerColumn.getColumn().setText("Chg");
		changeViewerColumn.getColumn().setAlignment(SWT.LEFT);
		// Each column wraps its plain label provider so the table can render styled text; the
		// artifacts table reuses the same two provider types.
		changeViewerColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new ModifyLabelProvider()));

		TableViewerColumn fileViewerColumn = new TableViewerColumn(pdiViewer, SWT.NONE);
		fileViewerColumn.getColumn().setWidth(380);
		fileViewerColumn.getColumn().setText("Filename");
		fileViewerColumn.getColumn().setAlignment(SWT.LEFT);
		fileViewerColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new FileNameLabelProvider()));

		btnLoadXml = new Button(dbFilesGrp, SWT.CHECK);
		btnLoadXml.setText("load Xml");
		btnLoadXml.setBounds(5, 170, 68, 16);
		// Each listener pushes the check state into the settings at click time. The settings
		// therefore always hold the current choice, and nothing needs to read the widgets when the
		// wizard finishes.
		btnLoadXml.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setLoadXml(btnLoadXml.getSelection());
			}
		});
		
		btnCreateDf = new Button(dbFilesGrp, SWT.CHECK);
		btnCreateDf.setText("create DF");
		btnCreateDf.setBounds(80, 170, 68, 16);
		btnCreateDf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setCreateDf(btnCreateDf.getSelection());
			}
		});

		btnLoadDf = new Button(dbFilesGrp, SWT.CHECK);
		btnLoadDf.setText("load DF");
		btnLoadDf.setBounds(160, 170, 61, 16);
		btnLoadDf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setLoadDf(btnLoadDf.getSelection());
			}
		});
		
		btnUpdateStartparameter = new Button(dbFilesGrp, SWT.CHECK);
		btnUpdateStartparameter.setText("update startparameter");
		btnUpdateStartparameter.setBounds(5, 190, 143, 16);
		btnUpdateStartparameter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setUpdateStartparam(btnUpdateStartparameter.getSelection());
			}
		});
		
		Label lblDbCommit = new Label(dbFilesGrp, SWT.NONE);
		lblDbCommit.setBounds(10, 20, 63, 15);
		lblDbCommit.setText("dbCommit:");
		
		lblDbCommitId = new Label(dbFilesGrp, SWT.NONE);
		lblDbCommitId.setBounds(72, 20, 70, 15);
		lblDbCommitId.setText("");
		
		Label lblNewHead = new Label(dbFilesGrp, SWT.NONE);
		lblNewHead.setBounds(170, 20, 61, 15);
		lblNewHead.setText("new HEAD:");
		
		lblDbNewHeadId = new Label(dbFilesGrp, SWT.NONE);
		lblDbNewHeadId.setBounds(230, 20, 70, 15);
		lblDbNewHeadId.setText("");
		
		GridData gdCoGrp = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		gdCoGrp.heightHint = 162;
		gdCoGrp.widthHint = 450;
		// Same pattern as the database group: a table of diff entries, a check box, and commit-id
		// labels.
		Group artifactsFilesGrp = new Group(container, SWT.NONE);
		artifactsFilesGrp.setLayoutData(gdCoGrp);
		artifactsFilesGrp.setText("Update artifacts");
		artifactsFilesGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);

		artifactsViewer = new TableViewer(artifactsFilesGrp);
		Table artifactsTable = artifactsViewer.getTable();
		artifactsTable.setBounds(15, 40, 450, 94);

		TableViewerColumn artChangeViewerColumn = new TableViewerColumn(artifactsViewer, SWT.NONE);
		TableColumn artChangeTableColumn = artChangeViewerColumn.getColumn();
		artChangeTableColumn.setWidth(40);
		artChangeTableColumn.setText("Chg");
		artChangeViewerColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new ModifyLabelProvider()));
		
		TableViewerColumn artFileViewerColumn = new TableViewerColumn(artifactsViewer, SWT.NONE);
		TableColumn artFileTableColumn = artFileViewerColumn.getColumn();
		artFileTableColumn.setWidth(380);
		artFileTableColumn.setText("Filename");
		artFileTableColumn.setAlignment(SWT.LEFT);
		artFileViewerColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new FileNameLabelProvider()));
		
		btnUpdateArtifacts = new Button(artifactsFilesGrp, SWT.CHECK);
		btnUpdateArtifacts.setBounds(5, 140, 105, 16);
		btnUpdateArtifacts.setText("update artifacts");
		btnUpdateArtifacts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setUpdateArtifacts(btnUpdateArtifacts.getSelection());
			}
		});
		
		// Starts empty and receives text only when initialize finds that assemblies.xml changed.
		lblArtifactsWarning = new Label(artifactsFilesGrp, SWT.NONE);
		lblArtifactsWarning.setText("");
		lblArtifactsWarning.setBounds(5, 160, 450, 16);
		
		Label lblArtifactscommit = new Label(artifactsFilesGrp, SWT.NONE);
		lblArtifactscommit.setText("artifactsCommit:");
		lblArtifactscommit.setBounds(10, 20, 89, 15);
		
		lblArtifactsCommitId = new Label(artifactsFilesGrp, SWT.NONE);
		lblArtifactsCommitId.setText("");
		lblArtifactsCommitId.setBounds(100, 20, 70, 15);
		
		Label lblArtifNewHead = new Label(artifactsFilesGrp, SWT.NONE);
		lblArtifNewHead.setText("new HEAD:");
		lblArtifNewHead.setBounds(170, 20, 61, 15);
		
		lblArtifNewHeadId = new Label(artifactsFilesGrp, SWT.NONE);
		lblArtifNewHeadId.setText("");
		lblArtifNewHeadId.setBounds(230, 20, 70, 15);
		
		// Radio buttons sharing this group are mutually exclusive under SWT, so at most one delete
		// mode is selected at a time.
		Group grpUpdateMisc = new Group(container, SWT.NONE);
		GridData gdGrpUpdateMisc = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gdGrpUpdateMisc.widthHint = 450;
		gdGrpUpdateMisc.heightHint = 25;
		grpUpdateMisc.setLayoutData(gdGrpUpdateMisc);
		grpUpdateMisc.setText("Delete Rcode");
		grpUpdateMisc.setBackgroundMode(SWT.INHERIT_DEFAULT);

		btnDelRcodeSmart = new Button(grpUpdateMisc, SWT.RADIO);
		btnDelRcodeSmart.setBounds(30, 20, 144, 16);
		btnDelRcodeSmart.setText("Only wrong (crc check)");
		btnDelRcodeSmart.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setDeleteRcodeType(DeleteRcodeType.SMART);
			}
		});
		
		btnDelRcodeNone = new Button(grpUpdateMisc, SWT.RADIO);
		btnDelRcodeNone.setText("None");
		btnDelRcodeNone.setBounds(229, 20, 50, 16);
		btnDelRcodeNone.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				recoActionSettings.setDeleteRcodeType(DeleteRcodeType.NONE);
			}
		});
	}

	/**
	 * Recomputes on every show rather than once in createControl. Going back, changing branches
	 * and returning therefore rebuilds the diff from the current settings.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			initialize();
		}
	}

	private void initialize() {
		// With an empty db commit, no diff is run and the tables stay unfilled; the controls are
		// still synced from the settings below.
		if (!settings.getDbCommit().isEmpty()) {
			DiffOperation diffOp = new DiffOperation(settings.getRepository(), "origin",
					settings.getSourceBranch(), settings.getTargetBranch(), settings.isUpdateSourceBranch(),
					settings.isUpdateTargetBranch(), settings.getDbCommit(), settings.getArtifactsCommit());
			try {
				// On failure, the stack trace is printed and the code still goes on to read the
				// operation's results.
				diffOp.run();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// Shows the first 10 characters of each commit id, e.g. a 40-character SHA-1 becomes a
			// 10-character prefix. Any id shorter than 10 characters throws
			// StringIndexOutOfBoundsException. Both new-HEAD labels show the same value.
			lblArtifNewHeadId.setText(diffOp.getNewHead().substring(0, 10));
			lblDbNewHeadId.setText(diffOp.getNewHead().substring(0, 10));
			lblDbCommitId.setText(settings.getDbCommit().substring(0, 10));
			lblArtifactsCommitId.setText(settings.getArtifactsCommit().substring(0, 10));
			
			// The database table lists the pdi diff entries, and the artifacts table lists the
			// state-info diff entries.
			fillTableView(pdiViewer, diffOp.getPdiDiffList());
			fillTableView(artifactsViewer, diffOp.getStateInfoDiffList());
			
			if (diffOp.isAssembliesXmlChanged()) {
				lblArtifactsWarning.setText("assemblies.xml changed! You may have to compile if you are working with r-code.");
			}
			
			// Must run before the controls are synced below, so the check boxes show the derived
			// defaults rather than stale values.
			recoActionSettings.deriveFromDiff(diffOp.getPdiDiffList(), diffOp.getStateInfoDiffList());
		}

		// setSelection fires no SWT selection events, so these calls do not re-enter the listeners
		// that write to the settings.
		btnLoadXml.setSelection(recoActionSettings.isLoadXml());
		btnCreateDf.setSelection(recoActionSettings.isCreateDf());
		btnLoadDf.setSelection(recoActionSettings.isLoadDf());
		btnUpdateArtifacts.setSelection(recoActionSettings.isUpdateArtifacts());
		btnUpdateStartparameter.setSelection(recoActionSettings.isUpdateStartparam());
		// If the delete type is neither SMART nor NONE, both radio buttons end up unselected.
		btnDelRcodeSmart.setSelection(recoActionSettings.getDeleteRcodeTyper() == DeleteRcodeType.SMART);
		btnDelRcodeNone.setSelection(recoActionSettings.getDeleteRcodeTyper() == DeleteRcodeType.NONE);
	}
	

	/**
	 * Sets the content provider before the input, because a JFace structured viewer needs a
	 * content provider when setInput is called. Calling this again replaces the provider and the
	 * input, so showing the page a second time refreshes the table.
	 */
	private void fillTableView(TableViewer tableViewer, List<DiffEntry> diffList) {
		tableViewer.setContentProvider(new DiffProvider());
		tableViewer.setInput(diffList);
		tableViewer.getTable().setHeaderVisible(true);		
		tableViewer.getTable().setLinesVisible(true);
	}

	@Override
	public boolean canFlipToNextPage() {
		// only finish available
		return false;
	}
}

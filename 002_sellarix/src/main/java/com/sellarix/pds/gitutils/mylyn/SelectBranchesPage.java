/*
 * Wizard page where the user reviews the source and target branch names for a task. The target
 * name is derived from a chosen level: Sub-task, Story, Epic or Sprint. Every edit, checkbox or
 * combo change writes into the shared FeatureBranchSettings, rechecks whether the target branch
 * exists locally, as a remote-tracking branch or on the server, rewrites two hint labels and
 * decides page completion. Each time the page becomes visible, initialize lists the server's
 * branches, refills the combo and derives the Story target. createControl must therefore have
 * built the widgets first, and serverBranches is filled before the status check reads it.
 */
package com.sellarix.pds.gitutils.mylyn;

import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.PaRepository;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create page for new feature/task branches.
 */
public class SelectBranchesPage extends WizardPage {

	private final Logger logger = LoggerFactory.getLogger(SelectBranchesPage.class);
	/**
	 * Items offered in the target combo; the Sub-task string is also compared against the task
	 * kind to decide which derivation applies.
	 */
	private static final String BRANCH_TYPE_STORY = "Story";
	private static final String BRANCH_TYPE_SUBTASK = "Sub-task";
	private static final String BRANCH_TYPE_EPIC = "Epic";
	private static final String BRANCH_TYPE_SPRINT = "Sprint";
	private FeatureBranchSettings settings;
	private Text txtSrcBranch;
	private Text txtTargetBranch;
	private Button btnUpdateSrcBranch;
	private Button btnUpdateTargetBranch;
	private Button btnEditSrcBranchname; // Selection=false means derive name automatically
	private Button btnEditTargetBranchname; // Selection=false means derive name automatically
	private Combo cmbTargetBranch;
	private Label lblSrcBranchInfo;
	private Label lblTargetBranchInfo;
	/**
	 * Recomputed by updateTargetBranchStatus after target changes; the info labels and the
	 * page-complete check both read it.
	 */
	private TargetBranchStatus targetBranchStatus;

	/**
	 * Short branch names of the server's heads, refetched on each showing of the page and
	 * consulted when the target is not a local branch.
	 */
	private List<String> serverBranches;
	/**
	 * Reused list backing the combo items, cleared on each initialize so repeated showings do not
	 * pile up entries.
	 */
	private List<String> targetBranchSelection = new ArrayList<>();

	public SelectBranchesPage(FeatureBranchSettings settings) {
		super(SelectBranchesPage.class.getName());
		this.settings = settings;
		setTitle("Branch Selection");
		setMessage("Select the branches to checkout or rather create", INFORMATION);
		// Loads the page logo from the icons folder of the gitutils bundle.
		URL url = FileLocator.find(Platform.getBundle("com.sellarix.pds.gitutils"), new Path("icons/pA-logox72.png"), Collections.emptyMap());
		setImageDescriptor(ImageDescriptor.createFromURL(url));
	}

	@Override
	public void createControl(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		container.setLayout(new GridLayout(1, false));
		container.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Size hints fix the group at 450 by 303 pixels; the widgets inside it are placed with
		// absolute bounds, with the source row near the top and the target row from y 120.
		GridData gdGrp = new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1);
		gdGrp.heightHint = 303;
		gdGrp.widthHint = 450;
		Group grp = new Group(container, SWT.NONE);
		grp.setLayoutData(gdGrp);
		grp.setText("Branch settings");
		grp.setBackgroundMode(SWT.INHERIT_DEFAULT);

		setSourceBranchSettings(container, grp);
		setTargetBranchSettings(container, grp);
	}

	/**
	 * Builds the target row: a level combo, a name field that stays disabled until modify is
	 * ticked, the modify and update checkboxes, and a wrapping hint label below.
	 */
	private void setTargetBranchSettings(Composite container, Group grp) {
		Label lblTargetBranch = new Label(grp, SWT.WRAP);
		lblTargetBranch.setText("Target");
		lblTargetBranch.setBounds(10, 123, 60, 15);

		cmbTargetBranch = new Combo(grp, SWT.CHECK);
		cmbTargetBranch.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				String targetBranchSelected = null;
				if (event != null) {
					// The chosen level text goes to updateTargetBranchSelection, which derives the
					// name and refreshes the page.
					targetBranchSelected = ((Combo) event.getSource()).getText();
					if (targetBranchSelected != null) {
						updateTargetBranchSelection(targetBranchSelected);
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		cmbTargetBranch.setBounds(76, 120, 100, 16);

		txtTargetBranch = new Text(grp, SWT.BORDER);
		txtTargetBranch.setBounds(76, 145, 212, 21);
		txtTargetBranch.setEnabled(false);
		txtTargetBranch.setText(settings.getTargetBranch() == null ? "" : settings.getTargetBranch());
		txtTargetBranch.addModifyListener(modifyEvent -> {
			// An emptied field is not written back, so settings keep the last non-empty name and
			// the status below is computed for that name.
			if (txtTargetBranch.getText().length() != 0) {
				settings.setTargetBranch(txtTargetBranch.getText());
			}
			updateTargetBranchStatus();
			updateDependentFields();

			// Complete when the target already exists locally or remotely, or when the source
			// exists locally to branch from; e.g. a MISSING target with a local source still
			// completes, while both missing leaves the page incomplete.
			setPageComplete(targetBranchStatus == TargetBranchStatus.LOCAL || targetBranchStatus == TargetBranchStatus.REMOTE || isSourceBranchValid());
		});

		btnEditTargetBranchname = new Button(grp, SWT.CHECK);
		btnEditTargetBranchname.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Ticking enables free editing; unticking re-derives the default name, and its
				// setText fires the modify listener, which refreshes status, hints and completion.
				txtTargetBranch.setEnabled(btnEditTargetBranchname.getSelection());
				if (!btnEditTargetBranchname.getSelection()) { // revert to suggested name
					settings.deriveDefaultTargetBranch();
					txtTargetBranch.setText(settings.getTargetBranch());
				}
			}
		});
		btnEditTargetBranchname.setBounds(314, 123, 60, 16);
		btnEditTargetBranchname.setText("modify");

		btnUpdateTargetBranch = new Button(grp, SWT.CHECK);
		btnUpdateTargetBranch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The update flag only changes the warnings in the hints, so the labels are
				// refreshed right after storing it.
				settings.setUpdateTargetBranch(btnUpdateTargetBranch.getSelection());
				updateDependentFields();
			}
		});
		btnUpdateTargetBranch.setBounds(384, 123, 60, 16);
		btnUpdateTargetBranch.setText("update");

		lblTargetBranchInfo = new Label(grp, SWT.WRAP);
		lblTargetBranchInfo.setBounds(76, 170, 330, 60);
		lblTargetBranchInfo.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

	}

	/**
	 * Builds the source row like the target row, but without a level combo.
	 */
	private void setSourceBranchSettings(Composite container, Group grp) {
		Label lblSrcBranch = new Label(grp, SWT.WRAP);
		lblSrcBranch.setText("Source");
		lblSrcBranch.setBounds(10, 22, 60, 15);

		txtSrcBranch = new Text(grp, SWT.BORDER);
		txtSrcBranch.setBounds(76, 19, 212, 21);
		txtSrcBranch.setText(settings.getSourceBranch() == null ? "" : settings.getSourceBranch());
		txtSrcBranch.setEnabled(false);
		txtSrcBranch.addModifyListener(modifyEvent -> {
			// As with the target, empty text is not stored; target status is not recomputed here
			// because it depends only on the target name.
			if (txtSrcBranch.getText().length() != 0) {
				settings.setSourceBranch(txtSrcBranch.getText());
			}
			updateDependentFields();
			setPageComplete(targetBranchStatus == TargetBranchStatus.LOCAL || targetBranchStatus == TargetBranchStatus.REMOTE || isSourceBranchValid());
		});

		btnEditSrcBranchname = new Button(grp, SWT.CHECK);
		btnEditSrcBranchname.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtSrcBranch.setEnabled(btnEditSrcBranchname.getSelection());
				if (!btnEditSrcBranchname.getSelection()) { // revert to suggested name
					settings.deriveDefaultSourceBranch();
					txtSrcBranch.setText(settings.getSourceBranch());
				}
			}
		});
		btnEditSrcBranchname.setBounds(314, 22, 60, 16);
		btnEditSrcBranchname.setText("modify");

		btnUpdateSrcBranch = new Button(grp, SWT.CHECK);
		btnUpdateSrcBranch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The source update flag drives the warning about an outdated base shown when a
				// new target will be branched off.
				settings.setUpdateSourceBranch(btnUpdateSrcBranch.getSelection());
				updateDependentFields();
			}
		});
		btnUpdateSrcBranch.setBounds(384, 22, 60, 16);
		btnUpdateSrcBranch.setText("update");

		lblSrcBranchInfo = new Label(grp, SWT.WRAP);
		lblSrcBranchInfo.setBounds(76, 49, 330, 60);
		lblSrcBranchInfo.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Reinitialising on every showing picks up settings changed since the last showing and
		// refetches the server branch list.
		if (visible) {
			initialize();
		}
	}

	private void initialize() {
		// Fetched before the status check, which consults this list for targets that are not
		// local.
		serverBranches = getBranchesFromServer();
		updateTargetBranchStatus();
		txtSrcBranch.setText(settings.getSourceBranch() == null ? "" : settings.getSourceBranch());
		btnUpdateSrcBranch.setSelection(settings.isUpdateSourceBranch());
		btnUpdateTargetBranch.setSelection(settings.isUpdateTargetBranch());

		targetBranchSelection.clear();
		// Combo items depend on the task: Sub-task only for sub-task kinds, Story always, Epic and
		// Sprint only when the task has one; e.g. a sub-task with an epic and no sprint yields
		// Sub-task, Story, Epic.
		if (!settings.getTask().getTaskKind().isEmpty() && settings.getTask().getTaskKind().equals(BRANCH_TYPE_SUBTASK)) {
			targetBranchSelection.add(BRANCH_TYPE_SUBTASK);
		}
		targetBranchSelection.add(BRANCH_TYPE_STORY);
		if (!settings.getTaskEpic().isEmpty()) {
			targetBranchSelection.add(BRANCH_TYPE_EPIC);
		}
		if (!settings.getTaskSprint().isEmpty()) {
			targetBranchSelection.add(BRANCH_TYPE_SPRINT);
		}

		cmbTargetBranch.setItems(targetBranchSelection.stream().toArray(String[]::new)); // make a String[] out of the List
		// Story is always present, so it is the default level; deriving it here sets the target
		// name, status, hints and completion.
		cmbTargetBranch.setText(BRANCH_TYPE_STORY);
		updateTargetBranchSelection(BRANCH_TYPE_STORY);
	}

	private void updateDependentFields() {
		// Each hint becomes one line ending in a newline inside a wrapping label.
		StringBuilder sb = new StringBuilder();
		for (String s : getSourceBranchInfo()) {
			sb.append(s);
			sb.append("\n");
		}
		lblSrcBranchInfo.setText(sb.toString());

		sb = new StringBuilder();
		for (String s : getTargetBranchInfo()) {
			sb.append(s);
			sb.append("\n");
		}
		lblTargetBranchInfo.setText(sb.toString());
	}

	/**
	 * Only local branch names count, so a source that exists just on the server is reported as
	 * missing.
	 */
	private boolean isSourceBranchValid() {
		if (settings == null) {
			return false;
		}
		return PaRepository.getLocalBranches(settings.getRepository()).contains(settings.getSourceBranch());
	}

	/**
	 * Maps the chosen level to a derivation in settings, then shows the resulting name and
	 * refreshes status, hints and completion; setting the text also fires the field's modify
	 * listener.
	 */
	private void updateTargetBranchSelection(String selectedBranchValue) {
		switch (selectedBranchValue) {
			case BRANCH_TYPE_SUBTASK:
				settings.deriveDefaultTargetBranch();
				break;
			case BRANCH_TYPE_STORY:
				// For a sub-task the Story level means its parent, so the name is derived from the
				// parent rather than from the task itself.
				if (settings.getTask().getTaskKind().equals(BRANCH_TYPE_SUBTASK)) {
					settings.deriveTargetBranch(settings.getTaskParent());
				} else {
					settings.deriveDefaultTargetBranch();
				}
				break;
			case BRANCH_TYPE_EPIC:
				settings.deriveTargetBranch(settings.getTaskEpic());
				break;
			case BRANCH_TYPE_SPRINT:
				settings.deriveTargetBranch(settings.getTaskSprint());
				break;
			default:
				txtTargetBranch.setText(settings.getTargetBranch());
				break;
		}
		txtTargetBranch.setText(settings.getTargetBranch());
		updateTargetBranchStatus();
		updateDependentFields();
		setPageComplete(targetBranchStatus == TargetBranchStatus.LOCAL || targetBranchStatus == TargetBranchStatus.REMOTE || isSourceBranchValid());
	}

	private void updateTargetBranchStatus() {
		if (settings.getRepository() == null) {
			targetBranchStatus = TargetBranchStatus.UNKNOWN;
		}
		// LOCAL needs the target to resolve as a ref and to be among the local branch names;
		// otherwise a remote-tracking branch or server head with that name makes it REMOTE, and
		// anything else is MISSING.
		if (PaRepository.isValidRef(settings.getRepository(), settings.getTargetBranch()) && PaRepository.getLocalBranches(settings.getRepository()).contains(settings.getTargetBranch())) {
			targetBranchStatus = TargetBranchStatus.LOCAL;
		} else {
			if (PaRepository.getRemoteBranches(settings.getRepository()).contains(settings.getTargetBranch()) || serverBranches.contains(settings.getTargetBranch())) {
				targetBranchStatus = TargetBranchStatus.REMOTE;
			} else {
				targetBranchStatus = TargetBranchStatus.MISSING;
			}
		}
	}

	/**
	 * 
	 * @return List<String> with detailed information about the user input
	 */
	private List<String> getSourceBranchInfo() {
		List<String> infos = new ArrayList<>();
		if (!isSourceBranchValid()) {
			infos.add("The source branch does not exist!");
		}
		// Hints follow the target status: an existing target makes the source irrelevant, and a
		// missing one starts from the source, with a warning if the source is not updated first;
		// e.g. a MISSING target, an absent source and update unticked give three lines.
		if (targetBranchStatus == TargetBranchStatus.LOCAL || targetBranchStatus == TargetBranchStatus.REMOTE) {
			infos.add("The source branch will not be used, because the target branch exists.");
		} else if (targetBranchStatus == TargetBranchStatus.MISSING) {
			infos.add("The source branch will be branched off.");
			if (!settings.isUpdateSourceBranch()) {
				infos.add("Warning: Your new target branch is probably not based on the newest version of the source branch.");
			}
		}
		return infos;
	}

	/**
	 * 
	 * @return List<String> with detailed information about the user input
	 */
	private List<String> getTargetBranchInfo() {
		List<String> infos = new ArrayList<>();
		// UNKNOWN leaves the target label empty.
		if (targetBranchStatus == TargetBranchStatus.UNKNOWN) {
			return infos;
		}
		if (targetBranchStatus == TargetBranchStatus.LOCAL) {
			infos.add("The target branch already exists in the local repository and will be checked out.");
			// Only a local target gets the staleness warning; a REMOTE one is fetched, so none is
			// added.
			if (!settings.isUpdateTargetBranch()) {
				infos.add("Warning: The target branch will not be updated. It is probably outdated.");
			}
		} else if (targetBranchStatus == TargetBranchStatus.REMOTE) {
			infos.add("The target branch already exists on server and will be fetched/checked out.");
		} else {
			infos.add("The target branch does not exist and will be created.");
		}
		return infos;
	}

	/**
	 * method to retrieve a list of branches from the server
	 * 
	 * @return List<String> with branches
	 */
	private List<String> getBranchesFromServer() {
		List<String> branches = new ArrayList<>();
		try {
			// Only the first remote name the set yields is used; its configured URL is listed
			// directly with ls-remote, heads only.
			Set<String> remotes = settings.getRepository().getRemoteNames();
			if (remotes.iterator().hasNext()) {
				String remote = remotes.iterator().next();
				String url = settings.getRepository().getConfig().getString("remote", remote, "url");
				Collection<Ref> refs = Git.lsRemoteRepository().setRemote(url).setHeads(true).call();
				for (Ref ref : refs) {
					// Names are shortened before storing, since updateTargetBranchStatus compares
					// this list directly with the target branch name.
					branches.add(PaBranchName.getShortBranchName(ref.getName(), settings.getRepository()));
				}
				return branches;
			}
		} catch (GitAPIException e) {
			logger.error("InvalidRemoteException occured", e);
		}
		return branches;
	}

	/**
	 * UNKNOWN suppresses the target hints; LOCAL and REMOTE both make the page complete; MISSING
	 * means the branch will be created.
	 */
	private enum TargetBranchStatus {
		UNKNOWN, LOCAL, REMOTE, MISSING
	}
}

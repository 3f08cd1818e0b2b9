/*
 * Builds the first page of a cherry-pick wizard. The user picks a server project, repository and
 * branch as the source, and a branch point, branch name and issue key as the target in the local
 * repository. createControl loads the server repository list once and groups it into a
 * project-to-repository map. Combo and text listeners check the typed names against that list,
 * write the accepted values into the CherryPickSettings object shared with the wizard, and switch
 * the Fetch Commits button and page completion on or off. fetchCommits asks the wizard to gather
 * commits and completes the page only if some were found.
 */
package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.model.server.GitServerRepository;
import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.PaRepository;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketGetRepoList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

public class CherryPickPage extends WizardPage {

	// data members
	// the local repository the commits are picked into
	private Repository srcRepository;
	// holds the repositories from server
	private List<GitServerRepository> currRepos;
	// filled out of server repositories; maps a set of repository names to each
	// project name
	private Map<String, Set<String>> projectRepositoryMap;

	// widgets
	private Button btnUpdateTargetBranchPoint;
	/**
	 * Each of the three source combos gets exactly one PrefixMatchFilter, and createKeyListener
	 * depends on that by casting getFilters()[0].
	 */
	private ComboViewer cvSrcProject;
	private ComboViewer cvSrcRepository;
	private ComboViewer cvSrcBranch;
	private Text txtSrcFeature;
	/**
	 * Prefilled in createTargetControls; its modify listener copies any non-empty text into the
	 * settings as the branch point.
	 */
	private Text txtTargetBranchPoint;
	private Text txtTargetBranch;
	private Text txtTargetFeature;
	private Button btnFetchCommits;
	/**
	 * Only switches whether txtTargetBranch can be edited; unchecking it reruns checkBranch, which
	 * replaces the branch name with the proposed one.
	 */
	private Button btnEditBranchname;
	/**
	 * The checked state is persisted in this page's dialog settings section under ONLY_SHOW_MASTER
	 * and restored when the page is built.
	 */
	private Button btnOnlyShowMaster;
	
	/**
	 * Hosts infoLabel, which collects the error-stream lines of the external issue check started
	 * from the source feature field.
	 */
	ScrolledComposite scrolledComposite;
	private Label infoLabel;

	// object to hold the wizard dialog´s data
	private CherryPickSettings cherryPickSettings;

	/**
	 * Name of the dialog settings section used by getDialogSettings; it is not the page name
	 * passed to the superclass, which is the class name.
	 */
	private static final String PAGE_NAME = "pAGitCherryPickPage";
	
	/**
	 * Server URL read once in the constructor; createControl switches on Bitbucket Cloud mode when
	 * it contains "bitbucket.org".
	 */
	private String gitAddress;

	/**
	 * Creates no widgets and does not touch the wizard; anything that needs getWizard() waits
	 * until createControl.
	 */
	public CherryPickPage(Repository repository) {
		super(CherryPickPage.class.getName());
		srcRepository = repository;
		gitAddress = Activator.getDefault().getPreferenceStore().getString(
				"PaGitServerUrl");
		setTitle("Example CherryPick");
		setMessage("Select repository and branch which needs to get picked into your current repository",
				IMessageProvider.INFORMATION);
		
		// set icon
		URL url = FileLocator.find(Platform
				.getBundle("com.sellarix.pds.gitutils"), new Path(
				"icons/pA-logox72.png"), Collections.emptyMap());
		// The icon is looked up by its path inside the plug-in bundle, not on the file system.
		this.setImageDescriptor(ImageDescriptor.createFromURL(url));
	}

	/**
	 * Order matters here: the settings, the server repository list and the project map must exist
	 * before createSourceControls, which reads projectRepositoryMap to fill the combos. Listeners
	 * are attached only after all widgets exist. checkRepoAndProposeBranches then fills the branch
	 * combo for the preselected default repository. The Bitbucket Cloud flag is derived from
	 * gitAddress before any widget is created.
	 */
	public void createControl(Composite parent) {

		// init cherry pick properties
		cherryPickSettings = ((CherryPickWizard) getWizard()).getSettings();
		// May open an error dialog; a null result comes back as an empty list, so later loops over
		// currRepos need no null check.
		currRepos = getServerRepositories();
		// fillProjectRepositoryMap already assigns the field itself; this assignment stores the
		// same map again.
		projectRepositoryMap = fillProjectRepositoryMap();
		// detect repository mode
		cherryPickSettings.setIsBitbucketCloud(gitAddress
				.contains("bitbucket.org"));

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Two columns: the source group spans 2, while the target group and the bottom composite
		// ask for a span of 3.
		GridLayout gl_container = new GridLayout(2, false);
		container.setLayout(gl_container);

		// create the controls
		createSourceControls(container);
		createTargetControls(container);

		/*
		 * create control for message below other controls
		 */
		setControl(container);

		// The width and height hints are set after setLayoutData, but the same GridData object is
		// used, so they still apply at layout time.
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 3,
				1);

		Composite container_bottom = new Composite(container, SWT.NONE);
		container_bottom.setLayoutData(gridData);
		
		gridData.widthHint = 488;
		gridData.heightHint = 100;
		
		// container_bottom gets no layout, so the scrolled area (408 wide) and the fetch button
		// (at x=443) are placed with absolute bounds.
		scrolledComposite = new ScrolledComposite(container_bottom,
				SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setBounds(0, 0, 408, 100);

		infoLabel = new Label(scrolledComposite, SWT.NONE);
		infoLabel.setBounds(0, 0, 408, 100);
		// Starts empty; run_command appends one line per line of error output.
		infoLabel.setText("");
		
		// create fetch button
		btnFetchCommits = new Button(container_bottom, SWT.NONE);
		btnFetchCommits.setBounds(443, 0, 120, 30);
		btnFetchCommits.setText("Fetch Commits");
		// Enabled later by a successful checkBranch, or when the source feature field loses focus
		// while both branch and feature are filled.
		btnFetchCommits.setEnabled(false);
		
		// add widget listeners
		addSrcWidgetListeners();
		addTargetWidgetListeners();
		addButtonWidgetListeners();

		// propose the branches of the preselected repository
		checkRepoAndProposeBranches();

		// set the active Jira task text to feature fields
		ITaskActivityManager taskActivityManager = TasksUi
				.getTaskActivityManager();
		// The active Mylyn task key prefills both feature fields. Through the source feature's
		// modify listener, a non-empty branch text is then checked again and the text is copied
		// into the target feature.
		if (taskActivityManager != null
				&& taskActivityManager.getActiveTask() != null
				&& taskActivityManager.getActiveTask().getTaskKey() != null) {
			setTxtFeatureText(taskActivityManager.getActiveTask().getTaskKey());
			txtTargetFeature.setText(taskActivityManager.getActiveTask()
					.getTaskKey());
		}
		
		// The page becomes complete only when fetchCommits finds commits.
		setPageComplete(false);
	}

	/**
	 * Widgets inside the group are placed with absolute bounds because the group has no layout.
	 */
	private void createTargetControls(Composite container) {
		// Target tab
		Group grpTarget = new Group(container, SWT.NONE);
		GridData gdGrpTarget = new GridData(SWT.FILL, SWT.CENTER, false, false,
				3, 1);
		gdGrpTarget.widthHint = 450;
		gdGrpTarget.heightHint = 110;
		grpTarget.setLayoutData(gdGrpTarget);
		grpTarget.setText("Target");

		Label label1 = new Label(grpTarget, SWT.NONE);
		label1.setText("Repository");
		label1.setBounds(10, 22, 80, 15);

		Text txtTargetRepository = new Text(grpTarget, SWT.NONE);
		txtTargetRepository.setBounds(96, 23, 347, 21);
		// Shows the local repository's directory as read-only information; cherry-picked commits
		// land there.
		txtTargetRepository.setText(srcRepository.getDirectory().toString());
		txtTargetRepository.setEnabled(false);

		Label lblBranchPoint = new Label(grpTarget, SWT.NONE);
		lblBranchPoint.setText("Branch Point");
		lblBranchPoint.setBounds(10, 49, 80, 15);

		txtTargetBranchPoint = new Text(grpTarget, SWT.BORDER);
		txtTargetBranchPoint.setBounds(96, 46, 212, 21);
		
		// try to determine the branch name for using as branching point
		try {
			// Branch point fallback chain: first master branch, else first code-freeze branch,
			// else the current full branch name; then its remote-tracking ref, or HEAD if there is
			// none. For example, with no master or freeze branches and a current branch without
			// upstream, the field shows HEAD.
			List<String> branches = PaRepository.getMasterBranches(srcRepository);
			String mainBranch = null;
			if (branches != null && !branches.isEmpty()){
				mainBranch = branches.get(0);
			} else {
				branches = PaRepository.getCodeFreezeBranches(srcRepository);
				if (branches != null && !branches.isEmpty()){
					mainBranch = branches.get(0);
				}
			}
			if (mainBranch == null){
				mainBranch = srcRepository.getFullBranch();
			}
			String remoteTrackingRef = PaRepository.getRemoteTrackingBranch(srcRepository, mainBranch);
			if (remoteTrackingRef == null || remoteTrackingRef.isEmpty()){
				remoteTrackingRef = Constants.HEAD;
			}
			// The settings are written directly because the modify listener that normally does
			// this is attached later, in addTargetWidgetListeners.
			txtTargetBranchPoint.setText(remoteTrackingRef);
			this.cherryPickSettings.setTargetBranchPoint(remoteTrackingRef);
		} catch (IOException ex) {
			// On failure the field stays empty and the settings keep their earlier branch point.
			setMessage("Could not determine the branch name to be used as branching point!", IMessageProvider.ERROR);
		}
		
		btnUpdateTargetBranchPoint = new Button(grpTarget, SWT.CHECK);
		btnUpdateTargetBranchPoint.setBounds(314, 48, 129, 16);
		btnUpdateTargetBranchPoint.setText("update/fetch");
		// The checkbox starts from the value already held in the shared settings.
		btnUpdateTargetBranchPoint.setSelection(cherryPickSettings
				.isUpdateTargetBranchPoint());

		Label label2 = new Label(grpTarget, SWT.NONE);
		label2.setText("Branch");
		label2.setBounds(10, 76, 80, 15);

		txtTargetBranch = new Text(grpTarget, SWT.BORDER);
		txtTargetBranch.setBounds(96, 73, 212, 21);
		// Disabled until "modify branch name" is checked; until then proposeTargetBranchName fills
		// it.
		txtTargetBranch.setEnabled(false);

		btnEditBranchname = new Button(grpTarget, SWT.CHECK);
		btnEditBranchname.setBounds(314, 75, 129, 16);
		btnEditBranchname.setText("modify branch name");

		Label label3 = new Label(grpTarget, SWT.NONE);
		label3.setText("Feature");
		label3.setBounds(10, 103, 80, 15);

		txtTargetFeature = new Text(grpTarget, SWT.BORDER);
		txtTargetFeature.setBounds(96, 101, 162, 21);

	}

	/**
	 * Reads the default repository preference as "project/repository" and preselects both combos
	 * from it.
	 */
	private void createSourceControls(Composite container) {

		// split the default repository preference into project and repository
		String gitDefaultRepo = Activator.getDefault().getPreferenceStore().getString("PaGitDefaultRepo");
		String gitDefaultProject = "";
		String gitShortDefaultRepo = "";
		// Only the first two segments are used: "PROJ/repo" gives project "PROJ" and repository
		// "repo", and "a/b/c" gives "a" and "b". Without a slash both stay empty.
		if (gitDefaultRepo.contains("/")){
			String[] splitGitDefaultRepo;
			splitGitDefaultRepo = gitDefaultRepo.split("/");
			gitDefaultProject = splitGitDefaultRepo[0];
			gitShortDefaultRepo = splitGitDefaultRepo[1];
		}
		
		// Source tab
		Group grpSource = new Group(container, SWT.NONE);
		GridData gdGrpSource = new GridData(SWT.FILL, SWT.TOP, true, false, 2,
				1);
		gdGrpSource.heightHint = 111;
		gdGrpSource.widthHint = 450;
		grpSource.setLayoutData(gdGrpSource);
		grpSource.setText("Source");

		Label lblProject = new Label(grpSource, SWT.NONE);
		lblProject.setText("Project");
		lblProject.setBounds(10, 22, 80, 15);

		Label lblRepository = new Label(grpSource, SWT.NONE);
		lblRepository.setText("Repository");
		lblRepository.setBounds(10, 49, 80, 15);

		Label lblBranch = new Label(grpSource, SWT.NONE);
		lblBranch.setText("Branch");
		lblBranch.setBounds(10, 76, 80, 15);

		Label lblFeature = new Label(grpSource, SWT.NONE);
		lblFeature.setText("Feature");
		lblFeature.setBounds(10, 103, 80, 15);

		// project combo
		PrefixMatchFilter projectFilter = new PrefixMatchFilter();
		cvSrcProject = new ComboViewer(grpSource, SWT.BORDER);
		cvSrcProject.setContentProvider(ArrayContentProvider.getInstance());
		cvSrcProject.getCombo().setBounds(96, 19, 212, 21);
		cvSrcProject.addFilter(projectFilter);
		// Project names are the map keys, sorted alphabetically for the combo.
		Set<String> projectsSet = projectRepositoryMap.keySet();
		String[] projects = new String[projectsSet.size()];
		projectsSet.toArray(projects);
		Arrays.sort(projects);
		cvSrcProject.setInput(projects);
		// No listeners are attached yet, so this preselection does not call proposeRepositories;
		// the repository list is filled directly below.
		cvSrcProject.setSelection(new StructuredSelection(gitDefaultProject));

		// repository combo
		PrefixMatchFilter repositoryFilter = new PrefixMatchFilter();
		cvSrcRepository = new ComboViewer(grpSource, SWT.BORDER);
		cvSrcRepository.setContentProvider(ArrayContentProvider.getInstance());
		cvSrcRepository.getCombo().setBounds(96, 46, 212, 21);
		cvSrcRepository.addFilter(repositoryFilter);
		// An empty or unknown default project has no map entry, so an empty set is used and the
		// repository combo starts with no items.
		Set<String> repositorySet = projectRepositoryMap.get(gitDefaultProject);
		if (repositorySet == null) {
			repositorySet = new HashSet<>();
		}
		String[] repositories = new String[repositorySet.size()];
		repositorySet.toArray(repositories);
		Arrays.sort(repositories);
		cvSrcRepository.setInput(repositories);
		cvSrcRepository.setSelection(new StructuredSelection(gitShortDefaultRepo));

		// branch combo
		PrefixMatchFilter branchFilter = new PrefixMatchFilter();
		cvSrcBranch = new ComboViewer(grpSource, SWT.BORDER);
		cvSrcBranch.setContentProvider(ArrayContentProvider.getInstance());
		cvSrcBranch.getCombo().setBounds(96, 73, 212, 21);
		cvSrcBranch.addFilter(branchFilter);
		// Clears page completion on a branch selection change, so commits must be fetched again
		// before Next or Finish.
		cvSrcBranch.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// selection changed; the page has to be validated again
				if (cvSrcBranch.getSelection() != event.getSelection()) {
					setPageComplete(false);
				}
			}
		});

		txtSrcFeature = new Text(grpSource, SWT.BORDER);
		txtSrcFeature.setBounds(96, 100, 162, 21);

		// button for reloading the repositories from server
		Button btnRefreshRepos = new Button(grpSource, SWT.NONE);
		btnRefreshRepos.setToolTipText("Reload repositories from server");
		btnRefreshRepos.setImage(ResourceManager.getPluginImage(
				"com.sellarix.pds.gitutils", "icons/refresh.gif"));
		btnRefreshRepos.setBounds(314, 18, 28, 23);

		// The page's own section; getBoolean yields false when ONLY_SHOW_MASTER was never stored.
		IDialogSettings settings = getDialogSettings();

		btnOnlyShowMaster = new Button(grpSource, SWT.CHECK);
		btnOnlyShowMaster.setBounds(314, 75, 129, 16);
		btnOnlyShowMaster.setText("only show master");
		btnOnlyShowMaster
				.setSelection(settings.getBoolean("ONLY_SHOW_MASTER"));
	}

	/**
	 * Chains the source fields together: a project change refills the repositories, a repository
	 * change refills the branches, and a branch change validates the branch and derives the
	 * feature from it.
	 */
	private void addSrcWidgetListeners() {
		// add modify listeners for project, repository, branch and feature text
		// boxes
		cvSrcProject.getCombo().addModifyListener(modifyEvent -> {
			proposeRepositories();
		});

		cvSrcRepository.getCombo().addModifyListener(modifyEvent -> {
			checkRepoAndProposeBranches();
		});
		
		// On leaving the repository combo, a non-empty branch is checked again against the
		// possibly changed repository.
		cvSrcRepository.getCombo().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMessage("Choose your source repository");
			}

			public void focusLost(FocusEvent e) {
			    if (cvSrcBranch.getCombo().getText().length() != 0) {
			    	checkBranch();
			    }
			}
		});
		
		cvSrcBranch.getCombo().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMessage("Choose your source branch");
			}

			// Does the same as the branch combo's modify listener, for a branch that was typed and
			// then left.
			public void focusLost(FocusEvent e) {
			    if (cvSrcBranch.getCombo().getText().length() != 0) {
			    	// check the selected branch was ok until now
				    // if true, fill the feature from branch
			    	if (checkBranch()) {
	    				String featureByBranch = getFeatureText(cvSrcBranch.getCombo().getText());
	    				if (featureByBranch != null) {
	    					setTxtFeatureText(featureByBranch);
	    				}
			    	}
			    }
			}
		});
		
		// Rechecking the branch also re-proposes the target branch name from the new feature text;
		// the feature is then mirrored into the target feature field.
		txtSrcFeature.addModifyListener(modifyEvent -> {
			if (cvSrcBranch.getCombo().getText().length() != 0) {
				checkBranch();
				txtTargetFeature.setText(txtSrcFeature.getText());
			}
		});
		
		txtSrcFeature.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMessage("Type your feature to pick");
			}

			// Enables fetching without calling checkBranch, and runs the external issue check for
			// whatever feature text is present, including an empty one.
			public void focusLost(FocusEvent e) {
			    if (cvSrcBranch.getCombo().getText().length() != 0 && 
				    		txtSrcFeature.getText().length() != 0) {
						btnFetchCommits.setEnabled(true);
			    }
			    
				String feature = txtSrcFeature.getText();
				check_caused_issues(feature);				
			}
		});

		// handle combo ´s "pre - type ahead find"
		final KeyListener projectKeyListener = createKeyListener(cvSrcProject);
		cvSrcProject.getCombo().addKeyListener(projectKeyListener);
		final KeyListener repositoryKeyListener = createKeyListener(cvSrcRepository);
		cvSrcRepository.getCombo().addKeyListener(repositoryKeyListener);
		final KeyListener branchKeyListener = createKeyListener(cvSrcBranch);
		cvSrcBranch.getCombo().addKeyListener(branchKeyListener);

		// A valid branch name ending in an issue key fills the source feature. That fires the
		// feature's modify listener, which runs checkBranch once more and copies the key to the
		// target feature.
		cvSrcBranch.getCombo()
				.addModifyListener(
						modifyListener -> {
							// check this branch was valid and fill the
							// feature from branch
					    	if (cvSrcBranch.getCombo().getText().length() != 0) {
					    	    if (checkBranch() == true) {
					    				String featureByBranch = getFeatureText(cvSrcBranch.getCombo().getText());
					    				if (featureByBranch != null) {
					    					setTxtFeatureText(featureByBranch);
					    				}
					    	    }
				            }		
						});
	}

	/**
	 * Runs "python -m pa_common.pds_functions.jira_issue_links -i <issue> -l INFO" with each part
	 * as a separate process argument. Clearing the label first means only this run's output is
	 * shown.
	 */
	private void check_caused_issues(String issue) {
		List<String> command = new LinkedList<String>();
		command.add("python");
		command.add("-m");
		command.add("pa_common.pds_functions.jira_issue_links");
		command.add("-i");
		command.add(issue);
		command.add("-l");
		command.add("INFO");

		infoLabel.setText("");
		run_command(command);
	}
	
	/**
	 * Standard output is discarded; the error stream is read line by line on the calling UI thread
	 * until the process closes it. The page therefore stays busy until then, and each line is
	 * painted at once through the display update.
	 */
	private boolean run_command(List<String> command) {
		boolean result = false;
		ProcessBuilder builder = new ProcessBuilder();

		builder.command(command);
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);

		try {
		    Process p = builder.start();
		    InputStream inputStream = p.getErrorStream();
		    BufferedReader bufRead = new BufferedReader(new InputStreamReader(inputStream));
		    String line = null;

		    // append every line of the error output to the info label
		    while((line=bufRead.readLine()) != null) {
				String text = infoLabel.getText();
				// Each line is prefixed with a newline, so the label text begins with an empty
				// line.
				infoLabel.setText(text + "\n" + line);
				
				getShell().getDisplay().update();
		    }
	    } catch (IOException e) {
		    // A failure to start the process or to read its output is printed to standard error;
		    // the label keeps any lines already appended.
		    e.printStackTrace();
	    }
	    return result;
	}

	/**
	 * setText fires the feature's modify listener. Focusing the field and then the shell moves
	 * focus away again, which fires its focus-lost listener as well.
	 */
	private void setTxtFeatureText(String text) {
		txtSrcFeature.setText(text);
		txtSrcFeature.setFocus();
		getShell().setFocus();
	}

	/**
	 * Type-ahead filtering: after each key release the combo's list is narrowed to entries
	 * matching the typed prefix, and the typed text and caret are restored.
	 */
	private KeyListener createKeyListener(final ComboViewer viewer) {
		return new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				String currentInput = viewer.getCombo().getText();
				String inputFilter = ((PrefixMatchFilter) viewer.getFilters()[0])
						.getInput();
				// Keys that are neither letters nor digits are ignored unless the text became
				// shorter than the filter. For example, with filter "abc" and text "abc", an arrow
				// key returns here, while Backspace gives "ab" (length 2 < 3) and narrows the
				// filter to "ab".
				if ((currentInput.length() >= inputFilter.length())
						&& !Character.isDigit(e.character)
						&& !Character.isAlphabetic(e.character)) {
					return;
				}
				// Escape empties both the filter and the combo text, and the dropdown list stays
				// hidden.
				if (e.keyCode == SWT.ESC) {
					((PrefixMatchFilter) viewer.getFilters()[0]).setInput("");
					currentInput = "";
				} else {
					((PrefixMatchFilter) viewer.getFilters()[0])
							.setInput(currentInput);
				}
				// Refreshing reapplies the filter; the text is then set back explicitly and the
				// caret placed at its end, so typing continues after the last character.
				viewer.refresh(true);
				viewer.getCombo().setListVisible(e.keyCode != SWT.ESC);
				viewer.getCombo().setText(currentInput);
				viewer.getCombo().setSelection(
						new Point(currentInput.length(), currentInput.length()));
			}
		};
	}

	/**
	 * Most modify listeners store only non-empty text, so clearing a field leaves the earlier
	 * value in the settings. The target feature's focus-lost listener is the exception and stores
	 * even an empty text.
	 */
	private void addTargetWidgetListeners() {
		txtTargetBranchPoint.addModifyListener(modifyEvent -> {
			if (txtTargetBranchPoint.getText().length() != 0) {
				cherryPickSettings.setTargetBranchPoint(txtTargetBranchPoint.getText());
			}
		});
		
		txtTargetBranchPoint.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMessage("Type your new branch point");
			}

			public void focusLost(FocusEvent e) {
			}
		});
		
		txtTargetBranch.addModifyListener(modifyEvent -> {
			if (txtTargetBranch.getText().length() != 0) {
				cherryPickSettings.setTargetBranch(txtTargetBranch.getText());
			}
		});

		txtTargetBranch.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMessage("Type your new branchname");
			}

			public void focusLost(FocusEvent e) {
				if (txtTargetBranch.getText().length() != 0) {
    				String featureByBranch = getFeatureText(txtTargetBranch.getText());
    				if (featureByBranch != null) {
    					txtTargetFeature.setText(featureByBranch);
    				}
			    }
			}
		});

		txtTargetFeature.addModifyListener(modifyEvent -> {
			if (txtTargetFeature.getText().length() != 0) {
				cherryPickSettings.setTargetIssue(txtTargetFeature.getText());
			}
		});

		txtTargetFeature.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMessage("Choose a target feature which is used for first line of commit message");
			}

			// An empty target feature is derived from the target branch name, for example a branch
			// ending in ".<issue key>". The resulting text is then stored whether or not a key was
			// found.
			public void focusLost(FocusEvent e) {
				if (txtTargetFeature.getText().length() == 0) {
    				String featureByBranch = getFeatureText(txtTargetBranch.getText());
    				if (featureByBranch != null) {
    					txtTargetFeature.setText(featureByBranch);
    				}
				}
				cherryPickSettings.setTargetIssue(txtTargetFeature.getText());
			}
		});

		// Keeps the settings flag in step with the checkbox.
		btnUpdateTargetBranchPoint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cherryPickSettings
						.setUpdateTargetBranchPoint(btnUpdateTargetBranchPoint
								.getSelection());
			}
		});
	}

	/**
	 * Unchecking "modify branch name" calls checkBranch, which re-proposes the name and so
	 * discards manual edits when the branch is valid.
	 */
	private void addButtonWidgetListeners() {
		// activate edit of target branchname
		btnEditBranchname.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtTargetBranch
						.setEnabled(btnEditBranchname.getSelection());
				if (!btnEditBranchname.getSelection()) {
					checkBranch();
				}
			}
		});

		btnFetchCommits.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fetchCommits();
			}
		});

		// The flag is stored before the branch list is rebuilt, so the choice is kept the next
		// time the page opens.
		btnOnlyShowMaster.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// store the flag in the dialog settings
				IDialogSettings settings = getDialogSettings();
				settings.put("ONLY_SHOW_MASTER",
						btnOnlyShowMaster.getSelection());
				checkRepoAndProposeBranches();
			}
		});

	}

	/**
	 * Copies the current field texts into the settings before gathering commits. The source
	 * repository is only updated when the project/repository pair exists in the server list;
	 * otherwise the previously stored value remains.
	 */
	protected void fetchCommits() {
		
		// set the necessary properties
		// remember the source and target branches, features
		
		cherryPickSettings.setSourceIssue(txtSrcFeature.getText());
		cherryPickSettings.setSourceBranch(cvSrcBranch.getCombo().getText());
		cherryPickSettings.setTargetIssue(txtTargetFeature.getText());

		// determine the repository from current selection
		String projectname = cvSrcProject.getCombo().getText();
		String repoName = cvSrcRepository.getCombo().getText();
		// to do optimize repo selection
		for (GitServerRepository actRepo : currRepos) {
			if (actRepo.getProject().equals(projectname)) {
				if (actRepo.getName().equals(repoName)) {
					cherryPickSettings.setSourceRepoString(projectname, repoName);
					break;
				}
			}
		}

		// gather the commits to pick
		Boolean commitsfound = ((CherryPickWizard) getWizard())
				.gatherCommits();
		if (!commitsfound) {
			setMessage("No commits found!", IMessageProvider.WARNING);
		} else {
			setMessage("Commits found! Push 'Next' to view or 'Finish' to pick them", IMessageProvider.INFORMATION);
		}
		// Completing the page enables Next and Finish only when commits were found.
		setPageComplete(commitsfound);
	}

	/*
	 * gets the list of all repositories from server
	 */
	private List<GitServerRepository> getServerRepositories() {
		// Fetched synchronously while the page control is built. An empty or null result shows an
		// error dialog, and null is turned into an empty list.
		BitbucketGetRepoList restcall;
		restcall = new BitbucketGetRepoList();
		ArrayList<GitServerRepository> serverRepositories = restcall
				.fetchRepositories();

		if (serverRepositories == null || serverRepositories.isEmpty()) {
			MessageDialog
					.openError(
							getShell(),
							"Error",
							"An unexpeted error occurred when trying to get list of repositories from the server.");
		}

		if (serverRepositories == null) {
			return new ArrayList<>();
		}
		return serverRepositories;
	}

	/**
	 * Matches an optional prefix ending in a dot, then the configured issue key format anchored at
	 * the end, and returns the key. For example, if the format matched keys like "ABC-12",
	 * "5.1.ABC-12" would yield "ABC-12". The key only has to end the string, because find may
	 * start matching anywhere. The pattern is compiled on each call.
	 */
	private String getFeatureText(String branchText) {
		Pattern p = Pattern.compile("(.*\\.)?("
				+ PaGitConfig.getStringFromConfig("issue_key_format") + ")$");
		Matcher m = p.matcher(branchText);
		if (m.find()) {
			return m.group(2);
		}
		return null;
	}

	/**
	 * Clears messages, then looks for an exact match of the branch among the branches of the
	 * selected project/repository pair. A match stores the branch, proposes the target branch name
	 * and enables fetching. It does not complete the page; only fetchCommits does.
	 */
	private boolean checkBranch() {

		boolean foundIt = false;
		String srcBranchName = cvSrcBranch.getCombo().getText();
		setMessage(null, IMessageProvider.INFORMATION);
		setErrorMessage(null);

		if (srcBranchName.length() == 0) {
			setPageComplete(false);
			return false;
		}

		// determine the repository from current selection
		String projectname = cvSrcProject.getCombo().getText();
		String repoName = cvSrcRepository.getCombo().getText();
		for (GitServerRepository repository : currRepos) {
			if (repository.getProject().equals(projectname)) {
				if (repository.getName().equals(repoName)) {
					for (String actBranch : repository.getBranches()) {
						if (actBranch.equals(srcBranchName)) {
							foundIt = true;
						}
					}
				}
			}
			// The outer loop stops after the matching repository; the branch loop itself always
			// runs to its end.
			if (foundIt) {
				break;
			}
		}

		if (!foundIt) {
			setMessage("Branch not found!", IMessageProvider.WARNING);
			setPageComplete(false);
			btnFetchCommits.setEnabled(false);
			return false;
		}

		// branch found; store this branch for wizard
		cherryPickSettings.setSourceBranch(srcBranchName);
		proposeTargetBranchName(srcBranchName);
		btnFetchCommits.setEnabled(true);
		return true;
	}

	/**
	 * Builds "<version>.<feature>" from the version of the local repository's current branch and
	 * the source feature text. For example, version "5.1" and feature "ABC-7" give "5.1.ABC-7".
	 * With no version the prefix is empty, and with no feature only the prefix remains (possibly
	 * ""). If the local branch cannot be read, the source branch name is used unchanged.
	 */
	private void proposeTargetBranchName(String srcBranchName) {
		String targetBranch = srcBranchName;
		try {
			String versionPrefix = PaBranchName.getVersion(srcRepository
					.getBranch());
			if (versionPrefix != null) {
				versionPrefix = versionPrefix + ".";
			} else {
				versionPrefix = "";
			}
			if (txtSrcFeature.getText() != null
					&& !txtSrcFeature.getText().isEmpty()) {
				targetBranch = versionPrefix + txtSrcFeature.getText();
			} else {
				targetBranch = versionPrefix;
			}
		} catch (IOException e) {
			// keep old value; cannot read the branch
		}
		txtTargetBranch.setText(targetBranch);
		cherryPickSettings.setTargetBranch(targetBranch);
	}

	/**
	 * Fills the branch combo from the selected repository's branch list, sorted alphabetically and
	 * optionally narrowed to master branches. It then records the repository in the settings for
	 * the wizard's next page.
	 */
	protected void checkRepoAndProposeBranches() {
		boolean foundIt = false;
		setMessage(null, IMessageProvider.INFORMATION);
		setErrorMessage(null);

		if (cvSrcRepository.getCombo().getText().length() == 0) {
			setPageComplete(false);
			return;
		}

		// valid repository selected; set prospect branches
		String projectname = cvSrcProject.getCombo().getText();
		String repoName = cvSrcRepository.getCombo().getText();
		// to do optimize repo selection
		for (GitServerRepository repository : currRepos) {
			if (repository.getProject().equals(projectname)) {
				if (repository.getName().equals(repoName)) {
					List<String> allBranches = repository.getBranches();
					Collections.sort(allBranches);
					String[] branches = allBranches.stream().toArray(
							String[]::new);

					// check the flag ONLY_SHOW_MASTER
					if (btnOnlyShowMaster.getSelection()) {
						branches = filterMasterBranches(branches);
					}

					cvSrcBranch.setInput(branches);
					foundIt = true;
					break;
				}
			}
		}

		// Emptying the branch combo keeps branches of a previously valid repository from being
		// offered.
		if (!foundIt) {
			setMessage("Repository not found!", IMessageProvider.WARNING);
			setPageComplete(false);
			btnFetchCommits.setEnabled(false);
			cvSrcBranch.setInput(new String[0]);
			return;
		}

		// repository found; store this repository for wizard next page
		cherryPickSettings.setSourceRepoString(projectname, repoName);
		return;
	}

	/**
	 * Project lookup is an exact, case-sensitive key match; an unknown project empties the
	 * repository combo.
	 */
	protected void proposeRepositories() {
		String projectname = cvSrcProject.getCombo().getText();

		if (!projectRepositoryMap.containsKey(projectname)) {
			setMessage("Project not found!", IMessageProvider.WARNING);
			setPageComplete(false);
			cvSrcRepository.setInput(new String[0]);
			return;
		}
		Set<String> repoSet = projectRepositoryMap.get(projectname);
		String[] repos = new String[repoSet.size()];
		repoSet.toArray(repos);
		Arrays.sort(repos);
		cvSrcRepository.setInput(repos);
	}

	// fill the project -> repository map
	private Map<String, Set<String>> fillProjectRepositoryMap() {
		// Groups repository names by project; a duplicate name within one project collapses into a
		// single set entry. For example, (P, a), (P, b) and (Q, a) give P→{a, b} and Q→{a}.
		projectRepositoryMap = new HashMap<>();
		for (GitServerRepository repository : currRepos) {
			Set<String> repositoriesForProject = projectRepositoryMap
					.get(repository.getProject());
			if (repositoriesForProject != null) {
				repositoriesForProject.add(repository.getName());
			} else {
				String projectName = repository.getProject();
				String repositoryName = repository.getName();
				Set<String> repositories = new HashSet<>();
				repositories.add(repositoryName);
				projectRepositoryMap.put(projectName, repositories);
			}
		}
		return projectRepositoryMap;
	}

	/*
	 * filter all branches which contain "master"
	 */
	private String[] filterMasterBranches(String[] branches) {
		// Keeps branches whose name contains "master" anywhere, case-sensitively, so
		// "release/master-2" stays and "Master" is dropped. The input order is kept, so an already
		// sorted list stays sorted.
		List<String> masterBranches = new ArrayList<>();
		for (String branch : branches) {
			if (branch.contains("master")) {
				masterBranches.add(branch);
			}
		}
		String[] masterArray = new String[masterBranches.size()];
		masterBranches.toArray(masterArray);
		return masterArray;
	}

	/**
	 * The section is created on first use, so the callers can read and write it without a null
	 * check.
	 */
	protected IDialogSettings getDialogSettings() {
		IDialogSettings dialogSettings = com.sellarix.pds.gitutils.Activator
				.getDefault().getDialogSettings();
		IDialogSettings section = dialogSettings.getSection(PAGE_NAME);
		if (section == null) {
			section = dialogSettings.addNewSection(PAGE_NAME);
		}
		return section;
	}

}

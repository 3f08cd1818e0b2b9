/*
 * A wizard page that collects a source project, repository, branch and comma-separated issue keys,
 * plus a target branch point, then runs a Python cherry-pick module as an external process and
 * shows its log lines. createControl loads the server's repositories once and builds a
 * project-to-repository-names map from them before any widget exists, so the combos are filled as
 * they are created. Combo modify listeners cascade: a project change refills the repositories, a
 * repository change refills the branches, and a branch change validates the branch and derives the
 * feature key. Validated values go into the wizard's shared CherryPickSettings, which
 * createCommand reads. Target Merge is enabled only by a test run whose output reports completion,
 * and edits that pass the listeners' checks disable it again.
 */
package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.model.server.GitServerRepository;
import com.sellarix.pds.pagit.util.PaRepository;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketGetRepoList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.lib.Repository;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

/** Wizard-Page for selection of branches and resources for Multi Cherry Pick
 */
@SuppressWarnings("restriction")
public class MultiCherryPickPage extends WizardPage {
    /**
     * Local repository the issues are picked into; its git directory is shown read-only and its
     * parent directory is passed to the script as the workspace.
     */
    private Repository targetRepository;
    /**
     * Server repositories fetched once in createControl and searched by exact project and name in
     * checkBranch and checkRepoAndProposeBranches; getServerRepositories returns an empty list
     * instead of null.
     */
    private List<GitServerRepository> currRepos;
    /**
     * Project key mapped to the set of repository names in that project, built from currRepos; it
     * feeds the project combo and the repository combo.
     */
    private Map<String, Set<String>> projectRepositoryMap;

	// Attributes used for project source
	private ComboViewer cvSrcProject;
	private ComboViewer cvSrcRepository;
	private ComboViewer cvSrcBranch;
	private Text txtSrcFeature;

	// Attributes used for project target
	private Text txtTargetBranchPoint;
	/**
	 * Check box whose state is stored under ONLY_SHOW_MASTER in this page's dialog settings
	 * section and restores it on the next opening.
	 */
	private Button btnOnlyShowMaster;
	private Button btnRunTest;
	/**
	 * Starts disabled and is enabled only by runTest when the script reports completion; the
	 * validating listeners switch it off again.
	 */
	private Button btnRunTarget;
	/**
	 * Shares the scrolled area with infoLabel; whichever of the two was moved above the other last
	 * is the one on top.
	 */
	private org.eclipse.swt.widgets.List infoList;

	// Label used for runinformation
	private Label infoLabel;
	/**
	 * Display of the wizard shell, used to defer the button actions and to force repaints while a
	 * blocking process runs.
	 */
	private Display display;
	ScrolledComposite scrolledComposite;

	/**
	 * Settings object owned by the wizard, fetched at the start of createControl; nothing may
	 * touch it before that call.
	 */
	private CherryPickSettings cherryPickSettings;
	/**
	 * Cache of issue key to the issues it causes, filled lazily on focus loss so each key runs the
	 * lookup process once for the life of the page.
	 */
	private Map<String,List<String>> causedIssues;
	
	/**
	 * Name of the dialog settings section that getDialogSettings reads and creates.
	 */
	private static final String PAGE_NAME = "pAGitMultiCherryPickPage";
	/**
	 * Server URL preference read in the constructor; createControl only checks whether it contains
	 * the cloud host name.
	 */
	private String gitAddress; 

    /** Creates this page
     *
     * @param repository the repository the issues are picked into
     */
	public MultiCherryPickPage(Repository repository) {
	    // The class name serves as the wizard page name.
	    super(MultiCherryPickPage.class.getName());
        targetRepository = repository;

        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        gitAddress = preferenceStore.getString("PaGitServerUrl");
		setTitle("Sellarix Multicherry-pick");
		setMessage("Select repository and branch which needs to get picked into your current repository", IMessageProvider.INFORMATION);

		//SetIcon
		URL url = FileLocator.find(
		        Platform.getBundle("com.sellarix.pds.gitutils"),
		        new Path("icons/pA-logox72.png"), 
				Collections.emptyMap()
				);    
		setImageDescriptor(ImageDescriptor.createFromURL(url));
		causedIssues = new HashMap<>();
    }
	

    /**
     * Disables every input and the test button before a blocking script run, then updates the
     * display so the change is painted before the UI thread is tied up; Target Merge is left as it
     * is.
     */
    private void disableAll() {
        cvSrcBranch.getCombo().setEnabled(false);
        cvSrcProject.getCombo().setEnabled(false);
        cvSrcRepository.getCombo().setEnabled(false);

        btnRunTest.setEnabled(false);
        txtSrcFeature.setEnabled(false);
        txtTargetBranchPoint.setEnabled(false);
        btnOnlyShowMaster.setEnabled(false);
        display.update();
    }

    /**
     * Mirror of disableAll; Target Merge is deliberately not touched so that runTest alone decides
     * its state.
     */
    private void enableAll() {
	    cvSrcBranch.getCombo().setEnabled(true);
	    cvSrcProject.getCombo().setEnabled(true);
	    cvSrcRepository.getCombo().setEnabled(true);

        btnRunTest.setEnabled(true);
	    txtSrcFeature.setEnabled(true);
	    txtTargetBranchPoint.setEnabled(true);
	    btnOnlyShowMaster.setEnabled(true);
	    display.update();
	}


    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        // Must come first: createTargetControls writes the default branch point into these
        // settings.
        cherryPickSettings = ((MultiCherryPickWizard) getWizard()).getSettings();
        // The repository list is fetched from the server while the page is built, and
        // fillProjectRepositoryMap depends on it being set.
        currRepos = getServerRepositories();
        projectRepositoryMap = fillProjectRepositoryMap();
        cherryPickSettings.setIsBitbucketCloud(gitAddress.contains("bitbucket.org"));

		Composite container = new Composite(parent, SWT.NONE);
		// The container is set as the page control before the child groups are built.
		setControl(container);
		display = getShell().getDisplay();

		container.setLayout(new GridLayout(1, false));

		createSourceControls(container);
		createTargetControls(container);
		setControl(container);

		// Text and Button for output and action
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		Composite container_bottom = new Composite(container, SWT.NONE);
		container_bottom.setLayoutData(gridData);

		// The hints are set after setLayoutData, but on the same GridData object, so they still
		// apply to container_bottom.
		gridData.widthHint = 488;
		gridData.heightHint = 100;
	
		// The bottom composite has no layout; the scrolled area and both buttons are placed with
		// fixed bounds.
		scrolledComposite = new ScrolledComposite(container_bottom, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setBounds(0, 0, 408, 100);

		infoList = new org.eclipse.swt.widgets.List(scrolledComposite, SWT.NONE);
		infoList.setBounds(0, 0, 408, 100);
		// The list starts with one empty row.
		infoList.add("");

		infoLabel = new Label(scrolledComposite, SWT.NONE);
		infoLabel.setBounds(0, 0, 408, 100);
		infoLabel.setText("");
		// The label is stacked over the list and made the scrolled content, so status text is what
		// shows first; printCausedIssues later raises the list.
		infoLabel.moveAbove(infoList);

		scrolledComposite.setContent(infoLabel);

		btnRunTest = new Button(container_bottom, SWT.NONE);
		btnRunTest.setBounds(408, 0, 80, 30);
		btnRunTest.setText("Test Merge");

		btnRunTarget = new Button(container_bottom, SWT.NONE);
		btnRunTarget.setBounds(408, 45, 80, 30);
		btnRunTarget.setText("Target Merge");
	    btnRunTarget.setEnabled(false);

		// Listeners are attached only after all widgets exist because each handler reads several
		// of them; the final call fills the branch combo for the preselected default repository.
		addSrcWidgetListeners();
		addTargetWidgetListeners();
		addButtonWidgetListeners();
		checkRepoAndProposeBranches();
		}


    /*
     * Controls for target
     * - Label Repository
     * - Text for target repository
     * - Label Branch Point
     * - Text for branch point
     */
    private void createTargetControls(Composite container) {
        Group grpTarget = new Group(container, SWT.NONE);
        GridData gdGrpTarget = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        gdGrpTarget.widthHint = 450;
        gdGrpTarget.heightHint = 60;
        grpTarget.setLayoutData(gdGrpTarget);
        grpTarget.setText("Target");

        Label label1 = new Label(grpTarget, SWT.NONE);
        label1.setText("Repository");
        label1.setBounds(10, 22, 80, 15);

        Text txtTargetRepository = new Text(grpTarget, SWT.NONE);
        txtTargetRepository.setBounds(96, 23, 347, 21);
        txtTargetRepository.setText(targetRepository.getDirectory().toString());
        txtTargetRepository.setEnabled(false);

        Label lblBranchPoint = new Label(grpTarget, SWT.NONE);
        lblBranchPoint.setText("Branch Point");
        lblBranchPoint.setBounds(10, 49, 80, 15);

        txtTargetBranchPoint = new Text(grpTarget, SWT.BORDER);
        txtTargetBranchPoint.setBounds(96, 46, 212, 21);

        // Picks a branch point: the first master branch, else the first code-freeze branch, else
        // the repository's current full branch, then uses its remote-tracking ref, falling back to
        // HEAD. For example, a tracking ref origin/master is shown and stored; HEAD has no slash,
        // so createCommand rejects it until the user types remote/branch.
        try {
            List<String> branches = PaRepository.getMasterBranches(targetRepository);
            String mainBranch = null;
            if (branches != null && !branches.isEmpty())
                mainBranch = branches.get(0);
            else {
                branches = PaRepository.getCodeFreezeBranches(targetRepository);
                if (branches != null && !branches.isEmpty())
                    mainBranch = branches.get(0);
                
            }
            if (mainBranch == null)
                mainBranch = targetRepository.getFullBranch();
            String remoteTrackingRef = PaRepository.getRemoteTrackingBranch(targetRepository, mainBranch);
            if(remoteTrackingRef == null || remoteTrackingRef.isEmpty()) {
                remoteTrackingRef = "HEAD";
            }
            txtTargetBranchPoint.setText(remoteTrackingRef);
            // Stored directly because the field's modify listener is attached only later in
            // addTargetWidgetListeners, so the setText above does not reach the settings.
            cherryPickSettings.setTargetBranchPoint(remoteTrackingRef);
        } catch (IOException ex) {
            // On failure the field stays empty and no branch point is stored, so createCommand
            // throws until the user enters one.
            setMessage("Could not determine the branch name to be used as branching point!",
                    IMessageProvider.ERROR);
        }
    }

	/** creates source controls for this wizard page
     * @param container
     */
    private void createSourceControls(Composite container) {
        // The default repository preference is read as project/repository, e.g. PROJ/my-repo gives
        // project PROJ and repository my-repo; without a slash both defaults stay empty, and any
        // parts after the second are ignored.
        String gitDefaultRepo = Activator.getDefault().getPreferenceStore().getString("PaGitDefaultRepo");
        String gitDefaultProject = "";
        String gitShortDefaultRepo = "";
        if(gitDefaultRepo.contains("/")) {
            String[] splitGitDefaultRepo = gitDefaultRepo.split("/");
            gitDefaultProject = splitGitDefaultRepo[0];
            gitShortDefaultRepo = splitGitDefaultRepo[1];
        	}

        Group grpSource = new Group(container, SWT.NONE);
        GridData gdGrpSource = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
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

        PrefixMatchFilter projectFilter = new PrefixMatchFilter();
        cvSrcProject = new ComboViewer(grpSource, SWT.BORDER);
        cvSrcProject.setContentProvider(ArrayContentProvider.getInstance());
        cvSrcProject.getCombo().setBounds(96, 19, 212, 21);
        cvSrcProject.addFilter(projectFilter);
        // The project combo lists the map's keys in sorted order.
        Set<String> projectsSet = projectRepositoryMap.keySet();
		String[] projects = new String[projectsSet.size()];
		projectsSet.toArray(projects);
        Arrays.sort(projects);
        cvSrcProject.setInput(projects);
        
        
        cvSrcProject.setSelection( new StructuredSelection(gitDefaultProject) );

        PrefixMatchFilter repositoryFilter = new PrefixMatchFilter();
        cvSrcRepository= new ComboViewer(grpSource, SWT.BORDER);
        cvSrcRepository.setContentProvider(ArrayContentProvider.getInstance());
        cvSrcRepository.getCombo().setBounds(96, 46, 212, 21);
        cvSrcRepository.addFilter(repositoryFilter);
        // Repositories of the default project; an unknown or empty default project yields an empty
        // combo instead of a null set.
        Set<String> repositorySet = projectRepositoryMap.get(gitDefaultProject);
        if(repositorySet == null) {
        	repositorySet = new HashSet<>();
        	}
        
		String[] repositories = new String[repositorySet.size()];
		repositorySet.toArray(repositories);
        Arrays.sort(repositories);
        cvSrcRepository.setInput(repositories);
        
        cvSrcRepository.setSelection( new StructuredSelection(gitShortDefaultRepo) );

        // The branch combo gets no input here; checkRepoAndProposeBranches fills it at the end of
        // createControl and after each repository change.
        PrefixMatchFilter branchFilter = new PrefixMatchFilter();
        cvSrcBranch = new ComboViewer(grpSource, SWT.BORDER);
        cvSrcBranch.setContentProvider(ArrayContentProvider.getInstance());
        cvSrcBranch.getCombo().setBounds(96, 73, 212, 21);
        cvSrcBranch.addFilter(branchFilter);

        txtSrcFeature = new Text(grpSource, SWT.BORDER);
        txtSrcFeature.setBounds(96, 100, 162, 21);

        Button btnRefreshRepos = new Button(grpSource, SWT.NONE);
        btnRefreshRepos.setToolTipText("Reload repositories from server");
        btnRefreshRepos.setImage(ResourceManager.getPluginImage("com.sellarix.pds.gitutils", "icons/refresh.gif"));
        btnRefreshRepos.setBounds(314, 18, 28, 23);


        IDialogSettings settings = getDialogSettings();

        btnOnlyShowMaster = new Button(grpSource, SWT.CHECK);
        btnOnlyShowMaster.setBounds(314, 75, 129, 16);
        btnOnlyShowMaster.setText("only show master");
        // getBoolean yields false when the key was never stored, so the box starts unchecked on
        // first use.
        btnOnlyShowMaster.setSelection(settings.getBoolean("ONLY_SHOW_MASTER"));

    }

    /*
     * Attach listeners to source controls
     */
    private void addSrcWidgetListeners() {
        // Any text change in the project combo, typed or selected, refills the repository combo.
        cvSrcProject.getCombo().addModifyListener(modifyEvent -> {
            proposeRepositories();
        });

        //SourceRepository
        cvSrcRepository.getCombo().addModifyListener(modifyEvent -> {
            // Any repository change re-reads both combos and refills the branch list.
            checkRepoAndProposeBranches();
        });

        cvSrcRepository.getCombo().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                setMessage("Choose your source repository");
            }
            public void focusLost(FocusEvent e) {
                // A branch typed earlier is re-validated against the newly chosen repository when
                // the repository combo loses focus.
                if(cvSrcBranch.getCombo().getText().length()!=0) {
                    checkBranch();
                }
            }
        });
        cvSrcBranch.getCombo().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                setMessage("Choose your source branch");
            }
            public void focusLost(FocusEvent e) {
                if(cvSrcBranch.getCombo().getText().length()!=0) {
                    if(checkBranch()) {
                        // When the branch exists, an issue key at the end of its name is copied
                        // into the feature field.
                        String featureByBranch = getFeatureText(cvSrcBranch.getCombo().getText());
                        if(featureByBranch!=null) setTxtFeatureText(featureByBranch);
                        }
                    }
                }
            });

        txtSrcFeature.addModifyListener(modifyEvent -> {
            // The issue text reaches the settings only while a branch is entered, but
            // createCommand reads the text field directly, so the command still sees it.
            if (cvSrcBranch.getCombo().getText().length() != 0) {
                checkBranch();
                cherryPickSettings.setSourceIssue(txtSrcFeature.getText());
                btnRunTarget.setEnabled(false);
            }
        });

        txtSrcFeature.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            setMessage("Type your feature to pick");
            }
            @Override
            public void focusLost(FocusEvent e) {
                // Whitespace is stripped and the text split on commas, so ABC-1, ABC-2 becomes
                // ABC-1 and ABC-2; an empty field gives one empty key, which is also looked up.
                String featuresText = txtSrcFeature.getText();
                featuresText=featuresText.replaceAll("\\s","");
                String[] features = featuresText.split(",");
                setInfoText("");
                for (String feature:features) {
                    // Each key not yet cached runs the lookup process here, on the UI thread,
                    // before the results are printed.
                    if(!causedIssues.containsKey(feature)) fillCausedIssues(feature);
                }
                printCausedIssues(features);
            }
            });

        KeyListener projectKeyListener = createKeyListener(cvSrcProject);
        cvSrcProject.getCombo().addKeyListener(projectKeyListener);

        KeyListener repositoryKeyListener = createKeyListener(cvSrcRepository);
        cvSrcRepository.getCombo().addKeyListener(repositoryKeyListener);

        KeyListener branchKeyListener = createKeyListener(cvSrcBranch);
        cvSrcBranch.getCombo().addKeyListener(branchKeyListener);

        cvSrcBranch.getCombo().addModifyListener(modifyListener -> {
            if(cvSrcBranch.getCombo().getText().length()!=0) {
                if(checkBranch()) {
                    String featureByBranch = getFeatureText(cvSrcBranch.getCombo().getText());
                    if(featureByBranch!=null) setTxtFeatureText(featureByBranch);
                    }
                }
            });

        }

    /**
     * Relies on every entry of features already being in causedIssues, which the focus listener
     * ensures by filling them just before calling this.
     */
    private void printCausedIssues(String[] features) {
        infoList.removeAll();
        List<String> featuresList = Arrays.asList(features);
        for (String causesIssue:features) {
            List<String> caused = causedIssues.get(causesIssue);
            for (String causedIssue:caused) {
                // Linked issues already listed as features are skipped, so only issues not yet
                // picked are offered.
                if(!featuresList.contains(causedIssue)){
                    // The caused issue must stay the last space-separated word, because the
                    // double-click handler reads it back that way.
                    String line = "The issue "+causesIssue+" causes the following issue "+causedIssue; 
                    infoList.add(line);

                    // Raises the list over the status label so the caused issues become visible.
                    infoList.moveAbove(infoLabel);
                    }
                }
            } 
        }

 
    /**
     * Builds a type-ahead handler for a combo whose first filter is a PrefixMatchFilter; every
     * combo in this page gets exactly one such filter.
     */
    private KeyListener createKeyListener(ComboViewer viewer) {
        return new KeyListener() {
            public void keyPressed(KeyEvent e) {
                /*not used*/
            }

            public void keyReleased(KeyEvent e) {
                String currentInput = viewer.getCombo().getText();
                String inputFilter = ((PrefixMatchFilter)viewer.getFilters()[0]).getInput();
                // The filter is updated only when text was deleted or a letter or digit was typed;
                // with filter ab, typing c sets abc, and backspacing to a also applies because the
                // text got shorter. Arrow or modifier keys leave it unchanged.
                if (currentInput.length() < inputFilter.length() || Character.isDigit(e.character)
                        || Character.isAlphabetic(e.character)) {
                    if (e.keyCode == SWT.ESC) {
                        ((PrefixMatchFilter)viewer.getFilters()[0]).setInput("");
                        currentInput = "";
                    } else {
                        ((PrefixMatchFilter)viewer.getFilters()[0]).setInput(currentInput);
                    }
                    // After refreshing, the typed text and a caret at its end are restored, and
                    // the drop-down stays closed when Escape cleared the filter.
                    viewer.refresh(true);
                    viewer.getCombo().setListVisible(e.keyCode != SWT.ESC);
                    viewer.getCombo().setText(currentInput);
                    viewer.getCombo().setSelection(new Point(currentInput.length(), currentInput.length()));
                }
            }
        };
    }

    private void addTargetWidgetListeners() {
        //Target Branch Point
        txtTargetBranchPoint.addModifyListener(modifyEvent -> {
            // Empty text is not stored, so the settings keep the last non-empty branch point.
            if(txtTargetBranchPoint.getText().length()!=0) {
                cherryPickSettings.setTargetBranchPoint(txtTargetBranchPoint.getText());
                btnRunTarget.setEnabled(false);
                }
            } );

        txtTargetBranchPoint.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                setMessage("Type your new branch point");
            }
            public void focusLost(FocusEvent e) {
                /*not used*/
                }
            });

        btnRunTest.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The run is deferred until the click event returns, but it still executes on the
                // UI thread and blocks it while the script runs.
                display.asyncExec(() -> {
                    runTest();
                });
            }
        });

        btnRunTarget.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                display.asyncExec(() -> {
                    runTarget();
                });
            }
        });

        // Double click on a caused issue adds it to the features
        infoList.addListener(SWT.MouseDoubleClick, new Listener() { 
            @Override
            public void handleEvent(Event event) {
                // Each selected line contributes its last word, the caused issue, appended to the
                // feature text after a comma; setting the text fires the feature listeners again.
                int[] selections = infoList.getSelectionIndices();

                for(int index:selections) {
                    String[] caused = infoList.getItem(index).split(" ");
                    String causedIssue = caused[caused.length-1];
                    String features = txtSrcFeature.getText();
                    features+=","+causedIssue;
                    setTxtFeatureText(features);
                }
            } 
        });
    }

    /**
     * Shifts each UTF-8 byte within the 95 printable characters by an offset taken in turn from
     * the 16 entries, wrapping at the end of the range, then puts a backslash in front of every
     * double quote in the result.
     */
    private final String encodeText(String text) throws Exception {
        // placeholder offsets
        int[] offsets = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        int offsetIndex = 0;
        for (int i = 0; i < textBytes.length; i++) {
            int charValue = (textBytes[i] - 32) + offsets[offsetIndex];
            charValue = (charValue % 95) + 32;
            textBytes[i] = (byte) charValue;
            offsetIndex = (offsetIndex + 1) % offsets.length;
        }
        String newText = new String(textBytes, StandardCharsets.UTF_8);
        String finalText = "";
        for (int i = 0; i < newText.length(); i++) {
            char c = newText.charAt(i);
            if (Character.toString(c).equals("\"")) {
                finalText += "\\";
            }
            finalText += Character.toString(c);
        }
        return finalText;
    }

    /**
     * Moving focus into the field and then to the shell makes the field lose focus, which triggers
     * the caused-issue lookup for the new text.
     */
    private void setTxtFeatureText(String text) {
        txtSrcFeature.setText(text);
        txtSrcFeature.setFocus();
        getShell().setFocus();
    }

    
    /**
     * Asks for credentials, builds the command in target mode, runs it and reports whether the
     * script logged completion.
     */
    public boolean runTarget() {
        MultiCherryPickCredentialsPage credentialPage = new MultiCherryPickCredentialsPage(getShell());
        credentialPage.open();
        String user = credentialPage.getUser();
        String password = credentialPage.getPassword();
        String encPassword = "";
        String encUser = "";
        try {
            // If encoding throws, the credentials stay empty strings and the run still goes ahead.
            encPassword = this.encodeText(password);
            encUser= this.encodeText(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

		cvSrcBranch.getCombo().setEnabled(false);
		display.syncExec(() -> disableAll());

		List<String> command = null;
		try {
		    command = createCommand();
		} catch (IllegalArgumentException e) {
		    setInfoText(e.getMessage());
		    enableAll();
		    return false;
		} catch (Exception e) {
		    setInfoText("Not all fields set!");
	        enableAll();
		    return false;
		}
		// Mode and credential options are appended after the issue keys that end createCommand's
		// list.
		command.add("-r");
		command.add("target");
		command.add("-u");
        command.add(encUser);
        command.add("-p");
        command.add(encPassword);
		setInfoText("Cherry Pick Issues:");
        // Blocks until the process closes its error stream; syncExec then runs at once because
        // this code is already on the UI thread.
        boolean result = run_command(command);

		display.syncExec(() -> enableAll());
        return result;
	}

	/**
	 * Same flow as runTarget but in test mode with None for both credentials, and its outcome
	 * controls Target Merge.
	 */
	private void runTest() {
	    cvSrcBranch.getCombo().setEnabled(false);
	    display.syncExec(() -> disableAll());

	    List<String> command = null;
        try {
            command = createCommand();
        } catch (IllegalArgumentException e) {
            setInfoText(e.getMessage());
            enableAll();
            return;
        } catch (Exception e) {
            setInfoText("Not all fields set!");
            enableAll();
            return;
        }
        command.add("-r");
        command.add("test");
        command.add("-u");
        command.add("None");
        command.add("-p");
        command.add("None");
        setInfoText("Testrun:");
        boolean result = run_command(command);

        // Target Merge becomes usable only when the test output contained the completion line.
        btnRunTarget.setEnabled(result);

        display.syncExec(() -> enableAll());
	}

	/**
	 * Runs the issue-link module for one key at INFO level and caches its result, possibly an
	 * empty list, so the key is not queried again.
	 */
	private void fillCausedIssues(String issue) {
	    List<String> command = new LinkedList<>();
	    command.add("python");
	    command.add("-m");
	    command.add("pa_common.pds_functions.jira_issue_links");
	    command.add("-i");
	    command.add(issue);
	    command.add("-l");
	    command.add("INFO");
	    List<String> caused = getCausedIssues(command,issue);
	    causedIssues.put(issue,caused);
    }


    /**
     * Standard output is discarded and only the error stream is read, where the script's log lines
     * appear. Of the lines containing INFO or ERROR and the issue key, the third space-separated
     * token is taken as the caused issue. An IOException is printed and yields whatever was
     * collected so far.
     */
    private List<String> getCausedIssues(List<String> command, String issue) {
        ProcessBuilder builder = new ProcessBuilder();
        builder.command(command);
        builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        List<String> caused = new LinkedList<>();
        try {
            Process p = builder.start();
            InputStream inputStream = p.getErrorStream();
            BufferedReader bufRead = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufRead.readLine()) != null) {
                
                if(line.contains("INFO") || line.contains("ERROR")) {
                    if(line.contains(issue)) {
                        String[] splitLine = line.split(" ");
                        String causedIssue = splitLine[2];
                        caused.add(causedIssue);
                        }
                    }
                }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return caused;
    }


    /**
     * Runs the command to completion, copying each INFO or ERROR line from the error stream into
     * the status label as it arrives. The result becomes true once a line containing Cherry Pick
     * Finished is seen, and stays false if the process cannot be started.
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

            String line;
            String pythonOutput = "";
            boolean pythonHasLogged = false;
            while ((line = bufRead.readLine()) != null) {
                // Every line is kept, logged or not, so it can be shown in full if the script
                // never logs.
                pythonOutput = pythonOutput + "\n"+ line;
                if (line.contains("INFO") || line.contains("ERROR")) {
                    pythonHasLogged = true;
                    // The label text is read on each line, so each log line is appended to
                    // everything shown so far.
                    String text = infoLabel.getText();
                    String textLine = line;
                    display.syncExec(() -> setInfoText(text + "\n" + textLine));
                    if (line.contains("Cherry Pick Finished")) {
                        result = true;
                    }
                }
            }
            // Without any log line the label shows the failed command followed by the raw error
            // output instead.
            if (!pythonHasLogged) {
                String info = "Following command has failed:";
                info = info + "\n" + commandToString(command);
                info = info + "\n" + pythonOutput;
                setInfoText(info);
            }
		} catch (IOException e) {
		    e.printStackTrace();
        }
        return result;
	}

    /**
     * The minimum size is set to the label's preferred size so the scroll bars cover all of the
     * text, and the label is raised over the caused-issue list.
     */
    private void setInfoText(String text) {
	    infoLabel.setText(text);

        scrolledComposite.setMinSize(infoLabel.computeSize(-1,  -1));
        infoLabel.moveAbove(infoList);
        display.update();
	}

    /**
     * Each argument is prefixed with one space, so python -m x becomes the string " python -m x".
     */
    private String commandToString(List<String> command) {
	    String outputCommand = "";
        for (String commandArgument:command) {
                outputCommand = outputCommand + " "+commandArgument;
                }
        return outputCommand;
    }
	
	public List<String> createCommand() {	     
	    // The server URL gets a trailing slash; for a server that is not bitbucket.org, scm/ is
	    // added before the source repository string, so a URL S gives S/scm/ followed by the
	    // repository part.
	    String gitServerPath = Activator.getDefault().getPreferenceStore().getString("PaGitServerUrl");
        if(!gitServerPath.endsWith("/")) {
            gitServerPath+='/';
        }
        String sourceRepo = gitServerPath;

        if(!sourceRepo.contains("bitbucket.org")) {
            sourceRepo+="scm/";
        }
        
        String settingsTargetBranch = cherryPickSettings.getTargetBranchPoint();
        // The branch point must contain a slash; splitting at the first one turns
        // origin/release/1.0 into remote origin and branch release/1.0.
        if (settingsTargetBranch == null || !settingsTargetBranch.contains("/")) {
            throw new IllegalArgumentException("Branch point must be given as <remote>/<branch>!");
        }
        String[] settingsTargetBranchSplit = settingsTargetBranch.split("/", 2);
        String targetRemote = settingsTargetBranchSplit[0];
        String targetBranch = settingsTargetBranchSplit[1];
        // Taken from the settings, so it is set only after checkBranch has accepted a branch.
        String sourceBranch = cherryPickSettings.getSourceBranch();
        sourceRepo+= cherryPickSettings.getSourceRepoString();       
        String issuesNoSpaces = txtSrcFeature.getText();
        issuesNoSpaces=issuesNoSpaces.replaceAll("\\s","");
        // The parent of the git directory, which is the working tree of a non-bare repository.
        String workSpace = targetRepository.getDirectory().getParent();
        // Same splitting as on focus loss; the keys are added last, after -i, and the callers
        // append their mode and credential options after them.
        String[] issues = issuesNoSpaces.split(",");
        List<String> command = new LinkedList<>();
		
		command.add("python");
		command.add("-m");
		command.add("pa_common.pds_functions.cherry_pick_issues");
		command.add("-tr");
		command.add(targetRemote);
		command.add("-tb");
		command.add(targetBranch);
		command.add("-sr");
		command.add(sourceRepo);
		command.add("-sb");
		command.add(sourceBranch);
		command.add("-w");
		command.add(workSpace);
		command.add("-l");
		command.add("info");
		command.add("-i");
		
        for (String issue:issues) {
                command.add(issue);
                }
        return command;
	}

    private void addButtonWidgetListeners() {
        // Listener for the check-box
        btnOnlyShowMaster.addSelectionListener(new SelectionAdapter() {
            // The new state is stored at once and the branch combo is refilled with or without the
            // master filter.
            public void widgetSelected(SelectionEvent e) {
                IDialogSettings settings = getDialogSettings();
                settings.put("ONLY_SHOW_MASTER", btnOnlyShowMaster.getSelection());
                checkRepoAndProposeBranches();
            }
        });
    }

	/**
	 * Shows an error dialog when the server returns nothing or an empty list, and turns null into
	 * an empty list so later loops need no null check.
	 */
	private List<GitServerRepository> getServerRepositories() {
	    BitbucketGetRepoList restcall = new BitbucketGetRepoList();
	    ArrayList<GitServerRepository> serverRepositories = restcall.fetchRepositories();
	    if (serverRepositories == null || serverRepositories.isEmpty()) {
	        MessageDialog.openError(getShell(), "Error",
	                "An unexpeted error occurred when trying to get list of repositories from the server.");
	    }
	    if (serverRepositories == null) {
	        return new ArrayList<>();
	    }
		return serverRepositories;
	}

    private String getFeatureText(String branchText) {
        // The configured issue key format must end the branch name, optionally after text ending
        // in a dot; the greedy prefix runs to the last such dot. With a format like [A-Z]+-\d+,
        // feature.ABC-12 yields ABC-12 and a name without a trailing key yields null.
        Pattern p = Pattern.compile("(.*\\.)?("+PaGitConfig.getStringFromConfig("issue_key_format")+")$");
        Matcher m = p.matcher(branchText);
        if(m.find()){
            return m.group(2);
        }
        return null;
    }
	
	/**
	 * Clears any page message, then looks for an exact branch name in the repository matching the
	 * current project and repository text. On success the branch is stored in the settings and
	 * Target Merge disabled; an unknown branch shows a warning, and empty text returns false
	 * without one.
	 */
	private boolean checkBranch() {
	    boolean foundIt = false;

	    String srcBranchName = cvSrcBranch.getCombo().getText();
	    setMessage(null, IMessageProvider.INFORMATION);
        setErrorMessage(null);
	    if (srcBranchName.length() == 0) return false;

	    String projectname = cvSrcProject.getCombo().getText();
        String repoName = cvSrcRepository.getCombo().getText();
	    for (GitServerRepository repository:currRepos) {
	        if (repository.getProject().equals(projectname)
	            && repository.getName().equals(repoName)) {
                for (String actBranch:repository.getBranches()) {
                    if( actBranch.equals(srcBranchName)) {
                        foundIt = true;
                        }
                    }
	            }
	        if (foundIt) break;
	        }
	    if (!foundIt) {
	        setMessage("Branch not found!", IMessageProvider.WARNING);
	        return false;
	    }
	    
	    cherryPickSettings.setSourceBranch(srcBranchName);
	    btnRunTarget.setEnabled(false);
	    return true;
	}

    /**
     * Finds the repository matching the current project and repository text and offers its sorted
     * branches, only those containing master when the box is checked. On success the repository
     * string is stored in the settings and Target Merge disabled; otherwise a warning appears and
     * the branch combo is emptied, leaving the settings as they were.
     */
    protected void checkRepoAndProposeBranches() {
        boolean foundIt = false;

        setMessage(null, IMessageProvider.INFORMATION);
        setErrorMessage(null);

        String projectname = cvSrcProject.getCombo().getText();
        String repoName = cvSrcRepository.getCombo().getText();
        for (GitServerRepository repository:currRepos) {
            if (repository.getProject().equals(projectname)
              && repository.getName().equals(repoName)) {
                foundIt = true;
                List<String> allBranches = repository.getBranches();
                // Sorts the list returned by getBranches before copying it to an array.
                Collections.sort(allBranches);
                String[] branches = allBranches.stream().toArray(String[]::new);
                if (btnOnlyShowMaster.getSelection()) { branches = filterMasterBranches(branches); }
                cvSrcBranch.setInput(branches);
                break;
                }
            }
        if (!foundIt) {
            setMessage("Repository not found!", IMessageProvider.WARNING);
            cvSrcBranch.setInput(new String[]{});
            return;
        }
        
        cherryPickSettings.setSourceRepoString(projectname, repoName);
        btnRunTarget.setEnabled(false);

    }

    protected void proposeRepositories() {
        String projectname = cvSrcProject.getCombo().getText();
        // An unknown project, including empty text, gives a warning and an empty repository combo.
        if (!projectRepositoryMap.containsKey(projectname)) {
            setMessage("Project not found!", IMessageProvider.WARNING);
            cvSrcRepository.setInput(new String[]{});
            return;
            }
        Set<String> repoSet = projectRepositoryMap.get(projectname);
        String[] repos = new String[repoSet.size()];
        repoSet.toArray(repos);
        Arrays.sort(repos);
        cvSrcRepository.setInput(repos);
        btnRunTarget.setEnabled(false);
        }
    
    /**
     * Groups repository names by project, e.g. PROJ/a, PROJ/b and OTHER/c give PROJ to a and b and
     * OTHER to c; duplicate names collapse in the set. The field is assigned here as well as
     * returned.
     */
    private Map<String, Set<String>> fillProjectRepositoryMap(){
        projectRepositoryMap = new HashMap<>();
        for (GitServerRepository repository:currRepos) {
            Set<String> repositoriesForProject = projectRepositoryMap.get(repository.getProject());
            if(repositoriesForProject!=null){
                repositoriesForProject.add(repository.getName());
                }
            else {
                String projectName = repository.getProject();
                String repositoryName = repository.getName();
                Set<String> repositories = new HashSet<>();
                repositories.add(repositoryName);
                projectRepositoryMap.put(projectName,repositories);
                }
            }
        return projectRepositoryMap;
        }

    private String[] filterMasterBranches(String[] branches){
        List<String> masterBranches = new ArrayList<>();
        for(String branch:branches){
            // A substring match, so any branch whose name contains master is kept, in its original
            // order.
            if(branch.contains("master")){
                masterBranches.add(branch);
            }
        }
        String[] masterArray = new String[masterBranches.size()];
		masterBranches.toArray(masterArray);

        return masterArray;
    }
    
	// returns dialog settings section in workspace for storing attributes under given name
	protected IDialogSettings getDialogSettings() {
		IDialogSettings dialogSettings = com.sellarix.pds.gitutils.Activator.getDefault().getDialogSettings();
		IDialogSettings section = dialogSettings.getSection(PAGE_NAME);
		// The section is created on first use, so callers always receive a non-null section.
		if (section == null)
			section = dialogSettings.addNewSection(PAGE_NAME);
		return section;
	}

}

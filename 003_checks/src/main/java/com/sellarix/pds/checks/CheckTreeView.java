/*
 * Shows consistency-check results for a chosen workspace project in a filtered tree inside an
 * Eclipse view. Picking a project or a location radio button calls checksXmlFile, which resolves
 * xmlFile (a local path, or a file fetched by a Python download process) and updates the heading
 * date. refreshChecks then unmarshals that file into currentChecks, resets the team and module
 * choices to <ALL>, refills both combos and hands the top-level checks to the tree. The team,
 * module and common-modules controls push their state into the single shared CheckFilter before
 * rebuilding the module list, because getModules asks that same filter which entries are visible.
 */
package com.sellarix.pds.checks;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

public class CheckTreeView extends ViewPart {
	public static final String ID = "com.sellarix.pds.checks.CheckTreeView"; //$NON-NLS-1$
	/**
	 * Doubles as the local radio button's label: locationSelectedListener copies the chosen
	 * button's text into location, and getXMLFile compares location against this constant, so
	 * changing the button text changes which branch runs.
	 */
	private final String LOCAL = "Local";
	/**
	 * Sentinel shown as an entry in the team and module combos and passed to the filter to mean no
	 * restriction.
	 */
	private final String CHECK_ALL = "<ALL>";


    /**
     * Root of the unmarshalled XML; null while no existing file is loaded, which getModules cannot
     * handle.
     */
    private DsDSConsistencyChecks   currentChecks;
    /**
     * Team and module choices; refreshChecks resets both to CHECK_ALL on every load.
     */
    private String                  currentTeam = CHECK_ALL;
    private String                  currentModule = CHECK_ALL;
    /**
     * The same instance is given to the tree as a filter, to the label provider for counts and to
     * getModules, so one setSearchFilter call affects all three.
     */
    private CheckFilter             filter;
    
    private Form               form;
    /**
     * Either LOCAL or the remote button's text; it picks the file in getXMLFile and prefixes the
     * heading in displayCheckDate.
     */
    private String                  location;
    private Combo                   projectViewer;
    private Combo                   teamViewer;
    private Combo                   moduleViewer;
    private TreeViewer              viewer;
    /**
     * Result of getXMLFile, possibly an empty-path File when nothing could be resolved; readers
     * only use it after checking exists().
     */
    private File                    xmlFile;
    private Button                  serverButton;
    private Button                  localButton;

    private Button                  showCommonModulesButton;
    
    
    public String getCurrentTeam() {
    	return currentTeam;
    }

    public String getCurrentModule() {
    	return currentModule;
    }

    /**
     * Reads the checkbox directly, so it is only valid after createPartControl has built the
     * controls.
     */
    public boolean getCurrentShowCommonModulesStatus() {
    	return showCommonModulesButton.getSelection();
    }
    
    /**
     * Toolbar action that collapses every node of the tree.
     */
    public class CollapseAllAction extends Action {
        public CollapseAllAction() {
            setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("/images/collapse_all.png")));
            setToolTipText("Collapse all");
        }

        @Override
        public void run() {
            viewer.collapseAll();
        }
    }

    /**
     * Toolbar action that expands every node of the tree.
     */
    public class ExpandAllAction extends Action {
        public ExpandAllAction() {
            setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("/images/expand_all.gif")));
            setToolTipText("Expand all");
        }
        
        @Override
        public void run() {
            viewer.expandAll();
        }
    }
    
    @Override
    public void createPartControl(Composite parent) {
        FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        form = toolkit.createForm(parent);
        // Four columns: row one is label, project combo (two columns) and the location group; row
        // two is label, team combo and module combo; row three is a spacer and the checkbox; the
        // tree spans all four below.
        form.getBody().setLayout(new GridLayout(4, false));
        toolkit.decorateFormHeading(form);
        
        Label lblProject = new Label(form.getBody(), SWT.NONE);
        GridData gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        gridData.widthHint = 50;
        lblProject.setLayoutData(gridData );
        toolkit.adapt(lblProject, true, true);
        lblProject.setText("Project");
        
        projectViewer = new Combo(form.getBody(), SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gridDataCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        gridDataCombo.widthHint = 200;
        
        projectViewer.setLayoutData(gridDataCombo);
        projectViewer.setItems(getCurrentProjectList());
        projectViewer.addSelectionListener(projectSelectedListener());
        toolkit.adapt(projectViewer, true, true);
        toolkit.paintBordersFor(projectViewer);

        Group group = new Group(form.getBody(), SWT.NONE);
        group.setText("Location");
        
        RowLayout gl_group = new RowLayout(SWT.VERTICAL);
        
        group.setLayout(gl_group);
        

        group.setLayoutData(new GridData(SWT.LEFT, -7, false, false, 1, 2));
        toolkit.adapt(group);
        toolkit.paintBordersFor(group);
        
        serverButton = new Button(group, SWT.RADIO);
        serverButton.setText("Remote");
        serverButton.setImage((ImageDescriptor.createFromURL(getClass().getResource("/images/server_earth.png"))).createImage());
        serverButton.addSelectionListener(locationSelectedListener());
        
        // Both radio buttons stay disabled until a non-empty project name is picked in
        // projectSelectedListener.
        serverButton.setEnabled(false);
        toolkit.adapt(serverButton, true, true);
        
        localButton = new Button(group, SWT.RADIO);
        localButton.setText(LOCAL);
        localButton.setImage((ImageDescriptor.createFromURL(getClass().getResource("/images/text_tree.png"))).createImage());
        localButton.addSelectionListener(locationSelectedListener());
        
        localButton.setEnabled(false);
        // Local is preselected to match location = LOCAL set further down.
        localButton.setSelection(true);
        toolkit.adapt(localButton, true, true);
        
        Label lblModule = new Label(form.getBody(), SWT.NONE);
        GridData gridData3 = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        gridData3.widthHint = 50;
        lblModule.setLayoutData(gridData3);
        toolkit.adapt(lblModule, true, true);
        lblModule.setText("Module");
        
        teamViewer = new Combo(form.getBody(), SWT.DROP_DOWN | SWT.READ_ONLY);
        teamViewer.setVisibleItemCount(12);
        GridData teamViewerGridData = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
        teamViewerGridData.minimumWidth = 120;
        teamViewer.setLayoutData(teamViewerGridData);
        teamViewer.addSelectionListener(teamSelectedListener());
        toolkit.adapt(teamViewer, true, true);
        toolkit.paintBordersFor(teamViewer);
        
        moduleViewer= new Combo(form.getBody(), SWT.DROP_DOWN | SWT.READ_ONLY);
        moduleViewer.setVisibleItemCount(12);
        moduleViewer.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1));
        moduleViewer.addSelectionListener(moduleSelectedListener());
        toolkit.adapt(moduleViewer, true, true);
        toolkit.paintBordersFor(moduleViewer);
        
        // empty cell to align the checkbox below the combos
        new Label(form.getBody(), SWT.NONE);

        
        showCommonModulesButton = new Button(form.getBody(), SWT.CHECK);
        showCommonModulesButton.setText("Show " + Team.COMMON.getLabel());
        GridData showCommonModulesButtonGD = new GridData(SWT.FILL, GridData.CENTER, false, false, 2, 1);
        showCommonModulesButton.setLayoutData(showCommonModulesButtonGD);
        showCommonModulesButton.addSelectionListener(showCommonModulesListener());
        // Starts checked, matching the true that refreshChecks passes to setSearchFilter.
        showCommonModulesButton.setSelection(true);
        toolkit.adapt(showCommonModulesButton, true, true);
          
        location = LOCAL;
        form.setText("select an installed project to show the results of the consistency checks");
        form.update();
        
        // Created last, so it takes the bottom row; filter is created here, before any listener
        // can fire on user input.
        viewer = new TreeViewer(form.getBody(), SWT.NONE);
        filter = new CheckFilter();
        viewer.setContentProvider(new CheckTreeViewContentProvider());
        viewer.setLabelProvider(new CheckTreeViewLabelProvider(filter));
        viewer.addFilter(filter);
        viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 4, 1));
        // Exposes tree selections to other workbench parts.
        getSite().setSelectionProvider(viewer);
        
        IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
        toolBarManager.add(new ExpandAllAction());
        toolBarManager.add(new CollapseAllAction());
    }
    
    /**
     * Resolves the file before calling refreshChecks, because refreshChecks reads xmlFile; the
     * reload runs even when the event is null.
     */
    private SelectionListener projectSelectedListener() {
        return new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent selectedItem) {
            	if (selectedItem != null) {
                    String selectedProjectName = ((Combo)selectedItem.getSource()).getText();
                    if (!selectedProjectName.isEmpty()) {
                    	localButton.setEnabled(true);
                    	serverButton.setEnabled(true);
                    }
                    checksXmlFile(selectedProjectName);
                }
                refreshChecks();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent selectedItem) {
            }
        };
    }
    
    /**
     * Shared by both radio buttons; SWT also sends a selection event to the button being
     * deselected, so the getSelection() check lets only the newly chosen button change location,
     * while refreshChecks runs for both events.
     */
    private SelectionListener locationSelectedListener() {
        return new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent selectedItem) {
                if ((selectedItem != null) && (selectedItem.widget instanceof Button)
                		&& ((Button)selectedItem.widget).getSelection() == true 
                		&& projectViewer.getSelectionIndex() != -1) {
                    location = ((Button)selectedItem.widget).getText();
                    String selectedProjectName = projectViewer.getText();
                    checksXmlFile(selectedProjectName);
                }
                refreshChecks();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent selectedItem) {
            }
        };
    }
    
    /**
     * Picking a team resets the module to <ALL> and checks common modules, then narrows the filter
     * before getModules, so the module combo lists only modules of entries the new team filter
     * accepts.
     */
    private SelectionListener teamSelectedListener() {
    	return new SelectionListener() {
    		
    		@Override
    		public void widgetSelected(SelectionEvent selectedItem) {
    			if (selectedItem != null) {
    				currentTeam = ((Combo)selectedItem.getSource()).getText();
    				currentModule = CHECK_ALL;
    				showCommonModulesButton.setSelection(true);
    				filter.setSearchFilter(currentTeam, currentModule, showCommonModulesButton.getSelection());
    				viewer.setSelection(StructuredSelection.EMPTY);
    				
    				moduleViewer.setItems(getModules());
    				moduleViewer.select(moduleViewer.indexOf(CHECK_ALL));
    				viewer.refresh();
    				viewer.expandAll();
    			}
    		}
    		
    		@Override
    		public void widgetDefaultSelected(SelectionEvent selectedItem) {
    		}
    	};
    }
    
    /**
     * Checkbox rule: with team and module both <ALL> it is checked, with a specific module it is
     * unchecked, and with a specific team and module <ALL> it keeps its state.
     */
    private SelectionListener moduleSelectedListener() {
    	return new SelectionListener() {
    		
    		@Override
    		public void widgetSelected(SelectionEvent selectedItem) {
    			if (selectedItem != null) {
    				currentModule = ((Combo)selectedItem.getSource()).getText();
    				if (currentTeam.equals(CHECK_ALL) && currentModule.equals(CHECK_ALL)) {
    					showCommonModulesButton.setSelection(true);
    				} else if (!currentModule.equals(CHECK_ALL)) {
    					showCommonModulesButton.setSelection(false);
    				}
    				filter.setSearchFilter(currentTeam, currentModule, showCommonModulesButton.getSelection());
    				// The filter now includes currentModule, so the rebuilt list can shrink to
    				// <ALL> plus that module; it is reselected by name afterwards.
    				moduleViewer.setItems(getModules());
    				moduleViewer.select(moduleViewer.indexOf(currentModule));
    				viewer.setSelection(StructuredSelection.EMPTY);
    				viewer.refresh();
    				viewer.expandAll();
    			}
    		}
    		
    		@Override
    		public void widgetDefaultSelected(SelectionEvent selectedItem) {
    		}
    	};
    }
    
    /**
     * Guarded on currentChecks because getModules reads it; the current module text is saved and
     * reselected after the list is rebuilt.
     */
    private SelectionListener showCommonModulesListener() {
		return new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent selectedItem) {
				if (selectedItem != null && currentChecks != null) {
					filter.setSearchFilter(currentTeam, currentModule, ((Button)selectedItem.getSource()).getSelection());
					viewer.setSelection(StructuredSelection.EMPTY);
					String selectedModule = moduleViewer.getText();
					moduleViewer.setItems(getModules());
					moduleViewer.select(moduleViewer.indexOf(selectedModule));
					viewer.refresh();
					viewer.expandAll();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent selectedItem) {
				
			}
		};
    }
    
    /**
     * A null name clears xmlFile and warns instead of resolving; the next refreshChecks then
     * empties the combos and the tree.
     */
    public void checksXmlFile(String selectedProjectName) {
        if (selectedProjectName != null) {
        	xmlFile = getXMLFile(selectedProjectName);
            displayCheckDate();
        } else {
            // The user didn't select any project
            xmlFile = null;
            MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
                    "Consistency checks unavailable",
                    "No project selected. The consistency checks are only available if a project was selected.");
        }   
    }

    /**
     * Names of every project the workspace root returns, open or closed, in that order.
     */
    public String[] getCurrentProjectList() {
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IProject[] projects = workspaceRoot.getProjects();
        String[] projectNames = new String[projects.length];
        for (int i = 0; i < projects.length; i++) {
            IProject project = projects[i];
            projectNames[i] = project.getName();
        }
        return projectNames;
    }
    
    //TODO move the extraction of modules into the filter?
    public String[] getModules() {
        // A TreeSet keeps names unique and sorted, with CHECK_ALL always present; for example
        // entries with modules B, A, A and an empty one give [<ALL>, A, B].
        Set<String> modules = new TreeSet<String>();
        modules.add(CHECK_ALL);
    	List<DsDSConsistencyChecks.TtDSCheck> filteredList = currentChecks.getTtDSCheck();
    	for (DsDSConsistencyChecks.TtDSCheck check : filteredList) {
    		List<DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck> filteredCheck = check.getTtDSSubCheck();
    		for (DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck filteredSubCheck : filteredCheck) {
    			List<DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc> filteredSrcEntries = filteredSubCheck.getTtDSLogEntrySrc();
    			if (!filteredSrcEntries.isEmpty()) {
    				for (DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc filteredSrcEntry : filteredSrcEntries) {
    					
    					// Only non-empty module names of entries the current filter accepts are
    					// collected; the viewer and parent arguments are passed as null.
    					if ((filteredSrcEntry.getModule() != null) && !filteredSrcEntry.getModule().isEmpty() && filter.select(null, null, filteredSrcEntry)) {
    						modules.add(filteredSrcEntry.getModule());
    					}
    				}
    			}
    			// Repository log entries are scanned with the same rules as source entries, so a
    			// module appears if either kind lists it.
    			List<DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos> filteredRepoEntries = filteredSubCheck.getTtDSLogEntryRepos();
    			if (!filteredRepoEntries.isEmpty()) {
    				for (DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos filteredRepoEntry : filteredRepoEntries) {
    					if ((filteredRepoEntry.getModule() != null) && !filteredRepoEntry.getModule().isEmpty() && filter.select(null, null, filteredRepoEntry)) {
    						modules.add(filteredRepoEntry.getModule());
    					}
    				}
    			}
    		}
    	}
    	return modules.stream().toArray(String[]::new);
    }
    
    private void displayCheckDate() {
        // Runs only when the file exists and a project is selected; otherwise the previous heading
        // stays.
        if (xmlFile != null && xmlFile.exists() && projectViewer.getSelectionIndex() != -1) {
            Date date = new Date();
            date.setTime(xmlFile.lastModified());
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // Heading is the location plus the file's modification time, e.g. "Local (05.03.2024
            // 14:07:09)".
            String heading = MessageFormat.format("{0} ({1})", location, dateFormat.format(calendar.getTime()));
            form.setText(heading);
            form.update();  
        }
    }
    
    /**
     * A new JAXBContext is built on each load.
     */
    private void refreshChecks() {
    	
        Unmarshaller unmarshaller = null;
        if (xmlFile != null && xmlFile.exists()) {
        	
            try {
                final JAXBContext context = JAXBContext.newInstance(DsDSConsistencyChecks.class);
                unmarshaller = context.createUnmarshaller();
                if (unmarshaller != null) {
                    currentChecks = (DsDSConsistencyChecks) unmarshaller.unmarshal(xmlFile);
                } 
            } catch (JAXBException e) {
                // A parse error aborts here, before the combos, the filter and the tree are
                // updated.
                throw new IllegalStateException(e);
            }
            currentTeam = CHECK_ALL;
            currentModule = CHECK_ALL;
            // The filter is reset before getModules runs, so the module combo lists every module
            // visible under <ALL>.
            filter.setSearchFilter(currentTeam, currentModule, true);
            teamViewer.setItems(Team.getTeams());
            moduleViewer.setItems(getModules());
            teamViewer.select(teamViewer.indexOf(CHECK_ALL));
            moduleViewer.select(moduleViewer.indexOf(CHECK_ALL));
            showCommonModulesButton.setSelection(true);
        } else {
        	// With no readable file, the combos are emptied and the tree input becomes null in
        	// refreshTree.
        	currentChecks = null;
        	teamViewer.removeAll();
        	moduleViewer.removeAll();
        }
        refreshTree();
    }

    private void refreshTree() {       
   		if (currentChecks != null) {
   			List<DsDSConsistencyChecks.TtDSCheck> filteredList = currentChecks.getTtDSCheck();
    		// The tree's input is the list of top-level checks; the content provider derives the
    		// sub-levels from it.
    		viewer.setInput(filteredList);
    	} else {
    		viewer.setInput(null);
    	}
 
    	Object[] expandedElements = null;
    	// The expanded elements are read after the new input is set and applied again before the
    	// final refresh.
    	expandedElements = viewer.getExpandedElements();
        if (expandedElements != null) {
            viewer.setExpandedElements(expandedElements);
        }
        viewer.refresh();
    }
    
    public void showBusy(boolean busy) {
        // Display.getCurrent() returns null off the UI thread, so this must be called on the UI
        // thread.
        Cursor waitCursor = busy ? Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT) : Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);
        viewer.getTree().setCursor(waitCursor);
    }

    @Override
    public void setFocus() {
    }
    
    public String getSelectedProject() {
        return projectViewer.getText();
    }
    
    /**
     * Programmatic counterpart of picking a project, but it leaves the radio buttons' enabled
     * state unchanged; if the name is not in the combo, select(-1) is ignored while the name is
     * still used to resolve the file.
     */
    public void setSelectedProject(PaProject paProject) {
        projectViewer.select(projectViewer.indexOf(paProject.getName()));
        checksXmlFile(paProject.getName());
        try {
			// Blocks the calling thread for 500 ms between resolving the file and loading it; on
			// interruption the flag is restored and loading continues.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
  			Thread.currentThread().interrupt();
		}
        refreshChecks();
        viewer.refresh(true);
    }
    
    /**
     * Both persistent properties are read from the workspace root, qualified by the project name,
     * and the file name is appended to the local location.
     */
    private File getXMLFile(String selectedProjectName) {
        IPath path = null;
        IPath remoteDirPath = null;
        String fileNameLocal = "ConsistencyCheck.xml";
        String fileNameRemote = "ConsistencyCheckRemote.xml";
        // obtain location from the project
        try {
            // a project without the persistent property leaves path null
            String locationLocal = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(new QualifiedName(selectedProjectName, "ConsistencyChecksLocationLocal"));
            path = locationLocal != null ? new Path(locationLocal) : null;
            String projectNameVersion = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(new QualifiedName(selectedProjectName, "ProjectNameVersion"));
            if (projectNameVersion != null) {
            	// Remote source path; without ProjectNameVersion every "-dev" is stripped from the
            	// project name, so "shop-dev" gives "shop/ConsistencyCheck.xml".
            	remoteDirPath = new Path(String.format("%s/%s", projectNameVersion, fileNameLocal));
            } else {
            	remoteDirPath = new Path (String.format("%s/%s", selectedProjectName.replace("-dev", ""), fileNameLocal));
            }
        } catch (CoreException e) {
            // If reading the first property throws, path stays null and an empty-path File is
            // returned below.
            e.printStackTrace();
        }
        if (path != null && location.equals(LOCAL)) {
            return path.append(fileNameLocal).toFile();
        } else if (path != null && !location.equals(LOCAL)) {
        	// The remote file is downloaded into the local location under a separate name, so the
        	// local ConsistencyCheck.xml is not overwritten.
        	return downloadRemoteConsistencyChecks (selectedProjectName, remoteDirPath, path.append(fileNameRemote));
        }
        return new File("");
    }
    
    private File downloadRemoteConsistencyChecks(String project, IPath srcPath, IPath targetPath) {
    	
    	// With the preference off, the user is told how to enable it and no process is started.
    	if (!Activator.getDefault().getPreferenceStore().getBoolean("EnablePaPdsPythonPlugins")) {
    		final String msg = "The remote Consistency Checks results are unavailable.\nPlease activate the Sellarix PDS Python plugins in the settings in order to access the remote results:\n\nPa Settings -> Enable Sellarix PDS Python plugins";
    		MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Remote results unavailable",
                    msg);
    		return new File("");
    	}
    	
    	String profile = Activator.getDefault().getPreferenceStore().getString("AWSCodeArtifactProfile");
    	String bucket = Activator.getDefault().getPreferenceStore().getString("AWSS3ConsistencyChecksBucket");
    	
    	ProcessBuilder builder = new ProcessBuilder();
    	// Runs the Python module synchronously, passing bucket, source path, OS-specific target
    	// path, profile and --login; the caller waits until the process exits.
    	builder.command("python", "-m", "pa_common.pds_functions.download_remote_checks", "--bucket", bucket,
    			        "--bucket_path",  srcPath.toString(), "--target_file", targetPath.toOSString(), "--profile", profile, "--login");
    	// Merging stderr into stdout lets one reader capture all messages for the error dialog.
    	builder.redirectErrorStream(true);

    	builder.redirectInput(ProcessBuilder.Redirect.PIPE);
    	builder.redirectOutput(ProcessBuilder.Redirect.PIPE);
    	
    	try {
    		Process p = builder.start();
    		// The process output is read fully before waiting, so the child never blocks on a full
    		// pipe buffer.
    		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
    		StringBuilder output = new StringBuilder();
    		String line;
    		while ((line = reader.readLine()) != null) {
    			// Lines are appended without separators, so the dialog shows the output run
    			// together.
    			output.append(line);
    		}
    		// Exit code 0 means the target file was written; 404 is logged without a dialog; any
    		// other code shows the collected output and falls through to the empty-path File.
    		int returnCode = p.waitFor();
    		if (returnCode == 0) {
    			return targetPath.toFile();
    		} else if (returnCode == 404) { // file does not exist
    			String msg = String.format ("The remote Consistency Check results for %s do not exist in %s/%s (404)", project, bucket, srcPath.toString());
    			Platform.getLog(Activator.getDefault().getBundle()).log(new Status(Status.ERROR, "com.sellarix.pds.checks", msg));
    			return new File("");
    		} else {
    			StringBuilder msg = new StringBuilder();
    			msg.append(MessageFormat.format("There was an error while trying to download the remote consistency checks file for project {0}:\n", project));
    			msg.append(output);
    			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
    					                "Download Error",
            							msg.toString());
    		}
    	} catch (IOException | InterruptedException e) {
    		// Failures to start or wait for the process are reported in a dialog and also end with
    		// the empty-path File.
    		String errorMsg = MessageFormat.format("There was an error while trying to download the remote consistency checks file for project {0}: {1}", project, e.getMessage());
    		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
    				                "Download Error",
    				                errorMsg);
    	}

    	return new File("");
    }
}

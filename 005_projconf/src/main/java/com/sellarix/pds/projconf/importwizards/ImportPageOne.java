/*
 * Wizard page that picks configuration files to import, either from a table of installations found
 * by scanning a fixed directory or from one path typed or browsed into a text field. The scan
 * checks each environment subdirectory for dev/PDSconfig.properties and lists valid files whose
 * project is not already in the workspace. Check-box events keep selectedProjects in step with
 * installedProjects. Every change calls checkPageIsReady, which revalidates through checkIniParams
 * and updates the error message and page completion. createControl must run before
 * getProjectFiles, since it builds the text field and fills both maps.
 */
package com.sellarix.pds.projconf.importwizards;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ImportPageOne extends WizardPage {

	// hard coded field content
	private static final String DEMAS_CONFIG_FILE = "PDSconfig.properties";
	private static final String DEMAS_CONFIG_LABEL = "DEMAS Install Files";

	/**
	 * Root of the scan in createControl: each immediate subdirectory is treated as an installation
	 * whose own subdirectories are environments.
	 */
	private static final String PROJECT_DIR = "D:\\proALPHA\\proalpha-code";

	private Composite container;
	private Text singleprojectFile;
	
	// installations found on disk, the checked ones and the projects already in the workspace
	private Map<String, String> installedProjects;
	/**
	 * Keyed by the same "installation-environment" name as installedProjects, with the properties
	 * file path as value; only the values reach the wizard.
	 */
	private Map<String, String> selectedProjects;
	/**
	 * Names of workspace projects, read once in the constructor; used to hide installations and to
	 * reject files whose project already exists.
	 */
	private List<String> eclipseAvailableprojects;

	private final class CheckTextboxListener implements KeyListener {
		@Override
		public void keyPressed(KeyEvent e) {

		}

		@Override
		public void keyReleased(KeyEvent e) {
			// Empty text skips the check, so clearing the field leaves the page completion as last
			// set.
			if (!singleprojectFile.getText().isEmpty()) {
				checkPageIsReady();
			}
		}
	}
	
	/**
	 * Constructor for the first import page.
	 */
	public ImportPageOne() {
		super("First Page");
		setTitle("select sellaRix Installations");
		setDescription("Import sellaRix DEMAS installations into the PDS");
		
		installedProjects = new HashMap();	
		selectedProjects = new HashMap();		
	    // Filled here, before createControl scans the disk, because getInstalledProjects filters
	    // against this list.
	    eclipseAvailableprojects = getPDSProjects();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 * 
	 * content for wizard page one
	 */

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		container.setLayout(layout);

		Label projectFileInformation = new Label(container, SWT.NULL);
		projectFileInformation.setText("Project Information File");

		singleprojectFile = new Text(container, SWT.SINGLE | SWT.BORDER);
		singleprojectFile.addKeyListener(new CheckTextboxListener());

		Button button = new Button(container, SWT.PUSH);
		button.setText("...");

		singleprojectFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// open import section with default selection PDSconfig.properties
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				FileDialog fileopen = new FileDialog(Display.getCurrent().getActiveShell());
				String[] filterExtensions = { DEMAS_CONFIG_FILE };
				fileopen.setFilterExtensions(filterExtensions);
				String[] filterNames = { DEMAS_CONFIG_LABEL };
				fileopen.setFilterNames(filterNames);
				String targetFile = fileopen.open();
				// A rejected file leaves the field unchanged; checkIniParams shows an error only
				// for a missing key or an existing project.
				if ((targetFile != null) && (checkIniParams(targetFile))) {
					singleprojectFile.setText(targetFile);
					checkPageIsReady();
				}
			}
		});
		setControl(container);

		// Empty label fills the first of the three grid columns so the table lines up under the
		// text field.
		new Label(container, SWT.NONE);
		
		Table table = new Table(container, SWT.MULTI | SWT.CHECK | SWT.V_SCROLL);
		GridData gridData = new GridData();
		gridData.heightHint=254;		
		gridData.horizontalAlignment = SWT.FILL;
		table.setLayoutData(gridData);
		table.setBackground(projectFileInformation.getBackground());
		
		CheckboxTableViewer paprojecttable = new CheckboxTableViewer(table);
		paprojecttable.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
			  // The element is the key string added to the table below, so it looks up the stored
			  // file path.
			  String selproject = event.getElement().toString();
			  if (event.getChecked()) {
			    selectedProjects.put(selproject, installedProjects.get(selproject));
			  } else
			    selectedProjects.remove(selproject);
			  checkPageIsReady();  
			}
		});
		
		// Replaces the empty map from the constructor; the table rows are its keys.
		installedProjects=getInstalledProjects(PROJECT_DIR);
		for (Entry<String, String> e : installedProjects.entrySet()) {
		  paprojecttable.add(e.getKey());
		}

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		// Only the table is checked here; selectedProjects is filled to match at the end of this
		// method.
		paprojecttable.setAllChecked(true);		
		
		Button selectAllItems = new Button(container, SWT.CHECK);
		selectAllItems.setText("select all items");
		selectAllItems.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent event) {
		    	Button btn = (Button) event.getSource();
		    	boolean allItemsSelected = btn.getSelection();
		        if ( allItemsSelected ) {
		          	paprojecttable.setAllChecked(true);
		        	// Copies every found installation into the selection, replacing nothing else.
		        	for (Entry<String, String> p : installedProjects.entrySet())
		        		selectedProjects.put(p.getKey(), p.getValue());
		        } else {
		        	paprojecttable.setAllChecked(false);
		        	selectedProjects.clear();		        	
		        }
		        checkPageIsReady();
		    }		    
		  });
		selectAllItems.setSelection(true);
		
		// Starts with every installation selected, matching the checked table and the checked box.
		for (Entry<String, String> p : installedProjects.entrySet())
    		selectedProjects.put(p.getKey(), p.getValue());

		new Label(container, SWT.NONE);
		// Sets the initial completion, e.g. false when no installation was found and the text is
		// empty.
		checkPageIsReady();
	}

	public List<String> getProjectFiles() {
		// getSelectedList returns a new list, so adding to it here leaves selectedProjects
		// unchanged.
		List<String> allProjects = getSelectedList();
		// This branch is taken when the text is empty or fails checkIniParams; otherwise the
		// typed path is added to the selection.
		if (singleprojectFile.getText().isEmpty() || !checkIniParams(singleprojectFile.getText())) {
			allProjects.clear();
			allProjects.addAll(selectedProjects.values());
		} else
			allProjects.add(singleprojectFile.getText());
		return allProjects;
	}

	
	/**
	 * Example: searchDir containing inst/env1/dev/PDSconfig.properties gives key "inst-env1"
	 * mapped to that file's path, unless a workspace project named "inst-env1" exists.
	 */
	private Map<String,String> getInstalledProjects(String searchDir){
		Map<String,String> projects = new HashMap();
		
		File dir = new File(searchDir);
		File[] filesList = dir.listFiles();
		String projectname="";
		
		// search directory missing or unreadable
		if (filesList == null)
			return projects;
		
		for (File file : filesList) {
		    if (file.isDirectory()) {			        
		    	List<String> envs = getInstalledEnvs(file.getAbsolutePath());
		    	for (int j=0; j< envs.size(); j++) {
		    		Path envdir = Paths.get(file.getAbsolutePath());
		    		envdir=envdir.resolve(envs.get(j)).resolve("dev").resolve("PDSconfig.properties");
		    		// Each call also sets or clears the page error message, so after the scan the
		    		// message shown comes from the last file checked.
		    		if (new File(envdir.toString()).isFile() && checkIniParams(envdir.toString())) {
		    			projectname=file.getName().concat("-").concat(envs.get(j));
		    			if (!eclipseAvailableprojects.contains(projectname))
		    				projects.put(projectname, envdir.toString());
		    		} 
		    				
		    	}
		    }
		}	
	    return projects;
	}
	
	/**
	 * Collects the names of the immediate subdirectories; plain files are ignored.
	 */
	private List<String> getInstalledEnvs(String searchdir){
		List<String> envs = new ArrayList<String>();
		File dir = new File(searchdir);
		File[] filesList = dir.listFiles();
		for (File file : filesList) {
		    if (file.isDirectory()) {
		    	envs.add(file.getName());
		    }
		}	
		return envs;
	}

	/**
	 * Checks run in order: the file exists, its name is exactly PDSconfig.properties,
	 * ReadDemasFile reports no missing key, and its project is not in the workspace. Only the last
	 * two set an error, and success clears it.
	 */
	private boolean checkIniParams(String filename) {
		ReadDemasFile demasini = new ReadDemasFile(filename);
		String missingProp ="";
		File file = new File(filename);
		
		if (!file.exists()) 
			return false;
		
		if (!file.getName().toString().equals(DEMAS_CONFIG_FILE)) {
			return false;
		}
			
		missingProp= demasini.getmissingField();
		if (!missingProp.isEmpty()) {
			setErrorMessage(String.format("the keyname %s is missing in Filename", missingProp));
			return false;
		}
		
		if (eclipseAvailableprojects.contains(demasini.getFullProjectName())) {
			setErrorMessage(String.format("the project %s already exists", demasini.getFullProjectName()));
			return false;
		}
		
		setErrorMessage(null);
		return true;
	}

	private void checkPageIsReady() {
		// Revalidates the typed path on every call, which also refreshes the error message.
		boolean singleprojectFileVaild = (!singleprojectFile.getText().isEmpty()
				&& checkIniParams(singleprojectFile.getText()));
		// The page is complete when at least one installation is checked or the typed file is
		// valid.
		if ((!(selectedProjects.size() > 0)) && (!singleprojectFileVaild)) {
			
			setPageComplete(false);
			
		} else {			
			setPageComplete(true);
			
		}
	}
	
	//get the availible Projects from workspace 
	private List<String> getPDSProjects(){
		// Takes the names of all projects in the workspace root.
		List<IProject> pdsProjects = Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		List<String> projectlist = new ArrayList<String>();
		for (IProject p : pdsProjects) {
			projectlist.add(p.getName().toString());
		}
		return projectlist;
	}
	
	/**
	 * Copies the selected file paths in HashMap order, so callers may change the list freely.
	 */
	public List<String> getSelectedList(){
		List<String> selProjects = new ArrayList<String>();
		for (String projectfile : selectedProjects.values()) {
			selProjects.add(projectfile);
		} 
		return selProjects;
	}

}

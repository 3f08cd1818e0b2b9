/*
 * Collects the properties of a dataset definition file, checks them against the repository and
 * hands them to the template as a key/value map. The constructor requires an available bridge and
 * fills the repository cache, and createControl builds the form, applies defaults, then validates.
 * Every edit of a text field reruns dialogChanged, which walks an ordered chain of checks, stops
 * at the first failure and sets the error and page-complete state through updateStatus.
 * getSettings and getCreateDataset read the widgets afterwards, and setWizardMainPage must be
 * called before an entry can pass every check.
 */
package com.sellarix.pds.templates.wizards.wizardpages;

import com.openedge.pdt.project.ui.ResourceSelectionDialog;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.HashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Class to provide/validate the Properties specific of a Dataset Definition File
 */
public class DatasetDefinitionFilePropertyPage extends WizardPage implements IpaWizardPage {

	/**
	 * This main page receives the file description once all checks pass; it is null until
	 * setWizardMainPage is called.
	 */
	private WizardMainPage wizardMainPage;
	private RepositoryInformations repositoryInformations;
	/**
	 * Taken from repositoryInformations; its version string decides which class checks run and
	 * which checkboxes are shown.
	 */
	private RunProgramInPa bridge;
	/**
	 * Reused for every label in createControl, including the empty placeholders, so only the last
	 * one created stays referenced.
	 */
	private Label label;
	private Text dsNameText;
	private Text businessEntityObjectText;
	private Button btnBEO;
	private Button btnDAO;
	private Text dataAccessObjectText;
	private Button btnBEProxy;
	private Text businessEntityProxyText;
	private Button masterDataValidationToggle;
	private Button getChangesToggle;
	private Button readOnlyToggle;
	private Button recursiveStructureToggle;
	private Button createRepositoryEntryToggle;

	/**
	 * Fails fast: if the bridge is unavailable the user sees an error and the page is never
	 * constructed. The delegate is used only here, to fill the repository cache before any
	 * validation lookup runs.
	 */
	public DatasetDefinitionFilePropertyPage(
			RepositoryDelegate repositoryDelegate,
			RepositoryInformations repositoryInformations) {
		super("DatasetDefinitionFilePropertyPage"); //$NON-NLS-1$
		setTitle("sellaRix Dataset Definition File"); //$NON-NLS-1$
		setDescription("Please enter Dataset Definition File specific Properties"); //$NON-NLS-1$
		this.repositoryInformations = repositoryInformations;
		bridge = this.repositoryInformations.getbridge();
		if (!bridge.isproALPHAAvailable()) {
			MessageDialog.openError(getShell(),
					"Connect to version control failed",
					"The version control is not available.");
			throw new IllegalStateException("Version control is not available");
		}
		repositoryDelegate.fillRepositoryCache();
	}

	/**
	 * @see IWizardPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns: a label, an input and a Browse button per row; the dataset name has no
		// button, so its text spans two columns.
		layout.numColumns = 3;
		
		label = new Label(container, SWT.NULL);
		label.setText("Dataset Name:");
		GridData ttNameTextLData = new GridData();
		ttNameTextLData.grabExcessHorizontalSpace = true;
		ttNameTextLData.horizontalAlignment = GridData.FILL;
		ttNameTextLData.horizontalSpan = 2;
		dsNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		dsNameText.setLayoutData(ttNameTextLData);
		dsNameText.setToolTipText("Temp-Table Name");
		// Each text field revalidates on every change, including changes made by setText in code.
		dsNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		label = new Label(container, SWT.NULL);
		label.setText("Business Entity Object:");
		GridData businessEntityObjectTextLData = new GridData();
		businessEntityObjectTextLData.grabExcessHorizontalSpace = true;
		businessEntityObjectTextLData.horizontalAlignment = GridData.FILL;
		businessEntityObjectText = new Text(container, SWT.BORDER | SWT.SINGLE);
		businessEntityObjectText.setLayoutData(businessEntityObjectTextLData);
		businessEntityObjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		btnBEO = new Button(container, SWT.PUSH | SWT.CENTER);
		GridData btnBEOLData = new GridData();
		btnBEOLData.grabExcessHorizontalSpace = true;
		btnBEOLData.horizontalAlignment = GridData.FILL;
		btnBEO.setLayoutData(btnBEOLData);
		btnBEO.setText("Browse"); //$NON-NLS-1$
		btnBEO.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse(businessEntityObjectText);
			}
		});
		
		label = new Label(container, SWT.NULL);
		label.setText("Data Access Object:");
		GridData DAOTextLData = new GridData();
		DAOTextLData.horizontalAlignment = GridData.FILL;
		DAOTextLData.grabExcessHorizontalSpace = true;
		dataAccessObjectText = new Text(container, SWT.BORDER | SWT.SINGLE);
		dataAccessObjectText.setLayoutData(DAOTextLData);
		dataAccessObjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		btnDAO = new Button(container, SWT.PUSH | SWT.CENTER);
		GridData btnDAOLData = new GridData();
		btnDAOLData.horizontalAlignment = GridData.FILL;
		btnDAOLData.grabExcessHorizontalSpace = true;
		btnDAO.setLayoutData(btnDAOLData);
		btnDAO.setText("Browse"); //$NON-NLS-1$
		btnDAO.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse(dataAccessObjectText);
			}
		});
		
		label = new Label(container, SWT.NULL);
		label.setText("Business Entity Proxy:");
		GridData businessEntityProxyTextLData = new GridData();
		businessEntityProxyTextLData.grabExcessHorizontalSpace = true;
		businessEntityProxyTextLData.horizontalAlignment = GridData.FILL;
		businessEntityProxyText = new Text(container, SWT.BORDER | SWT.SINGLE);
		businessEntityProxyText.setLayoutData(businessEntityProxyTextLData);
		businessEntityProxyText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		btnBEProxy = new Button(container, SWT.PUSH | SWT.CENTER);
		btnBEProxy.setText("Browse"); //$NON-NLS-1$
		GridData button1LData = new GridData();
		button1LData.horizontalAlignment = GridData.FILL;
		button1LData.grabExcessHorizontalSpace = true;
		button1LData.heightHint = 23;
		btnBEProxy.setLayoutData(button1LData);
		btnBEProxy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handleBrowse(businessEntityProxyText);
			}
		});
		
		// This empty label fills the first column so that each checkbox lines up under the inputs.
		label = new Label(container, SWT.NULL);
		
		masterDataValidationToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData masterDataValidationToggleLData = new GridData();
		masterDataValidationToggleLData.horizontalAlignment = GridData.FILL;
		masterDataValidationToggleLData.horizontalSpan = 2;
		masterDataValidationToggleLData.grabExcessHorizontalSpace = true;
		masterDataValidationToggle.setLayoutData(masterDataValidationToggleLData);
		masterDataValidationToggle.setText("Master Data Validation");
		
		label = new Label(container, SWT.NULL);
		
		recursiveStructureToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData recursiveStructureToggleLData = new GridData();
		recursiveStructureToggleLData.horizontalAlignment = GridData.FILL;
		recursiveStructureToggleLData.grabExcessHorizontalSpace = true;
		recursiveStructureToggleLData.horizontalSpan = 2;
		recursiveStructureToggle.setLayoutData(recursiveStructureToggleLData);
		recursiveStructureToggle.setText("Recursive Structure");
		
		label = new Label(container, SWT.NULL);
		
		readOnlyToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData readOnlyToggleLData = new GridData();
		readOnlyToggleLData.horizontalAlignment = GridData.FILL;
		readOnlyToggleLData.grabExcessHorizontalSpace = true;
		readOnlyToggleLData.horizontalSpan = 2;
		readOnlyToggle.setLayoutData(readOnlyToggleLData);
		readOnlyToggle.setText("Read Only");
		
		label = new Label(container, SWT.NULL);
		
		getChangesToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData getChangesToggleLData = new GridData();
		getChangesToggleLData.horizontalAlignment = GridData.FILL;
		getChangesToggleLData.grabExcessHorizontalSpace = true;
		getChangesToggleLData.horizontalSpan = 2;
		getChangesToggle.setLayoutData(getChangesToggleLData);
		getChangesToggle.setText("Get Changes");
		
		label = new Label(container, SWT.NULL);
		
		// Only exposed through getCreateDataset, not through getSettings; initialize hides it when
		// the version starts with "5.1".
		createRepositoryEntryToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData createRepositoryEntryToggleLData = new GridData();
		createRepositoryEntryToggleLData.horizontalSpan = 2;
		createRepositoryEntryToggle.setLayoutData(createRepositoryEntryToggleLData);
		createRepositoryEntryToggle.setText("Create Repository Entry");
		
		// initialize needs every widget to exist, and its setText("ds") already fires one
		// validation. The explicit call then leaves the page incomplete because the Business
		// Entity Object is still empty.
		initialize();
		dialogChanged();
		setControl(container);
	}

	/**
	 * Define the Action to be executed when Browse button is pushed
	 * 
	 * @param TextObject
	 */
	private void handleBrowse(Text TextObject) {
		// Only the selected resource's name, not its path, goes into the field; the getters look
		// the path up again through getRelativePath. Writing the text fires that field's modify
		// listener and so revalidates, while Cancel leaves the field unchanged.
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(
				getShell(), "Please select Object");
		dialog.open();
		if (dialog.getReturnCode() == Window.OK) {
			TextObject.setText(dialog.getResource().getName());
		}
	}

	/***
	 * Validates the entered properties against the repository
	 */
	private void dialogChanged() {
		// Checks run in a fixed order and the first failure returns with its message, so only one
		// error shows at a time. For example, with the name "Order" the user sees the "ds" message
		// even if every object is also missing.
		String dsName = dsNameText.getText();
		String beo = businessEntityObjectText.getText();
		String dao = dataAccessObjectText.getText();
		String bep = businessEntityProxyText.getText();
		
		// Only the prefix is checked, so "ds" alone passes; "dsOrder" passes and "Order" fails.
		if (!dsName.startsWith("ds")) {
			updateStatus("Dataset Name should begin with 'ds'");
			return;
		}
		
		if (beo.equals("")) {
			updateStatus("Business Entity Object is empty");
			return;
		}
		
		// Existence is checked before class membership, so an unknown name gets the more basic
		// message.
		if (!repositoryInformations.existsInstanceInRepository(beo)) {
			updateStatus("Business Entity Object is unknown to Repository Manager");
			return;
		}

		// Class membership checks are skipped entirely when the version string starts with "5.1";
		// otherwise isInstanceOfClass must return exactly the string "yes".
		if (!bridge.getSellaRixVersion().startsWith("5.1")
				&& !repositoryInformations.isInstanceOfClass(
						beo, "Business Entity Object").equals("yes")) {
			updateStatus("Business Entity Object should be member of Class \"Business Entity Object\"");
			return;
		}

		if (dao.equals("")) {
			// With no Data Access Object given, a candidate is derived by replacing the third
			// character of the Business Entity Object with "j", e.g. "abxname" becomes "abjname".
			// It is filled in only if the repository knows it.
			String daoTemp = beo.substring(0, 2) + "j" + beo.substring(3);
			if (repositoryInformations.existsInstanceInRepository(daoTemp)) {
				// setText fires the modify listener, so a nested validation runs with the new
				// value before this one continues; dao is reread so that the rest of this pass
				// sees it too.
				dataAccessObjectText.setText(daoTemp);
				dao = dataAccessObjectText.getText();
			}
		}
		if (dao.equals("")) {
			updateStatus("Data Access Object is empty");
			return;
		}
		
		if (!repositoryInformations.existsInstanceInRepository(dao)) {
			updateStatus("Data Access Object is unknown to Repository Manager");
			return;
		}

		if (!bridge.getSellaRixVersion().startsWith("5.1")
				&& !repositoryInformations.isInstanceOfClass(dao,
						"Data Access Object").equals("yes")) {
			updateStatus("Data Access Object should be member of Class \"Data Access Object\"");
			return;
		}

		// The proxy is optional: an empty field skips both of its checks.
		if (!bep.equals("")) {
			if (!repositoryInformations.existsInstanceInRepository(bep)) {
				updateStatus("Business Entity Proxy is unknown to Repository Manager");
				return;
			}
				
			if (!bridge.getSellaRixVersion().startsWith("5.1")
					&& !repositoryInformations.isInstanceOfClass(bep,
							"Business Entity Proxy").equals("yes")) {
				updateStatus("Business Entity Proxy should be member of Class \"Business Entity Proxy\"");
				return;
			}
		}
		// Reached only when every check passed; e.g. the name "dsOrder" gives the description
		// "Definition of Dataset dsOrder".
		wizardMainPage.setFileDescriptionText("Definition of Dataset " + dsName);
		updateStatus(null);
	}

	/**
	 * Set error message to be displayed and enable/disable the 'next' button
	 * 
	 * @param message
	 */
	private void updateStatus(String message) {
		// A null message means valid, which clears the error and lets the wizard advance; any text
		// blocks it.
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Provide default values to Page Controls 
	 */
	private void initialize() {
		// Also fires the name field's modify listener, so validation already runs here.
		dsNameText.setText("ds");
		masterDataValidationToggle.setSelection(true);
		readOnlyToggle.setSelection(false);
		recursiveStructureToggle.setSelection(false);
		getChangesToggle.setSelection(true);
		// Version "5.1" hides the repository entry checkbox and leaves it unchecked, so
		// getCreateDataset returns false; other versions show it checked.
		if (bridge.getSellaRixVersion().startsWith("5.1")) {
			createRepositoryEntryToggle.setVisible(false);
		} else {
			createRepositoryEntryToggle.setSelection(true);
		}
		// Recursive Structure is visible only for versions starting with "5.1" or "5.2"; when
		// hidden it stays unchecked and getSettings reports "false". setVisible keeps its grid
		// cell, so the row's space remains.
		if (bridge.getSellaRixVersion().startsWith("5.1")
				|| bridge.getSellaRixVersion().startsWith("5.2")) {
			recursiveStructureToggle.setVisible(true);
		} else {
			recursiveStructureToggle.setVisible(false);
		}
	}

	/**
	 * Set the first Page of the Wizard
	 * 
	 * @param wizardMainPage
	 */
	public void setWizardMainPage(WizardMainPage wizardMainPage) {
		this.wizardMainPage = wizardMainPage;
	}

	/*
	 * Returns a HashMap<String, Object> with the parameters to be replaced in the Template.
	 * The 'key' is the literal to be replaced 
	 * The 'value' the value to use as replacement
	 */
	@Override
	public HashMap<String, Object> getSettings() {
		// Keys are the literals replaced in the template. Booleans become the strings "true" or
		// "false", and object fields become the repository path plus "/" plus the name.
		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();

		wizardSettings.put("DatasetName", getDSName());
		wizardSettings.put("BusinessEntityObject", getBusinessEntityObject());
		wizardSettings.put("DataAccessObject", getDataAccessObject());
		wizardSettings.put("BusinessEntityProxy", getBusinessEntityProxy());
		wizardSettings.put("MasterDataValidation", getMasterDataValidation() ? "true" : "false");
		wizardSettings.put("RecursiveStructure", getRecursiveStructure() ? "true" : "false");
		wizardSettings.put("ReadOnly", getReadOnly() ? "true" : "false");
		wizardSettings.put("GetChanges", getGetChanges() ? "true" : "false");
		return wizardSettings;
	}

	/*
	 * Returns the Business Entity Proxy
	 */
	private String getBusinessEntityProxy() {
		// An empty proxy yields "" instead of a path, since the proxy is optional; e.g. the name
		// "abc" with relative path "x/y" yields "x/y/abc".
		if (businessEntityProxyText.getText().equals("")) {
			return "";
		} else {
			return repositoryInformations.getRelativePath(businessEntityProxyText.getText()) + "/" +  businessEntityProxyText.getText();
		}
	}
	
	/*
	 * Returns the GetChanges property
	 */
	private boolean getGetChanges() {
		return getChangesToggle.getSelection();
	}

	/*
	 * Returns the ReadOnly property
	 */
	private boolean getReadOnly() {
		return readOnlyToggle.getSelection();
	}

	/*
	 * Returns the RecursiveStructure property
	 */
	private boolean getRecursiveStructure() {
		return recursiveStructureToggle.getSelection();
	}

	/*
	 * Returns the MasterDataValidation property
	 */
	private boolean getMasterDataValidation() {
		return masterDataValidationToggle.getSelection();
	}
	
	/*
	 * Returns the Data Access Object
	 */
	private String getDataAccessObject() {
		// Unlike the proxy there is no empty check here; this relies on validation having required
		// a known name.
		return repositoryInformations.getRelativePath(dataAccessObjectText.getText()) + "/" + dataAccessObjectText.getText();
	}

	/*
	 * Returns the Business Entity Object
	 */
	private String getBusinessEntityObject() {
		return repositoryInformations.getRelativePath(businessEntityObjectText.getText()) + "/" + businessEntityObjectText.getText();
	}
	
	/*
	 * Returns the Dataset Name
	 */
	private String getDSName() {
		return dsNameText.getText();
	}

	/*
	 * @return boolean with the status of createRepositoryEntryToggle
	 */
	public boolean getCreateDataset() {
		// Read separately from getSettings; it is false when version "5.1" hid the unchecked
		// checkbox.
		return createRepositoryEntryToggle.getSelection();
	}
}

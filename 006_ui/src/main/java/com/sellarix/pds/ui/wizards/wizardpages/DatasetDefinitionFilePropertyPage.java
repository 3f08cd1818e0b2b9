/*
 * Collects the settings for a new dataset definition: a name, business entity object, data access
 * object, optional business entity proxy, and several option checkboxes. The constructor takes its
 * title and description from the configuration map and fills the repository cache through the
 * delegate. createControl builds a three-column form, applies defaults and runs a first
 * validation. Every edit to one of the four text fields reruns dialogChanged, which checks the
 * fields in order against RepositoryInformations, shows the first problem as the error message and
 * blocks the page, may fill in a derived DAO name, and on success writes the main page's file
 * description.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.openedge.pdt.project.ui.ResourceSelectionDialog;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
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

public class DatasetDefinitionFilePropertyPage extends WizardPage implements IpaWizardPage {

	private Text businessEntityObjectText;
	private Button masterDataValidationToggle;
	private Text businessEntityProxyText;
	private Button createRepositoryEntryToggle;
	private Button getChangesToggle;
	private Button readOnlyToggle;
	private Button recursiveStructureToggle;
	private Text dataAccessObjectText;
	private Text dsNameText;
	/**
	 * Set through setWizardMainPage; it must be set before any edit passes every check, because
	 * the success path of dialogChanged writes to this page.
	 */
	private WizardMainPage wizardMainPage;
	private RepositoryInformations repositoryInformations = null;

	public DatasetDefinitionFilePropertyPage(LinkedHashMap<String, WizardMainPageConfiguration> conf, RepositoryDelegate repositoryDelegate, RepositoryInformations repositoryInformations) {
		super("DatasetDefinitionFilePropertyPage");
		// The page image is loaded from the com.sellarix.pds.ui bundle; a missing bundle or icon
		// leaves url null.
		URL url = FileLocator.find(Platform.getBundle("com.sellarix.pds.ui"), new Path("icons/pA-logox72.png"), Collections.emptyMap());
		ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
		setImageDescriptor(imageDescriptor);
		this.repositoryInformations = repositoryInformations;
		// Only the first entry, in the LinkedHashMap's insertion order, is used; an empty map
		// makes next() throw NoSuchElementException.
		WizardMainPageConfiguration configuration = conf.entrySet().iterator().next().getValue();
		setTitle(configuration.getWizardTitle());
		setDescription(configuration.getWizardDescription());
		// The cache is filled when the page is constructed, before the repository lookups that
		// validation makes.
		repositoryDelegate.fillRepositoryCache();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// The three columns are label, text field and Browse button; the dataset name field spans
		// two columns, since it has no button.
		layout.numColumns = 3;

		Label label = new Label(container, SWT.NULL);
		label.setText("Dataset Name:");

		GridData ttNameTextLData = new GridData();
		ttNameTextLData.grabExcessHorizontalSpace = true;
		ttNameTextLData.horizontalAlignment = GridData.FILL;
		ttNameTextLData.horizontalSpan = 2;
		dsNameText = new Text(container, SWT.SINGLE | SWT.BORDER);
		dsNameText.setLayoutData(ttNameTextLData);
		dsNameText.setToolTipText("Dataset Name");
		// Each keystroke in any of the four text fields reruns the whole validation, including its
		// repository queries.
		dsNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText("Business Entity Object:"); //$NON-NLS-1$

		GridData businessEntityObjectTextLData = new GridData();
		businessEntityObjectTextLData.grabExcessHorizontalSpace = true;
		businessEntityObjectTextLData.horizontalAlignment = GridData.FILL;
		businessEntityObjectText = new Text(container, SWT.SINGLE | SWT.BORDER);
		businessEntityObjectText.setLayoutData(businessEntityObjectTextLData);
		businessEntityObjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Button btnBEO = new Button(container, SWT.PUSH | SWT.CENTER);
		GridData btnBEOLData = new GridData();
		btnBEOLData.grabExcessHorizontalSpace = true;
		btnBEOLData.horizontalAlignment = GridData.FILL;
		btnBEO.setLayoutData(btnBEOLData);
		btnBEO.setText("Browse");
		btnBEO.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Browse sets the field's text, which fires its modify listener, so the chosen
				// resource is validated at once.
				handleBrowse(businessEntityObjectText);
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText("Data Access Object:"); //$NON-NLS-1$

		GridData daoTextLData = new GridData();
		daoTextLData.horizontalAlignment = GridData.FILL;
		daoTextLData.grabExcessHorizontalSpace = true;
		dataAccessObjectText = new Text(container, SWT.SINGLE | SWT.BORDER);
		dataAccessObjectText.setLayoutData(daoTextLData);
		dataAccessObjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Button btnDAO = new Button(container, SWT.PUSH | SWT.CENTER);
		GridData btnDAOLData = new GridData();
		btnDAOLData.horizontalAlignment = GridData.FILL;
		btnDAOLData.grabExcessHorizontalSpace = true;
		btnDAO.setLayoutData(btnDAOLData);
		btnDAO.setText("Browse");
		btnDAO.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse(dataAccessObjectText);
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText("Business Entity Proxy:"); //$NON-NLS-1$

		GridData businessEntityProxyTextLData = new GridData();
		businessEntityProxyTextLData.grabExcessHorizontalSpace = true;
		businessEntityProxyTextLData.horizontalAlignment = GridData.FILL;
		businessEntityProxyText = new Text(container, SWT.SINGLE | SWT.BORDER);
		businessEntityProxyText.setLayoutData(businessEntityProxyTextLData);
		businessEntityProxyText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Button btnBEProxy = new Button(container, SWT.PUSH | SWT.CENTER);
		btnBEProxy.setText("Browse");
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

		// Empty labels fill the first column so each checkbox, spanning the other two, lines up
		// under the text fields.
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
		createRepositoryEntryToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData createRepositoryEntryToggleLData = new GridData();
		createRepositoryEntryToggleLData.horizontalSpan = 2;
		createRepositoryEntryToggle.setLayoutData(createRepositoryEntryToggleLData);
		// This checkbox's value is not part of getSettings; callers read it through
		// getCreateDataset.
		createRepositoryEntryToggle.setText("Create Repository Entry");
		// initialize runs only after every widget exists, because its setText on dsNameText fires
		// the modify listener and dialogChanged reads all four text fields.
		initialize();
		// With the defaults the name "ds" passes but the blank business entity object fails, so
		// the page opens incomplete with that message.
		dialogChanged();
		setControl(container);
	}

	/**
	 * Opens a resource selection dialog and, on OK, puts only the resource's name in the field;
	 * Cancel leaves the field unchanged. getSettings later adds the folder through
	 * getRelativePath.
	 */
	private void handleBrowse(Text textObject) {
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(getShell(), "Please select Object");
		dialog.open();
		if (dialog.getReturnCode() == IDialogConstants.OK_ID) {
			textObject.setText(dialog.getResource().getName());
		}
	}

	/**
	 * Checks run in a fixed order (name, BEO, DAO, proxy), and the first failure sets the message
	 * and returns.
	 */
	private void dialogChanged() {
		String dsName = this.dsNameText.getText();
		String beo = this.businessEntityObjectText.getText();
		String dao = this.dataAccessObjectText.getText();
		String bep = this.businessEntityProxyText.getText();
		// For example "dsOrder" passes and "Order" fails; the default "ds" passes as well.
		if (!dsName.startsWith("ds")) {
			updateStatus("Dataset Name should begin with 'ds'");
			return;
		}
		if (beo.equals("")) {
			updateStatus("Business Entity Object is empty");
			return;
		} else {
			if (!repositoryInformations.existsInstanceInRepository(beo)) {
				updateStatus("Business Entity Object is unknown to Repository Manager");
				return;
			} else {
				// isInstanceOfClass returns a string, and the page accepts only the exact value
				// "yes".
				if (!repositoryInformations.isInstanceOfClass(beo, "Business Entity Object").equals("yes")) {
					updateStatus("Business Entity Object should be member of Class \"Business Entity Object\"");
					return;
				}
			}
		}

		// Derive a default DAO name from the BEO name by replacing its third character with 'j'.
		if (dao.equals("")) {
			// For example "abcXyz" becomes "abjXyz". The guess is written only if the repository
			// knows it; that setText fires the modify listener and runs a nested validation, after
			// which this run continues with the new value.
			String daoTemp = beo.substring(0, 2) + "j" + beo.substring(3);
			if (repositoryInformations.existsInstanceInRepository(daoTemp)) {
				this.dataAccessObjectText.setText(daoTemp);
				dao = this.dataAccessObjectText.getText();
			}
		}

		if (dao.equals("")) {
			updateStatus("Data Access Object is empty");
			return;
		} else {
			if (!repositoryInformations.existsInstanceInRepository(dao)) {
				updateStatus("Data Access Object is unknown to Repository Manager");
				return;
			} else {
				if (!repositoryInformations.isInstanceOfClass(dao, "Data Access Object").equals("yes")) {
					updateStatus("Data Access Object should be member of Class \"Data Access Object\"");
					return;
				}
			}
		}
		// The proxy is optional, and a blank proxy skips its checks.
		if (!bep.equals("")) {
			if (!repositoryInformations.existsInstanceInRepository(bep)) {
				updateStatus("Business Entity Proxy is unknown to Repository Manager");
				return;
			} else {
				if (!repositoryInformations.isInstanceOfClass(bep, "Business Entity Proxy").equals("yes")) {
					updateStatus("Business Entity Proxy should be member of Class \"Business Entity Proxy\"");
					return;
				}
			}
		}
		wizardMainPage.setFileDescriptionText("Definition of Dataset " + dsName);
		updateStatus(null);
	}

	/**
	 * A null message clears the error and completes the page; any other message shows and blocks
	 * it.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	private void initialize() {
		dsNameText.setText("ds");
		masterDataValidationToggle.setSelection(true);
		readOnlyToggle.setSelection(false);
		recursiveStructureToggle.setSelection(false);
		getChangesToggle.setSelection(true);
		createRepositoryEntryToggle.setSelection(true);
		// Hidden and unchecked, so the user cannot change it and its setting stays "false".
		recursiveStructureToggle.setVisible(false);
	}

	public void setWizardMainPage(WizardMainPage wizardMainPage) {
		this.wizardMainPage = wizardMainPage;
	}

	/**
	 * Checkbox values are stored as the strings "true" or "false", and the object fields as
	 * relative path, "/", then name.
	 */
	@Override
	public HashMap<String, Object> getSettings() {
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

	private String getBusinessEntityProxy() {
		// A blank proxy yields an empty string instead of a path.
		if (businessEntityProxyText.getText().equals("")) {
			return "";
		} else {
			return repositoryInformations.getRelativePath(businessEntityProxyText.getText()) + "/" + businessEntityProxyText.getText();
		}
	}

	private boolean getGetChanges() {
		return getChangesToggle.getSelection();
	}

	private boolean getReadOnly() {
		return readOnlyToggle.getSelection();
	}

	private boolean getRecursiveStructure() {
		return recursiveStructureToggle.getSelection();
	}

	private boolean getMasterDataValidation() {
		return masterDataValidationToggle.getSelection();
	}

	/**
	 * Unlike the proxy there is no blank check here; passing validation means the field is not
	 * empty.
	 */
	private String getDataAccessObject() {
		return repositoryInformations.getRelativePath(dataAccessObjectText.getText()) + "/" + dataAccessObjectText.getText();
	}

	private String getBusinessEntityObject() {
		return repositoryInformations.getRelativePath(businessEntityObjectText.getText()) + "/" + businessEntityObjectText.getText();
	}

	private String getDSName() {
		return dsNameText.getText();
	}

	/**
	 * Public accessor for the Create Repository Entry checkbox, which is read apart from
	 * getSettings.
	 */
	public boolean getCreateDataset() {
		return createRepositoryEntryToggle.getSelection();
	}
}

/*
 * Wizard page that collects the options for a new temp-table definition: its name, the no-undo,
 * before-table and reference-only flags, and optionally a database table to define it like. Every
 * edit of the name, the like-table text or the like toggle runs dialogChanged. That method
 * validates the input against the repository, sets the page's error and completion state, and on
 * success writes a file description into the linked WizardMainPage. getSettings then reads the
 * current widget values into the string map the wizard consumes. setWizardMainPage must be called
 * before createControl, because the first validation already runs while the controls are
 * initialised.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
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

public class TempTableDefinitionFilePropertyPage extends WizardPage implements IpaWizardPage
{
	private Label label;
	private Button noundoToggle, beforeTableToggle, isReferenceOnly, likeDBTableToggle;
	private Text likeTableText, ttNameText;
	private WizardMainPage wizardMainPage;
	private final RepositoryInformations repositoryInformations;

	/**
	 * Only the first entry of the insertion-ordered config map supplies the page title and
	 * description; an empty map makes iterator().next() throw NoSuchElementException.
	 */
	public TempTableDefinitionFilePropertyPage(LinkedHashMap<String, WizardMainPageConfiguration> config,
			RepositoryInformations repositoryInformations)
	{
		super("TempTableDefinitionFilePropertyPage");
		URL url = FileLocator.find(Platform.getBundle("com.sellarix.pds.ui"), new Path("icons/pA-logox72.png"), Collections.emptyMap());
		setImageDescriptor(ImageDescriptor.createFromURL(url));
		this.repositoryInformations = repositoryInformations;
		WizardMainPageConfiguration configuration = config.entrySet().iterator().next().getValue();

		setTitle(configuration.getWizardTitle());
		setDescription(configuration.getWizardDescription());
	}

	public RepositoryInformations getRepositoryInformations()
	{
		return repositoryInformations;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// The grid has two columns: labels, or empty filler labels, go on the left and inputs on
		// the right, so each checkbox lines up under the name field.
		layout.numColumns = 2;
		label = new Label(container, SWT.NULL);
		label.setText("Temp-Table Name:");

		GridData ttNameTextLData = new GridData();
		ttNameTextLData.grabExcessHorizontalSpace = true;
		ttNameTextLData.horizontalAlignment = GridData.FILL;
		ttNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		ttNameText.setLayoutData(ttNameTextLData);
		ttNameText.setToolTipText("Temp-Table Name");
		ttNameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// A name longer than the two-character prefix is looked up without that prefix:
				// 'ttCustomer' checks 'Customer' and, if that table exists, fills the like-table
				// field with its DRC_Table_ID information. The length test keeps substring(2) from
				// running on shorter names and skips the empty lookup for plain 'tt'.
				if (ttNameText.getText().length() > 2 && repositoryInformations.exitsTableInRepository(ttNameText.getText().substring(2)))
				{
					likeTableText.setText(repositoryInformations.getTableInformation(ttNameText.getText().substring(2), "DRC_Table_ID"));

				}
				dialogChanged();
			}
		});

		// This empty label fills the left cell so that the checkbox after it sits in the right
		// column.
		label = new Label(container, SWT.NULL);

		noundoToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData noundoToggleLData = new GridData();
		noundoToggleLData.horizontalSpan = 2;
		noundoToggle.setText("no-undo");
		noundoToggle.setToolTipText("Define Temp-Table with the \"no-undo\" option?");

		label = new Label(container, SWT.NULL);

		beforeTableToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData beforetabletoggeLData = new GridData();
		beforetabletoggeLData.horizontalSpan = 2;
		beforeTableToggle.setText("has Before Table");
		beforeTableToggle.setToolTipText("Define Temp-Table with the \"before-table\" option? (This should be used for Temp-Tables in ProDataSets only)");

		label = new Label(container, SWT.NULL);

		isReferenceOnly = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData isReferenceOnlyLData = new GridData();
		isReferenceOnlyLData.horizontalSpan = 2;
		isReferenceOnly.setText("reference-only");
		isReferenceOnly.setToolTipText("Define Temp-Table with the \"reference-only\" option?");

		label = new Label(container, SWT.NULL);

		likeDBTableToggle = new Button(container, SWT.CHECK | SWT.LEFT);
		GridData liketoggleLData = new GridData();
		liketoggleLData.horizontalSpan = 2;
		likeDBTableToggle.setText("like Database Table");
		likeDBTableToggle.setToolTipText("Define Temp-Table \"like\" an already existing Database Table?");

		likeDBTableToggle.addSelectionListener(new SelectionAdapter()
		{

			// The like-table field is editable only while the toggle is on, and validation reruns
			// because the like-table checks depend on the toggle.
			public void widgetSelected(SelectionEvent evt)
			{
				likeTableText.setEnabled(likeDBTableToggle.getSelection());
				dialogChanged();
			}

		});
		label = new Label(container, SWT.NULL);
		label.setText("Like Table:");

		GridData likeTableTextLData = new GridData();
		likeTableTextLData.grabExcessHorizontalSpace = true;
		likeTableTextLData.horizontalAlignment = GridData.FILL;
		likeTableText = new Text(container, SWT.BORDER | SWT.SINGLE);
		likeTableText.setLayoutData(likeTableTextLData);
		likeTableText.setToolTipText("Name of the Database Table that is used in the \"like\" Definition");
		likeTableText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);

		// initialize() sets the name to 'tt' before it selects the toggles, so the name's modify
		// listener runs dialogChanged while the like toggle is still off; that pass succeeds and
		// already calls wizardMainPage. The explicit dialogChanged afterwards revalidates with the
		// toggle on, so the page opens showing 'Like Table has to be specified'.
		initialize();
		dialogChanged();
		setControl(container);
	}

	/**
	 * Validates the entered values and updates the page status.
	 */

	private void dialogChanged()
	{
		// Checks run in order and the first failure sets the message. For example, 'ttOrder' with
		// the like toggle on and an empty like-table field reports 'Like Table has to be
		// specified'. Names that do not start with 'tt' fail before any repository lookup.
		String ttName = ttNameText.getText();

		if (!ttName.startsWith("tt"))
		{
			updateStatus("Temp-Table Name should begin with 'tt'");
			return;

		}
		if (likeDBTableToggle.getSelection())
		{
			if (likeTableText.getText().length() == 0)
			{
				updateStatus("Like Table has to be specified");
				return;
			}
			if (!repositoryInformations.exitsTableInRepository(likeTableText.getText()))
			{
				updateStatus("Like Table does not exist");
				return;
			}
		}
		// This line is reached only when every check passes, so the main page's description
		// changes only for valid input.
		wizardMainPage.setFileDescriptionText("Definition of Temp-Table " + ttName);
		updateStatus(null);
	}

	private void updateStatus(String message)
	{

		setErrorMessage(message);
		// A null message both clears the error and marks the page complete; any message leaves the
		// page incomplete.
		setPageComplete(message == null);
	}

	private void initialize()
	{
		ttNameText.setText("tt");
		noundoToggle.setSelection(true);
		beforeTableToggle.setSelection(true);
		isReferenceOnly.setSelection(true);
		likeDBTableToggle.setSelection(true);

	}

	/**
	 * These getters read the live widgets, so they work only after createControl and before the
	 * controls are disposed.
	 */
	public String getTtName()
	{
		return ttNameText.getText();
	}

	public boolean getNoUndo()
	{
		return noundoToggle.getSelection();
	}

	public boolean getBeforeTable()
	{
		return beforeTableToggle.getSelection();
	}

	public boolean getReferenceOnly()
	{
		return isReferenceOnly.getSelection();
	}

	public String getLikeTable()
	{
		return likeTableText.getText();
	}

	public boolean getLikeDBTable()
	{
		return likeDBTableToggle.getSelection();
	}

	public void setWizardMainPage(WizardMainPage wizardMainPage)
	{
		this.wizardMainPage = wizardMainPage;
	}

	@Override
	public HashMap<String, Object> getSettings()
	{
		// Flags are stored as the strings 'true' or 'false'. LikeDBTableName is always put, as an
		// empty string when the like toggle is off, so the key is never missing.
		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();
		wizardSettings.put("TempTableName", getTtName());
		wizardSettings.put("isNoUndo", getNoUndo() ? "true" : "false");
		wizardSettings.put("hasBeforeTable", getBeforeTable() ? "true" : "false");
		wizardSettings.put("isReferenceOnly", getReferenceOnly() ? "true" : "false");
		wizardSettings.put("isLikeDB", getLikeDBTable() ? "true" : "false");
		if (getLikeDBTable())
		{
			wizardSettings.put("LikeDBTableName", getLikeTable());
		}
		else
		{
			wizardSettings.put("LikeDBTableName", "");
		}

		return wizardSettings;
	}

}

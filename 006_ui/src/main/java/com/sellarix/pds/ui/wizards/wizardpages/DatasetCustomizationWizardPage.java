/*
 * Shows the repository's dataset catalog as a tree and lets the user pick one entry to customize.
 * createControl builds the tree and two read-only fields, wires the selection and double-click
 * listeners, and loads the catalog's datasets from the RepositoryInformations given to the
 * constructor. Each selection change copies the entry's business entity object and data access
 * object names into those fields, marks customized ones in yellow, and sets whether the page is
 * complete. getSettings later reads the same selection back from the tree, so it depends on
 * createControl having run first.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.repository.DatasetCatalog;
import com.sellarix.pds.paconnector.repository.DatasetCatalogEntry;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DatasetCustomizationWizardPage extends WizardPage implements IpaWizardPage {

	/**
	 * Display.getCurrent() returns null off the UI thread, so these static initializers rely on
	 * the class first being loaded on that thread.
	 */
	private static final Color COLOR_DEFAULT_WIDGET_BACKGROUND = Display.getCurrent()
			.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

	private static final Color COLOR_YELLOW = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);

	/**
	 * Created in createControl; getSettings reads its current selection.
	 */
	private PaDatasetCatalogTree datasetTree = null;

	private Text businessEntityObjectText = null;

	private Text dataAccessObjectText = null;

	private RepositoryInformations repositoryInformations = null;

	/**
	 * Used as the tree cell's height hint and as the height hint when the container size is
	 * computed.
	 */
	private static final int DEFAULT_TREE_HEIGHT = 400;

	public DatasetCustomizationWizardPage(LinkedHashMap<String, WizardMainPageConfiguration> conf, RepositoryInformations repositoryInformations) {
		super("DatasetCustomizationWizardPage");
		this.repositoryInformations = repositoryInformations;
		setTitle("Dataset Customization");
		setDescription("Select the dataset you want to customize");

		// The page starts incomplete; only selecting a non-custom catalog entry in the tree
		// listener below completes it.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		// Layout for the control.
		final GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		// Generate the dataset tree.
		datasetTree = new PaDatasetCatalogTree(container);
		// The tree spans both columns of the two-column grid, so the label and text pairs added
		// later sit beneath it.
		GridData datasetTreeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		datasetTreeGridData.heightHint = DEFAULT_TREE_HEIGHT;
		datasetTree.setLayoutData(datasetTreeGridData);

		datasetTree.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {

				// Resolves the first selected element as a DatasetCatalogEntry, or null when the
				// selection is empty or holds some other kind of tree node.
				DatasetCatalogEntry selectedDatasetCatalogEntry = getSelectedDatasetCatalogEntry(
						event.getSelection());

				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					Object firstElement = selection.getFirstElement();
					if (null != firstElement && firstElement instanceof DatasetCatalogEntry) {
						selectedDatasetCatalogEntry = (DatasetCatalogEntry) firstElement;
					}
				}

				// For example, an entry whose BEO is customized but whose DAO is not turns only
				// the business entity object field yellow.
				if (null != selectedDatasetCatalogEntry) {
					businessEntityObjectText.setText(selectedDatasetCatalogEntry.getBusinessEntityObjectName());
					businessEntityObjectText.setBackground(selectedDatasetCatalogEntry.isBEOCustomized()
							? DatasetCustomizationWizardPage.COLOR_YELLOW
							: DatasetCustomizationWizardPage.COLOR_DEFAULT_WIDGET_BACKGROUND);

					dataAccessObjectText.setText(selectedDatasetCatalogEntry.getDataAccesObjectName());
					dataAccessObjectText.setBackground(selectedDatasetCatalogEntry.isDAOCustomized()
							? DatasetCustomizationWizardPage.COLOR_YELLOW
							: DatasetCustomizationWizardPage.COLOR_DEFAULT_WIDGET_BACKGROUND);

					// Custom datasets keep the page incomplete, so Next stays disabled and the
					// double-click shortcut ignores them.
					setPageComplete(!selectedDatasetCatalogEntry.isCustomDataset());
				} else {
					// An empty or non-entry selection clears both fields, resets their colors and
					// blocks the page.
					businessEntityObjectText.setText("");
					businessEntityObjectText.setBackground(DatasetCustomizationWizardPage.COLOR_DEFAULT_WIDGET_BACKGROUND);

					dataAccessObjectText.setText("");
					dataAccessObjectText.setBackground(DatasetCustomizationWizardPage.COLOR_DEFAULT_WIDGET_BACKGROUND);
					setPageComplete(false);
				}
			}
		});

		datasetTree.getViewer().addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				// A double-click acts like Next, but only when the current selection has already
				// made the page complete.
				if (isPageComplete() == false) {
					return;
				}

				// getNextPage can return null when no page follows, in which case the double-click
				// does nothing.
				IWizardPage nextPage = getNextPage();

				if (null == nextPage) {
					return;
				}

				getWizard().getContainer().showPage(nextPage);
			}
		});

		final Label beoLabel = new Label(container, SWT.RIGHT);
		beoLabel.setText("Business Entity Object:");

		// Read-only, because these fields only mirror the selected catalog entry.
		businessEntityObjectText = new Text(container, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		businessEntityObjectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final Label daoLabel = new Label(container, SWT.RIGHT);
		daoLabel.setText("Data Access Object:");

		dataAccessObjectText = new Text(container, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		dataAccessObjectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		try {
			// Obtain the dataset catalog from the repository informations.
			DatasetCatalog datasetCatalog = repositoryInformations.getDatasetCatalog();

			// Set the viewer using the dataset catalog's dataset entries.
			datasetTree.getViewer().setInput(datasetCatalog.getDatasets());
		} catch (IllegalArgumentException e) {
			// A catalog lookup that throws IllegalArgumentException is reported in the page's
			// error area, and the tree is then left without input.
			setErrorMessage(e.getMessage());
		}

		container.computeSize(SWT.DEFAULT, DEFAULT_TREE_HEIGHT);

		setControl(container);
	}

	/**
	 * Returns null unless the selection is structured and its first element is a
	 * DatasetCatalogEntry.
	 */
	private DatasetCatalogEntry getSelectedDatasetCatalogEntry(final ISelection selection) {
		DatasetCatalogEntry selectedDatasetCatalogEntry = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object firstElement = structuredSelection.getFirstElement();
			if (null != firstElement && firstElement instanceof DatasetCatalogEntry) {
				selectedDatasetCatalogEntry = (DatasetCatalogEntry) firstElement;
			}
		} // if
		return selectedDatasetCatalogEntry;
	}
	
	/**
	 * Prefixes the file name with its repository-relative folder when one exists; for example
	 * "dsOrder.xml" with relative path "data/ds" becomes "data/ds/dsOrder.xml", while a null or
	 * empty path returns the name unchanged.
	 */
	private String getQualifiedDatasetFilename(final String datasetFilename) {
		String qualifiedPath = datasetFilename;

		String datasetRelativePath = repositoryInformations.getRelativePath(datasetFilename);
		if (null != datasetRelativePath && !datasetRelativePath.isEmpty()) {
			qualifiedPath = datasetRelativePath + "/" + datasetFilename;
		}

		return qualifiedPath;
	}

	/**
	 * The dereferences below assume an entry is selected, which holds whenever the page is
	 * complete. The three flags are stored as boxed Booleans, not as strings.
	 */
	@Override
	public Map<String, Object> getSettings() {
		DatasetCatalogEntry selectedDatasetCatalogEntry = getSelectedDatasetCatalogEntry(datasetTree.getViewer().getSelection());

		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();

		// Use the selected dataset catalog entry to generate the wizard settings.
		wizardSettings.put("DatasetName", selectedDatasetCatalogEntry.getName());
		wizardSettings.put("DatasetFilename", getQualifiedDatasetFilename(selectedDatasetCatalogEntry.getDefinitionFile()));
		wizardSettings.put("IsCustomDataset", selectedDatasetCatalogEntry.isCustomDataset());
		wizardSettings.put("CurrentBeoInstance", selectedDatasetCatalogEntry.getBusinessEntityObjectName());
		wizardSettings.put("IsBEOCustomized", selectedDatasetCatalogEntry.isBEOCustomized());
		wizardSettings.put("CurrentDAOInstance", selectedDatasetCatalogEntry.getDataAccesObjectName());
		wizardSettings.put("IsDaoCustomized", selectedDatasetCatalogEntry.isDAOCustomized());

		return wizardSettings;
	}
}

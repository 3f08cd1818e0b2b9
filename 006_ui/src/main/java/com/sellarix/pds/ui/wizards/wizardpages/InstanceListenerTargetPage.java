/*
 * Builds the wizard page where the user chooses the target instances of an instance listener,
 * shown as a flat table of instance name and short description. Add opens a workspace file picker
 * and passes the chosen file to addFile, which other code can also call directly. Remove deletes
 * the selected row. Files the repository does not know are ignored, and a name already listed is
 * not added twice. getSettings hands the names as a String[] under "ListenerTargetInstances",
 * which InstanceListenerInterfaceWizardPage reads each time it is shown.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

public class InstanceListenerTargetPage extends WizardPage implements IpaWizardPage {

	private RepositoryInformations repositoryInformations = null;
	private TreeViewer instancesTreeViewer = null;
	/**
	 * The viewer's input is this same list, so a change followed by refresh is shown without
	 * calling setInput again.
	 */
	private List<Instance> instanceList = new ArrayList<Instance>();

	public InstanceListenerTargetPage(RepositoryInformations repositoryInformations) {
		super("InstanceListenerWizardPage");
		this.repositoryInformations = repositoryInformations;
		setTitle("Instance Listener");
		setDescription("Select the target instances for this instance listener");
		setPageComplete(true);
	}

	@Override
	public void createControl(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));

		instancesTreeViewer = new TreeViewer(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);

		Tree tree = instancesTreeViewer.getTree();
		// The tree fills its cell and spans two rows of the two-column grid, with the buttons
		// beside it in the second column.
		GridData instanceTreeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		tree.setLayoutData(instanceTreeGridData);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);
		instancesTreeViewer.setContentProvider(new InterfaceContentProvider());

		TreeViewerColumn treeViewerColumn1 = new TreeViewerColumn(instancesTreeViewer, SWT.LEFT);
		treeViewerColumn1.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Instance) element).getId();
			}
		});
		TreeColumn treeColumn1 = treeViewerColumn1.getColumn();
		treeColumn1.setAlignment(SWT.LEFT);
		treeColumn1.setText("Instance");
		treeColumn1.setWidth(150);

		TreeViewerColumn treeViewerColumn2 = new TreeViewerColumn(instancesTreeViewer, SWT.LEFT);
		treeViewerColumn2.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Instance) element).getShortDescription();
			}
		});
		TreeColumn treeColumn2 = treeViewerColumn2.getColumn();
		treeColumn2.setAlignment(SWT.LEFT);
		treeColumn2.setText("Short Description");
		treeColumn2.setWidth(300);

		// The content provider turns this list into the top-level rows.
		instancesTreeViewer.setInput(instanceList);

		Composite buttonContainer = new Composite(container, SWT.NONE);
		RowLayout buttonContainerLayout = new RowLayout(SWT.VERTICAL);
		buttonContainerLayout.fill = true;
		buttonContainer.setLayout(buttonContainerLayout);

		Button addButton = new Button(buttonContainer, SWT.PUSH);
		addButton.setText("Add");
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The false argument opens the dialog for a single selection, so only the first
				// result is used.
				FilteredResourcesSelectionDialog dialog = new FilteredResourcesSelectionDialog(parent.getShell(), false, ResourcesPlugin.getWorkspace().getRoot(),
						IResource.FILE);
				dialog.setTitle("Select Instance");
				dialog.setMessage("Choose an instance file from the workspace:");
				if (dialog.open() == Window.OK) {
					Object result = dialog.getFirstResult();
					// Results that are not files are ignored.
					if (result instanceof IFile) {
						addFile((IFile) result);
					}
				}
			}
		});

		Button removeButton = new Button(buttonContainer, SWT.PUSH);
		removeButton.setText("Remove");
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) instancesTreeViewer.getSelection();
				Object firstElement = structuredSelection.getFirstElement();
				// Removal matches by equals, so it compares instance ids.
				if (firstElement != null && firstElement instanceof Instance) {
					instanceList.remove(firstElement);
					instancesTreeViewer.refresh();
				}
			}
		});

		container.computeSize(SWT.DEFAULT, 400);
		setControl(container);
	}

	/**
	 * The trimmed file name is the instance id. This works before createControl as well: the entry
	 * is stored, and the viewer shows it once it exists.
	 */
	public void addFile(IFile file) {
		String filename = file.getName().trim();
		// Names unknown to the repository are dropped silently, with no message to the user.
		if (!repositoryInformations.existsInstanceInRepository(filename)) {
			return;
		}

		Instance instance = new Instance(filename);
		// Duplicates are found by id, so picking the same file twice keeps one row; the short
		// description is fetched only for a new entry.
		if (!instanceList.contains(instance)) {
			instance.setShortDescription(repositoryInformations.getProgramShortDesc(filename));
			instanceList.add(instance);
			if (instancesTreeViewer != null) {
				instancesTreeViewer.refresh();
			}
		}
	}

	/**
	 * Names keep the order in which they were added; with no instances the array is empty.
	 */
	@Override
	public Map<String, Object> getSettings() {
		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();
		List<String> targetInstanceNames = new ArrayList<String>();
		for (Instance instance : instanceList) {
			targetInstanceNames.add(instance.getId());
		}
		wizardSettings.put("ListenerTargetInstances", targetInstanceNames.toArray(new String[targetInstanceNames.size()]));
		return wizardSettings;
	}

	/**
	 * Identity rests on id alone: equals and hashCode ignore the short description, so two entries
	 * with the same name count as one.
	 */
	public class Instance {
		private String id = "";
		private String ShortDescription = "";

		public Instance(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getShortDescription() {
			return ShortDescription;
		}

		public void setShortDescription(String shortDescription) {
			ShortDescription = shortDescription;
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof Instance && this.getId().equals(((Instance) obj).getId())) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Gives a flat list: a List input becomes the top-level rows, no row has children, and any
	 * other input shows an empty tree.
	 */
	private class InterfaceContentProvider implements ITreeContentProvider {
		private Object[] noElements = new Object[0];

		public InterfaceContentProvider() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}
			return noElements;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			return noElements;
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return false;
		}

	}
}

/*
 * Lists Git repositories in a checkbox table and lets the user pick at most one for the task held
 * in the shared settings. Checking a repository stores it, with values fetched through Activator,
 * in those settings. It then runs a status check in the wizard container and blocks the page while
 * uncommitted changes exist. The filter text and the show-all checkbox both update the
 * RepositoryFilter, refresh the viewer and clear the choice if the checked repository was filtered
 * out. createControl must run before any listener fires, since they all use repositoryViewer.
 */
package com.sellarix.pds.gitutils.mylyn;

import com.sellarix.pds.gitutils.Activator;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collections;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.egit.ui.internal.repository.RepositoriesViewContentProvider;
import org.eclipse.egit.ui.internal.repository.RepositoryTreeNodeLabelProvider;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectRepositoryPage extends WizardPage {

	private final Logger logger = LoggerFactory.getLogger(SelectRepositoryPage.class);
	/**
	 * Shared with the rest of the wizard; this page writes the chosen repository and its fetched
	 * commits into it and reads the task from it.
	 */
	private FeatureBranchSettings settings;
	private RepositoryFilter searchFilter;
	private CheckboxTableViewer repositoryViewer;
	private ICheckStateListener checkRepositoryStateListener;
	private Button showAllProjectsButton;

	public SelectRepositoryPage(FeatureBranchSettings settings) {
		super(SelectRepositoryPage.class.getName());
		this.settings = settings;

		setTitle("Repository Selection");
		setMessage("If no repository is selected, the task will be activated without repository action.", IMessageProvider.INFORMATION);
		setDescription("Desc Select the repository");
		URL url = FileLocator.find(Platform.getBundle("com.sellarix.pds.gitutils"), new Path("icons/pA-logox72.png"), Collections.emptyMap());
		setImageDescriptor(ImageDescriptor.createFromURL(url));
		// Built from the task here but only attached to the viewer in createControl, so its
		// settings may be changed before the table exists.
		searchFilter = new RepositoryFilter(settings.getTask());
	}

	private void createFilterText(Group repositoryGroup) {
		Text filterText = new Text(repositoryGroup, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		filterText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		filterText.setMessage("type to filter the repositories shown");
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				searchFilter.setSearchText(filterText.getText());
				// The checked node is read before the refresh, because the refresh may remove its
				// row; the check afterwards compares it with the rows that remain.
				RepositoryNode activeRepositoryNode = getActiveRepositoryNode();
				repositoryViewer.refresh();
				checkIfRepositoryStillInView(activeRepositoryNode);
			}
		});
	}

	private RepositoryNode getActiveRepositoryNode() {
		RepositoryNode returnValue = null;
		// Only the first checked element counts; the check-state listener unchecks all others, so
		// normally there is at most one.
		Object[] activeRepositoryNodes = repositoryViewer.getCheckedElements();
		if (activeRepositoryNodes.length > 0) {
			returnValue = (RepositoryNode) activeRepositoryNodes[0];
		}
		return returnValue;
	}

	private void checkIfRepositoryStillInView(RepositoryNode activeRepositoryNode) {
		if (activeRepositoryNode != null) {
			// A null node means nothing was checked and nothing is cleared; otherwise a node
			// missing from every remaining row resets the selection.
			for (TableItem item : repositoryViewer.getTable().getItems()) {
				if (item.getData().equals(activeRepositoryNode)) {
					return;
				}
			}
			setNoRepositorySelected();
		}
	}

	private void createButtonShowAllProjects(Group repositoryGroup) {
		showAllProjectsButton = new Button(repositoryGroup, SWT.CHECK);
		showAllProjectsButton.setText("Show all Repositories");
		showAllProjectsButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// A ticked box sets show-all on the filter, an unticked one lets the filter narrow
				// the list.
				searchFilter.setShowAllProjects(((Button) event.widget).getSelection());
				RepositoryNode activeRepositoryNode = getActiveRepositoryNode();
				repositoryViewer.refresh();
				checkIfRepositoryStillInView(activeRepositoryNode);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(1, false));
		Group repositoryGroup = new Group(container, SWT.NONE);
		repositoryGroup.setText("Repositories");
		repositoryGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		createFilterText(repositoryGroup);
		createButtonShowAllProjects(repositoryGroup);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(repositoryGroup);
		GridLayoutFactory.swtDefaults().numColumns(1).applyTo(repositoryGroup);

		repositoryViewer = CheckboxTableViewer.newCheckList(repositoryGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		repositoryViewer.setLabelProvider(new RepositoryTreeNodeLabelProvider(true));
		repositoryViewer.setContentProvider(new RepositoriesViewContentProvider());
		repositoryViewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		repositoryViewer.addFilter(searchFilter);
		// setSelection fires no event, so notifyListeners runs the listener by hand; SWT builds
		// the missing event with this button as its widget, which the listener reads to push
		// show-all into the filter and refresh.
		showAllProjectsButton.setSelection(true);
		showAllProjectsButton.notifyListeners(SWT.Selection, null);
		checkRepositoryStateListener = new CheckRepositoryStateListener();
		repositoryViewer.addCheckStateListener(checkRepositoryStateListener);
		GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 40).applyTo(repositoryViewer.getControl());
		// With exactly one repository shown, it is chosen at once by calling the listener directly
		// with a checked event, which also runs the status check.
		if (repositoryViewer.getTable().getItems().length == 1) {
			checkRepositoryStateListener.checkStateChanged(new CheckStateChangedEvent(repositoryViewer, repositoryViewer.getElementAt(0), true));
		}
		// The page counts as complete even with nothing chosen, as the task may be activated
		// without a repository.
		setPageComplete(true);
		setControl(container);
	}

	private void setNoRepositorySelected() {
		setMessage("If no local repository is selected, then only the task will be active but no repository action will be performed!",  IMessageProvider.INFORMATION);
		settings.setRepository(null);
		setPageComplete(true);
	}

	public class CheckRepositoryStateListener implements ICheckStateListener {
		boolean clean;

		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {
			// Starts true on every change, so a status check that fails and only logs its
			// exception still counts as clean.
			clean = true;
			if (event.getChecked()) {
				Repository rep = ((RepositoryNode) event.getElement()).getRepository();

				settings.setRepository(rep);
				settings.setDbCommit(Activator.fetchDbCommit(rep));
				settings.setArtifactsCommit(Activator.fetchArtifactsCommit(rep));
				// Unchecking everything and then checking the event's element keeps the
				// single-choice rule.
				repositoryViewer.setAllChecked(false);
				repositoryViewer.setChecked(event.getElement(), true);
				try (Git git = new Git(rep)) {
					setMessage("Check repository status...", IMessageProvider.INFORMATION);
					// Runs forked and not cancelable, blocking here until done; clean is a field
					// because the anonymous runnable on the worker thread writes it and this
					// thread reads it afterwards.
					getContainer().run(true, false, new IRunnableWithProgress() {

						@Override
						public void run(IProgressMonitor monitor) {
							try {
								clean = git.status().call().getUncommittedChanges().isEmpty();
							} catch (NoWorkTreeException | GitAPIException e) {
								logger.error("Error while trying to get the state of the repository", e);
							}
						}
					});
				} catch (InvocationTargetException ex) {
					logger.error(ex.getMessage(), ex);
				} catch (InterruptedException ex) {
					logger.error(ex.getMessage(), ex);
					Thread.currentThread().interrupt();
				}
				// A dirty repository stays checked and stored in the settings, but the page is
				// incomplete until another choice is made.
				if (!clean) {
					MessageDialog.openError(getShell(), "Dirty workspace", "The workspace of this repository is dirty. You have to commit, stash, or undo your changes before you can create a new branch in this repository.");
					setPageComplete(false);
				} else {
					// On a clean repository defaults are derived from the settings just filled in
					// and the status message is cleared.
					setPageComplete(rep != null);
					settings.deriveDefaults();
					setMessage("");
				}
			} else {
				setNoRepositorySelected();
			}
		}
	};

@Override
public boolean canFlipToNextPage() {
	// Without a chosen repository the page can never move on, whatever the page completion says.
	if (settings.getRepository() != null) {
		return super.canFlipToNextPage();
	}
	return false;
}

}

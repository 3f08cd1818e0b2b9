/*
 * Resolves one Eclipse project, either from the first element selected in the Project Explorer or
 * as passed in, and reads and writes string preferences kept in that project's scope. All other
 * members act on the single project field; the name and open-state accessors and both preference
 * methods dereference it directly, so they need a non-null project. The two preference methods
 * rebuild the scope on each call and share one node named after the bundle.
 */
package com.sellarix.pds.paconnector;

import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectHandler {
	private static final Logger logger = LoggerFactory.getLogger(ProjectHandler.class);
	/**
	 * Names the preference node, so keys saved by savePaPref are the ones loadPaPrefs lists.
	 */
	private static final String PLUGIN_ID = Activator.getDefault().getBundle().getSymbolicName();

	/**
	 * Stays null when the selection yields no adaptable resource.
	 */
	IProject project = null;

	/**
	 * Handles the project selected in the Project Explorer
	 */
	public ProjectHandler() {
		ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getSelectionService();
		String projExpID = "org.eclipse.ui.navigator.ProjectExplorer";
		ISelection sel = selectionService.getSelection(projExpID);
		Object selectedObject = sel;
		// A structured selection is reduced to its first element, so multi-selections use only
		// that element.
		if (sel instanceof IStructuredSelection) {
			selectedObject = ((IStructuredSelection) sel).getFirstElement();
		}
		if (selectedObject instanceof IAdaptable) {
			IResource res = ((IAdaptable) selectedObject).getAdapter(IResource.class);
			if (res != null) {
				project = res.getProject();
			}
		}

	}

	public ProjectHandler(IProject project) {
		this.project = project;
	}

	public IProject getActiveProject() {
		return project;
	}

	public OEProject getActiveOEProject() {
		// Returns null for a missing project without querying the OpenEdge model.
		if (getActiveProject() != null) {
			return (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		}
		return null;
	}

	public boolean iscurrentProjectOpen() {
		return project.isOpen();
	}

	public String getActiveProjectName() {
		return project.getName();
	}

	/**
	 * Load the PA-Preferences of the current project
	 * 
	 * @return the preferences, or an empty list if they could not be read
	 */

	@SuppressWarnings("deprecation")
	public List<PaPreference> loadPaPrefs() {
		IScopeContext scope = new ProjectScope(this.getActiveProject());

		Preferences prefs = scope.getNode(PLUGIN_ID);

		List<PaPreference> paPrefs = new ArrayList<PaPreference>();

		String[] keys;
		try {
			keys = prefs.keys();

			for (String pakey : keys) {
				// Each key becomes one PaPreference, using "" if the key has no value at read
				// time.
				PaPreference tmpPref = new PaPreference(pakey, prefs.get(pakey, ""));
				paPrefs.add(tmpPref);
			}
		} catch (BackingStoreException e) {
			logger.error(e.getMessage(), e);
			// Any entries collected before the failure are discarded, so a read error looks the
			// same as having no preferences.
			return new ArrayList<PaPreference>();
		}

		return paPrefs;
	}

	/**
	 * Saves a PA-Preference
	 * @param name preference key
	 * @param value preference value
	 * @return true if the preference was stored
	 */

	public boolean savePaPref(String name, String value) {
		IScopeContext scope = new ProjectScope(this.getActiveProject());

		Preferences prefs = scope.getNode(PLUGIN_ID);

		// A null name or value stores nothing and returns false.
		if (name != null && value != null && prefs != null) {
			prefs.put(name, value);
			try {
				// Writes the node to the backing store; a failure returns false even though the
				// value was already put.
				prefs.flush();
			} catch (BackingStoreException e) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}

/*
 * Keeps a list of PaProject wrappers, one per OpenEdge project carrying the sellaRix nature, and
 * finds which of them the user is working in. Construction registers a listener with the OpenEdge
 * project manager, runs the plugin requirement check, then wraps every project already open. After
 * that, the listener adds wrappers when projects are created and disposes and removes them when
 * projects are deleted. The other methods map the active workbench selection or editor to a
 * PaProject, file or folder, or open and close workspace projects under a progress monitor.
 */
package com.sellarix.pds.paconnector;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IOpenEdgeProjectListener;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.pds.paconnector.utils.PluginRequirementsCheck;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the active sellaRix projects
 *
 */
public class PaProjectManager {
    /**
     * Keeps one PaProject for each open OpenEdge project that has the sellaRix nature.
     */
    private final Logger logger = LoggerFactory.getLogger(PaProjectManager.class);

    private OpenEdgeProjectListener projectListener;

    /**
     * A copy-on-write list, so readers iterate a snapshot while listener callbacks add or remove
     * entries. getPaProjects hands out this live list, not a copy.
     */
    private List<PaProject> paProjects;

	public List<PaProject> getPaProjects()
	{
		return paProjects;
	}
	
	/**
	 * Set after the first check, so PluginRequirementsCheck runs at most once per manager, however
	 * many projects are added.
	 */
	private Boolean pluginRequirementsChecked = false;

	public PaProjectManager() {
		paProjects = new CopyOnWriteArrayList<PaProject>();
		projectListener = new OpenEdgeProjectListener();
		OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(projectListener);
		checkPluginRequirements();
		addOpenProjects();
	}

	private void addOpenProjects() {
		// Only open projects are considered, and those for which the OpenEdge model returns no
		// project are skipped. Each remaining project still has to pass the nature check in
		// addPaProject.
		List<IProject> projects = Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		for (IProject project: projects) {
			if (project.isOpen()) {
				OEProject oeProject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
				if (oeProject != null) {
					addPaProject(oeProject);
				}
			}
		}
	}

    /**
     * Projects without the sellaRix nature are silently ignored; duplicates are not checked, so
     * adding the same project twice keeps two entries.
     */
    public void addPaProject(IOpenEdgeProject oeProject) {
        if (canAddPaProject(oeProject)) {
            // The cast requires the OEProject implementation; any other IOpenEdgeProject throws
            // ClassCastException here.
            PaProject paProject = new PaProject((OEProject) oeProject);
            this.paProjects.add(paProject);
            checkPluginRequirements();
        }
    }

    /**
     * Applies the same nature check as the other overload, but adds an already built PaProject, so
     * its registered runtime listener and settings are kept.
     */
    public void addPaProject(PaProject paProject) {
        if (canAddPaProject(paProject.getOeProject())) {
            this.paProjects.add(paProject);
            checkPluginRequirements();
        }
    }

    private boolean canAddPaProject(IOpenEdgeProject oeProject) {
        try {
            IProject project = oeProject.getProject();
            if (project == null) {
                return false;
            }

            // Only this exact nature id qualifies a project for wrapping.
            return project.hasNature("com.sellarix.pds.ui.sellarixNature");
        }
        catch (CoreException e) {
            // hasNature throws CoreException for a project that does not exist or is closed, which
            // is treated as not having the nature.
            return false;
        }
    }

    public void removePaProject(IOpenEdgeProject oeProject) {
        // Every matching entry is disposed and removed, duplicates included. Removing inside
        // forEach works because the copy-on-write list iterates a snapshot.
        this.paProjects.forEach(paProject -> {
            if (paProject.getOeProject().equals(oeProject)) {
                paProject.dispose();
                this.paProjects.remove(paProject);
            }
        });
    }

	public void openProjects(List<IProject> affectedProjects, SubMonitor monitor) {
		for (IProject iProject : affectedProjects) {
			// Each project takes one tick of the parent monitor, so progress only advances evenly
			// if the caller sizes the monitor to affectedProjects.size() units.
			SubMonitor subMonitor = monitor.newChild(1);
			subMonitor.subTask(MessageFormat.format("Opening project {0}", iProject.getName())); 
			
			try {
				iProject.open(subMonitor);
			} catch (CoreException e) {
				// A project that fails to open is logged and the loop continues with the rest;
				// done in finally marks the tick used either way.
				logger.error("Error while opening project {}", iProject);
			} finally {
				subMonitor.done();
			}
		}
	}

	public void closeProjects(List<IProject> affectedProjects, SubMonitor monitor) {
		for (IProject iProject : affectedProjects) {
			// Mirrors openProjects: one tick per project, and each failure is logged without
			// stopping the loop.
			SubMonitor subMonitor = monitor.newChild(1);
			subMonitor.subTask(MessageFormat.format("Closing project {0}", iProject.getName())); 
			
			try {
				iProject.close(subMonitor);
			} catch (CoreException e) {
				logger.error("Error while closing project {}", iProject);
			} finally {
				subMonitor.done();
			}
		}
	}

	/**
	 * Returns the first wrapper whose OpenEdge project equals the argument, or null when none is
	 * tracked.
	 */
	public PaProject getPaProject(IOpenEdgeProject oeProject) {
		for (PaProject paProject : paProjects) {
			if(paProject.getOeProject().equals(oeProject)) {
				return paProject;
			}
		}
		
		return null;
	}
	
	public PaProject getPaProject(IProject iProject) {
		// A project the OpenEdge model does not know resolves to null here; no wrapper's project
		// equals null, so the method then returns null.
		OEProject oeProject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(iProject);
		
		for (PaProject paProject : paProjects) {
			if(paProject.getOeProject().equals(oeProject)) {
				return paProject;
			}
		}
		
		return null;
	}

    public PaProject getPaProjectByTextSelection() {

        PaProject paProject = null;
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IProject curProject;

        if (activeWorkbenchWindow == null) {
            return null;
        }

        ISelectionService service = (ISelectionService) activeWorkbenchWindow.getService(ISelectionService.class);
        if (service != null) {
            ISelection selection = service.getSelection();
            // Only a structured selection whose first element is itself an IResource counts here,
            // for example a file picked in a tree view.
            if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).getFirstElement() instanceof IResource) {
                curProject = ((IResource) ((IStructuredSelection) selection).getFirstElement()).getProject();
                paProject = this.getPaProject(curProject);
            }
        }

        if (paProject == null) {
            // Falls back to the resource behind the active editor. A missing page, editor, input
            // or adapter ends in a NullPointerException, which is caught so the method returns
            // null.
            try {
                IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
                IEditorPart activeEditor = activePage.getActiveEditor();
                IEditorInput curedit = activeEditor.getEditorInput();

                IResource curresource = (IResource) curedit.getAdapter(IResource.class);
                curProject = curresource.getProject();
                paProject = this.getPaProject(curProject);
            }
            catch (NullPointerException e) {}
        }
        return paProject;

    }
    
    public PaProject getPaProjectByProjectExplorer() {
    	ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		        .getSelectionService();
		String projExpID = "org.eclipse.ui.navigator.ProjectExplorer";
		// Reads the Project Explorer's own selection by view id; that is null when the view is not
		// open, and the method then returns null.
		ISelection sel = selectionService.getSelection(projExpID);
		// A selection that is not structured is itself tested for adaptability; a structured one
		// contributes only its first element.
		Object selectedObject = sel;
		if (sel instanceof IStructuredSelection) {
		    selectedObject = ((IStructuredSelection) sel).getFirstElement();
		}
		if (selectedObject instanceof IAdaptable) {
			IResource res = (IResource) ((IAdaptable) selectedObject).getAdapter(IResource.class);
			if (res != null) {
				return getPaProject(res.getProject());
			}
		}
		return null;
    }
    
    
    public IFolder getFolderFromActiveSelection() {
    	IFolder folder = null;

		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IAdapterManager adapterManager = Platform.getAdapterManager();
		if (workbenchWindow != null && adapterManager != null) {
			ISelectionService selectionService = workbenchWindow.getSelectionService();
			ISelection activeSelection = selectionService.getSelection();
			// Only tree selections are considered, and their first element is adapted to IFolder;
			// anything that cannot adapt gives null.
			if (activeSelection instanceof ITreeSelection) {
				Object input = ((ITreeSelection) activeSelection).getFirstElement();
				if (input != null) {
					folder = (IFolder) adapterManager.getAdapter(input, IFolder.class);
				}
			} 
		}
		
		return folder;    	
    }
    
    public IFile getFileFromActiveSelection() {
    	IFile file = null;
    	
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IAdapterManager adapterManager = Platform.getAdapterManager();
		if (workbenchWindow != null && adapterManager != null) {
			ISelectionService selectionService = workbenchWindow.getSelectionService();
			ISelection activeSelection = selectionService.getSelection();
			if (activeSelection instanceof ITreeSelection) {
				Object input = ((ITreeSelection) activeSelection).getFirstElement();
				if (input != null) {
					file = (IFile) adapterManager.getAdapter(input, IFile.class);
				}
			} else if (activeSelection instanceof ITextSelection) {
				IWorkbenchPage page = workbenchWindow.getActivePage();
				IEditorPart editor = page.getActiveEditor();
				if (editor != null) {
					IEditorInput input = editor.getEditorInput();
					file = (IFile) adapterManager.getAdapter(input, IFile.class);
				}
			}
		}
		
		return file;    	
    }
    
    public void dispose() {
		if (projectListener != null) {
			OEProjectPlugin.getDefault().getProjectManager().removeOpenEdgeProjectListener(projectListener);
			projectListener = null;
		}
	}

    public void checkPluginRequirements()
    {
        // Later calls return at once, so only the first call, normally the one in the constructor,
        // runs the check.
        if (pluginRequirementsChecked)
            return;

        PluginRequirementsCheck requirementCheck = new PluginRequirementsCheck();
        requirementCheck.checkPluginRequirements(false);

        pluginRequirementsChecked = true;
    }

	/**
	 * Creation goes through addPaProject, so the nature check applies. Deletion disposes and
	 * removes every matching wrapper.
	 */
	private class OpenEdgeProjectListener implements IOpenEdgeProjectListener {

		@Override
		public void projectCreated(IOpenEdgeProject project) {
			addPaProject(project);
		}

		@Override
		public void projectDeleted(IOpenEdgeProject project) {
			removePaProject(project);
		}

	}
	
	
}

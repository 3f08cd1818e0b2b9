/*
 * Finds the OpenEdge project and the workspace file behind what the user is currently working on
 * in the Eclipse workbench. The project lookup first tries the active window's selection and then
 * falls back to the active editor's input. The file lookup uses only the active editor. Both
 * methods are static, keep no state and report "not found" as null.
 */
package com.sellarix.pds.ui;

import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ProjectFinder {
	/**
	 * Returns null if there is no active workbench window or if neither source yields a resource;
	 * otherwise it returns the OpenEdge model's entry for that resource's project, cast to
	 * OEProject.
	 */
	public static OEProject getOEProjectByTextSelection(  ) {
		OEProject oeproject = null;
		IWorkbenchWindow iww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		if( iww == null )
			return null;

		// Erst probieren über die Selektion ein Ergebnis zu bekommen
		ISelectionService service = (ISelectionService) iww.getService( ISelectionService.class );
		
		if( service != null )
		{
			ISelection selection = service.getSelection();
			// Only the first element is inspected. A selection that is not structured, or whose
			// first element is not a resource, leaves oeproject null so that the editor path runs.
			if ( selection instanceof IStructuredSelection 
					&& ( ( IStructuredSelection ) selection ).getFirstElement() instanceof IResource )
			{
				IProject curProject = (( IResource ) (( IStructuredSelection) selection ).getFirstElement()).getProject();
				oeproject =  ( OEProject ) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(curProject);
			}
		}
		
		// Sonst probieren, über den Editor ein Ergebnis zu bekommen
		if( oeproject == null )
		{
			// A null anywhere along this chain (no active page, no editor, or an input that does
			// not adapt to IResource) throws NullPointerException. The catch block swallows it, so
			// oeproject stays null.
			try
			{
				// Über das aktive Code-Fenster versuchen, an das aktuelle OE-Projekt zu kommen
				IWorkbenchPage activePage = iww.getActivePage();
				IEditorPart editor = activePage.getActiveEditor();
				IEditorInput curedit = editor.getEditorInput();
				IResource curresource = (IResource) curedit.getAdapter(IResource.class);
				IProject curProject = curresource.getProject();
				oeproject =  ( OEProject ) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(curProject);
			}
			catch( NullPointerException ex )
			{
			}
		}
		
		return oeproject;
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Die Datei des aktiven Editors bereitstellen
	//----------------------------------------------------------------------------------------------------
	public static IFile getCurrentFileFromEditor()
	{
	    IFile file = null;
	       
	    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	 
	    if(page != null)
	    {
	        // Wenn der Editor nicht offen ist, wird null zurückgegeben und die Methode beendet
	        IEditorPart editor = page.getActiveEditor();
	        if(editor == null)
	            return null;
	        
	        IEditorInput input = editor.getEditorInput();
	        
	        // The adapter manager yields null when the input cannot be adapted to IFile, and that
	        // null is returned.
	        file = (IFile) Platform.getAdapterManager().getAdapter(input, IFile.class );
	    }
	        
	    // Also null when the window has no active page.
	    return file;
	}
}

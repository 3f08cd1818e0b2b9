package com.sellarix.pds.paconnector;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * PaConnectorPropertyTester
 * 
 * 
 * Connector Property Tester for the connection state of the selected
 * project's runtime, its startup parameters and user exit files
 * 
 * 
 */

public class PaConnectorPropertyTester extends PropertyTester {

    static final String USEREXITFILEEXTENTIONS = "w,p,lib";
    static final String USEREXITCUSTOMLEVELS = "c,q,u,x,y,z";
	
    // user exit file extensions, filled on first use
    List<String> userexitfiletypes = new ArrayList<String>();

	public PaConnectorPropertyTester() {
	}

	/*
	 * -------------------------------------------------------------------------
	 * ---- Test Method
	 * ------------------------------------------------------------
	 * ---------------------------
	 * -----------------
	 */

	@SuppressWarnings("restriction")
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		IProject project = null; // reference on project
		Object firstObject = null;
		TreeSelection treeSelect = null;
		IResource currResource = null;

		/*
		 * -------------------------------------------------------------------------
		 * ---- Convert to a TreeSelection
		 * ---------------------------------------------------
		 * --------------------------------
		 * -----------------
		 */

		// Activate if there is an selection and since we're using a tree view,
		// we also need to select a tree element

		if (receiver instanceof IStructuredSelection) {
			// Wraps the receiver as a single element, so getFirstElement returns the receiver
			// itself, not its first selected item.
			IStructuredSelection selection = new StructuredSelection(receiver);

			firstObject = selection.getFirstElement();

			if (firstObject instanceof TreeSelection) {
				treeSelect = (TreeSelection) firstObject;// allocate the selection
			}
		}

		/*
		 * -------------------------------------------------------------------------
		 * ---- Convert valid TreeSelections, to get hold of the associated
		 * Project
		 * ------------------------------------------------------------
		 * ------------------------------
		 * -----------------
		 */

		if (receiver instanceof TreeSelection || treeSelect != null) {
			// Reached through either the receiver itself being a TreeSelection or a TreeSelection
			// found as the first element; in the first case treeSelect stays null here, so this
			// call needs that field set.
			firstObject = treeSelect.getFirstElement(); // get the currently selected projects object (item)

			/* Selected a project */
			if (firstObject instanceof IProject) {
				project = (IProject) firstObject;
			}
			/* Selected a file, use its project */
			if (firstObject instanceof IFile)
			{
				// A file also sets currResource, which the user exit properties need; when a
				// project is selected, currResource stays null and those properties report false.
				currResource = (IResource) firstObject;
				project = currResource.getProject();
			}
		}

		/* Verify to have a Project object to work on */
		if (project == null) {
			return false;
		}

		IOpenEdgeProject currProj = OEProjectPlugin.getDefault()
				.getOpenEdgeModel().getOpenEdgeProject(project);

		if (currProj != null) {
			/*
			 * -------------------------------------------------------------------------
			 * ---- Validate connection - if it is not valid, this finishes the
			 * test. Only when we have a valid connection, can we move on.
			 * -------------------------------------------------
			 * -----------------------------------------------
			 */

			IAVMClient runtime = currProj.getRuntime();

			if (runtime == null) {
				return false;
			}

			// Every property, including isConnected, returns false while the runtime is down, so
			// the project's PROPATH and startup parameters are only read against a connected
			// runtime.
			if (!runtime.isConnected()) {
				return false;
			}

			// check for various properties....
					
			if ("isConnected".equalsIgnoreCase(property)) {
				return (runtime.isConnected());
			} else if ("ispAConnected".equalsIgnoreCase(property))
				{
					IPropath propath = currProj.getPropath();

					// True only when the procedure is found on the project's PROPATH.
					if (propath.search("paoidebr.p", true) != null) {
						return true;
					} else {
						return false;
					}
				}	
			
			else if ("isAramis".equalsIgnoreCase(property))
			{
				try {
					RunProgramInPa pabridge = new RunProgramInPa(currProj);
					// An absent parameter is read with an empty default, so it compares unequal to
					// "2" and yields false.
					if (pabridge.getpAStartupParam("VMVersionControlSystem", "").equals("2")) {
						return true;
					} else {
						return false;
					}
				}
				catch (IllegalArgumentException iae) {
					return false;
				}
			}
			else if ("canCreateUserExit".equalsIgnoreCase(property)) {
			   if (currResource != null && userexitpossible(currResource.getFileExtension()))
			   {
				   String customlevel = null;
				   RunProgramInPa pabridge = new RunProgramInPa(currProj);
				   
				   // The custom level's first character becomes the first letter of the user exit
				   // extension; an empty level means no user exit name can be formed.
				   customlevel = pabridge.getpAStartupParam("CustomLevel", "");
				   if (customlevel != null && !customlevel.isEmpty())
				   {
					   IPath uefilename = getUserExitFileName(currResource.getRawLocation(), customlevel);
					   // Creation is only offered when the derived user exit file does not exist
					   // yet.
					   if (!uefilename.toFile().exists())
					   {
						   System.out.println("canCreateUserExit=yes");
						   return true;
					   }
				   }
			   }
			   System.out.println("canCreateUserExit=false");
			   return false;
			}
			
			else if ("UEpossible".equalsIgnoreCase(property)) {
				if (currResource != null)
				{
					System.out.println("UEpossible=" + userexitpossible(currResource.getFileExtension()));
				   return (userexitpossible(currResource.getFileExtension()));
				}
				else
				{
					return false;
				}
			}
			
			else if ("isUEFileType".equalsIgnoreCase(property)) {
				if (currResource != null)
				{
					// The list is filled once on first use; later calls reuse it, and the
					// generator only appends.
					if (userexitfiletypes.isEmpty())
					{
						generateUserExitFileTypes();
					}
					// The comparison is case sensitive, unlike userexitpossible, so "CXW" does not
					// match "cxw".
					if (userexitfiletypes.contains(currResource.getFileExtension()))
					{
						System.out.println("isUEFileType=yes");
						return true;
					}
				}
				System.out.println("isUEFileType=false");
				return false;
			}
		}
		return false;
	}
	
    // user exit extension: custom level + "x" + first letter of the file type
    private void generateUserExitFileTypes()
    {
        String []filetypes = USEREXITFILEEXTENTIONS.split(",");
        String []customlevels = USEREXITCUSTOMLEVELS.split(",");

        String nexFileExt = "";
        
        // Six levels times three types give 18 extensions, for example "c" and "lib" give "cxl",
        // "z" and "w" give "zxw".
        for (String level: customlevels)
        {
            for (String type: filetypes)
            {
                nexFileExt = level + "x" + type.substring(0, 1);
                userexitfiletypes.add(nexFileExt);
            }
        }
    }

	
	/**
	 * Keeps path and base name and swaps only the extension: with level "q", "/src/order.p"
	 * becomes "/src/order.qxp".
	 */
	private IPath getUserExitFileName(IPath procedurename, String customlevel)
	{
		// Only first characters are used, so levels "c" and "cust" give the same extension; it is lower
		// case, as the user exit generator writes it.
		String newExtention = customlevel.substring(0, 1).toLowerCase() + "x" + procedurename.getFileExtension().substring(0,1);
		procedurename = procedurename.removeFileExtension();
		procedurename = procedurename.addFileExtension(newExtention);
		return procedurename;
	}

	/**
	 * Matches against "w", "p" and "lib" ignoring case; a null extension returns false.
	 */
	private boolean userexitpossible(String fileextention)
	{
		String[] results = USEREXITFILEEXTENTIONS.split(",");
    
		for (String result: results)
		{
			if (result.equalsIgnoreCase(fileextention))
			{
				return true;
			}
		}  
		return false;
	}


}

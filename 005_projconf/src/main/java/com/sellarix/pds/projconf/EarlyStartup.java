/*
 * Shows ProjectWarningsPopup once at workbench startup with a null argument, and again whenever a
 * project's open state changes. A workspace listener reacts only to POST_CHANGE events and walks
 * the resource delta. When a resource has the OPEN flag set and is a project, the listener passes
 * that single project name to the popup.
 */
package com.sellarix.pds.projconf;

import com.sellarix.pds.projconf.utils.ProjectWarningsPopup;

import java.util.Arrays;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IStartup;

public class EarlyStartup implements IStartup {
	
	
	@Override
	public void earlyStartup() {
		ProjectWarningsPopup.async(null);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener() {
			
			@Override
			public void resourceChanged(IResourceChangeEvent event) {
				if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
			         return;
			    }
			    try {
			    	event.getDelta().accept(new IResourceDeltaVisitor() {
						
						// Shows the warnings popup for a project whose open state changed
						@Override
						public boolean visit(IResourceDelta delta) {
							IResource res = delta.getResource();
						 	if ((delta.getFlags() & IResourceDelta.OPEN) != 0) {
					            if (res.getType() == IResource.PROJECT) {
					            	ProjectWarningsPopup.async(Arrays.asList(delta.getResource().getName()));
					            	// Returning false keeps the visitor out of this project's
					            	// members; every other resource returns true so the walk goes
					            	// on into its children.
					            	return false;
					            }
					        }
						 	return true;
						}
					});
			    } catch (CoreException e) {
					// Errors from the delta walk are only printed, so the listener stays
					// registered and still receives later events.
					e.printStackTrace();
				}
			}
			
		});
	}

}

package com.sellarix.pds.paconnector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Marks an OpenEdge project as a sellaRix project, which PaProjectManager then manages.
 */
public class SellarixNature implements IProjectNature {

	/**
	 * Set by the workspace through setProject.
	 */
	private IProject project;

	/**
	 * Adding or removing the nature changes no builders; both hooks do nothing.
	 */
	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}

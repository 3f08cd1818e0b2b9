/*
 * Creates an example project with the given custom level. It waits, with an assertion, until the
 * project manager reports a PaProject for it that is available, then returns that object.
 * paProject asks the manager again on each call instead of caching the object.
 */
package com.sellarix.pds.paconnector.tests;

import static org.junit.Assert.assertTrue;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;

import org.eclipse.core.resources.IProject;

import standin.erp.ExampleProjects;

/**
 * A sellaRix project on a fresh stand-in ERP, waited for until it is available.
 */
final class AvailableProjects {

	private AvailableProjects() {
	}

	static PaProject create(String name, String customLevel) throws Exception {
		IProject project = ExampleProjects.create(name, customLevel);
		assertTrue(ExampleProjects.waitFor(() -> paProject(project) != null && paProject(project).isAvailable()));
		return paProject(project);
	}

	static PaProject paProject(IProject project) {
		return Activator.getDefault().getProjectManager().getPaProject(project);
	}
}

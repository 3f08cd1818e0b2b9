/*
 * Checks when the project manager gives a PaProject and when that object is available. A project
 * from the example helpers becomes available, with the version and custom level of its session.
 * Closing the project drops it from the manager. Reopening it without the bridge program gives an
 * object that stays unavailable and is refused by the connector factories. A project left with
 * only the base project nature gets no object at all.
 */
package com.sellarix.pds.paconnector.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.PaProjectManager;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

import standin.erp.ExampleProjects;

/**
 * An open OpenEdge project with the sellaRix nature is managed and becomes available once
 * its AVM is, with the version and custom level of its sellaRix session.
 */
public class PaProjectManagerTest {

	/**
	 * One manager, taken from the plugin activator, serves every test.
	 */
	private final PaProjectManager manager = Activator.getDefault().getProjectManager();

	@Test
	public void sellarixProjectBecomesAvailableWithVersionAndCustomLevel() throws Exception {
		PaProject paProject = AvailableProjects.create("managed", "Y");

		// The expected version and custom level are the ones the example session reports.
		assertEquals(new PaVersion(9, 4, 2), paProject.getVersion());
		assertEquals("Y", paProject.getCustomLevel());
		assertEquals("managed", paProject.getName());
		assertNotNull(paProject.getBridge());
	}

	@Test
	public void projectReopenedWithoutSellarixStaysUnavailable() throws Exception {
		IProject project = AvailableProjects.create("noerp", "X").getOeProject().getProject();

		project.close(null);
		// getPaProject gives null for a closed project.
		assertNull(manager.getPaProject(project));
		// without the bridge program on its PROPATH, the session is no sellaRix session
		assertTrue(new File(ExampleProjects.erpFolder(project), "paoidebr.p").delete());
		project.open(null);

		// After reopening, the manager tracks the project again, even without the bridge program.
		PaProject paProject = manager.getPaProject(project);
		assertNotNull(paProject);
		// Waits for the runtime to connect and for all jobs to finish, so availability has been
		// decided before it is asserted false.
		assertTrue(ExampleProjects.waitFor(() -> OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project).getRuntime().isConnected()));
		assertTrue(ExampleProjects.waitFor(() -> Job.getJobManager().isIdle()));
		assertFalse(paProject.isAvailable());
		assertNull(paProject.getBridge());
		// the connectors refuse a project that is not available
		assertThrows(SellaRixNotAvailableException.class, () -> RepositoryFactory.createRepositoryInformations(paProject));
		assertThrows(SellaRixNotAvailableException.class, () -> ParameterFactory.createStartparameterReader(paProject));
	}

	@Test
	public void projectWithoutSellarixNatureIsNotManaged() throws Exception {
		IProject project = ExampleProjects.create("plain", "X");
		IProjectDescription description = project.getDescription();
		// Replaces all natures with the single base nature; closing and reopening make the manager
		// see the change.
		description.setNatureIds(new String[] { OEProjectPlugin.NATURE_ID });
		project.setDescription(description, null);
		project.close(null);
		project.open(null);

		assertNotNull(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project));
		assertNull(manager.getPaProject(project));
	}
}

/*
 * Calls the property tester directly for a project and for files inside it and checks each
 * property's answer. Each call passes a one-element tree selection, no arguments and a null
 * expected value. The second test changes the project's startup parameters, then closes and
 * reopens the project to change the answers.
 */
package com.sellarix.pds.paconnector.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.openedge.pdt.project.OEPropertyStore;
import com.sellarix.pds.paconnector.PaConnectorPropertyTester;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.junit.Test;

import standin.erp.ExampleProjects;

/**
 * The property tester answers for the Project Explorer's selection of a managed project.
 */
public class PaConnectorPropertyTesterTest {

	private final PaConnectorPropertyTester tester = new PaConnectorPropertyTester();

	private static TreeSelection select(Object element) {
		return new TreeSelection(new TreePath(new Object[] { element }));
	}

	/**
	 * Wraps one element in a selection and asks the tester, with no arguments and a null expected
	 * value.
	 */
	private boolean test(Object element, String property) {
		return tester.test(select(element), property, new Object[0], null);
	}

	private static IProject availableProject(String name) throws Exception {
		return AvailableProjects.create(name, "X").getOeProject().getProject();
	}

	@Test
	public void answersForProjectAndFiles() throws Exception {
		IProject project = availableProject("tested");
		IFile program = project.getFile("src/order.p");

		assertTrue(test(project, "isConnected"));
		assertTrue(test(project, "ispAConnected"));
		assertFalse(test(project, "isAramis"));
		// UEpossible holds for a program file but not for the project itself.
		assertTrue(test(program, "UEpossible"));
		assertFalse(test(project, "UEpossible"));
		assertFalse(test(program, "isUEFileType"));

		assertTrue(test(program, "canCreateUserExit"));
		IFile userExit = project.getFile("src/order.xxp");
		// Once order.xxp exists, canCreateUserExit turns false for order.p, and the new file
		// counts as a user-exit file type.
		userExit.create(new ByteArrayInputStream(new byte[0]), true, null);
		assertFalse(test(program, "canCreateUserExit"));
		assertTrue(test(userExit, "isUEFileType"));
	}

	@Test
	public void aramisAndStoppedRuntime() throws Exception {
		IProject project = availableProject("aramis");
		OEPropertyStore properties = new OEPropertyStore(project);
		// Appends a startup parameter to pvm_startup, then closes and reopens the project so the
		// change takes effect; waitFor covers the time until isAramis turns true.
		properties.setProperty("pvm_startup", properties.getProperty("pvm_startup") + ",VMVersionControlSystem=2");
		project.close(null);
		project.open(null);
		assertTrue(ExampleProjects.waitFor(() -> test(project, "isAramis")));

		project.close(null);
		// Once the project is closed, it is no longer reported as connected.
		assertFalse(test(project, "isConnected"));
	}
}

/*
 * Runs the OOABL class, form and interface wizards end to end on projects at level X. Each wizard
 * is given the main file name, and the test checks that both the main source and a level source
 * with suffix X are written in src/sa/oe. It also checks that the level file is registered in the
 * repository. For the class wizard it checks the inherits define in the cdf include as well.
 */
package com.sellarix.pds.templates.tests;

import static org.junit.Assert.assertTrue;

import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

/**
 * The OOABL wizards at the custom level X: the class of the level, registered in the repository
 * when missing, and the main class that inherits it.
 */
public class OOABLWizardsTest {

	@Test
	public void classAndFormGetTheirLevelClassAndBAlpEntry() throws Exception {
		IProject project = Wizards.project("classes", "X");
		// Both wizards run on the same project one after the other, so the include checked below
		// collects entries from either.
		Wizards.finish(Wizards.open("OOABLClass", project), "OECOrderCalc.cls");
		Wizards.finish(Wizards.open("OOABLForm", project), "OECOrderForm.cls");

		IFolder folder = project.getFolder("src/sa/oe");
		RepositoryInformations repository = RepositoryFactory.createRepositoryInformations(Wizards.paProject(project));
		for (String mainClass : new String[] { "OECOrderCalc", "OECOrderForm" }) {
			assertTrue(Wizards.read(folder.getFile(mainClass + "X.cls")).contains("class sa.oe." + mainClass + "X"));
			assertTrue(Wizards.read(folder.getFile(mainClass + ".cls")).contains("class sa.oe." + mainClass));
			// Only the level file, with suffix X, is expected to be registered, not the main file.
			assertTrue(repository.existsInstanceInRepository(mainClass + "X.cls"));
		}
		// (?s) lets .* match across line ends, and " +" accepts one or more spaces between the
		// define name and the level class.
		assertTrue(Wizards.read(project.getFile("src/basis/incl/b__alp92.cdf")).matches(
				"(?s).*&GLOB OECOrderCalc_CLS_INHERITS +sa\\.oe\\.OECOrderCalcX.*"));
	}

	@Test
	public void interfaceOfTheLevelExtendsTheStandardInterface() throws Exception {
		IProject project = Wizards.project("interfaces", "X");
		Wizards.finish(Wizards.open("OOABLInterface", project), "OEIOrderCalc.cls");

		IFolder folder = project.getFolder("src/sa/oe");
		// The level interface's declaration must appear before the name of the standard interface
		// OEIOrderCalcStd.
		assertTrue(Wizards.read(folder.getFile("OEIOrderCalcX.cls")).matches("(?s).*interface sa\\.oe\\.OEIOrderCalcX.*sa\\.oe\\.OEIOrderCalcStd.*"));
		assertTrue(Wizards.read(folder.getFile("OEIOrderCalc.cls")).contains("interface sa.oe.OEIOrderCalc"));
		assertTrue(RepositoryFactory.createRepositoryInformations(Wizards.paProject(project)).existsInstanceInRepository("OEIOrderCalcX.cls"));
	}
}

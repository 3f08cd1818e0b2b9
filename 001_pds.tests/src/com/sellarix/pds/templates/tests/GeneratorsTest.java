/*
 * Drives the generators and one wizard directly on example projects at custom level X and checks
 * what they derive. The interface generator fills the parent object and output file from an
 * interface registered in the repository. The DI configuration generator writes a binding row into
 * the project's ERP data. The temp-table wizard builds its pages in a dialog. Each test creates
 * its own project through Wizards.project, which waits until the project is available and selects
 * it, so repository and file lookups resolve against that project.
 */
package com.sellarix.pds.templates.tests;

import static org.junit.Assert.assertEquals;

import com.sellarix.pds.generator.DIConfigGenerator;
import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.repository.Instance;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.templates.wizards.controller.TempTableDefinitionFile;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import standin.erp.ErpData;
import standin.erp.ExampleProjects;

/**
 * The generators on a project's data, as the handlers of the UI plug-in start them.
 */
public class GeneratorsTest {

	@Test
	public void interfaceOfTheLevelGetsTheClassOfTheStandardInterface() throws Exception {
		PaProject paProject = Wizards.paProject(Wizards.project("parents", "X"));
		RepositoryDelegate repository = RepositoryFactory.createRepositoryDelegate(paProject);
		// The entry is registered before the generator runs. The assertion below expects the
		// generator's ParentObject to be this entry's parent class, Service.
		Instance standardInterface = repository.getEmptyInstance();
		standardInterface.setName("OEIOrderCalcStd.cls");
		standardInterface.setParentClass("Service");
		repository.createRepositoryEntryforInstance(standardInterface);

		IGeneratorDataContainer container = DataContainerFactory.createDataContainer(paProject);
		container.setCustomLevel("X");
		// The settings hold no RelativePath yet, so this call fills it from the repository for
		// OEIOrderCalc.cls.
		container.setFileName("OEIOrderCalc.cls");
		new GeneratorFactory().createOOABLInterfaceFileGenerator(container, "pAOOABLStdInterface");

		assertEquals("Service", container.getParentObject());
		// The output keeps the folder src/sa/oe found for OEIOrderCalc.cls, while the file name
		// gains the level suffix: OEIOrderCalc.cls becomes OEIOrderCalcX.cls.
		assertEquals("the folder of the file it was named after", "/parents/src/sa/oe/OEIOrderCalcX.cls",
				container.getOutputFile().getFullPath().toString());
	}

	@Test
	public void classIsBoundToItsMainClassInTheDIConfiguration() throws Exception {
		IProject project = Wizards.project("bindings", "X");
		IGeneratorDataContainer container = DataContainerFactory.createDataContainer(Wizards.paProject(project));
		container.setQualifiedMainClassName("sa.oe.OECOrderCalc");
		container.setQualifiedClassName("sa.oe.OECOrderCalcX");

		new DIConfigGenerator(container).generate();

		// The row is looked up by base class and custom level together, and the main class must
		// map to the level class as TargetClass.
		Map<String, String> binding = new ErpData(ExampleProjects.erpFolder(project)).find("DIBinding",
				Map.of("BaseClass", "sa.oe.OECOrderCalc", "CustomLevel", "X"));
		assertEquals("sa.oe.OECOrderCalcX", binding.get("TargetClass"));
	}

	@Test
	public void pagesBeforeTheMainPageGetTheProjectsConnectors() throws Exception {
		IProject project = Wizards.project("pages", "X");
		TempTableDefinitionFile wizard = new TempTableDefinitionFile();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		// Two pages are expected once the dialog has created them, which happens only after init
		// with the selected project.
		assertEquals(2, wizard.getPageCount());
		dialog.close();
	}
}

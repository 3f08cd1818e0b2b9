/*
 * Each test creates an available project under its own name, builds a connector through the
 * factories, and checks what the connector reports against the example ERP data. The data covered
 * are the start parameters, the repository instances and classes, the dataset catalog, and the
 * missing-triggers export, which is read back through JAXB. Since no two tests share a project,
 * repository writes in one test never show in another.
 */
package com.sellarix.pds.paconnector.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.jaxb.TtDECMissingTrigger;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.DatasetCatalog;
import com.sellarix.pds.paconnector.repository.DatasetCatalogEntry;
import com.sellarix.pds.paconnector.repository.Instance;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.paconnector.utils.JaxbUnmarshallerGeneric;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The connectors to a project's sellaRix session, on the stand-in ERP.
 */
public class ConnectorsTest {

	@Test
	public void startParametersOfTheSession() throws Exception {
		// The custom level Y passed to create comes back from the session's start parameters.
		PaProject paProject = AvailableProjects.create("startparams", "Y");
		StartparameterReader reader = ParameterFactory.createStartparameterReader(paProject);

		assertEquals("Y", reader.getCurrentCustomLevel());
		// The working directory is the project's src folder, as an IFolder.
		assertEquals(paProject.getOeProject().getProject().getFolder("src"), reader.getWorkingDirectory());
		// The author is the operating system user who runs the tests.
		assertEquals(System.getProperty("user.name"), reader.getAuthor());
	}

	@Test
	public void repositoryWriteIsReadBack() throws Exception {
		PaProject paProject = AvailableProjects.create("repository", "X");
		RepositoryDelegate delegate = RepositoryFactory.createRepositoryDelegate(paProject);
		RepositoryInformations informations = RepositoryFactory.createRepositoryInformations(paProject);
		// Precondition: the name is not yet in the repository, so the first create below succeeds.
		assertFalse(informations.existsInstanceInRepository("InvoiceSvc.cls"));

		Instance instance = delegate.getEmptyInstance();
		instance.setName("InvoiceSvc.cls");
		instance.setShortDescription("Invoices");
		instance.setParentClass("Service");
		assertTrue(delegate.createRepositoryEntryforInstance(instance));
		// A second create of the same name returns false instead of succeeding again.
		assertFalse("an existing object is not created again", delegate.createRepositoryEntryforInstance(instance));

		assertTrue(informations.existsInstanceInRepository("InvoiceSvc.cls"));
		assertEquals("Invoices", informations.getProgramShortDesc("InvoiceSvc.cls"));
		// getClassOBJ gives the reference that getClassName turns back into the parent class set
		// above.
		assertEquals("Service", informations.getClassName(informations.getClassOBJ("InvoiceSvc.cls")));
		// The answers are the strings yes and no: the instance counts as OOABL, but not as Data
		// Access Object.
		assertEquals("yes", informations.isInstanceOfClass("InvoiceSvc.cls", "OOABL"));
		assertEquals("no", informations.isInstanceOfClass("InvoiceSvc.cls", "Data Access Object"));
		// The subclass list is comma-separated and includes the asked class itself.
		assertTrue(Arrays.asList(informations.getListOFSubClasses("OOABL").split(",")).containsAll(
				Arrays.asList("OOABL", "Service", "Data Access Object")));
	}

	@Test
	public void datasetCustomizationShowsInTheExportedCatalog() throws Exception {
		PaProject paProject = AvailableProjects.create("catalog", "X");
		RepositoryDelegate delegate = RepositoryFactory.createRepositoryDelegate(paProject);

		// Sets XOrderBeo.cls as the customized business entity of dsOrder, with an empty data
		// access object argument.
		assertTrue(delegate.setDatasetCustomizationInstances("dsOrder", "XOrderBeo.cls", ""));

		DatasetCatalog catalog = RepositoryFactory.createRepositoryInformations(paProject).getDatasetCatalog();
		DatasetCatalogEntry dsOrder = catalog.getDatasets().stream().filter(entry -> entry.getName().equals("dsOrder"))
				.findFirst().get();
		assertEquals("XOrderBeo.cls", dsOrder.getBusinessEntityObjectName());
		assertTrue(dsOrder.isBEOCustomized());
		// The empty argument leaves the standard OrderDao.cls in place, reported as not
		// customized.
		assertEquals("OrderDao.cls", dsOrder.getDataAccesObjectName());
		assertFalse(dsOrder.isDAOCustomized());
	}

	@Test
	public void missingTriggersExportIsReadBack() throws Exception {
		PaProject paProject = AvailableProjects.create("triggers", "X");

		// The bridge writes the export to a file, which is unmarshalled into the generated type;
		// each field is a JAXB element, hence the getValue calls.
		File export = paProject.getBridge().createMissingTriggersXMLFile();
		TtDECMissingTrigger missing = new JaxbUnmarshallerGeneric<TtDECMissingTrigger>(TtDECMissingTrigger.class).readXMLFile(export);

		// table Kunde needs create, write and delete triggers; the repository has the write trigger
		List<String> names = missing.getTtDECMissingTriggerRow().stream().map(row -> row.getTriggerFileName().getValue()
				+ " " + row.getTriggerTableName().getValue() + " " + row.getTriggerMode().getValue()).collect(Collectors.toList());
		assertEquals(List.of("s_kundec.p Kunde Create", "s_kunded.p Kunde Delete"), names);
	}
}

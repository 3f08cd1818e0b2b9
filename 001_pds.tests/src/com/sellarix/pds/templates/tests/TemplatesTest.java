/*
 * Renders the JET templates of both template sets from one shared data set and checks how the data
 * container converts values. The data helper fills a settings map, applies the container's setters
 * to it, and returns getDataAsMap. The tests then check the converted values, which template set a
 * version selects, and one method template's generated body.
 */
package com.sellarix.pds.templates.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.openedge.core.metadata.MethodInfo;
import com.openedge.core.metadata.Mode;
import com.openedge.core.reflect.IParameter;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.templates.jaxb.TtUserExits.TtUserExitsRow;
import com.sellarix.pds.templates.jet.JetTemplateFactory;
import com.sellarix.pds.templates.jet.openEdge.pAMethod;
import com.sellarix.pds.templates.jet.trunk.pACDFInclude;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

/**
 * The templates of both sets, rendered from the data a generator hands them.
 */
public class TemplatesTest {

	/**
	 * PaVersion(6, 1, 'c', 5) is what the string "6.1c05" parses to.
	 * dataMapHoldsTheTypesTheTemplatesRead relies on that equality.
	 */
	private static final PaVersion VERSION61 = new PaVersion(6, 1, 'c', 5);

	/** The data of a class at level X, with every value some template reads. */
	private static Map<String, Object> data(String version) {
		Map<String, Object> settings = new HashMap<String, Object>();
		// Keys and values alternate in this array, so it must keep an even length.
		String[] values = { "Author", "tester", "Description", "Orders", "FileName", "OECOrderCalc.cls", "Product", "SA",
				"ProductDescription", "Sales", "Module", "OE", "ModuleDescription", "Order entry", "RelativePath", "sa/oe",
				"ParentObject", "order.p", "CustomLevel", "X", "Version", version, "TableName", "Kunde", "TriggerFunction", "write",
				"qualifiedParentClassName", "adm.method.cls.DMCBaseHdl", "DatasetName", "dsOrder", "DatasetFilename", "dsorder.pds",
				"BusinessEntityObject", "OrderBeo.cls", "DataAccessObject", "OrderDao.cls", "ReadOnly", "false",
				"MasterDataValidation", "true", "GetChanges", "true", "TempTableName", "ttOrder", "isNoUndo", "true",
				"hasBeforeTable", "true", "isReferenceOnly", "false", "isLikeDB", "true", "LikeDBTableName", "Kunde",
				"ShortCut", "OE", "sort", "1", "HandlerMethodReturnType", "OpenEdge.Web.WebResponse" };
		// i steps by two, so values[i] is a key and values[i + 1] is its value.
		for (int i = 0; i < values.length; i += 2) {
			settings.put(values[i], values[i + 1]);
		}
		settings.put("UsingStatements", new TreeSet<String>(List.of("adm.method.cls.*")));
		settings.put("ImplementedInterfaces", new TreeSet<String>(List.of("DMIWindowEventLst")));
		settings.put("MethodSnippetTemplates", new ArrayList<String>(List.of("paOOAblWindowEventSubscriptionMethodSample")));
		settings.put("ConstructorSnippetTemplates", new ArrayList<String>(List.of("paOOJobConstructorImpl")));
		settings.put("IsCustomizationDatasetObject", Boolean.TRUE);
		// With a null project, getVersion cannot fall back to the project's version and must parse
		// the Version string.
		IGeneratorDataContainer container = DataContainerFactory.createDataContainer((PaProject) null, settings);
		container.setMainClass("OECOrderCalc");
		container.setQualifiedMainClassName("sa.oe.OECOrderCalc");
		container.setQualifiedClassName("sa.oe.OECOrderCalcX");
		container.setXBaseName("OECOrderCalcX_cls");
		// The Boolean setters store the strings "true" and "false" under the template names, for
		// example ObjID, not Boolean objects.
		container.setIsObjectID(true);
		container.setHasCompanyField(true);
		container.setCompanyInclude("incl/firma.i");
		container.setHasClassicLngTable(false);
		container.setHasChangeLogGerman(true);
		container.setHasChangeLogEnglish(false);
		container.setHasChangeLogDateTime(true);
		container.setUserExitFiles(new ArrayList<String>(List.of("&GLOB order_p_XX ~{/order.xxp &XX}")));
		container.setBALPTemplateList(new ArrayList<String>(List.of("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include")));
		TtUserExitsRow exit = new TtUserExitsRow();
		exit.setUserExitName("BeforeSave");
		exit.setIsSpecialUserExit(false);
		exit.setUserExitOccurrence(1);
		container.setUserExits(new ArrayList<TtUserExitsRow>(List.of(exit)));
		// This is a copy of the settings in which Version is replaced by the parsed PaVersion.
		return container.getDataAsMap();
	}

	@Test
	public void everyTemplateRendersFromTheDataOfAGenerator() throws Exception {
		int templates = 0;
		for (String set : new String[] { "trunk", "version61" }) {
			// A null version selects the trunk factory, while VERSION61 selects the version61 set.
			JetTemplateFactory factory = JetTemplateFactory.getFactoryInstance(set.equals("trunk") ? null : VERSION61);
			Enumeration<URL> classes = FrameworkUtil.getBundle(JetTemplateFactory.class)
					.findEntries("com/sellarix/pds/templates/jet/" + set, "*.class", false);
			while (classes.hasMoreElements()) {
				// For example, a path ending in /trunk/pAOOABLClass.class gives pAOOABLClass.
				String name = classes.nextElement().getPath().replaceAll(".*/(.*)\\.class", "$1");
				// Names with $ are nested classes, which are not templates of their own.
				if (!name.contains("$")) {
					// Each set gets a version string of its own kind, which getVersion parses.
					String text = factory.getTemplate(name).generate(data(set.equals("trunk") ? "9.4.2" : "6.1c05"));
					// Output that is empty or contains this error text counts as a failed render.
					assertFalse(set + "/" + name, text.isEmpty() || text.contains("Unable to retrieve content"));
					templates++;
				}
			}
		}
		// This is the total across both sets, so adding or removing a template class changes it.
		assertEquals(107, templates);
	}

	@Test
	public void dataMapHoldsTheTypesTheTemplatesRead() {
		Map<String, Object> data = data("6.1c05");
		assertEquals(VERSION61, data.get("Version"));
		// setHasCompanyField(true) was stored under hasCompany as the string "true".
		assertEquals("true", data.get("hasCompany"));
		assertEquals("false", data.get("hasClassicLngTable"));
		assertEquals("true", data.get("ObjID"));
	}

	@Test
	public void templateSetFollowsTheVersion() {
		assertEquals(com.sellarix.pds.templates.jet.version61.pAOOABLClass.class,
				JetTemplateFactory.getFactoryInstance(VERSION61).getTemplate("pAOOABLClass").getClass());
		assertEquals(com.sellarix.pds.templates.jet.trunk.pAOOABLClass.class,
				JetTemplateFactory.getFactoryInstance(new PaVersion(6, 2)).getTemplate("pAOOABLClass").getClass());
		assertEquals(com.sellarix.pds.templates.jet.trunk.pAOOABLClass.class,
				JetTemplateFactory.getFactoryInstance(null).getTemplate("pAOOABLClass").getClass());
		// The version61 factory falls back to the trunk class when its own set has no template by
		// that name.
		assertEquals("a template that only trunk has", pACDFInclude.class,
				JetTemplateFactory.getFactoryInstance(VERSION61).getTemplate("pACDFInclude").getClass());
		// An unknown name yields null rather than an exception.
		assertNull(JetTemplateFactory.getFactoryInstance(null).getTemplate("pANoSuchTemplate"));
	}

	@Test
	public void overridingMethodReturnsWhatTheSuperMethodReturns() throws Exception {
		// The map is copied into a HashMap because Map.of is immutable and methodinfo is put
		// afterwards.
		Map<String, Object> arguments = new HashMap<String, Object>(Map.of("generatebody", Boolean.TRUE));
		arguments.put("methodinfo", new MethodInfo("getTotal", "decimal", new IParameter[0], Mode.PUBLIC, true));
		// The template reads its arguments through the lookup function arguments::get.
		assertTrue(pAMethod.create("\n").generate(arguments::get).contains("\n    dReturnValue = super:getTotal()."));
		assertTrue(pAMethod.create("\n").generate(arguments::get).contains(
				"\n    define variable dReturnValue as decimal no-undo.\n    dReturnValue = super:getTotal().\n    return dReturnValue."));
		arguments.put("methodinfo", new MethodInfo("clear", "void", new IParameter[0], Mode.PUBLIC, true));
		// A void method gets no return variable at all.
		assertFalse(pAMethod.create("\n").generate(arguments::get).contains("ReturnValue"));
	}
}

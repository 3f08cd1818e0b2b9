package com.sellarix.pds.templates.jet;

import com.sellarix.pds.paconnector.PaVersion;

/**
 * Hands out the templates for a sellaRix version. Each template is the class of the same name in
 * the package of its template set: version61 for versions below 6.2, trunk for all others; a
 * template the version61 set lacks comes from trunk.
 */
public class JetTemplateFactory {

	private static final String TRUNK = "com.sellarix.pds.templates.jet.trunk";
	private static final String VERSION61 = "com.sellarix.pds.templates.jet.version61";
	private static final PaVersion FIRST_TRUNK_VERSION = new PaVersion(6, 2);

	private final String templatePackage;

	private JetTemplateFactory(String templatePackage) {
		this.templatePackage = templatePackage;
	}

	/**
	 * A null version gets the trunk templates.
	 */
	public static JetTemplateFactory getFactoryInstance(PaVersion version) {
		// Versions below 6.2, e.g. 6.1, get version61; 6.2, later versions and null get trunk.
		return new JetTemplateFactory(version != null && version.isLowerThan(FIRST_TRUNK_VERSION) ? VERSION61 : TRUNK);
	}

	/**
	 * @return the template, or null if no set has one of that name
	 */
	public IpaTemplateGenerator getTemplate(String templateName) {
		IpaTemplateGenerator template = getTemplate(templatePackage, templateName);
		// When this factory already uses trunk, a missing name is looked up twice and both lookups
		// give null.
		return template != null ? template : getTemplate(TRUNK, templateName);
	}

	private static IpaTemplateGenerator getTemplate(String templatePackage, String templateName) {
		try {
			// Every template class needs a public static create(String). A missing class or
			// method, an exception inside create, or a result that is no IpaTemplateGenerator all
			// give null.
			return (IpaTemplateGenerator) Class.forName(templatePackage + "." + templateName).getMethod("create", String.class)
					.invoke(null, System.lineSeparator());
		} catch (ReflectiveOperationException | ClassCastException e) {
			return null;
		}
	}
}

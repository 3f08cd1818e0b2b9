package com.sellarix.pds.templates.data;

import java.util.Arrays;
import java.util.Collection;

/**
 * An interface that a new class may implement, with the template that writes its implementation,
 * the templates of further snippets, and the using statements the implementation needs.
 */
public class OOInterfaceTemplate {

	private final OOType ooType;
	private final Collection<String> usingStatements;
	private final String implementationTemplateName;
	private final Collection<String> additionalTemplateNames;

	public OOInterfaceTemplate(OOType ooType, String implementationTemplateName, String[] additionalTemplateNames) {
		// An implementation without using statements.
		this(ooType, new String[0], implementationTemplateName, additionalTemplateNames);
	}

	public OOInterfaceTemplate(OOType ooType, String[] usingStatements, String implementationTemplateName, String[] additionalTemplateNames) {
		this.ooType = ooType;
		// Arrays.asList returns a fixed-size view of the given array. Later changes to the array
		// show here, and add or remove throw UnsupportedOperationException.
		this.usingStatements = Arrays.asList(usingStatements);
		this.implementationTemplateName = implementationTemplateName;
		this.additionalTemplateNames = Arrays.asList(additionalTemplateNames);
	}

	public OOType getOoType() {
		return ooType;
	}

	public Collection<String> getUsingStatements() {
		// Returned as is, so callers see the same fixed-size list.
		return usingStatements;
	}

	public String getImplementationTemplateName() {
		return implementationTemplateName;
	}

	public Collection<String> getAdditionalTemplateNames() {
		return additionalTemplateNames;
	}
}

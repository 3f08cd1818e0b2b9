package com.sellarix.pds.templates.jet;

import com.openedge.pdt.core.template.TemplateGenerationException;

import java.util.Map;

/**
 * A sellaRix file template: renders the text of a new file from the wizard settings.
 */
public interface IpaTemplateGenerator {

	/**
	 * Returns the rendered text for these settings; snippet templates return only their part.
	 */
	String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException;
}

package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;

import java.util.Map;

/**
 * A structured include that converts the data of a print layout: the include of
 * pAStructuredIncludeFile, whose main block is the print layout conversion.
 */
public class pAPrintLayoutConvertingInclude extends pAStructuredIncludeFile {

	/**
	 * Sets the separator that pAStructuredIncludeFile's initializers read, as its create does.
	 */
	public static synchronized pAPrintLayoutConvertingInclude create(String lineSeparator) {
		// pAStructuredIncludeFile's initializers read sharedLineSeparator during construction, so
		// it is set before new and cleared after, under the class lock.
		sharedLineSeparator = lineSeparator;
		pAPrintLayoutConvertingInclude result = new pAPrintLayoutConvertingInclude();
		sharedLineSeparator = null;
		return result;
	}

	/**
	 * Must match the parent's header character for character, padding included; otherwise nothing
	 * is replaced.
	 */
	protected final String processingHeader = "/* Processing                                                                 */";

	protected final String conversionHeader = "/* Print Layout Conversion                                                    */";

	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		// Every occurrence of the Processing header is replaced, not just the first.
		return super.generate(wizardSettings).replace(processingHeader, conversionHeader);
	}
}

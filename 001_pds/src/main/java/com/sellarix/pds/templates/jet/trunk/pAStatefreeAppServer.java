/*
 * Template generator that only answers with a deprecation notice. generate ignores its settings
 * and returns one fixed string, built per instance with the line separator passed to create.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class pAStatefreeAppServer
        implements IpaTemplateGenerator {
    protected static String nl;

    public static synchronized pAStatefreeAppServer create(String lineSeparator) {
        nl = lineSeparator;
        pAStatefreeAppServer result = new pAStatefreeAppServer();
        nl = null;
        return result;
    }

    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

    /**
     * The notice starts and ends with two tabs and has a line break right after the leading tabs.
     */
    protected final String deprecatedNotice = "\t\t" + NL + "This Template is not supported any longer. " +
            "Please use \"sellaRix AppServer (>= 5.3)\" Template instead.\t\t";

    /**
     * Returns a notice that this template is no longer supported.
     */
    public String generate(Map<String, Object> aoArgument)
            throws TemplateGenerationException {
        final StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(deprecatedNotice);

        return stringBuffer.toString();
    }
}

/*
 * Stand-in for OpenEdge Developer Studio: a code template could not produce its text.
 */
package com.openedge.pdt.core.template;

public class TemplateGenerationException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateGenerationException(String message) {
        super(message);
    }
}

/*
 * Stand-in for OpenEdge Developer Studio: a code template that writes the source of a new class
 * member (registered under the extension point com.openedge.pdt.core.codeTemplates).
 */
package com.openedge.pdt.core.template;

public interface ITemplateGenerator {

    String generate(ITemplateArgs arguments) throws TemplateGenerationException;
}

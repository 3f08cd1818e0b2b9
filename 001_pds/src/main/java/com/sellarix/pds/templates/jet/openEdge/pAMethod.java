/*
 * Renders one ABL class method from a MethodInfo as text, either as a full method with a body or
 * as a declaration that ends in a period. generate first builds the parameter list in a separate
 * buffer. It then writes the annotations, the signature line, the parameters, a fixed description
 * comment box and, when a body is requested, optional super-call lines, catch and finally blocks
 * and the closing end method. The separator comes from the static nl, which is set only while
 * create runs, so instances made through create use the caller's separator and all others use the
 * system one.
 */
package com.sellarix.pds.templates.jet.openEdge;

import com.openedge.core.metadata.MethodInfo;
import com.openedge.core.metadata.Mode;
import com.openedge.core.reflect.IParameter;
import com.openedge.pdt.core.template.ITemplateArgs;
import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.TemplateGenerationException;
import com.openedge.pdt.text.template.OETemplateUtil;
import com.sellarix.pds.templates.helper.ReturnTypeAnayzer;
import com.sellarix.pds.templates.helper.TemplatesUtils;

public class pAMethod implements ITemplateGenerator
{
    protected static String nl;

    /**
     * Synchronized because the separator passes through the shared static field, and two
     * concurrent calls could otherwise build instances with each other's separator. Resetting nl
     * to null afterwards makes later plain constructions fall back to the system line.separator.
     */
    public static synchronized pAMethod create(String lineSeparator)
    {
        nl = lineSeparator;
        pAMethod result = new pAMethod();
        nl = null;
        return result;
    }

    /**
     * Set per instance from nl during construction, so every TEXT constant that embeds NL keeps
     * the separator fixed at that moment.
     */
    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
    protected final String TEXT_1             = "  method";
    protected final String TEXT_2             = " ";
    protected final String TEXT_3             = NL + "    ( ";
    protected final String TEXT_4             = " )";
    protected final String TEXT_5             = ":";
    protected final String TEXT_6             = ".";
    protected final String TEXT_7             = NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL +
                                                "    /*                                                                        */" + NL + "    /*                                                                        */" + NL +
                                                "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" +
                                                NL + "    /* <none>                                                                 */" + NL +
                                                "    /*                                                                        */" + NL +
                                                "    /*------------------------------------------------------------------------*/" + NL;
    protected final String TEXT_8             = NL + "    ";
    protected final String TEXT_9             = NL;
    protected final String TEXT_10            = NL + "  end method." + NL;

    public String generate(ITemplateArgs argument) throws TemplateGenerationException
    {
        final StringBuffer stringBuffer = new StringBuffer();

        MethodInfo methodInfo = (MethodInfo) argument.getObj("methodinfo");

        // The flag is unboxed directly, so the argument map must hold a Boolean under this key.
        boolean generateBody = (Boolean) argument.getObj("generatebody");
        StringBuffer paramsBuf = new StringBuffer();

        String returnType = methodInfo.getReturnType();

        String returnTypePreFix = ReturnTypeAnayzer.getPrefixForDataType(returnType);

        // Name of the local variable used in the override body, built from the type-specific
        // prefix followed by ReturnValue.
        String returnValue = returnTypePreFix + "ReturnValue";

        IParameter[] parameter = methodInfo.getParameters();
        int i = 0;

        // Joins parameters with a comma and a line break between them and none after the last.
        // With two parameters the buffer holds first, comma, NL, second; with none it stays empty,
        // which gives empty parentheses.
        for (i = 0; i < parameter.length; ++i)
        {

            paramsBuf.append(TemplatesUtils.generateParameter(parameter[i], NL));
            if (i < (parameter.length - 1))
            {
                paramsBuf.append(",");
                paramsBuf.append(NL);
            }
        }

        stringBuffer.append(OETemplateUtil.generateAnnotations(methodInfo.getAnnotations(), NL));

        stringBuffer.append(TEXT_1);

        stringBuffer.append((methodInfo.isOverride()) ? " override" : "");
        stringBuffer.append(TEXT_2);
        // Access keyword looked up by the method's mode index; optional static and final follow
        // it, then the return type and its extent.
        stringBuffer.append(Mode.ACESSORS[methodInfo.getMode()]);
        stringBuffer.append((methodInfo.isStatic()) ? " static" : "");
        stringBuffer.append((methodInfo.isFinal()) ? " final" : "");
        stringBuffer.append(TEXT_2);
        stringBuffer.append(returnType);
        stringBuffer.append(TemplatesUtils.generateExtent(methodInfo.getExtent()));
        stringBuffer.append(TEXT_2);
        stringBuffer.append(methodInfo.getName());
        stringBuffer.append(TEXT_3);
        stringBuffer.append(paramsBuf.toString());
        stringBuffer.append(TEXT_4);
        // A colon opens a body. A period ends a declaration without a body, and the output then
        // stops after the description box with no end method line.
        if (generateBody)
        {
            stringBuffer.append(TEXT_5);
        }
        else
        {
            stringBuffer.append(TEXT_6);
        }

        stringBuffer.append(TEXT_7);

        if (generateBody)
        {

            // Only for overrides that return a value, lines defining the prefixed ReturnValue
            // variable, assigning the super call's result to it and returning it are emitted; the
            // super call is written with no arguments.
            if (methodInfo.isOverride() && !returnType.equalsIgnoreCase("void"))
            {

                stringBuffer.append(TEXT_8);
                // The extent is repeated on the variable so it has the same shape as the declared
                // return type.
                stringBuffer.append("define variable " + returnValue + " as " + returnType + TemplatesUtils.generateExtent(methodInfo.getExtent()) + " no-undo.");
                stringBuffer.append(TEXT_8);
                stringBuffer.append(returnValue + " = ");
                stringBuffer.append("super:" + methodInfo.getName() + "().");
                stringBuffer.append(TEXT_8);
                stringBuffer.append("return " + returnValue + ".");

            }

            // Catch and finally blocks come after any override lines, each on a new line, and
            // before end method.
            if (methodInfo.isGenerateCatch())
            {
                stringBuffer.append(TEXT_9);
                stringBuffer.append(OETemplateUtil.generateCatchBlock(NL));

            }

            if (methodInfo.isGenerateFinally())
            {
                stringBuffer.append(TEXT_9);
                stringBuffer.append(OETemplateUtil.generateFinallyBlock(NL));

            }

            stringBuffer.append(TEXT_10);
        }

        return stringBuffer.toString();
    }
}

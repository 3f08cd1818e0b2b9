/*
 * Stand-in for OpenEdge Developer Studio: the pieces of ABL source that code templates share.
 */
package com.openedge.pdt.text.template;

import com.openedge.core.metadata.DataTypes;

public final class OETemplateUtil {

    private OETemplateUtil() {
    }

    /** One line per annotation, each as written ("@Name." or "@Name(attribute=value)."). */
    public static String generateAnnotations(String[] annotations, String lineSeparator) {
        StringBuilder lines = new StringBuilder();
        for (String annotation : annotations) {
            lines.append("  ").append(annotation).append(lineSeparator);
        }
        return lines.toString();
    }

    public static String generateCatchBlock(String lineSeparator) {
        return "    catch oError as Progress.Lang.Error:" + lineSeparator + "      undo, throw oError." + lineSeparator
                + "    end catch.";
    }

    public static String generateFinallyBlock(String lineSeparator) {
        return "    finally:" + lineSeparator + "    end finally.";
    }

    /** True for the names of the built-in data types, which a class type of that name must not be confused with. */
    public static boolean isProgressKeyWord(String word) {
        return DataTypes.getDataType(word) != null;
    }
}

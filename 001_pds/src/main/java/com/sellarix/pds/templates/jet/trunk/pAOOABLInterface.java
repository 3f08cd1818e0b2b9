/*
 * Builds the source text of an OpenEdge ABL interface from wizard settings held in a map. create
 * fixes the line separator that every text fragment is built with. generate then joins those
 * fragments with the settings: an optional AppBuilder preamble for files that are not .cls, a
 * boxed header comment, &GLOBAL-DEFINE lines, and the interface declaration. The inherits clause
 * is a preprocessor chain that walks the custom levels from last to first. At each level a defined
 * _INHERITS name can replace the default parent, until the session's own level is reached.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class pAOOABLInterface implements IpaTemplateGenerator {
  /**
   * Hand-off slot read only by the NL initializer during construction; create sets it and clears
   * it again.
   */
  protected static String nl;
  /**
   * Synchronized because the separator passes through the shared static nl, so two concurrent
   * calls could otherwise build an instance with the other caller's separator. Resetting nl to
   * null afterwards means instances built with new fall back to the system line separator.
   */
  public static synchronized pAOOABLInterface create(String lineSeparator) {
    nl = lineSeparator;
    pAOOABLInterface result = new pAOOABLInterface();
    nl = null;
    return result;
  }

  /**
   * Must stay declared before the TEXT fields, whose initializers read it in declaration order.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
                                                + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  /**
   * TEXT_4 to TEXT_8 form the fixed parts of the 78-column comment box; the variable lines between
   * them come from CodeFormatter, and TEXT_5 is the plain line break placed before each of those
   * lines.
   */
  protected final String TEXT_4 = "/******************************************************************************/" + NL + "/* @COPYRIGHT@                                                                */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
                                  + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL
                                  + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_8 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL
                                  + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL
                                  + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL
                                  + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL
                                  + "/*----------------------------------------------------------------------------*/" + NL + "/* @FILEHISTORY@                                                              */" + NL
                                  + "/******************************************************************************/";
  /**
   * TEXT_9 to TEXT_11 end mid-line, so the author, the base file name and the interface name are
   * appended directly after them.
   */
  protected final String TEXT_9 = NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
                                   + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Interface" + NL + "&GLOBAL-DEFINE pa-Template         paooablinterface.clsjet" + NL
                                   + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  protected final String TEXT_11 =
      NL
          + "&GLOBAL-DEFINE pa-NameSpace        1.00"
          + NL
          + NL
          + "{adm/template/incl/dt_int00.df}"
          + NL
          + NL
          + "using Progress.Lang.*."
          + NL
          + NL
          + "interface ";
  protected final String TEXT_12 = NL + "  inherits  ";
  protected final String TEXT_13 = NL + "    ";
  protected final String TEXT_14 = NL + "    &ELSE";
  protected final String TEXT_15 = NL + "      ";
  protected final String TEXT_16 = NL + "    &ENDIF";
  /**
   * TEXT_17 to TEXT_20 are the pieces of the preprocessor chain written by the custom level loop
   * in generate.
   */
  protected final String TEXT_17 = NL + "    &IF DEFINED(";
  protected final String TEXT_18 = "_INHERITS) = 1 &THEN" + NL + "      {&";
  protected final String TEXT_19 = "_INHERITS}";
  protected final String TEXT_20 = NL + "    &ELSEIF DEFINED(";
  protected final String TEXT_21 = NL + "  :" + NL + "end interface. /* ";
  protected final String TEXT_22 = " */";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer();
    String author = (String) wizardSettings.get("Author"); // Name des
                                                           // anlegenden
                                                           // Entwicklers
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName"); // Name der
                                                               // anzulegenden
                                                               // Datei
    String product = (String) wizardSettings.get("Product"); // Produktcode
    String productDesc = (String) wizardSettings.get("ProductDescription"); // Produktname
    String module = (String) wizardSettings.get("Module"); // Modulcode
    String moduleDesc = (String) wizardSettings.get("ModuleDescription"); // Modulname
    PaVersion version = (PaVersion) wizardSettings.get("Version"); // Version
                                                                   // der
                                                                   // Klasse
    String fileBaseName = fileName.replace(".", "_");

    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    // Class files get no AppBuilder preamble; other files get TEXT_1 and TEXT_3, with the
    // declarations block of TEXT_2 added only for .p and .w files.
    if (!fileName.endsWith(".cls")) {
      stringBuffer.append(TEXT_1);
      if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
        stringBuffer.append(TEXT_2);
      }
      stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // The version is appended through string conversion, and the current date is formatted as
    // day.month.year.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);

    // Takes everything before the first dot; with MyIface.cls and RelativePath a/b the full name
    // becomes a.b.MyIface. A fileName without a dot makes indexOf return -1, and substring then
    // throws.
    String name = fileName.substring(0, fileName.indexOf("."));
    String relativePath = (String) wizardSettings.get("RelativePath"); // package
                                                                       // der
                                                                       // Klasse
    String packageName = relativePath.replace("/", ".");
    String inheritsName = packageName + "." + name;
    // The loop below stops at the enum constant equal to this value.
    CustomLevel sessionCustomLevel = CustomLevel.getByValue(((String) wizardSettings.get("CustomLevel")));

    stringBuffer.append(TEXT_9);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(fileBaseName);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(inheritsName);
    stringBuffer.append(TEXT_12);
    // values() returns a fresh array and Arrays.asList is backed by it, so reversing in place
    // leaves the enum untouched; the chain therefore tests the last-declared level first.
    List<CustomLevel> customLevels = Arrays.asList(CustomLevel.values());
    Collections.reverse(customLevels);
    // Stays true until the first conditional has been written. It decides between &IF and &ELSEIF,
    // and whether the session level needs an &ELSE wrapper.
    boolean firstIf = true;
    for (CustomLevel value : customLevels) {
      // Stoppe in der Liste, wenn der aktuelle Custom Level fuer die
      // Session gefunden wurde
      if (value == sessionCustomLevel) {
        // If the session level is the first one visited, no conditional was opened and the parent
        // is written plainly. Otherwise it becomes the &ELSE default and &ENDIF closes the chain.
        // Levels after the session level in the reversed list are never written.
        if (firstIf) {
          stringBuffer.append(TEXT_13);
          stringBuffer.append(inheritsName);
          stringBuffer.append(value.getClassSuffix());
        } else {
          stringBuffer.append(TEXT_14);
          stringBuffer.append(TEXT_15);
          stringBuffer.append(inheritsName);
          stringBuffer.append(value.getClassSuffix());
          stringBuffer.append(TEXT_16);
        }
        break;
      }
      // CustomLevel als Suffix mit "_" anbauen, bei PARTNER ohne Suffix
      String customLevelCompConstSuffix = (value == CustomLevel.PARTNER) ? "" : "_" + value.getClassSuffix();
      // Each level visited before the session level yields a branch like &IF
      // DEFINED(MyIface_cls_S_INHERITS) = 1 &THEN {&MyIface_cls_S_INHERITS}, so a define present
      // for a level visited earlier wins over those after it and over the default parent.
      if (firstIf) {
        stringBuffer.append(TEXT_17);
        stringBuffer.append(fileBaseName);
        stringBuffer.append(customLevelCompConstSuffix);
        stringBuffer.append(TEXT_18);
        stringBuffer.append(fileBaseName);
        stringBuffer.append(customLevelCompConstSuffix);
        stringBuffer.append(TEXT_19);
        firstIf = false;
      } else {
        stringBuffer.append(TEXT_20);
        stringBuffer.append(fileBaseName);
        stringBuffer.append(customLevelCompConstSuffix);
        stringBuffer.append(TEXT_18);
        stringBuffer.append(fileBaseName);
        stringBuffer.append(customLevelCompConstSuffix);
        stringBuffer.append(TEXT_19);
      }
    }
    stringBuffer.append(TEXT_21);
    stringBuffer.append(inheritsName);
    stringBuffer.append(TEXT_22);
    return stringBuffer.toString();
  }
}

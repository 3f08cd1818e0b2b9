/*
 * Builds the source text of an OpenEdge ABL interface from the wizard settings map passed to
 * generate. An instance is obtained via create, which fixes the line separator that every fragment
 * field is built with. generate then concatenates those fixed fragments with setting values in a
 * single pass. The output is a header comment block, a run of &GLOBAL-DEFINE lines, and an
 * interface declaration. Whether that declaration has an inherits clause, and what it contains,
 * depends on how the session custom level compares with the level encoded in the main interface
 * name's first character.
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

/**
 * sellaRix Interface Template
 *
 */
public class pAOOABLStdInterface
  implements IpaTemplateGenerator {
  /**
   * Handoff slot read only while an instance's field initializers run. create sets it, constructs,
   * then clears it, so a plain constructor call later falls back to the system separator.
   */
  protected static String nl;

  /**
   * Synchronized because the separator travels through the shared static field; the lock keeps two
   * create calls from overwriting each other's value between setting it and constructing.
   */
  public static synchronized pAOOABLStdInterface create(String lineSeparator) {
    nl = lineSeparator;
    pAOOABLStdInterface result = new pAOOABLStdInterface();
    nl = null;
    return result;
  }

  /**
   * Must stay above every fragment field, since initializers run in declaration order and each
   * fragment concatenates NL. A null argument to create yields the line.separator system property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;


  protected final String headerAnalyzeVersion = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;

  protected final String codeBlockSection = "" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;

  protected final String updateInfoSection = "" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;

  protected final String copyrightHeader = "/******************************************************************************/" + NL + "/* @COPYRIGHT@                                                                */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";

  protected final String lineBreak = NL;

  protected final String emptyCommentLine = "" + NL + "/*                                                                            */";

  protected final String currentVersionBlock = "" + NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";

  protected final String parametersHistoryBlock = "" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* @FILEHISTORY@                                                              */" + NL + "/******************************************************************************/";

  /**
   * Ends with a padded define name and no value, and generate appends the author right after it.
   * defineBlock likewise ends at pa-XBasisName and is completed with the underscored file name.
   */
  protected final String autorDefinePrefix = "" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";

  protected final String defineBlock = "" + NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Interface" + NL +
    "&GLOBAL-DEFINE pa-Template         paooablstdinterface.clsjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";

  protected final String nameSpaceBlock = "" + NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + "{adm/template/incl/dt_int00.df}" + NL + NL + "using Progress.Lang.*." + NL;

  protected final String interfaceKeyword = "" + NL + "interface ";

  protected final String inheritsKeyword = "" + NL + "  inherits ";

  protected final String colon = ":";

  protected final String inheritsLine = "" + NL + "  inherits";

  protected final String indentFirst = "" + NL + "    ";

  protected final String elseBranch = "" + NL + "    &ELSE";

  protected final String indentNested = "" + NL + "      ";

  protected final String endifLine = "" + NL + "    &ENDIF";

  protected final String ifDefinedStart = "" + NL + "    &IF DEFINED(";

  protected final String clsSuffix = "_cls";

  /**
   * Joins the preprocessor test with its THEN branch. Together with ifDefinedStart and
   * inheritsClose, main name Xyz and constant suffix _S give &IF DEFINED(Xyz_cls_S_INHERITS) = 1
   * &THEN {&Xyz_cls_S_INHERITS}.
   */
  protected final String inheritsThenBlock = "_INHERITS) = 1 &THEN" + NL + "      {&";

  protected final String inheritsClose = "_INHERITS}";

  protected final String elseIfDefinedStart = "" + NL + "    &ELSEIF DEFINED(";

  protected final String interfaceColonEnd = "" + NL + "  :";

  protected final String endInterfaceLine = "" + NL + NL + "end interface. /* ";

  protected final String commentClose = " */";

  /**
   * Every setting is cast directly, so a value of the wrong type throws ClassCastException.
   * FileName, MainClass and RelativePath must be non-null, or the derivations below throw
   * NullPointerException.
   */
  public String generate(Map<String, Object> wizardSettings)
    throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer();
    final String author = (String) wizardSettings.get("Author");
    final String description = (String) wizardSettings.get("Description");
    final String fileName = (String) wizardSettings.get("FileName");
    final String product = (String) wizardSettings.get("Product");
    final String productDesc = (String) wizardSettings.get("ProductDescription");
    final String module = (String) wizardSettings.get("Module");
    final String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    final PaVersion version = (PaVersion) wizardSettings.get("Version");
    // Every dot becomes an underscore, so Foo.cls gives Foo_cls; this is the pa-XBasisName value.
    final String xbasename = fileName.replace(".", "_");
    final Date date = new Date();
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    final SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    // A .cls name skips all three fragments. Every other name gets the analyze markers and the
    // update-information section before the header, and only .p and .w also get the declarations
    // code block.
    if (!fileName.endsWith(".cls")) {
      stringBuffer.append(headerAnalyzeVersion);
      if (fileName.endsWith(".p") || fileName.endsWith(".w"))
        stringBuffer.append(codeBlockSection);
      stringBuffer.append(updateInfoSection);
    }
    stringBuffer.append(copyrightHeader);
    stringBuffer.append(lineBreak);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(lineBreak);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(lineBreak);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(emptyCommentLine);
    stringBuffer.append(lineBreak);
    // A null Version prints as null through string concatenation; the date is today's in
    // day.month.year form.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(currentVersionBlock);
    stringBuffer.append(lineBreak);
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(parametersHistoryBlock);
    
    // Cuts at the first dot, so a.b.cls gives a. A name without a dot makes indexOf return -1, and
    // substring then throws.
    final String interfaceName = fileName.substring(0, fileName.indexOf("."));
    final CustomLevel sessionCustomLevel = CustomLevel.getByValue((String) wizardSettings.get("CustomLevel"));
    final String mainInterfaceName = (String) wizardSettings.get("MainClass");
    // Only the first character of the main interface name selects its custom level; an empty name
    // makes substring throw.
    final CustomLevel mainInterfaceCustomLevel = CustomLevel.getByIdentChar(mainInterfaceName.substring(0, 1));

    // make sure the qualified interface name with dots between each dir level is assembled from the two values within the parameters RelativePath and FileName
    final String qualifiedInterfaceName = ((String) wizardSettings.get("RelativePath")).replace("/", ".") + "." + interfaceName;
    // Used unchanged for direct inherits entries, while the unqualified mainInterfaceName forms
    // the preprocessor constant names.
    final String qualifiedMainInterfaceName = (String) wizardSettings.get("QualifiedMainClassName");

    // Consulted only when the session level is not above the main level; null or empty means no
    // inherits clause.
    final String qualifiedParentInterfaceName = (String) wizardSettings.get("qualifiedParentClassName");

    stringBuffer.append(autorDefinePrefix);
    stringBuffer.append(author);
    stringBuffer.append(defineBlock);
    stringBuffer.append(xbasename);
    stringBuffer.append(nameSpaceBlock);

    // Negated test: this branch runs when the session level is above the main interface's level,
    // so the interface inherits from one level-specific variant chosen at ABL compile time.
    if (!sessionCustomLevel.isLowerOrEqualThan(mainInterfaceCustomLevel)) {
      stringBuffer.append(interfaceKeyword);
      stringBuffer.append(qualifiedInterfaceName);
      stringBuffer.append(inheritsLine);

      // Arrays.asList is backed by the values array, so reverse works in place and the loop walks
      // the levels in reverse declaration order.
      final List<CustomLevel> customLevels = Arrays.asList(CustomLevel.values());
      Collections.reverse(customLevels);
      // Stays true until the first level is written; it decides whether a level opens the
      // conditional or continues it.
      boolean firstCustomLevel = true;
      for (CustomLevel customLevel : customLevels) {
        // only levels below the session level and not below the main interface level are emitted
        if (customLevel.isHigherOrEqualThan(sessionCustomLevel) || customLevel.isLowerThan(mainInterfaceCustomLevel)) continue;

        // The main level is written as the plain qualified name plus its class suffix: bare if it
        // comes first, otherwise as the &ELSE branch followed by &ENDIF. &ENDIF is written nowhere
        // else, so the conditional is closed only when the main level follows another level.
        if (customLevel == mainInterfaceCustomLevel) {
          if (firstCustomLevel) {
            stringBuffer.append(indentFirst);
            stringBuffer.append(qualifiedMainInterfaceName);
            stringBuffer.append(customLevel.getClassSuffix());
            firstCustomLevel = false;
          } else {
            stringBuffer.append(elseBranch);
            stringBuffer.append(indentNested);
            stringBuffer.append(qualifiedMainInterfaceName);
            stringBuffer.append(customLevel.getClassSuffix());
            stringBuffer.append(endifLine);
          }
        } else {
          // PARTNER adds no suffix, so its constant is Xyz_cls_INHERITS; any other level gives
          // Xyz_cls_ followed by its class suffix.
          final String customLevelCompConstSuffix = (customLevel == CustomLevel.PARTNER) ? "" : "_" + customLevel.getClassSuffix();
          if (firstCustomLevel) {
            stringBuffer.append(ifDefinedStart);
            stringBuffer.append(mainInterfaceName);
            stringBuffer.append(clsSuffix);
            stringBuffer.append(customLevelCompConstSuffix);
            stringBuffer.append(inheritsThenBlock);
            stringBuffer.append(mainInterfaceName);
            stringBuffer.append(clsSuffix);
            stringBuffer.append(customLevelCompConstSuffix);
            stringBuffer.append(inheritsClose);
            firstCustomLevel = false;
          } else {
            // Each level after the first becomes an &ELSEIF alternative that tests its own
            // constant, in loop order.
            stringBuffer.append(elseIfDefinedStart);
            stringBuffer.append(mainInterfaceName);
            stringBuffer.append(clsSuffix);
            stringBuffer.append(customLevelCompConstSuffix);
            stringBuffer.append(inheritsThenBlock);
            stringBuffer.append(mainInterfaceName);
            stringBuffer.append(clsSuffix);
            stringBuffer.append(customLevelCompConstSuffix);
            stringBuffer.append(inheritsClose);
          }
        }
      }

      // Closes the declaration header with a colon on its own indented line after the conditional.
      stringBuffer.append(interfaceColonEnd);
    } else {
      // Session level at or below the main level: a plain interface that inherits only when a
      // parent name is supplied.
      if (qualifiedParentInterfaceName == null || qualifiedParentInterfaceName.isEmpty()){
        stringBuffer.append(interfaceKeyword);
        stringBuffer.append(qualifiedInterfaceName);
        stringBuffer.append(colon);
      } else {
        stringBuffer.append(interfaceKeyword);
        stringBuffer.append(qualifiedInterfaceName);
        stringBuffer.append(inheritsKeyword);
        stringBuffer.append(qualifiedParentInterfaceName);
        stringBuffer.append(colon);
      }
    }
    // Every path ends the same way, repeating the qualified name in a trailing comment.
    stringBuffer.append(endInterfaceLine);
    stringBuffer.append(qualifiedInterfaceName);
    stringBuffer.append(commentClose);

    return stringBuffer.toString();
  }
}

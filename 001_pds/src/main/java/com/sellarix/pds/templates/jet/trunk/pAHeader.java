/*
 * Builds only the standard comment header of a generated source file from a map of wizard
 * settings. create fixes the line separator inside the prebuilt fragments, and generate appends
 * those fragments in order with the file name, product, module, creation stamp and description
 * spliced between them. The file suffix decides which preamble fragments come first. The static nl
 * is the only shared state and holds a value just while create builds an instance.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAHeader
    implements IpaTemplateGenerator
{
  /* line separator passed from create() to the field initializers */
  protected static String nl;

  /**
   * Create an instance of the generator.
   *
   * @param lineSeparator
   *            line separator to use, or null for the system default
   * @return the new generator
   */
  public static synchronized pAHeader create(String lineSeparator)
  {
    // nl is set before construction because the field initializers read it while new runs;
    // synchronized stops a parallel create from changing it mid-build.
    nl = lineSeparator;
    pAHeader result = new pAHeader();
    // Cleared so a later plain new uses the system separator rather than this caller's value.
    nl = null;
    return result;
  }

  /**
   * Has to stay ahead of the fragments: initializers run in textual order, so any fragment
   * declared above NL would embed null. Without a passed separator the line.separator property
   * applies.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String  TEXT_1 = new StringBuilder("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI").append(NL).append("&ANALYZE-RESUME").append(NL).toString();
  protected final String  TEXT_2 = new StringBuilder(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ").append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */ ").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).toString();
  protected final String  TEXT_3 = new StringBuilder(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE").append(NL).append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure").append(NL).toString();
  protected final String  TEXT_4 = new StringBuilder("/******************************************************************************/").append(NL).append("/* @COPYRIGHT@                                                                */").append(NL).append("/* Project: sellaRix                                                          */").append(NL).append("/*                                                                            */").toString();
  protected final String  TEXT_5 = NL;
  protected final String  TEXT_6 = new StringBuilder(NL).append("/*                                                                            */").toString();
  /**
   * Version, date and last-author tokens stay literal in the output; generate does not replace
   * them.
   */
  protected final String  TEXT_7 = new StringBuilder(NL).append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */").append(NL).append("/*                                                                            */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* DESCRIPTION                                                                */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/*                                                                            */").toString();
  protected final String  TEXT_8 = new StringBuilder(NL).append("/*                                                                            */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* PARAMETERS                                                                 */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* Name                      Description                                      */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/*                                                                            */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* HISTORY                                                                    */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* @FILEHISTORY@                                                              */").append(NL).append("/******************************************************************************/").toString();

  @Override
  public String generate(Map<String, Object> wizardSettings)
    throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Unchecked casts; a missing entry is written as null in the header, except FileName, whose
    // absence throws NullPointerException at the replace call below.
    String author = (String)wizardSettings.get("Author");
    String description = (String)wizardSettings.get("Description");
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    
    String xbasename = fileName.replace(".","_");
    
	Date date = new Date();
	SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	
	// The suffix picks the preamble: .cls gets none, .p and .w get TEXT_1, TEXT_2 and TEXT_3,
	// anything else, e.g. .i, gets TEXT_1 and TEXT_3.
	if (!(fileName.endsWith(".cls"))) {
    stringBuffer.append(TEXT_1);
    if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    // Bare line break placed before each formatted comment row.
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // Date as dd.MM.yyyy from the current clock in the default zone; the version's String form
    // comes from concatenation, and null prints as null.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + sdf.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The description uses the multi-line formatter instead of the single-line one.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    // The header ends at the closing star line with no trailing line break.
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }

}

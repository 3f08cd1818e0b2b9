/*
 * Produces the full skeleton of a business entity procedure source file from the wizard settings
 * map. `generate` appends fixed `TEXT_` blocks and computed values into one buffer in a fixed
 * order. That order is: optional version and block markers, a boxed header with name, product,
 * module, creation data and description, a definitions section naming the author, the base name
 * and a dataset include, and a main block. When the settings mark a customization dataset object,
 * it also adds a dataset include call and `fillDataset` and `saveChanges` procedures that pass the
 * dataset to super. Instances come from `create`, which fixes the line separator used by every
 * constant.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pABusinessEntityObject implements IpaTemplateGenerator
{
  /**
   * Carries `create`'s separator into the `NL` initializer. It is null at all other times, so an
   * instance built with `new` uses the system separator.
   */
  protected static String nl;

  /**
   * Synchronized because the separator passes through the shared static `nl` between the
   * assignment and the reset to null.
   */
  public static synchronized pABusinessEntityObject create(String lineSeparator)
  {
    nl = lineSeparator;
    pABusinessEntityObject result = new pABusinessEntityObject();
    nl = null;
    return result;
  }

  /**
   * Fixed at construction. Every `TEXT_` field is initialized after it and embeds it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Written only for file names that do not end in `.cls`.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL
    + "&ANALYZE-RESUME" + NL;
  /**
   * Declarations block, written only when the file name ends in `.p` or `.w`.
   */
  protected final String TEXT_2 = NL
    + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL
    + "/* _UIB-CODE-BLOCK-END */ " + NL
    + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Written for every non-`.cls` file. It opens the definitions code block that holds the header
   * box written next.
   */
  protected final String TEXT_3 = NL
    + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
    + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL
    + "" + NL
    + "/* _UIB-CODE-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + "" + NL
    + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  /**
   * Several constants end mid-line with no separator. `generate` therefore writes `TEXT_5` before
   * each formatted comment line so that the line starts on its own row.
   */
  protected final String TEXT_4 = "/******************************************************************************/" + NL
    + "/* @COPYRIGHT@                                                                */" + NL
    + "/* Project: Acmesoft                                                          */" + NL
    + "/*                                                                            */";
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL
    + "/*                                                                            */";
  protected final String TEXT_7 = NL
    + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
    + "/*                                                                            */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* DESCRIPTION                                                                */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/*                                                                            */";
  protected final String TEXT_8 = NL
    + "/*                                                                            */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* PARAMETERS                                                                 */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* Name                      Description                                      */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/*                                                                            */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* HISTORY                                                                    */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* @FILEHISTORY@                                                              */" + NL
    + "/******************************************************************************/";
  protected final String TEXT_9 = NL + NL
    + "/* Procedure Information -----------------------------------------------------*/" + NL
    + "" + NL
    + "&IF DEFINED(pa-Autor) = 0 &THEN" + NL
    + "" + NL
    + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_10 = NL
    + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
    + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
    + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL
    + "" + NL
    + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
    + "&GLOBAL-DEFINE pa-ProgrammTyp      BusinessEntityObject" + NL
    + "&GLOBAL-DEFINE pa-Template         pabusinessentityobject.pjet" + NL
    + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL
    + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Ends with an opening brace. The dataset filename follows it, and `TEXT_12` closes the include
   * reference with `{&*}}`.
   */
  protected final String TEXT_11 = NL
    + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL
    + "" + NL
    + "&ENDIF" + NL
    + "" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* Definitions                                                                */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "" + NL
    + "/* Parameters ----------------------------------------------------------------*/" + NL
    + "" + NL
    + "/* Globals -------------------------------------------------------------------*/" + NL
    + "" + NL
    + "{adm/template/incl/dt_beo00.df}" + NL
    + "" + NL
    + "/* SCOPEDs -------------------------------------------------------------------*/" + NL
    + "" + NL
    + "/* Variables -----------------------------------------------------------------*/" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "" + NL
    + "/* Buffers -------------------------------------------------------------------*/" + NL
    + "" + NL
    + "/* Datasets ------------------------------------------------------------------*/" + NL
    + "" + NL
    + "{";
  /**
   * Runs from the end of that include reference through the preprocessor definitions, procedure
   * settings, design window definition and included library, up to the main block heading.
   */
  protected final String TEXT_12 = " {&*}}" + NL
    + "" + NL
    + "/* _UIB-CODE-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + "" + NL
    + "" + NL
    + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL
    + "" + NL
    + "/* ********************  Preprocessor Definitions  ******************** */" + NL
    + "" + NL
    + "&Scoped-define PROCEDURE-TYPE Procedure" + NL
    + "&Scoped-define DB-AWARE no" + NL
    + "" + NL
    + "" + NL
    + "" + NL
    + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + "" + NL
    + "" + NL
    + "" + NL
    + "/* *********************** Procedure Settings ************************ */" + NL
    + "" + NL
    + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
    + "/* Settings for THIS-PROCEDURE" + NL
    + "   Type: Procedure " + NL
    + "   Allow:" + NL
    + "   Frames: 0" + NL
    + "   Add Fields to: Neither" + NL
    + "   Other Settings: CODE-ONLY" + NL
    + " */" + NL
    + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL
    + "" + NL
    + "/* *************************  Create Window  ************************** */" + NL
    + "" + NL
    + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL
    + "/* DESIGN Window definition (used by the UIB)" + NL
    + "  CREATE WINDOW Procedure ASSIGN" + NL
    + "         HEIGHT             = 6.95" + NL
    + "         WIDTH              = 50.4." + NL
    + "/* END WINDOW DEFINITION */" + NL
    + "                                                                        */" + NL
    + "&ANALYZE-RESUME" + NL
    + "" + NL
    + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL
    + "/* ************************* Included-Libraries *********************** */" + NL
    + "" + NL
    + "{adm/method/incl/dm_beo00.lib}" + NL
    + "" + NL
    + "/* _UIB-CODE-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + "" + NL
    + "" + NL
    + "" + NL
    + "" + NL
    + "" + NL
    + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL
    + "" + NL
    + "" + NL
    + "/* ***************************  Main Block  *************************** */" + NL
    + "";
  /**
   * `TEXT_13` and `TEXT_14` wrap the dataset name as the quoted `ippDatasetName` argument of an
   * include call.
   */
  protected final String TEXT_13 = NL
    + "{adm/method/incl/dm_beo00.if" + NL + "  &ippDatasetName = \"";
  protected final String TEXT_14 = "\"}";
  protected final String TEXT_15 = NL + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* Processing                                                                 */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL;
  protected final String TEXT_16 = NL
    + "procedure fillDataset :" + NL
    + "/* Description ---------------------------------------------------------------*/" + NL
    + "/*                                                                            */" + NL
    + "/* fill procedure super override                                              */" + NL
    + "/*                                                                            */" + NL
    + "/* Notes ---------------------------------------------------------------------*/" + NL
    + "/*                                                                            */" + NL
    + "/*                                                                            */" + NL
    + "/*                                                                            */" + NL
    + "/* Parameters ----------------------------------------------------------------*/" + NL
    + "/*                                                                            */";
  protected final String TEXT_17 = NL
    + "/*                                                                            */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "" + NL
    + "define input-output parameter dataset for ";
  /**
   * Shared by both override procedures. It ends the parameter definition and opens the `run super`
   * call, whose dataset name is written next.
   */
  protected final String TEXT_18 = "." + NL
    + "" + NL
    + "run super (input-output dataset ";
  protected final String TEXT_19 = " by-reference)." + NL
    + "" + NL
    + "end procedure.   " + NL
    + "" + NL
    + "procedure saveChanges :" + NL
    + "/* Description ---------------------------------------------------------------*/" + NL
    + "/*                                                                            */" + NL
    + "/* Save dataset changes override                                              */" + NL
    + "/*                                                                            */" + NL
    + "/* Notes ---------------------------------------------------------------------*/" + NL
    + "/*                                                                            */" + NL
    + "/*                                                                            */" + NL
    + "/*                                                                            */" + NL
    + "/* Parameters ----------------------------------------------------------------*/" + NL
    + "/*                                                                            */";
  protected final String TEXT_20 = NL
    + "/*                                                                            */" + NL
    + "/* Examples ------------------------------------------------------------------*/" + NL
    + "/*                                                                            */" + NL
    + "/*                                                                            */" + NL
    + "/*                                                                            */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "" + NL
    + "define input-output parameter dataset for ";
  protected final String TEXT_21 = " by-reference)." + NL
    + "" + NL
    + "end procedure.";
  protected final String TEXT_22 = NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    // Base name from the whole file name, so `beo.p` gives `beo_p`. A null `FileName` throws here.
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    final SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // The creation date in the header uses a two-digit day and month followed by the four-digit
    // year, separated by dots.
    final SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    // `.cls` files get none of `TEXT_1` to `TEXT_3`. Everything from the header box onward is the
    // same for all file types.
    if (!fileName.endsWith(".cls")) {
      stringBuffer.append(TEXT_1);/* cls-file does not have UIB code */
    
      // Declarations block only for *.p and *.w
      if (fileName.endsWith(".p") || fileName.endsWith(".w"))
      {
        stringBuffer.append(TEXT_2);
      }

        stringBuffer.append(TEXT_3);    
    }
    
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    // Each value becomes a header line through `CodeFormatter.SingleLineComment`. Because string
    // concatenation writes a null setting as the word null, a missing product or module shows up
    // that way in the text.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName)); 
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // The version is written through its `toString`. The date is the current date, not a value
    // from the settings.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The description can span several lines, which is why it goes through `MultiLineComment`
    // rather than the single-line helper.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
    

    // False when the key is absent. When the key is present, its value must be a non-null Boolean,
    // because unboxing null throws `NullPointerException`.
    Boolean isCustomizationDatasetObject = wizardSettings.containsKey("IsCustomizationDatasetObject") && (Boolean) wizardSettings.get("IsCustomizationDatasetObject");
    String datasetName = (String) wizardSettings.get("DatasetName");
    String qualifiedDatasetFilename = (String) wizardSettings.get("DatasetFilename");
    
    // A null or empty dataset filename becomes the fixed text `...pds`, so the include reference
    // between the braces is never empty.
    if(qualifiedDatasetFilename == null || qualifiedDatasetFilename.isEmpty() )
    {
       qualifiedDatasetFilename = "...pds"; 
    }
    
    // The order matters because each value completes the line its preceding constant left open.
    // The author goes into the `pa-Autor` define, the base name into `pa-XBasisName`, and the
    // dataset filename into the include reference.
    stringBuffer.append(TEXT_9);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(qualifiedDatasetFilename);
    stringBuffer.append(TEXT_12);
    
    // The include call is written only for customization dataset objects. The Processing heading
    // after it is always written.
    if(isCustomizationDatasetObject)
    {
      stringBuffer.append(TEXT_13);
      stringBuffer.append(datasetName);
      stringBuffer.append(TEXT_14);
    }
    stringBuffer.append(TEXT_15);
    // Both overrides declare an input-output dataset parameter and run super with it by reference.
    // A null `DatasetName` is written as the word null in every spot it fills.
    if(isCustomizationDatasetObject)
    {
      stringBuffer.append(TEXT_16);
      stringBuffer.append(TEXT_5);
      // This parameter description line for the dataset is built identically for both procedures.
      stringBuffer.append(CodeFormatter.SingleLineComment(datasetName + "     dataset", 1));
      stringBuffer.append(TEXT_17);
      stringBuffer.append(datasetName);
      stringBuffer.append(TEXT_18);
      stringBuffer.append(datasetName);
      stringBuffer.append(TEXT_19);
      stringBuffer.append(TEXT_5);
      stringBuffer.append(CodeFormatter.SingleLineComment(datasetName + "     dataset", 1));
      stringBuffer.append(TEXT_20);
      stringBuffer.append(datasetName);
      stringBuffer.append(TEXT_18);
      stringBuffer.append(datasetName);
      stringBuffer.append(TEXT_21);
    }
    // Closes the main code block and ends the output with a single separator.
    stringBuffer.append(TEXT_22);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}

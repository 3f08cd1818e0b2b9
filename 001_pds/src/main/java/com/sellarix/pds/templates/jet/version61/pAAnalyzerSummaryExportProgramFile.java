/*
 * Generates the source text of an OpenEdge ABL procedure skeleton for an analyzer summary export.
 * The output is a header comment block filled from wizard settings, followed by a fixed body that
 * walks periods, accumulates values into a temp-table register keyed by a composite string, and
 * writes each register row to the Analyzer stream. Instances come from create, which passes a line
 * separator through a static field into the instance initializers, so every template fragment is
 * built once per instance with that separator. generate then concatenates the fragments in a fixed
 * order, inserts the file name, product, module, version, author and description between them, and
 * returns the text.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Holds the template text as per-instance final fields; the only per-call state lives in locals of
 * generate, so one instance can produce any number of files.
 */
public class pAAnalyzerSummaryExportProgramFile
  implements IpaTemplateGenerator
{
  /**
   * Shared handoff slot between create and the NL initializer; it is non-null only while create is
   * constructing an instance.
   */
  protected static String nl;
  /**
   * Synchronized because nl is static: without the lock, a second caller could overwrite nl
   * between the assignment and the constructor, giving an instance the other caller's separator.
   */
  public static synchronized pAAnalyzerSummaryExportProgramFile create(String lineSeparator)
  {
    // Must be set before construction, because the NL field initializer reads nl while the new
    // instance is being built.
    nl = lineSeparator;
    pAAnalyzerSummaryExportProgramFile result = new pAAnalyzerSummaryExportProgramFile();
    // Reset so that an instance made directly with new falls back to the system separator instead
    // of inheriting the last value passed to create.
    nl = null;
    return result;
  }

  /**
   * Must stay above every TEXT_* field and the initializer block, since instance initializers run
   * in textual order and all of them embed NL; e.g. create("\r\n") yields CRLF text, while plain
   * new uses the line.separator property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Version marker that always opens the output.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Custom declarations block with routine-level on error undo, throw; generate emits it only for
   * .p, .w and .cls file names.
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Opens the definitions section and the header comment box; it ends on an open box line so that
   * the Name, Product and Module lines follow directly.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  /**
   * A bare line break, used to start each generated header line and to end the whole output.
   */
  protected final String TEXT_4 = NL;
  /**
   * Empty box line separating the Name/Product/Module group from the Created line.
   */
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  /**
   * Parameters and history sections, then the start of the global defines; it ends with the padded
   * pa-Autor define and no line break, so the author is appended on the same line.
   */
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Fixed program type, template name and template version defines, plus more verbatim
   * placeholders; it ends right after pa-XBasisName so that the dotless file name completes that
   * define.
   */
  protected final String TEXT_8 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      AnalyzerExport" + NL + "&GLOBAL-DEFINE pa-Template         paanalyzerexportsum.pjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * The whole procedure body, from the pa-NameSpace define to the final ANALYZE-RESUME. It is
   * final and assigned exactly once, at the end of the initializer block below.
   */
  protected final String TEXT_9;
  {
// First part of the body: definitions and includes, the gcRegister variable, UIB preprocessor and
// settings blocks, included libraries, parameter loading and the Processing block. The block
// retries when lInitializeExport fails, writes the header line, loops over TT_Period by Period,
// and builds a key joined with {&PA-DELIMITER3}. It then finds or creates the matching TT_Register
// row and adds into RegValue[1] and [2]. Angle-bracket names and ellipses stay literal in the
// output.
StringBuilder builder = new StringBuilder(NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_job00.df}" + NL + "{info/ana/incl/is_exp01.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/* gcRegister         Key of Register                                         */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "define variable gcRegister as character     no-undo." + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + "&Scoped-define DB-AWARE no" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 6.95" + NL + "         WIDTH              = 50.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL + "{basis/job/incl/bj_job00.lib}" + NL + "{info/ana/incl/is_exp01.lib}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "Main:" + NL + "do:" + NL + NL + "  /*-------------------------------------------------------------------------*/" + NL + "  /* Load Parameter Values                                                   */" + NL + "  /*-------------------------------------------------------------------------*/" + NL + NL + "  {adm/incl/d__par01.if" + NL + "    &Parameter      = \"<Parametername>\"" + NL + "    &ParameterListe = \"pc_ParamListe\"" + NL + "    &Variable1      = \"<Variable_min>\"" + NL + "    &Variable2      = \"<Variable_max>\"" + NL + "  }" + NL + NL + "  /*-------------------------------------------------------------------------*/" + NL + "  /* Processing                                                              */" + NL + "  /*-------------------------------------------------------------------------*/" + NL + NL + "  Processing:" + NL + "  do for" + NL + "    {&{&PA-XBASISNAME}_C_BUFFERFOR}" + NL + "    {&{&PA-XBASISNAME}_U_BUFFERFOR}" + NL + "    {&{&PA-XBASISNAME}_Q_BUFFERFOR}" + NL + "    {&{&PA-XBASISNAME}_BUFFERFOR}" + NL + "    {&{&PA-XBASISNAME}_Y_BUFFERFOR}" + NL + "    on error  undo, retry" + NL + "    on endkey undo, retry:" + NL + NL + "    /*-----------------------------------------------------------------------*/" + NL + "    /* Handle Errors                                                         */" + NL + "    /*-----------------------------------------------------------------------*/" + NL + NL + "    {adm/template/incl/dt_job10.if" + NL + "      &AbbruchFkt   = \"leave Processing.\"" + NL + "      &cc_NoMeldung = \"YES\"" + NL + "    }" + NL + NL + "    /*-----------------------------------------------------------------------*/" + NL + "    /* Initialize                                                            */" + NL + "    /*-----------------------------------------------------------------------*/" + NL + NL + "    /* Variables/Buffers */" + NL + NL + "    if not lInitializeExport() then" + NL + "      undo, retry." + NL + NL + "    /* Export Header */" + NL + NL + "    put stream Analyzer unformatted" + NL + "      '/':U + cColumnLabel('<Name Unique Key>':U,'Kennung':U)" + NL + "      {&PA_IS_ExpDelimiter}" + NL + "      cColumnLabel('<Field 1>':U,'<Defaultlabel 1>':U)" + NL + "      {&PA_IS_ExpDelimiter}" + NL + "      ...." + NL + NL + "      /* CLM */" + NL + NL + "      cCLMLabels(<Firma>)" + NL + NL + "      ." + NL + NL + "    /* User-Exits */" + NL + NL + "    {&{&PA-XBASISNAME}_C_HEADER}" + NL + "    {&{&PA-XBASISNAME}_U_HEADER}" + NL + "    {&{&PA-XBASISNAME}_Q_HEADER}" + NL + "    {&{&PA-XBASISNAME}_HEADER}" + NL + "    {&{&PA-XBASISNAME}_Y_HEADER}" + NL + NL + "    /* Skip to new Line */" + NL + NL + "    put stream Analyzer unformatted" + NL + "      skip." + NL + NL + "    /*-----------------------------------------------------------------------*/" + NL + "    /* Process Data                                                          */" + NL + "    /*-----------------------------------------------------------------------*/" + NL + NL + "    /* Each Period */" + NL + NL + "    for each TT_Period" + NL + "      by TT_Period.Period" + NL + "      on error undo Processing, retry Processing" + NL + "      on endkey undo Processing, retry Processing:" + NL + NL + "      {adm/template/incl/dt_tt_00.if" + NL + "        &Temp-Table = \"TT_Register\"" + NL + "      }" + NL + NL + "      /*---------------------------------------------------------------------*/" + NL + "      /* Walk through outer table                                            */" + NL + "      /*---------------------------------------------------------------------*/" + NL + NL + "      for each <outer table>" + NL + "        fields ( ... )" + NL + "        where ..." + NL + "          and <outer table>.<Datum> >= TT_Period.BeginDate" + NL + "          and <outer table>.<Datum> <= TT_Period.EndDate" + NL + "        no-lock," + NL + "      each <inner table>" + NL + "        fields ( ... )" + NL + "        where ..." + NL + "        no-lock" + NL + NL + "        on error  undo Processing, retry Processing" + NL + "        on endkey undo Processing, retry Processing:" + NL + NL + "        /*-------------------------------------------------------------------*/" + NL + "        /* Accumulate                                                        */" + NL + "        /*-------------------------------------------------------------------*/" + NL + NL + "        /* key is build to speed-up export */" + NL + NL + "        gcRegister = string(...)" + NL + "                     + {&PA-DELIMITER3}" + NL + "                     + right-trim(....)" + NL + "                     + {&PA-DELIMITER3}" + NL + "                     + right-trim(..)" + NL + "                     ." + NL + NL + "        /* create missing Records */" + NL + NL + "        find TT_Register" + NL + "          where TT_Register.Register = gcRegister" + NL + "          no-error." + NL + NL + "        if not available TT_Register then do:" + NL + "          create TT_Register." + NL + "          TT_Register.Register = gcRegister." + NL + "        end." + NL + NL + "        /* Add */" + NL + NL + "        assign" + NL + "          TT_Register.RegValue[1] = TT_Register.RegValue[1]" + NL + "                                    + ..." + NL + "          TT_Register.RegValue[2] = TT_Register.RegValue[2]" + NL + "                                    + ..." + NL);
    // Continues in the middle of the assign statement begun above, so the two parts only form
    // valid text when concatenated in this order. It adds RegValue[3] and closes the source loop,
    // then writes one delimited line per TT_Register row with the user-exit hooks. It runs the
    // interrupt check once per period, then post-processing and the return-state include.
    builder.append("          TT_Register.RegValue[3] = TT_Register.RegValue[3]").append(NL).append("                                    + ...").append(NL).append("          .").append(NL).append(NL).append("        /* User-Exits */").append(NL).append(NL).append("        {&{&PA-XBASISNAME}_C_ACCUMULATE}").append(NL).append("        {&{&PA-XBASISNAME}_U_ACCUMULATE}").append(NL).append("        {&{&PA-XBASISNAME}_Q_ACCUMULATE}").append(NL).append("        {&{&PA-XBASISNAME}_ACCUMULATE}").append(NL).append("        {&{&PA-XBASISNAME}_Y_ACCUMULATE}").append(NL).append(NL).append("      end. /* for each */").append(NL).append(NL).append("      /*---------------------------------------------------------------------*/").append(NL).append("      /* Export Data                                                         */").append(NL).append("      /*---------------------------------------------------------------------*/").append(NL).append(NL).append("      for each TT_Register").append(NL).append("        on error  undo Processing, retry Processing").append(NL).append("        on endkey undo Processing, retry Processing:").append(NL).append(NL).append("        /*-------------------------------------------------------------------*/").append(NL).append("        /* Load Tables                                                       */").append(NL).append("        /*-------------------------------------------------------------------*/").append(NL).append(NL).append("        if not available ....").append(NL).append("          or ...<key> <> <outer table>.<key> then do:").append(NL).append(NL).append("          find ...").append(NL).append("            no-lock.").append(NL).append(NL).append("        end.").append(NL).append(NL).append("        /* User-Exit */").append(NL).append(NL).append("        {&{&PA-XBASISNAME}_C_LOAD}").append(NL).append("        {&{&PA-XBASISNAME}_U_LOAD}").append(NL).append("        {&{&PA-XBASISNAME}_Q_LOAD}").append(NL).append("        {&{&PA-XBASISNAME}_LOAD}").append(NL).append("        {&{&PA-XBASISNAME}_Y_LOAD}").append(NL).append(NL).append(NL).append("        /*-------------------------------------------------------------------*/").append(NL).append("        /* Export Data                                                       */").append(NL).append("        /*-------------------------------------------------------------------*/").append(NL).append(NL).append("        put stream Analyzer unformatted").append(NL).append("          <UNIQUE KEY OF RECORD>").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutCurrency(<decimal value (currency)>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cCachedValue('<cached table>':U,'<cached field>':U,<key of record>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutDate(<date value>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutInteger(<numeric integer value>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutIntegerKey(<numeric integer key>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cExpWeek(<date Value to display as WEEK>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutKey(<Char-Key>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutLogical(<logical value>)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append("          cPutAmount(Amount)").append(NL).append("          {&PA_IS_ExpDelimiter}").append(NL).append(NL).append("          ...").append(NL).append(NL).append("          cCLMValues(<Firma>,<Key>)").append(NL).append("          .").append(NL).append(NL).append("        /* User-Exit */").append(NL).append(NL).append("        {&{&PA-XBASISNAME}_C_EXPORT}").append(NL).append("        {&{&PA-XBASISNAME}_U_EXPORT}").append(NL).append("        {&{&PA-XBASISNAME}_Q_EXPORT}").append(NL).append("        {&{&PA-XBASISNAME}_EXPORT}").append(NL).append("        {&{&PA-XBASISNAME}_Y_EXPORT}").append(NL).append(NL).append("        /* skip to next line */").append(NL).append(NL).append("        put stream Analyzer unformatted").append(NL).append("          skip.").append(NL).append(NL).append("      end. /* for each TT_Register */").append(NL).append(NL).append("      /*---------------------------------------------------------------------*/").append(NL).append("      /* Check Interrupt                                                     */").append(NL).append("      /*---------------------------------------------------------------------*/").append(NL).append(NL).append("      {adm/template/incl/dt_job11.if").append(NL).append("        &AbbruchFkt = \"leave Processing.\"").append(NL).append("        &CurrentAction = \"'Periode ab':T30 + ' ':U + string(TT_Period.BeginDate)\"").append(NL).append("      }").append(NL).append(NL).append("    end. /* for each TT_Period */").append(NL).append("  end. /* Processing */").append(NL).append(NL).append("  /*-------------------------------------------------------------------------*/").append(NL).append("  /* Postprocess                                                             */").append(NL).append("  /*-------------------------------------------------------------------------*/").append(NL).append(NL).append("  {adm/template/incl/dt_job07.if}").append(NL).append(NL).append("end. /* Main */").append(NL).append(NL).append("/*---------------------------------------------------------------------------*/").append(NL).append("/* Return State                                                              */").append(NL).append("/*---------------------------------------------------------------------------*/").append(NL).append(NL).append("{adm/template/incl/dt_job00.if}").append(NL).append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME");TEXT_9=builder.toString();
    }
    
  /**
   * Builds the file text by appending fixed fragments and setting values in one order; the
   * resulting header lines and defines depend on that order. The map is only read. FileName must
   * be present as a String; other missing String entries appear as the text "null".
   */
  @Override
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    // Local buffer, so nothing is shared between calls.
    StringBuffer stringBuffer = new StringBuffer();
    // Each lookup is cast; a value of another type makes the cast throw ClassCastException before
    // any text is built.
    String author = (String)wizardSettings.get("Author");
        String description = (String)wizardSettings.get("Description");
        String fileName = (String)wizardSettings.get("FileName");
        String product = (String)wizardSettings.get("Product");
        String productDesc = (String)wizardSettings.get("ProductDescription");
        String module = (String)wizardSettings.get("Module");
        String moduleDesc = (String)wizardSettings.get("ModuleDescription");
        // Used only through string concatenation, so its toString text appears in the Created
        // line.
        PaVersion version = (PaVersion)wizardSettings.get("Version");
        // Every dot becomes an underscore, e.g. "export.sum.p" gives "export_sum_p". A missing
        // FileName makes this call throw NullPointerException.
        String xbasename = fileName.replace(".","_");
        // Read once, so every formatted value in the output refers to the same instant.
        Date date = new Date();
        SimpleDateFormat currentYear = new SimpleDateFormat("yyyy");
        // Two-digit day and month, then a four-digit year, separated by dots. The formatter is
        // local because SimpleDateFormat instances must not be shared between threads.
        SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    /* Start Content Procedure HEADER */
    stringBuffer.append(TEXT_1);
    		// endsWith is case-sensitive: "sales.p" gets the declarations block, while "sales.P"
    		// or "sales.i" does not. Everything else in the output is the same either way.
    		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
    		{
    		  	stringBuffer.append(TEXT_2);
    		}
    // Always emitted, whatever the extension, so the definitions section and header box start on
    // every generated file.
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // Each header line follows a TEXT_4 break, which starts it on a new line inside the box. The
    // Name line keeps the dotted file name, unlike pa-XBasisName.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : "+fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: "+product+" - "+productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : "+module+" - "+moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // Joins the version text, today's date in day.month.year form and the author with " as of "
    // and "/"; a null author prints as "null" here as well.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: "+version+" as of "+today.format(date)+"/"+author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // The description lands between the DESCRIPTION heading of TEXT_6 and the PARAMETERS section
    // opened by TEXT_7.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // Appended raw after the padded pa-Autor define; StringBuffer.append writes "null" when the
    // author is absent.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_8);
    // Completes the pa-XBasisName define; the body's nested references such as
    // {&{&PA-XBASISNAME}_HEADER} build user-exit names from this base.
    stringBuffer.append(xbasename);
    // The fixed body never varies between calls; only the fragments before it carry wizard values.
    stringBuffer.append(TEXT_9);
    // Ends the output with a line break after the final ANALYZE-RESUME.
    stringBuffer.append(TEXT_4);
    /* End Content Procedure HEADER */
    return stringBuffer.toString();
  }
}

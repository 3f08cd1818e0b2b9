/*
 * Builds the source text of a new OpenEdge ABL analyzer summary export procedure from a map of
 * wizard settings, by joining fixed template fragments with values read from that map. Instances
 * come from the synchronized factory, which hands a line separator to the instance field
 * initializers through a static field; every fragment is built once per instance with that
 * separator. generate then appends the fragments in a fixed order, placing name, product, module,
 * creation, description, author and base-name values between them, and returns the whole text. The
 * generated procedure walks periods, sums values per register key into a temp-table, and writes
 * one delimited line per register to the Analyzer stream, with user-exit preprocessor hooks at
 * each stage.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

/**
 * An instance's state is its final template fields, fixed at construction; generate only reads
 * them and keeps its output in a local buffer, so one instance can serve repeated calls.
 */
public class pAAnalyzerSummaryExportProgramFile implements IpaTemplateGenerator
{

  /**
   * Handoff slot for the separator: it is non-null only while create is building an instance, and
   * the NL initializer reads it.
   */
  protected static String nl;

  /**
   * Synchronized because nl is shared by all callers: without the lock, a second create could
   * overwrite nl before the first constructor had read it, and that instance would get the wrong
   * separator.
   */
  public static synchronized pAAnalyzerSummaryExportProgramFile create(String lineSeparator)
  {
    // Set before construction because instance field initializers, NL among them, run inside the
    // new expression below.
    nl = lineSeparator;
    pAAnalyzerSummaryExportProgramFile result = new pAAnalyzerSummaryExportProgramFile();
    // Cleared so that an instance later built directly with new falls back to the system
    // separator, not a value left over from this call.
    nl = null;
    return result;
  }

  /**
   * Declared before every TEXT_ field, and initializers run in textual order, so each fragment
   * below sees the final separator. With no separator passed in, it uses the JVM's line.separator
   * property, for example "\n" on Unix or "\r\n" on Windows.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  /**
   * UIB version marker; generate writes it for every file name except those ending in .cls.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL
      + "&ANALYZE-RESUME" + NL;
  /**
   * Empty custom declarations block; generate writes it only for file names ending in .p or .w.
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
      + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Ends by opening the custom definitions code block without closing it; the matching end marker
   * sits inside TEXT_10, so the header banner and the global defines fall inside that block.
   */
  protected final String TEXT_3 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
      + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  protected final String TEXT_4 = "/******************************************************************************/"
      + NL
      + "/* @COPYRIGHT@                                                                */"
      + NL
      + "/* Project: sellaRix                                                          */"
      + NL
      + "/*                                                                            */";
  /**
   * A bare line break. generate puts it before each generated comment line and before the
   * description so each one starts on a new line, and once more after TEXT_10.
   */
  protected final String TEXT_5 = NL;
  /**
   * Blank banner row that separates the module line from the Created line.
   */
  protected final String TEXT_6 = NL
      + "/*                                                                            */";
  protected final String TEXT_7 = NL
      + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* DESCRIPTION                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL + "/*                                                                            */";
  /**
   * Ends with the pa-Autor define name and its padding, with no line break, so the author value
   * generate appends next completes that define on the same line.
   */
  protected final String TEXT_8 = NL + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* PARAMETERS                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Name                      Description                                      */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* HISTORY                                                                    */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* @FILEHISTORY@                                                              */"
      + NL
      + "/******************************************************************************/"
      + NL
      + NL
      + "/* Procedure Information -----------------------------------------------------*/"
      + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Same pattern as TEXT_8: the last define, pa-XBasisName, is left open for the base name
   * generate appends next. The user-exit references in TEXT_10 are built from that define.
   */
  protected final String TEXT_9 = NL
      + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      AnalyzerExport" + NL
      + "&GLOBAL-DEFINE pa-Template         paanalyzerexportsum.pjet" + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL
      + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Opens with a line break that ends the pa-XBasisName line, then holds the whole procedure body.
   * Placeholders in angle brackets and "..." parts are written as is, for the developer to fill
   * in. In the generated code, each TT_Period is processed in date order. Rows of the outer and
   * inner tables inside the period's date range are summed into RegValue[1..3] of a TT_Register
   * row, found or created by the gcRegister key. After that, each register is exported as one
   * delimited line. Hooks of the form {&{&PA-XBASISNAME}_C_HEADER} nest the base-name define
   * inside the reference, so each file gets its own set of hook names.
   */
  protected final String TEXT_10 = NL
      + "&GLOBAL-DEFINE pa-NameSpace        2.00"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Definitions                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Parameters ----------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Globals -------------------------------------------------------------------*/"
      + NL
      + NL
      + "{adm/template/incl/dt_job00.df}"
      + NL
      + "{info/ana/incl/is_exp01.df}"
      + NL
      + NL
      + "/* SCOPEDs -------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Variables -----------------------------------------------------------------*/"
      + NL
      + "/* gcRegister         Key of Register                                         */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "define variable gcRegister as character     no-undo."
      + NL
      + NL
      + "/* Buffers -------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK"
      + NL
      + NL
      + "/* ********************  Preprocessor Definitions  ******************** */"
      + NL
      + NL
      + "&Scoped-define PROCEDURE-TYPE Procedure"
      + NL
      + "&Scoped-define DB-AWARE no"
      + NL
      + NL + NL + NL
      + "/* _UIB-PREPROCESSOR-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + NL
      + "/* *********************** Procedure Settings ************************ */"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS"
      + NL
      + "/* Settings for THIS-PROCEDURE"
      + NL
      + "   Type: Procedure "
      + NL
      + "   Allow:"
      + NL
      + "   Frames: 0"
      + NL
      + "   Add Fields to: Neither"
      + NL
      + "   Other Settings: CODE-ONLY"
      + NL
      + " */"
      + NL
      + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS"
      + NL
      + NL
      + "/* *************************  Create Window  ************************** */"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _CREATE-WINDOW"
      + NL
      + "/* DESIGN Window definition (used by the UIB)"
      + NL
      + "  CREATE WINDOW Procedure ASSIGN"
      + NL
      + "         HEIGHT             = 6.95"
      + NL
      + "         WIDTH              = 50.4."
      + NL
      + "/* END WINDOW DEFINITION */"
      + NL
      + "                                                                        */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure"
      + NL
      + "/* ************************* Included-Libraries *********************** */"
      + NL
      + NL
      + "{basis/job/incl/bj_job00.lib}"
      + NL
      + "{info/ana/incl/is_exp01.lib}"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + NL
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure"
      + NL
      + NL
      + NL
      + "/* ***************************  Main Block  *************************** */"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Processing                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "Main:"
      + NL
      + "do:"
      + NL
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL + "  /* Load Parameter Values                                                   */"
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  {adm/incl/d__par01.if"
      + NL
      + "    &Parameter      = \"<Parametername>\"" + NL
      + "    &ParameterListe = \"pc_ParamListe\"" + NL
      + "    &Variable1      = \"<Variable_min>\"" + NL
      + "    &Variable2      = \"<Variable_max>\"" + NL + "  }"
      + NL
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL + "  /* Processing                                                              */"
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  Processing:"
      + NL
      + "  do for"
      + NL
      + "    {&{&PA-XBASISNAME}_C_BUFFERFOR}"
      + NL
      + "    {&{&PA-XBASISNAME}_U_BUFFERFOR}"
      + NL
      + "    {&{&PA-XBASISNAME}_Q_BUFFERFOR}"
      + NL
      + "    {&{&PA-XBASISNAME}_BUFFERFOR}"
      + NL
      + "    {&{&PA-XBASISNAME}_Y_BUFFERFOR}"
      + NL
      + "    on error  undo, retry"
      + NL
      + "    on endkey undo, retry:"
      + NL
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL + "    /* Handle Errors                                                         */"
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + NL
      + "    {adm/template/incl/dt_job10.if"
      + NL
      + "      &AbbruchFkt   = \"leave Processing.\"" + NL
      + "      &cc_NoMeldung = \"YES\"" + NL + "    }"
      + NL
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL + "    /* Initialize                                                            */"
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + NL
      + "    /* Variables/Buffers */"
      + NL
      + NL
      + "    if not lInitializeExport() then"
      + NL
      + "      undo, retry."
      + NL
      + NL
      + "    /* Export Header */"
      + NL
      + NL
      + "    put stream Analyzer unformatted"
      + NL
      + "      '/':U + cColumnLabel('<Name Unique Key>':U,'Kennung':U)"
      + NL
      + "      {&PA_IS_ExpDelimiter}"
      + NL
      + "      cColumnLabel('<Field 1>':U,'<Defaultlabel 1>':U)"
      + NL
      + "      {&PA_IS_ExpDelimiter}"
      + NL
      + "      ...."
      + NL
      + NL
      + "      /* CLM */"
      + NL
      + NL
      + "      cCLMLabels(<Firma>)"
      + NL
      + NL
      + "      ."
      + NL
      + NL
      + "    /* User-Exits */"
      + NL
      + NL
      + "    {&{&PA-XBASISNAME}_C_HEADER}"
      + NL
      + "    {&{&PA-XBASISNAME}_U_HEADER}"
      + NL
      + "    {&{&PA-XBASISNAME}_Q_HEADER}"
      + NL
      + "    {&{&PA-XBASISNAME}_HEADER}"
      + NL
      + "    {&{&PA-XBASISNAME}_Y_HEADER}"
      + NL + NL + "    /* Skip to new Line */"
      + NL + NL + "    put stream Analyzer unformatted"
      + NL + "      skip."
      + NL + NL + "    /*-----------------------------------------------------------------------*/"
      + NL + "    /* Process Data                                                          */"
      + NL + "    /*-----------------------------------------------------------------------*/"
      + NL + NL + "    /* Each Period */"
      + NL + NL + "    for each TT_Period"
      + NL
      + "      by TT_Period.Period"
      + NL
      + "      on error undo Processing, retry Processing"
      + NL
      + "      on endkey undo Processing, retry Processing:"
      + NL + NL + "      {adm/template/incl/dt_tt_00.if"
      + NL + "        &Temp-Table = \"TT_Register\""
      + NL + "      }"
      + NL + NL
      + "      /*---------------------------------------------------------------------*/"
      + NL + "      /* Walk through outer table                                            */"
      + NL + "      /*---------------------------------------------------------------------*/"
      + NL + NL + "      for each <outer table>"
      + NL
      + "        fields ( ... )"
      + NL
      + "        where ..."
      + NL
      + "          and <outer table>.<Datum> >= TT_Period.BeginDate"
      + NL
      + "          and <outer table>.<Datum> <= TT_Period.EndDate"
      + NL
      + "        no-lock,"
      + NL
      + "      each <inner table>"
      + NL
      + "        fields ( ... )"
      + NL
      + "        where ..."
      + NL
      + "        no-lock"
      + NL
      + NL
      + "        on error  undo Processing, retry Processing"
      + NL
      + "        on endkey undo Processing, retry Processing:"
      + NL
      + NL
      + "        /*-------------------------------------------------------------------*/"
      + NL + "        /* Accumulate                                                        */"
      + NL + "        /*-------------------------------------------------------------------*/"
      + NL + NL + "        /* key is build to speed-up export */"
      + NL + NL + "        gcRegister = string(...)" + NL
      + "                     + {&PA-DELIMITER3}" + NL
      + "                     + right-trim(....)" + NL
      + "                     + {&PA-DELIMITER3}" + NL
      + "                     + right-trim(..)" + NL + "                     ."
      + NL + NL + "        /* create missing Records */"
      + NL + NL + "        find TT_Register" + NL
      + "          where TT_Register.Register = gcRegister" + NL + "          no-error."
      + NL + NL + "        if not available TT_Register then do:" + NL
      + "          create TT_Register." + NL + "          TT_Register.Register = gcRegister."
      + NL + "        end."
      + NL
      + NL + "        /* Add */"
      + NL
      + NL + "        assign"
      + NL + "          TT_Register.RegValue[1] = TT_Register.RegValue[1]" + NL
      + "                                    + ..." + NL + "          TT_Register.RegValue[2] = TT_Register.RegValue[2]" + NL
      + "                                    + ..." + NL + "          TT_Register.RegValue[3] = TT_Register.RegValue[3]" + NL
      + "                                    + ..." + NL + "          ." + NL + NL
      + "        /* User-Exits */" + NL + NL + "        {&{&PA-XBASISNAME}_C_ACCUMULATE}" + NL
      + "        {&{&PA-XBASISNAME}_U_ACCUMULATE}" + NL + "        {&{&PA-XBASISNAME}_Q_ACCUMULATE}" + NL
      + "        {&{&PA-XBASISNAME}_ACCUMULATE}" + NL + "        {&{&PA-XBASISNAME}_Y_ACCUMULATE}" + NL + NL + "      end. /* for each */" + NL + NL
      + "      /*---------------------------------------------------------------------*/" + NL
      + "      /* Export Data                                                         */" + NL + "      /*---------------------------------------------------------------------*/" + NL
      + NL + "      for each TT_Register" + NL + "        on error  undo Processing, retry Processing" + NL + "        on endkey undo Processing, retry Processing:"
      + NL + NL + "        /*-------------------------------------------------------------------*/"
      + NL + "        /* Load Tables                                                       */" + NL
      + "        /*-------------------------------------------------------------------*/" + NL + NL
      + "        if not available ...." + NL + "          or ...<key> <> <outer table>.<key> then do:" + NL + NL
      + "          find ..." + NL + "            no-lock." + NL + NL + "        end." + NL + NL
      + "        /* User-Exit */" + NL + NL + "        {&{&PA-XBASISNAME}_C_LOAD}" + NL
      + "        {&{&PA-XBASISNAME}_U_LOAD}" + NL + "        {&{&PA-XBASISNAME}_Q_LOAD}" + NL
      + "        {&{&PA-XBASISNAME}_LOAD}" + NL + "        {&{&PA-XBASISNAME}_Y_LOAD}" + NL + NL + NL
      + "        /*-------------------------------------------------------------------*/" + NL
      + "        /* Export Data                                                       */" + NL + "        /*-------------------------------------------------------------------*/"
      + NL + NL + "        put stream Analyzer unformatted" + NL + "          <UNIQUE KEY OF RECORD>" + NL + "          {&PA_IS_ExpDelimiter}" + NL
      + "          cPutCurrency(<decimal value (currency)>)" + NL + "          {&PA_IS_ExpDelimiter}" + NL + "          cCachedValue('<cached table>':U,'<cached field>':U,<key of record>)" + NL
      + "          {&PA_IS_ExpDelimiter}" + NL + "          cPutDate(<date value>)" + NL + "          {&PA_IS_ExpDelimiter}" + NL
      + "          cPutInteger(<numeric integer value>)" + NL + "          {&PA_IS_ExpDelimiter}" + NL + "          cPutIntegerKey(<numeric integer key>)" + NL
      + "          {&PA_IS_ExpDelimiter}" + NL + "          cExpWeek(<date Value to display as WEEK>)" + NL + "          {&PA_IS_ExpDelimiter}" + NL
      + "          cPutKey(<Char-Key>)" + NL + "          {&PA_IS_ExpDelimiter}" + NL + "          cPutLogical(<logical value>)" + NL
      + "          {&PA_IS_ExpDelimiter}" + NL + "          cPutAmount(Amount)" + NL + "          {&PA_IS_ExpDelimiter}" + NL + NL + "          ..." + NL + NL
      + "          cCLMValues(<Firma>,<Key>)" + NL + "          ." + NL + NL + "        /* User-Exit */" + NL + NL
      + "        {&{&PA-XBASISNAME}_C_EXPORT}" + NL + "        {&{&PA-XBASISNAME}_U_EXPORT}" + NL + "        {&{&PA-XBASISNAME}_Q_EXPORT}" + NL
      + "        {&{&PA-XBASISNAME}_EXPORT}" + NL + "        {&{&PA-XBASISNAME}_Y_EXPORT}" + NL + NL + "        /* skip to next line */" + NL + NL
      + "        put stream Analyzer unformatted" + NL + "          skip." + NL + NL + "      end. /* for each TT_Register */" + NL
      + NL + "      /*---------------------------------------------------------------------*/" + NL
      + "      /* Check Interrupt                                                     */" + NL + "      /*---------------------------------------------------------------------*/" + NL
      + NL + "      {adm/template/incl/dt_job11.if" + NL + "        &AbbruchFkt = \"leave Processing.\"" + NL
      + "        &CurrentAction = \"'Periode ab':T30 + ' ':U + string(TT_Period.BeginDate)\"" + NL + "      }" + NL + NL
      + "    end. /* for each TT_Period */" + NL + "  end. /* Processing */" + NL + NL
      + "  /*-------------------------------------------------------------------------*/" + NL
      + "  /* Postprocess                                                             */" + NL + "  /*-------------------------------------------------------------------------*/" + NL
      + NL + "  {adm/template/incl/dt_job07.if}" + NL + NL + "end. /* Main */" + NL + NL
      + "/*---------------------------------------------------------------------------*/" + NL
      + "/* Return State                                                              */" + NL + "/*---------------------------------------------------------------------------*/" + NL
      + NL + "{adm/template/incl/dt_job00.if}" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
      + "&ANALYZE-RESUME";
	
  /**
   * Reads the settings by fixed keys and casts each value, so a value of another type throws
   * ClassCastException. A missing FileName throws NullPointerException at the replace call, while
   * other missing strings show up as "null" in the output. The result is the fragments and values
   * joined in a fixed order; nothing in the body throws TemplateGenerationException itself.
   */
  public String generate(java.util.Map<String, Object> wizardSettings)
        throws com.openedge.pdt.core.template.TemplateGenerationException
  {
    // Local to each call, so calls on the same instance do not share output.
    final StringBuffer stringBuffer = new StringBuffer();

    // The author appears twice in the output: at the end of the Created line and in the pa-Autor
    // define.
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    // Rendered later only through string concatenation, so its toString decides the text, and a
    // missing entry prints as "null".
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    
    
    // String.replace swaps every dot, not just the first. For example, "abc.p" becomes "abc_p" and
    // "a.b.w" becomes "a_b_w". The result fills the pa-XBasisName define.
    String xbasename = fileName.replace(".", "_");  
    // Captured once per call and used only for the day shown in the Created line.
    java.util.Date date = new java.util.Date();
    java.text.SimpleDateFormat yearSDF = new java.text.SimpleDateFormat("yyyy");
    // Two-digit day and month, then a four-digit year, separated by dots. For example, day 5 of
    // month 3 starts "05.03.".
    java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("dd.MM.yyyy");
    
	// The suffix checks are case-sensitive. ".cls" gets only the banner, ".p" and ".w" get TEXT_1,
	// TEXT_2 and TEXT_3, and any other name, such as one ending in ".i", gets TEXT_1 and TEXT_3
	// without the declarations block.
	if (!fileName.endsWith(".cls"))
	{
        stringBuffer.append(TEXT_1);
	    if (fileName.endsWith(".p") || fileName.endsWith(".w"))
	    {
	      stringBuffer.append(TEXT_2);
	    }
        stringBuffer.append(TEXT_3);
	}
    // The banner is written for every file type, including .cls.
    stringBuffer.append(TEXT_4);
    
    stringBuffer.append(TEXT_5);
    // The helper's return value is appended as is; the label text here is padded so the three
    // header labels line up.
    stringBuffer.append(com.sellarix.pds.templates.helper.CodeFormatter.SingleLineComment("Name   : "+fileName));
    stringBuffer.append(TEXT_5);
    // Product code and description are joined with " - ", for example code X and description Y
    // give "Product: X - Y".
    stringBuffer.append(com.sellarix.pds.templates.helper.CodeFormatter.SingleLineComment("Product: "+product+" - " + productDesc));
    
    stringBuffer.append(TEXT_5);
    // Same layout as the product line, using the module code and module description.
    stringBuffer.append(com.sellarix.pds.templates.helper.CodeFormatter.SingleLineComment("Module : "+module+" - " + moduleDesc));
    // TEXT_6 adds a blank banner row, and the following TEXT_5 starts the Created line on a new
    // line.
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // Joins version, formatted day and author as "Created: <version> as of <day>/<author>"; a
    // missing author prints as "null".
    stringBuffer.append(com.sellarix.pds.templates.helper.CodeFormatter.SingleLineComment("Created: "+version+" as of "+dayFormat.format(date)+ "/" +author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The description goes through the multi-line helper rather than the single-line one, and
    // lands under the DESCRIPTION heading that TEXT_7 ended with.
    stringBuffer.append(com.sellarix.pds.templates.helper.CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
    // Completes the open pa-Autor define from TEXT_8; StringBuffer appends "null" if no author was
    // given.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    // Completes the open pa-XBasisName define from TEXT_9, which the user-exit hooks in TEXT_10
    // depend on.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // TEXT_10 ends at &ANALYZE-RESUME with no line break, so this closes the last line.
    stringBuffer.append(TEXT_5);
    
    // The text is only returned here; writing it anywhere is left to the caller.
    return stringBuffer.toString();
  }
}

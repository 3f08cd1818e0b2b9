/*
 * Builds the full text of an OpenEdge ABL analyzer-export procedure as a single string, using the
 * values supplied in a settings map. The static create method parks a line separator in the shared
 * field nl just long enough for a new instance's NL to copy it. Every fixed text block is then
 * built from NL when the instance is constructed. generate reads the settings, emits the UIB
 * marker blocks that fit the file extension, and interleaves the blocks with a formatted comment
 * banner and the author and base-name values. It returns the result in one piece.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Each instance carries its own copy of every text block, so two instances made with different
 * separators produce output that differs only in line endings.
 */
public class pAAnalyzerExportProgramFile implements IpaTemplateGenerator {
  /**
   * Holds the separator only while create is running. It is null at every other time, so an
   * instance built without create falls back to the system line separator.
   */
  protected static String nl;
  /**
   * Synchronized because nl is static: without the lock, two threads calling create with different
   * separators could each build an instance carrying the other's separator.
   */
  public static synchronized pAAnalyzerExportProgramFile create(String lineSeparator) {
    // Must be set before construction, because the NL field initializer reads nl while the new
    // instance is being built.
    nl = lineSeparator;
    pAAnalyzerExportProgramFile result = new pAAnalyzerExportProgramFile();
    // Cleared right away so that later direct constructions, or the next create call, do not
    // inherit this separator.
    nl = null;
    return result;
  }

  /**
   * Resolved once per instance. It must be declared ahead of the text blocks, because their
   * initializers read NL and Java runs field initializers and instance blocks in textual order.
   * For example, create("\r\n") makes every block use CRLF, while a plain new uses the
   * line.separator system property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  /**
   * Version marker that opens the generated procedure. generate emits it only when the file name
   * does not end with ".cls".
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI"
      + NL
      + "&ANALYZE-RESUME" + NL;
  /**
   * Empty custom-declarations code block. It is emitted only for names ending in ".p" or ".w", and
   * always after TEXT_1.
   */
  protected final String TEXT_2 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */ "
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL;
  /**
   * Update-information block followed by an opened definitions code block. That block stays open
   * through the whole comment banner and is closed by the _UIB-CODE-BLOCK-END marker inside
   * TEXT_10, after the Buffers section.
   */
  protected final String TEXT_3 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
      + NL
      + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"
      + NL;
  protected final String TEXT_4 = "/******************************************************************************/"
      + NL
      + "/* @COPYRIGHT@                                                                */"
      + NL
      + "/* Project: sellaRix                                                          */"
      + NL
      + "/*                                                                            */";
  /**
   * A bare line break. generate appends it before each line produced by CodeFormatter, so each
   * such line starts on a fresh line after the preceding block, which itself ends without a
   * separator.
   */
  protected final String TEXT_5 = NL;
  /**
   * Blank banner row placed between the Module line and the Created line.
   */
  protected final String TEXT_6 = NL
      + "/*                                                                            */";
  /**
   * Current-version row and DESCRIPTION heading. The description text formatted by
   * CodeFormatter.MultiLineComment follows it, after a TEXT_5 break.
   */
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
      + NL
      + "/*                                                                            */";
  /**
   * Closes the banner and starts the procedure information. It deliberately ends with the pa-Autor
   * define and no line break, so the author string that generate appends next lands on the same
   * line as the value of that define.
   */
  protected final String TEXT_8 = NL
      + "/*                                                                            */"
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
      + NL
      + NL
      + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Version, template and type defines. Like TEXT_8, it ends open after pa-XBasisName, so generate
   * writes the base name as that define's value. The generated body refers to it through
   * {&PA-XBASISNAME}, for example {&{&PA-XBASISNAME}_C_HEADER}, to name the user-exit preprocessor
   * hooks.
   */
  protected final String TEXT_9 = NL
      + "&GLOBAL-DEFINE pa-Version @PAVERSION@"
      + NL
      + "&GLOBAL-DEFINE pa-Datum @PADATE@"
      + NL
      + "&GLOBAL-DEFINE pa-Letzter @PALASTAUTHOR@"
      + NL
      + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA"
      + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      AnalyzerExport"
      + NL
      + "&GLOBAL-DEFINE pa-Template         paanalyzerexport.pjet"
      + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  3.00"
      + NL
      + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Left blank final and assigned by the instance initializer below. That initializer runs after
   * NL is set, because it appears later in the class.
   */
  protected final String TEXT_10;
  { 
	 // First part of the procedure body: the definitions and include files, preprocessor and
	 // procedure settings, design window, included libraries, and the main block up to the
	 // inner-table lookup. The angle-bracket parts and the "...." parts are written as literal
	 // placeholders for the developer to fill in the generated file.
	 StringBuilder builder =  new StringBuilder(NL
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
      + "/*----------------------------------------------------------------------------*/"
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
      + NL
      + NL
      + NL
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
      + NL
      + "  /* load Parameter Values                                                   */"
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  {adm/incl/d__par01.if"
      + NL
      + "    &Parameter      = \"<Parametername>\""
      + NL
      + "    &ParameterListe = \"pc_ParamListe\""
      + NL
      + "    &Variable1      = \"<Variable_min>\""
      + NL
      + "    &Variable2      = \"<Variable_max>\""
      + NL
      + "  }"
      + NL
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL
      + "  /* Processing                                                              */"
      + NL
      + "  /*-------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  Processing:"
      + NL
      + "  do on error undo, retry:"
      + NL
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + "    /* Handle Errors                                                         */"
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + NL
      + "    {adm/template/incl/dt_job10.if"
      + NL
      + "      &AbbruchFkt   = \"leave Processing.\""
      + NL
      + "      &cc_NoMeldung = \"YES\""
      + NL
      + "    }"
      + NL
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + "    /* Initialize                                                            */"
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
      + NL
      + NL
      + "    /* Skip to new Line */"
      + NL
      + NL
      + "    put stream Analyzer unformatted"
      + NL
      + "      skip."
      + NL
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + "    /* Process Data                                                          */"
      + NL
      + "    /*-----------------------------------------------------------------------*/"
      + NL
      + NL
      + "    do for <global tables>..."
      + NL
      + "      {&{&PA-XBASISNAME}_C_BUFFERFOR}"
      + NL
      + "      {&{&PA-XBASISNAME}_U_BUFFERFOR}"
      + NL
      + "      {&{&PA-XBASISNAME}_Q_BUFFERFOR}"
      + NL
      + "      {&{&PA-XBASISNAME}_BUFFERFOR}"
      + NL
      + "      {&{&PA-XBASISNAME}_Y_BUFFERFOR}:"
      + NL
      + NL
      + "      /*---------------------------------------------------------------------*/"
      + NL
      + "      /* Walk through outer table                                            */"
      + NL
      + "      /*---------------------------------------------------------------------*/"
      + NL
      + NL
      + "      for each <outer table>"
      + NL
      + "        fields ( ..."
      + NL
      + "                {&{&PA-XBASISNAME}_C_<Outer Table>_FIELDS}"
      + NL
      + "                {&{&PA-XBASISNAME}_U_<Outer Table>_FIELDS}"
      + NL
      + "                {&{&PA-XBASISNAME}_Q_<Outer Table>_FIELDS}"
      + NL
      + "                {&{&PA-XBASISNAME}_<Outer Table>_FIELDS}"
      + NL
      + "                {&{&PA-XBASISNAME}_Y_<Outer Table>_FIELDS}"
      + NL
      + "               )"
      + NL
      + "        where ..."
      + NL
      + "           and StartDate >= gtExpRefDate - giHistory"
      + NL
      + "           and EndDate   <  gtExpRefDate"
      + NL
      + "        no-lock"
      + NL
      + "        on error  undo Processing, retry Processing"
      + NL
      + "        on endkey undo Processing, retry Processing:"
      + NL
      + NL
      + "        /*-------------------------------------------------------------------*/"
      + NL
      + "        /* Load additional tables                                            */"
      + NL
      + "        /*-------------------------------------------------------------------*/"
      + NL
      + NL
      + "        if not available ...."
      + NL
      + "          or ...<key> <> <outer table>.<key> then do:"
      + NL
      + NL
      + "          find ..."
      + NL
      + "            no-lock."
      + NL
      + NL
      + "        end."
      + NL
      + NL
      + "        /* User-Exit */"
      + NL
      + NL
      + "        {&{&PA-XBASISNAME}_C_LOAD_OUTER}"
      + NL
      + "        {&{&PA-XBASISNAME}_U_LOAD_OUTER}"
      + NL
      + "        {&{&PA-XBASISNAME}_Q_LOAD_OUTER}"
      + NL
      + "        {&{&PA-XBASISNAME}_LOAD_OUTER}"
      + NL
      + "        {&{&PA-XBASISNAME}_Y_LOAD_OUTER}"
      + NL
      + NL
      + "        /*-------------------------------------------------------------------*/"
      + NL
      + "        /* Walk through inner table                                          */"
      + NL
      + "        /*-------------------------------------------------------------------*/"
      + NL
      + NL
      + "        for each <Inner table>"
      + NL
      + "          fields (..."
      + NL
      + "                  {&{&PA-XBASISNAME}_C_<Inner table>_FIELDS}"
      + NL
      + "                  {&{&PA-XBASISNAME}_U_<Inner table>_FIELDS}"
      + NL
      + "                  {&{&PA-XBASISNAME}_Q_<Inner table>_FIELDS}"
      + NL
      + "                  {&{&PA-XBASISNAME}_<Inner table>_FIELDS}"
      + NL
      + "                  {&{&PA-XBASISNAME}_Y_<Inner table>_FIELDS}"
      + NL
      + "                 )"
      + NL
      + NL
      + "          where ..."
      + NL
      + "          no-lock"
      + NL
      + "          on error undo Processing, retry Processing"
      + NL
      + "          on endkey undo Processing, retry Processing:"
      + NL
      + NL
      + "          /*-----------------------------------------------------------------*/"
      + NL
      + "          /* Load additional tables                                          */"
      + NL
      + "          /*-----------------------------------------------------------------*/"
      + NL
      + NL
      + "          if not available ...."
      + NL
      + "            or ...<key> <> <inner table>.<key> then do:"
      + NL);
	 // Second part of the body. It starts with NL, so a blank line sits between the "then do:"
	 // line from the first part and the find statement. It goes on through calculations, the
	 // export line, interrupt checking, postprocessing and the return-state include.
	 builder.append(NL
		      + "            find ..."
		      + NL
		      + "              no-lock."
		      + NL
		      + NL
		      + "          end."
		      + NL
		      + NL
		      + "          /* User-Exit */"
		      + NL
		      + NL
		      + "          {&{&PA-XBASISNAME}_C_LOAD_INNER}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_U_LOAD_INNER}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_Q_LOAD_INNER}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_LOAD_INNER}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_Y_LOAD_INNER}"
		      + NL
		      + NL
		      + "          /*-----------------------------------------------------------------*/"
		      + NL
		      + "          /* Calculations                                                    */"
		      + NL
		      + "          /*-----------------------------------------------------------------*/"
		      + NL
		      + NL
		      + "          variable = initial-value."
		      + NL
		      + NL
		      + "          do calculation ...."
		      + NL
		      + NL
		      + "          /* User-Exit */"
		      + NL
		      + NL
		      + "          {&{&PA-XBASISNAME}_C_CALCULATE}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_U_CALCULATE}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_Q_CALCULATE}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_CALCULATE}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_Y_CALCULATE}"
		      + NL
		      + NL
		      + "          /*-----------------------------------------------------------------*/"
		      + NL
		      + "          /* Export Data                                                     */"
		      + NL
		      + "          /*-----------------------------------------------------------------*/"
		      + NL
		      + NL
		      + "          put stream Analyzer unformatted"
		      + NL
		      + "            <UNIQUE KEY OF RECORD>"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutCurrency(<decimal value (currency)>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cCachedValue('<cached table>':U,'<cached field>':U,<key of record>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutDate(<date value>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutInteger(<numeric integer value>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutIntegerKey(<numeric integer key>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutWeek(<date Value to display as WEEK>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutKey(<Char-Key, not from Master table>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutLogical(<logical value>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            cPutAmount(<decimal value (Amount)>)"
		      + NL
		      + "            {&PA_IS_ExpDelimiter}"
		      + NL
		      + "            ...."
		      + NL
		      + NL
		      + "            cCLMValues(<Firma>,<Key>)"
		      + NL
		      + "            ."
		      + NL
		      + NL
		      + "          /* User-Exit */"
		      + NL
		      + NL
		      + "          {&{&PA-XBASISNAME}_C_EXPORT}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_U_EXPORT}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_Q_EXPORT}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_EXPORT}"
		      + NL
		      + "          {&{&PA-XBASISNAME}_Y_EXPORT}"
		      + NL
		      + NL
		      + "          /* skip to next line */"
		      + NL
		      + NL
		      + "          put stream Analyzer unformatted"
		      + NL
		      + "            skip."
		      + NL
		      + NL
		      + "        end. /* for each <inner table>... */"
		      + NL
		      + NL
		      + "        /*-------------------------------------------------------------------*/"
		      + NL
		      + "        /* Check Interrupt                                                   */"
		      + NL
		      + "        /*-------------------------------------------------------------------*/"
		      + NL
		      + NL
		      + "        {adm/template/incl/dt_job11.if"
		      + NL
		      + "          &AbbruchFkt    = \"leave Processing.\""
		      + NL
		      + "          &CurrentAction = \"...\""
		      + NL
		      + "        }"
		      + NL
		      + NL
		      + "      end. /* for each <outer table> */"
		      + NL
		      + "    end. /* do for ... */"
		      + NL
		      + "  end. /* Processing */"
		      + NL
		      + NL
		      + "  /*-------------------------------------------------------------------------*/"
		      + NL
		      + "  /* Postprocess                                                             */"
		      + NL
		      + "  /*-------------------------------------------------------------------------*/"
		      + NL
		      + NL
		      + "  {adm/template/incl/dt_job07.if}"
		      + NL
		      + NL
		      + "end. /* Main */"
		      + NL
		      + NL
		      + "/*---------------------------------------------------------------------------*/"
		      + NL
		      + "/* Return State                                                              */"
		      + NL
		      + "/*---------------------------------------------------------------------------*/"
		      + NL
		      + NL
		      + "{adm/template/incl/dt_job00.if}"
		      + NL
		      + NL
		      + NL
		      + "/* _UIB-CODE-BLOCK-END */"
		      + NL
		      + "&ANALYZE-RESUME");
		  // The finished body ends with &ANALYZE-RESUME and no trailing separator; generate adds
		  // that separator as its final step.
		  TEXT_10 = builder.toString();
  }

  /**
   * Builds the procedure text from the wizard map. Every key is read with an unchecked cast, so a
   * value of the wrong type raises ClassCastException. A missing FileName causes a
   * NullPointerException at the base-name step. Other missing strings are appended as the text
   * "null" wherever they pass through StringBuilder or StringBuffer append.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings)
      throws TemplateGenerationException {
    // Local accumulator that collects the blocks in emission order and is turned into the return
    // value at the end.
    final StringBuffer stringBuffer = new StringBuffer();
    /****************************************************************************
     * Initialization
     ****************************************************************************/
    String  author                 = (String)wizardSettings.get("Author");
    String  description            = (String)wizardSettings.get("Description");
    String  fileName               = (String)wizardSettings.get("FileName");
    String  product                = (String)wizardSettings.get("Product");
    String  productDesc            = (String)wizardSettings.get("ProductDescription");
    String  module                 = (String)wizardSettings.get("Module");
    String  moduleDesc             = (String)wizardSettings.get("ModuleDescription");
    // Appended through append(Object), so its toString form appears in the Created banner line.
    PaVersion   paVersion          = (PaVersion)wizardSettings.get("Version");
    // Replaces every literal dot, not just the last one. For example, "ana.exp.p" becomes
    // "ana_exp_p", which makes the name usable inside the generated preprocessor names.
    String    xbasename         = fileName.replace(".","_");
    // Taken once, so the Created line shows the moment generation ran, in the formatter's default
    // time zone.
    Date              actualDate = new Date();
    SimpleDateFormat actualYear  = new SimpleDateFormat("yyyy");
    // Writes day, month and four-digit year separated by dots, with two-digit day and month. A
    // fresh formatter per call means no SimpleDateFormat instance is shared between threads.
    SimpleDateFormat actualDatum = new SimpleDateFormat("dd.MM.yyyy");

    /****************************************************************************
     * Body des Filetemplates
     ****************************************************************************/
    if(!fileName.endsWith(".cls")) {   
    	// Class files get no UIB marker blocks at all, so their output starts directly with the
    	// banner.
    	stringBuffer.append(TEXT_1);
		// The match is case-sensitive. "exp.p" gets TEXT_1, TEXT_2 and TEXT_3; "exp.i" gets TEXT_1
		// and TEXT_3; "exp.P" also gets only TEXT_1 and TEXT_3; "exp.cls" gets none of them.
		if(fileName.endsWith(".p") || fileName.endsWith(".w")) {
			stringBuffer.append(TEXT_2);
		}
		// Emitted for every non-class name, whether or not TEXT_2 was added.
		stringBuffer.append(TEXT_3);
	}
	// From here on the order is the same for every file name. It starts with the banner top, then
	// a break, then the Name line.
	stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    // Name row of the banner, holding the file name unchanged, dots included.
    stringBuffer.append(CodeFormatter.SingleLineComment(new StringBuilder().append("Name   : ").append(fileName).toString()));
    stringBuffer.append(TEXT_5);
    // Product code and its description joined by " - ". For example, "INF" and "Info" give
    // "Product: INF - Info".
    stringBuffer.append(CodeFormatter.SingleLineComment(new StringBuilder().append("Product: ").append(product).append(" - ").append(productDesc).toString()));
    stringBuffer.append(TEXT_5);
    // Module code and its description, in the same "code - description" shape as the Product line.
    stringBuffer.append(CodeFormatter.SingleLineComment(new StringBuilder().append("Module : ").append(module).append(" - ").append(moduleDesc).toString()));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // Created row built from the version, the formatted generation date and the author, separated
    // by " as of " and "/".
    stringBuffer.append(CodeFormatter.SingleLineComment(new StringBuilder().append("Created: ").append(paVersion).append(" as of ").append(actualDatum.format(actualDate)).append("/").append(author).toString()));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // Free-text description placed under the DESCRIPTION heading, formatted as a multi-line
    // comment.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
    // Completes the pa-Autor define left open at the end of TEXT_8.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    // Completes the pa-XBasisName define left open at the end of TEXT_9; TEXT_10 then starts on a
    // new line.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // Final line break after the closing &ANALYZE-RESUME, so the generated file ends with a
    // terminated last line.
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}

/*
 * Builds the source text of an OpenEdge ABL procedure for an analyzer export by joining fixed text
 * blocks with values taken from a wizard settings map. Each block is an instance field built once
 * at construction time using the line separator held in NL. create passes a caller-chosen
 * separator into those initializers through a static field. generate then appends the blocks in a
 * fixed order and returns the result. Most blocks end without a trailing separator, and the next
 * piece starts with one, so inserted values can finish a line that a block has left open. Tokens
 * such as @PAVERSION@, @PADATE@ and @FILEHISTORY@ are written into the output as they are, because
 * nothing here replaces them.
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
 * Template generator class for the Analyzer Export
 */
public class pAAnalyzerExportProgramFile implements IpaTemplateGenerator {

  /**
   * The Line Separator
   */
  protected static String pendingLineSeparator = null;
  
  /**
   * Returns an instance of this class that uses the given line separator
   */
  public synchronized static pAAnalyzerExportProgramFile create(String lineSeparator)
  {
    // The separator has to be in the static field before the constructor runs, because the NL
    // initializer reads it during construction. The method is synchronized on the class, so two
    // concurrent create calls cannot overwrite each other's value between this line and the reset
    // below.
    pendingLineSeparator = lineSeparator;
    // Instance field initializers run in the order they are declared. NL is declared before every
    // text block, so it is already set when they are built. If a block were declared above NL and
    // read it through this, that block would get "null" instead of a separator.
    pAAnalyzerExportProgramFile result = new pAAnalyzerExportProgramFile();
    // Resetting to null means a later direct constructor call falls back to the system
    // line.separator property. Without the reset, that call would reuse the last separator passed
    // to create.
    pendingLineSeparator = null;
    
    // The instance keeps its own NL and blocks, so changing pendingLineSeparator later does not
    // affect it.
    return result;
  }

  /**
   * Line Separator
   */
  public final String NL = pendingLineSeparator == null ? System.getProperties().getProperty("line.separator") : pendingLineSeparator; //$NON-NLS-1$

  /**
   * Version number block
   */
  protected final String versionPreamble = 
      ""
      + "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL
      + "&ANALYZE-RESUME" + NL
      + "";
  
  /**
   * block that declares the routine-level error handling
   */
  protected final String declarationsBlock = 
      ""
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL
      + "routine-level on error undo, throw." + NL
      + "" + NL
      + "/* _UIB-CODE-BLOCK-END */ " + NL
      + "&ANALYZE-RESUME" + NL
      + "" + NL
      +"";
  
  /**
   * Header of the description block
   */
  protected final String definitionsHeader = 
	  ""
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
      + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL
      + "" + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL
      + "&ANALYZE-RESUME" + NL
      + "" + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL
      + "/******************************************************************************/" + NL
      + "/* @COPYRIGHT@ */" + NL
      + "/* Project: sellaRix                                                          */" + NL
      + "/*                                                                            */"
      + "";
  
   
  /**
   * line break within the description block
   */
  protected final String lineBreak = 
      ""
      + NL
      + "";
  
  /**
   * close the description block
   */
  protected final String headerClose = 
      ""
      + NL
      + "/*                                                                            */"
      + "";
  
  /**
   * Start of the description section
   */
  protected final String descriptionHeader = 
      ""
      + NL
      + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
      + "/*                                                                            */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* DESCRIPTION                                                                */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/*                                                                            */"
      + "";
  
  
  /**
   * Parameter and history sections, ending with the author define
   */
  protected final String historyHeader = 
      ""
 	 + NL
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
 	 + "/*@FILEHISTORY@*/" + NL
 	 + "/******************************************************************************/" + NL
 	 + NL
 	 + "/* Procedure Information -----------------------------------------------------*/" + NL
 	 + NL
 	 + "&GLOBAL-DEFINE pa-Autor            " + ""; 
  
  /**
   * A few definitions for the procedure 
   */
  protected final String definesBlock = 
  ""
      + NL
	  + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL
      + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      AnalyzerExport" + NL
      + "&GLOBAL-DEFINE pa-Template         paanalyzerexport.pjet" + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL
      + "&GLOBAL-DEFINE pa-XBasisName       " + ""; 
  
  /**
   * The contents of the body block of the procedure
   */
   protected final String procedureBody = 
	        ""+ NL
	        +"&GLOBAL-DEFINE pa-NameSpace        2.00"+ NL
	        +""+ NL
	        +"/*----------------------------------------------------------------------------*/"+ NL
	        +"/* Definitions                                                                */"+ NL
	        +"/*----------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"/* Parameters ----------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"/* Globals -------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"{adm/template/incl/dt_job00.df}"+ NL
	        +"{info/ana/incl/is_exp01.df}"+ NL
	        +""+ NL
	        +"/* SCOPEDs -------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"/* Variables -----------------------------------------------------------------*/"+ NL
	        +"/*----------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"/* Buffers -------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"/* _UIB-CODE-BLOCK-END */"+ NL
	        +"&ANALYZE-RESUME"+ NL
	        +""+ NL
	        +""+ NL
	        +"&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK"+ NL
	        +""+ NL
	        +"/* ********************  Preprocessor Definitions  ******************** */"+ NL
	        +""+ NL
	        +"&Scoped-define PROCEDURE-TYPE Procedure"+ NL
	        +"&Scoped-define DB-AWARE no"+ NL
	        +""+ NL
	        +""+ NL
	        +""+ NL
	        +"/* _UIB-PREPROCESSOR-BLOCK-END */"+ NL
	        +"&ANALYZE-RESUME"+ NL
	        +""+ NL
	        +""+ NL
	        +""+ NL
	        +"/* *********************** Procedure Settings ************************ */"+ NL
	        +""+ NL
	        +"&ANALYZE-SUSPEND _PROCEDURE-SETTINGS"+ NL
	        +"/* Settings for THIS-PROCEDURE"+ NL
	        +"   Type: Procedure "+ NL
	        +"   Allow:"+ NL
	        +"   Frames: 0"+ NL
	        +"   Add Fields to: Neither"+ NL
	        +"   Other Settings: CODE-ONLY"+ NL
	        +" */"+ NL
	        +"&ANALYZE-RESUME _END-PROCEDURE-SETTINGS"+ NL
	        +""+ NL
	        +"/* *************************  Create Window  ************************** */"+ NL
	        +""+ NL
	        +"&ANALYZE-SUSPEND _CREATE-WINDOW"+ NL
	        +"/* DESIGN Window definition (used by the UIB)"+ NL
	        +"  CREATE WINDOW Procedure ASSIGN"+ NL
	        +"         HEIGHT             = 6.95"+ NL
	        +"         WIDTH              = 50.4."+ NL
	        +"/* END WINDOW DEFINITION */"+ NL
	        +"                                                                        */"+ NL
	        +"&ANALYZE-RESUME"+ NL
	        +""+ NL
	        +"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure"+ NL
	        +"/* ************************* Included-Libraries *********************** */"+ NL
	        +""+ NL
	        +"{basis/job/incl/bj_job00.lib}"+ NL
	        +"{info/ana/incl/is_exp01.lib}"+ NL
	        +""+ NL
	        +"/* _UIB-CODE-BLOCK-END */"+ NL
	        +"&ANALYZE-RESUME"+ NL
	        +""+ NL
	        +""+ NL
	        +""+ NL
	        +""+ NL
	        +""+ NL
	        +"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure"+ NL
	        +""+ NL
	        +""+ NL
	        +"/* ***************************  Main Block  *************************** */"+ NL
	        +""+ NL
	        +"/*----------------------------------------------------------------------------*/"+ NL
	        +"/* Processing                                                                 */"+ NL
	        +"/*----------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"Main:"+ NL
	        +"do:"+ NL
	        +""+ NL
	        +"  /*-------------------------------------------------------------------------*/"+ NL
	        +"  /* load Parameter Values                                                   */"+ NL
	        +"  /*-------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"  {adm/incl/d__par01.if"+ NL
	        +"    &Parameter      = \"<Parametername>\""+ NL
	        +"    &ParameterListe = \"pc_ParamListe\""+ NL
	        +"    &Variable1      = \"<Variable_min>\""+ NL
	        +"    &Variable2      = \"<Variable_max>\"" + NL
	        +"  }"+ NL
	        +""+ NL
	        +"  /*-------------------------------------------------------------------------*/"+ NL
	        +"  /* Processing                                                              */"+ NL
	        +"  /*-------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"  Processing:"+ NL
	        +"  do on error undo, retry:"+ NL
	        +""+ NL
	        +"    /*-----------------------------------------------------------------------*/"+ NL
	        +"    /* Handle Errors                                                         */"+ NL
	        +"    /*-----------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"    {adm/template/incl/dt_job10.if"+ NL
	        +"      &AbbruchFkt   = \"leave Processing.\"" + NL
	        +"      &cc_NoMeldung = \"YES\"" + NL
	        +"    }"+ NL
	        +""+ NL
	        +"    /*-----------------------------------------------------------------------*/"+ NL
	        +"    /* Initialize                                                            */"+ NL
	        +"    /*-----------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"    /* Variables/Buffers */" + NL
	        +""+ NL
	        +"    if not lInitializeExport() then"+ NL
	        +"      undo, retry."+ NL
	        +""+ NL
	        +"    /* Export Header */" + NL
	        +""+ NL
	        +"    put stream Analyzer unformatted"+ NL
	        +"      '/':U + cColumnLabel('<Name Unique Key>':U,'Kennung':U)"+ NL
	        +"      {&PA_IS_ExpDelimiter}"+ NL
	        +"      cColumnLabel('<Field 1>':U,'<Defaultlabel 1>':U)"+ NL
	        +"      {&PA_IS_ExpDelimiter}"+ NL
	        +"      ...." + NL
	        +""+ NL
	        +"      /* CLM */" + NL
	        +""+ NL
	        +"      cCLMLabels(<Firma>)"+ NL
	        +""+ NL
	        +"      ."+ NL
	        +""+ NL
	        +"    /* User-Exits */" + NL
	        +""+ NL
	        +"    {&{&PA-XBASISNAME}_C_HEADER}"+ NL
	        +"    {&{&PA-XBASISNAME}_U_HEADER}"+ NL
	        +"    {&{&PA-XBASISNAME}_Q_HEADER}"+ NL
	        +"    {&{&PA-XBASISNAME}_HEADER}"+ NL
	        +"    {&{&PA-XBASISNAME}_Y_HEADER}"+ NL
	        +""+ NL
	        +"    /* Skip to new Line */" + NL
	        +""+ NL
	        +"    put stream Analyzer unformatted"+ NL
	        +"      skip."+ NL
	        +""+ NL
	        +"    /*-----------------------------------------------------------------------*/"+ NL
	        +"    /* Process Data                                                          */"+ NL
	        +"    /*-----------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"    do for <global tables>..."+ NL
	        +"      {&{&PA-XBASISNAME}_C_BUFFERFOR}"+ NL
	        +"      {&{&PA-XBASISNAME}_U_BUFFERFOR}"+ NL
	        +"      {&{&PA-XBASISNAME}_Q_BUFFERFOR}"+ NL
	        +"      {&{&PA-XBASISNAME}_BUFFERFOR}"+ NL
	        +"      {&{&PA-XBASISNAME}_Y_BUFFERFOR}:"+ NL
	        +""+ NL
	        +"      /*---------------------------------------------------------------------*/"+ NL
	        +"      /* Walk through outer table                                            */"+ NL
	        +"      /*---------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"      for each <outer table>"+ NL
	        +"        fields ( ..."+ NL
	        +"                {&{&PA-XBASISNAME}_C_<Outer Table>_FIELDS}"+ NL
	        +"                {&{&PA-XBASISNAME}_U_<Outer Table>_FIELDS}"+ NL
	        +"                {&{&PA-XBASISNAME}_Q_<Outer Table>_FIELDS}"+ NL
	        +"                {&{&PA-XBASISNAME}_<Outer Table>_FIELDS}"+ NL
	        +"                {&{&PA-XBASISNAME}_Y_<Outer Table>_FIELDS}"+ NL
	        +"               )"+ NL
	        +"        where ..."+ NL
	        +"           and StartDate >= gtExpRefDate - giHistory"+ NL
	        +"           and EndDate   <  gtExpRefDate"+ NL
	        +"        no-lock"+ NL
	        +"        on error  undo Processing, retry Processing"+ NL
	        +"        on endkey undo Processing, retry Processing:"+ NL
	        +""+ NL
	        +"        /*-------------------------------------------------------------------*/"+ NL
	        +"        /* Load additional tables                                            */"+ NL
	        +"        /*-------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"        if not available ...."+ NL
	        +"          or ...<key> <> <outer table>.<key> then do:"+ NL
	        +""+ NL
	        +"          find ..."+ NL
	        +"            no-lock."+ NL
	        +""+ NL
	        +"        end."+ NL
	        +""+ NL
	        +"        /* User-Exit */" + NL
	        +""+ NL
	        +"        {&{&PA-XBASISNAME}_C_LOAD_OUTER}"+ NL
	        +"        {&{&PA-XBASISNAME}_U_LOAD_OUTER}"+ NL
	        +"        {&{&PA-XBASISNAME}_Q_LOAD_OUTER}"+ NL
	        +"        {&{&PA-XBASISNAME}_LOAD_OUTER}"+ NL
	        +"        {&{&PA-XBASISNAME}_Y_LOAD_OUTER}"+ NL
	        +""+ NL
	        +"        /*-------------------------------------------------------------------*/"+ NL
	        +"        /* Walk through inner table                                          */"+ NL
	        +"        /*-------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"        for each <Inner table>"+ NL
	        +"          fields (..." + NL
	        +"                  {&{&PA-XBASISNAME}_C_<Inner table>_FIELDS}"+ NL
	        +"                  {&{&PA-XBASISNAME}_U_<Inner table>_FIELDS}"+ NL
	        +"                  {&{&PA-XBASISNAME}_Q_<Inner table>_FIELDS}"+ NL
	        +"                  {&{&PA-XBASISNAME}_<Inner table>_FIELDS}"+ NL
	        +"                  {&{&PA-XBASISNAME}_Y_<Inner table>_FIELDS}"+ NL
	        +"                 )"+ NL
	        +""+ NL
	        +"          where ..."+ NL
	        +"          no-lock" + NL
	        +"          on error undo Processing, retry Processing"+ NL
	        +"          on endkey undo Processing, retry Processing:"+ NL
	        +""+ NL
	        +"          /*-----------------------------------------------------------------*/"+ NL
	        +"          /* Load additional tables                                          */"+ NL
	        +"          /*-----------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"          if not available ...."+ NL
	        +"            or ...<key> <> <inner table>.<key> then do:"+ NL
	        +""+ NL
	        +"            find ..."+ NL
	        +"              no-lock."+ NL
	        +""+ NL
	        +"          end."+ NL
	        +""+ NL
	        +"          /* User-Exit */" + NL
	        +""+ NL
	        +"          {&{&PA-XBASISNAME}_C_LOAD_INNER}"+ NL
	        +"          {&{&PA-XBASISNAME}_U_LOAD_INNER}"+ NL
	        +"          {&{&PA-XBASISNAME}_Q_LOAD_INNER}"+ NL
	        +"          {&{&PA-XBASISNAME}_LOAD_INNER}"+ NL
	        +"          {&{&PA-XBASISNAME}_Y_LOAD_INNER}"+ NL
	        +""+ NL
	        +"          /*-----------------------------------------------------------------*/"+ NL
	        +"          /* Calculations                                                    */"+ NL
	        +"          /*-----------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"          variable = initial-value."+ NL
	        +""+ NL
	        +"          do calculation ...."+ NL
	        +""+ NL
	        +"          /* User-Exit */" + NL
	        +""+ NL
	        +"          {&{&PA-XBASISNAME}_C_CALCULATE}"+ NL
	        +"          {&{&PA-XBASISNAME}_U_CALCULATE}"+ NL
	        +"          {&{&PA-XBASISNAME}_Q_CALCULATE}"+ NL
	        +"          {&{&PA-XBASISNAME}_CALCULATE}"+ NL
	        +"          {&{&PA-XBASISNAME}_Y_CALCULATE}"+ NL
	        +""+ NL
	        +"          /*-----------------------------------------------------------------*/"+ NL
	        +"          /* Export Data                                                     */"+ NL
	        +"          /*-----------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"          put stream Analyzer unformatted"+ NL
	        +"            <UNIQUE KEY OF RECORD>"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutCurrency(<decimal value (currency)>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cCachedValue('<cached table>':U,'<cached field>':U,<key of record>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutDate(<date value>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutInteger(<numeric integer value>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutIntegerKey(<numeric integer key>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutWeek(<date Value to display as WEEK>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutKey(<Char-Key, not from Master table>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutLogical(<logical value>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            cPutAmount(<decimal value (Amount)>)"+ NL
	        +"            {&PA_IS_ExpDelimiter}"+ NL
	        +"            ...."+ NL
	        +""+ NL
	        +"            cCLMValues(<Firma>,<Key>)"+ NL
	        +"            ."+ NL
	        +""+ NL
	        +"          /* User-Exit */" + NL
	        +""+ NL
	        +"          {&{&PA-XBASISNAME}_C_EXPORT}"+ NL
	        +"          {&{&PA-XBASISNAME}_U_EXPORT}"+ NL
	        +"          {&{&PA-XBASISNAME}_Q_EXPORT}"+ NL
	        +"          {&{&PA-XBASISNAME}_EXPORT}"+ NL
	        +"          {&{&PA-XBASISNAME}_Y_EXPORT}"+ NL
	        +""+ NL
	        +"          /* skip to next line */" + NL
	        +""+ NL
	        +"          put stream Analyzer unformatted"+ NL
	        +"            skip."+ NL
	        +""+ NL
	        +"        end. /* for each <inner table>... */"+ NL
	        +""+ NL
	        +"        /*-------------------------------------------------------------------*/"+ NL
	        +"        /* Check Interrupt                                                   */"+ NL
	        +"        /*-------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"        {adm/template/incl/dt_job11.if"+ NL
	        +"          &AbbruchFkt    = \"leave Processing.\"" + NL
	        +"          &CurrentAction = \"...\"" + NL
	        +"        }"+ NL
	        +""+ NL
	        +"      end. /* for each <outer table> */"+ NL
	        +"    end. /* do for ... */"+ NL
	        +"  end. /* Processing */"+ NL
	        +""+ NL
	        +"  /*-------------------------------------------------------------------------*/"+ NL
	        +"  /* Postprocess                                                             */"+ NL
	        +"  /*-------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"  {adm/template/incl/dt_job07.if}"+ NL
	        +""+ NL
	        +"end. /* Main */"+ NL
	        +""+ NL
	        +"/*---------------------------------------------------------------------------*/"+ NL
	        +"/* Return State                                                              */"+ NL
	        +"/*---------------------------------------------------------------------------*/"+ NL
	        +""+ NL
	        +"{adm/template/incl/dt_job00.if}"+ NL
	        +""+ NL
	        +""+ NL
	        +"/* _UIB-CODE-BLOCK-END */"+ NL
	        +"&ANALYZE-RESUME"
	        +"";

	
	/**
	 * Generates the analyzer export procedure based on the object's members and the settings on the wizard page
	 * 
	 * @param wizardSettings The wizard settings
	 * @return The generated procedure as a string
	 * @see com.sellarix.pds.templates.jet.IpaTemplateGenerator#generate(java.util.Map)
	 */
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException { 
	    // This buffer is local to the call, so separate generate calls share nothing except the
	    // final text blocks, which never change. Everything below is appended in strict order, and
	    // that order is the line order of the generated procedure.
	    StringBuffer generatedClass = new StringBuffer();
	    
	    // Each settings value is cast directly. A value of another type under the key throws
	    // ClassCastException. A missing key gives null, which later shows up as the text "null"
	    // when concatenated or appended.
	    String    author = (String)    wizardSettings.get("Author"); //$NON-NLS-1$
	  
		// The description is only passed to CodeFormatter.MultiLineComment further down.
		String    description = (String)       wizardSettings.get("Description");//$NON-NLS-1$
		
		// The file name must be present. If it is null, the replace call below throws
		// NullPointerException before anything is appended.
		String procedurename = (String)  wizardSettings.get( "FileName" );

		// Product, module and their descriptions are each used only once, joined in pairs on the
		// header comment lines.
		String    product = (String)       wizardSettings.get("Product"); //$NON-NLS-1$
		String    productDesc = (String)   wizardSettings.get("ProductDescription"); //$NON-NLS-1$
		String	  module = (String)        wizardSettings.get("Module"); //$NON-NLS-1$
		String    moduleDesc =(String )    wizardSettings.get("ModuleDescription"); //$NON-NLS-1$
		// The version is only concatenated into the "Created" line, so only its toString output
		// ends up in the text.
		PaVersion version = (PaVersion)    wizardSettings.get("Version"); //$NON-NLS-1$
		
		// String.replace with a CharSequence replaces every literal dot, with no regular
		// expressions involved. For example, "ab_exp01.p" becomes "ab_exp01_p" and "a.b.cls"
		// becomes "a_b_cls". The result later completes the pa-XBasisName define line.
		String xbasename = procedurename.replace(".", "_");
	    // A single timestamp taken per call feeds the day shown in the "Created" line.
	    Date date = new Date();
	
	    SimpleDateFormat year = new SimpleDateFormat("yyyy"); //$NON-NLS-1$
	    // The pattern prints a two-digit day and month and a four-digit year, separated by dots,
	    // in the JVM's default time zone. The formatter is local, so it is not shared between
	    // threads.
	    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy"); 
	    	 
		// The version preamble always comes first and ends with a separator, so the next block
		// starts on a fresh line.
		generatedClass.append(this.versionPreamble); 
		
		// The match is case-sensitive on the literal suffixes. A name ending in ".P" or ".i", or
		// one with no extension, skips the routine-level error handling declaration block, while
		// everything else is still generated.
		if ( (procedurename.endsWith(".p")) 
			|| (procedurename.endsWith(".w"))  
				|| (procedurename.endsWith(".cls")) ) { //$NON-NLS-1$
			// This block starts and ends with a separator, so it sits between the preamble and the
			// definitions header without changing their line layout.
			generatedClass.append( this.declarationsBlock);  
		}
	
		// The definitions header ends on a comment border line with no separator. Each header line
		// below is therefore preceded by lineBreak so that it starts on its own line.
		generatedClass.append(this.definitionsHeader); 
	    // lineBreak is only NL. It is used wherever a formatted line must start after an open
	    // block.
	    generatedClass.append(lineBreak); 
	    // The name line is built by CodeFormatter.SingleLineComment and placed between the fixed
	    // border lines of the header comment.
	    generatedClass.append(CodeFormatter.SingleLineComment("Name   : " + procedurename));      //$NON-NLS-1$
		generatedClass.append(lineBreak); 
	    // Product and description are joined with " - ". For example, product "X1" and description
	    // "Sales" give "Product: X1 - Sales". A missing part appears as "null".
	    generatedClass.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));  //$NON-NLS-1$
		generatedClass.append(lineBreak); 
	    // Built the same way as the product line, with the module code and its description.
	    generatedClass.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc ));  //$NON-NLS-1$
		// headerClose starts with NL and ends on a border line with no separator. This closes the
		// name/product/module group and leaves the line open for the next lineBreak.
		generatedClass.append(headerClose); 
	
	    // A line break is needed before the "Created" line because headerClose left the line open.
	    generatedClass.append(lineBreak); 
	    // The text reads "Created: " + version + " as of " + the formatted day + "/" + author. For
	    // a version printing as "6.1" and an author "abc", it gives "Created: 6.1 as of
	    // dd.MM.yyyy/abc", with the date pattern filled in.
	    generatedClass.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));     
		// descriptionHeader contains the @PAVERSION@, @PADATE@ and @PALASTAUTHOR@ tokens, which
		// are copied unchanged. It also ends on an open border line, hence the lineBreak that
		// follows.
		generatedClass.append(descriptionHeader); 
	    generatedClass.append(lineBreak); 
	    // The free-text description is formatted by CodeFormatter.MultiLineComment and lands
	    // between the DESCRIPTION heading and the PARAMETERS section.
	    generatedClass.append(CodeFormatter.MultiLineComment(description));    //$NON-NLS-1$
	    
	    // historyHeader ends with the "&GLOBAL-DEFINE pa-Autor" prefix and its padding spaces,
	    // with no separator. The next append must therefore supply the define's value on that same
	    // line.
	    generatedClass.append(historyHeader); 
		
		// Appending the author here completes the pa-Autor define. A null author appends the text
		// "null", because StringBuffer.append of a null String does so.
		generatedClass.append(author); 
		// definesBlock first ends the author line with NL. It then emits the version, date and
		// template defines, and finally leaves "&GLOBAL-DEFINE pa-XBasisName" open, again without
		// a separator.
		generatedClass.append(definesBlock); 
		// The dot-free file name completes the pa-XBasisName define. The user-exit references in
		// the body are all written around a define of that name.
		generatedClass.append(xbasename); 
		// procedureBody starts with NL, so it first ends the XBasisName line. It then emits the
		// rest of the definitions, the settings and window sections, and the main block skeleton,
		// and it ends on "&ANALYZE-RESUME" with no separator.
		generatedClass.append(procedureBody); 
		// The final separator makes the generated text end with a complete line after the last
		// &ANALYZE-RESUME.
		generatedClass.append(lineBreak);

	    return generatedClass.toString();	
	  }
}

/*
 * Builds the text of a new ABL include file for user exits from a wizard settings map. The output
 * has a header comment block, preprocessor code that adds this include to PA-XINFO, a
 * structured-data section listing each user exit as a global define, metadata tags, and a main
 * block with one section per exit. The static create factory fixes the line separator that every
 * text fragment is built with. generate then appends those fragments to one buffer in a fixed
 * order, mixing in values read from the map. The UserExits list is walked twice, first for the
 * DEFINE-EXITS list and then for the main block, and each row's special flag and name decide which
 * fragments it gets.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jaxb.TtUserExits.TtUserExitsRow;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every text fragment is fixed when an instance is built, and generate keeps its working values in
 * locals, so one instance can run generate any number of times.
 */
public class pAUserExitIncludeFile implements IpaTemplateGenerator
{
  /**
   * Hand-off slot that is only set while create's constructor runs; create puts null back so that
   * a plain new falls back to the system separator.
   */
  protected static String nl;
  /**
   * Synchronized because the separator travels through the shared static nl; without the lock, two
   * concurrent calls could each build an instance carrying the other's separator.
   */
  public static synchronized pAUserExitIncludeFile create(String lineSeparator)
  {
    nl = lineSeparator;
    pAUserExitIncludeFile result = new pAUserExitIncludeFile();
    nl = null;
    return result;
  }

  /**
   * Resolved once per instance in its field initializer, which runs before the TEXT fields below,
   * so they can embed it; a null nl gives the line.separator system property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * TEXT_1 to TEXT_3 open the file with UIB section markers and are written only for names not
   * ending in .cls; TEXT_2 is written only for .p and .w.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI"+NL+"&ANALYZE-RESUME"+NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL 
+ NL 
+ "/* _UIB-CODE-BLOCK-END */ "+NL+"&ANALYZE-RESUME"+NL+NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" +NL
+ "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" +NL
+ "" +NL
+ "/* _UIB-CODE-BLOCK-END */" +NL
+ "&ANALYZE-RESUME" +NL
+ "" +NL
+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" +NL;
  protected final String TEXT_4 = "/******************************************************************************/"
+ NL
+ "/* @COPYRIGHT@                                                                */"
+ NL
+ "/* Project: sellaRix                                                          */"
+ NL
+ "/*                                                                            */";
  /**
   * A lone line break, reused throughout generate to put an inserted value on its own line.
   */
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL
+ "/*                                                                            */";
  protected final String TEXT_7 = NL
+ "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" +NL
+ "/*                                                                            */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/* DESCRIPTION                                                                */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/*                                                                            */";
  protected final String TEXT_8 = NL
+ "/*                                                                            */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/* PARAMETERS                                                                 */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/* Name                      Description                                      */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/*                                                                            */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/* HISTORY                                                                    */" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "/* @FILEHISTORY@                                                              */" +NL
+ "/******************************************************************************/" +NL
+ "        ";
  protected final String TEXT_9 = NL
+ "" +NL
+ "/* Procedure Information -----------------------------------------------------*/" +NL
+ "" +NL
+ "&SCOPED-DEFINE pa-XIncBasisName     ";
  protected final String TEXT_10 = NL
+ "" +NL
+ "/* Parameters ----------------------------------------------------------------*/" +NL
+ "" +NL
+ "/* Globals -------------------------------------------------------------------*/" +NL
+ "" +NL
+ "&IF DEFINED(";
  /**
   * Completes the &IF DEFINED guard opened by TEXT_10 and builds the PA-XINFO entry; e.g. fileName
   * a.i with ShortCut ab turns an earlier value P into P + '/' + 'a.i/ab', and with no earlier
   * value into '' + 'a.i/ab'.
   */
  protected final String TEXT_11 = ") = 2 or defined (PA-XBASISNAME) = 0 &THEN" +NL
+ "  &IF DEFINED(PA-XINFO) > 0 &THEN" +NL
+ "    &SCOPED-DEFINE TEMP {&PA-XINFO} + '/':U" +NL
+ "    &UNDEFINE      PA-XINFO" +NL
+ "  &ELSE" +NL
+ "    &SCOPED-DEFINE TEMP '':U" +NL
+ "  &ENDIF" +NL
+ "  &GLOBAL-DEFINE   PA-XINFO {&TEMP} + '";
  /**
   * Path separator, used between fileName and ShortCut and between RelativePath and fileName.
   */
  protected final String TEXT_12 = "/";
  protected final String TEXT_13 = "':U" +NL
+ "&ENDIF" +NL
+ "" +NL
+ "/* SCOPEDs -------------------------------------------------------------------*/" +NL
+ "" +NL
+ "/* Variables -----------------------------------------------------------------*/" +NL
+ "/*----------------------------------------------------------------------------*/" +NL
+ "" +NL
+ "/* Buffers -------------------------------------------------------------------*/" +NL
+ "" +NL
+ "/* _UIB-CODE-BLOCK-END */" +NL
+ "&ANALYZE-RESUME" +NL
+ "" +NL
+ "" +NL
+ "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" +NL
+ "" +NL
+ "/* ********************  Preprocessor Definitions  ******************** */" +NL
+ "" +NL
+ "" +NL
+ "" +NL
+ "/* _UIB-PREPROCESSOR-BLOCK-END */" +NL
+ "&ANALYZE-RESUME" +NL
+ "" +NL
+ "" +NL
+ "" +NL
+ "/* *********************** Procedure Settings ************************ */" +NL
+ "" +NL
+ "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" +NL
+ "/* Settings for THIS-PROCEDURE" +NL
+ "   Type: Include Template" +NL
+ "   Allow:" +NL
+ "   Frames: 0" +NL
+ "   Add Fields to: Neither" +NL
+ "   Other Settings: INCLUDE-ONLY" +NL
+ " */" +NL
+ "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" +NL
+ "" +NL
+ "/* *************************  Create Window  ************************** */" +NL
+ "" +NL
+ "&ANALYZE-SUSPEND _CREATE-WINDOW" +NL
+ "/* DESIGN Window definition (used by the UIB)" +NL
+ "  CREATE WINDOW Include ASSIGN" +NL
+ "         HEIGHT             = 6.52" +NL
+ "         WIDTH              = 51.4." +NL
+ "/* END WINDOW DEFINITION */" +NL
+ "                                                                        */" +NL
+ "&ANALYZE-RESUME" +NL
+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"UpdateAlp\" Include _INLINE" +NL
+ "/* Actions: ? ? ? ? adm/support/proc/ds_ind02.p */" +NL
+ "" +NL
+ "/* _UIB-CODE-BLOCK-END */" +NL
+ "&ANALYZE-RESUME" +NL
+ "" +NL
+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Exits\" Include _INLINE" +NL
+ "/* Actions: ? adm/support/proc/ds_ind01.p ? ? ? */" +NL
+ "" +NL
+ "/* STRUCTURED-DATA";
  protected final String TEXT_14 = NL
+ "" +NL
+ "<DEFINE-EXITS>" +NL
+ "********/" +NL
+ "" +NL
+ " &IF DEFINED(";
  /**
   * Starts with the X suffix, so together with the CustomLevel written before it this gives the
   * same symbol name as IncludeType in generate.
   */
  protected final String TEXT_15 = "X) = 2 or defined (PA-XBASISNAME) = 0 &THEN";
  protected final String TEXT_16 = "         " +NL
+ "  &GLOB {&PA-XINCLBASISNAME}_";
  /**
   * Opens the include reference in each exit define; the tilde keeps the brace literal in ABL, so
   * the reference is not expanded where it is defined.
   */
  protected final String TEXT_17 = "~{";
  /**
   * Closing used only by the i and t branch; the other two branches close with TEXT_20.
   */
  protected final String TEXT_18 = "}   ";
  protected final String TEXT_19 = NL
+ "  &GLOB {&PA-XLIBBASISNAME}_";
  protected final String TEXT_20 = "}";
  protected final String TEXT_21 = NL
+ "  &GLOB {&PA-XBASISNAME}_";
  protected final String TEXT_22 = NL
+ "    " +NL
+ " &ENDIF" +NL
+ "/********" +NL
+ "</DEFINE-EXITS>";
  protected final String TEXT_23 = NL
+ "" +NL
+ "<SORT>";
  protected final String TEXT_24 = NL
+ "</SORT>" +NL
+ "" +NL
+ "<INCLUDE-TYPE>";
  protected final String TEXT_25 = NL
+ "</INCLUDE-TYPE>" +NL
+ "" +NL
+ "<INCLUDE-NAME>";
  protected final String TEXT_26 = NL
+ "</INCLUDE-NAME>" +NL
+ "" +NL
+ "<PROCEDURE-NAME>";
  protected final String TEXT_27 = NL
+ "</PROCEDURE-NAME>" +NL
+ " */" +NL
+ "/* _UIB-CODE-BLOCK-END */" +NL
+ "&ANALYZE-RESUME" +NL
+ "" +NL
+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" +NL;
  protected final String TEXT_28 = "   " +NL
+ "      " +NL
+ "&IF DEFINED(";
  protected final String TEXT_29 = ") = 2 or defined (PA-XBASISNAME) = 0 &THEN" +NL;
  protected final String TEXT_30 = NL
+ "/* additional send keys" +NL
+ "{adm/template/incl/sndkycas.i \"<<<Key>>>\" \"<<<Tablename>>>\" \"<<<Columname>>>\" \"<<<Key-Include>>>\"}" +NL
+ "*/";
  protected final String TEXT_31 = NL
+ "/* additional send records" +NL
+ "{adm/template/incl/snd-list.i \"<<<Table>>>\"}" +NL
+ "*/";
  protected final String TEXT_32 = NL
+ "/*" +NL
+ "  when '<<<State>>>':U then do:" +NL
+ NL
+ "    ..." +NL
+ NL
+ "  end." +NL
+ "  */";
  protected final String TEXT_33 = NL
+ "  /* new Folder" +NL
+ "  {adm/template/incl/dt_ind05.if" +NL
+ "    &Function      = \"Add-Folder-Page\"" +NL
+ "    &Program       = \"<<<external_Viewer>>>\"" +NL
+ "    &Label         = \"<<<Folder_&_View_Label>>>\"" +NL
+ "    &Link1         = \"'record':U\"" +NL
+ "    &Source1       = \"<<<record-source>>>\"" +NL
+ "    &Link2         = \"'group-assign':U\"" +NL
+ "    &Source2       = \"<<<record-source>>>\"" +NL
+ "    &ViewerRow     = \"9.33\"" +NL
+ "    &ViewerCol     = \"3.0\"" +NL
+ "  }" +NL
+ "  */" +NL
+ "" +NL
+ "  /* add new button to the toolbar" +NL
+ "" +NL
+ "  run set-attribute-list in h_do_tbr00" +NL
+ "    ('TableIO-Buttons = 0111110111111," +NL
+ "      Var-Image-Up1 = xbtn.bmp," +NL
+ "      Var-Image-Insensitive1 = xbtn.bmp," +NL
+ "      Var-ToolTip1 =':U + 'XYZ':T40)." +NL
+ "" +NL
+ "  run set-size in h_do_tbr00 (?,?)." +NL
+ "  */";
  protected final String TEXT_34 = NL
+ "  /* add Fields to a Viewer " +NL
+ "  {adm/template/incl/dt_ind01.if" +NL
+ "    &Field1     = \"<<<Columname>>>\"" +NL
+ "    &Pred1      = \"<<<Predecessor_to_the_positioning>>>\"" +NL
+ "    &TabPred1   = \"<<<<Predecessor_to_the_taborder>>>\"" +NL
+ "    ..." +NL
+ "  }" +NL
+ "  */" +NL
+ "" +NL
+ "  /* Scale up Frame" +NL
+ "  {adm/template/incl/dt_ind05.if" +NL
+ "    &Function   = \"Resize-Frame\"" +NL
+ "    &Frame-Name = \"{&FRAME-NAME}\"" +NL
+ "    &ColDelta   = \"0\"" +NL
+ "    &RowDelta   = \"1.25\"" +NL
+ "  }" +NL
+ "  */";
  protected final String TEXT_35 = NL
+ "" +NL
+ "&ENDIF /* ";
  /**
   * Closes both the comment after &ENDIF and the END OF comment of special exits.
   */
  protected final String TEXT_36 = " */";
  protected final String TEXT_37 = " " +NL
+ "  /*" +NL
+ "     " +NL
+ "    /* - Individuel fields ------------------------------------------------- */" +NL
+ "" +NL
+ "  when '<<<>>>':U then" +NL
+ "      {&PA-AUSGABEVAR} = string({&BUFFER}.<<<>>>," +NL
+ "                                {&PA-AUSGABEFORMAT})." +NL
+ "  */" +NL
+ "    ";
  /**
   * TEXT_38 to TEXT_43 are the pieces of the commented placeholder block written for special user
   * exits.
   */
  protected final String TEXT_38 = NL
+ "    " +NL
+ "/* DEFINE ";
  protected final String TEXT_39 = " HERE" +NL;
  protected final String TEXT_40 = NL
+ "&GLOBAL-DEFINE {&PA-XINCLBASISNAME}_";
  protected final String TEXT_41 = "    <<<insert_here>>>";
  protected final String TEXT_42 = NL
+ "&GLOBAL-DEFINE {&PA-XBASISNAME}_";
  protected final String TEXT_43 = NL
+ "" +NL
+ "END OF ";
  protected final String TEXT_44 = NL
+ "" +NL
+ "/* _UIB-CODE-BLOCK-END */" +NL
+ "&ANALYZE-RESUME";

@Override
public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {

	// Holds the whole output; appends run strictly in document order, so moving an append moves
	// that text in the generated file.
	final StringBuffer stringBuffer = new StringBuffer();


/* Include data import */

String author       = (String) wizardSettings.get("Author");
String description  = (String) wizardSettings.get("Description");
String fileName     = (String) wizardSettings.get("FileName");      // File name    e.g. : test.w
String product      = (String) wizardSettings.get("Product");
String productDesc  = (String) wizardSettings.get("ProductDescription");
String module       = (String) wizardSettings.get("Module");
String moduleDesc   = (String) wizardSettings.get("ModuleDescription");
PaVersion version   = (PaVersion) wizardSettings.get("Version");
// Every dot becomes an underscore, e.g. test.i gives test_i, so the last character matches
// fileName's unless that is a dot; the branches below test it. A null fileName throws here.
String xbasename    = fileName.replace(".", "_"); // changes '.' to '_'

// One timestamp for the Created line, formatted day.month.year.
final Date date = new Date();
SimpleDateFormat year = new SimpleDateFormat("yyyy");
SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

/* Include code generation */

if (!fileName.endsWith(".cls")){
    stringBuffer.append(TEXT_1);
    if (fileName.endsWith(".p") || fileName.endsWith(".w")){
        stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
}
stringBuffer.append(TEXT_4);
stringBuffer.append(TEXT_5);
// Each header line comes from CodeFormatter, with TEXT_5 putting it on a new line.
stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
stringBuffer.append(TEXT_5);
stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
stringBuffer.append(TEXT_5);
stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
stringBuffer.append(TEXT_6);
stringBuffer.append(TEXT_5);
// version is inserted through its string form.
stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
stringBuffer.append(TEXT_7);
stringBuffer.append(TEXT_5);
stringBuffer.append(CodeFormatter.MultiLineComment(description));
stringBuffer.append(TEXT_8);
  String CustomLevel = (String) wizardSettings.get("CustomLevel");
  // Symbol tested by the generated guards; a null CustomLevel gives the text nullX.
  String IncludeType = CustomLevel + "X";
  String StringConnector = " &";

  String Sort = (String) wizardSettings.get("sort");
  String ProcedureName = (String) wizardSettings.get("ParentObject");
  String RelativePath = (String) wizardSettings.get("RelativePath");
  String ShortCut = (String) wizardSettings.get("ShortCut");

  // With matches() the whole ParentObject name must fit: any two characters, then the letter, then
  // anything, then .w. E.g. abwmain.w sets bViewer and abpmain.w sets bPflege, so the third
  // character picks the category.
  String pflegeStr  = "..p.*\\.w";
  String viewerStr  = "..w.*\\.w";
  String infoStr = "..i.*\\.w";
  String uString = "..u.*\\.w";

  Pattern pViewer = Pattern.compile(viewerStr);
  Pattern pPflege   = Pattern.compile(pflegeStr);
  Pattern pInfoStr = Pattern.compile(infoStr);
  Pattern uStrPat = Pattern.compile(uString);

  // ProcedureName must not be null, or matcher throws.
  Matcher mViewer   = pViewer.matcher(ProcedureName);
  boolean bViewer   = mViewer.matches();

  Matcher mpPflege = pPflege.matcher(ProcedureName);
  boolean bPflege = mpPflege.matches();

  Matcher mInfo = pInfoStr.matcher(ProcedureName);
  boolean bInfo = mInfo.matches();

  Matcher uProg = uStrPat.matcher(ProcedureName);
  boolean bProg = uProg.matches();

  // Unchecked cast; the second loop below always runs, so the list must not be null.
  List<TtUserExitsRow> elementList = (List<TtUserExitsRow>) wizardSettings.get("UserExits");



// Writes the basis name, the include-type guard and the PA-XINFO entry fileName/ShortCut.
stringBuffer.append(TEXT_9);
stringBuffer.append(xbasename);
stringBuffer.append(TEXT_10);
stringBuffer.append(IncludeType);
stringBuffer.append(TEXT_11);
stringBuffer.append(fileName);
stringBuffer.append(TEXT_12);
stringBuffer.append(ShortCut);
stringBuffer.append(TEXT_13);

  // Parents ending in .fld get no DEFINE-EXITS list; the metadata and main block are still
  // written.
  if(!ProcedureName.endsWith(".fld"))
  {

    stringBuffer.append(TEXT_14);
    stringBuffer.append(CustomLevel);
    stringBuffer.append(TEXT_15);
    for(TtUserExitsRow row : elementList)
    {
        if (!row.isIsSpecialUserExit())  //nicht für Spezialuserexits
        {
            // Pads each define to a common column: a name of 20 characters gives 34 blanks, and
            // any name of 54 or more still gets 1.
            int iSpace = row.getUserExitName().length();
            iSpace = 54 - iSpace;
            if (iSpace <= 0){iSpace =1;}
            String sBlanks = CodeFormatter.pad("",iSpace,' ');
            // The last character of xbasename picks the symbol: i or t uses PA-XINCLBASISNAME, l
            // uses PA-XLIBBASISNAME, and anything else uses PA-XBASISNAME. E.g. foo.i gives foo_i
            // and the first branch.
            if (xbasename.endsWith("i") || xbasename.endsWith("t"))
            {
            stringBuffer.append(TEXT_16);
            // Replacing XXX with three blanks keeps the length, so the padding computed above
            // still lines up.
            stringBuffer.append(row.getUserExitName().toUpperCase().replace("XXX","   "));
            stringBuffer.append(sBlanks);
            stringBuffer.append(TEXT_17);
            stringBuffer.append(RelativePath);
            stringBuffer.append(TEXT_12);
            stringBuffer.append(fileName);
            // Produces e.g. ~{path/foo.i &Name} with the exit name in its original case, while the
            // define name before it is upper-cased.
            stringBuffer.append(StringConnector);
            stringBuffer.append(row.getUserExitName());
            stringBuffer.append(TEXT_18);
            }
            else
            {
                if (xbasename.endsWith("l"))
                {
                   stringBuffer.append(TEXT_19);
                   stringBuffer.append(row.getUserExitName().toUpperCase().replace("XXX","   "));
                   stringBuffer.append(sBlanks);
                   stringBuffer.append(TEXT_17);
                   stringBuffer.append(RelativePath);
                   stringBuffer.append(TEXT_12);
                   stringBuffer.append(fileName);
                   stringBuffer.append(StringConnector);
                   stringBuffer.append(row.getUserExitName());
                   stringBuffer.append(TEXT_20);
                }
                else
                {
                   stringBuffer.append(TEXT_21);
                   stringBuffer.append(row.getUserExitName().toUpperCase().replace("XXX","   "));
                   stringBuffer.append(sBlanks);
                   stringBuffer.append(TEXT_17);
                   stringBuffer.append(RelativePath);
                   stringBuffer.append(TEXT_12);
                   stringBuffer.append(fileName);
                   stringBuffer.append(StringConnector);
                   stringBuffer.append(row.getUserExitName());
                   stringBuffer.append(TEXT_20);
                }
            }
        }
    }
    // Closes the &IF guard from TEXT_15, even when no row was written.
    stringBuffer.append(TEXT_22);
  }
// Metadata tags, each value on its own line; a null value is appended as the text null.
stringBuffer.append(TEXT_23);
stringBuffer.append(TEXT_5);
stringBuffer.append(Sort);
stringBuffer.append(TEXT_24);
stringBuffer.append(TEXT_5);
stringBuffer.append(IncludeType);
stringBuffer.append(TEXT_25);
stringBuffer.append(TEXT_5);
stringBuffer.append(fileName);
stringBuffer.append(TEXT_26);
stringBuffer.append(TEXT_5);
stringBuffer.append(ProcedureName);
stringBuffer.append(TEXT_27);
// Each row falls into exactly one of three cases: an ordinary exit, an ordinary exit whose
// upper-cased name contains FLD, or a special exit.
for(TtUserExitsRow row : elementList)
  {
    if (!row.isIsSpecialUserExit() && ! (row.getUserExitName().toUpperCase().contains("FLD")) )     //nicht für Spezialuserexits
	{
// Ordinary exits get a section guarded by &IF DEFINED on the upper-cased name, closed by &ENDIF
// with the raw name in a comment.
stringBuffer.append(TEXT_28);
stringBuffer.append(row.getUserExitName().toUpperCase());
stringBuffer.append(TEXT_29);

// Only SNDKEYEND is matched on the upper-cased name; SENDRECORDSEND and STATE-CHANGED below are
// tested on the raw name, so only that exact casing adds their samples.
if (row.getUserExitName().toUpperCase().contains("SNDKEYEND"))
{
  stringBuffer.append(TEXT_30);
}


if (row.getUserExitName().contains("SENDRECORDSEND"))
{
  stringBuffer.append(TEXT_31);
}

if (row.getUserExitName().contains("STATE-CHANGED"))
{
  stringBuffer.append(TEXT_32);
}

// The folder and toolbar sample is added only when the parent's third character is p, i or u.
if (row.getUserExitName().toUpperCase().contains("INITIALIZE_VORLAUF") && ((bPflege) || (bInfo) || (bProg)))
{
  stringBuffer.append(TEXT_33);
}

// The viewer-field sample is added only when the parent's third character is w.
if (row.getUserExitName().toUpperCase().contains("DM_SMA00_MAIN") && bViewer)
{
  stringBuffer.append(TEXT_34);
}
stringBuffer.append(TEXT_35);
stringBuffer.append(row.getUserExitName());
stringBuffer.append(TEXT_36);
	}
	// FLD exits get only a commented sample, with no guard and no &ENDIF.
	if (!row.isIsSpecialUserExit() && (row.getUserExitName().toUpperCase().contains("FLD")))     //nur für Viewer-Fields
	{
stringBuffer.append(TEXT_37);
	}
	// Special exits get a commented DEFINE block holding a global define with an insert
	// placeholder, closed by END OF and the name.
	if (row.isIsSpecialUserExit())  //nur für Spezialuserexits
	{
stringBuffer.append(TEXT_38);
stringBuffer.append(row.getUserExitName().toUpperCase());
stringBuffer.append(TEXT_39);
// Here the test is a last character of c, unlike the i or t test in the DEFINE-EXITS list; c uses
// PA-XINCLBASISNAME, and anything else uses PA-XBASISNAME.
if (xbasename.endsWith("c"))
{
    stringBuffer.append(TEXT_40);
    stringBuffer.append(row.getUserExitName());
    stringBuffer.append(TEXT_41);
}
else
{
    stringBuffer.append(TEXT_42);
    stringBuffer.append(row.getUserExitName());
    stringBuffer.append(TEXT_41);
}

stringBuffer.append(TEXT_43);
stringBuffer.append(row.getUserExitName());
stringBuffer.append(TEXT_36);
	}
 }
// Closes the main block, then ends the output with one line break.
stringBuffer.append(TEXT_44);
stringBuffer.append(TEXT_5);
	return stringBuffer.toString();
}
}

/*
 * Builds the text of a generated include file, one with user exits, from a map of wizard settings,
 * and returns it as a single string. The class holds a fixed set of TEXT_n fragments joined with
 * the chosen line separator. generate reads the settings, adds the fragments in a fixed order, and
 * inserts the file name, product, module, version, date, author, description and one block per
 * user-exit row between them. create is the only way to choose a line separator other than the
 * system default; construction with new always uses the system line separator.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jaxb.TtUserExits;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no mutable state apart from the static nl handoff, so one instance can call generate any
 * number of times, and each call builds a new buffer.
 */
public class pAUserExitIncludeFile implements IpaTemplateGenerator
{  
  /**
   * Used only while create runs: it carries the requested separator into the NL field initializer,
   * and create then resets it to null so later constructions fall back to the system separator.
   */
  protected static String nl;
  /**
   * Marked synchronized because nl is static: two callers passing different separators at the same
   * time could otherwise build instances with each other's separator.
   */
  public static synchronized pAUserExitIncludeFile create(String lineSeparator)
  {
    nl = lineSeparator;
    pAUserExitIncludeFile result = new pAUserExitIncludeFile();
    nl = null;
    return result;
  }

  /**
   * Instance field initializers run in declaration order, so NL is fixed before any TEXT_n that
   * concatenates it. Moving NL below those fields would leave them holding "null" wherever a line
   * break was meant.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + "        ";
  protected final String TEXT_8 = NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&SCOPED-DEFINE pa-XIncBasisName     ";
  protected final String TEXT_9 = NL + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "&IF DEFINED(";
  /**
   * Ends with an open quoted literal that generate completes with fileName, "/", ShortCut and
   * TEXT_12, which closes the quote. The result is a PA-XINFO value such as 'foo.i/SC':U.
   */
  protected final String TEXT_10 = ") = 2 or defined (PA-XBASISNAME) = 0 &THEN" + NL + "  &IF DEFINED(PA-XINFO) > 0 &THEN" + NL + "    &SCOPED-DEFINE TEMP {&PA-XINFO} + '/':U" + NL + "    &UNDEFINE      PA-XINFO" + NL + "  &ELSE" + NL + "    &SCOPED-DEFINE TEMP '':U" + NL + "  &ENDIF" + NL + "  &GLOBAL-DEFINE   PA-XINFO {&TEMP} + '";
  protected final String TEXT_11 = "/";
  protected final String TEXT_12 = "':U" + NL + "&ENDIF" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Include Template" + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: INCLUDE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Include ASSIGN" + NL + "         HEIGHT             = 6.52" + NL + "         WIDTH              = 51.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"UpdateAlp\" Include _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_ind02.p */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Exits\" Include _INLINE" + NL + "/* Actions: ? adm/support/proc/ds_ind01.p ? ? ? */" + NL + NL + "/* STRUCTURED-DATA";
  protected final String TEXT_13 = NL + NL + "<DEFINE-EXITS>" + NL + "********/" + NL + NL + " &IF DEFINED(";
  protected final String TEXT_14 = "X) = 2 or defined (PA-XBASISNAME) = 0 &THEN";
  protected final String TEXT_15 = "         " + NL + "  &GLOB {&PA-XINCLBASISNAME}_";
  /**
   * The leading tilde stays in the output text as typed, so the generated line holds ~{path/file
   * &Exit}, not a live include reference.
   */
  protected final String TEXT_16 = "~{";
  protected final String TEXT_17 = "}   ";
  protected final String TEXT_18 = NL + "  &GLOB {&PA-XLIBBASISNAME}_";
  protected final String TEXT_19 = "}";
  protected final String TEXT_20 = NL + "  &GLOB {&PA-XBASISNAME}_";
  protected final String TEXT_21 = NL + "    " + NL + " &ENDIF" + NL + "/********" + NL + "</DEFINE-EXITS>";
  protected final String TEXT_22 = NL + NL + "<SORT>";
  protected final String TEXT_23 = NL + "</SORT>" + NL + NL + "<INCLUDE-TYPE>";
  protected final String TEXT_24 = NL + "</INCLUDE-TYPE>" + NL + NL + "<INCLUDE-NAME>";
  protected final String TEXT_25 = NL + "</INCLUDE-NAME>" + NL + NL + "<PROCEDURE-NAME>";
  protected final String TEXT_26 = NL + "</PROCEDURE-NAME>" + NL + " */" + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" + NL;
  protected final String TEXT_27 = "   " + NL + "      " + NL + "&IF DEFINED(";
  protected final String TEXT_28 = ") = 2 or defined (PA-XBASISNAME) = 0 &THEN" + NL;
  protected final String TEXT_29 = NL + "/* additional send keys" + NL + "{adm/template/incl/sndkycas.i \"<<<Key>>>\" \"<<<Tablename>>>\" \"<<<Columname>>>\" \"<<<Key-Include>>>\"}" + NL + "*/";
  protected final String TEXT_30 = NL + "/* additional send records" + NL + "{adm/template/incl/snd-list.i \"<<<Table>>>\"}" + NL + "*/";
  protected final String TEXT_31 = NL + "/*" + NL + "  when '<<<State>>>':U then do:" + NL + NL + "    ..." + NL + NL + "  end." + NL + "  */";
  protected final String TEXT_32 = NL + "  /* new Folder" + NL + "  {adm/template/incl/dt_ind05.if" + NL + "    &Function      = \"Add-Folder-Page\"" + NL + "    &Program       = \"<<<external_Viewer>>>\"" + NL + "    &Label         = \"<<<Folder_&_View_Label>>>\"" + NL + "    &Link1         = \"'record':U\"" + NL + "    &Source1       = \"<<<record-source>>>\"" + NL + "    &Link2         = \"'group-assign':U\"" + NL + "    &Source2       = \"<<<record-source>>>\"" + NL + "    &ViewerRow     = \"9.33\"" + NL + "    &ViewerCol     = \"3.0\"" + NL + "  }" + NL + "  */" + NL + NL + "  /* add new button to the toolbar" + NL + NL + "  run set-attribute-list in h_do_tbr00" + NL + "    ('TableIO-Buttons = 0111110111111," + NL + "      Var-Image-Up1 = xbtn.bmp," + NL + "      Var-Image-Insensitive1 = xbtn.bmp," + NL + "      Var-ToolTip1 =':U + 'XYZ':T40)." + NL + NL + "  run set-size in h_do_tbr00 (?,?)." + NL + "  */";
  protected final String TEXT_33 = NL + "  /* add Fields to a Viewer " + NL + "  {adm/template/incl/dt_ind01.if" + NL + "    &Field1     = \"<<<Columname>>>\"" + NL + "    &Pred1      = \"<<<Predecessor_to_the_positioning>>>\"" + NL + "    &TabPred1   = \"<<<<Predecessor_to_the_taborder>>>\"" + NL + "    ..." + NL + "  }" + NL + "  */" + NL + NL + "  /* Scale up Frame" + NL + "  {adm/template/incl/dt_ind05.if" + NL + "    &Function   = \"Resize-Frame\"" + NL + "    &Frame-Name = \"{&FRAME-NAME}\"" + NL + "    &ColDelta   = \"0\"" + NL + "    &RowDelta   = \"1.25\"" + NL + "  }" + NL + "  */";
  protected final String TEXT_34 = NL + NL + "&ENDIF /* ";
  protected final String TEXT_35 = " */";
  protected final String TEXT_36 = " " + NL + "  /*" + NL + "     " + NL + "    /* - Individuel fields ------------------------------------------------- */" + NL + NL + "  when '<<<>>>':U then" + NL + "      {&PA-AUSGABEVAR} = string({&BUFFER}.<<<>>>," + NL + "                                {&PA-AUSGABEFORMAT})." + NL + "  */" + NL + "    ";
  protected final String TEXT_37 = NL + "    " + NL + "/* DEFINE ";
  protected final String TEXT_38 = " HERE" + NL;
  protected final String TEXT_39 = NL + "&GLOBAL-DEFINE {&PA-XINCLBASISNAME}_";
  protected final String TEXT_40 = "    <<<insert_here>>>";
  protected final String TEXT_41 = NL + "&GLOBAL-DEFINE {&PA-XBASISNAME}_";
  protected final String TEXT_42 = NL + NL + "END OF ";
  protected final String TEXT_43 = NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

    /**
     * Expects "FileName", "ParentObject" and "UserExits" to be present. A missing FileName throws
     * a NullPointerException at the replace call, and a missing ParentObject throws one when the
     * matchers are built. A missing UserExits list throws one in the exit loops. The other string
     * settings are appended as the text "null" when absent.
     */
    @Override
    public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
    {
        
        final StringBuffer stringBuffer = new StringBuffer();
        String author = (String)wizardSettings.get("Author");
        String description = (String)wizardSettings.get("Description");
        String fileName = (String)wizardSettings.get("FileName");
        String product = (String)wizardSettings.get("Product");
        String productDesc = (String)wizardSettings.get("ProductDescription");
        String module = (String)wizardSettings.get("Module");
        String moduleDesc = (String)wizardSettings.get("ModuleDescription");
        PaVersion version = (PaVersion)wizardSettings.get("Version");
        // Only dots are replaced, so "ab.c.i" becomes "ab_c_i". The last character of the
        // extension survives as the last character of xbasename, and the suffix checks further
        // down rely on that.
        String xbasename = fileName.replace(".","_");
        Date date = new Date();
        SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
        SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

        
        
        // **********************************************************
        // JET Pattern
        // **********************************************************
        stringBuffer.append(TEXT_1);
        // The declarations block with routine-level error handling is written only for file names
        // ending in .p, .w or .cls. For other names the header runs straight from TEXT_1 into
        // TEXT_3.
        if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
        {
          stringBuffer.append(TEXT_2);
        }
        stringBuffer.append(TEXT_3);
        stringBuffer.append(TEXT_4);
        // Each header line is TEXT_4 (a bare line break) followed by a formatted single-line
        // comment. The line break has to come first because the preceding fragment ends without
        // one.
        stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
        stringBuffer.append(TEXT_4);
        stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
        stringBuffer.append(TEXT_4);
        stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
        stringBuffer.append(TEXT_5);
        stringBuffer.append(TEXT_4);
        // The version object is concatenated through its string form, and the date uses the
        // dd.MM.yyyy pattern from today.
        stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date)  + "/" + author));
        stringBuffer.append(TEXT_6);
        stringBuffer.append(TEXT_4);
        // The free-text description goes through the multi-line formatter, unlike the header
        // fields above it, and is placed between the DESCRIPTION banner and the PARAMETERS banner.
        stringBuffer.append(CodeFormatter.MultiLineComment(description));
        stringBuffer.append(TEXT_7);
        String CustomLevel = (String)wizardSettings.get("CustomLevel");
        // The suffix is added by plain concatenation, so a missing CustomLevel gives "nullX".
        String IncludeType = CustomLevel + "X";
        String StringConnector = " &";
        String Sort = (String)wizardSettings.get("sort");
        String ProcedureName = (String)wizardSettings.get("ParentObject");
        String RelativePath = (String)wizardSettings.get("RelativePath");
        String ShortCut = (String)wizardSettings.get("ShortCut");
        
        // Each pattern is matched against the whole ParentObject name with matches(). Any two
        // characters come first, then a fixed lower-case letter, then anything, ending in ".w".
        // For example, "abp123.w" matches pflegeStr and "abw9.w" matches viewerStr. "ABP123.W"
        // matches neither, because the match is case-sensitive.
        String pflegeStr = "..p.*\\.w";
        String viewerStr = "..w.*\\.w";
        String infoStr = "..i.*\\.w";
        String uString = "..u.*\\.w";
        Pattern pViewer = Pattern.compile(viewerStr);
        Pattern pPflege = Pattern.compile(pflegeStr);
        Pattern pInfoStr = Pattern.compile(infoStr);
        Pattern uStrPat = Pattern.compile(uString);
       
        Matcher mViewer = pViewer.matcher(ProcedureName);
        boolean bViewer = mViewer.matches();
        Matcher mpPflege = pPflege.matcher(ProcedureName);
        boolean bPflege = mpPflege.matches();
        Matcher mInfo = pInfoStr.matcher(ProcedureName);
        boolean bInfo = mInfo.matches();
        Matcher uProg = uStrPat.matcher(ProcedureName);
        boolean bProg = uProg.matches();
        // An unchecked cast: a list holding other element types fails only when a row is read
        // inside the loops.
        List<TtUserExits.TtUserExitsRow> elementList = (List<TtUserExits.TtUserExitsRow>)wizardSettings.get("UserExits");
        
        stringBuffer.append(TEXT_8);
        stringBuffer.append(xbasename);
        stringBuffer.append(TEXT_9);
        // Gives an &IF DEFINED(<CustomLevel>X) test, so the info block is compiled only when that
        // name is defined with value 2 or PA-XBASISNAME is not defined.
        stringBuffer.append(IncludeType);
        stringBuffer.append(TEXT_10);
        stringBuffer.append(fileName);
        stringBuffer.append("/");
        stringBuffer.append(ShortCut);
        stringBuffer.append(TEXT_12);
        // When ParentObject ends in ".fld", the whole STRUCTURED-DATA define-exits block is left
        // out. The SORT, INCLUDE-TYPE and later sections are still written.
        if (!ProcedureName.endsWith(".fld"))
        {
          stringBuffer.append(TEXT_13);
          stringBuffer.append(CustomLevel);
          // Closes the &IF DEFINED( opened at the end of TEXT_13. TEXT_21 later writes the
          // matching &ENDIF.
          stringBuffer.append("X) = 2 or defined (PA-XBASISNAME) = 0 &THEN");
         
          
          
          // Writes one &GLOB line per ordinary exit. Special exits are skipped here and get their
          // own block in the main-block loop.
          for(TtUserExits.TtUserExitsRow row : elementList)
          {
            if (!row.isIsSpecialUserExit())
            {
              
              int iSpace = row.getUserExitName().length();
              // Pads the upper-cased name to a column 54 characters from its start, so that the
              // include references line up. For example, a 20-character exit name gets 34 blanks.
              iSpace = 54 - iSpace;
              String sBlanks = CodeFormatter.pad("", iSpace, ' ');
              // The last character of the file's extension picks the macro prefix. "foo.i" or
              // "foo.t" uses PA-XINCLBASISNAME, "foo.l" uses PA-XLIBBASISNAME, and any other
              // ending uses PA-XBASISNAME. Only the first branch closes with TEXT_17, which adds
              // trailing blanks after the brace.
              if (xbasename.endsWith("i") || xbasename.endsWith("t"))
              {
                stringBuffer.append(TEXT_15);
                // Upper-casing happens before the replacement, so any case of "xxx" becomes three
                // blanks. For example, "myXxxExit" becomes "MY   EXIT". The length is unchanged,
                // so the padding computed from the original name still lines up.
                stringBuffer.append(row.getUserExitName().toUpperCase().replace("XXX", "   "));
                stringBuffer.append(sBlanks);
                stringBuffer.append(TEXT_16);
                stringBuffer.append(RelativePath);
                stringBuffer.append("/");
                stringBuffer.append(fileName);
                // Produces a reference such as ~{rel/foo.i &MyExit}: the relative path, the file
                // name, then a space and ampersand before the exit name as typed.
                stringBuffer.append(StringConnector);
                stringBuffer.append(row.getUserExitName());
                stringBuffer.append(TEXT_17);
              }
              else if (xbasename.endsWith("l"))
              {
                stringBuffer.append(TEXT_18);
                stringBuffer.append(row.getUserExitName().toUpperCase().replace("XXX", "   "));
                stringBuffer.append(sBlanks);
                stringBuffer.append(TEXT_16);
                stringBuffer.append(RelativePath);
                stringBuffer.append("/");
                stringBuffer.append(fileName);
                stringBuffer.append(StringConnector);
                stringBuffer.append(row.getUserExitName());
                stringBuffer.append(TEXT_19);
              }
              else
              {
                stringBuffer.append(TEXT_20);
                stringBuffer.append(row.getUserExitName().toUpperCase().replace("XXX", "   "));
                stringBuffer.append(sBlanks);
                stringBuffer.append(TEXT_16);
                stringBuffer.append(RelativePath);
                stringBuffer.append("/");
                stringBuffer.append(fileName);
                stringBuffer.append(StringConnector);
                stringBuffer.append(row.getUserExitName());
                stringBuffer.append(TEXT_19);
              }
            }
          
          }
          stringBuffer.append(TEXT_21);
        }
        // Each metadata tag is opened, followed by a line break, its value, and the next fragment,
        // which closes the tag. The null rules noted for generate apply to Sort, IncludeType and
        // ProcedureName.
        stringBuffer.append(TEXT_22);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(Sort);
        stringBuffer.append(TEXT_23);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(IncludeType);
        stringBuffer.append(TEXT_24);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_25);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(ProcedureName);
        stringBuffer.append(TEXT_26);
        
        // Every row produces exactly one block. The first two conditions split the ordinary exits
        // on whether the upper-cased name contains "FLD", and the third covers the special exits.
        for(TtUserExits.TtUserExitsRow row : elementList)
        {
          // Each ordinary exit that is not a field exit gets its own &IF DEFINED(<NAME>) ...
          // &ENDIF section. Optional sample code is placed between the two, chosen by substrings
          // of the name.
          if (!row.isIsSpecialUserExit() && !row.getUserExitName().toUpperCase().contains("FLD"))
          {
              stringBuffer.append(TEXT_27);
              stringBuffer.append(row.getUserExitName().toUpperCase());
              stringBuffer.append(TEXT_28);
              if (row.getUserExitName().toUpperCase().contains("SNDKEYEND"))
              {
                stringBuffer.append(TEXT_29);
              }
              // Unlike the checks above and below it, this check and the STATE-CHANGED check test
              // the name as given, so they match only when the name itself holds those upper-case
              // substrings.
              if (row.getUserExitName().contains("SENDRECORDSEND"))
              {
                stringBuffer.append(TEXT_30);
              }
              if (row.getUserExitName().contains("STATE-CHANGED"))
              {
                stringBuffer.append(TEXT_31);
              }
              // The folder and toolbar sample is added only when ParentObject also matched one of
              // the pflegeStr, infoStr or uString patterns. The viewer sample below requires a
              // viewerStr match instead.
              if (row.getUserExitName().toUpperCase().contains("INITIALIZE_VORLAUF") && (bPflege || bInfo || bProg))
              {
                stringBuffer.append(TEXT_32);
              }
              if (row.getUserExitName().toUpperCase().contains("DM_SMA00_MAIN") && bViewer)
              {
                stringBuffer.append(TEXT_33);
              }
              // The &ENDIF repeats the exit name in its original case inside a comment, while the
              // &IF above uses the upper-cased name.
              stringBuffer.append(TEXT_34);
              stringBuffer.append(row.getUserExitName());
              stringBuffer.append(TEXT_35);
            }
            // Field exits get only a commented-out sample of a when-branch, with no &IF wrapper
            // and no use of the exit name.
            if (!row.isIsSpecialUserExit() && row.getUserExitName().toUpperCase().contains("FLD"))
                {
                  stringBuffer.append(TEXT_36);
                }
            // Special exits become a bare GLOBAL-DEFINE with an insertion placeholder, framed by
            // DEFINE ... HERE and END OF ... comment lines.
            if (row.isIsSpecialUserExit())
            {
              stringBuffer.append(TEXT_37);
              stringBuffer.append(row.getUserExitName().toUpperCase());
              stringBuffer.append(TEXT_38);
              // Here only a trailing "c" selects PA-XINCLBASISNAME, unlike the i/t rule in the
              // define-exits loop; every other ending falls back to PA-XBASISNAME.
              if (xbasename.endsWith("c"))
              {
                stringBuffer.append(TEXT_39);
                stringBuffer.append(row.getUserExitName());
                stringBuffer.append(TEXT_40);
              }
              else
              {
                stringBuffer.append(TEXT_41);
                stringBuffer.append(row.getUserExitName());
                stringBuffer.append(TEXT_40);
              }
              stringBuffer.append(TEXT_42);
              stringBuffer.append(row.getUserExitName());
              stringBuffer.append(TEXT_35);
            }
        }
        // Closes the main-block code block opened at the end of TEXT_26 and ends the file with a
        // line break.
        stringBuffer.append(TEXT_43);
        stringBuffer.append(TEXT_4);

        return stringBuffer.toString();
    }
}

/*
 * Builds the source text of an OpenEdge ABL interface file from the wizard settings map and
 * returns it as one string. `generate` appends fixed template fragments (the TEXT_ constants) in
 * order, with computed values between them: a comment banner, preprocessor global defines, and the
 * interface header. The header's `inherits` clause is a chain of preprocessor conditionals over
 * the custom levels, walked in reverse declaration order. That chain ends at the session's custom
 * level, which is the fallback parent. Each fragment embeds the line separator fixed when the
 * instance was built.
 */
package com.sellarix.pds.templates.jet.version61;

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
 * Template generator whose instance fields hold the literal text pieces and whose `generate`
 * method stitches them together with the wizard's values.
 */
public class pAOOABLInterface implements IpaTemplateGenerator
{
  /**
   * Handoff slot read only by the `NL` field initializer during construction; it is null at all
   * other times.
   */
  protected static String nl;
  /**
   * Sets `nl` just long enough for the constructor's field initializers to copy it into `NL`, then
   * clears it. The method is synchronized so two threads cannot swap separators between the
   * assignment and the construction.
   */
  public static synchronized pAOOABLInterface create(String lineSeparator)
  {
    nl = lineSeparator;
    pAOOABLInterface result = new pAOOABLInterface();
    nl = null;
    return result;
  }

  /**
   * Fixed once per instance: the separator passed to `create`, or the platform's line.separator
   * when built without it. Every TEXT_ field below is initialised after this one, so each sees the
   * chosen value.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/";
  protected final String TEXT_8 = NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Interface" + NL + "&GLOBAL-DEFINE pa-Template         paooablinterface.clsjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions (Preprocessor only)                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_int00.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Interface Definition                                                       */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Imports                                                                    */" + NL + NL + "using Progress.Lang.*." + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Interface Definition                                                       */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "interface ";
  protected final String TEXT_11 = NL + "  inherits  ";
  protected final String TEXT_12 = NL + "    ";
  protected final String TEXT_13 = NL + "    &ELSE";
  protected final String TEXT_14 = NL + "      ";
  protected final String TEXT_15 = NL + "    &ENDIF";
  protected final String TEXT_16 = NL + "    &IF DEFINED(";
  /**
   * Shared by the `&IF` and `&ELSEIF` branches: it closes the DEFINED test and opens the
   * preprocessor reference, whose name is completed by TEXT_18.
   */
  protected final String TEXT_17 = "_INHERITS) = 1 &THEN" + NL + "      {&";
  protected final String TEXT_18 = "_INHERITS}";
  protected final String TEXT_19 = NL + "    &ELSEIF DEFINED(";
  protected final String TEXT_20 = NL + "  :" + NL + "end interface. /* ";
  protected final String TEXT_21 = " */" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
    {
    // Output accumulates here in strict append order, so reordering any append call reorders the
    // generated file.
    final StringBuffer stringBuffer = new StringBuffer();
    String author = (String)wizardSettings.get("Author");
    String description = (String)wizardSettings.get("Description");
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    // Example: a FileName of "IFoo.cls" gives "IFoo_cls", which is used as the base of the
    // preprocessor names. A null FileName throws NullPointerException here.
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    SimpleDateFormat copyright = new SimpleDateFormat("yyyy");
    // Day-first date used in the Created line. `date` is captured once, so every stamp in one run
    // agrees.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

        stringBuffer.append(TEXT_1);

      // declarations block only for procedure, window and class files
      if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
        {
    	// Only .p, .w and .cls names get the declarations block. Any other extension skips
    	// straight to the definitions header.
    	stringBuffer.append(TEXT_2);
        }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // TEXT_4 (a bare line break) separates each banner line. Null product or module values are
    // concatenated as the text "null" rather than failing.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // `version` is formatted through its string conversion. The result is, for example, "Created:
    // <version> as of 05.03.2024/<author>".
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    
    // Takes the name up to the first dot, so "IFoo.cls" gives "IFoo". A name with no dot makes
    // indexOf return -1 and substring throw StringIndexOutOfBoundsException.
    String interfaceName = fileName.substring(0, fileName.indexOf(".")); 
    // Converts the relative path into dotted form. For example, "a/b" plus "IFoo" gives the
    // qualified name "a.b.IFoo".
    String packageName = ((String)wizardSettings.get("RelativePath")).replace("/", ".");
    String qualifiedInterfaceName = packageName + "." + interfaceName;
    // The session level decides where the inherits chain stops and which suffix the unconditional
    // parent gets.
    CustomLevel sessionCustomLevel = CustomLevel.getByValue((String)wizardSettings.get("CustomLevel"));
    
    stringBuffer.append(TEXT_8);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(qualifiedInterfaceName);
    stringBuffer.append(TEXT_11);
    
    // `values()` returns a fresh array each call, so reversing this array-backed list leaves the
    // enum itself untouched.
    List<CustomLevel> customLevels = Arrays.asList(CustomLevel.values());
    // We need to derive in reverse order
    Collections.reverse(customLevels);
    // Tracks whether the next emitted branch opens the chain (`&IF`) or continues it
    // (`&ELSEIF`/`&ELSE`).
    boolean firstCustomLevel = true;
    for(CustomLevel customLevel : customLevels){
        // The session level is the last one; it is inherited unconditionally
        if(customLevel == sessionCustomLevel){
        	// If the session level is reached first, no conditionals exist yet, so the parent is
        	// written bare with no `&ELSE`/`&ENDIF` around it.
        	if(firstCustomLevel){
        		stringBuffer.append(TEXT_12);
        		stringBuffer.append(qualifiedInterfaceName);
        		stringBuffer.append(customLevel.getClassSuffix());
        		firstCustomLevel = false;
        	} else {
        		// Otherwise the session parent becomes the `&ELSE` branch and `&ENDIF` closes the
        		// chain. With levels X, Y and then the session level S, the output is: `&IF` on X,
        		// `&ELSEIF` on Y, `&ELSE` with the qualified name plus S's suffix, then `&ENDIF`.
        		stringBuffer.append(TEXT_13);
        		stringBuffer.append(TEXT_14);
        		stringBuffer.append(qualifiedInterfaceName);
        		stringBuffer.append(customLevel.getClassSuffix());	
        		stringBuffer.append(TEXT_15);
        	}
        	// Levels that come after the session level in reversed order are never emitted.
        	break;
        }
        
        // PARTNER adds no suffix to the constant name. Other levels add "_" plus their class
        // suffix, for example "IFoo_cls_<suffix>_INHERITS".
        String customLevelCompConstSuffix = (customLevel == CustomLevel.PARTNER) ? "" : "_" + customLevel.getClassSuffix();

		// Each level before the session level becomes one conditional branch. The branch applies
		// that level's inherits constant only if it has been defined to 1.
		if(firstCustomLevel){
			stringBuffer.append(TEXT_16);
			stringBuffer.append(xbasename);
			stringBuffer.append(customLevelCompConstSuffix);
			stringBuffer.append(TEXT_17);
			stringBuffer.append(xbasename);
			stringBuffer.append(customLevelCompConstSuffix);
			stringBuffer.append(TEXT_18);
			firstCustomLevel = false;
		} else {
			// Later branches differ from the first only in the keyword, `&ELSEIF` instead of
			// `&IF`.
			stringBuffer.append(TEXT_19);
			stringBuffer.append(xbasename);
			stringBuffer.append(customLevelCompConstSuffix);
			stringBuffer.append(TEXT_17);
			stringBuffer.append(xbasename);
			stringBuffer.append(customLevelCompConstSuffix);
			stringBuffer.append(TEXT_18);	
		}        	
    }
    
    // Closes the header with the colon, then names the interface again inside the trailing `end
    // interface` comment.
    stringBuffer.append(TEXT_20);
    stringBuffer.append(qualifiedInterfaceName);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(TEXT_4);
    // The trailing TEXT_4 gives the file a final line break after the last `&ANALYZE-RESUME`.
    return stringBuffer.toString();
  }
}

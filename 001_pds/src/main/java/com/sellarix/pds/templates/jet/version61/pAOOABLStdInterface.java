/*
 * Builds the text of an OpenEdge ABL interface source file from a map of arguments. Each instance
 * first prepares fixed text fragments from its line separator. `generate` then joins those
 * fragments with map values in a set order: a UIB version block, a header comment, preprocessor
 * global defines and the interface declaration. The declaration's inherits clause is chosen by
 * comparing the file's custom level with the main class's custom level. Tokens such as @PAVERSION@
 * and @FILEHISTORY@ stay in the output as literal text, because nothing here replaces them.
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

public class pAOOABLStdInterface implements IpaTemplateGenerator  {
  
  /**
   * Read only by the field initializers while a constructor runs, and set only by create around
   * that construction.
   */
  protected static String lineSeparatorOverride;
  /**
   @return an instance of the jet2java template
   */
  public static synchronized pAOOABLStdInterface create(String lineSeparatorOverride)
  {
    // The override must be set before the constructor runs so the NL initializer sees it.
    // Resetting it to null afterwards makes later direct constructions fall back to the system
    // separator. The method is synchronized so two concurrent calls cannot swap each other's
    // override.
    pAOOABLStdInterface.lineSeparatorOverride = lineSeparatorOverride;
    pAOOABLStdInterface result = new pAOOABLStdInterface();
    pAOOABLStdInterface.lineSeparatorOverride = null;
    return result;
  }

  /**
                The line separator string to use depending on environment
             
   */
  public final String NL = lineSeparatorOverride == null ? System.getProperties().getProperty("line.separator") : lineSeparatorOverride;

  /**
   * Instance initializers run in declaration order, and NL is declared above. So this.NL already
   * holds the separator when every fragment below is built.
   */
  protected final String versionBlockStart = new StringBuilder()
    .append("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI")
    .append(this.NL)
    .append("&ANALYZE-RESUME")
    .append(this.NL)
    .toString();

  /**
   * Appended only for file names ending in .p, .w or .cls, directly after the version block.
   */
  protected final String customDeclarationsBlock = new StringBuilder()  
    .append(this.NL)
    .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ")
    .append(this.NL)
    .append("routine-level on error undo, throw.")
    .append(this.NL)
    .append(this.NL)
    .append("/* _UIB-CODE-BLOCK-END */ ")
    .append(this.NL)
    .append("&ANALYZE-RESUME")
    .append(this.NL)
    .append(this.NL)
    .toString();
  /**
   * Ends on an empty project-frame comment line without a trailing separator. generate then adds
   * lineBreak plus the Name, Product and Module comment lines after it.
   */
  protected final String updateInfoBlock = new StringBuilder()
    .append(this.NL)
    .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE")
    .append(this.NL)
    .append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/* _UIB-CODE-BLOCK-END */")
    .append(this.NL)
    .append("&ANALYZE-RESUME")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure")
    .append(this.NL)
    .append("/******************************************************************************/")
    .append(this.NL)
    .append("/* @COPYRIGHT@ */")
    .append(this.NL)
    .append("/* Project: sellaRix                                                          */")
    .append(this.NL)
    .append("/*                                                                            */")
    .toString();
    protected final String lineBreak = this.NL;
    /**
     * Closes the Name/Product/Module group with an empty framed line, just before the "Created"
     * line.
     */
    protected final String headerFooterLine = new StringBuilder()
    .append(this.NL)
    .append("/*                                                                            */")
    .toString();
    /**
     * Follows the "Created" line and opens the DESCRIPTION section. The formatted description is
     * appended right after it.
     */
    protected final String headerDescriptionBlock = new StringBuilder()
    .append(this.NL)
    .append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */")
    .append(this.NL)
    .append("/*                                                                            */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* DESCRIPTION                                                                */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/*                                                                            */")
    .toString();
  /**
   * Ends with the closing star rule and no separator. procedureInfoStart therefore starts with two
   * separators to leave a blank line.
   */
  protected final String headerHistoryBlock = new StringBuilder()
    .append(this.NL)
    .append("/*                                                                            */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* PARAMETERS                                                                 */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* Name                      Description                                      */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/*                                                                            */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* HISTORY                                                                    */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/*@FILEHISTORY@*/")
    .append(this.NL)
    .append("/******************************************************************************/")
    .toString();

  /**
   * Ends with the padded pa-Autor define, so generate appends the author name directly on the same
   * line.
   */
  protected final String procedureInfoStart = new StringBuilder()
    .append(this.NL)
    .append(this.NL)
    .append("/* Procedure Information -----------------------------------------------------*/")
    .append(this.NL)
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-Autor            ")
    .toString();
  /**
   * The last define, pa-XBasisName, is left open so generate appends the derived base name on the
   * same line.
   */
  protected final String globalDefines = new StringBuilder()
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-Version          @PAVERSION@")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-Datum            @PADATE@")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-GenVersion       OEA")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-ProgrammTyp      Interface")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-Template         paooablstdinterface.clsjet")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-TemplateVersion  1.00")
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-XBasisName       ")
    .toString();
  /**
   * Closes the definitions code block, opens the main block and ends on a separator. Because
   * interfaceKeyword also starts with a separator, a blank line precedes the declaration.
   */
  protected final String definitionsBlock = new StringBuilder()
    .append(this.NL)
    .append("&GLOBAL-DEFINE pa-NameSpace        1.00")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* Definitions (Preprocessor only)                                            */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/* Globals -------------------------------------------------------------------*/")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("{adm/template/incl/dt_int00.df}")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/* SCOPEDs -------------------------------------------------------------------*/")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/* _UIB-CODE-BLOCK-END */")
    .append(this.NL)
    .append("&ANALYZE-RESUME")

    .append(this.NL)
    .append(this.NL)
    .append(this.NL)
    .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure")
    .append(this.NL)
    .append(this.NL)
    .append(this.NL)
    .append("/* ***************************  Main Block  *************************** */")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* Interface Definition                                                       */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/* Imports                                                                    */")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("using Progress.Lang.*.")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .append("/* Interface Definition                                                       */")
    .append(this.NL)
    .append("/*----------------------------------------------------------------------------*/")
    .append(this.NL)
    .toString();
    
    /**
     * Every branch in generate starts the declaration with this fragment followed by the qualified
     * class name.
     */
    protected final String interfaceKeyword = new StringBuilder()
    .append(this.NL)
    .append("interface ")
    .toString();
    
    protected final String inheritsWithParent = new StringBuilder()
    .append(this.NL)
    .append("  inherits ")
    .toString();
    
    /**
     * Terminates the declaration header in the two simple branches, on the same line as the name
     * or parent.
     */
    protected final String colon=":";
    
    
    /**
     * Used by the custom-level branch. Each following inherits candidate starts on its own
     * indented line.
     */
    protected final String inheritsLine = new StringBuilder()
    .append(this.NL)
    .append("  inherits")
    .toString();
    
    protected final String indentLevel4 = new StringBuilder()
    .append(this.NL)
    .append("    ")
    .toString();
    
    protected final String elseDirective = new StringBuilder()
    .append(this.NL)
    .append("    &ELSE")
    .toString();
    
    protected final String indentLevel6 = new StringBuilder()
    .append(this.NL)
    .append("      ")
    .toString();
    
    protected final String endIfDirective = new StringBuilder()
    .append(this.NL)
    .append("    &ENDIF")
    .toString();
    
    protected final String ifDefinedDirective = new StringBuilder()
    .append(this.NL)
    .append("    &IF DEFINED(")
    .toString();
    
    protected final String clsSuffix = "_cls";
    
    /**
     * Joined between ifDefinedDirective/elseIfDefinedDirective and inheritsCloseBrace. For main
     * class name M and level suffix S it yields "&IF DEFINED(M_cls_S_INHERITS) = 1 &THEN" and then
     * "{&M_cls_S_INHERITS}" on the next line.
     */
    protected final String inheritsDefinedThen = new StringBuilder()
    .append("_INHERITS) = 1 &THEN")
    .append(this.NL)
    .append("      {&")
    .toString();
    
    protected final String inheritsCloseBrace = "_INHERITS}";
    
    protected final String elseIfDefinedDirective = new StringBuilder()
    .append(this.NL)
    .append("    &ELSEIF DEFINED(")
    .toString();
    
    protected final String interfaceColonEnd = new StringBuilder()
    .append(this.NL)
    .append("  :")
    .toString();
    
    protected final String interfaceEndStart = new StringBuilder()
    .append(this.NL)
    .append("  ")
    .append(this.NL)
    .append("end interface. /* ")
    .toString();
    
    /**
     * Closes the comment that holds the class name after "end interface." It then closes the main
     * code block.
     */
    protected final String interfaceEndTail = new StringBuilder()
    .append(" */")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("")
    .append(this.NL)
    .append("/* _UIB-CODE-BLOCK-END */")
    .append(this.NL)
    .append("&ANALYZE-RESUME")
    .toString();

  /**
                Method to render the JET template
             
  */
  @Override
  public String generate(Map<String, Object> arguments) throws TemplateGenerationException  {
   // All output is collected in this one buffer and returned as a single string.
   final StringBuffer stringBuffer = new StringBuffer();
   // Values are cast without checks. A missing key yields null, and string concatenation below
   // prints it as "null".
   String Name = (String) arguments.get("Author");
   String Description = (String) arguments.get("Description");
   String FileName = (String) arguments.get("FileName");
   String Product = (String)arguments.get("Product");
   String ProductDesc = (String)arguments.get("ProductDescription");
   String Module = (String)arguments.get("Module");
   String ModuleDesc = (String)arguments.get("ModuleDescription");
   PaVersion Version = (PaVersion)arguments.get("Version");
   // Example: a FileName of "IMyIntf.cls" gives "IMyIntf_cls" for the pa-XBasisName define.
   String XBasisName = FileName.replace(".", "_");
   
   Date today = new Date();
   SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
   // Gives the creation date as two-digit day, two-digit month and four-digit year separated by
   // dots.
   SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
   
    // Version Block
    stringBuffer.append(versionBlockStart);

    // The UIB custom declarations block with "routine-level on error undo, throw." is emitted only
    // for these three extensions.
    if (FileName.endsWith(".p") || FileName.endsWith(".w") || FileName.endsWith(".cls")) {
        stringBuffer.append(customDeclarationsBlock);
    }
    stringBuffer.append(updateInfoBlock);
    stringBuffer.append(lineBreak);
    stringBuffer.append(
        CodeFormatter.SingleLineComment("Name   : " + FileName));
    stringBuffer.append(lineBreak);
    stringBuffer.append(
        CodeFormatter.SingleLineComment("Product: " + Product + " - " + ProductDesc));
    stringBuffer.append(lineBreak);
    stringBuffer.append(
        CodeFormatter.SingleLineComment("Module : " + Module + " - " + ModuleDesc));
    stringBuffer.append(headerFooterLine);
    stringBuffer.append(lineBreak);
    // Version is joined through its string form, and the author name follows after a slash.
    stringBuffer.append(CodeFormatter.SingleLineComment(
        "Created: " + Version + " as of " + dateFormat.format(today) + "/" + Name));
    stringBuffer.append(headerDescriptionBlock);
    stringBuffer.append(lineBreak);
    // The description is placed through the multi-line comment formatter, not the single-line one.
    stringBuffer.append(CodeFormatter.MultiLineComment(Description));
    stringBuffer.append(headerHistoryBlock);
    
    // Takes everything before the first dot, so "IMyIntf.cls" gives "IMyIntf". A FileName without
    // a dot makes indexOf return -1, and substring then throws.
    String className  = FileName.substring(0,FileName.indexOf("."));
    CustomLevel currentCustomLevel =  CustomLevel.getByValue((String) arguments.get("CustomLevel"));
    String mainClassName = (String) arguments.get("MainClass");
    // The custom level of the main class is found from the first character of its name. MainClass
    // must therefore be present and non-empty.
    CustomLevel mainClassCustomLevel = CustomLevel.getByIdentChar(mainClassName.substring(0, 1));
    
    // Example: RelativePath "app/intf" with class IMyIntf gives "app.intf.IMyIntf".
    String qualifiedClassName = ((String) arguments.get("RelativePath"))
    		.replace("/", ".")+"." + className;
    
    String qualifiedMainClassName = (String) arguments.get("QualifiedMainClassName");
    String qualifiedParentClassName = (String) arguments.get("qualifiedParentClassName");
    
    
    stringBuffer.append(procedureInfoStart);
    stringBuffer.append(Name);
    stringBuffer.append(globalDefines);
    stringBuffer.append(XBasisName);
    stringBuffer.append(definitionsBlock);
    
    
    // When the file's level does not exceed the main class's level, no preprocessor selection is
    // needed, and the interface inherits at most the explicit parent.
    if(currentCustomLevel.isLowerOrEqualThan(mainClassCustomLevel)) {
    	// Null and empty parent names are both treated as "no parent".
    	if(qualifiedParentClassName != null && !qualifiedParentClassName.isEmpty()) {
    	    // append own class with parent class
    		stringBuffer.append(interfaceKeyword);
    		stringBuffer.append(qualifiedClassName);
    		stringBuffer.append(inheritsWithParent);
    		stringBuffer.append(qualifiedParentClassName);	
    		stringBuffer.append(colon);
    	} else {
    		// append own class without parent class
    		stringBuffer.append(interfaceKeyword);
    		stringBuffer.append(qualifiedClassName);
    		stringBuffer.append(colon);
    	}
    } else {
    	// The file's level is above the main class's level, so the inherited type is picked at ABL
    	// compile time through an &IF/&ELSEIF chain over the levels in between.
    	stringBuffer.append(interfaceKeyword);
    	stringBuffer.append(qualifiedClassName);
    	stringBuffer.append(inheritsLine);
    	
    	// values() returns a fresh array, so reversing the list view reorders only that copy. The
    	// loop then walks the levels in reverse declaration order.
    	List<CustomLevel> levels = Arrays.asList(CustomLevel.values());
    	Collections.reverse(levels);
    	
    	boolean isFirstCustomLevel = true;
    	for (CustomLevel customLevel : levels) {
			// Keeps only levels strictly below the current level and not below the main class
			// level. All other levels add nothing.
			if(customLevel.isHigherOrEqualThan(currentCustomLevel) 
					|| customLevel.isLowerThan(mainClassCustomLevel)) {
				continue;
			}
			
			// The main class level needs no DEFINED test, because its qualified name plus suffix
			// is emitted directly.
			if(customLevel == mainClassCustomLevel) {
				// Reached as the first kept level, it is the only candidate and is written
				// unconditionally.
				if(isFirstCustomLevel) {
					stringBuffer.append(indentLevel4);
			    	stringBuffer.append(qualifiedMainClassName);	
			    	stringBuffer.append(customLevel.getClassSuffix());	
			    	isFirstCustomLevel = false;
				} else {
					// After earlier &IF/&ELSEIF branches it becomes the &ELSE fallback, and the
					// &ENDIF that closes the chain is written here.
					stringBuffer.append(elseDirective);
					stringBuffer.append(indentLevel6);
			    	stringBuffer.append(qualifiedMainClassName);	
			    	stringBuffer.append(customLevel.getClassSuffix());
			    	stringBuffer.append(endIfDirective);
				}
			} else {
				// PARTNER uses the bare M_cls_INHERITS name. Any other level inserts "_" plus its
				// suffix, for example M_cls_S_INHERITS.
				String customLevelCompConstSuffix = customLevel == CustomLevel.PARTNER ? "" : "_" + customLevel.getClassSuffix();
				
				// The first conditional level opens the chain with &IF. Later ones continue it
				// with &ELSEIF.
				if(isFirstCustomLevel) {
					stringBuffer.append(ifDefinedDirective);
					stringBuffer.append(mainClassName);
					stringBuffer.append(clsSuffix);
					stringBuffer.append(customLevelCompConstSuffix);
					stringBuffer.append(inheritsDefinedThen);
					stringBuffer.append(mainClassName); 
					stringBuffer.append(clsSuffix);
					stringBuffer.append(customLevelCompConstSuffix);
					stringBuffer.append(inheritsCloseBrace);
					
					isFirstCustomLevel = false;
				} else {
					stringBuffer.append(elseIfDefinedDirective);
					stringBuffer.append(mainClassName);
					stringBuffer.append(clsSuffix);
					stringBuffer.append(customLevelCompConstSuffix);
					stringBuffer.append(inheritsDefinedThen);
					stringBuffer.append(mainClassName); 
					stringBuffer.append(clsSuffix);
					stringBuffer.append(customLevelCompConstSuffix);
					stringBuffer.append(inheritsCloseBrace);
				}
			}
		}
    	// Closes the inherits clause on its own line after the whole chain.
    	stringBuffer.append(interfaceColonEnd);
    }
    
    // interface end    
    stringBuffer.append(interfaceEndStart);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(interfaceEndTail);
    stringBuffer.append(lineBreak);
    
    final String ___ouputString = stringBuffer.toString();
    return ___ouputString;
  }

}

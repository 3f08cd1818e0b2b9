/*
 * Builds the text of a generated source section that lists user-exit `&GLOB` definitions.
 * `generate` reads the wizard settings map and derives one definition line for the current file
 * from its file name, parent object and custom level. It merges that line into the caller's
 * user-exit list. It then writes the template lines, the fixed main-block header, the sorted user
 * exits and the closing block marker. Instances come from `create`, which fixes the line separator
 * built into every text constant.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class pABalpxxcdf implements IpaTemplateGenerator
{
  /**
   * Passes `create`'s separator to the `NL` initializer during construction only. It is null at
   * all other times, so an instance made with `new` uses the system separator.
   */
  protected static String nl;

  /**
   * Synchronized because the separator travels through the shared static `nl`. Without the lock,
   * two concurrent calls could each build an instance holding the other caller's separator.
   */
  public static synchronized pABalpxxcdf create(String lineSeparator)
  {
    nl = lineSeparator;
    pABalpxxcdf result = new pABalpxxcdf();
    nl = null;
    return result;
  }

  /**
   * Read once per instance as the fields initialize, so every `TEXT_` constant declared below
   * carries this separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL + NL
    + "/* ***************************  Main Block  *************************** */" + NL
    + "" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* User-Exits                                                                 */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "" + NL
    + "{&{&PA-XINCLBASISNAME}_CX}" + NL
    + "{&{&PA-XINCLBASISNAME}_UX}" + NL
    + "{&{&PA-XINCLBASISNAME}_QX}" + NL
    + "{&{&PA-XINCLBASISNAME}_XX}" + NL
    + "{&{&PA-XINCLBASISNAME}_YX}" + NL
    + "" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* Include Code                                                               */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "" + NL;
  protected final String TEXT_4 = NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    final String customLevel        = (String) wizardSettings.get("CustomLevel");
    final String parentObject       = (String) wizardSettings.get("ParentObject");
    final String fileName           = (String) wizardSettings.get("FileName");
    final String mainClassName      = (String) wizardSettings.get("MainClass");
    // Dots become underscores, so parent object `ab.p` gives `ab_p`. A null `ParentObject` throws
    // here.
    String xbasename                = parentObject.replace(".", "_");
    String relativePath             = (String) wizardSettings.get("RelativePath");
    List<String> userExitList       = (List<String>) wizardSettings.get("userExitList");
    List<String> balpTemplateList   = (List<String>) wizardSettings.get("baltTemplateList");
    // Width of the padding after the name: 45 minus the base name length, plus 1 for the
    // underscore, plus the custom level length, plus 1. For `ab_p` with level C this is 45-4+1+1+1
    // = 44.
    int iSpace=45-xbasename.length()+"_".length()+customLevel.length()+0x01;
    String sBlanks=CodeFormatter.pad("",iSpace,' ');
    String newUserExit= "";
        
    /* Check for class, fld, ...*/
    if (fileName.endsWith(".cls"))
    {
        // For `.cls` files the name is the main class plus `_CLS`, and the path uses dots:
        // relative path `a/b` with `Order.cls` gives `a.b.Order`.
        xbasename=mainClassName.concat("_CLS");
        relativePath=relativePath.replace("/", ".");
        // The width is recomputed from the class name only, so `Order_CLS` (9 characters) gives
        // 33. A zero or negative width still leaves one space between the name and the value.
        iSpace=45-xbasename.length()-3;
        if (iSpace <= 0)
            sBlanks=" ";
        else
            sBlanks=CodeFormatter.pad("",iSpace,' ');
        
        // Level X writes `NAME_INHERITS`; any other level is inserted into the name, so level C
        // gives `NAME_C_INHERITS`.
        if(customLevel.equals("X"))
        {   // &GLOB CLSNAME_INHERITS     TYPE.CLASSNAME
            newUserExit = "&GLOB " 
                    +xbasename 
                    +"_INHERITS"
                    +sBlanks 
                    +relativePath 
                    +".". concat(fileName.replace(".cls", ""));
        }
        else
        { // &GLOB CLSNAME_C_INHERITS     TYPE.CLASSNAME
            newUserExit = "&GLOB " 
                    +xbasename
                    +"_"+customLevel
                    +"_INHERITS"
                    +sBlanks 
                    +relativePath 
                    +".". concat(fileName.replace(".cls", ""));
        }
    }
    else if (parentObject.contains(".fld"))
    {
        // `.fld` parents keep the width computed from the parent object. Level X adds no suffix;
        // any other level adds an underscore and the level.
        final String fldSuffix;
        if(customLevel.equals("X"))
        {
            fldSuffix="";
        }
        else
        {
            fldSuffix ="_".concat(customLevel);
        }
        
        newUserExit = "&GLOB " + xbasename+fldSuffix+sBlanks +  relativePath +"/" + fileName;
        
    }
    else
    {
      // For all other files the name ends with the level followed by X, so level C gives
      // `ab_p_CX`. The value is a `~{path/file &CX}` reference.
      newUserExit = "&GLOB " + xbasename + "_" + customLevel + "X" + sBlanks + "~{" + relativePath +  "/" + fileName + " &" + customLevel + "X}";
    }    
    
    Boolean isInList = Boolean.FALSE;
    for (String userExit : userExitList)
    {
      // Block comments whose body contains no asterisk are stripped before comparing, so an entry
      // that carries such a comment still matches. The comparison uses the untrimmed new line.
      String userExitWithoutComment = userExit.replaceAll("/\\*([^*]|[\\r\\n])*\\*/","");
      if(userExitWithoutComment.equals(newUserExit))
      {
        isInList = Boolean.TRUE;
      }    
    }
    
    if (!isInList)
      // User-exit not already existent -> add it to user-exit-list
      userExitList.add(newUserExit.trim());
  
    // Sort user-exit list ascending and remove double entries.
    HashSet<String> hashSet = new HashSet<String>(userExitList);
    // Works in place on the caller's list, which must therefore be mutable. Only exact duplicates
    // are removed, and the case-insensitive sort fixes the order that the `HashSet` scrambles.
    userExitList.clear();
    userExitList.addAll(hashSet);
	Collections.sort(userExitList, String.CASE_INSENSITIVE_ORDER);
	
    final ListIterator<String> contentIterator = balpTemplateList.listIterator();
    while(contentIterator.hasNext()) {
      stringBuffer.append(TEXT_1);
      stringBuffer.append(contentIterator.next());
      stringBuffer.append(TEXT_2);
    }
    
    stringBuffer.append(TEXT_3);
    
    // The user exits follow the `TEXT_3` header in sorted order, one per line.
    for (String userExit : userExitList)
    {
      stringBuffer.append(userExit);
      stringBuffer.append(TEXT_2);
    }
    
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}

/*
 * Builds an include file that gathers template fragments and a sorted set of `&GLOB` user-exit
 * definitions. `generate` derives one new definition line from the custom level, parent object,
 * file name and relative path, and merges it into the caller's `userExitList`. It then writes each
 * entry of `baltTemplateList`, the fixed user-exit block, each user exit and a closing block, with
 * a line separator after each. `userExitList` is changed in place, so the caller sees it
 * deduplicated and sorted afterwards. `create` passes a line separator into `NL` through the
 * static `nl` during construction.
 */
package com.sellarix.pds.templates.jet.version61;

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
  protected static String nl;
  public static synchronized pABalpxxcdf create(String lineSeparator)
  {
    nl = lineSeparator;
    pABalpxxcdf result = new pABalpxxcdf();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL
      + NL
      + "/* ***************************  Main Block  *************************** */"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* User-Exits                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "{&{&PA-XINCLBASISNAME}_CX}"
      + NL
      + "{&{&PA-XINCLBASISNAME}_UX}"
      + NL
      + "{&{&PA-XINCLBASISNAME}_QX}"
      + NL
      + "{&{&PA-XINCLBASISNAME}_XX}"
      + NL
      + "{&{&PA-XINCLBASISNAME}_YX}"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Include Code                                                               */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL + NL;
  protected final String TEXT_4 = NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
      + "&ANALYZE-RESUME";

  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    String customLevel = ((String)wizardSettings.get("CustomLevel"));    
    String parentObject = ((String)wizardSettings.get("ParentObject"));
    String fileName = ((String)wizardSettings.get("FileName"));
    String mainClassName = ((String)wizardSettings.get("MainClass"));

    // define additional locals
    String xbasename = parentObject.replace(".", "_");
    String relativePath = ((String)wizardSettings.get("RelativePath"));
    List<String> userExitList = ((List<String>)wizardSettings.get("userExitList"));
    List<String> balpTemplateList = ((List<String>)wizardSettings.get("baltTemplateList"));
    
    // Width of the blank run after the define name: with parent object abc.w (base abc_w, 5
    // characters) and level A it is 45 - 5 + 1 + 1 + 1 = 43.
    int iSpace = 45 - xbasename.length() +"_".length() + customLevel.length() + 1;    
    String sBlanks = CodeFormatter.pad("", iSpace, ' ');
    
    String newUserExit = "";
    
    //das hier funktioniert auch bei .cls, .fld und .p sowie sonstigen Files
    if (fileName.endsWith(".cls")) {
        // For classes the name is `MainClass` plus _CLS, so Order gives Order_CLS, and the gap
        // becomes 45 - 9 - 3 = 33; a name of 42 or more characters leaves a single space.
        xbasename = mainClassName.concat("_CLS");
        //slash
        relativePath = relativePath.replace("/", ".");
        iSpace = 45 - xbasename.length() -3;
        if (iSpace <= 0) {
            sBlanks = " ";
        }    
        else {
            sBlanks = CodeFormatter.pad("", iSpace, ' ');
        }
        
        // Level X leaves the level out: with relative path a/b and file Order.cls this gives
        // `&GLOB Order_CLS_INHERITS`, the blanks, then a.b.Order, while level C gives
        // Order_CLS_C_INHERITS.
        if (customLevel.equals("X")) {
            newUserExit = "&GLOB " + xbasename + "_INHERITS" + sBlanks + relativePath + "." + fileName.replace(".cls", "");
        }
        else {
            newUserExit = "&GLOB " + xbasename + "_" + customLevel + "_INHERITS" + sBlanks + relativePath + "." + fileName.replace(".cls", "");
        }        
        
    }
    else if (parentObject.contains(".fld")) {
        // A `.fld` parent keeps the base name from `parentObject` and points at
        // relativePath/fileName, adding _level unless the level is X.
        String fldSuffix="";
        if (customLevel.equals("X")) {
            fldSuffix = "";
        }
        else {
            fldSuffix = "_" + customLevel;
        }
        
        newUserExit = "&GLOB " + xbasename + fldSuffix + sBlanks + relativePath + "/" + fileName;        
    }
    else {
          // Any other file becomes an include reference: base abc_w, level A, path x/y and file
          // abc_a.i give `&GLOB abc_w_AX`, the blanks, then ~{x/y/abc_a.i &AX}.
          newUserExit = "&GLOB " + xbasename + "_" + customLevel + "X" + sBlanks + "~{" + relativePath + "/" + fileName + " &" + customLevel +"X}";
    }    
    
    //wenn newUserExit noch nicht in userExitList, dann wird es hinzugefuegt
    Boolean isInList = false;
    for ( String userExit : userExitList ) {
        // Comments that contain no asterisk are stripped before the exact comparison, so an
        // existing entry that differs only by such a comment counts as present; the loop checks
        // every entry.
        String userExitWithoutComment = userExit.replaceAll("/\\*([^*]|[\\r\\n])*\\*/", "");
        if (userExitWithoutComment.equals(newUserExit)) {
            isInList = true;
        }
    }
    if (!isInList) {
        // Stored trimmed, which drops leading and trailing blanks.
        userExitList.add(newUserExit.trim());
    }    
    
    // The round trip through a `HashSet` removes exact duplicates, and `clear`/`addAll` need a
    // modifiable list. After the case-insensitive sort, entries that differ only in case keep the
    // `HashSet`'s iteration order.
    HashSet<String> hashSet = new HashSet<>(userExitList);
    userExitList.clear();
    userExitList.addAll(hashSet);
    Collections.sort(userExitList, String.CASE_INSENSITIVE_ORDER);
    
    //balp files inserten
    ListIterator<String> contentIterator = balpTemplateList.listIterator();
    while (contentIterator.hasNext()) {
        // `TEXT_1` is empty, so each template entry is written unchanged, followed by a line
        // separator.
        stringBuffer.append(TEXT_1);
        stringBuffer.append(contentIterator.next());
        stringBuffer.append(TEXT_2);
    }
    
    stringBuffer.append(TEXT_3);
    
    // user-exits inserten
    for ( String userExit : userExitList ) {
        stringBuffer.append(userExit);
        stringBuffer.append(TEXT_2);
    }

    // Closes the main block, and the last `TEXT_2` ends the text with a line break.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}

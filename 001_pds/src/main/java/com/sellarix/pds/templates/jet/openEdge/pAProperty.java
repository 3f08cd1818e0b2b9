/*
 * Renders one ABL property definition from an OOABLProperty. The output is the annotations, then
 * the define line with access mode and optional static, then an as clause chosen by the property's
 * concrete kind. Get and set accessors follow, either inline or as bodies on their own lines.
 * Separator handling through create and the static nl works the same way as in the method
 * template.
 */
package com.sellarix.pds.templates.jet.openEdge;

import com.openedge.core.metadata.DataTypeProperty;
import com.openedge.core.metadata.Mode;
import com.openedge.core.metadata.OOABLProperty;
import com.openedge.core.metadata.ReferenceProperty;
import com.openedge.pdt.core.template.ITemplateArgs;
import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.TemplateGenerationException;
import com.openedge.pdt.text.template.OETemplateUtil;
import com.sellarix.pds.templates.helper.TemplatesUtils;

public class pAProperty implements ITemplateGenerator
{
  protected static String nl;

    public static synchronized pAProperty create(String lineSeparator)
    {
    nl = lineSeparator;
    pAProperty result = new pAProperty();
    nl = null;
    return result;
    }

    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "";
    protected final String TEXT_2 = NL + "  define ";
    protected final String TEXT_3 = " property ";
    protected final String TEXT_4 = " as ";
    protected final String TEXT_5 = "get():" + NL + NL + "  end get.";
    protected final String TEXT_6 = "get.";
    protected final String TEXT_7 = "set(input arg as ";
    protected final String TEXT_8 = "):" + NL + NL + "  end set.";
    protected final String TEXT_9 = "set.";
    protected final String TEXT_10 = NL;

  public String generate(ITemplateArgs argument) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    OOABLProperty data = (OOABLProperty)argument.getObj("propertyinfo");

    ReferenceProperty refProperty = null;
    DataTypeProperty dataTypeProperty = null; 
    // The two instanceof checks are independent. If the object is both kinds, the data-type branch
    // below wins; if it is neither, no as clause is written.
    if (data instanceof ReferenceProperty)
    {
        refProperty = (ReferenceProperty)data;
    }
    if (data instanceof DataTypeProperty)
    {
        dataTypeProperty = (DataTypeProperty)data;
    }
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(OETemplateUtil.generateAnnotations(data.getAnnotations(), NL));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(Mode.ACESSORS[data.getMode()]);
    stringBuffer.append((data.isStatic())? " static" : "");
    stringBuffer.append(TEXT_3);
    stringBuffer.append(data.getName());
    
    if (dataTypeProperty != null)
    {
        stringBuffer.append(TEXT_4);
        stringBuffer.append(dataTypeProperty.getType());
        stringBuffer.append(TemplatesUtils.generateExtent(dataTypeProperty.getExtent()));
        // The initial value is appended exactly as returned, with no quoting added here.
        stringBuffer.append((dataTypeProperty.isInitial())? (" initial " + dataTypeProperty.getInitialValue()): "");
        stringBuffer.append((dataTypeProperty.isNoUndo())? " no-undo" : "");
    }
    else
    {
        if (refProperty != null)
        {
            stringBuffer.append(TEXT_4);
            // A type name that is also a language keyword gets a class prefix so it is read as a
            // class reference.
            stringBuffer.append(OETemplateUtil.isProgressKeyWord(refProperty.getType())? "class " : "");
            stringBuffer.append(refProperty.getType());
            stringBuffer.append((refProperty.isNoUndo())? " no-undo" : "");  
        }
    }
        
    if (data.isGet()){
         // If either accessor has a body, each accessor starts on its own line indented two
         // spaces. Otherwise both follow the header after single spaces, as in property X as
         // integer get. set.
         stringBuffer.append((data.isGetBody() || data.isSetBody()) ? (NL + "  ") : " ");
         // An accessor's own access keyword is written only when its mode index is below the
         // property's; the same or a higher index adds no keyword.
         stringBuffer.append((data.getGetMode() < data.getMode())? Mode.ACESSORS[data.getGetMode()] + " " : "");
         if (data.isGetBody()){
              stringBuffer.append(TEXT_5);
         }else{
              stringBuffer.append(TEXT_6);
         }
    }
    
    if (data.isSet()){
         stringBuffer.append((data.isGetBody() || data.isSetBody()) ? (NL + "  ") : " ");
         stringBuffer.append((data.getSetMode() < data.getMode())? Mode.ACESSORS[data.getSetMode()] + " " : "");
         if (data.isSetBody()){
              stringBuffer.append(TEXT_7);
              // The set argument uses the property's type, so an integer property yields set(input
              // arg as integer): followed by a blank line and end set.
              stringBuffer.append(data.getType());
              stringBuffer.append(TEXT_8);
       }else{
              stringBuffer.append(TEXT_9);
         }
    }
    
    stringBuffer.append(TEXT_10);
    return stringBuffer.toString();
  }
}

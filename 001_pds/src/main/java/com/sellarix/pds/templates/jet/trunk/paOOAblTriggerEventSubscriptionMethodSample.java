/*
 * Produces an ABL trigger handler skeleton named On<trigger>Of<table>. It takes a buffer handle
 * and an old-buffer handle, followed by empty Description, Notes, Parameters, Examples, Variables,
 * Buffers and Processing sections. create fixes the line separator, construction bakes it into the
 * TEXT_ fields, and generate interleaves those fields with the table name and trigger function
 * from the wizard settings. The description and the two parameter lines come from
 * CodeFormatter.SingleLineComment, each placed after a TEXT_6 line break.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblTriggerEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * The separator is placed in the static nl only while the constructor runs and is cleared
   * afterwards. Because of that, synchronized is needed so parallel calls cannot swap separators.
   */
  public static synchronized paOOAblTriggerEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblTriggerEventSubscriptionMethodSample result = new paOOAblTriggerEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Read by the TEXT_ initializers that follow, so it must be declared before them. A null from
   * create means the system line.separator is used.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : (nl);
  protected final String TEXT_1 = "  method public void On";
  protected final String TEXT_2 = "Of";
  /**
   * TEXT_3, TEXT_4 and TEXT_5 frame the buffer name twice. With TableName Customer, the parameters
   * read "( phCustomer    as handle," and then "phCustomerOld as handle ):".
   */
  protected final String TEXT_3 = NL + "    ( ph";
  protected final String TEXT_4 = "    as handle,"
      + NL + "      ph";
  protected final String TEXT_5 = "Old as handle ):"
      + NL + "    /* Description -----------------------------------------------------------*/"
      + NL + "    /*                                                                        */";
  /**
   * A bare line break, reused three times in generate so that each CodeFormatter line starts on
   * its own line.
   */
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL + "    /*                                                                        */"
      + NL + "    /* Notes -----------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /* Parameters ------------------------------------------------------------*/"
      + NL + "    /*                                                                        */";
  protected final String TEXT_8 = NL + "    /*                                                                        */"
      + NL + "    /* Examples --------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    "
      + NL + "    /* Variables -------------------------------------------------------------*/"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + ""
      + NL + "    /* Buffers ---------------------------------------------------------------*/"
      + NL + ""
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    /* Processing                                                             */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    "
      + NL + "    "
      + NL + "    "
      + NL + "  end method. /* cancelRelatedStockReservations */";
  protected final String TEXT_9 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    // A missing key yields null and is handled below. A non-String value throws
    // ClassCastException, and a null map throws NullPointerException.
    String tableName = (String) wizardSettings.get("TableName");
    String bufferName = "";
    // Null and empty are treated alike. The table becomes Table and the buffer becomes
    // BufferHandle, giving phBufferHandle and phBufferHandleOld. Otherwise the buffer simply
    // reuses the table name.
    if ((tableName == null) || (tableName.isEmpty())){
      tableName = "Table";
      bufferName = "BufferHandle";
    }else{
      bufferName = tableName;
    }
    String triggerFunction = (String) wizardSettings.get("TriggerFunction");
    // With both settings missing, the signature becomes "method public void OnTriggerOfTable".
    if ((triggerFunction == null) || (triggerFunction.isEmpty())){
      triggerFunction = "Trigger";
    }
    // Example: TriggerFunction Write and TableName Customer produce "method public void
    // OnWriteOfCustomer" on the first line.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(triggerFunction);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(tableName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bufferName);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bufferName);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    // The trigger name is lowercased only in this text, not in the method name. Write and Customer
    // give "Handler method for write of Customer.".
    stringBuffer.append(CodeFormatter.SingleLineComment("Handler method for " + triggerFunction.toLowerCase() + " of " + tableName + ".", 5));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_6);
    // The padding keeps both descriptions in one column. "ph" plus the name plus seven spaces has
    // the same length as "ph" plus the name plus "Old" plus four spaces, since Old supplies the
    // three missing characters.
    stringBuffer.append(CodeFormatter.SingleLineComment("ph" + bufferName + "       buffer handle", 5));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(CodeFormatter.SingleLineComment("ph" + bufferName + "Old    buffer handle of old-buffer", 5));
    stringBuffer.append(TEXT_8);
    stringBuffer.append(TEXT_9);
    return stringBuffer.toString();
  }
}

/*
 * Builds an ABL method that subscribes to trigger procedure events. It can add a sample
 * subscription whose handler name combines the trigger function and the table name. generate reads
 * MethodSnippetTemplates, TableName and TriggerFunction, fills in defaults for the last two, and
 * splices them between TEXT_2, TEXT_3 and TEXT_4. The line separator comes through create, the
 * static nl and the NL field.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMITriggerProcedureLst implements IpaTemplateGenerator
{

  /**
   * Set only while create builds an instance, so NL picks it up; it is reset to null afterwards.
   */
  protected static String nl;

  public static synchronized paOOAblInterfaceImplDMITriggerProcedureLst create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMITriggerProcedureLst result = new paOOAblInterfaceImplDMITriggerProcedureLst();
    nl = null;
    return result;
  }

  /**
   * Must precede the TEXT_ fields, which read it during initialization.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator")
      ) : (nl);
  /**
   * Method header with description and parameter block, ending on an indented body line.
   */
  protected final String TEXT_1 = "  method public void subscribeTriggerEvents"
          + NL + "    ( poTriggerProcedure as DMCTriggerProcedureSvo ):"
          + NL + "    /* Description -----------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* Subscription method for trigger events.                                */"
          + NL + "    /*                                                                        */"
          + NL + "    /* Parameters ------------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* poTriggerProcedure      Trigger procedure instance.                    */"
          + NL + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    ";
  /**
   * Opens the subscription call. The quoted handler name continues with the trigger function,
   * TEXT_3, the table name and the closing TEXT_4.
   */
  protected final String TEXT_2 = NL
          + "    poTriggerProcedure:subscribeOnTrigger-PostProcessing(this-object, 'On";
  protected final String TEXT_3 = "Of";
  protected final String TEXT_4 = "':U).";
  /**
   * Blank indented body line, used when no sample is requested.
   */
  protected final String TEXT_5 = NL + "    ";
  protected final String TEXT_6 = NL + "    " + NL + "  end method.";
  protected final String TEXT_7 = NL + "  ";

  /**
   * Example: TriggerFunction "Write" and TableName "Customer" produce the handler name
   * 'OnWriteOfCustomer':U. If both are missing or empty, the name is 'OnTriggerOfTable':U.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();

    // settings
    @SuppressWarnings("unchecked")
    final List<String> methodSnippetTemplates = (List<String>) wizardSettings.get("MethodSnippetTemplates");
    // set table name or default
    String tableName = (String) wizardSettings.get("TableName");
    // A null or empty TableName becomes "Table". A value of another type throws ClassCastException
    // at the cast above.
    if (tableName == null || tableName.isEmpty()) tableName = "Table";
    // set trigger function name or default
    String triggerFunction = (String) wizardSettings.get("TriggerFunction");
    // A null or empty TriggerFunction becomes "Trigger", the same way.
    if (triggerFunction == null || triggerFunction.isEmpty()) triggerFunction = "Trigger";

    // method boilerplate code
    stringBuffer.append(TEXT_1);

    // Without the sample name in the list, the table and trigger values are read but not used. A
    // null list is treated the same way.
    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblTriggerEventSubscriptionMethodSample")) {
      stringBuffer.append(TEXT_2);
      stringBuffer.append(triggerFunction);
      stringBuffer.append(TEXT_3);
      stringBuffer.append(tableName);
      stringBuffer.append(TEXT_4);
    }
    else {
      stringBuffer.append(TEXT_5);
    }
    
    // Closes the method, and TEXT_7 leaves a trailing indented line.
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}

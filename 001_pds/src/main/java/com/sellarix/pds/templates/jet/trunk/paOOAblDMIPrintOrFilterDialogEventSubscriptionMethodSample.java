package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample implements IpaTemplateGenerator
{

  /**
   * Holds a separator only during one create call, where the NL initializer reads it while the new
   * instance is built. It is reset to null right after, so a plain constructor call falls back to
   * the system separator.
   */
  protected static String nl;

  /**
   * Synchronized because the separator travels through the shared static nl, and two
   * unsynchronized calls could let one instance pick up the other's separator.
   */
  public static synchronized paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample result = new paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Fixed per instance at construction. It must stay declared above the TEXT_ fields: instance
   * initializers run in textual order, and those fields use NL by simple name.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator")
      ) : (nl);
  /**
   * Opens the assign-data method up to its name; generate appends its parameter list next.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated print or filter dialog event handler method example - please update or delete.*/" + NL
          + "  method public void pleaseRenameThisPrintOrFilterDialogOnAssignDataHandlerMethod";
  /**
   * Assign-data parameter list, used only when parameterSupported is true.
   */
  protected final String TEXT_2 = NL + "    (              poDialog    as DMCPrintOrFilterDialogSvo,"
          + NL + "      input-output pcParamList as character ):";
  /**
   * Empty parameter list, shared by all three methods when parameterSupported is false.
   */
  protected final String TEXT_3 = NL + "    (  ):";
  /**
   * Description and parameter header, appended after each of the three signatures before their
   * parameter notes.
   */
  protected final String TEXT_4 = NL
          + "    /* Description -----------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /*                                                                        */"
          + NL + "    /*                                                                        */"
          + NL + "    /* Parameters ------------------------------------------------------------*/"
          + NL + "    /*                                                                        */";
  /**
   * Assign-data parameter notes, matching TEXT_2.
   */
  protected final String TEXT_5 = NL
          + "    /* poDialog        Dialog instance that triggered the event               */"
          + NL + "    /* pcParamList     Dialog parameter list                                  */";
  /**
   * Parameter note shared by all three methods when parameterSupported is false.
   */
  protected final String TEXT_6 = NL
          + "    /* <none>                                                                 */";
  /**
   * Closes the assign-data method and already opens the initialize method up to its name, so the
   * next appended piece must be that method's parameter list.
   */
  protected final String TEXT_7 = NL
          + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    " + NL
          + "    /* TODO: Delete this auto-generated example method or adapt it to your    */"
          + NL + "    /*       use case. If you reuse this method, you should rename it to      */"
          + NL + "    /*       accurately reflect its purpose and behavior.                     */"
          + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method."
          + NL + "  " + NL + "  " + NL
          + "  /* TODO: Auto-generated print or filter dialog event handler method example - please update or delete.*/"
          + NL + "  method public void pleaseRenameThisPrintOrFilterDialogOnInitializeHandlerMethod";
  /**
   * Initialize parameter list, appended directly after TEXT_7.
   */
  protected final String TEXT_8 = NL + "    ( poDialog  as DMCPrintOrFilterDialogSvo,"
          + NL + "      pcOptions as character ):";
  /**
   * Initialize parameter notes, matching TEXT_8.
   */
  protected final String TEXT_9 = NL
          + "    /* poDialog      Dialog instance that triggered the event                 */"
          + NL + "    /* pcOptions     Dialog options                                           */";
  /**
   * Works like TEXT_7, but closes the initialize method and opens the process-data method.
   */
  protected final String TEXT_10 = NL
          + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    " + NL
          + "    /* TODO: Delete this auto-generated example method or adapt it to your    */"
          + NL + "    /*       use case. If you reuse this method, you should rename it to      */"
          + NL + "    /*       accurately reflect its purpose and behavior.                     */"
          + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method."
          + NL + "  " + NL + "  " + NL
          + "  /* TODO: Auto-generated print or filter dialog event handler method example - please update or delete.*/"
          + NL + "  method public void pleaseRenameThisPrintOrFilterDialogOnProcessDataHandlerMethod";
  /**
   * Process-data parameter list with three input-output parameters, appended after TEXT_10.
   */
  protected final String TEXT_11 = NL
          + "    (              poDialog        as DMCPrintOrFilterDialogSvo,"
          + NL + "      input-output pcParamList     as character,"
          + NL + "      input-output pcOptions       as character,"
          + NL + "      input-output pcTargetProgram as character ):";
  /**
   * Process-data parameter notes, matching TEXT_11.
   */
  protected final String TEXT_12 = NL
          + "    /* poDialog            Dialog instance that triggered the event           */"
          + NL + "    /* pcParamList         Dialog parameter list                              */"
          + NL + "    /* pcOptions           Dialog options                                     */"
          + NL + "    /* pcTargetProgram     Target program name                                */";
  /**
   * Closes the process-data method, the last of the three, without opening another.
   */
  protected final String TEXT_13 = NL
          + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    " + NL
          + "    /* TODO: Delete this auto-generated example method or adapt it to your    */"
          + NL + "    /*       use case. If you reuse this method, you should rename it to      */"
          + NL + "    /*       accurately reflect its purpose and behavior.                     */"
          + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method.";
  /**
   * Leaves the output ending with a line break and a two-space indent.
   */
  protected final String TEXT_14 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();

    // setting
    final PaVersion version = (PaVersion) wizardSettings.get("Version");
    // support parameter apis
    final boolean parameterSupported = version.isHigherOrEqualThan(new PaVersion(9,3));

    // method boilerplate code
    stringBuffer.append(TEXT_1);

    // The same flag drives all six choices below, so each method's parameter list and its
    // parameter notes always agree.
    if (parameterSupported) {
      stringBuffer.append(TEXT_2);
    }
    else {
      stringBuffer.append(TEXT_3);
    }

    stringBuffer.append(TEXT_4);

    if (parameterSupported) {
      stringBuffer.append(TEXT_5);
    }
    else {
      stringBuffer.append(TEXT_6);
    }

    stringBuffer.append(TEXT_7);

    // Appended right after TEXT_7, whose text ends with the initialize method's name.
    if (parameterSupported) {
      stringBuffer.append(TEXT_8);
    }
    else {
      stringBuffer.append(TEXT_3);
    }

    stringBuffer.append(TEXT_4);

    if (parameterSupported) {
      stringBuffer.append(TEXT_9);
    }
    else {
      stringBuffer.append(TEXT_6);
    }

    stringBuffer.append(TEXT_10);

    // Appended right after TEXT_10, whose text ends with the process-data method's name.
    if (parameterSupported) {
      stringBuffer.append(TEXT_11);
    }
    else {
      stringBuffer.append(TEXT_3);
    }

    stringBuffer.append(TEXT_4);

    if (parameterSupported) {
      stringBuffer.append(TEXT_12);
    }
    else {
      stringBuffer.append(TEXT_6);
    }

    // TEXT_13 ends the last method, and TEXT_14 then adds the trailing indented line.
    stringBuffer.append(TEXT_13);

    stringBuffer.append(TEXT_14);
    return stringBuffer.toString();
  }
}

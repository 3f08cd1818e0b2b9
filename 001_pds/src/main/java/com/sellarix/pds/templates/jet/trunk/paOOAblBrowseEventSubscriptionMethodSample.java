/*
 * Produces a sample ABL event handler method as text for an OO ABL browse class. The static create
 * factory fixes the line separator embedded in the TEXT_ constants. generate picks one of two
 * signature and parameter-doc variants from the "Version" setting, then appends the fixed method
 * body and a trailing indent.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblBrowseEventSubscriptionMethodSample implements IpaTemplateGenerator {

  /**
   * Hand-off slot read by the NL initializer during construction; only create sets it, and create
   * clears it again.
   */
  protected static String nl;

  /**
   * Synchronized so concurrent callers cannot swap separators through the shared nl; a null
   * argument falls back to line.separator.
   */
  public static synchronized paOOAblBrowseEventSubscriptionMethodSample create(String lineSeparator) {
    nl = lineSeparator;
    paOOAblBrowseEventSubscriptionMethodSample result = new paOOAblBrowseEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Declared ahead of the TEXT_ fields, which read it in their initializers.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  /**
   * Ends at the method name without a parameter list, so TEXT_2 or TEXT_3 must follow directly.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated ui procedure event handler method example - please update or delete.*/"
      + NL
      + "  method public void setRowColorByWorkOrderState";
  /**
   * Parameter variant, paired with the TEXT_5 documentation line.
   */
  protected final String TEXT_2 = NL + "    ( poBrowse as DMCBrowseSvo ):";
  protected final String TEXT_3 = NL + "    (  ):";
  protected final String TEXT_4 = NL
      + "    /* Description -----------------------------------------------------------*/"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /* Notes -----------------------------------------------------------------*/"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /* Parameters ------------------------------------------------------------*/"
      + NL + "    /*                                                                        */";
  protected final String TEXT_5 = NL + "    /* poBrowse     Browse Procedure instrance that triggered the event.      */";
  protected final String TEXT_6 = NL + "    /* <none>                                                                 */";
  /**
   * Remainder of the method, including the "<Insert your processing code here>" line that the user
   * replaces, ending with end method.
   */
  protected final String TEXT_7 = NL
      + "    /*                                                                        */"
      + NL
      + "    /* Examples --------------------------------------------------------------*/"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*                                                                        */"
      + NL
      + "    /*------------------------------------------------------------------------*/"
      + NL
      + "    "
      + NL
      + "    /* Variables -------------------------------------------------------------*/"
      + NL
      + "    /*------------------------------------------------------------------------*/"
      + NL
      + NL
      + "    /* Buffers ---------------------------------------------------------------*/"
      + NL
      + NL
      + "    /*------------------------------------------------------------------------*/"
      + NL
      + "    /* Processing                                                             */"
      + NL
      + "    /*------------------------------------------------------------------------*/"
      + NL
      + NL
      + "    /* TODO: Delete this auto-generated example method or adapt it to your    */"
      + NL
      + "    /*       use case. If you reuse this method, you should rename it to      */"
      + NL
      + "    /*       accurately reflect its purpose and behavior.                     */"
      + NL
      + "    <Insert your processing code here>"
      + NL
      + "    "
      + NL
      + "  end method. /* setRowColorByWorkOrderState */";
  /**
   * Line break plus two-space indent, leaving the cursor position inside the class body after the
   * method.
   */
  protected final String TEXT_8 = NL + "  ";

  /**
   * "Version" must map to a PaVersion, since its value is dereferenced; a missing entry throws
   * NullPointerException.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    StringBuffer stringBuffer = new StringBuffer();


    PaVersion version = (PaVersion) wizardSettings.get("Version");
    boolean parameterSupported = version.isHigherOrEqualThan(new PaVersion(9, 3));

    stringBuffer.append(TEXT_1);
    if (parameterSupported) {
      stringBuffer.append(TEXT_2);
    } else {
      stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    if (parameterSupported) {
      stringBuffer.append(TEXT_5);
    } else {
      stringBuffer.append(TEXT_6);
    }
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);

    return stringBuffer.toString();
  }
}

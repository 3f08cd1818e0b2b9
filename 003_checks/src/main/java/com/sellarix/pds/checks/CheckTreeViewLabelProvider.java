/*
 * Turns tree nodes into labels: a check shows its ID, and a sub-check shows its ID with a
 * "counted|reported" pair taken from the shared CheckFilter, so counts follow the current team and
 * module filter. Images come from ConsistencyChecksImageProvider, and any other element gets "no
 * text".
 */
package com.sellarix.pds.checks;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class CheckTreeViewLabelProvider extends LabelProvider {
    private ConsistencyChecksImageProvider consistencyChecksImageProvider;
    private CheckFilter checkFilter;
    
    public CheckTreeViewLabelProvider(CheckFilter filter) {
        checkFilter = filter;
        consistencyChecksImageProvider = new ConsistencyChecksImageProvider();
    }
    
    @Override
    public String getText(Object element) {
        String text = "no text";
        if (element instanceof DsDSConsistencyChecks.TtDSCheck) {
            text = ((DsDSConsistencyChecks.TtDSCheck) element).getDSCheckID();
        } else if (element instanceof DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck) {
            DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck subCheck = (DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck) element;
            String count;
            // Sub-checks whose ID starts with "Unit Tests" count failed tests instead of visible
            // entries, e.g. "Unit Tests (3|10)" for 3 failed tests out of 10 reported.
            if (subCheck.getDSSubCheckID().startsWith("Unit Tests")) {
            	count = MessageFormat.format("{0}|{1}", checkFilter.getFailedTestsCount(subCheck), subCheck.getReportedTotal());
            } else {
            	count = MessageFormat.format("{0}|{1}", checkFilter.getVisibleElementCount(subCheck), subCheck.getReportedTotal());
            }
            text = MessageFormat.format("{0} ({1})", subCheck.getDSSubCheckID(), count);
        }
        return text;
    }

    @Override
    public Image getImage(Object element) {
        return consistencyChecksImageProvider.getImage(element);
    }
}

package com.sellarix.pds.checks;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Feeds the check tree: the input is the list of checks, a check's children are its sub-checks,
 * and sub-checks are the leaves (their log entries are shown by the SubCheckView).
 */
class CheckTreeViewContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // Any other input, null included, gives no elements instead of failing.
        return inputElement instanceof List ? ((List<?>) inputElement).toArray() : new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof DsDSConsistencyChecks.TtDSCheck) {
            return ((DsDSConsistencyChecks.TtDSCheck) parentElement).getTtDSSubCheck().toArray();
        }
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        // No parent link is kept, so null tells the viewer the parent is unknown.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the child array only to count it; a check without sub-checks gets no expand
        // arrow.
        return getChildren(element).length > 0;
    }
}

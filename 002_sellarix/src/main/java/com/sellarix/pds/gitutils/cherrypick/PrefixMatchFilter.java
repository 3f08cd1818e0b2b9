package com.sellarix.pds.gitutils.cherrypick;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A Filter which decides which elements have the input as prefix
 *
 */
class PrefixMatchFilter extends ViewerFilter {
    private String input = "";
    /**
     * Sets the input which needs to be put into a lowercase String object
     * @param s filter Input
     */
    public void setInput(String s) {
        // Lowercased once here, so select only has to lowercase the element. A null argument
        // throws.
        this.input = s.toLowerCase();
    }
    /**
     * 
     * @return Filter input
     */
    public String getInput() {
        return this.input;
    }

    /**
     * Case-insensitive prefix match, for example input "rel" matches "Release/1". Elements must be
     * Strings. An empty or null input keeps every element.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (input == null || input.length() == 0)
            return true;
        
        String branchInList = (String) element;
        return branchInList.toLowerCase().startsWith(this.input);
    }

}

/*
 * Stand-in for OpenEdge Developer Studio: the PROPATH page of the new OpenEdge project wizard;
 * only the flag that says the user changed the PROPATH, which keeps the page from resetting it.
 */
package com.openedge.pdt.project.facet.openedge;

public class ProjectPropathWizardPage {

    private boolean userModifiedPropaths;

    public void setUserModifiedPropaths(boolean userModifiedPropaths) {
        this.userModifiedPropaths = userModifiedPropaths;
    }
}

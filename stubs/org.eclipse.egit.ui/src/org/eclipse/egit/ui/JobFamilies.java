/*
 * Stand-in for EGit: the families of its jobs, by which jobs of a kind are found and joined.
 */
package org.eclipse.egit.ui;

public final class JobFamilies {

    public static final Object CHERRY_PICK = new Object();
    public static final Object CHECKOUT = new Object();

    private JobFamilies() {
    }
}

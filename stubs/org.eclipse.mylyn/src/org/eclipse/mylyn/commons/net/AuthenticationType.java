/*
 * Stand-in for Mylyn: what a set of credentials is used for.
 */
package org.eclipse.mylyn.commons.net;

public enum AuthenticationType {
    /**
     * Only REPOSITORY here; Mylyn also has HTTP and PROXY.
     */
    REPOSITORY
}

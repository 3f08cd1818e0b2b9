/*
 * Stand-in for EGit: the credentials of a git server URL in the Eclipse secure store, node
 * GIT/<URL> with the keys user and password.
 */
package org.eclipse.egit.ui.internal;

import org.eclipse.egit.core.credentials.UserPasswordCredentials;
import org.eclipse.equinox.security.storage.EncodingUtils;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jgit.transport.URIish;

public final class SecureStoreUtils {

    private SecureStoreUtils() {
    }

    /** @return the stored credentials, or null when the store holds none for the URL */
    public static UserPasswordCredentials getCredentials(URIish uri) {
        ISecurePreferences root = SecurePreferencesFactory.getDefault();
        String path = "GIT/" + EncodingUtils.encodeSlashes(uri.toString());
        if (root == null || !root.nodeExists(path)) {
            return null;
        }
        try {
            ISecurePreferences node = root.node(path);
            String user = node.get("user", null);
            String password = node.get("password", null);
            return user != null && password != null ? new UserPasswordCredentials(user, password) : null;
        } catch (StorageException e) {
            return null;
        }
    }
}

/*
 * Stand-in for EGit: a user name with its password, as the secure store keeps them.
 */
package org.eclipse.egit.core.credentials;

public class UserPasswordCredentials {

    private final String user;
    private final String password;

    public UserPasswordCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}

/*
 * Stand-in for Mylyn: a user name and password.
 */
package org.eclipse.mylyn.commons.net;

import java.util.Objects;

public class AuthenticationCredentials {

    private final String userName;
    private final String password;

    public AuthenticationCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AuthenticationCredentials && Objects.equals(userName, ((AuthenticationCredentials) other).userName)
                && Objects.equals(password, ((AuthenticationCredentials) other).password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, password);
    }
}

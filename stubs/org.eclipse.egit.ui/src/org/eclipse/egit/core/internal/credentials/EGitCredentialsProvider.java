/*
 * Stand-in for EGit: the credentials JGit's transports get. EGit's own provider asks the user
 * when the secure store holds nothing; this one then has no credentials to give (the stand-in
 * servers ask for none).
 */
package org.eclipse.egit.core.internal.credentials;

import org.eclipse.jgit.errors.UnsupportedCredentialItem;
import org.eclipse.jgit.transport.CredentialItem;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;

public class EGitCredentialsProvider extends CredentialsProvider {

    private final CredentialsProvider given;

    public EGitCredentialsProvider() {
        given = null;
    }

    public EGitCredentialsProvider(String user, String password) {
        given = new UsernamePasswordCredentialsProvider(user, password);
    }

    @Override
    public boolean isInteractive() {
        // Always false here, unlike EGit's provider, which can prompt and answers true.
        return false;
    }

    @Override
    public boolean supports(CredentialItem... items) {
        return given != null && given.supports(items);
    }

    @Override
    public boolean get(URIish uri, CredentialItem... items) throws UnsupportedCredentialItem {
        return given != null && given.get(uri, items);
    }
}

/*
 * Stand-in for EGit: fetches the refs a remote configuration names, handed on to JGit.
 */
package org.eclipse.egit.core.op;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.egit.core.EclipseGitProgressTransformer;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RemoteConfig;

public class FetchOperation {

    private final Repository repository;
    private final RemoteConfig config;
    private final int timeout;
    private final boolean dryRun;
    private CredentialsProvider credentialsProvider;

    public FetchOperation(Repository repository, RemoteConfig config, int timeout, boolean dryRun) {
        this.repository = repository;
        this.config = config;
        this.timeout = timeout;
        this.dryRun = dryRun;
    }

    public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException {
        try {
            // The FetchResult of the call is dropped, whereas EGit's FetchOperation keeps it for
            // getOperationResult.
            Git.wrap(repository).fetch().setRemote(config.getName()).setRefSpecs(config.getFetchRefSpecs())
                    .setTimeout(timeout).setDryRun(dryRun).setCredentialsProvider(credentialsProvider)
                    .setProgressMonitor(new EclipseGitProgressTransformer(monitor != null ? monitor : new NullProgressMonitor()))
                    .call();
        } catch (GitAPIException e) {
            throw new InvocationTargetException(e);
        }
    }
}

package com.sellarix.pds.pagit;

import com.sellarix.pds.pagit.commands.PaIssueConveyanceCommand;
import com.sellarix.pds.pagit.commands.PaIssueExtractCommand;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.NullProgressMonitor;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide holder of one Git handle plus the credentials and progress monitor that every PaGit
 * command reads through getInstance().
 */
public class PaGit {
    private static final Logger logger = LoggerFactory.getLogger(PaGit.class);
    private static PaGit instance;
    private Git git;
    private CredentialsProvider credentialProvider = null;
    private ProgressMonitor progressMonitor = NullProgressMonitor.INSTANCE;

    private PaGit(Git git) {
        this.git = git;
    }

    private PaGit(Git git, String user, String password) {
        this.git = git;
        credentialProvider = new UsernamePasswordCredentialsProvider(user, password);
    }

    /**
     * Creates a new PaGit instance.
     * @param git                   The git instance that is used within every PaGit action.
     */
    public static void init(Git git) {
        logger.debug("PaGit initialized without credentials.");
        // Replaces any earlier instance without closing its Git handle; commands created before
        // this call keep reading the new instance on their next getInstance().
        instance = new PaGit(git);
    }

    /**
     * Creates a new PaGit instance with a username/password credential provider.
     * @param git                   The git instance that is used within every PaGit action.
     * @param user                  The username for the credential provider.
     * @param password              The password for the credential provider.
     */
    public static void init(Git git, String user, String password) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("PaGit initialized with credentials for user %s.", user));
        }
        // The password is held only inside the credentials provider; the log line above records
        // the user name but never the password.
        instance = new PaGit(git, user, password);
    }

    public void close() {
        // Closes the Git handle only when it still has a repository to close.
        if (git.getRepository() != null) {
            git.close();
        }
    }

    /**
     * Returns the current instance.
     * @return                      The PaGit instance.
     */
    public static PaGit getInstance() {
        // Fails fast with a message instead of letting a null instance surface later as an
        // unexplained NullPointerException inside a command.
        if (null == instance) {
            throw new NullPointerException("Before accessing the PaGit instance, init(...) has to be called.");
        }
        return instance;
    }

    public Git getGit() {
        return git;
    }

    public CredentialsProvider getCredentialProvider() {
        return credentialProvider;
    }

    public void setCredentialProvider(CredentialsProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public PaIssueExtractCommand paIssueExtract() {
        return new PaIssueExtractCommand(git.getRepository());
    }

    /**
     * Takes no repository argument because the conveyance command reads it from this singleton in
     * its own constructor.
     */
    public PaIssueConveyanceCommand paIssueConveyenceCommand() {
        return new PaIssueConveyanceCommand();
    }
}

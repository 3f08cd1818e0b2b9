package com.sellarix.pds.pagit.commands;

import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.GitCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;

public class PaIssueExtractCommand extends GitCommand<CherryPickResult> {

    /**
     * Constructor for GitCommand.
     *
     * @param repo the {@link Repository} this command will be used with
     */
    public PaIssueExtractCommand(final Repository repo) {
        super(repo);
    }

    @Override
    public CherryPickResult call() throws GitAPIException {
        // Always throws; the command returned by PaGit.paIssueExtract() cannot run yet.
        throw new UnsupportedOperationException("PaIssueExtractCommand not yet implemented.");
    }
}

/*
 * Holds the four values read from the PDO wizard page: the repository path, the two revision
 * strings and the output directory. The view builds one at finish time and the wizard's background
 * job reads it.
 */
package com.sellarix.pds.gitutils.generate_pdos;

public class GeneratePDOModel {
    private final String repositoryPath;
    /**
     * This is the raw text the user entered, and the wizard may later prefix it with origin/.
     */
    private final String commitFrom;
    private final String commitTo;
    private final String pdoDirPath;

    public GeneratePDOModel(String repositoryPath, String commitFrom, String commitTo, String pdoDirPath) {
        this.repositoryPath = repositoryPath;
        this.commitFrom = commitFrom;
        this.commitTo = commitTo;
        this.pdoDirPath = pdoDirPath;
    }

    public String getRepositoryPath() {
        return this.repositoryPath;
    }

    public String getCommitFrom() {
        return this.commitFrom;
    }

    public String getCommitTo() {
        return this.commitTo;
    }

    public String getPdoDirPath() {
        return this.pdoDirPath;
    }
}

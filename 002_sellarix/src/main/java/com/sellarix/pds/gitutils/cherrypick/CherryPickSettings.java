/*
 * Holds the choices the cherry-pick wizard pages make: the target repository, branch, branch point
 * and issue, and the source repository, branch and issue. Each value is a plain mutable field with
 * a getter and setter. updateTargetBranchPoint starts true and the Bitbucket Cloud flag starts
 * false. The only derived value is the source repository string, which depends on that flag, so
 * setIsBitbucketCloud has to be called before setSourceRepoString.
 */
package com.sellarix.pds.gitutils.cherrypick;

/**
 * Wizard pages provide input to this class so that the CherryPickCommand can be
 * set.
 * 
 */

public class CherryPickSettings {

	private String targetRepository;

	private String targetBranch;

	private String targetBranchPoint;

	private boolean updateTargetBranchPoint = true;

	private String targetIssue;

	private String sourceRepoString;
	private String sourceBranch;
	private String sourceIssue;

	private boolean isBitbucketCloud;

	public CherryPickSettings() {
		isBitbucketCloud = false;
	}

	public String getTargetRepository() {
		return targetRepository;
	}

	public void setTargetRepository(String repString) {
		this.targetRepository = repString;
	}

	public String getTargetBranch() {
		return targetBranch;
	}

	public void setTargetBranch(String branch) {
		this.targetBranch = branch;
	}

	public String getTargetBranchPoint() {
		return targetBranchPoint;
	}

	public void setTargetBranchPoint(String targetBranchPoint) {
		this.targetBranchPoint = targetBranchPoint;
	}

	public boolean isUpdateTargetBranchPoint() {
		return updateTargetBranchPoint;
	}

	public void setUpdateTargetBranchPoint(boolean updateTargetBranchPoint) {
		this.updateTargetBranchPoint = updateTargetBranchPoint;
	}

	public String getTargetIssue() {
		return targetIssue;
	}

	public void setTargetIssue(String targetIssue) {
		this.targetIssue = targetIssue;
	}

	public String getSourceRepoString() {
		return sourceRepoString;
	}

	public void setSourceRepoString(String sourceProjectString, String sourceRepoString) {
		// The flag is read when this setter runs, so changing it later does not rewrite the stored
		// value. For example, project "ABC" and repository "core" are stored as "ABC/core", or as
		// just "core" when the flag is set; the project argument is then ignored.
		if (isBitbucketCloud)
			this.sourceRepoString = sourceRepoString;
		else
			this.sourceRepoString = sourceProjectString + "/" + sourceRepoString;

	}

	public String getSourceBranch() {
		return sourceBranch;
	}

	public void setSourceBranch(String sourceBranch) {
		this.sourceBranch = sourceBranch;
	}

	public String getSourceIssue() {
		return sourceIssue;
	}

	public void setSourceIssue(String issueString) {
		this.sourceIssue = issueString;
	}

	public boolean isBitbucketCloud() {
		return isBitbucketCloud;
	}

	public void setIsBitbucketCloud(boolean isBitbucketCloud) {
		this.isBitbucketCloud = isBitbucketCloud;
	}
}

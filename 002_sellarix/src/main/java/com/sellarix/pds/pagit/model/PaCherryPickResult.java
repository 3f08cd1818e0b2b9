/*
 * Holds a cherry-pick outcome: the overall status, the resulting head commit, the commits that
 * were applied and those still open. The fields are final and set only by the constructor, which
 * stores the given lists as they are, so the caller's lists are shared rather than copied.
 */
package com.sellarix.pds.pagit.model;

import java.util.List;

import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.revwalk.RevCommit;

public class PaCherryPickResult {
	private final CherryPickResult.CherryPickStatus status;
	private final List<RevCommit> successfulPicks;
	private final List<RevCommit> openPicks;
	private final RevCommit newHead;
	
	public PaCherryPickResult(RevCommit newHead, List<RevCommit> successfulPicks, List<RevCommit> openPicks, CherryPickResult.CherryPickStatus status) {
		this.newHead = newHead;
		this.successfulPicks = successfulPicks;
		this.openPicks = openPicks;
		this.status = status;
	}
	
	public CherryPickResult.CherryPickStatus getStatus() {
		return this.status;
	}
	
	public List<RevCommit> getSuccessfulPicks() {
		return this.successfulPicks;
	}
	
	public List<RevCommit> getOpenPicks() {
		return this.openPicks;
	}
	
	public RevCommit getNewHead() {
		return this.newHead;
	}
}

/*
 * JUnit tests that check PaGitTransaction returns a branch tip to the commit it had when the
 * transaction was opened. Each test reads ids from the repository held by the shared PaGit
 * singleton, opens a transaction on the current branch, commits through the Git API, calls
 * rollback and compares ids. The transaction must be created before the commits, since the test
 * expects the id read beforehand to be restored. The tests act on that real repository, so they
 * add commits, and one switches the checkout and may create a local branch named unit-tmp.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.exceptions.PaGitTransException;
import com.sellarix.pds.pagit.util.PaGitTransaction;

import java.io.IOException;

import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.junit.Assert;
import org.junit.Test;

public class PaGitTransTest {
	@Test
	public void testVerySimpleRollback() throws IOException, GitAPIException, PaGitTransException {
		// getBranch gives the short name, e.g. master, not refs/heads/master; the transaction is
		// keyed by this name.
		final String branch = PaGit.getInstance().getGit().getRepository().getBranch();
		// resolve returns null when HEAD names no commit, so the repository needs at least one
		// commit before this test runs.
		final String origCommitId = PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName();

		final PaGitTransaction trans = new PaGitTransaction(branch);

		PaGit.getInstance().getGit().commit().setMessage("UR-1: Unit test to rollback").call();
		final String imCommitId = PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName();

		trans.rollback();

		// Guards against a false pass: if the commit did not move HEAD, the equality checked next
		// would hold without any rollback.
		Assert.assertFalse(
				"The intermediate commit id is the same as the original commit id, i.e., the test case could not apply a commit",
				origCommitId.equals(imCommitId));
		Assert.assertEquals(
				"The original commit id is different from the final commit id, i.e., the rollback was not successful\t",
				origCommitId, PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName());
	}

	@Test
	public void testVerySimpleRollbackWithBranchChange() throws IOException, GitAPIException, PaGitTransException {
		final String branchToChange = PaGit.getInstance().getGit().getRepository().getBranch();
		String branchToSwitchTo = null;
		for (final Ref r : PaGit.getInstance().getGit().branchList().call()) {
			// The list holds full names like refs/heads/master, so endsWith with the short name
			// skips the checked-out branch; any other branch whose name ends with that text is
			// skipped too.
			if (!r.getName().endsWith(branchToChange)) {
				branchToSwitchTo = r.getName();
				break;
			}
		}

		// No other local branch: create a temporary one from a remote branch
		if (branchToSwitchTo == null) {
			for (final Ref r : PaGit.getInstance().getGit().branchList()
					.setListMode(ListBranchCommand.ListMode.REMOTE).call()) {
				if (!r.getName().endsWith(branchToChange)) {
					// Force lets a unit-tmp branch left from an earlier run be reset to this
					// remote start point instead of failing.
					PaGit.getInstance().getGit().branchCreate().setForce(true).setName("unit-tmp")
							.setStartPoint(r.getName()).call();
					// The full ref name is kept so it matches getFullBranch in the check below and
					// resolves like the names from the local list.
					branchToSwitchTo = "refs/heads/unit-tmp";
					break;
				}
			}

		}
		Assert.assertNotNull(
				"No branch to switch to, i.e., the repository seems to have one branch only?",
				branchToSwitchTo);

		// Both tips are recorded before the transaction opens so later reads can show which branch
		// moved.
		final String origCommitIdOfFirstBranch = PaGit.getInstance().getGit().getRepository().resolve(branchToChange).getName();
		final String origCommitIdOfSndBranch = PaGit.getInstance().getGit().getRepository().resolve(branchToSwitchTo).getName();

		final PaGitTransaction trans = new PaGitTransaction(branchToChange);

		PaGit.getInstance().getGit().commit().setMessage("UR-1: Unit test to rollback with changing the branch")
		.call();
		final String imCommitIdOfFirstBranch = PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName();

		// Moving to the other branch before rollback tests that the transaction rewinds its own
		// branch even when it is no longer checked out.
		PaGit.getInstance().getGit().checkout().setName(branchToSwitchTo).setStartPoint(branchToSwitchTo).call();
		final String imCommitIdOfSndBranch = PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName();

		trans.rollback();
		final String finalCommitIdOfFirstBranch = PaGit.getInstance().getGit().getRepository().resolve(branchToChange).getName();
		final String finalCommitIdOfSndBranch = PaGit.getInstance().getGit().getRepository().resolve(branchToSwitchTo).getName();

		// Rollback is expected to leave the checkout on the second branch rather than switching
		// back.
		Assert.assertEquals("The rollback action changed the branch that was checked out by the test case.",
				branchToSwitchTo, PaGit.getInstance().getGit().getRepository().getFullBranch());

		Assert.assertFalse(
				"The intermediate commit id is the same as the original commit id, i.e., the test case could not apply a commit.",
				origCommitIdOfFirstBranch.equals(imCommitIdOfFirstBranch));
		Assert.assertEquals(
				"The original commit id is different from the final commit id, i.e., the rollback was not successful.",
				origCommitIdOfFirstBranch, finalCommitIdOfFirstBranch);
		Assert.assertEquals(
				"The original commit id is different from the final commit id, i.e., the rollback was not successful.",
				origCommitIdOfFirstBranch, finalCommitIdOfFirstBranch);

		// The second branch's tip must not change just from being checked out.
		Assert.assertEquals(
				"The tip's commit id of the branch we changed differs after changing to the branch?"
						+ " It seems that a branch, which should not be touched changed?",
				origCommitIdOfSndBranch, imCommitIdOfSndBranch);
		// Nor may rollback move the second branch; only the transaction's branch is rewound.
		Assert.assertEquals(
				"The tip's commit id of the branch we changed after the end of this test case?"
						+ " It seems that a branch, which should not be touched changed?",
				origCommitIdOfSndBranch, finalCommitIdOfSndBranch);
	}

	@Test
	public void testSimpleRollback() throws IOException, GitAPIException, PaGitTransException {
		final String branch = PaGit.getInstance().getGit().getRepository().getBranch();
		final String origCommitId = PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName();

		final PaGitTransaction trans = new PaGitTransaction(branch);

		// Three commits show that rollback goes back past several commits, not just the last one.
		PaGit.getInstance().getGit().commit().setMessage("UR-1: Unit test to rollback - 1").call();
		PaGit.getInstance().getGit().commit().setMessage("UR-1: Unit test to rollback - 2").call();
		PaGit.getInstance().getGit().commit().setMessage("UR-1: Unit test to rollback - 3").call();
		final String imCommitId = PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName();

		trans.rollback();

		Assert.assertFalse(
				"The intermediate commit id is the same as the original commit id, i.e., the test case could not apply a commit",
				origCommitId.equals(imCommitId));
		Assert.assertEquals(
				"The original commit id is different from the final commit id, i.e., the rollback was not successful\t",
				origCommitId, PaGit.getInstance().getGit().getRepository().resolve("HEAD").getName());
	}
}

package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.pagit.commands.PaIssueConveyanceCommand;
import com.sellarix.pds.pagit.model.PaCherryPickResult;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.egit.core.internal.job.RuleUtil;
import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Wraps a single PaIssueConveyanceCommand call so the job can run it and read the outcome
 * afterwards.
 */
public class CherryPickOperation {

	private PaIssueConveyanceCommand cherryPickCommand;
	private PaCherryPickResult cherryPickResult;

	public CherryPickOperation(PaIssueConveyanceCommand cherryPickCommand) {
		this.cherryPickCommand = cherryPickCommand;
	}

	/**
	 * Execute cherry pick operation
	 *
	 * @throws GitAPIException
	 */
	public void execute() throws GitAPIException {
		cherryPickResult = cherryPickCommand.call();
	}

	/**
	 * Get the result of the cherry pick operation
	 *
	 * @return result of the cherry pick operation
	 */
	public PaCherryPickResult getOperationResult() {
		// Stays null until execute() has returned normally, and also when the command throws.
		return cherryPickResult;
	}

	/**
	 * Get scheduling rule
	 *
	 * @return scheduling rule
	 */
	public ISchedulingRule getSchedulingRule() {
		// A null command yields no rule; otherwise the rule comes from the repository, so
		// operations on the same repository are serialized.
		if (cherryPickCommand != null)
			return RuleUtil.getRule(cherryPickCommand.getRepository());
		else
			return null;
	}
}

package com.sellarix.pds.gitutils.cherrypick;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.core.internal.job.RuleUtil;

/**
 * 
 * Implements the resuming of a cherry pick command when a manual interrupt has
 * been made by the developer.
 *
 */
public class ResumeCherryPickHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Resumes with the count of picks still open from the last result. This needs an earlier
		// run of CherryPick in this session.
		Job cherryPickJob = new CherryPickJob(CherryPick.getInstance().getCherryPickResult().getOpenPicks().size());
		cherryPickJob.setUser(true);
		cherryPickJob.setRule(RuleUtil.getRule(CherryPick.getInstance().getCherryPickCommand().getRepository()));
		cherryPickJob.schedule();
		return null;
	}

}

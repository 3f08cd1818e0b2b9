/*
 * Schedules a DELTA CompileJob for the repository of the command's selection, with the same input
 * file name on every run.
 */
package com.sellarix.pds.gitutils.checks;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This handler starts a job to collect the files for a delta compile.
 */
public class CompileDeltaHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		RepositoryTools repositoryTools = new RepositoryTools(event);

		// Called without arguments, format returns the text unchanged, so every delta run writes
		// "delta_branchfiles.inp".
		String relativeCompFile = String.format("delta_branchfiles.inp");

		CompileOptions options = new CompileOptions();
		options.type = CompileType.DELTA;
		options.compilerInputFileName = relativeCompFile;

		Job compileJob = new CompileJob("Delta compile - collect files to compile", repositoryTools, options);
		// The job runs as a user job with visible progress, and execute returns before the job
		// starts.
		compileJob.setUser(true);
		compileJob.schedule();
		return null;
	}
	
}

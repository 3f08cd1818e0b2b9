/*
 * Schedules a background CompileJob of type BRANCH for the selected repository and names its
 * compiler input file after the current branch.
 */
package com.sellarix.pds.gitutils.checks;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;

public class CompileBranchHandler extends AbstractHandler {
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
	
		RepositoryTools repositoryTools = new RepositoryTools(event);

		// For a branch "main", the input file name becomes "main_branchfiles.inp".
		String relativeCompFile = String.format("%s_branchfiles.inp", repositoryTools.getBranch());

		CompileOptions options = new CompileOptions();
		options.type = CompileType.BRANCH;
		options.compilerInputFileName = relativeCompFile;

		Job compileJob = new CompileJob("Collect branch dependency files", repositoryTools, options);
		// A user job shows its progress to the user, and execute returns at once without waiting
		// for it.
		compileJob.setUser(true);
		compileJob.schedule();
		return null;
	}
	
}

/*
 * Wraps a MergetoolOperation in an Eclipse job named Running Mergetool; run() executes the
 * operation on the job's thread and reports OK whatever the git processes returned.
 */
package com.sellarix.pds.gitutils.common;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class MergetoolJob extends Job {
	
    private final MergetoolOperation operation;

    public MergetoolJob(final File workingDir, final List<String> fileList) {
        super("Running Mergetool");
        operation = new MergetoolOperation(workingDir, fileList);
    }
    
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        operation.execute();
		return Status.OK_STATUS;
    }
}

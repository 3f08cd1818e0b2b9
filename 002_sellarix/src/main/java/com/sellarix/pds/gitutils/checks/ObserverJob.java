/*
 * Polling job that reschedules itself every 3000 ms until resultFile exists, then stops. Each run
 * returns OK at once. belongsTo matches only the family string "ObserverJob", so callers can find
 * or cancel pending polls by that family.
 */
package com.sellarix.pds.gitutils.checks;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ObserverJob extends Job {

	public static final String FAMILY_ID = "ObserverJob";
	private File resultFile;

	public ObserverJob(String name, File resultFile) {
		super(name);
		this.resultFile = resultFile;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (this.resultFile.exists() == false) {
			this.schedule(3000);
		}
		return Status.OK_STATUS;
	}

	@Override
	public boolean belongsTo(Object family) {
		if (family instanceof String) {
			return FAMILY_ID.equals(family);
		}
		return false;
	}
}

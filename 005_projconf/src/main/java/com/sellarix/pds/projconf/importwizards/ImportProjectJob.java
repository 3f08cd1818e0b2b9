package com.sellarix.pds.projconf.importwizards;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background job that imports one installation described by an already read properties file.
 */
public class ImportProjectJob extends Job {
	private final Logger logger = LoggerFactory.getLogger(ImportProjectJob.class);
	private ReadDemasFile propertiesFile;

	public ImportProjectJob(String name, ReadDemasFile propertiesFile) {
		super(name);
		this.propertiesFile = propertiesFile;
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
	    ImportProjectOperation op = new ImportProjectOperation(propertiesFile);
	    SubMonitor progress = SubMonitor.convert(monitor, "Import DEMAS Installation", 3);
	    // One of the three declared work units is reported here, the other two by the import itself.
	    progress.worked(1);
	    op.execute(progress.split(2));
	    // Reports OK when execute returns; a failed installation throws, and the job manager
	    // reports that as an error.
	    return Status.OK_STATUS;
	}	
}

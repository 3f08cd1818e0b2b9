package com.sellarix.pds.projconf.importwizards;

import com.sellarix.pds.projconf.configure.ConfigurePdsProject;
import com.sellarix.pds.projconf.utils.DemasFile;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes every setting read from the DEMAS file into ConfigurePdsProject and installs the project.
 */
public class ImportProjectOperation {
	
	private final Logger logger = LoggerFactory.getLogger(ImportProjectOperation.class);

	private ReadDemasFile propertiesFile;
	
	public ImportProjectOperation(ReadDemasFile propertiesFile) {
		
		this.propertiesFile = propertiesFile;
	}
	public void execute(IProgressMonitor monitor) {

		// The DEMAS file is read again by the configurator; the project is closed after the import.
		ConfigurePdsProject testProject = new ConfigurePdsProject(new DemasFile(propertiesFile.getIniname()), true);
		
		try {			
			// IO and core errors are logged and rethrown unchecked, so the caller can
			// tell the import failed.
			testProject.installPaProject(monitor);		
		} catch (IOException | CoreException e) {
			
			logger.error("Project installation failed", e);
			throw new RuntimeException(e);
		}
	}
}

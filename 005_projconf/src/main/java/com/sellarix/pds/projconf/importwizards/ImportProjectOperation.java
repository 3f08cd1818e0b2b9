package com.sellarix.pds.projconf.importWizards;

import com.sellarix.pds.projconf.configure.ConfigurePdsProject;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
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
	public void execute() {

		// The argument order must match the ConfigurePdsProject constructor; all values are plain
		// strings taken from the file.
		ConfigurePdsProject testProject = new ConfigurePdsProject( 
				propertiesFile.getProject(),
				propertiesFile.getVersion(),
				propertiesFile.getEnvironment(),
				propertiesFile.getStartParameter(), 
				propertiesFile.getLinkedFolderList(), 
				propertiesFile.getDbConnectionProperties(), 
				propertiesFile.getPropathTemplate(), 
				propertiesFile.getClientfolderproalpha(),
				propertiesFile.getClientfolderdb(),
				propertiesFile.getAssembliesDir(),
				propertiesFile.getDlc(), 
				propertiesFile.getObjDir(),
				propertiesFile.getTempDir(),
				propertiesFile.getRepositoryUrl(),
				propertiesFile.getJiraUrl(),
				propertiesFile.getJiraProject(), 	
				propertiesFile.getConsistencyChecksLocation()
				);
		
		try {			
			// IO and core errors are printed to the console and swallowed, so the caller cannot
			// tell the import failed.
			testProject.installPaProject();		
		} catch (IOException | CoreException e) {
			
			e.printStackTrace();
		}
	}
}

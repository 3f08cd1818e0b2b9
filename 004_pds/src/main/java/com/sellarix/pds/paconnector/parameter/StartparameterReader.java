package com.sellarix.pds.paconnector.parameter;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.AbstractproALPHAConnector;
import com.sellarix.pds.paconnector.RunProgramInPa;

import org.eclipse.core.resources.IFolder;

/**
 * Reads the start parameters of a project's sellaRix session.
 */
public class StartparameterReader extends AbstractproALPHAConnector {

	/** The developer's working directory, a folder of the project (only its last segment counts). */
	static final String WORKING_DIRECTORY = "wrkdir";
	static final String CUSTOM_LEVEL = "CustomLevel";
	static final String AUTHOR = "Author";

	StartparameterReader(IOpenEdgeProject oeProject) throws SellaRixNotAvailableException {
		super(oeProject);
	}

	StartparameterReader(RunProgramInPa paBridge) {
		super(paBridge);
	}

	public IFolder getWorkingDirectory() {
		// Falls back to "src" when the parameter is unset or the session cannot be asked.
		return getFolderInProjectFS(getBridge().getpAStartupParam(WORKING_DIRECTORY, "src"));
	}

	/**
	 * @return the value of the current custom level, "" for STANDARD
	 */
	public String getCurrentCustomLevel() {
		// The fallback is "", the value of STANDARD.
		return getBridge().getpAStartupParam(CUSTOM_LEVEL, CustomLevel.STANDARD.getValue());
	}

	/**
	 * @return the author of new files: the session's start parameter Author, else the user's name
	 */
	public String getAuthor() {
		// The user.name system property is used when the session sets no Author.
		return getBridge().getpAStartupParam(AUTHOR, System.getProperty("user.name"));
	}
}

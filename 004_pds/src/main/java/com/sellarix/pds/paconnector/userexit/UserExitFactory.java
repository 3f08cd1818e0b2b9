package com.sellarix.pds.paconnector.userexit;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;

/**
 * Creates the connectors for the user exits of a project.
 */
public class UserExitFactory {

	/**
	 * @throws SellaRixNotAvailableException if the project's sellaRix session is not available
	 */
	public UserExitDelegate createUserExitDelegate(PaProject paProject, StartparameterReader startparameterReader)
			throws SellaRixNotAvailableException {
		// This is an instance method, unlike the static ones of RepositoryFactory. Each call
		// creates a new bridge for the project.
		return new UserExitDelegate(new RunProgramInPa(paProject), startparameterReader);
	}
}

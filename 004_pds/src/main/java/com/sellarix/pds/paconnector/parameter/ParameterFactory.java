package com.sellarix.pds.paconnector.parameter;

import com.openedge.pdt.project.OEProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.RunProgramInPa;

/**
 * Creates the readers of a project's start parameters.
 */
public class ParameterFactory {

	/**
	 * @throws SellaRixNotAvailableException if the project's sellaRix session is not available
	 */
	public static StartparameterReader createStartparameterReader(PaProject paProject) throws SellaRixNotAvailableException {
		// The RunProgramInPa constructor refuses a project that is not available.
		return new StartparameterReader(new RunProgramInPa(paProject));
	}

	/**
	 * No PaProject is involved here, so no availability flag is checked in this method.
	 */
	public static StartparameterReader createStartparameterReader(OEProject oeProject) throws SellaRixNotAvailableException {
		return new StartparameterReader(oeProject);
	}
}

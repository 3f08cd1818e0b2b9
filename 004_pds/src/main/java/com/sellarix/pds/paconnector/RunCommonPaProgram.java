package com.sellarix.pds.paconnector;

import com.sellarix.pds.exception.SellaRixNotAvailableException;

/**
 * The bridge of a sellaRix project, built when the project's runtime becomes available. Building it
 * makes the project usable: it takes over the sellaRix version and the custom level of the session
 * and marks the project available.
 */
public class RunCommonPaProgram extends RunProgramInPa {

	public RunCommonPaProgram(PaProject paProject) throws SellaRixNotAvailableException {
		super(paProject.getOeProject());
		if (!isproALPHAAvailable()) {
			throw new SellaRixNotAvailableException("sellaRix is not running in project " + paProject.getName());
		}
		paProject.setVersion(getSellaRixVersion());
		paProject.setCustomLevel(getpAStartupParam("CustomLevel", ""));
		paProject.setAvailable(true);
	}
}

package com.sellarix.pds.paconnector;

import com.sellarix.pds.exception.SellaRixNotAvailableException;

import java.io.File;

/**
 * The bridge of a sellaRix project, built when the project's runtime becomes available. Building it
 * makes the project usable: it takes over the sellaRix version and the custom level of the session
 * and marks the project available. Beside the calls of {@link RunProgramInPa} it starts the
 * session's jobs: consistency checks, compiles and the export of the missing database triggers.
 */
public class RunCommonPaProgram extends RunProgramInPa {

	public RunCommonPaProgram(PaProject paProject) throws SellaRixNotAvailableException {
		super(paProject.getOeProject());
		// Checked before anything is set, so a project without a sellaRix session keeps its
		// version, custom level and availability.
		if (!isproALPHAAvailable()) {
			throw new SellaRixNotAvailableException("sellaRix is not running in project " + paProject.getName());
		}
		paProject.setVersion(getSellaRixVersion());
		// An unset custom level gives "", the value of STANDARD.
		paProject.setCustomLevel(getpAStartupParam("CustomLevel", ""));
		paProject.setAvailable(true);
	}

	/**
	 * True when the queue server, which runs the session's background jobs such as the consistency
	 * check, is running.
	 */
	public boolean isQueueServerAvailable() {
		// A failed call gives "", which counts as not running.
		return "yes".equals(run(BRIDGE_PROGRAM, "queueserver"));
	}

	/**
	 * Runs the consistency checks for the given source files; the session writes the results to
	 * ConsistencyCheck.xml in its temporary directory.
	 */
	public void scanObjects(String commaSeparatedFileNames) {
		// A failure is only logged; the caller gets no signal.
		run(BRIDGE_PROGRAM, "scanobjects", commaSeparatedFileNames);
	}

	/**
	 * Compiles the source files that the input file lists, one a line.
	 */
	public void startCompilerOpt(String compilerInputFile, boolean optimized) {
		run(BRIDGE_PROGRAM, "compile", compilerInputFile, Boolean.toString(optimized));
	}

	/**
	 * @return the exported list of the database triggers that the repository lacks
	 *         (ttDEC_MissingTrigger), or File("") when the export failed
	 */
	public File createMissingTriggersXMLFile() {
		return new File(run(BRIDGE_PROGRAM, "missingtriggers"));
	}
}

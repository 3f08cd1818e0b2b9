package com.sellarix.pds.paconnector;

import com.openedge.core.runtime.AVMException;
import com.openedge.core.runtime.IAVMClient;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs sellaRix programs in the AVM of an OpenEdge project. Calls into the sellaRix session go
 * through its bridge program on the PROPATH; a failing call is logged and gives an empty result.
 */
public class RunProgramInPa {

	private static final Logger logger = LoggerFactory.getLogger(RunProgramInPa.class);

	/** The ABL side of the bridge; only a sellaRix session has it on its PROPATH. */
	static final String BRIDGE_PROGRAM = "paoidebr.p";
	/** Support procedures are called by name and live in this folder on the PROPATH. */
	static final String SUPPORT_PROCEDURE_FOLDER = "adm/support/proc/";

	private final IOpenEdgeProject oeProject;

	/**
	 * @throws IllegalArgumentException if there is no project or it has no runtime
	 */
	public RunProgramInPa(IOpenEdgeProject oeProject) {
		// Checked before getRuntime is called, and a project without a runtime is refused here, so
		// the methods below never see a null runtime.
		if (oeProject == null || oeProject.getRuntime() == null) {
			throw new IllegalArgumentException("No OpenEdge project with a runtime given");
		}
		this.oeProject = oeProject;
	}

	public RunProgramInPa(PaProject paProject) throws SellaRixNotAvailableException {
		this(paProject.getOeProject());
		// Checked after the runtime check, so a project without an OpenEdge project or runtime
		// gives IllegalArgumentException, not this exception.
		if (!paProject.isAvailable()) {
			throw new SellaRixNotAvailableException("sellaRix is not available in project " + paProject.getName());
		}
	}

	public IOpenEdgeProject getOEProject() {
		return oeProject;
	}

	/**
	 * True when the project's runtime is connected and runs a sellaRix session, i.e. the bridge
	 * program is on its PROPATH.
	 */
	public boolean isproALPHAAvailable() {
		IAVMClient runtime = oeProject.getRuntime();
		// The PROPATH is searched only when the runtime is connected.
		return runtime.isConnected() && oeProject.getPropath().search(BRIDGE_PROGRAM, true) != null;
	}

	public String getSellaRixVersion() {
		return run(BRIDGE_PROGRAM, "version");
	}

	/**
	 * Returns the session's start-up parameter, or the default when it is not set or the session
	 * cannot be asked.
	 */
	public String getpAStartupParam(String name, String defaultValue) {
		try {
			// Called directly rather than through run, so a failure gives the default instead of
			// "".
			return oeProject.getRuntime().runProgram(BRIDGE_PROGRAM, "startparam", name, defaultValue);
		} catch (AVMException e) {
			logger.error("Could not read start-up parameter {} of project {}: {}", name, oeProject.getProject().getName(), e.getMessage());
			return defaultValue;
		}
	}

	/**
	 * Reads one field of the first record of the table that matches all fields of the selection.
	 */
	public String recordField(String table, Hashtable<String, String> selection, String field) {
		// List.of is immutable, so it is copied before the pairs are appended. For the selection
		// {Nr=7} the call is recordfield, table, field, Nr, 7. Hashtable has no fixed order, so
		// the pairs can come in any order.
		List<String> parameters = new ArrayList<>(List.of("recordfield", table, field));
		for (Map.Entry<String, String> selected : selection.entrySet()) {
			parameters.add(selected.getKey());
			parameters.add(selected.getValue());
		}
		return run(BRIDGE_PROGRAM, parameters.toArray(new String[0]));
	}

	public String runSupportProcedure(String procedure, String... params) {
		// The name is relative to the folder: "x.p" runs "adm/support/proc/x.p".
		return run(SUPPORT_PROCEDURE_FOLDER + procedure, params);
	}

	/**
	 * Runs the procedure file and returns when it has finished.
	 */
	public String runExternalProcedure(String procedure, String... params) {
		return run(procedure, params);
	}

	public String runExternalProcedurePersistent(String procedure, String... params) {
		return run(procedure, params);
	}

	protected String run(String program, String... params) {
		try {
			return oeProject.getRuntime().runProgram(program, params);
		} catch (AVMException e) {
			logger.error("Running {} in project {} failed: {}", program, oeProject.getProject().getName(), e.getMessage());
			// A result of "" cannot be told apart from a program that returned an empty string.
			return "";
		}
	}
}

package com.sellarix.pds.paconnector;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;

import java.util.Hashtable;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;

/**
 * Provides methods to call procedures to sellaRix. Subclasses
 * can access the underlying {@link RunProgramInPa} through {@link #getBridge()}.
 * 
 */
public abstract class AbstractproALPHAConnector {
	
	/**
	 * Set once by a constructor and never reassigned here; every call in this class goes through
	 * it, so it must not be null.
	 */
	private RunProgramInPa bridge;

// * Constructors 
	
	/**
	 * Creates a new {@link AbstractproALPHAConnector} instance that is associated to 
	 * the given OpenEdge Project and to a newly created {@link RunProgramInPa} object
	 * 
	 * @param oeProject the OpenEdge project associated to the instance
	 * 
	 * @throws SellaRixNotAvailableException if sellaRix is not available. 
	 */
	protected AbstractproALPHAConnector(IOpenEdgeProject oeProject) throws SellaRixNotAvailableException {
		// The bridge is built before the subclass constructor body runs; if sellaRix is not
		// available the exception leaves no half-built connector.
		this.bridge = new RunProgramInPa(oeProject);
	}
	
	/**
	 * Creates a new {@link AbstractproALPHAConnector} instance that uses an existing {@link RunProgramInPa}.
	 * 
	 * @param paBridge the {@link RunProgramInPa} object to use
	 */
	protected AbstractproALPHAConnector(RunProgramInPa paBridge) {
		// The given bridge is stored as is and shared with its other users; a null argument makes
		// every later call fail.
		this.bridge = paBridge;
	}

// * Protected tools 
	
	/**
	 * Wraps a call to {@link RunProgramInPa#runSupportProcedure(String, String...)}
	 * 
	 * @param supportProcedure the name of a support procedure to be executed.
	 * @param parameters the parameters passed to the called procedure
	 * 
	 * @return the result of the called procedure, as a String to be parsed
	 */
	protected String runSupportProcedure(String supportProcedure, String... parameters) {
		return bridge.runSupportProcedure(supportProcedure, parameters);	
	}
	
	/**
	 * Wraps a call to {@link RunProgramInPa#runExternalProcedure(String, String...)}.
	 * 
	 * @param procedure the file name of the procedure
	 * @param parameters the parameters passed to the called procedure
	 * 
	 * @return the result of the executed procedure, as a String
	 */
	protected String runExternalProcedure(String procedure, String... parameters) {
		return bridge.runExternalProcedure(procedure, parameters);
	}
	
	/**
	 * Wraps a call to {@link RunProgramInPa#runExternalProcedurePersistent(String, String...)}.
	 * 
	 * @param procedure the file name of the procedure
	 * @param parameters the parameters passed to the called procedure
	 * 
	 * @return the result of the executed procedure, as a String
	 */
	protected String runExternalProcedurePersistent(String procedure, String... parameters) {
		return bridge.runExternalProcedurePersistent(procedure, parameters);
	}
	
	/**
	 * Returns the {@code IFolder} handle within the associated project that is named
	 * by the last segment of the given path.
	 * 
	 * @param folder the path of the folder; only its last segment is used.
	 * 
	 * @return the folder handle in the associated project.
	 */
	protected IFolder getFolderInProjectFS(String folder) {
		// Only the last path segment is used, so "src/a/b" and "b" name the same folder directly
		// below the project root; the handle may point to a folder that does not exist.
		return bridge.getOEProject().getProject().getFolder(new Path(folder).lastSegment());
	}

	/**
	 * Calls {@link RunProgramInPa#recordField(String, Hashtable, String)} with the given arguments
	 * 
	 * @param tableName the name of the Table
	 * @param selection the field/value pairs that select the Record
	 * @param fieldName the name of the needed field to be read from the needed entry.
	 * @return the value of the selected field
	 */
	protected String getRecordField(String tableName, Hashtable<String, String> selection, String fieldName) {
		// The selection map is handed on unchanged to pick the record whose field is read.
		return bridge.recordField(tableName, selection, fieldName);
	}


	/**
	 * Returns the associated {@link RunProgramInPa} instance.
	 * 
	 * @return the associated {@link RunProgramInPa} instance.
	 */
	protected RunProgramInPa getBridge() {
		return bridge;
	}
}

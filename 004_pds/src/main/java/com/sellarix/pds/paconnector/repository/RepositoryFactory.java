package com.sellarix.pds.paconnector.repository;

import com.openedge.pdt.project.OEProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.RunProgramInPa;

/**
 * Creates the connectors to the sellaRix repository of a project.
 */
public class RepositoryFactory {

	/**
	 * @throws SellaRixNotAvailableException if the project's sellaRix session is not available
	 */
	public static RepositoryDelegate createRepositoryDelegate(PaProject paProject) throws SellaRixNotAvailableException {
		// Each call builds its own RunProgramInPa for the project, so delegates made by separate
		// calls never share a bridge.
		return new RepositoryDelegate(new RunProgramInPa(paProject));
	}

	/**
	 * This overload uses no RunProgramInPa: the delegate is built directly on the OpenEdge
	 * project, and it declares the same SellaRixNotAvailableException.
	 */
	public static RepositoryDelegate createRepositoryDelegate(OEProject oeProject) throws SellaRixNotAvailableException {
		return new RepositoryDelegate(oeProject);
	}

	/**
	 * @throws SellaRixNotAvailableException if the project's sellaRix session is not available
	 */
	public static RepositoryInformations createRepositoryInformations(PaProject paProject) throws SellaRixNotAvailableException {
		return new RepositoryInformations(new RunProgramInPa(paProject));
	}

	/**
	 * Built on the OpenEdge project itself, like the OEProject overload of
	 * createRepositoryDelegate.
	 */
	public static RepositoryInformations createRepositoryInformations(OEProject oeProject) throws SellaRixNotAvailableException {
		return new RepositoryInformations(oeProject);
	}
}

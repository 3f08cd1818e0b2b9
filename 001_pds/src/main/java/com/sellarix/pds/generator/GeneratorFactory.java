/*
 * Creates the generators and supplies them with collaborators built from the data container's
 * project. The repository delegate, repository informations, start parameter reader and user exit
 * delegate are created on first request and cached in fields. Later calls on the same factory
 * reuse them, even for another project. A SellaRixNotAvailableException during creation is logged
 * and leaves the field null, so the getter returns null and the next call tries again.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.paconnector.userexit.UserExitDelegate;
import com.sellarix.pds.paconnector.userexit.UserExitFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneratorFactory {

	private static final Logger logger = LoggerFactory.getLogger(GeneratorFactory.class);

	private RepositoryDelegate repositoryDelegate;
	private RepositoryInformations repositoryInformations;
	private StartparameterReader startparameterReader;
	private UserExitDelegate userExitDelegate;
	/**
	 * Created together with the factory, unlike the collaborators, which are built lazily.
	 */
	private UserExitFactory userExitFactory = new UserExitFactory();

	/**
	 * Throws because the BalpGenerator constructor already extracts and reads the b__alp file.
	 * Asking for the user exit delegate also fills the start parameter reader cache.
	 */
	public BalpGenerator createBalpGenerator(IGeneratorDataContainer datacontainer) throws Exception {

		PaProject paProject = datacontainer.getPaProject();
		UserExitDelegate userExitDelegate = getUserExitDelegate(paProject);
		StartparameterReader startparameterReader = getStartparameterReader(paProject);

		return new BalpGenerator(datacontainer, userExitDelegate, startparameterReader);
	}

	/**
	 * Either repository object may be null if its creation failed. The repository informations are
	 * already used in the generator's constructor, while the delegate is used only in generate.
	 */
	public OOABLExitFileGenerator createOOABLExitFileGenerator(IGeneratorDataContainer datacontainer, String templateGeneratorName) {
		PaProject paProject = datacontainer.getPaProject();
		RepositoryDelegate repositoryDelegate = getRepositoryDelegate(paProject);
		RepositoryInformations repositoryInformations = getRepositoryInformations(paProject);
		return new OOABLExitFileGenerator(datacontainer, templateGeneratorName, repositoryDelegate, repositoryInformations);
	}

	public OOABLInterfaceFileGenerator createOOABLInterfaceFileGenerator(IGeneratorDataContainer datacontainer, String templateGeneratorName) {
		PaProject paProject = datacontainer.getPaProject();
		return new OOABLInterfaceFileGenerator(datacontainer, templateGeneratorName, getRepositoryDelegate(paProject),
				getRepositoryInformations(paProject));
	}

	/**
	 * Needs no cached collaborators; the container is all it takes.
	 */
	public TriggerFileGenerator createTriggerFileGenerator(IGeneratorDataContainer datacontainer) {
		return new TriggerFileGenerator(datacontainer);
	}

	public UserExitFileGenerator createUserExitFileGenerator(IGeneratorDataContainer datacontainer) throws Exception {
		UserExitDelegate userExitDelegate = getUserExitDelegate(datacontainer.getPaProject());
		return new UserExitFileGenerator(datacontainer, userExitDelegate);
	}

	/**
	 * Lazy getter: the paProject argument only matters until one creation succeeds.
	 */
	private RepositoryDelegate getRepositoryDelegate(PaProject paProject) {
		if (repositoryDelegate == null) {
			try {
				RepositoryFactory repositoryFactory = new RepositoryFactory();
				repositoryDelegate = repositoryFactory.createRepositoryDelegate(paProject);
			} catch (SellaRixNotAvailableException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return repositoryDelegate;
	}

	private RepositoryInformations getRepositoryInformations(PaProject paProject) {
		if (repositoryInformations == null) {
			try {
				RepositoryFactory repositoryFactory = new RepositoryFactory();
				repositoryInformations = repositoryFactory.createRepositoryInformations(paProject);
			} catch (SellaRixNotAvailableException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return repositoryInformations;
	}

	private StartparameterReader getStartparameterReader(PaProject project) {
		if (startparameterReader == null) {
			try {
				ParameterFactory parameterFactory = new ParameterFactory();
				startparameterReader = parameterFactory.createStartparameterReader(project);
			} catch (SellaRixNotAvailableException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return startparameterReader;
	}

	/**
	 * Builds the start parameter reader through its own getter first; if that reader is null, it
	 * is passed on as null.
	 */
	private UserExitDelegate getUserExitDelegate(PaProject project) {
		if (userExitDelegate == null) {
			try {
				userExitDelegate = userExitFactory.createUserExitDelegate(project, getStartparameterReader(project));
			} catch (SellaRixNotAvailableException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return userExitDelegate;
	}

}

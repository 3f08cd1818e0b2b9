package com.sellarix.pds.paconnector.repository;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.AbstractproALPHAConnector;
import com.sellarix.pds.paconnector.RunProgramInPa;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Write access to the sellaRix repository: new objects, datasets and entities, dataset
 * customizations and instance listener registrations; and the session's repository cache that
 * the reads of {@link RepositoryInformations} go through.
 */
public class RepositoryDelegate extends AbstractproALPHAConnector {

	private static final Logger logger = LoggerFactory.getLogger(RepositoryDelegate.class);

	/** Registers instance listeners in the repository. */
	static final String INSTANCE_LISTENER_REGISTRAR = "ds_oea73.p";
	/** The answer of the repository procedure when a write succeeded; any other answer is the reason it did not. */
	static final String DONE = "yes";

	RepositoryDelegate(IOpenEdgeProject oeProject) throws SellaRixNotAvailableException {
		super(oeProject);
	}

	RepositoryDelegate(RunProgramInPa paBridge) {
		super(paBridge);
	}

	/**
	 * The same bridge this connector uses.
	 */
	public RunProgramInPa getpabridge() {
		return getBridge();
	}

	/**
	 * Loads the session's repository cache unless it is loaded already.
	 */
	public void fillRepositoryCache() {
		runSupportProcedure(RepositoryInformations.REPOSITORY_PROCEDURE, "fillcache");
	}

	/**
	 * Reloads the session's repository cache, so that it holds the latest entries.
	 */
	public void refreshChache() {
		runSupportProcedure(RepositoryInformations.REPOSITORY_PROCEDURE, "refreshcache");
	}

	private boolean write(String call, String... parameters) {
		// The call name goes first: write("createinstance", a, b, c, d) runs the procedure with
		// createinstance, a, b, c, d.
		String[] callAndParameters = new String[parameters.length + 1];
		callAndParameters[0] = call;
		System.arraycopy(parameters, 0, callAndParameters, 1, parameters.length);
		String answer = runSupportProcedure(RepositoryInformations.REPOSITORY_PROCEDURE, callAndParameters);
		// A failed run gives "", which also counts as not done and is logged with an empty reason.
		if (!DONE.equals(answer)) {
			logger.warn("Repository {} not done: {}", call, answer);
			return false;
		}
		return true;
	}

	public Instance getEmptyInstance() {
		return new Instance();
	}

	public boolean createRepositoryEntryforInstance(Instance instance) {
		// The parameter order is the contract with the repository procedure: the short description
		// comes before the description.
		return write("createinstance", instance.getName(), instance.getShortDescription(), instance.getDescription(),
				instance.getParentClass());
	}

	public Dataset getEmptyDataset() {
		return new Dataset();
	}

	public boolean createRepositoryEntryForDataset(Dataset dataset) {
		return write("createdataset", dataset.getName(), dataset.getDescription(), dataset.getFileName(),
				dataset.getBussinessEntityObject(), dataset.getDataAccessObject(), dataset.getDatabussinessEntityProxy(),
				dataset.getReadOnly(), dataset.getMasterDataValidation(), dataset.getGetChanges());
	}

	public Entity getEmptyEntity() {
		return new Entity();
	}

	public boolean createRepositoryEntryForEntity(Entity entity) {
		return write("createentity", entity.getTempTableName(), entity.getDescription(), entity.getFileName(),
				entity.getHasBeforTable(), entity.getIsNoUndo(), entity.getIsReferenceOnly(), entity.getLikeDBTableNaem());
	}

	/**
	 * Customizes the dataset on the session's custom level with other instances; an empty instance
	 * leaves that part unchanged.
	 */
	public boolean setDatasetCustomizationInstances(String datasetName, String businessEntityObject, String dataAccessObject) {
		return write("customizedataset", datasetName, businessEntityObject, dataAccessObject);
	}

	/**
	 * @param targets the instances the listener listens to, separated by ";"
	 * @param listenerTypes the listener types, separated by ";"
	 */
	public void registerInstanceListener(String listenerId, String targets, String listenerTypes) {
		// Unlike write, this returns nothing; a failure is only logged.
		String answer = runSupportProcedure(INSTANCE_LISTENER_REGISTRAR, listenerId, targets, listenerTypes);
		if (!DONE.equals(answer)) {
			logger.warn("Instance listener {} not registered: {}", listenerId, answer);
		}
	}
}

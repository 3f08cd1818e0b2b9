/*
 * Holds flags for the database and artifact stages of a reconcile and turns them into the ordered
 * list of stage names used by DbAndBinaryOperation. The flags come from the defaults, from a
 * checkout action, from a diff through deriveFromDiff, or from the setters. getPaUpdateStages
 * reads them anew on each call.
 */
package com.sellarix.pds.gitutils.mylyn;

import java.util.ArrayList;
import java.util.List;

public class ReconcileActionSettings {

	/**
	 * The no-argument defaults enable every stage, with SMART rcode deletion.
	 */
	private boolean loadXml = true;
	private boolean createDf = true;
	private boolean loadDf = true;
	private boolean updateStartparam = true;
	private boolean updateArtifacts = true;
	private DeleteRcodeType deleteRcodeType = DeleteRcodeType.SMART;

	public ReconcileActionSettings() {
	}

	/**
	 * The database flags are cleared first, so each checkout action turns on only its own stages.
	 */
	public ReconcileActionSettings(CheckoutAction chkAction) {
		this.deleteRcodeType = DeleteRcodeType.SMART;
		this.updateArtifacts = true;
		this.loadXml = this.createDf = this.loadDf = this.updateStartparam = false;
		// Any other action, null included, leaves only updateArtifacts and SMART set.
		if (chkAction == CheckoutAction.FULL_RECONCILE) {
			this.loadXml = true;
			this.createDf = true;
			this.loadDf = true;
			this.updateStartparam = true;
		} else if (chkAction == CheckoutAction.LOAD_XML_CREATE_DF) {
			this.loadXml = true;
			this.createDf = true;
			this.updateStartparam = true;
		} else if (chkAction == CheckoutAction.LOAD_XML) {
			this.loadXml = true;
			this.updateStartparam = true;
		}
	}

	public boolean isLoadXml() {
		return loadXml;
	}

	public void setLoadXml(boolean loadXml) {
		this.loadXml = loadXml;
	}

	public boolean isCreateDf() {
		return createDf;
	}

	public void setCreateDf(boolean createDf) {
		this.createDf = createDf;
	}

	public boolean isLoadDf() {
		return loadDf;
	}

	public void setLoadDf(boolean loadDf) {
		this.loadDf = loadDf;
	}

	public boolean isUpdateStartparam() {
		return updateStartparam;
	}

	public void setUpdateStartparam(boolean updateStartparam) {
		this.updateStartparam = updateStartparam;
	}

	public boolean isUpdateArtifacts() {
		return updateArtifacts;
	}

	public void setUpdateArtifacts(boolean updateArtifacts) {
		this.updateArtifacts = updateArtifacts;
	}

	public DeleteRcodeType getDeleteRcodeTyper() {
		return deleteRcodeType;
	}

	public void setDeleteRcodeType(DeleteRcodeType deletRcodeType) {
		this.deleteRcodeType = deletRcodeType;
	}

	/**
	 * Only whether each list is empty matters. Non-empty state info turns artifacts on. A
	 * non-empty pdi list turns every database stage on with SMART deletion, and an empty one turns
	 * them all off with NONE. Both lists must be non-null.
	 */
	public void deriveFromDiff(List<?> pdiDiffList, List<?> stateInfoDiffList) {

		// set the update artifacts action
		if (!stateInfoDiffList.isEmpty()) {
			this.updateArtifacts = true;
		} else {
			this.updateArtifacts = false;
		}

		// set pdiAction
		if (!pdiDiffList.isEmpty()) {
			this.loadXml = true;
			this.createDf = true;
			this.loadDf = true;
			this.updateStartparam = true;
			this.deleteRcodeType = DeleteRcodeType.SMART;

		} else {
			this.loadXml = false;
			this.createDf = false;
			this.loadDf = false;
			this.updateStartparam = false;
			this.deleteRcodeType = DeleteRcodeType.NONE;
		}

	}

	/**
	 * The list always holds init, getchanges, restore_repository and uploaddb, in that relative
	 * order, and its size sets the progress ticks. From the LOAD_XML action it is init,
	 * getchanges, loaddiffs, updatestartparam, restore_repository, updateartifacts,
	 * clean_rcode_smart, uploaddb.
	 */
	public List<String> getPaUpdateStages() {

		ArrayList<String> stages = new ArrayList<String>();

		stages.add("init");
		stages.add("getchanges");
		if (loadXml) {
			// load pDI definitions
			stages.add("loaddiffs");
		}
		if (updateStartparam) {
			// update the "startpArmxml"
			stages.add("updatestartparam");
		}
		if (createDf) {
			// create database file from updated startpArmxml
			stages.add("createdf");
		}
		if (loadDf) {
			// load df into DB
			stages.add("loaddf");
		}
		stages.add("restore_repository");
		if (updateArtifacts) {
			// load artifacts
			stages.add("updateartifacts");
		}
		// Any type other than NONE adds this same stage name.
		if (deleteRcodeType != DeleteRcodeType.NONE) {
			stages.add("clean_rcode_smart");
		}
		stages.add("uploaddb");

		return stages;
	}

}

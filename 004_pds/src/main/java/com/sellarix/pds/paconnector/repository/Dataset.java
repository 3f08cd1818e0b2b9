/*
 * Holds the values of a dataset to be created in the sellaRix repository. A caller gets an empty
 * one from RepositoryDelegate.getEmptyDataset, fills it through the setters and passes it to
 * createRepositoryEntryForDataset, which sends the nine values as string parameters in field
 * order, from name to getChanges.
 */
package com.sellarix.pds.paconnector.repository;

/**
 * A new dataset for the sellaRix repository; the flags are "true" or "false".
 */
public class Dataset {

	/**
	 * Every value starts as a string, so a field that is never set still reaches the repository
	 * call as "" rather than null.
	 */
	private String name = "";
	private String description = "";
	private String fileName = "";
	private String bussinessEntityObject = "";
	private String dataAccessObject = "";
	private String databussinessEntityProxy = "";
	/**
	 * The setters store any string unchanged, and the repository receives it exactly as given.
	 */
	private String readOnly = "false";
	private String masterDataValidation = "false";
	private String getChanges = "false";

	/**
	 * Package-private, so code outside the package gets instances through
	 * RepositoryDelegate.getEmptyDataset.
	 */
	Dataset() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBussinessEntityObject() {
		return bussinessEntityObject;
	}

	public void setBussinessEntityObject(String bussinessEntityObject) {
		this.bussinessEntityObject = bussinessEntityObject;
	}

	public String getDataAccessObject() {
		return dataAccessObject;
	}

	public void setDataAccessObject(String dataAccessObject) {
		this.dataAccessObject = dataAccessObject;
	}

	public String getDatabussinessEntityProxy() {
		return databussinessEntityProxy;
	}

	public void setDatabussinessEntityProxy(String databussinessEntityProxy) {
		this.databussinessEntityProxy = databussinessEntityProxy;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getMasterDataValidation() {
		return masterDataValidation;
	}

	public void setMasterDataValidation(String masterDataValidation) {
		this.masterDataValidation = masterDataValidation;
	}

	public String getGetChanges() {
		return getChanges;
	}

	public void setGetChanges(String getChanges) {
		this.getChanges = getChanges;
	}
}

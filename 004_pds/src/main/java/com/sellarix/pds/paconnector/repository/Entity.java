/*
 * Holds the values of a temp-table entity to be created in the sellaRix repository.
 * RepositoryDelegate.getEmptyEntity gives an empty one, the caller fills it, and
 * createRepositoryEntryForEntity sends its seven values, in field order, as string parameters of
 * the createentity call.
 */
package com.sellarix.pds.paconnector.repository;

/**
 * A new entity (temp-table definition) for the sellaRix repository; the flags are "true" or "false".
 */
public class Entity {

	/**
	 * All values start as strings, so unset fields reach the repository as "" or "false" instead
	 * of null.
	 */
	private String tempTableName = "";
	private String description = "";
	private String fileName = "";
	private String hasBeforTable = "false";
	private String isNoUndo = "false";
	private String isReferenceOnly = "false";
	private String likeDBTableNaem = "";

	/**
	 * Package-private: outside the package, instances come only from
	 * RepositoryDelegate.getEmptyEntity.
	 */
	Entity() {
	}

	public String getTempTableName() {
		return tempTableName;
	}

	public void setTempTableName(String tempTableName) {
		this.tempTableName = tempTableName;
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

	public String getHasBeforTable() {
		return hasBeforTable;
	}

	public void setHasBeforTable(String hasBeforTable) {
		this.hasBeforTable = hasBeforTable;
	}

	public String getIsNoUndo() {
		return isNoUndo;
	}

	public void setIsNoUndo(String isNoUndo) {
		this.isNoUndo = isNoUndo;
	}

	public String getIsReferenceOnly() {
		return isReferenceOnly;
	}

	public void setIsReferenceOnly(String isReferenceOnly) {
		this.isReferenceOnly = isReferenceOnly;
	}

	public String getLikeDBTableNaem() {
		return likeDBTableNaem;
	}

	public void setLikeDBTableNaem(String likeDBTableNaem) {
		this.likeDBTableNaem = likeDBTableNaem;
	}
}

package com.sellarix.pds.paconnector.repository;

/**
 * A new object for the sellaRix repository; its parent class is the repository class it belongs to.
 */
public class Instance {

	private String name = "";
	private String description = "";
	private String shortDescription = "";
	/**
	 * Passed last to createinstance.
	 */
	private String parentClass = "";

	/**
	 * Package-private: obtained through RepositoryDelegate.getEmptyInstance.
	 */
	Instance() {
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

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getParentClass() {
		return parentClass;
	}

	public void setParentClass(String parentClass) {
		this.parentClass = parentClass;
	}
}

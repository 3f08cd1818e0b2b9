package com.sellarix.pds.paconnector.userexit;

/**
 * The user exit include of a source file: its name, its type (custom level + "X") and the sort
 * case of its user exits.
 */
public class UserExitInclude {

	/**
	 * All fields start as "", so a getter returns null only after a setter was given null.
	 */
	private String name = "";
	private String includeType = "";
	private String sourceFileName = "";
	private String sortCase = "";

	/**
	 * This is package-private; outside the package, instances come from
	 * UserExitDelegate.getEmptyUserExitInclude.
	 */
	UserExitInclude() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIncludeType() {
		return includeType;
	}

	public void setIncludeType(String includeType) {
		this.includeType = includeType;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public String getSortCase() {
		return sortCase;
	}

	public void setSortCase(String sortCase) {
		this.sortCase = sortCase;
	}
}

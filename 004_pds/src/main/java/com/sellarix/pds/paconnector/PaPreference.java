package com.sellarix.pds.paconnector;

/**
 * One entry of the sellaRix preferences stored in a project's scope.
 */
public class PaPreference {

	public final String key;
	public final String value;

	/**
	 * Key and value are kept as given; neither is checked.
	 */
	public PaPreference(String key, String value) {
		this.key = key;
		this.value = value;
	}
}

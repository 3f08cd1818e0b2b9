package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class representing the project of a Bitbucket repository
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitbucketProject {

	/**
	 * Stays null when the project object in the response has no key.
	 */
	private String key;

	public String getKey() {
		return key;
	}
}

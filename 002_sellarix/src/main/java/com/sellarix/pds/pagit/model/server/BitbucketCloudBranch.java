package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class representing a branch in a Bitbucket Cloud response
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitbucketCloudBranch {

	/**
	 * Stays null if the response has no "name"; other fields are skipped.
	 */
	private String name;

	public String getName() {
		return name;
	}
}

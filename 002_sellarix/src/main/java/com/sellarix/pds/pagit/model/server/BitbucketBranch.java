package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class representing a branch in a Bitbucket Server response; its id is the full ref name,
 * e.g. "refs/heads/master".
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitbucketBranch {

	/**
	 * Stays null if the response has no "id"; unknown fields are skipped.
	 */
	private String id;

	public String getId() {
		return id;
	}
}

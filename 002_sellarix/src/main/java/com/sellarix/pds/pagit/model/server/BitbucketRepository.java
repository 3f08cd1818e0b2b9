package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class representing a repository in a Bitbucket Server response
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitbucketRepository {

	private String slug;
	/**
	 * The nested "project" object; null if the response has none.
	 */
	private BitbucketProject project;

	public String getSlug() {
		return slug;
	}

	public BitbucketProject getProject() {
		return project;
	}
}

package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class representing a repository in a Bitbucket Server response
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitbucketRepository {

	private String name;
	private BitbucketProject project;

	public String getName() {
		return name;
	}

	public BitbucketProject getProject() {
		return project;
	}
}

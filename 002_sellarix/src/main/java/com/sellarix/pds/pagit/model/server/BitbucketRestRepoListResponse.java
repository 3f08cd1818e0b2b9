/*
 * Typed Bitbucket repository-list response: Jackson binds the JSON "values" array to a
 * BitbucketRepository list, which is reached through the overridden accessors of the generic base
 * response.
 */
package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Class representing BitbucketRestRepoListResponse
 * Extends BitbucketRestResponse
 *
 */
public class BitbucketRestRepoListResponse extends BitbucketRestResponse<BitbucketRepository> {

	/**
	 * Stays null until deserialized or set.
	 */
	@JsonProperty("values")
	private List<BitbucketRepository> repoValues = null;


	@Override
	public List<BitbucketRepository> getValues() {
		return repoValues;
	}
	
	@Override
	public void setValues(List<BitbucketRepository> values) {
		repoValues = values;
	}
}

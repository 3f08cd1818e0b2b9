/*
 * Typed Bitbucket Cloud repository-list response: Jackson binds the JSON "values" array to a
 * BitbucketCloudRepository list, which is reached through the overridden getter and setter of the
 * generic base.
 */
package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Class representing BitbucketCloudRestRepoListResponse
 * Extends BitbucketCloudRestResponse
 *
 */
public class BitbucketCloudRestRepoListResponse  extends BitbucketCloudRestResponse<BitbucketCloudRepository>{

	/**
	 * Stays null until a response is deserialized or setValues is called.
	 */
	@JsonProperty("values")
	private List<BitbucketCloudRepository> repoValues = null;


	@Override
	public List<BitbucketCloudRepository> getValues() {
		return repoValues;
	}
	
	@Override
	public void setValues(List<BitbucketCloudRepository> values) {
		repoValues = values;
	}
}

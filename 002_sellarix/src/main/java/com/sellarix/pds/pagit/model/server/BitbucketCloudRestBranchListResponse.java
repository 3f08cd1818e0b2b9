/*
 * Typed Bitbucket Cloud branch-list response: Jackson binds the JSON "values" array to a
 * BitbucketCloudBranch list, which is exposed through the overridden getter and setter of the
 * generic base response.
 */
package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Class representing BitbucketCloudRestBranchListResponse
 * Extends BitbucketCloudRestResponse
 *
 */
public class BitbucketCloudRestBranchListResponse extends BitbucketCloudRestResponse<BitbucketCloudBranch> {

	/**
	 * Stays null until Jackson deserializes a response or setValues is called.
	 */
	@JsonProperty("values")
	private List<BitbucketCloudBranch> branchValues = null;


	@Override
	public List<BitbucketCloudBranch> getValues() {
		return branchValues;
	}
	
	@Override
	public void setValues(List<BitbucketCloudBranch> values) {
		branchValues = values;
	}

}

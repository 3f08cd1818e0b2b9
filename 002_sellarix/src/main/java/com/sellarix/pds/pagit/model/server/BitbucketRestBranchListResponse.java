/*
 * Typed Bitbucket branch-list response: Jackson binds the JSON "values" array to a BitbucketBranch
 * list, which is exposed through the overridden accessors of the generic base response.
 */
package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Class representing BitbucketRestBranchListResponse
 * Extends BitbucketRestResponse
 *
 */
public class BitbucketRestBranchListResponse extends BitbucketRestResponse<BitbucketBranch> {

	/**
	 * Stays null until deserialized or set.
	 */
	@JsonProperty("values")
	private List<BitbucketBranch> branchValues = null;


	@Override
	public List<BitbucketBranch> getValues() {
		return branchValues;
	}
	
	@Override
	public void setValues(List<BitbucketBranch> values) {
		branchValues = values;
	}

}

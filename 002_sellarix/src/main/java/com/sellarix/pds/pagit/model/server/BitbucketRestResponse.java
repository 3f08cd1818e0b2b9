package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Class representing one page of a Bitbucket Server REST list response.
 * Subclasses bind the "values" array to their element type.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BitbucketRestResponse<T> {

	/**
	 * Boxed, so a missing field reads as null, which is not the same as false.
	 */
	private Boolean isLastPage;
	/**
	 * The start index to request the next page with; null when the response leaves it out.
	 */
	private Integer nextPageStart;

	public abstract List<T> getValues();

	public abstract void setValues(List<T> values);

	public Boolean getIsLastPage() {
		return isLastPage;
	}

	public Integer getNextPageStart() {
		return nextPageStart;
	}
}

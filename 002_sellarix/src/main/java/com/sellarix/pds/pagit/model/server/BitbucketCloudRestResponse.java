package com.sellarix.pds.pagit.model.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Class representing one page of a Bitbucket Cloud REST list response.
 * Subclasses bind the "values" array to their element type.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BitbucketCloudRestResponse<T> {

	/**
	 * This is a primitive, so a response without "size" reads as 0.
	 */
	private int size;
	/**
	 * Null when the response leaves it out.
	 */
	private Integer page;
	/**
	 * The URL of the following page; null when the response has none, as on the last page.
	 */
	private String next;

	public abstract List<T> getValues();

	public abstract void setValues(List<T> values);

	public int getSize() {
		return size;
	}

	public Integer getPage() {
		return page;
	}

	public String getNext() {
		return next;
	}
}

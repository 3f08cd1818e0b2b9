/*
 * Builds a paged Bitbucket REST URL from the configured server and path plus a caller-set subUrl,
 * sends it through an OAuth client, and stores the subclass parser's result in restResponse.
 * Callers set subUrl, call execute, then read getRestResponse. Paging subclasses move startEntry
 * and call execute again from inside their parser, so that field is shared across the nested
 * requests. After execute returns, startEntry holds the start of the last page requested.
 */
package com.sellarix.pds.gitutils.pagit.util.bitbucket;

import com.google.api.client.http.HttpResponse;
import com.sellarix.pds.gitutils.pagit.PaGitConfig;
import com.sellarix.pds.gitutils.pagit.oauth.util.AtlassianOAuthClient;
import com.sellarix.pds.gitutils.pagit.oauth.util.Command;
import com.sellarix.pds.gitutils.pagit.oauth.util.OAuthClient;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BitbucketRestCall<T> {

	private final Logger logger = LoggerFactory.getLogger(BitbucketRestCall.class);

	private final String baseUrl;
	private final String path;
	
	private final AtlassianOAuthClient atlassianOAuthClient;
	private final OAuthClient client;

	private static final Integer PAGE_SIZE = 100; 
	
	private T restResponse;
	
	public T getRestResponse() {
		return restResponse;
	}

	public String getSubUrl() {
		return subUrl;
	}

	public void setSubUrl(String subUrl) {
		this.subUrl = subUrl;
	}
	
	private String subUrl;

	public Integer getStartEntry() {
		return startEntry;
	}

	public void setStartEntry(Integer startEntry) {
		this.startEntry = startEntry;
	}
	
	private Integer startEntry = 0;
	
	public BitbucketRestCall() {
		baseUrl = PaGitConfig.getStringFromConfig("bitbucket.server");
		path = PaGitConfig.getStringFromConfig("bitbucket.path");
		
		atlassianOAuthClient = new AtlassianOAuthClient(AtlassianOAuthClient.ApplicationType.bitbucket);
		
		client = new OAuthClient(atlassianOAuthClient);
	}
	
	/**
	 * Runs one request for the current subUrl and startEntry. If parsing throws IOException, the
	 * error is only logged and restResponse keeps its earlier value.
	 */
	public void execute() {
		String requestUrl = buildUrl();
		
		ArrayList<String> parameter = new ArrayList<>();
		parameter.add(requestUrl);
		
		client.execute(Command.REQUEST, parameter);
		
		HttpResponse response = client.getResponse();
		
		try {
			restResponse = parseRestResponse(response);
		} catch (IOException e) {
			logger.debug(e.getMessage());
		}
	}

	/**
	 * Joins the parts with no separators, so baseUrl, path and subUrl must carry their own
	 * slashes; an unset subUrl appends the text null. With startEntry 100 the query ends in
	 * ?limit=100&start=100.
	 */
	private String buildUrl() {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append(path);
		sb.append(subUrl);
		sb.append("?limit=");
		sb.append(PAGE_SIZE);
		sb.append("&start=");
		sb.append(startEntry);
		
		return sb.toString();
	}

	protected abstract T parseRestResponse(HttpResponse response) throws IOException;

}

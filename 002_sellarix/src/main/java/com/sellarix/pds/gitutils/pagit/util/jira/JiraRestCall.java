/*
 * Fetches a single Jira issue by key over OAuth, asking for versioned field representations, and
 * builds a JiraIssue from the response body stream.
 */
package com.sellarix.pds.gitutils.pagit.util.jira;

import com.google.api.client.http.HttpResponse;
import com.sellarix.pds.gitutils.pagit.PaGitConfig;
import com.sellarix.pds.gitutils.pagit.model.ijra.JiraIssue;
import com.sellarix.pds.gitutils.pagit.oauth.util.AtlassianOAuthClient;
import com.sellarix.pds.gitutils.pagit.oauth.util.Command;
import com.sellarix.pds.gitutils.pagit.oauth.util.OAuthClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraRestCall {

	private final Logger logger = LoggerFactory.getLogger(JiraRestCall.class);
	
	private final String url;
	private final String path;
	
	/**
	 * The server url comes from the caller, while the REST path is always read from the jira.path
	 * setting.
	 */
	public JiraRestCall(String url){
		this.url = url;
		this.path = PaGitConfig.getStringFromConfig("jira.path");
	}
	
	public JiraRestCall(){
		this(PaGitConfig.getStringFromConfig("jira.server"));
	}
	
	
	public JiraIssue getIssue(String key) {
		JiraIssue issue = null;
		// A null url becomes "null" instead of throwing; the key is appended
		// without encoding.
		final String jiraURL = url + path + key + "?expand=versionedRepresentations";
		
		try {
			AtlassianOAuthClient jiraOAuthClient = new AtlassianOAuthClient(AtlassianOAuthClient.ApplicationType.jira);
			OAuthClient client = new OAuthClient(jiraOAuthClient);
			ArrayList<String> parameter = new ArrayList<>();
			parameter.add(jiraURL);
			client.execute(Command.REQUEST, parameter);
			
			HttpResponse response = client.getResponse();
			try (InputStream in = response.getContent()) {
				issue = new JiraIssue(in);
			}
			
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
		
		return issue;
	}
}

package com.sellarix.pds.pagit.model.jira;

import com.sellarix.pds.pagit.util.jira.JiraRestCall;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches JiraIssue objects by key for the life of this instance, so each key needs at most one
 * REST call.
 */
public class JiraIssueCache {

	private final Logger logger = LoggerFactory.getLogger(JiraIssueCache.class);

	private HashMap<String, JiraIssue> issues = new HashMap<>(); //Hashed cache of issues
	
	/**
	 * Returns a Jira issue object based on the given issue key. 
	 * Will perform a REST API call only if the issue has not been requested before. I.e. 
	 * jira issue objects are cached in a hash map.
	 * @param key	Jira issue / workitem key
	 * @return Jira issue object 
	 */
	public JiraIssue getIssue(String key) {
		
		// Keys are compared exactly, so keys that differ only in case are cached and fetched
		// separately.
		if(issues.containsKey(key)) {
			if(logger.isInfoEnabled()) {
				logger.info("Issue {} found in cache.",key);
			}
			return issues.get(key);
		}
		else {
			if(logger.isInfoEnabled()) {
				logger.info("Issue {} not found in cache: Going to make a new REST call",key);
			}
			
			final JiraRestCall call = new JiraRestCall();
			JiraIssue issue = null;

			issue = call.getIssue(key);
			// A failed lookup is not cached, so the next request for the same key calls REST
			// again.
			if(issue != null) {
				issues.put(key, issue);
			}
			return issue;		
		}
	}
}

package com.sellarix.pds.pagit.model.jira;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.pagit.PaGitConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains information about an issue in Jira (issue fields etc)
 *
 */
public class JiraIssue {

	private final Logger logger = LoggerFactory.getLogger(JiraIssue.class); 

	private Map<String,Object> issue = null;
	
	/**
	 * Stays null until getSprints finds the sprint field; once filled it is reused and never
	 * rebuilt, even if the issue map changes.
	 */
	private ArrayList<JiraSprint> sprints = null; //Cached list of retrieved sprints
	
	/**
	 * Constructor filling a new JiraIssue model with the issue data from a Jira REST call result
	 * @param issue	Data from an issue in the Jira REST response JSON
	 */
	public JiraIssue(Map<String,Object> issue) {
		this.issue = issue;
	}

	/**
	 * Constructor filling a new JiraIssue model with the issue data from a Jira REST call result
	 * @param is	InputStream with the Jira REST response JSON
	 */
	public JiraIssue(InputStream is) {
		// On a read failure the error is only logged and issue stays null, so every getter then
		// falls back to null, false or an empty map.
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			issue = objectMapper.readValue(is,HashMap.class);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}	

	/**
	 * Checks if for this issue the jira status name matches at least one of the strings in the provided String List.
	 * @param states String List of state names to check (case insensitive)
	 * @return True if issue currently has a state specified in the String list
	 */
	public boolean isInWflState(String... states) {
		
		if(issue != null && getStatusName() != null) {
			// Arrays.asList writes through to the array, so replaceAll lowercases the caller's own
			// states array as well.
			List<String> statesLowerCase = Arrays.asList(states);
			statesLowerCase.replaceAll(String::toLowerCase);
			return statesLowerCase.contains(getStatusName().toLowerCase());
		}
		return false;
	}
		
	/**
	 * Checks if the Jira issue affects a version by its name.
	 * 
	 * @param version	Version name
	 * @return Always true.
	 */
	public boolean isForVersion(String version) {
		return true;
	}
		
	/**
	 * Returns the issue Data Map
	 * @return	Map containing issue data
	 */
	public Map<String, Object> getIssue() {
		return issue;
	}
	
	/**
	 * Returns the versioned fields Map with all relevant field data of an Issue
	 * @return Map containing issue field data
	 */
	public Map<Object, Object> getFields() {
		return getFields(true);
	}
	
	/**
	 * Returns the fields Map with all relevant field data of an Issue
	 * @param versionedRep	If set to true, a versioned representation of the fields is returned 
	 * @return Map containing issue field data
	 */
	public Map<Object, Object> getFields(boolean versionedRep) {
		Map<Object, Object> fields = new LinkedHashMap<>();
		// Reads "versionedRepresentations" by default and "fields" otherwise; if the key is
		// missing, an empty map is returned instead of null.
		if(versionedRep && issue != null && issue.containsKey("versionedRepresentations")) {
			fields = (Map<Object, Object>) issue.get("versionedRepresentations");
		}
		else if(!versionedRep && issue != null && issue.containsKey("fields")){
			fields = (Map<Object, Object>) issue.get("fields");
		}
		
		return fields;
	}	

	/**
	 * Returns the jira work item key / id of this Jira issue
	 * @return Jira work item key (id)
	 */
	public String getKey() {
		if(issue != null) {
			return (String) issue.get("key");
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the workflow-state of the issue.
	 * @return the current status of the issue
	 */
	@SuppressWarnings("unchecked")
	public String getStatusName() {
		if(getFields().containsKey("status")) {
			final Map<Object, Object> status  = (Map<Object, Object>)getFields().get("status");
			if(status != null) {
				// In the versioned layout each field maps a version number to a value; status is
				// read from version "1".
				return (String)(((Map<String, Object>)status.get("1")).get("name"));
			}			
		}
		return null;
	}	

	/**
	 * Returns the list of Sprints this jira issue has been assigned to (if available).
	 * @return ArrayList with sprints
	 */
	@SuppressWarnings({ "unchecked" })
	public List<JiraSprint> getSprints() {
		final ArrayList<JiraSprint> jiraSprints = new ArrayList<>();
		String sprintField = PaGitConfig.getStringFromConfig("jira.sprintfield");
		// Falls back to customfield_10020 when no sprint field is configured.
		if(sprintField == null || sprintField.isEmpty()) {
			sprintField = "customfield_10020";
		}

		//Build the list only if there is no cached list of sprints yet
		if(sprints == null && getFields().containsKey(sprintField)) {
			final Map<Object, Object> sprintCustomFieldEntry  = (Map<Object, Object>)getFields().get(sprintField);
			if(sprintCustomFieldEntry != null) {
				// Sprints are read from version "2" of the versioned field, not from version "1".
				ArrayList<Map<String, Object>> jsonSprints = (ArrayList<Map<String, Object>>)sprintCustomFieldEntry.get("2");
				
				
				//Mapper for mapping JSON to JiraSprint class (fields are defined in model)
				ObjectMapper mapper = new ObjectMapper().configure(
						DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				for(Map<String, Object> jsonSprint : jsonSprints) {
					final JiraSprint newSprint = mapper.convertValue(jsonSprint, JiraSprint.class);
					if(newSprint != null) {
						jiraSprints.add(newSprint);
					}
				}
				sprints = jiraSprints; //Remember list of sprint objects for future use
			}
		}
		// Returns the cache once it has been built; without the field the list is empty.
		return sprints != null ? sprints : jiraSprints;
		
	}

	/**
	 * Returns the sprint, to which this jira issue is currently assigned
	 * @return Active sprint if active, else null.
	 */
	public JiraSprint getActiveSprint() {
		// A null result means the issue has no sprint field, so no active sprint can exist.
		final ArrayList<JiraSprint> jiraSprints = (ArrayList<JiraSprint>) getSprints();
		if(jiraSprints == null) {
			return null;
		}
		for(JiraSprint jSprint : jiraSprints) {
			// matches needs the whole state to be "active", with the same case, so this acts as an
			// exact comparison.
			if(jSprint.getState().matches("active"))  {
				return jSprint;
			}
		}
		//No active sprint found
		return null;
	}

	/**
	 * Returns a string of the name sprint, to which this jira issue is currently assigned
	 * @return Name of active sprint if active, else null.
	 */
	public String getActiveSprintName() {
		final JiraSprint jSprint = getActiveSprint();
		if(jSprint != null) {
			return jSprint.getName();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the List of Json-Subtask sub tree (if available) assigned to this jira issue.
	 * @return Json-Subtask sub tree.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getSubtasks() {

		ArrayList<Map<String, Object>> jsonSubtasks = new ArrayList<Map<String,Object>>();
		if(getFields().containsKey("subtasks")) {
			final Map<Object, Object> subtaskFieldEntry = (Map<Object, Object>)getFields().get("subtasks");
			if(subtaskFieldEntry != null) {
				// Subtasks come from version "1"; an absent field gives an empty list.
				jsonSubtasks = (ArrayList<Map<String, Object>>)subtaskFieldEntry.get("1");
			}
		}		
		return jsonSubtasks;
		
	}

	/**
	 * Returns true, if this JiraIssue has Subtasks defined, otherwise it returns false.
	 * @return true = has subtasks; false = no subtasks
	 */
	public boolean hasSubtasks() {
		return !getSubtasks().isEmpty();
	}
	
	/**
	 * Returns true, if this JiraIssue has Subtasks with given key defined, otherwise it returns false.
	 * @param key	Key of subtask to search for.
	 * @return true = has subtasks; false = no subtasks
	 */	
	public boolean hasSubtask(String key) {
		final ArrayList<Map<String, Object>> jsonSubTasks = (ArrayList<Map<String, Object>>) getSubtasks();
		for(final Map<String, Object> jsonSubtask : jsonSubTasks) {
			if(jsonSubtask.get("key").toString().equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the parent key of the current jira issue (or null, if no parent is set)
	 * @return Parent key
	 */
	@SuppressWarnings("unchecked")
	public String getParentKey() {
		// The parent is read from the plain "fields" map, not from the versioned one.
		if(getFields(false).containsKey("parent")) {
			final Map<Object, Object> parentFieldEntry = (Map<Object, Object>)getFields(false).get("parent");
			if(parentFieldEntry != null) {
				return parentFieldEntry.get("key").toString();
			}
		}
		return null;
	}	
}

package com.sellarix.pds.gitutils.mylyn;

import java.io.FileReader;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.tasks.core.ITask;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Shows a repository node when its project segment matches the search and, unless all projects are
 * requested, the project belongs to the task's project.
 */
public class RepositoryFilter extends ViewerFilter {

	private String searchString = ".*";
	private boolean showAllProjects = false;
	private Set<String> potentialJiraProjects;

	public RepositoryFilter(ITask activatedJiraTask) {
		this.setPotentialJiraProjects(activatedJiraTask);
	}

	/**
	 * matches() needs a whole-string match, hence the ".*" on both sides. s is used as a
	 * regular-expression fragment.
	 */
	public void setSearchText(String s) {
		// Search must be a substring of the existing value
		this.searchString = ".*" + s + ".*";
	}

	/**
	 * Returns the text before the first '-', e.g. "ABC-42" gives "ABC". A key without '-' is
	 * returned whole.
	 */
	private String extractProjectFromTask(ITask task) {
		String taskKey = task.getTaskKey();
		String[] splitTaskKey = taskKey.split("-");
		return splitTaskKey[0];
	}

	/**
	 * This function toggles the flag which either shows all DemAs projects or only those which belong to
	 * the Jira project of the activated task.
	 * @param showAll
	 *            : Boolean indicating whether all DemAs projects should be shown.
	 */
	public void setShowAllProjects(boolean showAll) {
		this.showAllProjects = showAll;
	}

	/**
	 * This function reads the DemAs projects from the project list file and sets the local variable accordingly.
	 * 
	 * @param activatedJiraTask
	 */
	private void setPotentialJiraProjects(ITask activatedJiraTask) {
		// The set is created before the file is read, so it is empty rather than null if reading
		// fails. In that case only showAll lets projects through.
		potentialJiraProjects = new TreeSet<String>();

		try {

			JSONParser parser = new JSONParser();

			Object obj = parser.parse(
					new FileReader("\\\\fileserver.example\\DeMaS_configurations\\to_install\\allprojects.json"));

			JSONObject data = (JSONObject) obj;
			JSONArray projectArray = (JSONArray) data.get("Projects");

			String jiraProjectTask = extractProjectFromTask(activatedJiraTask);

			// Get only those DemAs projects which are connected to the JiraProject
			// correspoding to this task.
			for (Object o : projectArray) {
				JSONObject project = (JSONObject) o;

				String projectName = (String) project.get("project");
				String variant = (String) project.get("variant");

				// Dots are removed, e.g. "12.3" gives "123".
				String version = (String) project.get("version");
				if (version != null)
					version = version.replace(".", "");

				String jiraProject = (String) project.get("jira_project");

				// Entries missing any of the four fields are skipped. The stored key has the form
				// "name-variant-123".
				if ((!StringUtils.isEmpty(projectName)) && (!StringUtils.isEmpty(variant))
						&& (!StringUtils.isEmpty(jiraProject)) && (!StringUtils.isEmpty(version))) {
					
					if (jiraProject.equals(jiraProjectTask))
						this.potentialJiraProjects.add(projectName + "-" + variant + "-" + version);
				}
			}

		} catch (IOException | ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		RepositoryNode rep = (RepositoryNode) element;

		// The project name is the element at index 3 of the split path. Paths with fewer elements
		// are always shown.
		String[] pathArray = rep.getPath().toString().split("/");

		// the project name is taken from the fourth path segment
		if (pathArray.length <= 3)
			return true;

		String projectName = pathArray[3];

		/*
		 * If searchString is contained in the project name and either (i) the user has
		 * asked for all projects or (ii) the project is one of the releated DemAs
		 * projects then return true.
		 */

		if (projectName.matches(this.searchString)) {
			if (this.showAllProjects) {
				return true;
			} else if (this.potentialJiraProjects.contains(projectName)) {
				return true;
			}

		}

		return false;
	}
}

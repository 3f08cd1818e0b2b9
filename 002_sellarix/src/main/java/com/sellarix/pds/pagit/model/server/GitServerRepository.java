/*
 * Models a repository hosted on a git server by its name, project, description and server type.
 * The first time getAvailableRefs finds the ref list empty, it fetches the refs over the Bitbucket
 * or Bitbucket Cloud REST API. getBranches filters those refs into branch names. Equality and
 * hashing use only name and project, so instances that differ in description, type or refs still
 * compare equal.
 */
package com.sellarix.pds.pagit.model.server;

import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketCloudRestCallGetBranchList;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketRestCallGetBranchList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Class representing the information model of a git repository on a server.
 *
 */
public class GitServerRepository {

	public enum ServerType { BITBUCKET, BITBUCKET_CLOUD }
	
	protected String name;
	protected String description;
	protected String project = "";
	protected ServerType serverType;
	
	/**
	 * An empty list is what triggers the REST load, so refs added first through addRef or
	 * setAvailableRefs stop any fetch.
	 */
	protected List<String> availableRefs = new ArrayList<String>();
	
	public void setName(String name) {
		this.name = name;
		}
	
	public void setDescription(String description) {
		this.description = description;
		}
		
	public void setProject(String project) {
		this.project = project;
		}
	
	public ServerType getServerType() {
		return serverType;
		}

	public void setServerType(ServerType serverType) {
		this.serverType = serverType;
		}

	public void setAvailableRefs(List<String> availableRefs) {
		this.availableRefs = availableRefs;
		}

	public String getName() {
		return name;
		}

	public String getDescription() {
		return description;
		}

	public String getProject() {
		return project;
		}

	/**
	 * Example: project "PRJ" and name "app" give "PRJ/app"; with no server type set, only the name
	 * is returned.
	 */
	public String getDisplayName() {
		if(serverType == ServerType.BITBUCKET || serverType == ServerType.BITBUCKET_CLOUD) {
			return project + '/' + name;
			}
		else {
			return name;
		}
		}
	
	public List<String> getAvailableRefs() {
		
		// Refs load only while the list is empty; a call that adds nothing leaves it empty, so the
		// next call tries again.
		if(serverType == ServerType.BITBUCKET && availableRefs.isEmpty()) {
		
			loadRefsOfBitbucketRepository();
			
			}
		if(serverType == ServerType.BITBUCKET_CLOUD  && availableRefs.isEmpty()) {
			
			loadRefsOfBitbucketCloudRepository();
			}		
		return availableRefs;
		}

	private void loadRefsOfBitbucketCloudRepository() {
		final BitbucketCloudRestCallGetBranchList restcall = new BitbucketCloudRestCallGetBranchList();
		// Cloud URLs use the configured workspace instead of the project field.
		restcall.setSubUrl(String.format("repositories/%s/%s/refs/branches", PaGitConfig.getStringFromConfig("bitbucket.workspace"), getName()));
		restcall.execute();
		// A raw cast adds the response items to the list of strings without any type check; a
		// failed call adds nothing.
		if (restcall.getRestResponse() != null) availableRefs.addAll((Collection) restcall.getRestResponse());
	}

	private void loadRefsOfBitbucketRepository() {
		final BitbucketRestCallGetBranchList restcall = new BitbucketRestCallGetBranchList();
		// Server URLs are built from the project and repository name.
		restcall.setSubUrl(String.format("projects/%s/repos/%s/branches", getProject(), getName()));
		restcall.execute();
		if (restcall.getRestResponse() != null) availableRefs.addAll((Collection) restcall.getRestResponse());
	}	
	
	public void addRef(String availableRef) {
		availableRefs.add(availableRef);
		}

	
	public List<String> getBranches() {
		List<String> result = new ArrayList<String>();
		for(String ref : getAvailableRefs()) {
			// Cloud refs are all kept; for other types only refs under refs/heads/ count, so
			// refs/heads/main passes while refs/tags/v1 is dropped, and each kept ref goes through
			// PaBranchName.
			if(serverType == ServerType.BITBUCKET_CLOUD || ref.startsWith("refs/heads/")) {
				result.add(PaBranchName.getBranchName(ref));
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if(other == null) return false;
		if(other == this) return true;
		if(!(other instanceof GitServerRepository)) return false;

		GitServerRepository otherRepo = (GitServerRepository)other;
		if(otherRepo.getName().equals(getName()) && otherRepo.getProject().equals(getProject())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same name and project pair that equals compares, so equal repositories land
		// in the same hash bucket.
		return Objects.hash(getName(), getProject());
	}
}

/*
 * Loads one properties file from a path and serves each setting as a string getter, with a check
 * that reports the first required key the file lacks. The constructor reads the file once, and
 * every getter then reads the same Properties object, returning null for an absent key.
 * getFullProjectName joins project, version and environment into the name that Project uses for
 * equality, sorting and lookup.
 */
package com.sellarix.pds.projconf.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DemasFile {

	/**
	 * missingPropertyKey walks this array in order, so when several keys are absent the one listed
	 * first here is reported.
	 */
	private static final String[] expectedPropertyKeys = {
		"appserverslist",
		"assembliesDir",
		"buildFileDir",
		"clientFolderSellaRixMaster",
		"clientfolderdb",
		"clientfolderproalpha",
		"dbConnectionProperties",
		"dlc",
		"environment",
		"gitProjectRepository",
		"isInstallCry",
		"isPatchLevelInstallation",
		"jiraProject",
		"jiraURL",
		"linkedFolderList",
		"masterVersionList",
		"objDir",
		"propathTemplate",
		"project",
		"startParameter",
		"subversionlist",
		"tempDir",
		"version"
	};

	private Properties properties;

	/**
	 * The Properties object is created before loading, so if the file cannot be opened or read the
	 * IOException is dropped and an empty object remains: every getter returns null and
	 * missingPropertyKey returns "appserverslist".
	 */
	public DemasFile(String path) {
		try {
			properties = new Properties();
			properties.load(new FileInputStream(path));
		} catch (IOException e) {
		}
	}

	/**
	 * Returns null only when every expected key is present, even if its value is empty.
	 */
	public String missingPropertyKey() {
		for (String key : expectedPropertyKeys) {
			if (!properties.containsKey(key)) {
				return key;
			}
		}
		return null;
	}

	public String getProject() {
		return properties.getProperty("project");
	}
	public String getVersion() {
		return properties.getProperty("version");
	}
	public String getEnvironment() {
		return properties.getProperty("environment");
	}
	public String getDbConnectionProperties() {
		return properties.getProperty("dbConnectionProperties");
	}
	public String getClientfolderproalpha() {
		return properties.getProperty("clientfolderproalpha");
	}
	public String getClientfolderdb() {
		return properties.getProperty("clientfolderdb");
	}
	public String getSubversionlist() {
		return properties.getProperty("subversionlist");
	}
	public String getAssembliesDir() {
		return properties.getProperty("assembliesDir");
	}
	public String getAppserverslist() {
		return properties.getProperty("appserverslist");
	}
	public String getStartParameter() {
		return properties.getProperty("startParameter");
	}
	public String getIsInstallCry() {
		return properties.getProperty("isInstallCry");
	}
	public String getClientFolderSellaRixMaster() {
		return properties.getProperty("clientFolderSellaRixMaster");
	}
	public String getMasterVersionList() {
		return properties.getProperty("masterVersionList");
	}
	public String getLinkedFolderList() {
		return properties.getProperty("linkedFolderList");
	}
	public String getBuildFileDir() {
		return properties.getProperty("buildFileDir");
	}
	public String getPropathTemplate() {
		return properties.getProperty("propathTemplate");
	}
	public String getIsPatchLevelInstallation() {
		return properties.getProperty("isPatchLevelInstallation");
	}
	public String getTempDir() {
		return properties.getProperty("tempDir");
	}
	public String getObjDir() {
		return properties.getProperty("objDir");
	}
	public String getDlc() {
		return properties.getProperty("dlc");
	}
	public String getRepositoryUrl() {
		return properties.getProperty("gitProjectRepository");
	}
	public String getJiraUrl() {
		return properties.getProperty("jiraURL");
	}
	public String getJiraProject() {
		return properties.getProperty("jiraProject");
	}
	/**
	 * Reads the same key as getTempDir.
	 */
	public String getConsistencyChecksLocationLocal() {
		return properties.getProperty("tempDir");
	}
	/**
	 * String.valueOf and append both turn null into "null", so project=abc, version=1.0,
	 * environment=dev gives "abc-1.0-dev", while an unread file gives "null-null-null".
	 */
	public String getFullProjectName() {
		return new StringBuilder(String.valueOf(getProject()))
			.append("-")
			.append(getVersion())
			.append("-")
			.append(getEnvironment())
			.toString();
	}

	

}

package com.sellarix.pds.projconf.importwizards;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * Check ini file with demas configuration
 *
 */
public class ReadDemasFile {
	
	/**
	 * Every key listed here must be present in the file, or the whole file is rejected. The order
	 * decides which key is reported as missing, because checking stops at the first absent one.
	 */
	private static final String[] iniprops = {"appserverslist",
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
			"version",
			"consistencychecks.location"};

	private String ininame = "";
	private boolean validIni = false;
	private String missingField = "";
	private Map<String,String> iniParams = new HashMap<String,String>();
	/**
	 * Constructor of ReadDemasFile
	 * @param ininame file path as string
	 */
	public ReadDemasFile(final String ininame) {
		// The file is read once during construction. Later changes to the file are not seen by
		// this instance.
		this.ininame = ininame;
		checkIni();
	}
	
	/**
	 * 
	 * @return boolean: true if Demas File is correct
	 */
	public boolean isValidIni() {
		return validIni;
	}
	
	/**
	 * 
	 * @return missing entry as string
	 */
	public String getmissingField() {
		return missingField;
	}
	

	/**
	 * 
	 * @return ini name as string
	 */
	public String getIniname() {
		return ininame;
	}
	
	/**
	 * 
	 * @return Project name of the project
	 */
	public String getProject() {
		return iniParams.get("project");
	}
	
	/**
	 * 
	 * @return Version name of the project
	 */
	public String getVersion() {
		return iniParams.get("version");
	}
	
	/**
	 * 
	 * @return Environment name of the project
	 */
	public String getEnvironment() {
		return iniParams.get("environment");
	}
	
	/**
	 * 
	 * @return All database connection properties as string 
	 */
	public String getDbConnectionProperties() {
		return iniParams.get("dbConnectionProperties");
	}
	
	/**
	 * 
	 * @return Client folder for root project location on client
	 */
	public String getClientfolderproalpha() {
		return iniParams.get("clientfolderproalpha");
	}
	
	/**
	 *  
	 * @return Client folder for root database location on client
	 */
	public String getClientfolderdb() {
		return iniParams.get("clientfolderdb");
	}
	
	/**
	 * 
	 * @return Subversion list
	 */
	public String getSubversionlist() {
		return iniParams.get("subversionlist");
	}
	
	/**
	 * 
	 * @return Assemblies directory of the project
	 */
	public String getAssembliesDir() {
		return iniParams.get("assembliesDir");
	}
	
	/**
	 * 
	 * @return List of server from demas ini file
	 */
	public String getAppserverslist() {
		return iniParams.get("appserverslist");
	}
	
	/**
	 * 
	 * @return Start parameters as string
	 */
	public String getStartParameter() {
		return iniParams.get("startParameter");
	}
	
	/**
	 * 
	 * @return String if cr should be installed
	 */
	public String getIsInstallCry() {
		return iniParams.get("isInstallCry");
	}
	
	/**
	 * 
	 * @return Client Folder with Master SellaRix
	 */
	public String getClientFolderSellaRixMaster() {
		return iniParams.get("clientFolderSellaRixMaster");
	}
	
	/**
	 * 
	 * @return List of masters for the project
	 */
	public String getMasterVersionList() {
		return iniParams.get("masterVersionList");
	}
	
	/**
	 * 
	 * @return Related folders as string
	 */
	public String getLinkedFolderList() {
		return iniParams.get("linkedFolderList");
	}
	
	/**
	 * 
	 * @return Directory of the build files
	 */
	public String getBuildFileDir() {
		return iniParams.get("buildFileDir");
	}
	
	/**
	 * 
	 * @return path template as string
	 */
	public String getPropathTemplate() {
		return iniParams.get("propathTemplate");
	}
	
	/**
	 * 
	 * @return String if patch level installation is active or not
	 */
	public String getIsPatchLevelInstallation() {
		return iniParams.get("isPatchLevelInstallation");
	}
	
	
	/**
	 * 
	 * @return temporary folder of the project from the client
	 */
	public String getTempDir() {
		return iniParams.get("tempDir");
	}
	
	/**
	 * 
	 * @return Object directory of the project as string
	 */
	public String getObjDir() {
		return iniParams.get("objDir");
	}
	
	/**
	 * 
	 * @return DLC-directory on client
	 */
	public String getDlc() {
		return iniParams.get("dlc");
	}
	
	/**
	 * 
	 * @return Link to Server with git repository for the project
	 */
	public String getRepositoryUrl() {
		return iniParams.get("gitProjectRepository");
	}
	
	
	/**
	 * 
	 * @return URL of Jira-Server
	 */
	public String getJiraUrl() {
		return iniParams.get("jiraURL");
	}
	
	/**
	 * 
	 * @return jira project for the sellarix project
	 */
	public String getJiraProject(){
		return iniParams.get("jiraProject");
	}
	
	/**
	 * 
	 * @return String where Consistency checks are located locally
	 */
	public String getConsistencyChecksLocationLocal(){
		// This reads tempDir, not a dedicated key, so it returns the same value as getTempDir.
		return iniParams.get("tempDir");
	}
	
	/**
	 * 
	 * @return String where Consistency checks are located on the server
	 */
	public String getConsistencyChecksLocationServer(){
		return iniParams.get("consistencychecks.location");
	}
	
	/**
	 * 
	 * @return all ini-parameter as string array
	 */
	public String[] getIniProperties() {
		// The internal array itself is returned, so any change made through it alters the keys
		// that later instances require.
		return iniprops;
	}
	
	
	/**
	 * Builds the fullproject name for the sellarix project
	 * @return projectname, version and environment connected by splitter
	 */
	public String getFullProjectName() {
		// String.valueOf turns a null project into the text "null", and append does the same for a
		// null version or environment. For example, if all three are absent the result is
		// "null-null-null"; otherwise it is like "abc-1.0-dev".
		StringBuilder sb = new StringBuilder(String.valueOf(getProject()))
				.append("-").append(getVersion()).append("-").append(getEnvironment());
		return sb.toString();
	}

	/**
	 * Read Ini-File
	 * Load the ini properties from the ini file
	 * Check the particular ini params with the known array "iniprops"
	 */
	private void checkIni() {
		// A missing file is treated as invalid without setting missingField, so callers see an
		// empty missing entry and cannot tell it apart from a read error.
		File file = new File(ininame);
		if (!file.exists()) {
			validIni = false;
		} else {
			validIni = readAndCheckIni();
		}
	}

	/**
	 * read all properties, test all properties,
	 * save the properties to the map "iniParams" checks the particular ini params with the known array "iniprops"
	 * @return true, for no missing fields
	 */
	private boolean readAndCheckIni() {
		// This is declared outside the try so the current key stays in scope for the whole loop.
		// It is not used after a failure.
		String keyname = "";
		try (FileInputStream fileInput = new FileInputStream(ininame)){
        	Properties properties = new Properties();
            properties.load(fileInput);
            for (int i = 0; i < iniprops.length; i++) {

            	keyname = iniprops[i];

            	// containsKey accepts a key whose value is empty, so "project=" passes the check
            	// and the getters return an empty string for it.
            	if (!properties.containsKey(keyname)) {
            		// Keys found before the missing one are already in iniParams, so a rejected
            		// file can leave some getters returning values while others return null.
            		missingField = keyname;
            		return false;
            	}
            	iniParams.put(keyname, properties.getProperty(keyname));
				
			}
            return true;
        } catch (IOException e) { 
        	// A read failure reports the file as invalid but leaves missingField empty, just like
        	// a nonexistent file.
        	return false;
		}
	}
	
	
}

/*
 * Builds OpenEdge database connection profiles from a properties file and registers them, with
 * matching SQL Explorer aliases, in the OpenEdge project plugin. The constructor loads the
 * properties. createDbConnections then takes the text before each key's first dot as a logical
 * name and builds one profile per name in sorted order. It replaces any registered profile equal
 * to one of them and writes the project's DB mapping file. Each profile's SQL alias is found or
 * created under the name "<connection name>_SQL", the same name removeDatabaseConnections uses to
 * delete aliases when it drops every profile of a group.
 */
package com.sellarix.pds.projconf.configure;

import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.connection.DatabaseConnectionManager;
import com.openedge.pdt.project.connection.DatabaseConnectionProfile;
import com.sellarix.pds.projconf.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseConnectionBuilder {
	private final Logger logger = LoggerFactory.getLogger(DatabaseConnectionBuilder.class);
	/**
	 * Keys have the form <logicalName>.<setting>, such as sales.dbPort; every key must contain a
	 * dot, because getDatabaseNames cuts each key at its first one.
	 */
	private final Properties databaseProperties;
	/**
	 * Used as the profile group and, joined with a blank to the logical name, as the connection
	 * name: "P1" and "sales" give "P1 sales".
	 */
	private final String projectVersionIdenifier;
	/**
	 * Prefixed, with a backslash, to each dbPhysicalName to form the physical name.
	 */
	private final String databaseDirectory;
	/**
	 * DLC directory; its "version" file supplies the Progress version of every profile.
	 */
	private final String dlc;

	public DatabaseConnectionBuilder(final String projectVersionIdenifier, final String propertiesFile, final String databaseDirectory,
			final String dlc) throws IOException {
		this.projectVersionIdenifier = projectVersionIdenifier;
		this.databaseDirectory = databaseDirectory;
		this.dlc = dlc;
		this.databaseProperties = new Properties();
		
		// An unreadable file ends the constructor with an IOException, so a builder never exists
		// without loaded properties.
		this.databaseProperties.load(new FileReader(new File(propertiesFile)));
	}

	private void addProfilesToConnectionManager(final IProject project, final List<DatabaseConnectionProfile> dbConnections){
		final DatabaseConnectionManager databaseConnectionManager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		// Snapshot of the profiles registered before this call; membership is decided by the
		// profiles' equals.
		final List<DatabaseConnectionProfile> existDBProfils = Arrays.asList(databaseConnectionManager.getDatabaseConnectionProfiles());

		try{
			// addDatabaseConnectionProfile() only accepts arrays so converting the Connection List to an array
			for (final DatabaseConnectionProfile dbProfile : dbConnections) {
				if(existDBProfils.contains(dbProfile)){
					// A registered match is removed by identifier before the whole list is added
					// again.
					databaseConnectionManager.removeDatabaseConnectionProfile(dbProfile.getIdentifier());
				}
				// Auto start is set on every profile, including those built without an SQL alias.
				dbProfile.setAutoStartServer(true);
			}
			databaseConnectionManager.addDatabaseConnectionProfile(dbConnections.toArray(new DatabaseConnectionProfile[0]));

		} catch (final Exception e) {
			// A failure in removing or adding is logged as a warning and not rethrown, so the
			// mapping file below is still written.
			final IStatus status = new Status(IStatus.WARNING, "com.sellarix.pds.projconf", e.getMessage(), e);
			Activator.getDefault().getLog().log(status);
		}
		// The mapping file is written only for a project that exists.
		if (project.exists()) {
			databaseConnectionManager.writeDBMappingFile(dbConnections, project);
		}
	}

	private String buildUrl(final String dbPort, final String dbName, final String dbHost) {
		final StringBuilder url = new StringBuilder("jdbc:datadirect:openedge://");
		url.append(dbHost).append(":").append(dbPort).append(";databaseName=").append(dbName);
		return url.toString();
	}

	private DatabaseConnectionProfile createDatabaseConnectionProfile(final String logicalName) {
		// A missing dbPhysicalName is concatenated as the text "null" after the backslash.
		final String physicalName = this.databaseDirectory + "\\" + this.databaseProperties.getProperty(logicalName + ".dbPhysicalName");
		final String connectionName = this.projectVersionIdenifier + " " + logicalName;
		final String dbPort = this.databaseProperties.getProperty(logicalName + ".dbPort");
		final String dbHost = this.databaseProperties.getProperty(logicalName + ".dbHost");
		final String dbUserName = this.databaseProperties.getProperty(logicalName + ".dbUserName");
		final String dbPassword = this.databaseProperties.getProperty(logicalName + ".dbPassword");
		final String dbServerParameter = this.databaseProperties.getProperty(logicalName + ".dbServerParameter");
		final String dbParameters = this.databaseProperties.getProperty(logicalName + ".dbParameter");
		final String hasSecurity = this.databaseProperties.getProperty(logicalName + ".dbHasSecurity");
		
		// The database name in the URL is the last segment of the physical path, not the logical
		// name.
		final String url = buildUrl(dbPort, new Path(physicalName).lastSegment(), dbHost);
		ISQLAlias sqlAlias;
		
		// Reuses an existing alias of the same name or creates one; the result is null only when
		// creating it failed.
		sqlAlias = createSQLAlias(connectionName, url, dbUserName, dbPassword);
		final DatabaseConnectionProfile dbProfile = new DatabaseConnectionProfile(connectionName);
		// Blanks become underscores, so "P1 sales" gives the identifier "P1_sales", the key later
		// used for removal.
		dbProfile.setIdentifier(connectionName.replace(' ', '_'));
		dbProfile.setGroup(this.projectVersionIdenifier);
		dbProfile.setPhysicalName(physicalName);
		dbProfile.setLogicalName(logicalName);
		// The DLC version file is read again for each profile.
		dbProfile.setProVersion(identifyProgressVersion());
		
		// Boolean.valueOf is true only for "true", ignoring case; a missing key gives false, which
		// leaves user and password unset on the profile while the alias still receives them.
		if (Boolean.valueOf(hasSecurity)) {
			dbProfile.setUser(dbUserName);
			dbProfile.setPassword(dbPassword);
		}
		
		if (dbParameters != null) {
			dbProfile.setParameters(dbParameters);
		}
		
		dbProfile.setHost(dbHost);
		dbProfile.setService(dbPort);

		// Server settings are applied only when an SQL alias exists or could be created. If alias
		// creation failed, the profile keeps only host, port and names. A missing
		// dbServerParameter adds nothing after the port.
		if (sqlAlias != null) {
			dbProfile.setAsociatedSQLAlias(sqlAlias);
			dbProfile.setSqlIdentifier(sqlAlias.getIdentifier().toString());
			dbProfile.setSqlName(connectionName + "_SQL");
			dbProfile.setSqlAliasObject(sqlAlias);
			dbProfile.setAutoStartServer(true);
			dbProfile.setAutoShutdownServer(true);
			dbProfile.setServerParameters(new StringBuilder("-db ").append(physicalName)
					.append(" ")
					.append("-S ")
					.append(dbPort)
					.append(" ")
					.append(dbServerParameter != null ? dbServerParameter : "")
					.toString());
		}

		return dbProfile;
	}

	/**
	 * Profiles come out in ascending logical-name order because the TreeSet sorts them; properties
	 * without keys give an empty list.
	 */
	private List<DatabaseConnectionProfile> createDatabaseConnectionProfile() {
		final List<DatabaseConnectionProfile> dbProfiles = new ArrayList<DatabaseConnectionProfile>();

		final Set<String> databaseNames = new TreeSet<String>();
		databaseNames.addAll(getDatabaseNames());
		for (final String logicalName : databaseNames) {
			dbProfiles.add(createDatabaseConnectionProfile(logicalName));
		}
		return dbProfiles;
	}
	
	public void createDbConnections(final IProject project) {
		final List<DatabaseConnectionProfile> dbConnections = createDatabaseConnectionProfile();
		
		addProfilesToConnectionManager(project, dbConnections);
	}
	
	/**
	 * Removes only the first alias whose name equals the connection name plus "_SQL".
	 */
	private static void removeSQLAlias(final String connectionName) {
		final AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		for( final Object alias : aliasModel.getElements()) {
			if(((ISQLAlias) alias).getName().equals(connectionName + "_SQL")) {
				aliasModel.removeAlias(((ISQLAlias) alias));
				break;
			}
		}
	}

	/**
	 * Group names match ignoring case. The first exception ends the loop, so later profiles of the
	 * group stay registered; the failure is logged at INFO level.
	 */
	public static void removeDatabaseConnections(final String groupName){
		final DatabaseConnectionManager manager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		DatabaseConnectionProfile databaseConnectionProfile;
		try{
			final DatabaseConnectionProfile[] databaseConnectionProfiles = manager.getDatabaseConnectionProfiles();
			for(int i = 0; i < databaseConnectionProfiles.length; i++){
				databaseConnectionProfile = databaseConnectionProfiles[i];
				if(databaseConnectionProfile.getGroup().equalsIgnoreCase(groupName)){
					// The name is read before removal so that the alias derived from it can be
					// deleted afterwards.
					final String connectionName = databaseConnectionProfile.getName();
					manager.removeDatabaseConnectionProfile(databaseConnectionProfile.getIdentifier());
					removeSQLAlias(connectionName);
				}
			}
		} catch (final Exception e) {
			final IStatus status = new Status(IStatus.INFO, "com.sellarix.pds.projconf", e.getMessage(), e);
			Activator.getDefault().getLog().log(status);
		}
	}
	
	private ISQLAlias createSQLAlias(final String connectionName, final String url, final String userName, final String password){
		IIdentifier identifier = null;
		Boolean isAliasExsits = false;
		ISQLAlias sqlAlias = null;
		final AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		// An existing alias is returned unchanged, so a new URL, user or password from the
		// properties never reaches it.
		for( final Object alias : aliasModel.getElements()) {
			if(((ISQLAlias) alias).getName().equals(connectionName + "_SQL")) {
				isAliasExsits = true;
				sqlAlias = ((ISQLAlias) alias);
				break;
			}
		}

		if(!isAliasExsits){
			// Takes the first driver whose URL starts with the OpenEdge DataDirect prefix; if none
			// matches, the identifier stays null and is set on the alias as null.
			for (int i = 0; i < SQLExplorerPlugin.getDefault().getDriverModel().size(); i++) {
				if (SQLExplorerPlugin.getDefault().getDriverModel().getElement(i).getUrl().startsWith("jdbc:datadirect:openedge")) {
					identifier = SQLExplorerPlugin.getDefault().getDriverModel().getElement(i).getIdentifier();
					break;
				}
			}
			// The new alias gets a fresh identifier, independent of the profile identifier.
			sqlAlias = aliasModel.createAlias(IdentifierFactory.getInstance().createIdentifier());
			try {
				sqlAlias.setName(connectionName + "_SQL");
				sqlAlias.setDriverIdentifier(identifier);
				sqlAlias.setUrl(url.trim());
				sqlAlias.setUserName(userName);
				sqlAlias.setPassword(password);
				sqlAlias.setAutoLogon(true);

				SQLExplorerPlugin.getDefault().getAliasModel().addAlias(sqlAlias);
			} catch (final Exception e) {
				logger.error(e.getMessage(), e);
				// A null result makes createDatabaseConnectionProfile skip all SQL and server
				// settings.
				sqlAlias = null;
			}
		}
		return sqlAlias;
	}

	private Set<String> getDatabaseNames() {
		final Set<String> databaseNames = new TreeSet<String>();
		final Enumeration<?> propertyNames = this.databaseProperties.propertyNames();
		while (propertyNames.hasMoreElements()) {
			final String propertyName = (String) propertyNames.nextElement();
			// Keys that share a logical name collapse into one entry of the set.
			databaseNames.add(propertyName.substring(0, propertyName.indexOf('.')));
		}
		return databaseNames;
	}

	private String identifyProgressVersion() {
		// Stays empty when the version file is missing, unreadable or empty.
		String progressVersion = "";
		try (BufferedReader br = new BufferedReader(new FileReader(
				new File(new Path(this.dlc).append("version").toString())))){
			final String line = br.readLine();
			if (line != null) {
				// Takes characters 17 to 21 of the first line of the DLC version file, five
				// characters in all, less a trailing blank or dot ("12.2.13" gives "12.2"). A first
				// line shorter than 22 characters throws StringIndexOutOfBoundsException, which
				// neither catch block handles.
				progressVersion = line.substring(17, 22).trim().replaceFirst("\\.$", "");
			}
		} catch (final FileNotFoundException e) {
			logger.error("Couldn't find version file in dlc dir", e);
			
		} catch (final IOException e) {
			logger.error("IOException occured during search of progress version", e);
		}
		return progressVersion;
	}
}

/*
 * Stand-in for OpenEdge Developer Studio: the database connection profiles of the workbench (kept
 * while it runs), and the file .dbconnection of a project that maps the logical names of its
 * databases to their profiles (one line <logical name>=<profile name>).
 */
package com.openedge.pdt.project.connection;

import com.openedge.pdt.project.OEProjectPlugin;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;

public class DatabaseConnectionManager {

    public static final String MAPPING_FILE = ".dbconnection";

    private final List<DatabaseConnectionProfile> profiles = new CopyOnWriteArrayList<>();

    public DatabaseConnectionProfile[] getDatabaseConnectionProfiles() {
        return profiles.toArray(new DatabaseConnectionProfile[0]);
    }

    public void addDatabaseConnectionProfile(DatabaseConnectionProfile[] added) {
        profiles.addAll(Arrays.asList(added));
    }

    public void removeDatabaseConnectionProfile(String identifier) {
        profiles.removeIf(profile -> identifier.equals(profile.getIdentifier()));
    }

    public void writeDBMappingFile(List<DatabaseConnectionProfile> projectProfiles, IProject project) {
        Properties mapping = new Properties();
        for (DatabaseConnectionProfile profile : projectProfiles) {
            mapping.setProperty(profile.getLogicalName(), profile.getName());
        }
        try (Writer writer = new FileWriter(project.getLocation().append(MAPPING_FILE).toFile())) {
            mapping.store(writer, "database connections of project " + project.getName());
        } catch (IOException e) {
            OEProjectPlugin.getDefault().getLog().error("Could not write the database mapping of " + project.getName(), e);
        }
    }
}

/*
 * Stand-in for OpenEdge Developer Studio: a database connection profile, how the tools connect to
 * (and start the server of) one database; profiles with the same identifier are the same profile.
 */
package com.openedge.pdt.project.connection;

import java.util.Objects;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

public class DatabaseConnectionProfile {

    private final String name;
    private String identifier;
    private String group;
    private String physicalName;
    private String logicalName;
    private String proVersion;
    private String user;
    private String password;
    private String parameters;
    private String host;
    private String service;
    private ISQLAlias sqlAlias;
    private String sqlIdentifier;
    private String sqlName;
    private boolean autoStartServer;
    private boolean autoShutdownServer;
    private String serverParameters;

    public DatabaseConnectionProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public void setLogicalName(String logicalName) {
        this.logicalName = logicalName;
    }

    /** The OpenEdge version (major.minor) of the database. */
    public String getProVersion() {
        return proVersion;
    }

    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setService(String service) {
        this.service = service;
    }

    /** The SQL Explorer alias that reaches the database through SQL. */
    public void setAsociatedSQLAlias(ISQLAlias sqlAlias) {
        this.sqlAlias = sqlAlias;
    }

    public void setSqlAliasObject(ISQLAlias sqlAlias) {
        this.sqlAlias = sqlAlias;
    }

    public void setSqlIdentifier(String sqlIdentifier) {
        this.sqlIdentifier = sqlIdentifier;
    }

    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }

    public void setAutoStartServer(boolean autoStartServer) {
        this.autoStartServer = autoStartServer;
    }

    public void setAutoShutdownServer(boolean autoShutdownServer) {
        this.autoShutdownServer = autoShutdownServer;
    }

    public void setServerParameters(String serverParameters) {
        this.serverParameters = serverParameters;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseConnectionProfile && Objects.equals(identifier, ((DatabaseConnectionProfile) other).identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(identifier);
    }
}

/*
 * Stand-in for the SQuirreL framework of SQL Explorer: an alias with its connection settings.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

public class SQLAlias implements ISQLAlias {

    private final IIdentifier identifier;
    private String name;
    private IIdentifier driverIdentifier;
    private String url;
    private String userName;
    private String password;
    private boolean autoLogon;

    public SQLAlias(IIdentifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public IIdentifier getIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDriverIdentifier(IIdentifier driverIdentifier) {
        this.driverIdentifier = driverIdentifier;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setAutoLogon(boolean autoLogon) {
        this.autoLogon = autoLogon;
    }
}

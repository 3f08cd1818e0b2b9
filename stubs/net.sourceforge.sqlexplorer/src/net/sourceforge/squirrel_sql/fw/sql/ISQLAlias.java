/*
 * Stand-in for the SQuirreL framework of SQL Explorer: an alias, a named connection through a
 * JDBC driver.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

public interface ISQLAlias {

    IIdentifier getIdentifier();

    String getName();

    void setName(String name);

    void setDriverIdentifier(IIdentifier driverIdentifier);

    String getUrl();

    void setUrl(String url);

    void setUserName(String userName);

    void setPassword(String password);

    void setAutoLogon(boolean autoLogon);
}

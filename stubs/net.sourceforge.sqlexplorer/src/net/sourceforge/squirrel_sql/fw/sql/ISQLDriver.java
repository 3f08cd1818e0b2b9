/*
 * Stand-in for the SQuirreL framework of SQL Explorer: a JDBC driver.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

public interface ISQLDriver {

    IIdentifier getIdentifier();

    /** The URL pattern of the driver's connections. */
    String getUrl();
}

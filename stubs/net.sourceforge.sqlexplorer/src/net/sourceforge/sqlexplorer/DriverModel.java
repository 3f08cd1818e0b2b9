/*
 * Stand-in for SQL Explorer: the JDBC drivers it knows, each with the URL pattern of its
 * connections. The stand-in knows the one driver the OpenEdge tools register.
 */
package net.sourceforge.sqlexplorer;

import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

public class DriverModel {

    private final List<ISQLDriver> drivers = List.of(
            driver(IdentifierFactory.getInstance().createIdentifier(), "jdbc:datadirect:openedge://<host>:<port>;databaseName=<database>"));

    public int size() {
        return drivers.size();
    }

    public ISQLDriver getElement(int index) {
        return drivers.get(index);
    }

    private static ISQLDriver driver(IIdentifier identifier, String url) {
        return new ISQLDriver() {
            @Override
            public IIdentifier getIdentifier() {
                return identifier;
            }

            @Override
            public String getUrl() {
                return url;
            }
        };
    }
}

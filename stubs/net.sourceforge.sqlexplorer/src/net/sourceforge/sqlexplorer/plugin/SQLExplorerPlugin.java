/*
 * Stand-in for SQL Explorer: the plug-in that holds the database aliases and the JDBC drivers.
 */
package net.sourceforge.sqlexplorer.plugin;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;

public final class SQLExplorerPlugin {

    private static final SQLExplorerPlugin DEFAULT = new SQLExplorerPlugin();

    private final AliasModel aliasModel = new AliasModel();
    private final DriverModel driverModel = new DriverModel();

    private SQLExplorerPlugin() {
    }

    public static SQLExplorerPlugin getDefault() {
        return DEFAULT;
    }

    public AliasModel getAliasModel() {
        return aliasModel;
    }

    public DriverModel getDriverModel() {
        return driverModel;
    }
}

/*
 * Stand-in for SQL Explorer: the database aliases (named JDBC connections) of the workbench.
 */
package net.sourceforge.sqlexplorer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;

public class AliasModel {

    private final List<ISQLAlias> aliases = new CopyOnWriteArrayList<>();

    public List<ISQLAlias> getElements() {
        return new ArrayList<>(aliases);
    }

    /** A new alias with the identifier; it belongs to the model once added. */
    public ISQLAlias createAlias(IIdentifier identifier) {
        return new SQLAlias(identifier);
    }

    public void addAlias(ISQLAlias alias) {
        aliases.add(alias);
    }

    public void removeAlias(ISQLAlias alias) {
        aliases.remove(alias);
    }
}

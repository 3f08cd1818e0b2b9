/*
 * Stand-in for SQL Explorer: hands out identifiers that are unique in the running workbench.
 */
package net.sourceforge.sqlexplorer;

import java.util.concurrent.atomic.AtomicInteger;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

public final class IdentifierFactory {

    private static final IdentifierFactory INSTANCE = new IdentifierFactory();

    private final AtomicInteger last = new AtomicInteger();

    private IdentifierFactory() {
    }

    public static IdentifierFactory getInstance() {
        return INSTANCE;
    }

    public IIdentifier createIdentifier() {
        String id = Integer.toString(last.incrementAndGet());
        return new IIdentifier() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}

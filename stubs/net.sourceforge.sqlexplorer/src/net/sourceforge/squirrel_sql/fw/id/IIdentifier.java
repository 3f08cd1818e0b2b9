/*
 * Stand-in for the SQuirreL framework of SQL Explorer: the identifier of an alias or driver; its
 * text is toString().
 */
package net.sourceforge.squirrel_sql.fw.id;

public interface IIdentifier {
}

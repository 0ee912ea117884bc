/*
 * Gives the table's column names.
 */
package plugins.api;

/**
 * Stands in for the host program's plug-in API: the table a data window shows.
 */
public interface ITable {

    String[] getAttributeNames();
}

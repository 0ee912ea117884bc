/*
 * What a plug-in can ask of its window.
 */
package plugins.api;

/**
 * Stands in for the host program's plug-in API: the data window a plug-in is shown in.
 */
public interface IDataWindow {

    /** 2 is PostgreSQL, anything else MySQL/MariaDB. */
    int getConnectionType();

    /** The window's table, or null when the window has none. */
    ITable getTable();

    void setQueryWhere(String where);
}

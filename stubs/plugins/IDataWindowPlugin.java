/*
 * Declares what a plug-in answers: its name, description and icon, its components, query and
 * window events, and clone.
 */
package plugins;

import java.awt.Component;

import javax.swing.ImageIcon;

import plugins.api.IDataWindow;

/**
 * Stands in for the host program's plug-in API: what a data-window plug-in implements.
 */
public interface IDataWindowPlugin {

    void init(IDataWindow window);

    String getPluginName();

    String getPluginDescription();

    ImageIcon getPluginIcon();

    Component getWindowComponent();

    Component getTabComponent();

    void onQueryChange();

    void onQueryRun();

    void onQueryExplain();

    void onQueryResult();

    void onQueryFail();

    void onWindowClose();

    boolean hasError();

    /** The host keeps one object of each plug-in and hands each data window a copy. */
    IDataWindowPlugin clone();
}

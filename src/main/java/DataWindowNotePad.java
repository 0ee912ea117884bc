/*
 * Gives a data window a free-text scratch pad. init wraps a TextInput that starts empty in a
 * scroll pane, which getWindowComponent returns. The query and window callbacks do nothing, so the
 * text stays as typed for the life of the plugin instance.
 */
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import plugins.IDataWindowPlugin;
import plugins.api.IDataWindow;
import plugins.components.TextInput;

/**
 * Very simple class to make a scratchpad
 */
public class DataWindowNotePad implements IDataWindowPlugin {

    private JScrollPane comp;

    @Override
    public void init(IDataWindow instance) {
        comp = new JScrollPane(new TextInput("", true));
    }

    @Override
    public String getPluginName() {
        return "Scratch pad";
    }

    @Override
    public String getPluginDescription() {
        return "A very simple scratch pad for data window";
    }

    @Override
    public ImageIcon getPluginIcon() {
        // Loaded from the classpath resource /gfx/edit16.png, looked up through the
        // IDataWindowPlugin class.
        return new ImageIcon(IDataWindowPlugin.class.getResource("/gfx/edit16.png"));
    }

    @Override
    public Component getWindowComponent() {
        return comp;
    }

    @Override
    public Component getTabComponent() {
        return null;
    }

    @Override
    public void onQueryChange() {
    }

    @Override
    public void onQueryRun() {
    }

    @Override
    public void onQueryExplain() {
    }

    @Override
    public void onQueryResult() {
    }

    @Override
    public void onQueryFail() {
    }

    @Override
    public void onWindowClose() {
    }

    @Override
    public boolean hasError() {
        return false;
    }


    @Override
    public IDataWindowPlugin clone() {
        // The new instance has no scroll pane until init is called, so getWindowComponent returns
        // null before that.
        return new DataWindowNotePad();
    }

}

/*
 * Loads each named plug-in class by reflection, keeps that object, clones it, initialises the
 * clone with this window and adds a tab only when the clone gives a component. Four buttons send
 * Run, Explain, Result or Fail to every clone in load order. No query runs, and setQueryWhere only
 * fills a read-only text area.
 */
package plugins;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import plugins.api.IDataWindow;
import plugins.api.ITable;

/**
 * Stands in for the host program's data window: loads, clones, shows and drives the plug-ins.
 * It runs no query; Result and Fail stand for the query's end.
 */
public class DataWindow implements IDataWindow {

    private final int connectionType;
    private final String[] columns;

    /** The host's one object of each plug-in class. */
    final List<IDataWindowPlugin> loaded = new ArrayList<>();
    /** This window's copies, the ones that are shown and told of the query's events. */
    final List<IDataWindowPlugin> plugins = new ArrayList<>();

    final JTabbedPane tabs = new JTabbedPane();
    final JTextArea where = new JTextArea(4, 40);
    final JPanel buttons = new JPanel();
    final JPanel panel = new JPanel(new BorderLayout());

    /**
     * @param columns the table's column names, or null for a window without a table
     */
    public DataWindow(int connectionType, String[] columns, String... pluginClasses) throws ReflectiveOperationException {
        this.connectionType = connectionType;
        this.columns = columns;
        for (String name : pluginClasses) {
            IDataWindowPlugin plugin = (IDataWindowPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
            loaded.add(plugin);
            IDataWindowPlugin copy = plugin.clone();
            copy.init(this);
            plugins.add(copy);
            if (copy.getWindowComponent() != null) {
                tabs.addTab(copy.getPluginName(), copy.getPluginIcon(), copy.getWindowComponent(), copy.getPluginDescription());
            }
        }
        addButton("Run", IDataWindowPlugin::onQueryRun);
        addButton("Explain", IDataWindowPlugin::onQueryExplain);
        addButton("Result", IDataWindowPlugin::onQueryResult);
        addButton("Fail", IDataWindowPlugin::onQueryFail);
        where.setEditable(false);
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(new JScrollPane(where), BorderLayout.SOUTH);
    }

    /** A button that tells every plug-in of one query event. */
    private void addButton(String label, Consumer<IDataWindowPlugin> event) {
        JButton button = new JButton(label);
        button.addActionListener(e -> plugins.forEach(event));
        buttons.add(button);
    }

    @Override
    public int getConnectionType() {
        return connectionType;
    }

    @Override
    public ITable getTable() {
        return columns == null ? null : () -> columns;
    }

    @Override
    public void setQueryWhere(String where) {
        this.where.setText(where);
    }

    /** Usage: DataWindow connection-type col,col,... PluginClass... ("" for no table). */
    public static void main(String[] args) throws ReflectiveOperationException {
        String[] columns = args[1].isEmpty() ? null : args[1].split(",");
        DataWindow window = new DataWindow(Integer.parseInt(args[0]), columns, Arrays.copyOfRange(args, 2, args.length));
        JFrame frame = new JFrame("Data window");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(window.panel);
        frame.pack();
        frame.setVisible(true);
    }
}

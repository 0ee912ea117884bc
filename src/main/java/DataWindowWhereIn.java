/*
 * Builds a WHERE condition for one column of the data window's table from a typed list of values.
 * init lays out a column combo box, a text area and OR and IN buttons. actionPerformed, fired by
 * either button, splits the text and passes the result to the window's setQueryWhere. Without a
 * table, init builds nothing and getWindowComponent returns null. The column name and values go
 * into the condition exactly as written, with no quoting.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import plugins.IDataWindowPlugin;
import plugins.api.IDataWindow;
import plugins.components.TextInput;

/**
 * Plugin that turns a list of values into an OR chain or a compact IN (...) condition
 */
public class DataWindowWhereIn implements IDataWindowPlugin, ActionListener {

    private IDataWindow instance;
    private JScrollPane scrl;
    private TextInput txt;
    private JComboBox colCombo;
    private JPanel panel;
    private JButton btnRunOR;
    private JButton btnRunIN;

    @Override
    public void init(IDataWindow instance) {
        this.instance = instance;

        // Without a table there are no column names to offer, so every widget stays null.
        if (instance.getTable() != null) {
            txt = new TextInput("", true);
            scrl = new JScrollPane(txt);
            // Filled from the table's attribute names; the first becomes the initial selection.
            colCombo = new JComboBox<>(instance.getTable().getAttributeNames());

            btnRunOR = new JButton("OR", new ImageIcon(IDataWindowPlugin.class.getResource("/gfx/Function16.png")));
            btnRunOR.addActionListener(this);

            btnRunIN = new JButton("IN", new ImageIcon(IDataWindowPlugin.class.getResource("/gfx/Function16.png")));
            btnRunIN.addActionListener(this);

            JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 0, 0));
            buttonPanel.add(btnRunOR);
            buttonPanel.add(btnRunIN);

            panel = new JPanel(new BorderLayout(0, 0));
            panel.add(colCombo, BorderLayout.NORTH);
            panel.add(scrl, BorderLayout.CENTER);
            panel.add(buttonPanel, BorderLayout.SOUTH);
        }
    }

    @Override
    public String getPluginName() {
        return "WHERE IN";
    }

    @Override
    public String getPluginDescription() {
        return "This plugin help you to easily create WHERE ... IN (...) queries";
    }

    @Override
    public ImageIcon getPluginIcon() {
        return new ImageIcon(IDataWindowPlugin.class.getResource("/gfx/sql16.png"));
    }

    @Override
    public Component getWindowComponent() {
        return panel;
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
    public void actionPerformed(ActionEvent ae) {
        String text = txt.getText();

        // Only a fully empty box shows the usage dialog; text of spaces alone goes on to be split.
        if (text.equals("")) {

            JOptionPane.showMessageDialog(
                    panel,
                    "Usage:\n\n" +
                    "1. make sure correct column is selected in column combobox\n\n" +
                    "2. write a list of IDs to look for. For example:\n\n" +
                    "1, 2, 5;12;\n34\n35,9,22\n\n" +
                    "3. Press OR or IN button to generate SQL",
                    getPluginName() + " usage instructions",
                    JOptionPane.INFORMATION_MESSAGE
            );

        } else {
            String columnName = (String) colCombo.getSelectedItem();
            // Splits on runs of semicolons, commas and line breaks and drops the spaces right
            // after them, e.g. "1, 2, 5;12;\n34" gives 1, 2, 5, 12, 34; trailing separators add no
            // empty value.
            String[] values = text.split("[;,\r\n]+ *");

            // Any source other than the OR button takes the IN branch.
            if (ae.getSource().equals(btnRunOR)) {
                // OR mode
                String out = "\t";
                // Empty for the first value, so the OR joiner only goes between values, e.g.
                // column id with 1 and 2 gives "(\n\tid = 1 OR\n\tid = 2\n)".
                String separator = "";

                for (String val : values) {
                    out = out + separator + columnName + " = " + val;
                    separator = " OR\n\t";
                }

                // The parentheses keep the OR chain grouped as one condition.
                instance.setQueryWhere("(\n" + out + "\n)");

            } else {
                // IN mode
                String out = "";
                String separator = "";

                for (String val : values) {
                    out = out + separator + val;
                    separator = ", ";
                }

                // E.g. column id with values 1, 2, 5 gives "id IN (1, 2, 5)".
                instance.setQueryWhere(columnName + " IN (" + out + ")");
            }
        }
    }

    @Override
    public IDataWindowPlugin clone() {
        // The copy has no window or widgets until init is called on it.
        return new DataWindowWhereIn();
    }

}

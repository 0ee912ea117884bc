/*
 * Drives the plug-ins headless through the DataWindow stub and checks what each puts in its tab
 * and how it reacts when the stub's buttons fire query events. Each test builds a window from
 * columns and plug-in class names. It finds Swing components by a recursive search of the
 * component tree and reads results back from the window's tabs and its where text area. The
 * animation tests poll the label's icon between sleeps, so they rely on the animation thread
 * keeping pace with those waits.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Test;

import plugins.components.TextInput;

/**
 * The plug-ins' jobs, run headless through the stand-in data window as the host would run them.
 */
public class DataWindowPluginsTest {

    private static final String[] COLUMNS = { "id", "name" };

    @Test
    public void listsEachPluginAndShowsAFreshInitialisedCopy() throws Exception {
        // Tab order follows the order of the class names, so tab i pairs with names[i]. The shown
        // copy must be a distinct clone of the loaded object, and the loaded object itself stays
        // without a component.
        DataWindow window = new DataWindow(1, COLUMNS, "DataWindowActivityAnimation", "DataWindowNotePad", "DataWindowWhereIn");

        String[] names = { "Activity animation", "Scratch pad", "WHERE IN" };
        assertEquals(3, window.tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            IDataWindowPlugin original = window.loaded.get(i);
            IDataWindowPlugin copy = window.plugins.get(i);
            assertNotSame(original, copy);
            assertSame(original.getClass(), copy.getClass());
            assertNull(original.getWindowComponent());
            assertEquals(names[i], window.tabs.getTitleAt(i));
            assertEquals(original.getPluginDescription(), window.tabs.getToolTipTextAt(i));
            assertSame(copy.getWindowComponent(), window.tabs.getComponentAt(i));
        }
        // Only the activity animation tab is added without an icon; the other two must carry
        // 16-pixel-wide icons.
        assertNull(window.tabs.getIconAt(0));
        assertEquals(16, window.tabs.getIconAt(1).getIconWidth());
        assertEquals(16, window.tabs.getIconAt(2).getIconWidth());
    }

    @Test
    public void scratchPadHoldsAnEditableTextInput() throws Exception {
        DataWindow window = new DataWindow(1, COLUMNS, "DataWindowNotePad");

        // The scratch pad wraps its TextInput in a scroll pane, so the text box is taken from the
        // viewport.
        Component view = ((JScrollPane) window.tabs.getComponentAt(0)).getViewport().getView();
        assertTrue(view instanceof TextInput);
        assertTrue(((TextInput) view).isEditable());
    }

    @Test
    public void whereInWritesOrAndInConditionsForTheChosenColumn() throws Exception {
        DataWindow window = new DataWindow(1, COLUMNS, "DataWindowWhereIn");
        Container panel = (Container) window.tabs.getComponentAt(0);
        // With null text, find returns the first combo box and the first TextInput in the panel.
        find(panel, JComboBox.class, null).setSelectedItem("name");
        // Commas, a semicolon, a newline and spaces are mixed so that every separator must split
        // the text into the same four values.
        find(panel, TextInput.class, null).setText("1, 2;3\n4");

        // OR puts each value on its own tab-indented line inside parentheses, while IN gives one
        // comma-separated list.
        find(panel, JButton.class, "OR").doClick();
        assertEquals("(\n\tname = 1 OR\n\tname = 2 OR\n\tname = 3 OR\n\tname = 4\n)", window.where.getText());

        find(panel, JButton.class, "IN").doClick();
        assertEquals("name IN (1, 2, 3, 4)", window.where.getText());
    }

    @Test
    public void whereInWithoutATableHasNoComponentAndNoTab() throws Exception {
        // Null columns make getTable return null, so WHERE IN gives no component and only the
        // scratch pad gets a tab.
        DataWindow window = new DataWindow(1, null, "DataWindowNotePad", "DataWindowWhereIn");

        assertNull(window.plugins.get(1).getWindowComponent());
        assertEquals(1, window.tabs.getTabCount());
    }

    @Test
    public void whereInWithEmptyTextShowsUsageAndKeepsTheCondition() throws Exception {
        DataWindow window = new DataWindow(1, COLUMNS, "DataWindowWhereIn");
        window.setQueryWhere("id = 7");
        try {
            // Headless, the usage dialog shows itself as a HeadlessException.
            find((Container) window.tabs.getComponentAt(0), JButton.class, "IN").doClick();
            fail("usage dialog expected");
        } catch (HeadlessException expected) {
        }
        // The condition set before the failed click must be left as it was.
        assertEquals("id = 7", window.where.getText());
    }

    @Test
    public void animationRunsFramesInTurnAndStopsOnTheBaseFrame() throws Exception {
        DataWindow window = new DataWindow(2, COLUMNS, "DataWindowActivityAnimation");
        JLabel label = (JLabel) window.tabs.getComponentAt(0);
        // With no layout headless, the label is sized by hand; a 300 by 120 label must end on a
        // 120 by 120 still frame, as checked below.
        label.setSize(300, 120);

        // Explain after a finished query must animate again.
        String[][] queries = { { "Run", "Result" }, { "Explain", "Fail" } };
        for (String[] query : queries) {
            Icon before = label.getIcon();
            click(window, query[0]);
            // The first tick may come before the first look, so the icon from before the query is
            // left out and both frames must follow it in turn.
            Set<Icon> frames = new LinkedHashSet<>();
            Icon last = before;
            // Up to 60 looks 20 ms apart, about 1.2 s, to see two distinct icons after the
            // starting one; the set ignores a frame seen again.
            for (int i = 0; i < 60 && frames.size() < 2; i++) {
                Icon now = label.getIcon();
                if (now != last) {
                    frames.add(now);
                    last = now;
                }
                Thread.sleep(20);
            }
            assertEquals(2, frames.size());
            click(window, query[1]);
            // After 300 ms the animation must have stopped on a frame that is neither of the two
            // animated ones.
            Thread.sleep(300);
            Icon still = label.getIcon();
            assertFalse(frames.contains(still));
            assertEquals(120, still.getIconWidth());
            assertEquals(120, still.getIconHeight());
        }

        // A query run again at once ends the earlier animation thread instead of running beside it.
        click(window, "Run");
        click(window, "Result");
        click(window, "Run");
        Thread.sleep(300);
        // The thread is found by its name, so the plug-in must name it
        // DataWindowActivityAnimation; the 300 ms wait lets the ended thread exit first.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("DataWindowActivityAnimation")).count());
        // Stops the animation so its thread does not outlive the test.
        click(window, "Result");
    }

    @Test
    public void animationBeforeLayoutKeepsItsFirstScaleForOtherConnections() throws Exception {
        // Never laid out, the label has zero size; the base icon is 100 wide and the animated
        // frames must keep that scale.
        DataWindow window = new DataWindow(1, COLUMNS, "DataWindowActivityAnimation");
        JLabel label = (JLabel) window.tabs.getComponentAt(0);
        Icon base = label.getIcon();
        assertEquals(100, base.getIconWidth());

        click(window, "Run");
        Thread.sleep(100);
        assertNotEquals(base, label.getIcon());
        assertEquals(100, label.getIcon().getIconWidth());
        click(window, "Result");
        // Result must restore the very same base icon object, not a new copy.
        assertSame(base, label.getIcon());
    }

    private static void click(DataWindow window, String button) {
        // The buttons panel holds Run, Explain, Result and Fail.
        find(window.buttons, JButton.class, button).doClick();
    }

    /**
     * Depth-first search in component order; it returns the first match or null.
     */
    private static <T extends Component> T find(Container parent, Class<T> type, String text) {
        for (Component child : parent.getComponents()) {
            // A non-null text works only when type is JButton or a subclass, since the match casts
            // the child to JButton.
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * A text area built with the given text and editable flag.
 */
package plugins.components;

import javax.swing.JTextArea;

/**
 * Stands in for the host program's text box.
 */
public class TextInput extends JTextArea {

    public TextInput(String text, boolean editable) {
        super(text);
        setEditable(editable);
    }
}

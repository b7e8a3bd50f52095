/*
 * Multi-line text area with word wrap and fixed 2-pixel insets, the base of both the cell editor
 * and the renderer. While it has focus, each insertion or removal schedules a resize to its
 * preferred height, so an edited cell grows or shrinks as its text wraps.
 */
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TableTextArea extends JTextArea {
    static Insets cellInsets = new Insets(2,2,2,2);

    public TableTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
        getDocument().addDocumentListener(new HeightListener());
    }

    public Insets getInsets() {
        return cellInsets;
    }

    // When text changes, check if the preferred height has changed,
    // and resize the text area as appropriate

    class HeightListener implements DocumentListener {
        public HeightListener() { }
        public void checkHeight() {
            // Only a focused area reacts, so text set while the area is unfocused, as when an
            // editor is loaded, does not trigger a resize.
            if (isFocusOwner()) {
                // Deferred with invokeLater so the measurement runs after the current document
                // change has been processed; the target height is one less than preferred.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int cellHeight = getHeight();
                        Dimension idealSize = getPreferredSize();
                        idealSize.height--;
                        if (cellHeight != idealSize.height) {
                            setSize(idealSize);
                            repaint();
                        }
                    }
                });
            }
        }
        public void insertUpdate (DocumentEvent event) { checkHeight(); }
        public void removeUpdate (DocumentEvent event) { checkHeight(); }
        /**
         * Attribute-only changes do not alter the text, so no height check is made.
         */
        public void changedUpdate(DocumentEvent event) { }
    }

}

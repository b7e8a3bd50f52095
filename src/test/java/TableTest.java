/*
 * Tests of the Table applet's jobs (../shared/JOBS.md), each through the host program in stubs/ as
 * it joins Table: the applet is started in a notebook page, or outside a notebook, and driven on
 * the event dispatch thread as a user would drive it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aquaminds.notetaker.NTEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<TableHost> hosts = new ArrayList<>();

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step on the event dispatch thread, where the host program runs the applet. */
    static void onEdt(Step step) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    step.run();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Starts a Table through the host program on the data folder, in a page or outside one. */
    TableHost open(File dataFolder, boolean inNotebook) {
        TableHost host = new TableHost(dataFolder, inNotebook);
        hosts.add(host);
        return host;
    }

    /** Puts "rRcC" into every cell, so that moved values can be told apart. */
    static void fill(NTTable table) {
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                table.setValueAt("r" + row + "c" + col, row, col);
            }
        }
    }

    /** A press, release and click of the first button at (x, y), as a user's click sends them. */
    static void click(Component c, int x, int y, int modifiers) {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            int down = (id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0);
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | down, x, y, 1, false,
                                           MouseEvent.BUTTON1));
        }
    }

    static void clickColumnLabel(NTTable table, int col, int modifiers) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(col);
        click(header, r.x + r.width / 2, r.y + r.height / 2, modifiers);
    }

    static void clickRowLabel(NTTable table, int row, int modifiers) {
        Rectangle r = table.getCellRect(row, 0, true);
        click(table.getRowHeader(), 4, r.y + r.height / 2, modifiers);
    }

    static void press(Component c, int keyCode, int modifiers) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
                                     KeyEvent.CHAR_UNDEFINED));
    }

    /** Paints the table, so that its renderers report the cells' heights as on screen. */
    static void render(NTTable table) {
        BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, table.getWidth(), table.getHeight());
        table.paint(g);
        g.dispose();
    }

    static Transferable clipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    }

    static AbstractButton buttonWithTip(Container c, String tip) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && tip.equals(((AbstractButton) child).getToolTipText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = (child instanceof Container ? buttonWithTip((Container) child, tip) : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void closeWindows() throws Throwable {
        onEdt(() -> hosts.forEach(host -> host.frame.dispose()));
    }

    // Jobs 1 and 16: started in a page, the table takes the page's background and the notebook's
    // font, and follows later changes of both.
    @Test
    public void startsInPageAndFollowsBackgroundAndFont() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            NTTable table = host.applet.table;
            assertEquals(3, table.getRowCount());
            assertEquals(4, table.getColumnCount());
            assertEquals(host.page.getBackground(), host.applet.toolbar.getBackground());
            assertEquals(host.notebook.getEntryFont(), table.getFont());

            Font font = new Font("Serif", Font.BOLD, 17);
            host.page.setBackground(Color.yellow);
            host.notebook.setEntryFont(font);
            assertEquals(Color.yellow, table.getBackground());
            assertEquals(Color.yellow, host.applet.scrollPane.getViewport().getBackground());
            assertEquals(font, table.getFont());
        });
    }

    // Jobs 13, 14 and 1: a save, a changed cell, a cell being edited and a revert bring the saved
    // cells back, and a fresh start on the same data folder restores the cells and the settings.
    @Test
    public void saveRevertAndRestore() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            Table applet = host.applet;
            // The cell still being edited is saved with its typed text.
            applet.table.editCellAt(1, 2);
            applet.table.editor.getTextArea().setText("saved");
            applet.rowHeaderButton.doClick();
            host.sendEvent(1);
            applet.table.editingStopped(null);
            assertTrue(new File(folder.getRoot(), "table").isFile());
            assertTrue(new File(folder.getRoot(), "appletInfo").isFile());

            applet.table.setValueAt("changed", 1, 2);
            applet.table.editCellAt(1, 3);
            applet.table.editor.getTextArea().setText("typed");
            host.sendEvent(2);
            applet.table.editingStopped(null);
            assertEquals("saved", applet.table.getValueAt(1, 2));
            assertEquals("", applet.table.getValueAt(1, 3));
            host.frame.dispose();

            Table again = open(folder.getRoot(), true).applet;
            assertEquals("saved", again.table.getValueAt(1, 2));
            assertFalse(again.rowHeaderButton.isSelected());
            assertFalse(again.scrollPane.getRowHeader().isVisible());
        });
    }

    // Job 2: a click on a cell opens its editor; the typed text lands in the cell when the edit
    // ends, and the row grows to the height of the wrapped text.
    @Test
    public void editsCellWithWrappingText() throws Throwable {
        onEdt(() -> {
            NTTable table = open(folder.getRoot(), true).applet.table;
            int oneLine = table.getRowHeight(1);
            Rectangle cell = table.getCellRect(1, 2, false);
            click(table, cell.x + 4, cell.y + 4, 0);
            assertTrue(table.isEditing());
            String text = "several words that have to wrap inside one narrow cell";
            table.editor.getTextArea().replaceSelection(text);
            click(table, 4, table.getCellRect(2, 0, true).y + 100, 0);
            assertFalse(table.isEditing());
            assertEquals(text, table.getValueAt(1, 2));
            render(table);
            assertTrue(table.getRowHeight(1) > 2 * oneLine);
        });
    }

    // Rule of job 2: a row takes the height of its tallest cell and shrinks when that cell does.
    @Test
    public void rowTakesHeightOfTallestCell() throws Throwable {
        onEdt(() -> {
            NTTable table = open(folder.getRoot(), true).applet.table;
            table.setValueAt("1\n2\n3", 0, 0);
            table.setValueAt("1\n2", 0, 1);
            table.setValueAt("1\n2", 1, 0);
            table.setValueAt("1", 2, 0);
            render(table);
            int threeLines = table.getRowHeight(0);
            int twoLines = table.getRowHeight(1);
            assertTrue(threeLines > twoLines && twoLines > table.getRowHeight(2));
            table.setValueAt("1", 0, 0);
            render(table);
            assertEquals(twoLines, table.getRowHeight(0));
        });
    }

    // Job 3: Tab in the cell editor ends the edit and moves to the next cell, wrapping to the next
    // row at the right edge.
    @Test
    public void tabMovesToNextCell() throws Throwable {
        onEdt(() -> {
            NTTable table = open(folder.getRoot(), true).applet.table;
            JTextArea area = table.editor.getTextArea();
            table.editCellAt(0, 3);
            area.setText("typed");
            press(area, KeyEvent.VK_TAB, 0);
            assertFalse(table.isEditing());
            assertEquals("typed", table.getValueAt(0, 3));
            assertEquals(1, table.getSelectedRow());
            assertEquals(0, table.getSelectedColumn());
        });
    }

    // Rule of job 3: Tab and control-shift arrows wrap at every edge of the table.
    @Test
    public void moveKeysWrapAtTheEdges() throws Throwable {
        onEdt(() -> {
            NTTable table = open(folder.getRoot(), true).applet.table;
            JTextArea area = table.editor.getTextArea();
            int ctrlShift = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
            int[][] moves = { // from row, from column, key, modifiers, to row, to column
                {2, 3, KeyEvent.VK_TAB, 0, 0, 0},
                {0, 0, KeyEvent.VK_LEFT, ctrlShift, 2, 3},
                {2, 1, KeyEvent.VK_DOWN, ctrlShift, 0, 2},
                {0, 0, KeyEvent.VK_UP, ctrlShift, 2, 3},
                {1, 3, KeyEvent.VK_RIGHT, ctrlShift, 2, 0},
            };
            for (int[] move : moves) {
                table.editCellAt(move[0], move[1]);
                press(area, move[2], move[3]);
                assertEquals(move[4], table.getSelectedRow());
                assertEquals(move[5], table.getSelectedColumn());
            }
        });
    }

    // Job 4: clicks on the column labels select whole columns, on the row labels whole rows;
    // shift-click extends the selection.
    @Test
    public void labelClicksSelectColumnsAndRows() throws Throwable {
        onEdt(() -> {
            NTTable table = open(folder.getRoot(), true).applet.table;
            clickColumnLabel(table, 1, 0);
            clickColumnLabel(table, 3, InputEvent.SHIFT_DOWN_MASK);
            assertTrue(table.getColumnSelectionAllowed() && !table.getRowSelectionAllowed());
            assertArrayEquals(new int[] {1, 2, 3}, table.getSelectedColumns());

            clickRowLabel(table, 2, 0);
            clickRowLabel(table, 1, InputEvent.SHIFT_DOWN_MASK);
            assertTrue(table.getRowSelectionAllowed() && !table.getColumnSelectionAllowed());
            assertArrayEquals(new int[] {1, 2}, table.getSelectedRows());

            // A click on the row labels below the last row selects no row.
            Rectangle last = table.getCellRect(table.getRowCount() - 1, 0, true);
            click(table.getRowHeader(), 4, last.y + last.height + 20, 0);
            assertEquals(0, table.getSelectedRowCount());
        });
    }

    // Job 5: Add puts a new empty row after the selected rows.
    @Test
    public void addPutsRowAfterSelection() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            fill(applet.table);
            clickRowLabel(applet.table, 0, 0);
            clickRowLabel(applet.table, 1, InputEvent.SHIFT_DOWN_MASK);
            applet.addButton.doClick();
            assertEquals(4, applet.table.getRowCount());
            assertEquals("r1c0", applet.table.getValueAt(1, 0));
            assertNull(applet.table.getValueAt(2, 0));
            assertEquals("r2c0", applet.table.getValueAt(3, 0));
        });
    }

    // Job 6: Insert puts a new empty row before the selected row.
    @Test
    public void insertPutsRowBeforeSelection() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            fill(applet.table);
            clickRowLabel(applet.table, 1, 0);
            applet.insertButton.doClick();
            assertEquals(4, applet.table.getRowCount());
            assertNull(applet.table.getValueAt(1, 0));
            assertEquals("r1c0", applet.table.getValueAt(2, 0));
        });
    }

    // Rule of jobs 5 and 6: a new column shifts the values on its right and is empty.
    @Test
    public void newColumnShiftsValuesRight() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            NTTable table = applet.table;
            fill(table);
            clickColumnLabel(table, 1, 0);
            applet.addButton.doClick();
            assertEquals(5, table.getColumnCount());
            assertEquals("r2c1", table.getValueAt(2, 1));
            assertEquals("", table.getValueAt(2, 2));
            assertEquals("r2c2", table.getValueAt(2, 3));
            assertEquals("r2c3", table.getValueAt(2, 4));

            clickColumnLabel(table, 0, 0);
            applet.insertButton.doClick();
            assertEquals(6, table.getColumnCount());
            assertEquals("", table.getValueAt(1, 0));
            assertEquals("r1c0", table.getValueAt(1, 1));
            assertEquals("r1c3", table.getValueAt(1, 5));
        });
    }

    // Job 7: Delete removes the selected rows.
    @Test
    public void deleteRemovesSelectedRows() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            fill(applet.table);
            clickRowLabel(applet.table, 0, 0);
            clickRowLabel(applet.table, 1, InputEvent.SHIFT_DOWN_MASK);
            applet.deleteButton.doClick();
            assertEquals(1, applet.table.getRowCount());
            assertEquals("r2c0", applet.table.getValueAt(0, 0));
        });
    }

    // Rule of job 7: deleting every row or column keeps the last one, and Delete is then disabled.
    @Test
    public void deleteKeepsLastRowAndColumn() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            NTTable table = applet.table;
            fill(table);
            clickColumnLabel(table, 0, 0);
            clickColumnLabel(table, 3, InputEvent.SHIFT_DOWN_MASK);
            applet.deleteButton.doClick();
            assertEquals(1, table.getColumnCount());
            assertEquals("r0c3", table.getValueAt(0, 0));
            assertFalse(applet.deleteButton.isEnabled());

            clickRowLabel(table, 0, 0);
            clickRowLabel(table, 2, InputEvent.SHIFT_DOWN_MASK);
            applet.deleteButton.doClick();
            assertEquals(1, table.getRowCount());
            assertEquals("r2c3", table.getValueAt(0, 0));
            assertFalse(applet.deleteButton.isEnabled());
        });
    }

    // Job 8: Copy: Text puts the selected rows on the clipboard as tab-separated text only, as
    // they were when copied.
    @Test
    public void copiesSelectionAsText() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            fill(applet.table);
            clickRowLabel(applet.table, 1, 0);
            clickRowLabel(applet.table, 2, InputEvent.SHIFT_DOWN_MASK);
            applet.copyButton.doClick();
            clickRowLabel(applet.table, 0, 0);
            applet.table.setValueAt("changed", 1, 0);
            Transferable contents = clipboard();
            assertArrayEquals(new DataFlavor[] {DataFlavor.stringFlavor}, contents.getTransferDataFlavors());
            assertEquals("r1c0\tr1c1\tr1c2\tr1c3\nr2c0\tr2c1\tr2c2\tr2c3",
                         contents.getTransferData(DataFlavor.stringFlavor));
        });
    }

    // Job 9: Copy: Image puts a picture of the selected row on the clipboard as an image only.
    @Test
    public void copiesSelectionAsImage() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            render(applet.table);
            clickRowLabel(applet.table, 1, 0);
            applet.copyImageButton.doClick();
            Transferable contents = clipboard();
            assertArrayEquals(new DataFlavor[] {DataFlavor.imageFlavor}, contents.getTransferDataFlavors());
            BufferedImage image = (BufferedImage) contents.getTransferData(DataFlavor.imageFlavor);
            assertEquals(applet.table.getRowHeight(1), image.getHeight());
            assertEquals(0, image.getWidth() % 8);
            assertTrue(image.getWidth() >= applet.table.getWidth() - 8);
        });
    }

    // Rule of jobs 8, 9 and 15: in column mode the transfer narrows to the selected columns, and
    // the notebook's copy offers text and image.
    @Test
    public void copyNarrowsToSelectedColumns() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            fill(host.applet.table);
            clickColumnLabel(host.applet.table, 1, 0);
            clickColumnLabel(host.applet.table, 2, InputEvent.SHIFT_DOWN_MASK);
            host.sendEvent(11);
            Transferable contents = clipboard();
            assertArrayEquals(new DataFlavor[] {DataFlavor.stringFlavor, DataFlavor.imageFlavor},
                              contents.getTransferDataFlavors());
            assertEquals("r0c1\tr0c2\nr1c1\tr1c2\nr2c1\tr2c2", contents.getTransferData(DataFlavor.stringFlavor));
        });
    }

    // Job 10: To Page adds the selected rows to the page as a two-level outline under the entry
    // that holds the table.
    @Test
    public void copiesSelectionToPageAsOutline() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            fill(host.applet.table);
            clickRowLabel(host.applet.table, 1, 0);
            clickRowLabel(host.applet.table, 2, InputEvent.SHIFT_DOWN_MASK);
            host.applet.copyToPageButton.doClick();
            List<NTEntry> entries = host.page.getEntries();
            assertEquals(9, entries.size());
            for (int row = 1; row <= 2; row++) {
                NTEntry first = entries.get(1 + (row - 1) * 4);
                assertEquals("r" + row + "c0", first.getText());
                assertSame(host.entry, first.getParent());
                for (int col = 1; col < 4; col++) {
                    NTEntry entry = entries.get(1 + (row - 1) * 4 + col);
                    assertEquals("r" + row + "c" + col, entry.getText());
                    assertSame(first, entry.getParent());
                }
            }
        });
    }

    // Job 11: the label boxes hide and show the row labels and the column labels.
    @Test
    public void labelBoxesHideAndShowLabels() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            applet.rowHeaderButton.doClick();
            applet.colHeaderButton.doClick();
            assertFalse(applet.scrollPane.getRowHeader().isVisible());
            assertFalse(applet.scrollPane.getColumnHeader().isVisible());
            applet.rowHeaderButton.doClick();
            assertTrue(applet.scrollPane.getRowHeader().isVisible());
        });
    }

    // Job 12: the small button hides the toolbar, and the one left in its place brings it back.
    @Test
    public void hidesAndRestoresToolbar() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            buttonWithTip(applet.toolbar, "Hide the toolbar").doClick();
            assertNull(applet.toolbar.getParent());
            assertSame(applet.getContentPane(), applet.minimizedToolbar.getParent());
            buttonWithTip(applet.minimizedToolbar, "Show the toolbar").doClick();
            assertSame(applet.getContentPane(), applet.toolbar.getParent());
            assertNull(applet.minimizedToolbar.getParent());
        });
    }

    // Job 15: the notebook's select all, cut, paste and copy work inside the cell being edited,
    // and select all on the table selects every row.
    @Test
    public void notebookEditEventsReachCellAndTable() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            NTTable table = host.applet.table;
            JTextArea area = table.editor.getTextArea();
            table.editCellAt(0, 0);
            area.setText("hello");
            host.sendEvent(13);
            assertEquals("hello", area.getSelectedText());
            host.sendEvent(10);
            assertEquals("", area.getText());
            host.sendEvent(12);
            host.sendEvent(12);
            assertEquals("hellohello", area.getText());
            area.select(0, 2);
            host.sendEvent(11);
            assertEquals("he", clipboard().getTransferData(DataFlavor.stringFlavor));

            table.editingStopped(null);
            host.sendEvent(13);
            assertArrayEquals(new int[] {0, 1, 2}, table.getSelectedRows());
        });
    }

    // Job 17: the page is not edited by the start, and every change after it marks it edited.
    @Test
    public void changesMarkPageEdited() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            assertFalse(host.page.isEdited());
            host.applet.colHeaderButton.doClick();
            assertTrue(host.page.isEdited());
            host.page.setEdited(false);
            host.applet.table.editCellAt(0, 0);
            host.applet.table.editor.getTextArea().replaceSelection("x");
            assertTrue(host.page.isEdited());
        });
    }

    // Job 18: in a read-only notebook no cell edit starts, Add, Insert, Delete and To Page change
    // nothing, and the label boxes spring back.
    @Test
    public void readOnlyNotebookChangesNothing() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            Table applet = host.applet;
            host.notebook.setEditable(false);
            assertFalse(applet.table.editCellAt(0, 0));
            clickRowLabel(applet.table, 1, 0);
            applet.addButton.doClick();
            applet.insertButton.doClick();
            applet.deleteButton.doClick();
            applet.copyToPageButton.doClick();
            assertEquals(3, applet.table.getRowCount());
            assertEquals(1, host.page.getEntries().size());
            applet.rowHeaderButton.doClick();
            assertTrue(applet.rowHeaderButton.isSelected());
            assertTrue(applet.scrollPane.getRowHeader().isVisible());
            assertFalse(host.page.isEdited());
        });
    }

    // Job 19: outside a notebook the table reads its state, font and background from the data
    // location, and the copy buttons are disabled.
    @Test
    public void outsideNotebookReadsDataLocation() throws Throwable {
        onEdt(() -> {
            TableHost saver = open(folder.getRoot(), true);
            Font font = new Font("Serif", Font.ITALIC, 15);
            saver.page.setBackground(Color.pink);
            saver.notebook.setEntryFont(font);
            saver.applet.table.setValueAt("kept", 0, 1);
            saver.sendEvent(1);
            saver.frame.dispose();

            Table applet = open(folder.getRoot(), false).applet;
            assertEquals("kept", applet.table.getValueAt(0, 1));
            assertEquals(font, applet.table.getFont());
            assertEquals(Color.pink, applet.table.getBackground());
            assertFalse(applet.copyButton.isEnabled());
            assertFalse(applet.copyImageButton.isEnabled());
            assertFalse(applet.copyToPageButton.isEnabled());
        });
    }

    // Rule of job 19: a missing data location leaves the default grid.
    @Test
    public void outsideWithoutDataLocationShowsDefaultGrid() throws Throwable {
        onEdt(() -> {
            NTTable table = open(new File(folder.getRoot(), "missing"), false).applet.table;
            assertEquals(3, table.getRowCount());
            assertEquals(4, table.getColumnCount());
        });
    }

    // Rule of jobs 5 and 7: the row labels widen when the rows go from 9 to 10.
    @Test
    public void rowLabelsWidenAtTenRows() throws Throwable {
        onEdt(() -> {
            Table applet = open(folder.getRoot(), true).applet;
            for (int row = 3; row < 10; row++) {
                clickRowLabel(applet.table, 0, 0);
                applet.addButton.doClick();
            }
            clickRowLabel(applet.table, 0, 0);
            applet.deleteButton.doClick();
            int nineRowsWidth = applet.scrollPane.getRowHeader().getPreferredSize().width;
            clickRowLabel(applet.table, 0, 0);
            applet.addButton.doClick();
            assertEquals(10, applet.table.getRowCount());
            assertTrue(applet.scrollPane.getRowHeader().getPreferredSize().width > nineRowsWidth);
        });
    }

}

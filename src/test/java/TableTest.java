/*
 * Tests of the Table applet's jobs (../shared/JOBS.md), each through the host program in stubs/ as
 * it joins Table: the applet is started in a notebook page, or outside a notebook, and driven on
 * the event dispatch thread as a user would drive it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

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

    // Jobs 13, 14 and 1: a save, a changed cell and a revert bring the saved cell back, and a
    // fresh start on the same data folder restores the cells and the settings.
    @Test
    public void saveRevertAndRestore() throws Throwable {
        onEdt(() -> {
            TableHost host = open(folder.getRoot(), true);
            Table applet = host.applet;
            applet.table.setValueAt("saved", 1, 2);
            applet.rowHeaderButton.doClick();
            host.sendEvent(1);
            assertTrue(new File(folder.getRoot(), "table").isFile());
            assertTrue(new File(folder.getRoot(), "appletInfo").isFile());

            applet.table.setValueAt("changed", 1, 2);
            host.sendEvent(2);
            assertEquals("saved", applet.table.getValueAt(1, 2));
            host.frame.dispose();

            Table again = open(folder.getRoot(), true).applet;
            assertEquals("saved", again.table.getValueAt(1, 2));
            assertFalse(again.rowHeaderButton.isSelected());
            assertFalse(again.scrollPane.getRowHeader().isVisible());
        });
    }

}

/*
 * Stand-in for the host notebook application, which can't be had here: a short host program that
 * does the host's part for the Table applet and no more. It makes a notebook and a page, places a
 * new Table in an entry of that page (in none with -outside, as in a plain applet viewer), and is
 * the applet's AppletStub and AppletContext: the named streams are kept as files in the data
 * folder, which is also the code base and the "appletData" location. It shows the applet beside
 * the page's outline, only then calls init() and start(), and sends the notebook's events from
 * its menus.
 *
 * Usage: java -cp target/classes TableHost [-outside] DATA_FOLDER
 */
import com.aquaminds.notetaker.NTEntry;
import com.aquaminds.notetaker.NTNotebook;
import com.aquaminds.notetaker.NTPage;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TableHost implements AppletStub, AppletContext {

    final File dataFolder;
    final NTNotebook notebook = new NTNotebook();
    final NTPage page = new NTPage(notebook);
    /** The entry that holds the applet; null outside a notebook. */
    final NTEntry entry;
    final Table applet = new Table();
    final JFrame frame = new JFrame();
    final JTextArea outline = new JTextArea(0, 24);

    public TableHost(File dataFolder, boolean inNotebook) {
        this.dataFolder = dataFolder;
        entry = (inNotebook ? page.createEntry(null) : null);
        if (entry != null) {
            entry.placeApplet(applet);
        }
        applet.setStub(this);
        outline.setEditable(false);
        page.addPropertyChangeListener("entries", e -> showOutline());
        page.addPropertyChangeListener("edited", e -> showTitle());
        frame.setJMenuBar(menuBar());
        frame.add(applet, BorderLayout.CENTER);
        frame.add(new JScrollPane(outline), BorderLayout.EAST);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(1000, 600);
        showOutline();
        showTitle();
        // NTTable puts its row header into the scroll pane on addNotify, and restore() and
        // setBackground reach that row header, so the frame is displayable before init().
        frame.setVisible(true);
        applet.init();
        applet.start();
        frame.validate();
    }

    public static void main(String[] args) {
        boolean outside = (args.length == 2 && args[0].equals("-outside"));
        if (args.length != (outside ? 2 : 1)) {
            System.err.println("usage: TableHost [-outside] DATA_FOLDER");
            System.exit(2);
        }
        File dataFolder = new File(args[args.length - 1]);
        SwingUtilities.invokeLater(() -> new TableHost(dataFolder, !outside));
    }

    private JMenuBar menuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = bar.add(new JMenu("File"));
        eventItem(file, "Save", 1);
        eventItem(file, "Revert", 2);
        JMenu edit = bar.add(new JMenu("Edit"));
        eventItem(edit, "Cut", 10);
        eventItem(edit, "Copy", 11);
        eventItem(edit, "Paste", 12);
        eventItem(edit, "Select All", 13);
        JMenu book = bar.add(new JMenu("Notebook"));
        JCheckBoxMenuItem readOnly = new JCheckBoxMenuItem("Read Only");
        readOnly.addActionListener(e -> notebook.setEditable(!readOnly.isSelected()));
        book.add(readOnly);
        book.add("Background...").addActionListener(e -> {
            Color background = JColorChooser.showDialog(frame, "Page background", page.getBackground());
            if (background != null) {
                page.setBackground(background);
            }
        });
        book.add("Font...").addActionListener(e -> {
            Font font = notebook.getEntryFont();
            String name = JOptionPane.showInputDialog(frame, "Entry font (family-size or family-bold-size)",
                                                      font.getFamily() + "-" + font.getSize());
            if (name != null) {
                notebook.setEntryFont(Font.decode(name));
            }
        });
        return bar;
    }

    private void eventItem(JMenu menu, String name, int type) {
        menu.add(name).addActionListener(e -> sendEvent(type));
    }

    /** Sends a notebook event; a saved or reverted page is no longer edited. */
    void sendEvent(int type) {
        notebook.sendEvent(type);
        if (type == 1 || type == 2) {
            page.setEdited(false);
        }
    }

    private void showOutline() {
        StringBuilder text = new StringBuilder();
        for (NTEntry e : page.getEntries()) {
            for (NTEntry parent = e.getParent(); parent != null; parent = parent.getParent()) {
                text.append("    ");
            }
            text.append(e == entry ? "[Table]" : e.getText() == null ? "" : e.getText()).append('\n');
        }
        outline.setText(text.toString());
    }

    private void showTitle() {
        frame.setTitle((entry != null ? "Notebook page" : "Table outside a notebook")
                       + (page.isEdited() ? " (edited)" : ""));
    }

    // AppletStub

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return getCodeBase(); }
    public URL getCodeBase() {
        try {
            return dataFolder.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
    public String getParameter(String name) {
        return ("appletData".equals(name) ? getCodeBase().toString() : null);
    }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext: named streams kept as files in the data folder

    public void setStream(String key, InputStream stream) throws IOException {
        dataFolder.mkdirs();
        Files.copy(stream, new File(dataFolder, key).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    public InputStream getStream(String key) {
        try {
            return new FileInputStream(new File(dataFolder, key));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
    public Iterator<String> getStreamKeys() {
        String[] names = dataFolder.list();
        return Arrays.asList(names != null ? names : new String[0]).iterator();
    }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Arrays.asList((Applet) applet)); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }

}

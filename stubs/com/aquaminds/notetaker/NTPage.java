/*
 * Stand-in for the host notebook application's API, which can't be had here: a notebook page with
 * its background, its outline of entries in order, and whether it was edited. It fires the
 * property changes "background", "entries" and "edited".
 */
package com.aquaminds.notetaker;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NTPage {

    private final NTNotebook notebook;
    private final List<NTEntry> entries = new ArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private Color background = Color.white;
    private boolean edited;

    public NTPage(NTNotebook notebook) {
        this.notebook = notebook;
    }

    public NTNotebook getNotebook() {
        return notebook;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        Color old = this.background;
        this.background = background;
        changes.firePropertyChange("background", old, background);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(name, listener);
    }

    /** A new entry under parent (at the top level when null), after the parent's last descendant. */
    public NTEntry createEntry(NTEntry parent) {
        NTEntry entry = new NTEntry(this, parent);
        int index = entries.indexOf(parent) + 1;
        while (index < entries.size() && isBelow(entries.get(index), parent)) {
            index++;
        }
        entries.add(index, entry);
        outlineChanged();
        return entry;
    }

    private static boolean isBelow(NTEntry entry, NTEntry ancestor) {
        for (NTEntry e = entry.getParent(); ; e = e.getParent()) {
            if (e == ancestor) return true;
            if (e == null) return false;
        }
    }

    public List<NTEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    void outlineChanged() {
        changes.firePropertyChange("entries", null, getEntries());
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited() {
        setEdited(true);
    }

    public void setEdited(boolean edited) {
        boolean old = this.edited;
        this.edited = edited;
        changes.firePropertyChange("edited", old, edited);
    }

}

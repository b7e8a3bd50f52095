/*
 * Stand-in for the host notebook application's API, which can't be had here: the notebook, with
 * its entry font and whether it may be edited, which fires the property change "entryFont" and
 * sends its events to the applets' listeners.
 */
package com.aquaminds.notetaker;

import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class NTNotebook {

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final List<NTNotebookEventAdapter> listeners = new ArrayList<>();
    private Font entryFont = new Font("SansSerif", Font.PLAIN, 13);
    private boolean editable = true;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Font getEntryFont() {
        return entryFont;
    }

    public void setEntryFont(Font entryFont) {
        Font old = this.entryFont;
        this.entryFont = entryFont;
        changes.firePropertyChange("entryFont", old, entryFont);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(name, listener);
    }

    public void addNotebookEventListener(NTNotebookEventAdapter listener) {
        listeners.add(listener);
    }

    /** Sends an event of this type to every listener, as the notebook's menus do. */
    public void sendEvent(int type) {
        NTEvent event = new NTEvent(type);
        for (NTNotebookEventAdapter listener : new ArrayList<>(listeners)) {
            listener.notebookEvent(event);
        }
    }

}

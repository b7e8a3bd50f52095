/*
 * Stand-in for the host notebook application's API, which can't be had here: one entry of a
 * page's outline, with its text and its parent entry, and the applet placed in it, if any.
 */
package com.aquaminds.notetaker;

import java.applet.Applet;
import java.util.Map;
import java.util.WeakHashMap;

public class NTEntry {

    private static final Map<Applet, NTEntry> hostEntries = new WeakHashMap<>();

    private final NTPage page;
    private final NTEntry parent;
    private String text;

    NTEntry(NTPage page, NTEntry parent) {
        this.page = page;
        this.parent = parent;
    }

    /** The entry that holds the applet; an applet placed in no entry gets a NoteTakerException. */
    public static NTEntry getHostEntry(Applet applet) throws NoteTakerException {
        NTEntry entry = hostEntries.get(applet);
        if (entry == null) {
            throw new NoteTakerException("The applet is in no notebook entry");
        }
        return entry;
    }

    public void placeApplet(Applet applet) {
        hostEntries.put(applet, this);
    }

    public NTPage getPage() {
        return page;
    }

    public NTEntry getParent() {
        return parent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        page.outlineChanged();
    }

}

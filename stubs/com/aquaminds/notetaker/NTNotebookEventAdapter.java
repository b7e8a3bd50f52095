/*
 * Stand-in for the host notebook application's API, which can't be had here: the listener that an
 * applet subclasses to hear its notebook's events. It ignores every event until overridden.
 */
package com.aquaminds.notetaker;

import java.applet.Applet;

public class NTNotebookEventAdapter {

    public NTNotebookEventAdapter(Applet applet) { }

    public void notebookEvent(NTEvent event) { }

}

/*
 * Stand-in for the host notebook application's API, which can't be had here: the exception its
 * calls throw, as NTEntry.getHostEntry does for an applet that is in no entry.
 */
package com.aquaminds.notetaker;

public class NoteTakerException extends Exception {

    public NoteTakerException(String message) {
        super(message);
    }

}

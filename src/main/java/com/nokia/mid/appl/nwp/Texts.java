/*
 * Maps each numeric text id to a fixed English label, so screens and tests ask for strings by
 * number. Both lookups read the same array, and an id outside 0 to 40 ends in an
 * ArrayIndexOutOfBoundsException rather than a default.
 */
package com.nokia.mid.appl.nwp;

/**
 * The program's string table, ids 0 to 40.
 */
public final class Texts {

    /**
     * A string's position is its id, so inserting or removing an entry shifts every later id; ids
     * 21 and 22 both give "Pointer".
     */
    private static final String[] texts = {
        "The chosen application is no longer available",
        "Applications",
        "Connection not allowed",
        "Cannot connect: service not found",
        "Devices",
        "Connecting",
        "The PC does not answer",
        "Disconnect",
        "Connection lost",
        "Disconnected",
        "Notes text size",
        "About",
        "Remote control for presentations and other applications on a PC, over Bluetooth.",
        "Large",
        "Left",
        "Search for devices",
        "Next",
        "No notes",
        "Untitled",
        "Notes",
        "Select",
        "Pointer",
        "Pointer",
        "No slides",
        "Presenter",
        "Previous",
        "Right",
        "Searching",
        "Settings saved",
        "List side",
        "Slides",
        "Small",
        "Cancelling",
        "Alarm (seconds)",
        "Time is up",
        "Bluetooth not available",
        "Search in progress",
        "Back",
        "Cancel",
        "Exit",
        "Settings"
    };

    /**
     * Same array lookup as getString; the tests read their expected labels through this one.
     */
    public static String get(int id) {
        return texts[id];
    }

    public static String getString(int id) {
        return texts[id];
    }
}

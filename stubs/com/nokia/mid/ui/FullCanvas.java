package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the device maker's full-screen canvas, which no registry serves:
 * a MIDP 2.0 Canvas with full-screen mode on.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Commands stay allowed in this stub, unlike the device maker's FullCanvas, whose addCommand
     * throws IllegalStateException.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

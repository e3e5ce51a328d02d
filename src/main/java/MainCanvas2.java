import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles key events and shows the pointer image.
 */
public final class MainCanvas2 extends Canvas
        implements CommandListener {

    /**
     * The image is loaded on the first paint and cached.
     */
    private Image image = null;

    /**
     * Creates a new instance of MainCanvas2.
     */
    public MainCanvas2() {
        this.addCommand(Resources.backCommand);
        setCommandListener(this);
    }

    /**
     * Paints the canvas.
     *
     * @param g the graphics context.
     */
    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);

        if (image == null) {
            try {
                // If loading fails, the error is shown and loading is tried again on the next
                // paint.
                image = Image.createImage(Resources.pointerScreenImage);
            } catch (IOException ex) {
                NwpMIDlet.instance.showException(ex);
            }
        }
        g.drawImage(image, getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Handles the commands of the screen.
     *
     * @param c the command.
     * @param s the screen the command came from.
     */
    public void commandAction(Command c, Displayable s) {
        if (c == Resources.backCommand) {
            // sendPosition(2, 0) is sent before leaving the screen.
            NwpMIDlet.instance.protocol.sendPosition(2, 0);
            // The previous screen is returned to only when it was the session control or the notes
            // screen; any other goes to the session control.
            NwpMIDlet.instance.showScreen(
                    (NwpMIDlet.instance.previous != NwpMIDlet.instance.sessionControl &&
                     NwpMIDlet.instance.previous != NwpMIDlet.instance.notesScreen) ?
                    NwpMIDlet.instance.sessionControl : NwpMIDlet.instance.previous);
        }
    }

    /**
     * Handles a key press, sending its value to the server.
     *
     * @param key the code of the pressed key.
     */
    protected void keyPressed(int key) {
        // Only the four directions are sent: up 65283, down 65284, left 65281, right 65282. Other
        // keys are ignored.
        if (this.getGameAction(key) == UP) {
            NwpMIDlet.instance.protocol.sendArgs(0, 65283);
        } else if (this.getGameAction(key) == DOWN) {
            NwpMIDlet.instance.protocol.sendArgs(0, 65284);
        } else if (this.getGameAction(key) == LEFT) {
            NwpMIDlet.instance.protocol.sendArgs(0, 65281);
        } else if (this.getGameAction(key) == RIGHT) {
            NwpMIDlet.instance.protocol.sendArgs(0, 65282);
        }
    }

    /**
     * Handles a key release, notifying the server.
     *
     * @param key the code of the released key.
     */
    protected void keyReleased(int key) {
        // A release sends the same code as the press, with 1 in place of 0, so the server sees
        // each press paired with its release.
        if (this.getGameAction(key) == UP) {
            NwpMIDlet.instance.protocol.sendArgs(1, 65283);
        } else if (this.getGameAction(key) == DOWN) {
            NwpMIDlet.instance.protocol.sendArgs(1, 65284);
        } else if (this.getGameAction(key) == LEFT) {
            NwpMIDlet.instance.protocol.sendArgs(1, 65281);
        } else if (this.getGameAction(key) == RIGHT) {
            NwpMIDlet.instance.protocol.sendArgs(1, 65282);
        }
    }

}

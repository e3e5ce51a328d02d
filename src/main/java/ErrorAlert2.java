import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Shows that the connection was lost.
 */
public final class ErrorAlert2 extends Alert
        implements CommandListener {

    /** Command that closes the connection and returns to the discovery screen. */
    private static Command cancelCommand =
            new Command(com.nokia.mid.appl.nwp.Texts.get(38), Command.CANCEL, 2);

    /** Creates a new instance of ErrorAlert2. */
    public ErrorAlert2() {
        // Texts 9 and 8 are the title and the message.
        super(com.nokia.mid.appl.nwp.Texts.get(9), com.nokia.mid.appl.nwp.Texts.get(8), null,
                AlertType.ERROR);
        addCommand(ErrorAlert2.cancelCommand);
        setCommandListener(this);
        // The alert closes by itself after 5 seconds unless cancel is chosen.
        setTimeout(5000);
    }

    /**
     * Handles the commands of the alert.
     *
     * @param c the command.
     * @param s the screen the command came from.
     */
    public void commandAction(Command c, Displayable s) {
        // The order is disconnect, then show the discovery form, then leave command mode.
        if (c == ErrorAlert2.cancelCommand) {
            try {
                NwpMIDlet.instance.protocol.disconnect();
                NwpMIDlet.instance.showScreen(NwpMIDlet.instance.discoveryForm);
                NwpMIDlet.instance.mainCanvas.setCommandMode(false);
            } catch (Exception ex) {
                NwpMIDlet.instance.showException(ex);
            }
        }
    }

}

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Exibe uma mensagem de erro, qualquer que seja.
 */
public final class ErrorAlert2 extends Alert
        implements CommandListener {

    /** Comando que encerra a conexão e volta à tela de descoberta. */
    private static Command cancelCommand =
            new Command(com.nokia.mid.appl.nwp.Texts.get(38), Command.CANCEL, 2);

    /** Cria uma nova instance da classe ErrorAlert2. */
    public ErrorAlert2() {
        super(com.nokia.mid.appl.nwp.Texts.get(9), com.nokia.mid.appl.nwp.Texts.get(8), null,
                AlertType.ERROR);
        addCommand(ErrorAlert2.cancelCommand);
        setCommandListener(this);
        setTimeout(5000);
    }

    /**
     * Trata eventos gerados pelos comandos disponiveis na tela.
     *
     * @param c o comando acionado.
     * @param s a tela fonte do comando.
     */
    public void commandAction(Command c, Displayable s) {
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

/*
 * Shows a progress screen while one remote device is searched for a service with UUID 0x1101, then
 * connects to it. The constructor starts the search, and the Bluetooth stack reports records
 * through servicesDiscovered and ends with serviceSearchCompleted. That callback either shows an
 * error or opens a ServerConnection to the record's URL. It also starts a five-second timer that
 * disconnects if the server never confirms. ServerConnection calls onConnected once the version
 * check passes, and the cancel and abort commands set the cancelled flag these callbacks check.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class ServiceSearchForm extends Form implements DiscoveryListener, CommandListener {
    /**
     * Two distinct Command objects with the same label and type let commandAction tell a press
     * during the search from one while connecting.
     */
    private static final Command cancelCommand = new Command(com.nokia.mid.appl.nwp.Texts.get(38), Command.STOP, 0);
    private static final Command abortCommand = new Command(com.nokia.mid.appl.nwp.Texts.get(38), Command.STOP, 0);
    private static LocalDevice localDevice = null;
    private static DiscoveryAgent discoveryAgent = null;
    private Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
    private ServiceRecord serviceRecord = null;
    private UUID[] serviceUUIDs = new UUID[]{new UUID(0x1101)};
    private Alert alert = new Alert(com.nokia.mid.appl.nwp.Texts.get(5));
    public boolean cancelled = false;
    private int transID = 0;
    public static Timer timer = null;

    public ServiceSearchForm(RemoteDevice device) throws Exception {
        super(com.nokia.mid.appl.nwp.Texts.get(5));
        this.alert.setType(AlertType.ERROR);
        this.cancelled = false;
        localDevice = LocalDevice.getLocalDevice();
        discoveryAgent = localDevice.getDiscoveryAgent();
        // The search starts before the gauge and command are added. Its callbacks come from the
        // stack's thread, so they can run while the form is still being built.
        this.startSearch(device);
        this.insert(0, this.gauge);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        this.cancelled = false;
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] records) {
        // Keeps the first record of each call, so a later call replaces the record from an earlier
        // one.
        this.serviceRecord = records[0];
    }

    /**
     * commandAction also calls this directly after a cancel, with serviceRecord cleared and
     * cancelled set, which returns the user to the discovery form.
     */
    public final void serviceSearchCompleted(int transID, int respCode) {
        if (this.serviceRecord == null) {
            if (!this.cancelled) {
                this.alert.setString(com.nokia.mid.appl.nwp.Texts.get(3));
                this.alert.setType(AlertType.ERROR);
                NwpMIDlet.instance.showAlert(this.alert, NwpMIDlet.instance.discoveryForm);
            } else {
                NwpMIDlet.instance.showScreen(NwpMIDlet.instance.discoveryForm);
            }

        } else if (!this.cancelled) {
            this.removeCommand(cancelCommand);
            this.addCommand(abortCommand);

            try {
                // Index 0 with false asks for a URL needing no authentication or encryption and
                // not requiring this device to be master.
                String url = this.serviceRecord.getConnectionURL(0, false);
                NwpMIDlet.instance.protocol = new ServerConnection(url);
                // Gives up if the server has not confirmed the connection within five seconds.
                TimerTask timeoutTask = new TimerTask() {
                    public final void run() {
                        // Runs on the timer's thread five seconds after scheduling; if
                        // handleVersion has set connected by then, nothing happens.
                        if (!NwpMIDlet.instance.protocol.isConnected()) {
                            NwpMIDlet.instance.protocol.disconnect();
                            alert.setString(com.nokia.mid.appl.nwp.Texts.get(6));
                            NwpMIDlet.instance.showAlert(alert, NwpMIDlet.instance.discoveryForm);
                        }

                    }
                };
                timer = new Timer();
                timer.schedule(timeoutTask, 5000L);
            } catch (SecurityException e) {
                this.alert.setString(com.nokia.mid.appl.nwp.Texts.get(2));
                NwpMIDlet.instance.showAlert(this.alert, NwpMIDlet.instance.discoveryForm);
            } catch (Exception e) {
                this.alert.setString(com.nokia.mid.appl.nwp.Texts.get(3));
                NwpMIDlet.instance.protocol = null;
                NwpMIDlet.instance.showAlert(this.alert, NwpMIDlet.instance.discoveryForm);
            }
        }
    }

    /**
     * Called by ServerConnection after a matching version reply. If the user has not aborted, it
     * sends the hello packet, shows the list screen and turns command mode on. After an abort it
     * returns to the discovery form and closes the connection that just succeeded.
     */
    public final void onConnected() {
        if (!this.cancelled) {
            try {
                NwpMIDlet.instance.protocol.sendHello();
                NwpMIDlet.instance.showScreen(NwpMIDlet.instance.listForm);
                NwpMIDlet.instance.mainCanvas.setCommandMode(true);
            } catch (Exception e) {
                Alert errorAlert = new Alert(com.nokia.mid.appl.nwp.Texts.get(3));
                errorAlert.setType(AlertType.ERROR);
                NwpMIDlet.instance.showAlert(errorAlert, NwpMIDlet.instance.discoveryForm);
            }

        } else {
            if (NwpMIDlet.instance.protocol.isConnected()) {
                NwpMIDlet.instance.showScreen(NwpMIDlet.instance.discoveryForm);

                try {
                    NwpMIDlet.instance.protocol.close();
                } catch (Exception e) {
                    NwpMIDlet.instance.showException(e);
                }
            }

        }
    }

    public static void showConnectError() {
        Alert errorAlert = new Alert(com.nokia.mid.appl.nwp.Texts.get(3));
        errorAlert.setType(AlertType.ERROR);
        NwpMIDlet.instance.showAlert(errorAlert, NwpMIDlet.instance.discoveryForm);
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass dc) {
    }

    public final void inquiryCompleted(int discType) {
    }

    private void startSearch(RemoteDevice device) {
        try {
            // The returned ID is kept so that cancelling can name this search.
            this.transID = discoveryAgent.searchServices(null, this.serviceUUIDs, device, this);
        } catch (BluetoothStateException ex) {
            // A refused search shows the exception text and returns to the discovery form; the
            // constructor still finishes building the form.
            Alert alert = new Alert(ex.toString());
            alert.setString(ex.toString());
            alert.setType(AlertType.ERROR);
            NwpMIDlet.instance.showAlert(alert, NwpMIDlet.instance.discoveryForm);
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            this.serviceRecord = null;
            this.cancelled = true;
            // The search is cancelled by its stored ID, and completion is reported right away
            // instead of waiting for the stack's callback.
            discoveryAgent.cancelServiceSearch(this.transID);
            this.serviceSearchCompleted(3, 3);
        } else if (command == abortCommand) {
            // Abort only sets the flag; the connection being opened goes on, and onConnected
            // closes it once the server confirms.
            this.cancelled = true;
        }

    }
}

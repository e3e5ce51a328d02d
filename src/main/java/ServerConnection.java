/*
 * Owns one stream connection to the server and two worker threads on it: a PacketSender writing
 * queued packets and a PacketReader given the input stream. The constructor opens the link,
 * registers itself as NwpMIDlet.instance.protocol and queues a version string. connected stays
 * false until a type-1 reply with the same version is handled by dispatch. The send methods only
 * wrap their arguments in packets and queue them. disconnect and close both tear the link down,
 * but only disconnect waits for the threads to finish.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class ServerConnection {
    /**
     * These packets are shared by every connection; resending them works because the sender calls
     * encode before each write.
     */
    private static final StringMessage version = new StringMessage("01.01.00");
    private static final ValueMessage stopPacket = new ValueMessage(1);
    private static final StatusMessage helloPacket = new StatusMessage();
    private StreamConnection connection = null;
    private DataInputStream inputStream = null;
    private DataOutputStream outputStream = null;
    private PacketSender sender = null;
    private PacketReader receiver = null;
    private boolean connected = false;
    private boolean closing = false;

    public ServerConnection(String address) throws Exception {
        // If Connector.open throws, the exception leaves the constructor and no thread is started.
        this.connection = (StreamConnection) Connector.open(address);
        if (this.connection != null) {
            // Published before the version packet goes out: the reply may be handled before this
            // constructor returns, and its handlers reach the connection through the MIDlet.
            NwpMIDlet.instance.protocol = this;
            this.outputStream = this.connection.openDataOutputStream();
            this.inputStream = this.connection.openDataInputStream();
            this.sender = new PacketSender(this.outputStream, this);
            // The version is queued on a fresh sender before anything else, so it is the first
            // packet this connection writes.
            this.sender.enqueue(version);
            this.receiver = new PacketReader(this.inputStream, this);
        }
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final boolean isClosing() {
        return this.closing;
    }

    public final void setClosing(boolean closing) {
        this.closing = closing;
    }

    public final void sendHello() throws Exception {
        this.sender.enqueue(helloPacket);
    }

    public final void sendData(long number, String text) throws Exception {
        LabeledValuePacket packet = new LabeledValuePacket(number, text);
        this.sender.enqueue(packet);
    }

    public final void sendArgs(int commandId, int value) {
        SizePacket packet = new SizePacket(commandId, value);
        this.sender.enqueue(packet);
    }

    public final void sendText(long id, String text) {
        // The long id is narrowed to int, so only its low 32 bits reach the packet.
        StringWritePacket packet = new StringWritePacket(1, (int) id, text);
        this.sender.enqueue(packet);
    }

    public final void sendPosition(int id, int value) {
        SixByteMessage packet = new SixByteMessage(id, value);
        this.sender.enqueue(packet);
    }

    // Sends the stop packet when connected and waits for both worker threads before closing the streams.
    public final void disconnect() {
        if (this.connected) {
            // Stops the five-second connect timeout that ServiceSearchForm schedules after opening
            // the connection.
            ServiceSearchForm.timer.cancel();
            // Set before the stop packet is queued so that code watching isClosing, and the reader,
            // see the shutdown when the PC's answer to it arrives.
            this.closing = true;
            // The reader is stopped first and the sender only after the stop packet is queued, so
            // that packet is still written in the sender's final pass.
            this.receiver.stopRunning();
            this.sender.enqueue(stopPacket);
            this.sender.stopRunning();

            try {
                if (this.sender != null) {
                    // Joining the sender ensures the stop packet has been written before the
                    // streams are closed below.
                    this.sender.join();
                }
            } catch (Exception ignored) {
            }

            try {
                // A lost link calls this on the reader's own thread, which cannot wait for itself.
                if (this.receiver != null && this.receiver != Thread.currentThread()) {
                    this.receiver.join();
                }
            } catch (Exception ignored) {
            }
        } else {
            // Without a confirmed connection no stop packet is sent and neither thread is waited
            // for.
            this.sender.stopRunning();
            this.receiver.stopRunning();
        }

        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (Exception ignored) {
        }

        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception ignored) {
        }

        this.connected = false;

        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs the same steps as disconnect except the joins, so it returns without waiting for queued
     * packets. A write that then meets a closed stream throws inside the sender, which ignores it.
     */
    public final void close() {
        if (this.connected) {
            ServiceSearchForm.timer.cancel();
            this.closing = true;
            this.receiver.stopRunning();
            this.sender.enqueue(stopPacket);
            this.sender.stopRunning();
        } else {
            this.sender.stopRunning();
            this.receiver.stopRunning();
        }

        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (Exception ignored) {
        }

        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception ignored) {
        }

        this.connected = false;

        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Routes a received packet by type code and casts it to the class tied to that code; a packet
     * of another class throws ClassCastException. Types 6 and 24 are ignored. Any other code gets
     * a type-6 reply, and the reader's switchToSync is called.
     */
    public final void dispatch(Packet packet) {
        Packet reply;
        switch(packet.getType()) {
            case 1:
                handleVersion((StringMessage) packet);
                return;
            case 2:
                handleDisconnect((ValueMessage) packet);
                return;
            case 3:
                handleResult((LabeledValuePacket) packet);
                return;
            case 5:
                handleList((EntryListPacket) packet);
                return;
            case 6:
            case 24:
                return;
            case 18:
                handlePage((BinaryPacket) packet);
                return;
            default:
                // A plain Packet encodes to three bytes: type 6 and a zero length.
                reply = new Packet(6);
                this.sender.enqueue(reply);
                this.receiver.switchToSync();
                return;
        }
    }

    private void handleVersion(StringMessage message) {
        // The current screen is cast before any check, so a version reply arriving while another
        // screen is shown throws ClassCastException.
        ServiceSearchForm form = (ServiceSearchForm) NwpMIDlet.instance.current;
        // Anything but a valid reply holding exactly "01.01.00" shows the connect error and leaves
        // connected false, so the five-second timer later disconnects.
        if (!message.isValid()) {
            ServiceSearchForm.showConnectError();
        } else if (!message.getText().equals("01.01.00")) {
            ServiceSearchForm.showConnectError();
        } else {
            this.connected = true;
            form.onConnected();
        }
    }

    private void handleDisconnect(ValueMessage message) {
        // Only the first disconnect notice while connected reaches checkConnection; later ones are
        // ignored.
        if (this.connected) {
            this.connected = false;
            NwpMIDlet.instance.checkConnection();
        }

    }

    private static void handleList(EntryListPacket list) {
        ResultList resultList = NwpMIDlet.instance.listForm;
        resultList.setItems(list.getEntries());
    }

    private static void handlePage(BinaryPacket packet) {
        // Each type-18 packet builds a new TextPage from its payload and replaces the session's
        // source with it.
        TextPage page = new TextPage();
        page.parse(packet.getPayload());
        NwpMIDlet.instance.sessionControl.setSource(page);
    }

    private static void handleResult(LabeledValuePacket result) {
        // An invalid packet or a zero number both count as failure.
        if (!result.isValid() || result.getNumber() == 0L) {
            // A valid packet with a non-zero number produces no visible response.
            ResultList.showError();
        }

    }
}

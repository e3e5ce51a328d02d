import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.AlertType;

/**
 * This reads a 3-byte header (type, then a little-endian 2-byte length) and its payload on its own
 * thread, and hands each packet to the listener.
 */
public final class PacketReader extends Thread {

    /**
     * The stream where the data is read from.
     */
    private DataInputStream input = null;

    /**
     * The listener which will receive events for any packet read.
     */
    private ServerConnection listener = null;

    /**
     * Decoder mode 0 = normal mode, 2 = synchronize mode.
     */
    private int mode = 0;
    /**
     * These hold the bytes of the sync sequence 6, 0, 0 matched so far; 0xff marks a slot not yet
     * matched.
     */
    int[] escapeState = new int[3];

    private boolean running = true;

    /**
     * Creates a new instance of the PacketReader.
     *
     * @param in the input stream to read from.
     * @param l  the decoder listener.
     */
    public PacketReader(DataInputStream in, ServerConnection l) {
        this.input = in;
        this.listener = l;
        start();
        this.escapeState[0] = 0xff;
        this.escapeState[1] = 0xff;
        this.escapeState[2] = 0xff;
        this.mode = 0;
    }

    /**
     * Cleanly stops the thread.
     */
    public void stopRunning() {
        // running is cleared first, so an end of stream seen afterwards counts as a normal close
        // in readSync.
        running = false;
        synchronized (this) {
            notify();
        }
    }

    /**
     * Switches to synchronize mode.
     */
    public void switchToSync() {
        // The new mode takes effect on the next loop pass; the reset drops any partial match.
        this.mode = 2;
        this.escapeState[0] = 0xff;
        this.escapeState[1] = 0xff;
        this.escapeState[2] = 0xff;
    }

    /**
     * Continuously tries to read from the stream and reports to the listener.
     */
    public void run() {
        // After a read error the reader disconnects but keeps looping until stopRunning.
        while (running) {
            try {
                if (this.mode == 2) {
                    readSync();
                } else {
                    readPacket();
                }
            } catch (IOException ex) {
                // The alert needs the main canvas as its next screen; the disconnect happens
                // either way.
                if (NwpMIDlet.instance.mainCanvas != null) {
                    NwpMIDlet.instance.errorAlert.setType(AlertType.ERROR);
                    NwpMIDlet.instance.errorAlert.setString(com.nokia.mid.appl.nwp.Texts.get(8));
                    NwpMIDlet.instance.showAlert(NwpMIDlet.instance.errorAlert, NwpMIDlet.instance.mainCanvas);
                    NwpMIDlet.instance.mainCanvas.setCommandMode(false);
                }
                NwpMIDlet.instance.protocol.disconnect();
            }
        }
    }

    /**
     * Checks the received header to see if it is a known packet or not.
     *
     * @param header the packet header.
     *
     * @return <code>true</code> if the header is known.
     */
    private static boolean isValidHeader(byte[] header) {
        // packet header is type - 1 byte, length - 2 bytes
        int length = (header[1] & 0xff) + ((header[2] & 0xff) << 8);
        // check if it is within our set limits
        if (length > 10010) {
            return (false);
        }
        // check against specific limits
        switch (header[0]) {
            // Types 1, 2, 6 and 24 fall through to the 250 check, which their limit of 30 already
            // meets. header[0] is signed, so types above 127 land in the default case.
            case 1:
            case 2:
            case 6:
            case 24:
                if (length > 30) {
                    return (false);
                }
            case 3:
                if (length > 250) {
                    return (false);
                }
                break;
            case 5:
            case 18:
                break;
            default:
                return (false);
        }

        return (true);
    }

    /**
     * Scans the stream for the synchronization sequence 6, 0, 0 and reports
     * it to the listener, then returns to normal mode.
     *
     * @throws IOException if an error occurs reading the stream, or it ends while running.
     */
    private void readSync() throws IOException {
        boolean done = false;
        while (!done) {
            int x = input.read();
            if (x == -1) {
                // Past a stop the end is the PC's close; otherwise the link is lost.
                if (running) {
                    // An end of stream while running becomes an EOFException for run to handle.
                    throw new EOFException();
                }
                break;
            }
            // A 6 in any slot restarts the match, so 6, 6, 0, 0 and 6, 0, 6, 0, 0 both complete.
            if (this.escapeState[0] == 0xff) {
                if (x == 6) {
                    this.escapeState[0] = x;
                }
            } else if (this.escapeState[1] == 0xff) {
                if (x == 0x00) {
                    this.escapeState[1] = x;
                } else {
                    if (x == 6) {
                        this.escapeState[0] = x;
                    } else {
                        this.escapeState[0] = 0xff;
                    }
                }
            } else if (this.escapeState[2] == 0xff) {
                if (x == 0x00) {
                    this.escapeState[2] = x;
                    Packet pack = new Packet(6);
                    this.listener.dispatch(pack);
                    this.escapeState[0] = 0xff;
                    this.escapeState[1] = 0xff;
                    this.escapeState[2] = 0xff;
                    done = true;
                } else {
                    if (x == 6) {
                        this.escapeState[0] = x;
                        this.escapeState[1] = 0xff;
                    } else {
                        this.escapeState[0] = 0xff;
                        this.escapeState[1] = 0xff;
                    }
                }
            } else {
                break;
            }
        }
        // Normal mode resumes only after the full sequence; a stop leaves the mode unchanged.
        if (done) {
            this.mode = 0;
        }
    }

    /**
     * Attempts to read and decode a data packet.
     *
     * @throws IOException if an error occurs reading the stream.
     */
    private void readPacket() throws IOException {
        int length = 0;
        byte[] header = null;
        Packet pack = null;
        header = readHeader();
        // The length is little-endian: bytes 10 27 give 10000.
        length = (header[1] & 0xff) + ((header[2] & 0xff) << 8);
        if (PacketReader.isValidHeader(header)) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream(length);
            for (int i = 0; i < length; i++) {
                // readByte throws EOFException if the stream ends mid-payload.
                payload.write(input.readByte());
            }
            switch (header[0]) {
                case 1:
                    pack = new StringMessage(payload.toByteArray());
                    break;
                case 2:
                    pack = new ValueMessage(payload.toByteArray());
                    break;
                case 3:
                    pack = new LabeledValuePacket(payload.toByteArray());
                    break;
                case 5:
                    pack = new EntryListPacket(payload.toByteArray());
                    break;
                case 6:
                    pack = new Packet(6);
                    break;
                case 18:
                    pack = new BinaryPacket(payload.toByteArray());
                    break;
                case 24:
                    // payload is consumed but no packet is built
                    break;
                default:
                    pack = new Packet(header[0]);
            }
        } else {
            // unknown or oversized packet: only its type is reported
            pack = new Packet(header[0]);
        }
        // pack is null for type 24, so the listener must accept null.
        this.listener.dispatch(pack);
    }

    /**
     * Reads the header from the stream.
     *
     * @return the header.
     *
     * @throws IOException if an error occurs reading the stream.
     */
    private byte[] readHeader() throws IOException {
        byte[] hdr = new byte[3];
        for (int i = 0; i < hdr.length; i++) {
            hdr[i] = input.readByte();
        }
        return (hdr);
    }

}

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * Stand-in for the PC-side presenter server, which is not in the project. It runs on BlueCove's
 * emulated Bluetooth stack, offers a serial-port service (UUID 0x1101), speaks the phone's protocol
 * (shared/protocol.md) and plays the PC's applications: each argument that names a readable file is a
 * presentation (one slide a line: title|notes), any other argument a general application.
 * Console commands: close (closes the open application), quit.
 */
public class PresenterServer implements Runnable {

    static String version = "01.01.00";

    private final Vector names = new Vector();
    private final Vector files = new Vector();
    private final Vector ids = new Vector();
    private StreamConnectionNotifier notifier;
    private StreamConnection connection;
    private DataInputStream in;
    private OutputStream out;
    /** Index in names of the open application, or -1. */
    private int open = -1;
    /** The presentation whose choose came last, until the phone's repeat of it (ResultList sends it twice). */
    private String opening;
    private Vector titles = new Vector();
    private Vector notes = new Vector();
    private int slide = 0;
    private int pointerX = 0;
    private int pointerY = 0;

    public PresenterServer(String[] args) {
        for (int i = 0; i < args.length; i++) {
            File file = new File(args[i]);
            boolean presentation = file.isFile() && file.canRead();
            names.addElement(presentation ? file.getName() : args[i]);
            files.addElement(presentation ? file : null);
            ids.addElement(Integer.valueOf(i + 1));
        }
    }

    /** Starts BlueCove's emulator service on localhost, port -Dbt.port (8090), then serves and reads the console. */
    public static void main(String[] args) throws Exception {
        String port = System.getProperty("bt.port", "8090");
        com.intel.bluetooth.rmi.Server.start(port);
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistryPort", port);
        PresenterServer server = new PresenterServer(args);
        new Thread(server).start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && server.command(line.trim())) {
        }
        System.exit(0);
    }

    /** Accepts the phone's connections, one at a time, until the service is closed. */
    public void run() {
        try {
            notifier = (StreamConnectionNotifier) MicroeditionConnector.open(
                    "btspp://localhost:" + new UUID(0x1101) + ";name=Presenter");
            System.out.println("PC " + javax.bluetooth.LocalDevice.getLocalDevice().getFriendlyName()
                    + " waits for the phone");
            while (true) {
                StreamConnection accepted = notifier.acceptAndOpen();
                serve(accepted);
            }
        } catch (IOException e) {
            System.out.println("service closed: " + e.getMessage());
        }
    }

    private void serve(StreamConnection accepted) throws IOException {
        synchronized (this) {
            connection = accepted;
            in = accepted.openDataInputStream();
            out = accepted.openOutputStream();
        }
        System.out.println("phone connected");
        try {
            while (connection == accepted) {
                int type = in.read();
                if (type < 0) {
                    break;
                }
                byte[] payload = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
                in.readFully(payload);
                handle(type, payload);
            }
        } catch (IOException e) {
            if (connection == accepted) {
                System.out.println("connection lost: " + e.getMessage());
            }
        }
        close(accepted);
    }

    /** Runs a console command; false for quit. */
    public boolean command(String line) throws IOException {
        if (line.equals("quit")) {
            System.out.println("quit: disconnect notice sent");
            sendNotice();
            if (notifier != null) {
                notifier.close();
            }
            return false;
        }
        if (line.equals("close")) {
            if (open < 0) {
                System.out.println("no application is open");
            } else {
                System.out.println("closed " + names.elementAt(open));
                names.removeElementAt(open);
                files.removeElementAt(open);
                ids.removeElementAt(open);
                open = -1;
                sendList();
            }
        } else if (line.length() > 0) {
            System.out.println("commands: close, quit");
        }
        return true;
    }

    /** Sends the disconnect notice (2) and closes the connection. */
    public synchronized void sendNotice() throws IOException {
        if (connection != null) {
            send(2, new byte[] {0});
            close(connection);
        }
    }

    private synchronized void close(StreamConnection closing) {
        if (connection == closing) {
            connection = null;
            try {
                in.close();
                out.close();
                closing.close();
            } catch (IOException ignored) {
            }
            System.out.println("connection closed");
        }
    }

    private void handle(int type, byte[] p) throws IOException {
        if (type != 21) {
            opening = null;
        }
        switch (type) {
            case 1:
                System.out.println("version " + readString(p, 0) + ": answered with " + version);
                send(1, string(version));
                break;
            case 4:
                System.out.println("hello: application list sent");
                sendList();
                break;
            case 2:
                System.out.println("stop: disconnect notice sent");
                sendNotice();
                break;
            case 21:
                choose(p[2] & 0xff, readString(p, 3));
                break;
            case 16:
                key(p[0], (p[1] & 0xff) | (p[2] & 0xff) << 8);
                break;
            case 19:
                System.out.println("pointer " + (p[2] == 0 ? "off" : "on"));
                break;
            case 6:
                System.out.println("sync reply");
                break;
            default:
                System.out.println("unknown packet type " + type + ", " + p.length + " bytes: answered with 6");
                send(6, new byte[0]);
        }
    }

    private void choose(int id, String text) throws IOException {
        int chosen = names.indexOf(text);
        boolean repeat = text.equals(opening);
        opening = null;
        if (chosen >= 0) {
            System.out.println("open " + text);
            File file = (File) files.elementAt(chosen);
            if (file == null) {
                open = chosen;
                return;
            }
            opening = repeat ? null : text;
            try {
                readSlides(file);
            } catch (IOException e) {
                if (repeat) {
                    System.out.println("cannot read " + file + ": reported once for this choice");
                    return;
                }
                System.out.println("cannot read " + file + ": result 0 sent");
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                result.write(new byte[4]);
                result.write(string(text));
                send(3, result.toByteArray());
                return;
            }
            open = chosen;
            slide = 0;
            sendPage();
        } else if (open >= 0 && files.elementAt(open) != null) {
            System.out.println("go to slide " + (id + 1) + " (" + text + ")");
            if (id < titles.size()) {
                slide = id;
            }
            sendPage();
        } else {
            System.out.println("chosen " + id + " " + text + ": no such application");
        }
    }

    private void key(int command, int code) throws IOException {
        System.out.println("key " + (command == 0 ? "down " : "up ") + code);
        if (command != 0) {
            return;
        }
        if (code >= 65281 && code <= 65284) {
            pointerX += code == 65281 ? -1 : code == 65282 ? 1 : 0;
            pointerY += code == 65283 ? -1 : code == 65284 ? 1 : 0;
            System.out.println("pointer at " + pointerX + "," + pointerY);
        } else if (open >= 0 && files.elementAt(open) != null) {
            int next = slide;
            if (code == 63496 || code == 63498) {
                next = Math.min(slide + 1, titles.size() - 1);
            } else if (code == 63495 || code == 63497) {
                next = Math.max(slide - 1, 0);
            }
            if (next != slide) {
                slide = next;
                System.out.println("slide " + (slide + 1) + " of " + titles.size());
                sendPage();
            }
        }
    }

    private void readSlides(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        titles = new Vector();
        notes = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
            int bar = line.indexOf('|');
            titles.addElement(bar < 0 ? line : line.substring(0, bar));
            notes.addElement(bar < 0 ? "" : line.substring(bar + 1).replace("\\n", "\n"));
        }
        reader.close();
    }

    private synchronized void sendList() throws IOException {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        list.write(names.size());
        for (int i = 0; i < names.size(); i++) {
            int id = ((Integer) ids.elementAt(i)).intValue();
            list.write(new byte[] {(byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)});
            list.write(files.elementAt(i) == null ? new byte[] {(byte) 0xff, (byte) 0xff} : new byte[] {16, 0});
            list.write(0);
            list.write(string((String) names.elementAt(i)));
        }
        send(5, list.toByteArray());
    }

    /** The page of the current slide: mark, type, then what TextPage.parse reads. */
    private void sendPage() throws IOException {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        page.write(new byte[6]);
        page.write(new byte[] {(byte) slide, (byte) (slide >> 8), (byte) titles.size(), (byte) (titles.size() >> 8), 0});
        page.write(string(cut((String) names.elementAt(open), 100)));
        page.write(string(titles.isEmpty() ? "" : cut((String) notes.elementAt(slide), 3000)));
        for (int i = 0; i < titles.size(); i++) {
            byte[] title = string(cut((String) titles.elementAt(i), 75));
            if (page.size() + title.length > 10006) {
                break;
            }
            page.write(title);
        }
        send(18, page.toByteArray());
    }

    private static String cut(String text, int max) {
        return text.length() > max ? text.substring(0, max) : text;
    }

    private synchronized void send(int type, byte[] payload) throws IOException {
        if (out == null || connection == null) {
            return;
        }
        // One write a packet, so the phone never reads a header without its payload behind it.
        byte[] packet = new byte[payload.length + 3];
        packet[0] = (byte) type;
        packet[1] = (byte) payload.length;
        packet[2] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, packet, 3, payload.length);
        out.write(packet);
        out.flush();
    }

    /** UTF-16, low byte first, ended by two zero bytes. */
    static byte[] string(String text) {
        byte[] bytes = new byte[text.length() * 2 + 2];
        for (int i = 0; i < text.length(); i++) {
            bytes[i * 2] = (byte) text.charAt(i);
            bytes[i * 2 + 1] = (byte) (text.charAt(i) >> 8);
        }
        return bytes;
    }

    static String readString(byte[] p, int from) {
        StringBuffer text = new StringBuffer();
        int i = from;
        while (i + 1 < p.length && (p[i] != 0 || p[i + 1] != 0)) {
            text.append((char) ((p[i] & 0xff) | (p[i + 1] & 0xff) << 8));
            i += 2;
        }
        return text.toString();
    }
}

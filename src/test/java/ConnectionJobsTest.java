/*
 * Drives the phone MIDlet against a PC server on emulated Bluetooth, from device search through
 * connecting, the application list and disconnecting. Tests run in name order and share one MIDlet
 * and one server, so each starts on the screen and connection the one before left. job06 connects,
 * job07 reads the list that connection brought, job13a disconnects, and the later tests reconnect
 * through the devices command. The last test touches only the device store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.nwp.Texts;

import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5, 6, 7 and 13: find devices, connect, applications, disconnect; the PC is the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionJobsTest {

    /**
     * Shared by every test and set once, before the first runs.
     */
    static NwpMIDlet m;
    static PresenterServer pc;

    @BeforeClass
    public static void startPhoneAndPc() throws Exception {
        // The two arguments become the PC's two applications, which job07 expects in this order.
        m = Phone.startWithPc(new String[] {"stubs/slides.txt", "Notepad"});
        pc = Phone.pc;
    }

    @Test
    public void job05FindDevicesListsThePc() throws Exception {
        ChoiceGroup devices = Phone.findPc();
        assertSame(m.discoveryForm, Phone.current());
        // Row 0 is the search entry, text 15; row 1 is the PC found by the inquiry.
        assertEquals(2, devices.size());
        assertEquals(Texts.get(15), devices.getString(0));
        assertTrue(devices.getString(1).length() > 0);
    }

    @Test
    public void job05bSearchTheStackRefusesLeavesTheFormForANewSearch() throws Exception {
        // An inquiry started here under another listener keeps the stack busy, so the form's own
        // search, started by choosing row 0, is refused with an alert.
        DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        DiscoveryListener other = new DiscoveryListener() {
            public void deviceDiscovered(RemoteDevice device, DeviceClass kind) {}
            public void inquiryCompleted(int how) {}
            public void servicesDiscovered(int id, ServiceRecord[] records) {}
            public void serviceSearchCompleted(int id, int how) {}
        };
        agent.startInquiry(DiscoveryAgent.GIAC, other);
        ChoiceGroup devices = (ChoiceGroup) Phone.field(m.discoveryForm, "deviceChoice");
        devices.setSelectedIndex(0, true);
        m.discoveryForm.itemStateChanged(devices);
        assertEquals("Another inquiry already running", ((Alert) Phone.await(Alert.class)).getString());
        // Once that inquiry is cancelled, choosing row 0 again searches anew into the same choice
        // group and finds the PC once more.
        agent.cancelInquiry(other);
        m.discoveryForm.itemStateChanged(devices);
        assertSame(devices, Phone.findPc());
        assertEquals(2, devices.size());
    }

    @Test
    public void job06ConnectSavesTheDeviceAndShowsTheApplications() throws Exception {
        Phone.connect();
        assertSame(m.listForm, Phone.current());
        assertTrue(m.protocol.isConnected());
        // The store comes back as a flat array of address and name pairs, so two strings mean one
        // device, with its name at index 1.
        String[] saved = RecordStoreUtil.readAllPairs("NwpDevices");
        assertEquals(2, saved.length);
        assertEquals(((ChoiceGroup) Phone.field(m.discoveryForm, "deviceChoice")).getString(1), saved[1]);
    }

    @Test
    public void job07ApplicationsAreListedWithTheirKinds() throws Exception {
        assertEquals(2, m.listForm.size());
        assertEquals("slides.txt", m.listForm.getString(0));
        assertEquals("Notepad", m.listForm.getString(1));
        Vector items = (Vector) Phone.field(m.listForm, "items");
        // The slides file carries size 16 and Notepad -257, the same values
        // listReadsGeneralAndPresentationSizes decodes from a list packet.
        assertEquals(16, ((LogEntry) items.elementAt(0)).getSize());
        assertEquals(-257, ((LogEntry) items.elementAt(1)).getSize());
    }

    /** Writes a packet to the phone as the PC. */
    static void pcSends(byte[] packet) throws Exception {
        // Bytes written to the server's stream reach the phone as if the PC had sent them.
        OutputStream out = (OutputStream) Phone.field(pc, "out");
        out.write(packet);
        out.flush();
    }

    @Test
    public void job07bEntriesOfOtherSizesAreNotListedAndTheChosenRowIsSent() throws Exception {
        // The three-byte header gives type 5 and length 29, low byte first: 1 count byte plus
        // entries of 11 and 17 bytes. The entry F is of neither listed size, so only Note is kept.
        pcSends(new byte[] {5, 29, 0, 2,
            9, 0, 0, 0, 0, 0, 1, 'F', 0, 0, 0,
            2, 0, 0, 0, (byte) 0xff, (byte) 0xff, 0, 'N', 0, 'o', 0, 't', 0, 'e', 0, 0, 0});
        // Waits up to five seconds for the new list to replace the two-row one.
        for (int i = 0; i < 50 && m.listForm.size() != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals("Note", m.listForm.getString(0));
        m.listForm.setSelectedIndex(0, true);
        m.listForm.commandAction(Phone.command(ResultList.class, "selectCommand"), m.listForm);
        assertSame(m.keysScreen, Phone.await(MainCanvas3.class));
        // The PC has no application named Note and reports that, yet the phone still moves to its
        // key screen.
        assertTrue(Phone.pcSaid("chosen 2 Note: no such application"));
        // Key -7 on the key screen leads back to the application list.
        m.keysScreen.keyPressed(-7);
        assertSame(m.listForm, Phone.await(ResultList.class));
    }

    @Test
    public void job13aDisconnectCommandSendsStopAndCloses() throws Exception {
        // Back leaves the list for the main canvas, whose disconnect command ends the link from
        // the phone's side.
        m.listForm.commandAction(Resources.backCommand, m.listForm);
        m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "disconnectCommand"), m.mainCanvas);
        assertFalse(m.protocol.isConnected());
        assertTrue(Phone.pcSaid("stop: disconnect notice sent\nconnection closed"));
        // The server clears its connection field once the link is closed.
        assertNull(Phone.field(pc, "connection"));
        assertSame(m.mainCanvas, Phone.await(MainCanvas.class));
    }

    @Test
    public void job13bLinkLostWhileResynchronisingShowsTheErrorAndEnds() throws Exception {
        m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "devicesCommand"), m.mainCanvas);
        Phone.connect();
        // Type 7 with length 0 is a header that headerLimitsByType rejects; the PC printing "sync
        // reply" shows the phone resynchronised after it.
        pcSends(new byte[] {7, 0, 0});
        assertTrue(Phone.pcSaid("sync reply"));
        // A notice from the PC at that point ends the link: the alert shows text 8, and the
        // receiving thread stops within five seconds.
        pc.sendNotice();
        Alert alert = (Alert) Phone.await(Alert.class);
        assertEquals(Texts.get(8), alert.getString());
        Thread receiver = (Thread) Phone.field(m.protocol, "receiver");
        receiver.join(5000);
        assertFalse(receiver.isAlive());
        assertFalse(m.protocol.isConnected());
    }

    @Test
    public void job13bPcDisconnectNoticeShowsTheError() throws Exception {
        m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "devicesCommand"), m.mainCanvas);
        Phone.connect();
        assertTrue(m.protocol.isConnected());
        // Past the five seconds after which the connect timeout would report its own error.
        Thread.sleep(5500);
        pc.sendNotice();
        // The notice's alert, or the link-lost one when the PC's close is seen first.
        Alert alert = (Alert) Phone.await(Alert.class);
        assertEquals(Texts.get(8), alert.getString());
        assertFalse(m.protocol.isConnected());
        // An ErrorAlert2 is cancelled and the receiver joined, so the next test starts with no
        // alert up and no receiver running.
        if (alert instanceof ErrorAlert2) {
            ((ErrorAlert2) alert).commandAction(Phone.command(ErrorAlert2.class, "cancelCommand"), alert);
        }
        ((Thread) Phone.field(m.protocol, "receiver")).join(5000);
    }

    @Test
    public void job13cConnectRefusesAWrongVersion() throws Exception {
        // A server version of 02.00.00 instead of 01.01.00 makes the connect fail with title text
        // 3; the finally restores 01.01.00 even when an assertion fails.
        PresenterServer.version = "02.00.00";
        try {
            m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "devicesCommand"), m.mainCanvas);
            Phone.connect();
            Alert alert = (Alert) Phone.current();
            assertEquals(Texts.get(3), alert.getTitle());
            assertFalse(m.protocol.isConnected());
        } finally {
            PresenterServer.version = "01.01.00";
        }
    }

    @Test
    public void rulesDeviceStoreKeepsTheLastThreeDevices() throws Exception {
        // Four devices with 12-character addresses ending 1 to 4 are saved, then device 4 once
        // more. The store keeps three pairs, dropping PC 1 and not adding the repeat, so the names
        // sit at odd indexes from PC 2 to PC 4.
        for (int i = 1; i <= 4; i++) {
            RecordStoreUtil.saveEntry("00000000000" + i, "PC " + i, "TestDevices");
        }
        RecordStoreUtil.saveEntry("000000000004", "PC 4", "TestDevices");
        String[] saved = RecordStoreUtil.readAllPairs("TestDevices");
        assertEquals(6, saved.length);
        assertEquals("PC 2", saved[1]);
        assertEquals("PC 4", saved[5]);
    }
}

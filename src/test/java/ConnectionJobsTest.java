import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.nwp.Texts;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5, 6, 7 and 13: find devices, connect, applications, disconnect; the PC is the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionJobsTest {

    static NwpMIDlet m;
    static PresenterServer pc;

    @BeforeClass
    public static void startPhoneAndPc() throws Exception {
        m = Phone.startWithPc(new String[] {"stubs/slides.txt", "Notepad"});
        pc = Phone.pc;
    }

    @Test
    public void job05FindDevicesListsThePc() throws Exception {
        ChoiceGroup devices = Phone.findPc();
        assertSame(m.discoveryForm, Phone.current());
        assertEquals(2, devices.size());
        assertEquals(Texts.get(15), devices.getString(0));
        assertTrue(devices.getString(1).length() > 0);
    }

    @Test
    public void job06ConnectSavesTheDeviceAndShowsTheApplications() throws Exception {
        Phone.connect();
        assertSame(m.listForm, Phone.current());
        assertTrue(m.protocol.isConnected());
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
        assertEquals(16, ((LogEntry) items.elementAt(0)).getSize());
        assertEquals(-257, ((LogEntry) items.elementAt(1)).getSize());
    }

    @Test
    public void job13aDisconnectCommandSendsStopAndCloses() throws Exception {
        m.listForm.commandAction(Resources.backCommand, m.listForm);
        m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "startCommand"), m.mainCanvas);
        assertFalse(m.protocol.isConnected());
        assertTrue(Phone.pcSaid("stop: disconnect notice sent\nconnection closed"));
        assertNull(Phone.field(pc, "connection"));
        assertSame(m.mainCanvas, Phone.await(MainCanvas.class));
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
        if (alert instanceof ErrorAlert2) {
            ((ErrorAlert2) alert).commandAction(Phone.command(ErrorAlert2.class, "okCommand"), alert);
        }
        ((Thread) Phone.field(m.protocol, "receiver")).join(5000);
    }

    @Test
    public void job13cConnectRefusesAWrongVersion() throws Exception {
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

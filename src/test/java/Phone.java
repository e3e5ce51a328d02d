import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Runs NwpMIDlet in MicroEmulator's headless mode and reads its screens. */
final class Phone {

    static NwpMIDlet midlet;
    static PresenterServer pc;
    /** What the PC stand-in printed on its console. */
    static ByteArrayOutputStream console = new ByteArrayOutputStream();

    /**
     * Starts BlueCove's in-process emulator, the PC stand-in on its own emulated device with the given
     * arguments, then the phone on another device, on its main canvas.
     */
    static NwpMIDlet startWithPc(String[] args) throws Exception {
        final PrintStream shown = System.out;
        // Every println is copied into the console buffer that pcSaid searches, while it is still
        // shown on the real output.
        System.setOut(new PrintStream(console, true) {
            public void println(String line) {
                super.println(line);
                shown.println(line);
            }
        });
        // The order is the server first, then the PC's emulated stack, and only then the phone's.
        EmulatorTestsHelper.startInProcessServer();
        pc = new PresenterServer(args);
        EmulatorTestsHelper.runNewEmulatorStack(pc);
        // The phone's own emulated device serves every thread that has none of its own.
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Threads the MIDlet starts later get the phone's stack ID, not the PC's.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        start();
        await(MainCanvas.class);
        return midlet;
    }

    /** Waits up to five seconds for the PC stand-in to print the given words. */
    static boolean pcSaid(String words) throws InterruptedException {
        // This searches the whole log, so words printed during an earlier test also match. Tests
        // that need fresh output cut the log from a saved size, as job14b does.
        for (int i = 0; i < 50 && console.toString().indexOf(words) < 0; i++) {
            Thread.sleep(100);
        }
        return console.toString().indexOf(words) >= 0;
    }

    /** Opens Devices from the main canvas and waits up to thirty seconds for the inquiry to list the PC. */
    static ChoiceGroup findPc() throws Exception {
        midlet.mainCanvas.commandAction(command(MainCanvas.class, "devicesCommand"), midlet.mainCanvas);
        await(BluetoothDiscoveryForm.class);
        ChoiceGroup devices = (ChoiceGroup) field(midlet.discoveryForm, "deviceChoice");
        // Size 2 means the search row plus at least one device; 300 waits of 100 ms give the
        // thirty seconds.
        for (int i = 0; i < 300 && devices.size() < 2; i++) {
            Thread.sleep(100);
        }
        return devices;
    }

    /** Chooses device row 1 of the discovery form and waits for the application list or an alert. */
    static void connect() throws Exception {
        BluetoothDiscoveryForm form = (BluetoothDiscoveryForm) await(BluetoothDiscoveryForm.class);
        ChoiceGroup devices = (ChoiceGroup) field(form, "deviceChoice");
        // Row 0 is the search command, so row 1 is the first device found.
        devices.setSelectedIndex(1, true);
        form.itemStateChanged(devices);
        // The loop stops on a list that already has rows or on any alert, after at most ten
        // seconds. An empty list alone does not end the wait.
        for (int i = 0; i < 100 && !(current() instanceof ResultList && midlet.listForm.size() > 0)
                && !(current() instanceof Alert); i++) {
            Thread.sleep(100);
        }
    }

    /** Starts the MIDlet once in this JVM, the way MicroEmulator starts it. */
    static NwpMIDlet start() throws Exception {
        // The MIDlet is started once per JVM. Later test classes reuse this instance along with
        // whatever state earlier ones left.
        if (midlet == null) {
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "NwpMIDlet"});
            midlet = NwpMIDlet.instance;
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to ten seconds for the shown screen to be of the given class. */
    static Displayable await(Class screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            Thread.sleep(100);
        }
        // This returns whatever is current even after a timeout; callers cast it, so a wrong
        // screen shows up as a ClassCastException or a failed assert.
        return current();
    }

    /** A field of a screen (or a static one, with the class given), as the program holds it. */
    static Object field(Object owner, String name) throws Exception {
        // For a Class owner, a static field is read with a null instance.
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static Command command(Object owner, String name) throws Exception {
        return (Command) field(owner, name);
    }
}

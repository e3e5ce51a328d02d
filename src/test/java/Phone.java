import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Runs NwpMIDlet in MicroEmulator's headless mode and reads its screens. */
final class Phone {

    static NwpMIDlet midlet;

    /** Starts the MIDlet once in this JVM, the way MicroEmulator starts it, and waits for its main canvas. */
    static NwpMIDlet start() throws Exception {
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
        return current();
    }

    /** A field of a screen (or a static one, with the class given), as the program holds it. */
    static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static Command command(Object owner, String name) throws Exception {
        return (Command) field(owner, name);
    }
}

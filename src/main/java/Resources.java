/*
 * Holds application-wide drawing constants, screen image paths, shared commands and the loaded
 * settings as static fields. The static initializer reads the foreground colour from the display
 * of NwpMIDlet.instance, so that instance must exist before this class is first used. init must
 * run before the image paths, commands or settings are read, since until then they are null.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

public final class Resources {
    public static final int foregroundColor;
    public static final Font smallFont;
    public static final Font mediumFont;
    public static final Font largeFont;
    public static final Font bodyFont;
    public static final Font titleFont;
    public static final Font labelFont;
    public static final int smallLineHeight;
    public static final int mediumLineHeight;
    public static final int largeLineHeight;
    public static Command exitCommand;
    public static Command backCommand;
    public static String mainScreenImage = null;
    public static String genericScreenImage = null;
    public static String pointerScreenImage = null;
    public static String slideScreenImage = null;
    public static Settings settings;

    public static void init() throws Exception {
        mainScreenImage = "/MainScreen.jpg";
        genericScreenImage = "/GenericScreen.jpg";
        pointerScreenImage = "/PointerScreen.jpg";
        slideScreenImage = "/SlideScreen.jpg";
        settings = new Settings();
        // If loading the settings throws, init stops here and the exit and back commands stay
        // null.
        settings.loadSettings();
        exitCommand = new Command(com.nokia.mid.appl.nwp.Texts.get(39), Command.EXIT, 0);
        backCommand = new Command(com.nokia.mid.appl.nwp.Texts.get(37), Command.BACK, 0);
    }

    static {
        foregroundColor = Display.getDisplay(NwpMIDlet.instance).getColor(Display.COLOR_FOREGROUND);
        // Despite the names, smallFont, largeFont, bodyFont, titleFont and labelFont all use
        // SIZE_MEDIUM and only mediumFont uses SIZE_LARGE.
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Each line height is a font height scaled and truncated toward zero: an 18-pixel font
        // gives 3 here (3.6), 5 for mediumLineHeight (5.4) and 25 for largeLineHeight (25.2).
        smallLineHeight = (int) (labelFont.getHeight() * 0.2D);
        mediumLineHeight = (int) (mediumFont.getHeight() * 0.3D);
        largeLineHeight = (int) (largeFont.getHeight() * 1.4D);
    }
}

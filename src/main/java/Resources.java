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
        // Loading before the commands are built means a record store failure stops init with no
        // commands created.
        settings.loadSettings();
        exitCommand = new Command(com.nokia.mid.appl.nwp.Texts.get(39), Command.EXIT, 0);
        backCommand = new Command(com.nokia.mid.appl.nwp.Texts.get(37), Command.BACK, 0);
    }

    static {
        // Runs on first use of this class, so NwpMIDlet.instance must already be set or this
        // throws.
        int color = Display.getDisplay(NwpMIDlet.instance).getColor(1);
        Font small = Font.getFont(0, 0, 0);
        Font medium = Font.getFont(0, 0, 16);
        Font large = Font.getFont(0, 0, 0);
        Font body = Font.getFont(0, 0, 0);
        Font title = Font.getFont(0, 0, 0);
        Font label = Font.getFont(0, 0, 0);
        foregroundColor = color;
        smallFont = small;
        mediumFont = medium;
        largeFont = large;
        bodyFont = body;
        titleFont = title;
        labelFont = label;
        // Truncated toward zero; a 20-pixel label font gives 4, a 20-pixel medium font 6 and a
        // large one 28.
        smallLineHeight = (new Double((double)label.getHeight() * 0.2D)).intValue();
        mediumLineHeight = (new Double((double)medium.getHeight() * 0.3D)).intValue();
        largeLineHeight = (new Double((double)large.getHeight() * 1.4D)).intValue();
    }
}

/*
 * Plays a whole session against the PC server over one connection set up before the tests. It
 * covers remote keys in Notepad, a nine-slide presentation followed from the phone, its notes, the
 * pointer, the alarm timer, an application that closes and a file that disappears. Tests run in
 * name order, and each begins on the screen and slide the previous one left: job09b ends on slide
 * index 2, which job10's notes read. Waits poll the shown screen or the PC's console output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.nwp.Texts;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8 to 12 and 14: the PC stand-in plays a presentation, an application and a file that goes away. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionJobsTest {

    static NwpMIDlet m;
    static File gone;

    @BeforeClass
    public static void connectToPc() throws Exception {
        // A one-line temporary file becomes the PC's third application; job14b deletes it so that
        // opening it fails.
        gone = File.createTempFile("gone", ".txt");
        FileWriter w = new FileWriter(gone);
        w.write("Only|slide\n");
        w.close();
        m = Phone.startWithPc(new String[] {"stubs/slides.txt", "Notepad", gone.getPath()});
        Phone.findPc();
        Phone.connect();
    }

    /**
     * Selects a row of the application list and issues its select command, which makes the PC open
     * that application.
     */
    static void choose(int row) throws Exception {
        m.listForm.setSelectedIndex(row, true);
        m.listForm.commandAction(Phone.command(ResultList.class, "selectCommand"), m.listForm);
    }

    static ChoiceGroup rows() {
        // The slide rows live in a static group of ListCanvas, shared by all its instances.
        return ListCanvas.choiceGroup;
    }

    /** Waits for the slide list to show the given zero-based current slide. */
    static void awaitSlide(int slide) throws Exception {
        // Waits up to five seconds for the zero-based slide number and for rows to appear; the PC
        // prints slides one-based, so "slide 2 of 9" is index 1 here.
        for (int i = 0; i < 50 && (ListCanvas.getCurrentNumber() != slide || rows().size() == 0); i++) {
            Thread.sleep(100);
        }
        assertEquals(slide, ListCanvas.getCurrentNumber());
    }

    static int key(Canvas screen, int action) {
        // Game actions map to device-specific key codes, so arrows are sent as the code the canvas
        // itself gives.
        return screen.getKeyCode(action);
    }

    @Test
    public void job08RemoteKeysReachThePc() throws Exception {
        // Row 1 is Notepad, which opens the key screen rather than a slide list.
        choose(1);
        assertSame(m.keysScreen, Phone.await(MainCanvas3.class));
        assertTrue(Phone.pcSaid("open Notepad"));
        // Each press and release reaches the PC as key down or key up with a code; digit 5 arrives
        // as 53, its character code.
        m.keysScreen.keyPressed(Canvas.KEY_NUM5);
        m.keysScreen.keyReleased(Canvas.KEY_NUM5);
        m.keysScreen.keyPressed(-5);
        m.keysScreen.keyPressed(key(m.keysScreen, Canvas.DOWN));
        assertTrue(Phone.pcSaid("key down 53\nkey up 53\nkey down 63557\nkey down 63498"));
        // Key -7 leaves the key screen for the application list.
        m.keysScreen.keyPressed(-7);
        assertSame(m.listForm, Phone.await(ResultList.class));
    }

    @Test
    public void job09PresentationListsSlidesAndFollowsThePc() throws Exception {
        choose(0);
        ListCanvas list = (ListCanvas) Phone.await(ListCanvas.class);
        awaitSlide(0);
        // The list shows at most seven rows; the third slide has no title, so it reads with text
        // 18.
        assertEquals(7, rows().size());
        assertEquals("1 - Welcome", rows().getString(0));
        assertEquals("3 - " + Texts.get(18), rows().getString(2));
        list.keyPressed(key(list, Canvas.RIGHT));
        assertTrue(Phone.pcSaid("slide 2 of 9"));
        awaitSlide(1);
        // From the second slide, two steps down select row 3, the fourth slide, and selecting it
        // sends a jump rather than a single step.
        list.keyPressed(key(list, Canvas.DOWN));
        list.keyPressed(key(list, Canvas.DOWN));
        list.keyPressed(-5);
        assertTrue(Phone.pcSaid("go to slide 4 (4 - Where we are)"));
        awaitSlide(3);
        // Left steps back one slide, from the fourth to the third.
        list.keyPressed(key(list, Canvas.LEFT));
        assertTrue(Phone.pcSaid("slide 3 of 9"));
        awaitSlide(2);
    }

    @Test
    public void job09bSlideWindowFollowsTheCurrentSlidePastSevenSlides() throws Exception {
        ListCanvas list = m.sessionControl;
        // Stepping from index 3 to 8, the last slide, shifts the seven-row window to slides 3 to
        // 9; stepping back to 0 shifts it to slides 1 to 7.
        for (int slide = 3; slide <= 8; slide++) {
            list.keyPressed(key(list, Canvas.RIGHT));
            awaitSlide(slide);
        }
        assertEquals("3 - " + Texts.get(18), rows().getString(0));
        assertEquals("9 - Backup", rows().getString(6));
        for (int slide = 7; slide >= 0; slide--) {
            list.keyPressed(key(list, Canvas.LEFT));
            awaitSlide(slide);
        }
        assertEquals("1 - Welcome", rows().getString(0));
        assertEquals("7 - Risks", rows().getString(6));
        // Two steps right leave the list on index 2, the slide job10 opens.
        list.keyPressed(key(list, Canvas.RIGHT));
        awaitSlide(1);
        list.keyPressed(key(list, Canvas.RIGHT));
        awaitSlide(2);
    }

    @Test
    public void job09cFitTextCutsRowsWiderThan110Pixels() {
        javax.microedition.lcdui.Font font = Resources.largeFont;
        // A short row stays whole. A long one is cut and ends in "..." so the whole, dots
        // included, fits in 110 pixels, keeping a leading part of the text.
        assertEquals("7 - Risks", ListCanvas.fitText("7 - Risks", font));
        String cut = ListCanvas.fitText("6 - How we get there, and what it costs us", font);
        assertTrue(cut.endsWith("..."));
        assertTrue(font.stringWidth(cut) <= 110);
        assertTrue("6 - How we get there".startsWith(cut.substring(0, cut.length() - 3)));
    }

    @Test
    public void job10NotesShowTheSlidesNotes() throws Exception {
        // The select key on the slide list opens the notes of the current slide, labelled with its
        // row text.
        m.sessionControl.keyPressed(-5);
        DetailForm notes = (DetailForm) Phone.await(DetailForm.class);
        StringItem text = (StringItem) Phone.field(notes, "notesItem");
        assertEquals("A slide without a title: the phone shows it as untitled.", text.getText());
        assertEquals("3 - " + Texts.get(18), text.getLabel());
        // Next moves the PC on one slide; the label and notes change only once the PC's answer
        // arrives, hence the wait.
        notes.commandAction(Phone.command(DetailForm.class, "nextCommand"), notes);
        assertTrue(Phone.pcSaid("slide 4 of 9"));
        for (int i = 0; i < 50 && !"4 - Where we are".equals(text.getLabel()); i++) {
            Thread.sleep(100);
        }
        assertEquals("Numbers of the last year.", text.getText());
    }

    @Test
    public void job10bLongNotesHideTheSelectorUntilCancel() throws Exception {
        DetailForm notes = m.notesScreen;
        StringItem text = (StringItem) Phone.field(notes, "notesItem");
        // Two more steps reach slide 6, whose notes are over 140 characters.
        notes.commandAction(Phone.command(DetailForm.class, "nextCommand"), notes);
        assertTrue(Phone.pcSaid("slide 5 of 9"));
        notes.commandAction(Phone.command(DetailForm.class, "nextCommand"), notes);
        for (int i = 0; i < 50 && !text.getLabel().startsWith("6 - "); i++) {
            Thread.sleep(100);
        }
        assertTrue(text.getText().length() > 140);
        // Moving down off the selector removes it so the text fills the form; cancel puts it back
        // in front.
        DetailForm.selector.traverse(Canvas.DOWN, 0, 0, new int[4]);
        assertEquals(1, notes.size());
        assertSame(text, notes.get(0));
        notes.commandAction(Phone.command(DetailForm.class, "cancelCommand"), notes);
        assertEquals(2, notes.size());
        assertSame(DetailForm.selector, notes.get(0));
        assertSame(text, notes.get(1));
    }

    @Test
    public void job11PointerSendsArrowsAndOff() throws Exception {
        DetailForm notes = m.notesScreen;
        // The pointer command opens the pointer screen and turns the PC's pointer on.
        notes.commandAction(Phone.command(DetailForm.class, "pointerCommand"), notes);
        assertSame(m.pointerScreen, Phone.await(MainCanvas2.class));
        assertTrue(Phone.pcSaid("pointer on"));
        m.pointerScreen.keyPressed(key(m.pointerScreen, Canvas.LEFT));
        m.pointerScreen.keyReleased(key(m.pointerScreen, Canvas.LEFT));
        m.pointerScreen.keyPressed(key(m.pointerScreen, Canvas.DOWN));
        // Moves add up: left gives x -1, then down gives y 1 while x stays at -1; releasing a key
        // sends only the key up.
        assertTrue(Phone.pcSaid("key down 65281\npointer at -1,0\nkey up 65281\nkey down 65284\npointer at -1,1"));
        // Back turns the pointer off and returns to the notes form.
        m.pointerScreen.commandAction(Resources.backCommand, m.pointerScreen);
        assertTrue(Phone.pcSaid("pointer off"));
        assertSame(notes, Phone.await(DetailForm.class));
    }

    @Test
    public void job12TimerRunsAndTheAlarmRings() throws Exception {
        m.notesScreen.commandAction(Phone.command(DetailForm.class, "openCommand"), m.notesScreen);
        m.sessionControl.keyPressed(-7);
        Thread.sleep(1500);
        ((TextField) Phone.field(SettingsForm.class, "timeField")).setString("2");
        // An alarm of two seconds is saved before the presentation is chosen again; the elapsed
        // time read after the alarm is 00:00:02.
        m.settingsForm.commandAction(Resources.backCommand, m.settingsForm);
        choose(0);
        Alert alarm = (Alert) Phone.await(Alert.class);
        // Another alert can be shown first, so the loop re-reads the current screen for up to four
        // seconds until the alarm's title, text 33, appears.
        for (int i = 0; i < 40 && !Texts.get(33).equals(alarm.getTitle()); i++) {
            Thread.sleep(100);
            alarm = Phone.current() instanceof Alert ? (Alert) Phone.current() : alarm;
        }
        assertEquals(Texts.get(34), alarm.getString());
        assertEquals("00:00:02", AlarmClock.getElapsed());
        ((TextField) Phone.field(SettingsForm.class, "timeField")).setString("");
        // Clearing the field and saving again turns the alarm off.
        m.settingsForm.commandAction(Resources.backCommand, m.settingsForm);
    }

    @Test
    public void job14aClosedApplicationResetsTheSessionWithAWarning() throws Exception {
        m.showScreen(m.sessionControl);
        Phone.await(ListCanvas.class);
        // The PC closes the open application; the phone warns with text 0, empties the slide rows
        // and resets the timer.
        Phone.pc.command("close");
        Alert warning = (Alert) Phone.await(Alert.class);
        // Another alert can come first, so the current screen is re-read for up to five seconds
        // until the warning appears.
        for (int i = 0; i < 50 && !Texts.get(0).equals(warning.getString()); i++) {
            Thread.sleep(100);
            warning = Phone.current() instanceof Alert ? (Alert) Phone.current() : warning;
        }
        assertEquals(Texts.get(0), warning.getString());
        assertEquals(2, m.listForm.size());
        assertEquals(0, rows().size());
        assertEquals("00:00:00", AlarmClock.getElapsed());
    }

    @Test
    public void job14bFileThatCannotBeReadGivesAnError() throws Exception {
        assertTrue(gone.delete());
        m.showScreen(m.listForm);
        Phone.await(ResultList.class);
        // Console output printed before this point is skipped, so only answers to this choice are
        // counted.
        int from = Phone.console.size();
        choose(1);
        assertTrue(Phone.pcSaid("result 0 sent"));
        Alert error = (Alert) Phone.await(ErrorAlert.class);
        assertEquals(Texts.get(0), error.getString());
        // The presentation's choose goes out twice; let the PC answer both, and the phone read the answers.
        String open = "open " + gone.getName();
        String said = "";
        // Loops for up to five seconds until "open" plus the file name appears twice in the new
        // output.
        for (int i = 0; i < 50 && said.indexOf(open) == said.lastIndexOf(open); i++) {
            Thread.sleep(100);
            said = Phone.console.toString().substring(from);
        }
        // After a further second, "result 0 sent" must still appear only once.
        Thread.sleep(1000);
        assertEquals(said.indexOf("result 0 sent"), said.lastIndexOf("result 0 sent"));
        // OK, as MicroEmulator's alert takes it: back to the screen the alert came over.
        ((CommandListener) Phone.field(Alert.class, "defaultListener")).commandAction(Alert.DISMISS_COMMAND, error);
        // Waits up to two seconds for the alert to leave the display.
        for (int i = 0; i < 20 && Phone.current() instanceof Alert; i++) {
            Thread.sleep(100);
        }
        assertFalse(Phone.current() instanceof Alert);
    }
}

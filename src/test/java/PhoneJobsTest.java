/*
 * Runs the MIDlet alone, with no PC, through its start, About, settings and exit screens. The
 * tests run in name order on one MIDlet, from the splash through three settings tests to exit.
 * Exit must come last because it releases the screens the others use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.nwp.Texts;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 to 4: start, about, settings, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneJobsTest {

    static NwpMIDlet m;

    @BeforeClass
    public static void startPhone() throws Exception {
        m = Phone.start();
    }

    @Test
    public void job1StartShowsSplashThenMainCanvasOnAKey() throws Exception {
        SplashCanvas splash = (SplashCanvas) Phone.await(SplashCanvas.class);
        // Key -5 on the splash moves on to the main canvas.
        splash.keyPressed(-5);
        assertSame(m.mainCanvas, Phone.await(MainCanvas.class));
    }

    @Test
    public void job2AboutShowsInfoAndBackReturns() throws Exception {
        m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "infoCommand"), m.mainCanvas);
        assertSame(m.infoForm, Phone.await(InfoForm.class));
        // Back on the About form returns to the main canvas.
        m.infoForm.commandAction(Resources.backCommand, m.infoForm);
        assertSame(m.mainCanvas, Phone.await(MainCanvas.class));
    }

    @Test
    public void job3SettingsAreSavedAndLoadedAgain() throws Exception {
        m.mainCanvas.commandAction(Phone.command(MainCanvas.class, "settingsCommand"), m.mainCanvas);
        SettingsForm form = m.settingsForm;
        assertSame(form, Phone.await(SettingsForm.class));
        // Saving rebuilds the notes screen, so the reference kept here must differ afterwards.
        DetailForm before = m.notesScreen;
        ((ChoiceGroup) Phone.field(form, "textSizeGroup")).setSelectedIndex(1, true);
        ((ChoiceGroup) Phone.field(form, "listSideGroup")).setSelectedIndex(0, true);
        ((TextField) Phone.field(SettingsForm.class, "timeField")).setString("125");
        // Back saves the form. Row 1 of the text size group loads as 16, row 0 of the list side
        // loads as 1, and 125 seconds become the alarm time 00:02:05.
        form.commandAction(Resources.backCommand, form);

        Alert saved = (Alert) Phone.await(Alert.class);
        assertEquals(Texts.get(28), saved.getString());
        assertTrue(m.notesScreen != before);
        // The confirmation alert shows over the main canvas, which stays the MIDlet's current
        // screen.
        assertSame(m.mainCanvas, m.current);
        assertEquals("00:02:05", Phone.field(AlarmClock.class, "alarmTime"));

        // A fresh Settings reads the record back, showing the values reached the store.
        Settings next = new Settings();
        next.loadSettings();
        assertEquals(16, next.getTextSize());
        assertEquals(1, next.getListSide());
    }

    @Test
    public void job3bEverySaveAppendsAndTheLatestRecordIsLoaded() throws Exception {
        Settings s = new Settings();
        s.setTextSize(8);
        s.setListSide(2);
        // saveSettings returns the new record's id. A second save gives the next id, so records
        // are appended, and loading takes the latest.
        int first = s.saveSettings();
        s.setTextSize(16);
        s.setListSide(1);
        assertEquals(first + 1, s.saveSettings());
        Settings loaded = new Settings();
        loaded.loadSettings();
        assertEquals(16, loaded.getTextSize());
        assertEquals(1, loaded.getListSide());
    }

    @Test
    public void job3cZeroOrEmptyAlarmClearsTheAlarmTime() throws Exception {
        TextField time = (TextField) Phone.field(SettingsForm.class, "timeField");
        // 59 seconds give 00:00:59; 0 and an empty field both clear the alarm time to null.
        time.setString("59");
        m.settingsForm.commandAction(Resources.backCommand, m.settingsForm);
        assertEquals("00:00:59", Phone.field(AlarmClock.class, "alarmTime"));
        time.setString("0");
        m.settingsForm.commandAction(Resources.backCommand, m.settingsForm);
        assertNull(Phone.field(AlarmClock.class, "alarmTime"));
        time.setString("");
        m.settingsForm.commandAction(Resources.backCommand, m.settingsForm);
        assertNull(Phone.field(AlarmClock.class, "alarmTime"));
    }

    @Test
    public void job4ExitReleasesScreensAndDestroys() throws Exception {
        // Exit releases the main canvas and the current-screen reference.
        m.mainCanvas.commandAction(Resources.exitCommand, m.mainCanvas);
        assertNull(m.mainCanvas);
        assertNull(m.current);
    }

}

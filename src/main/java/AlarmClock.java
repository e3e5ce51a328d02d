/*
 * Counts elapsed time in one-second steps on its own thread for as long as ListCanvas.isBusy()
 * returns true, and formats it as HH:MM:SS into the static elapsed string that getElapsed exposes.
 * On each tick it also compares the count with the alarm time set through setAlarmTime, and on a
 * match it vibrates for 400 ms and shows an alarm Alert. After each tick it repaints the session
 * screen and refreshes DetailForm.selector. All counters and strings are static, so every instance
 * and thread shares one clock.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Simulates a stopwatch, counting hours, minutes and seconds
 * at one-second intervals.
 */
public final class AlarmClock
        implements Runnable {

    /**
     * Counters are reset at the start of each run; seconds and minutes wrap at 60, while hours
     * keeps growing.
     */
    private static int seconds = 0;
    private static int minutes = 0;
    private static int hours = 0;
    private static String secondsText = "";
    private static String minutesText = "";
    private static String hoursText = "";
    public Image leftImage;
    public Image rightImage;
    private Object lock = null;
    private static String alarmTime = null;
    private static String elapsed = null;

    /**
     * Creates a new instance of AlarmClock.
     *
     * @param name       the name.
     * @param leftImage  the left arrow image.
     * @param rightImage the right arrow image.
     */
    public AlarmClock(String name, Image leftImage, Image rightImage) {
        this.lock = new Object();
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        // Because elapsed is static, constructing any instance resets the shared display string.
        AlarmClock.elapsed = "00:00:00";
    }

    /** Runs the thread.*/
    public void run() {
        try {
            int h = 0,
                    m = 0,
                    s = 0;
            AlarmClock.hours = 0;
            AlarmClock.seconds = 0;
            AlarmClock.minutes = 0;
            if (AlarmClock.alarmTime != null) {
                // Alarm fields are read relative to the first colon. For "01:30:05" the colon is
                // at 2, giving hours from 0..2 (1), minutes from 3..5 (30) and seconds from 6..8
                // (5). The time is parsed once, so a later setAlarmTime takes effect on the next
                // run.
                h = Integer.parseInt(AlarmClock.alarmTime.substring(AlarmClock.alarmTime.indexOf(":") -
                        2, AlarmClock.alarmTime.indexOf(":")).trim());
                m = Integer.parseInt(AlarmClock.alarmTime.substring(AlarmClock.alarmTime.indexOf(":") +
                        1, AlarmClock.alarmTime.indexOf(":") + 3).trim());
                s = Integer.parseInt(AlarmClock.alarmTime.substring(AlarmClock.alarmTime.indexOf(":") +
                        4, AlarmClock.alarmTime.indexOf(":") + 6).trim());
            }
            while (ListCanvas.isBusy()) {
                synchronized (lock) {
                    // The lock is private and never notified in this class, so the wait always
                    // ends by its one-second timeout and serves as the tick.
                    lock.wait(1000);
                }
                seconds++;
                if (seconds > 59) {
                    seconds = 0;
                    minutes++;
                }
                if (minutes > 59) {
                    minutes = 0;
                    AlarmClock.hours++;
                }
                AlarmClock.secondsText = (AlarmClock.seconds < 10) ? "0" +
                        AlarmClock.seconds : String.valueOf(AlarmClock.seconds);
                AlarmClock.minutesText = (AlarmClock.minutes < 10) ? "0" +
                        AlarmClock.minutes : String.valueOf(AlarmClock.minutes);
                AlarmClock.hoursText = (AlarmClock.hours < 10) ?
                        "0" + AlarmClock.hours : String.valueOf(AlarmClock.hours);
                AlarmClock.elapsed = AlarmClock.hoursText + ":" + AlarmClock.minutesText +
                        ":" + AlarmClock.secondsText;
                // The match must be exact on all three fields. Because hours never wraps, the
                // alarm can fire on at most one tick per run.
                if (AlarmClock.alarmTime != null && h == AlarmClock.hours &&
                        m == AlarmClock.minutes && s == AlarmClock.seconds) {
                    Display.getDisplay(NwpMIDlet.instance).vibrate(400);
                    NwpMIDlet.instance.showScreen(new Alert(
                            com.nokia.mid.appl.nwp.Texts.get(33),
                            com.nokia.mid.appl.nwp.Texts.get(34),
                            null, AlertType.ALARM));
                }
                NwpMIDlet.instance.sessionControl.repaint();
                DetailForm.selector.refresh();
            }
            // Reached only when the loop ends normally; an interrupt skips this reset and leaves
            // the last time shown.
            AlarmClock.elapsed = "00:00:00";
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Sets the time at which the alarm rings.
     *
     * @param alarmTime the time, as HH:MM:SS.
     */
    public static void setAlarmTime(String alarmTime) {
        AlarmClock.alarmTime = alarmTime;
    }

    public static String getElapsed() {
        return elapsed;
    }

    public static void setElapsed(String elapsed) {
        AlarmClock.elapsed = elapsed;
    }

}

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class showing a "splash screen" at application startup.
 * Features:
 * <ul>
 * <li>
 * The resource "SplashScreen.jpg" is drawn horizontally centered
 * at the top of the screen.
 * </li>
 * <li>
 * The splash screen is automatically dismissed 3 seconds after showing it.
 * It may also be dismissed by a key or pointer event.
 * </li>
 * <li>
 * The next displayable will be made current after the splash
 * screen is dismissed.
 * </li>
 * </ul>
 */
public final class SplashCanvas extends FullCanvas {

    private Display display; // set by the constructor
    private Displayable next; // set by the constructor

    private Timer timer = new Timer();

    private Image splash = null;
  
    /**
     * Shows the given displayable after showing the
     * splash screen. The displayable will be shown automatically
     * 3 seconds later or immediately if the splash screen is dismissed
     * by a pointer or key event. 
     * @param display The display to show the splash screen
     * and the given displayable later.
     * @param next The next displayable. It will automatically
     * be made current on the given display after showing
     * the splash screen.
     */
    public SplashCanvas(Display display, Displayable next) {
        this.display = display;
        this.next = next;

        // showNotify is called directly, so the timer is scheduled even before the system shows
        // the canvas.
        display.setCurrent(this);
        showNotify();
    }

    /** Dismisses this splash screen. */
    protected final void keyPressed(int i) {
      dismiss();
    }

    /** Paints this splash screen. */
    protected final void paint(Graphics g) {
      g.setColor(0xffffff);
      g.fillRect(0, 0, getWidth(), getHeight());
      // The image is loaded once, on the first paint.
      if (splash == null) {
        try {
          splash = Image.createImage("/SplashScreen.jpg");
        } catch (IOException e) {}
      }
      if (splash != null) g.drawImage(splash, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
    }

    /** Dismisses this splash screen. */
    protected final void pointerPressed(int i, int i2) {
        dismiss();
    }

    /** Set the timer when being shown. */
    protected final void showNotify() {
        // set the expiration timer
        timer.schedule(new SplashTask(this), 3*1000);
    }

    /** Called from {@link SplashTask}. */
    void dismiss() {
        // Cancelling the timer stops a pending task from dismissing a second time.
        this.timer.cancel();

        // Can run on the timer thread as well as the UI thread.
        display.setCurrent(next);
    }

}

/*
 * Custom form item that draws a one-line bar: leftImage at the left edge, rightImage flush with
 * the right edge, and the shared AlarmClock elapsed string centred between them. Its size comes
 * from the left image's height and the width of an empty Form. Arrow traversal is recorded in
 * state as the last direction and announced with notifyStateChanged, so the form's item listener
 * can read it through getState. refresh repaints to show a new elapsed time.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A {@code CustomItem} that shows a custom status bar: the left and right images and the
 * elapsed time.
 */
public final class StatusBarItem extends CustomItem {

    /**
     * Image drawn at the left edge
     */
    private Image leftImage = null;

    /**
     * Image drawn at the right edge
     */
    private Image rightImage = null;

    /**
     * Last traversal direction
     */
    private int state = 0x00;

    /**
     * Creates a new instance of StatusBarItem
     */
    public StatusBarItem(String name, Image leftImage, Image rightImage) {
        super(null);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.state = 0x00;
    }

    protected int getMinContentHeight() {
        // Two pixels taller than leftImage; the image must be non-null here and in paint.
        return this.leftImage.getHeight() + 2;
    }

    protected int getMinContentWidth() {
        // Builds a new empty Form on each call to read the width available to form content; paint
        // calls this three times per repaint.
        return new Form("").getWidth();
    }

    protected int getPrefContentHeight(int maxHeight) {
        return getMinContentHeight();
    }

    protected int getPrefContentWidth(int maxWidth) {
        return getMinContentWidth();
    }

    protected void paint(Graphics g, int width, int height) {
        g.setColor(0xFFFFFF);
        g.setFont(Resources.largeFont);
        // Only the top largeLineHeight pixels are cleared to white before the images and text are
        // drawn over them.
        g.fillRect(0, 0, getMinContentWidth(), Resources.largeLineHeight);
        g.drawImage(this.leftImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.rightImage, getMinContentWidth() - rightImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000);
        g.drawString(AlarmClock.getElapsed(), getMinContentWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Returning true for every direction keeps traversal inside the item instead of passing focus
     * on. Directions other than the four arrows change nothing and send no notification.
     */
    protected boolean traverse(int dir, int width, int height, int visRect_inout[]) {
        switch (dir) {
            case Canvas.RIGHT:
                this.state = Canvas.RIGHT;
                break;
            case Canvas.LEFT:
                this.state = Canvas.LEFT;
                break;
            case Canvas.DOWN:
                this.state = Canvas.DOWN;
                break;
            case Canvas.UP:
                this.state = Canvas.UP;
                break;
            default:
                return true;
        }
        notifyStateChanged();
        return true;
    }

    public int getState() {
        return this.state;
    }

    public void refresh() {
        repaint();
    }

}

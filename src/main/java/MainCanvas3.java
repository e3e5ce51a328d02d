/*
 * Draws a plain screen with a logo, the fitted title and a back label, and forwards keys as remote
 * input through the protocol. Each press calls sendArgs with first argument 0 and each release
 * with 1. Digit, star and pound keys send their own key code, while the select key and the arrow
 * game actions send fixed codes. The left and right codes match those sent by ListCanvas and
 * DetailForm. Only a press of the right soft key switches screens, back to listForm.
 */
import com.nokia.mid.appl.nwp.Texts;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas3 extends FullCanvas
{
	private static final Command backCommand = new Command("_", "_", Command.SCREEN, 0);
	private Image logo = null;
	
	public MainCanvas3() {}
	
	public MainCanvas3(String title){setTitle(title);}
	
	public final void paint(Graphics g)
	{
		int w = getWidth(); int h = getHeight();
		
		g.setColor(0x00ffffff);
		// Clearing the whole canvas first removes anything left from a previous paint.
		g.fillRect(0, 0, w, h);
		// The logo is loaded on the first paint only; if loading fails it stays null, is not
		// drawn and is retried on the next paint.
		if (logo == null) try {
			logo = Image.createImage(Resources.genericScreenImage);
		}catch (IOException e){}
		if (logo != null) g.drawImage(logo, w/2, 0, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0x00000000);

		g.setFont(Resources.labelFont);
		String label = Texts.get(37);
		// The back label's bottom edge sits one small line above the bottom of the screen, at the
		// right.
		g.drawString(label, w, h-Resources.smallLineHeight, Graphics.RIGHT | Graphics.BOTTOM);
		g.setColor(Resources.foregroundColor);
		g.setFont(Resources.mediumFont);
		// The title is cut to 110 pixels by ListCanvas.fitText and drawn one medium line down.
		g.drawString(ListCanvas.fitText(getTitle(), g.getFont()), w/2, Resources.mediumLineHeight, Graphics.HCENTER | Graphics.TOP);
	}
	
	protected final void keyPressed(int keyCode)
	{
		boolean used = false;
		
		switch (keyCode)
		{
			// Keys 0 to 9, star and pound send their own key code tagged 0 for a press.
			// keyReleased sends the same code tagged 1, so each press is followed by a matching
			// release.
			case KEY_NUM0:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM1:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM2:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM3:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM4:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM5:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM6:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM7:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM8:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_NUM9:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_STAR:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			case KEY_POUND:
				NwpMIDlet.instance.protocol.sendArgs(0, keyCode);
				used = true;
				break;
			// right soft key
			case -7:
				// Only the press of the right soft key changes screen. keyReleased has no case for
				// it, so its release goes on to the game action checks.
				NwpMIDlet.instance.showScreen(NwpMIDlet.instance.listForm);
				used = true;
				break;				
				// select key
				case -5:
					// The select key sends a fixed code rather than its raw key code; its release
					// sends the same code with 1.
					NwpMIDlet.instance.protocol.sendArgs(0, 63557);
					used = true;
					break;
					
					default : break;
		}
		if (!used) {
			// Arrow game actions map to fixed codes: down 63498, up 63497, left 63495, right
			// 63496. Keys matching none of these send nothing.
			if (getGameAction(keyCode) == DOWN)
				NwpMIDlet.instance.protocol.sendArgs(0, 63498);
			else if (getGameAction(keyCode) == UP)
				NwpMIDlet.instance.protocol.sendArgs(0, 63497);
			else if (getGameAction(keyCode) == LEFT)
				NwpMIDlet.instance.protocol.sendArgs(0, 63495);
			else if (getGameAction(keyCode) == RIGHT)
				NwpMIDlet.instance.protocol.sendArgs(0, 63496);
		}
	}
	protected final void keyReleased(int keyCode)
	{
		boolean used = false;
		switch (keyCode)
		{
			case KEY_NUM0:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM1:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM2:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM3:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM4:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM5:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM6:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM7:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM8:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_NUM9:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_STAR:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
			case KEY_POUND:
				NwpMIDlet.instance.protocol.sendArgs(1, keyCode);
				used = true;
				break;
				// select key
				case -5:
					NwpMIDlet.instance.protocol.sendArgs(1, 63557);
					used = true;
					break;				
					default : break;
		}
		if (!used)
		{
			// Mirrors the press mapping with first argument 1, so each code sent on a press is
			// sent again on release.
			if (getGameAction(keyCode) == DOWN) NwpMIDlet.instance.protocol.sendArgs(1, 63498);
			else if (getGameAction(keyCode) == UP) NwpMIDlet.instance.protocol.sendArgs(1, 63497);
			else if (getGameAction(keyCode) == LEFT) NwpMIDlet.instance.protocol.sendArgs(1, 63495);
			else if (getGameAction(keyCode) == RIGHT) NwpMIDlet.instance.protocol.sendArgs(1, 63496);
		}
	}
}

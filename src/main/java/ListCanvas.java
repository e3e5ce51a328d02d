/*
 * Draws the session's slide titles as a scrolling window of numbered rows, with radio markers, a
 * cursor highlight, a header with timer text and soft-key labels, and sends slide choices through
 * the protocol. setSource loads the titles into items and reads the current slide number.
 * refreshList and moveCursor rebuild the window held in choiceGroup and keep selectedIndex,
 * cursorIndex and cursorOnSelected in step, and paint draws from that state. Rows are stored as
 * text N - title with a one-based N, and parseNumber reads N back, so the window's position is
 * known only from its row texts. Most state is static and shared by all instances; reset clears
 * it.
 */
import com.nokia.mid.appl.nwp.Texts;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListCanvas extends FullCanvas
{
	private static final Command backCommand = new Command("_", "_", Command.SCREEN, 0);
	private Image headerImage = null;
	private Image radioImage = null;
	private Image radioCheckImage = null;
	/**
	 * Supplies the left and right images drawn in the header. If either image fails to load, it
	 * keeps its previous value.
	 */
	public static AlarmClock clock = null;

	/**
	 * Holds the visible window of rows, at most pageSize of them. Here it serves as row storage,
	 * read by paint and by the cursor code.
	 */
	public static ChoiceGroup choiceGroup = null;
	public TextPage dataSource = null;
	
	/**
	 * All titles of the loaded source, zero-based; row text N - shows element N - 1.
	 */
	private static Vector items = null;
	/**
	 * The choiceGroup row of the current slide, or -1 when findIndex finds it outside the window.
	 * When the window is empty, refreshList uses it as the first title index instead.
	 */
	private static int selectedIndex = 0;
	/**
	 * Zero-based number of the current slide, one less than its row number.
	 */
	private static int currentNumber = 0;
	private static int cursorIndex = 0;
	/**
	 * True when the cursor is on the current slide's row. It chooses the centre soft-key label and
	 * what the select key does.
	 */
	private static boolean cursorOnSelected = false;
	/**
	 * Set when setSource finds no titles; paint then draws a fixed text where the title would be.
	 */
	private boolean loadFailed = false;
	private static int pageSize = 0;
	private static boolean busy = false;

	public ListCanvas()
	{
		try {
			clock = new AlarmClock(Texts.get(30),
					Image.createImage("/left.png"),
					Image.createImage("/right.png"));
		}
		catch (Exception e) {}
		items = new Vector();
		choiceGroup = new ChoiceGroup(null, Choice.MULTIPLE);
		pageSize = 7;
	}
	final void refreshList()
	{
		// An empty window is filled starting at title selectedIndex. For example, 0 after reset
		// gives rows 1 to 7 for a ten-title source.
		if (choiceGroup.size() == 0)
		{
			for (int i = selectedIndex; i < selectedIndex + pageSize && i < items.size(); i++)
			{
				choiceGroup.append(new StringBuffer().append(i + 1).append(" - ").append(items.elementAt(i).toString()).toString(), null);
			}
		}
		else
		{
			selectedIndex = findIndex(currentNumber);
			// The current slide lies past the last row and the list is longer than a page, so the
			// window is rebuilt to end at it. Example with pageSize 7 and currentNumber 9: titles
			// 3 to 9 become rows 4 - to 10 -, and selectedIndex is 6.
			if (parseNumber(choiceGroup.getString(choiceGroup.size() - 1)) < currentNumber + 1 &&
					parseNumber(choiceGroup.getString(choiceGroup.size() - 1)) != items.size() && items.size() > pageSize)
			{
				choiceGroup.deleteAll();
				for (int i = (currentNumber + 1) - pageSize; i < currentNumber + 1 && i < items.size(); i++)
				{
					choiceGroup.append(new StringBuffer().append(i + 1).append(" - ").append(items.elementAt(i).toString()).toString(), null);
				}
				selectedIndex = choiceGroup.size() - 1;
			}
			else if (parseNumber(choiceGroup.getString(0)) > currentNumber + 1)
			{
				// The current slide lies before the first row, so the window is rebuilt to start
				// at it, making it row 0.
				choiceGroup.deleteAll();
				for (int i = currentNumber; i < currentNumber + pageSize && i < items.size(); i++)
				{
					choiceGroup.append(new StringBuffer().append(i + 1).append(" - ").append(items.elementAt(i).toString()).toString(), null);
				}
				selectedIndex = 0;
			}
		}
		// The cursor jumps to the current slide only when selectedIndex is a valid row. With -1
		// the cursor stays where it was.
		if (selectedIndex < choiceGroup.size() && selectedIndex < items.size() && selectedIndex > -1)
		{
			cursorIndex = selectedIndex;
		}
		cursorOnSelected = (cursorIndex == selectedIndex);
		repaint();
	}
	private void moveCursor(int direction)
	{
		// Resets the font of the row being left to small plain.
		choiceGroup.setFont(cursorIndex, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (direction == UP)
		{
			if (cursorIndex > 0) cursorIndex--;
			else if (parseNumber(choiceGroup.getString(0)) > cursorIndex + 1)
			{
				// At row 0, when the first row number is above 1, the window shifts up by one
				// title and the cursor stays on row 0. Example: a first row 5 - gives from 3, so
				// rows 4 - to 10 - are built.
				int from = parseNumber(choiceGroup.getString(0)) - 2;
				choiceGroup.deleteAll();
				for (int i = from; i < from + pageSize; i++)
				{
					choiceGroup.append(new StringBuffer().append(i + 1).append(" - ").append(items.elementAt(i).toString()).toString(), null);
				}
			}
		}
		if (direction == DOWN)
		{
			if (cursorIndex < choiceGroup.size() - 1) cursorIndex++;
			else if (parseNumber(choiceGroup.getString(choiceGroup.size() - 1)) != items.size() && items.size() > pageSize)
			{
				// At the last row, the window shifts down by one title and the cursor stays on the
				// last row. Example with pageSize 7: a last row 7 - gives rows 2 - to 8 -.
				int from = parseNumber(choiceGroup.getString(choiceGroup.size() - 1));
				choiceGroup.deleteAll();
				for (int i = (from + 1) - pageSize; i < from + 1 && i < items.size(); i++)
				{
					choiceGroup.append(new StringBuffer().append(i + 1).append(" - ").append(items.elementAt(i).toString()).toString(), null);
				}
			}
		}
		// The window may have moved, so the current slide's row is looked up again. It becomes -1
		// when scrolled out of view, and paint then checks no radio.
		selectedIndex = findIndex(currentNumber);
		cursorOnSelected = (cursorIndex == selectedIndex);
		repaint();
	}
	private static int parseNumber(String itemText)
	{
		// Reads the number before the first hyphen and drops the space before it. For 12 - Intro,
		// indexOf gives 3, so substring(0, 2) is 12. A text without a hyphen makes substring
		// throw.
		return Integer.parseInt((itemText.substring(0, itemText.indexOf("-") - 1)));
	}
	public final void setSource(TextPage source)
	{
		// update is false only when a source was loaded and null is passed. In that case the old
		// titles are kept and only dataSource is cleared.
		boolean update = !(dataSource != null && source == null);
		dataSource = source;
		if (update)
		{
			items.removeAllElements();
			items = dataSource.getTitles();
			for (int i = 0; i < items.size(); i++)
			{
				// Blank titles are replaced by a fixed text, so every row shows something after
				// its number.
				if (items.elementAt(i).toString().trim().length() < 1)
				{
					items.setElementAt(Texts.get(18), i);
				}
			}
		}
		if (items.size() > 0)
		{
			loadFailed = false;
			if (dataSource != null)
			{
				currentNumber = dataSource.getCurrentSlide();
			}
			// The window is rebuilt only while this canvas is the current screen. DetailForm's
			// open command calls refreshList itself before showing it.
			if (NwpMIDlet.instance.current == NwpMIDlet.instance.sessionControl)
			{
				refreshList();
			}
		}
		else
		{
			try
			{
				// With no titles, the calling thread pauses one second before the failure flag is
				// set.
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			loadFailed = true;
		}
		// The notes screen is refreshed on every call, whether titles were loaded or not.
		NwpMIDlet.instance.notesScreen.refreshInfo();
	}
	private int findIndex(int index)
	{
		int found = -1;
		// Returns the last row whose number equals index + 1, or -1 if none does. The scan stops
		// at the first row of two characters or fewer, which is too short for parseNumber.
		for (int i = 0; i < choiceGroup.size(); i++)
		{
			if (choiceGroup.getString(i).length() > 2)
			{
				if (parseNumber(choiceGroup.getString(i)) == index + 1)
				{
					found = i;
				}
			}
			else
			{
				break;
			}
		}
		return found;
	}
	public static void setBusy(boolean b)
	{
		busy = b;
	}
	public static boolean isBusy()
	{
		return busy;
	}
	/**
	 * Does nothing before the constructor has created choiceGroup. cursorOnSelected and loadFailed
	 * are left unchanged.
	 */
	public static void reset()
	{
		if (choiceGroup != null)
		{
			currentNumber = 0;
			selectedIndex = 0;
			cursorIndex = 0;
			choiceGroup.deleteAll();
			items.removeAllElements();
		}
	}
	public static int getCurrentNumber()
	{
		return currentNumber;
	}
	public final void paint(Graphics g)
	{
		// The images are loaded on the first paint. An IOException is ignored, and loading is
		// tried again on later paints while headerImage stays null.
		if (headerImage == null)
		{
			try
			{
				headerImage = Image.createImage(Resources.slideScreenImage);
				radioImage = Image.createImage("/RadioButton.png");
				radioCheckImage = Image.createImage("/RadioButtonCheck.png");
			}
			catch (IOException ex) {}
		}
		g.drawImage(headerImage, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
		g.setFont(Resources.smallFont);
		if (items.size() > 0)
		{
			g.drawImage(clock.leftImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(clock.rightImage, getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
			g.setColor(0x00ffffff);
			// The header shows the side images, the fitted title one large line down, and the
			// elapsed time text at the top.
			g.drawString(fitText(getTitle(), g.getFont()), getWidth() / 2, Resources.largeLineHeight, Graphics.HCENTER | Graphics.TOP);
			g.setFont(Resources.largeFont);
			g.drawString(AlarmClock.getElapsed(), getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
		}
		else
		{
			if (loadFailed)
			{
				g.setFont(Resources.smallFont);
				g.drawString(Texts.get(23), getWidth() / 2, Resources.largeLineHeight, Graphics.HCENTER | Graphics.TOP);
			}
		}
		g.setColor(0x00000000);
		g.setFont(Resources.largeFont);
		for (int i = 0; i < choiceGroup.size(); i++)
		{
			if (i == cursorIndex)
			{
				g.setColor(0x00ffffff);
				// The cursor row gets a white bar. Bars and radios start 30 pixels down, one large
				// line apart, while row text is drawn at (i + 2) line heights.
				g.fillRect(0, (i * Resources.largeLineHeight) + 30, getWidth(), Resources.largeLineHeight);
				g.setColor(0x00000000);
			}
			if (i == selectedIndex)
			{
				// List side 2 puts the radios and text on the left edge and any other value puts
				// them on the right; text sits 17 pixels in from that edge.
				if (Resources.settings.getListSide() == 2)
				{
					g.drawImage(radioCheckImage, 0, (i * Resources.largeLineHeight) + 30, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					g.drawImage(radioCheckImage, getWidth(), (i * Resources.largeLineHeight) + 30, Graphics.RIGHT | Graphics.TOP);
				}
			}
			else
			{
				if (Resources.settings.getListSide() == 2)
				{
					g.drawImage(radioImage, 0, (i * Resources.largeLineHeight) + 30, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					g.drawImage(radioImage, getWidth(), (i * Resources.largeLineHeight) + 30, Graphics.RIGHT | Graphics.TOP);
				}
			}
			if (Resources.settings.getListSide() == 2)
			{
				g.drawString(fitText(choiceGroup.getString(i), g.getFont()), 17, (i + 2) * Resources.largeLineHeight, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				g.drawString(fitText(choiceGroup.getString(i), g.getFont()), getWidth() - 17, (i + 2) * Resources.largeLineHeight, Graphics.RIGHT | Graphics.TOP);
			}
		}
		g.setColor(0x00000000);
		if (items.size() > 0)
		{
			g.setFont(Resources.bodyFont);
			String label;
			String pointerLabel = Texts.get(22);
			g.drawString(pointerLabel, 0, getHeight() - Resources.smallLineHeight, Graphics.LEFT | Graphics.BOTTOM);
			g.setFont(Resources.titleFont);
			// The centre label follows cursorOnSelected, matching the two outcomes of the select
			// key.
			if (cursorOnSelected) label = Texts.get(19);
			else label = Texts.get(20);
			g.drawString(label, getWidth() / 2, getHeight() - Resources.smallLineHeight, Graphics.HCENTER | Graphics.BOTTOM);
		}
		g.setFont(Resources.labelFont);
		String backLabel = Texts.get(37);
		g.drawString(backLabel, getWidth(), getHeight() - Resources.smallLineHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
	// Shortens text wider than 110 pixels from the end, marking the cut with "..."
	static String fitText(String source, Font f)
	{
		int textWidth = f.stringWidth(source);
		if (textWidth > 110)
		{
			StringBuffer result = null;
			// The first cut is estimated from the average character width plus one pixel. Example:
			// 150 pixels over 30 characters gives 5 per character and a cut of (150 - 110) / 6 =
			// 6, leaving 24 characters plus ...
			int charWidth = textWidth / source.length();
			int cutEndIndex = 0;
			int cutLength = (textWidth - 110) / (charWidth + 1);
			String toCut = null;
			boolean cut = false;
			// If the estimate would remove the whole text, no first cut is made and the loop
			// starts by measuring.
			if (cutLength < source.length())
			{
				result = new StringBuffer();
				toCut = source;
				cutEndIndex = source.length();
				cut = true;
			}
			while (true)
			{
				if (cut)
				{
					source = result.append(toCut.substring(0, cutEndIndex - cutLength)).append("...").toString();
					cut = false;
				}
				else
				{
					// While the text is still too wide, each later pass drops the last four
					// characters and appends ... again. On a text already ending in ..., that
					// shortens it by one character net, e.g. 27 to 26.
					if (f.stringWidth(source) > 110)
					{
						if (source.length() > 5)
						{
							result = new StringBuffer();
							toCut = source;
							cutEndIndex = source.length();
							cutLength = 4;
							cut = true;
						}
					}
					else
					{
						return source;
					}
				}
			}
		}
		else
		{
			return source;
		}
	}
	protected final void keyPressed(int keyCode)
	{
		boolean used = false;
		switch (keyCode)
		{
			// select key
			case -5:
				// A first select on a row moves the selection and sends it; a second select on
				// that row sends it and opens the notes screen.
				if (items.size() > 0)
				{
					if (cursorOnSelected)
					{
						NwpMIDlet.instance.protocol.sendText(currentNumber, choiceGroup.getString(selectedIndex));
						NwpMIDlet.instance.showScreen(NwpMIDlet.instance.notesScreen);
						used = true;
						break;
					}
					else
					{
						selectedIndex = cursorIndex;
						// Row text 4 - Intro gives currentNumber 3. The zero-based number is sent
						// together with the full row text.
						currentNumber = parseNumber(choiceGroup.getString(selectedIndex)) - 1;
						NwpMIDlet.instance.protocol.sendText(parseNumber(choiceGroup.getString(cursorIndex)) - 1, choiceGroup.getString(cursorIndex));
					}
				}
				used = true;
				break;
			// right soft key
			case -7:
				// Leaving the list clears the busy flag, the elapsed text, the rows and the data
				// source. items and the static indices are kept until reset or setSource.
				setBusy(false);
				AlarmClock.setElapsed("00:00:00");
				choiceGroup.deleteAll();
				dataSource = null;
				NwpMIDlet.instance.showScreen(NwpMIDlet.instance.listForm);
				used = true;
				break;
				// left soft key
				case -6:
					if (items.size() > 0) {
						// Sends the same position call as DetailForm's pointer command, but titles
						// the pointer screen from the session screen.
						NwpMIDlet.instance.protocol.sendPosition(2, 1);
						NwpMIDlet.instance.pointerScreen
								.setTitle(NwpMIDlet.instance.sessionControl
										.getTitle());
						NwpMIDlet.instance.showScreen(NwpMIDlet.instance.pointerScreen);
					}
					used = true;
					break;
					default: break;
		}
		if (!used && items.size() > 0)
		{
			// Keys not handled above act only when titles are loaded. Up and down move the cursor;
			// left and right send the same codes as DetailForm's previous and next commands.
			if (getGameAction(keyCode) == DOWN) moveCursor(DOWN);
			else if (getGameAction(keyCode) == UP) moveCursor(UP);
			else if (getGameAction(keyCode) == LEFT)
				NwpMIDlet.instance.protocol.sendArgs(0, 63495);
			else if (getGameAction(keyCode) == RIGHT)
				NwpMIDlet.instance.protocol.sendArgs(0, 63496);
		}
	}
}

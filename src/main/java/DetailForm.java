/*
 * Shows the current slide's number, title and notes in a form, with a left/right selector on top,
 * and turns commands and selector changes into protocol calls and screen switches. refreshInfo
 * reads the session's TextPage and fills in the form title and the notes item. itemStateChanged
 * and commandAction change the form's items and its set of commands. When the notes are long, the
 * selector and the four navigation commands are removed and a single cancel command is added.
 * Cancelling restores both, in the order that puts the selector back above the notes.
 */
import com.nokia.mid.appl.nwp.Texts;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

public final class DetailForm extends Form implements CommandListener, ItemStateListener
{	
	/**
	 * The commands are static, so every DetailForm adds the same Command objects, and
	 * commandAction tells them apart by identity.
	 */
	private static final Command openCommand = new Command(Texts.get(30), Command.SCREEN, 1);
	/**
	 * The constructor does not add this command; itemStateChanged adds it only when it hides the
	 * selector and the other commands.
	 */
	private static final Command cancelCommand = new Command(Texts.get(37), Command.BACK, 0);
	private static final Command pointerCommand = new Command(Texts.get(21), Command.SCREEN, 0);
	private static final Command previousCommand = new Command(Texts.get(25), Command.BACK, 0);
	private static final Command nextCommand = new Command(Texts.get(16), Command.OK, 0);
	/**
	 * Static, so each new form replaces the selector of any earlier one. If either image fails to
	 * load, the exception is swallowed and the field keeps its previous value, which is null at
	 * first.
	 */
	public static StatusBarItem selector = null;
	protected StringItem notesItem;
	
	public DetailForm() throws Exception
	{
		super("");
		try {
			selector = new StatusBarItem(Texts.get(30),
					Image.createImage("/left.png"),
					Image.createImage("/right.png"));
			selector.setLayout(Item.LAYOUT_TOP);
			append(selector);
		}
		catch (Exception e) {}
		addCommand(openCommand);
		addCommand(pointerCommand);
		addCommand(nextCommand);
		addCommand(previousCommand);
		notesItem = new StringItem("", "");
		// The font size comes from settings. itemStateChanged compares the same setting against 16
		// and 8 to decide whether the notes count as long.
		notesItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Resources.settings.getTextSize()));
		append(notesItem);
		setCommandListener(this);
		setItemStateListener(this);
	}
	public final void commandAction(Command c, Displayable d)
	{
		// These are separate ifs, but the commands are distinct objects, so at most one branch
		// runs per call.
		if (c == openCommand)
		{
			// The list is refreshed before the session screen is shown, so its window is moved to
			// the current slide.
			NwpMIDlet.instance.sessionControl.refreshList();
			NwpMIDlet.instance.showScreen(NwpMIDlet.instance.sessionControl);
		}
		if (c == pointerCommand)
		{
			NwpMIDlet.instance.protocol.sendPosition(2, 1);
			// The pointer screen takes its title from the notes screen.
			NwpMIDlet.instance.pointerScreen.setTitle(NwpMIDlet.instance.notesScreen.getTitle());
			NwpMIDlet.instance.showScreen(NwpMIDlet.instance.pointerScreen);
		}
		if (c == previousCommand)
		{
			// Sends the same code as the selector's LEFT state and the list's LEFT key; 63496
			// below matches RIGHT.
			NwpMIDlet.instance.protocol.sendArgs(0, 63495);
		}
		if (c == nextCommand)
		{
			NwpMIDlet.instance.protocol.sendArgs(0, 63496);
		}
		if (c == cancelCommand)
		{
			notesItem.setLayout(Item.LAYOUT_TOP);
			append(selector);
			// The selector is appended after notesItem, notesItem is deleted and appended again,
			// so the selector ends first.
			delete(0);
			// Puts back the four navigation commands and drops cancel, undoing the swap made in
			// itemStateChanged.
			addCommand(nextCommand);
			addCommand(previousCommand);
			addCommand(pointerCommand);
			addCommand(openCommand);
			removeCommand(cancelCommand);
			append(notesItem);
			notesItem.setLayout(Item.LAYOUT_TOP);
			selector.setLayout(Item.LAYOUT_TOP);
		}
	}
	public final void itemStateChanged(Item item)
	{
		if (item == selector)
		{
			// Selector states LEFT and RIGHT send left and right moves.
			if (selector.getState() == Canvas.LEFT)
			{
				NwpMIDlet.instance.protocol.sendArgs(0, 63495);
				return;
			}
			if (selector.getState() == Canvas.RIGHT)
			{
				NwpMIDlet.instance.protocol.sendArgs(0, 63496);
				return;
			}
			// long text: hide the selector and commands to make room
			if ((notesItem.getText().length() > 50 && Resources.settings.getTextSize() == 16) ||
					(notesItem.getText().length() > 140 && Resources.settings.getTextSize() == 8))
			{
				// While it is shown, the selector sits at index 0. Text sizes other than 16 and 8
				// never reach this branch.
				delete(0);
				
				removeCommand(nextCommand);
				removeCommand(previousCommand);
				removeCommand(openCommand);
				removeCommand(pointerCommand);
				addCommand(cancelCommand);
			}
		}
	}
	public final void refreshInfo()
	{
		// Returns without change when the session has no data source or the current slide is
		// outside the title list, so the earlier title and notes stay on screen.
		TextPage data = NwpMIDlet.instance.sessionControl.dataSource;
		
		if (data != null)
		{
			// The current slide is a zero-based index into the titles, shown one-based, so it is
			// checked against the slide count.
			if (data.getCurrentSlide() < data.getTitles().size() && data.getCurrentSlide() > -1)
			{
				String title = NwpMIDlet.instance.sessionControl.getTitle();
				String slideTitle = data.getTitles().elementAt(data.getCurrentSlide()).toString();
				String notes = data.getNotes();
				// Example: current slide 2 with slide title Intro gives the label 3 - Intro. Blank
				// form titles, slide titles and notes fall back to fixed texts.
				String index = String.valueOf(data.getCurrentSlide() + 1);
				
				setTitle((title != null && title.trim().length() > 0) ? title : Texts.get(18));
				notesItem.setLabel(new StringBuffer().append(index).append(" - ")
						.append((slideTitle != null && slideTitle.trim().length() > 0) ? slideTitle : Texts.get(18)).toString());
				notesItem.setText((notes != null && notes.trim().length() > 0) ? notes : Texts.get(17));
			}
		}
	}
}

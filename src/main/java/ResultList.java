/*
 * Lists the server's applications and opens the screen for the one the user picks. setItems
 * rebuilds the rows from LogEntry values and keeps a parallel items vector. If the previously
 * chosen entry comes back while a session, notes or pointer screen is current, setItems resends
 * that entry's id and name and the current slide number. If the entry is missing while one of the
 * working screens is current, it clears the session state and shows a warning over this list.
 * commandAction sends the chosen entry's id and name, then opens the keys screen or session
 * control depending on the entry's size.
 */
import com.nokia.mid.appl.nwp.Texts;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ResultList extends List implements CommandListener {

  private static final Command selectCommand = new Command(Texts.getString(20),
		    Command.OK, 0);
/**
 * Opens the settings form; Resources.backCommand returns to the main canvas.
 */
private static Command settingsCommand = new Command(Texts.getString(40), Command.SCREEN, 0);
/**
 * Index 0 holds the icon for size -257 entries and index 1 the icon for size 16 entries; a failed
 * image load leaves its slot null.
 */
private Image [] icons=new Image[2];
private Vector items;
/**
 * Stays true unless this setItems call found an entry whose id equals selectedId, and is reset to
 * true at the end of every call.
 */
private boolean alertPending = true;
/**
 * Holds -1 until the select command records the chosen entry's id.
 */
private long selectedId = -1;

  /** Creates the ResultList */
  public ResultList() throws Exception {
    super(Texts.getString(24),
        List.IMPLICIT);
    addCommand(Resources.backCommand);
    addCommand(settingsCommand);
  // In an IMPLICIT list, choosing a row fires selectCommand, which commandAction handles.
  setSelectCommand(selectCommand);
  setCommandListener(this);
  setFitPolicy(List.TEXT_WRAP_ON);
  
  try {
	icons[0] = Image.createImage("/GeneralAppIcon.png");
	icons[1] = Image.createImage("/PPAppIcon.png");
} catch (Exception e) {
}
  }

  /**
   * Drops the old items and rebuilds the rows; for entries of sizes 16, 5 and -257, the list shows
   * two rows and items holds the first and third entries.
   */
  public final void setItems(Vector items){
	  this.items=new Vector();
	  deleteAll();
	  for (int i=0;i<items.size();i++){
		  LogEntry entry=(LogEntry)items.elementAt(i);
		  appendItem(entry.getSize(), entry.getName());
		  // Only listed entries are kept, so list indexes match the items vector.
		  if (size()>this.items.size())
			  this.items.addElement(entry);
		  if (entry.getId()==selectedId){
		  try {
		   if (Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.sessionControl 
			   ||
			   Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.notesScreen 
			   || 
			   Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.pointerScreen 
			   ){
			   NwpMIDlet.instance.protocol.sendText(entry.getId(), entry.getName());
			   // The second send carries the current slide number with empty text.
			   NwpMIDlet.instance.protocol.sendText(ListCanvas.getCurrentNumber(), "" );
}

		  } catch (Exception ex) {}
		  alertPending = false;
		  }
	
	  }
	  
	  
	  // The phone vibrates for 300 ms only when the slide list, notes, pointer or keys screen is
	  // current.
	  if (Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.sessionControl 
			   ||
			   Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.notesScreen 
			   || 
			   Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.pointerScreen ||
			   Display.getDisplay(NwpMIDlet.instance).getCurrent() == NwpMIDlet.instance.keysScreen
			   ){
		  Display.getDisplay(NwpMIDlet.instance).vibrate(300); 
	  // True here means no new entry had the chosen id, so the session the user was working in has
	  // gone from the list.
	  if (alertPending){
		  ListCanvas.setBusy(false);
		  AlarmClock.setElapsed("00:00:00");
		  NwpMIDlet.instance.sessionControl.dataSource = null;
		  ListCanvas.reset();
		  Alert alert = new Alert("");
			alert.setType(AlertType.WARNING);
			 alert.setString(Texts.getString(0));
			NwpMIDlet.instance.showAlert(alert,NwpMIDlet.instance.listForm);
			}
		  }
	
	  alertPending = true;
  }
  
  /**
   * Only sizes -257 and 16 are listed. Entries of any other size are skipped.
   */
  private void appendItem(int size, String name){
	  if (size==-257)
		  append(name,icons[0]);
	  else  if (size==16)
		  append(name,icons[1]);
	  
  }
  
  /** Handles commands */
  public final void commandAction(Command c, Displayable s) {
	  if(c==settingsCommand){
		  NwpMIDlet.instance.showScreen(NwpMIDlet.instance.settingsForm);
		  return;
	  }
	  if(c== selectCommand){
		  // The row index addresses items directly, because both hold the same entries in the same
		  // order.
		  LogEntry entry=(LogEntry)items.elementAt(getSelectedIndex());
		  selectedId=entry.getId();
		  try{
			  NwpMIDlet.instance.protocol.sendText(entry.getId(), entry.getName());
			  // Size -257 opens the keys screen. Size 16 sends the text a second time and starts a
			  // session.
			  if (entry.getSize()==-257){
				  
			 NwpMIDlet.instance.keysScreen.setTitle(entry.getName());
			 NwpMIDlet.instance.keysScreen.repaint();
			  NwpMIDlet.instance.showScreen(NwpMIDlet.instance.keysScreen);
			  }
			  else if (entry.getSize()==16){
				  NwpMIDlet.instance.protocol.sendText(entry.getId(), entry.getName());
				  ListCanvas.setBusy(true);
				  // A new thread runs ListCanvas.clock on every selection.
				  new Thread(ListCanvas.clock).start();
				  ListCanvas.reset();
				  NwpMIDlet.instance.sessionControl.setTitle(entry.getName());
				  NwpMIDlet.instance.showScreen(NwpMIDlet.instance.sessionControl);
							}
	        	
			  }catch(Exception e) {NwpMIDlet.instance.showException(e);}	
  
		  
		  return;
	  }
	  if(c == Resources.backCommand){
		  NwpMIDlet.instance.showScreen(NwpMIDlet.instance.mainCanvas);
		  return;
	  }
  
  
}
  
  /**
   * Shows the same warning text as setItems through the shared alert, but leaves the session state
   * untouched.
   */
  public static void showError(){
	  
	  
	  NwpMIDlet.instance.showMessage(Texts.getString(0));
  }
}

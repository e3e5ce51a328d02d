import com.nokia.mid.appl.nwp.Texts;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Uses Form.
 * Contains relevant info
 */
public final class InfoForm extends Form implements CommandListener{
	/** Creates the form */ 
	public InfoForm()  throws Exception {
		// An empty title is passed because setTitle sets the real one below.
		super("");	
	    append(new StringItem("", Texts.getString(12)));
	   addCommand(Resources.backCommand);
	    // Set the command listener for the screen (this)
	    setCommandListener(this);
	    setTitle(Texts.getString(24));
	  }

	  /**
	   * Only the back command is handled, and it returns to the main canvas.
	   */
	  public final void commandAction(Command c, Displayable s) {
	    if (c == Resources.backCommand) {
	    	NwpMIDlet.instance.showScreen(NwpMIDlet.instance.mainCanvas);
	    }
	    
	  }
}

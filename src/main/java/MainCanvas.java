import com.nokia.mid.appl.nwp.Texts;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main screen showing the application image and the main menu.
 */
public final class MainCanvas extends Canvas implements CommandListener {

  // Main menu
  private Image image = null;
  /**
   * Commands are static, so every MainCanvas shares the same instances.
   */
  private static Command devicesCommand  = new Command(Texts.getString(4), Command.OK, 0);   
  private static Command disconnectCommand   = new Command(Texts.getString(7), Command.OK, 0);   
  private static Command settingsCommand = new Command(Texts.getString(40), Command.SCREEN, 0);
  private static Command listCommand    = new Command(Texts.getString(1), Command.SCREEN, 0);
  private static Command infoCommand    = new Command(Texts.getString(11), Command.SCREEN, 0);

  /** Creates the canvas */
  public MainCanvas() throws Exception {
     // The disconnect and list commands are left out here; setCommandMode(true) adds them later.
     addCommand(devicesCommand);
     addCommand(settingsCommand);
     addCommand(Resources.exitCommand);
     addCommand(infoCommand);
    setCommandListener(this);
    setTitle(Texts.getString(24));
  }

  /** Exits the application */
  private static void exitApp() {
   
     try {
       // Notify that MIDlet is going to be destroyed.
       NwpMIDlet.instance.destroyApp(true);
     } catch(javax.microedition.midlet.MIDletStateChangeException ex) {
     }
    
  }

  /** Handles commands */
  public final void commandAction(Command c, Displayable s) {
    // The exit command exits the application.
    if (c == Resources.exitCommand) {
      exitApp();
      return;
    }
    if(c ==listCommand){
    	NwpMIDlet.instance.showScreen(NwpMIDlet.instance.listForm);
    	return;
    }
    if(c == infoCommand){
    	NwpMIDlet.instance.showScreen(NwpMIDlet.instance.infoForm);
    	return;
    }
      
    if (c == devicesCommand) {
     
       // The discovery form is built only once and then reused on later visits.
       if (NwpMIDlet.instance.discoveryForm == null) {
         try {
           // Create the screen when needed
           NwpMIDlet.instance.discoveryForm = new BluetoothDiscoveryForm();
         } catch(javax.bluetooth.BluetoothStateException ex) {
      	   // A Bluetooth state failure leaves discoveryForm null, and that null is then passed to
      	   // showScreen.
      	   NwpMIDlet.instance.showMessage(Texts.getString(35));
           } catch (Exception ex) {
        	   NwpMIDlet.instance.showException(ex);
           }
            
        	  
        
       }
       // Show it
    	NwpMIDlet.instance.showScreen(NwpMIDlet.instance.discoveryForm);
      return;
    }
    if(c == disconnectCommand){
      // back to the main menu and disconnect
    	setCommandMode(false);
        try{
        NwpMIDlet.instance.protocol.disconnect();
        }catch(Exception e ){
        	NwpMIDlet.instance.showException(e);
        }
    	return;
    }
    if (c == settingsCommand) {
    	NwpMIDlet.instance.showScreen(NwpMIDlet.instance.settingsForm);
      return;
    }
    
  }
  /**
   * True swaps the device and info commands for disconnect and list; false reverses the swap.
   */
  public final void setCommandMode(boolean mode) {
	    if (mode) { // listening data
	      // "Listening data" submenu
	    	// remove unneeded from main menu
	        removeCommand(devicesCommand);
	        removeCommand(MainCanvas.infoCommand);
	        // add to main menu
	      addCommand(disconnectCommand);
	      addCommand(MainCanvas.listCommand);
	    } 
	    else {
	      // Main menu
	    	// remove submenu
	    	removeCommand(disconnectCommand);
	    	removeCommand(MainCanvas.listCommand);
	    	addCommand(devicesCommand);
	      addCommand(MainCanvas.infoCommand);
	    }
	  }
  /** Paint graphics to the screen */
  protected final void paint(Graphics g) {
    // Fill background white
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0);
    
    // The image is loaded lazily on the first paint and kept for later paints.
    if (image == null) {
        try {
          image = Image.createImage(Resources.mainScreenImage);
        } catch (java.io.IOException e) {NwpMIDlet.instance.showException(e);}
      }
       
    // Draw the image
    g.drawImage(image, (getWidth() / 2), 0, Graphics.HCENTER | Graphics.TOP);
   
    g.setColor(0); // Black ink
   
  }
}

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class NwpMIDlet extends MIDlet {

  public static NwpMIDlet instance = null;

  /** Reference to currently shown screen */
  public Displayable current = null;
  public Displayable previous = null;
  /** A screen showing main menu - MainCanvas */
  public MainCanvas mainCanvas = null;
  /** A screen showing the PC's applications */
  public ResultList listForm = null;
  /** A screen settings*/
  public SettingsForm settingsForm = null;
  /** A screen sending keys to a general application */
  public MainCanvas3 keysScreen = null;
  /** A screen moving the PC's pointer */
  public MainCanvas2 pointerScreen = null;
  /** A screen showing a list of Bluetooth devices */
  public BluetoothDiscoveryForm discoveryForm = null;
  /** Session control screen: the presentation's slide list */
  public ListCanvas sessionControl = null;
  /** A screen showing the current slide's notes */
  public DetailForm notesScreen = null;
  /** A form about information*/
  public InfoForm infoForm = null;
  /** An Alert showing error messages */
  public ErrorAlert errorAlert = null;
  /** Connection to the server */
  public ServerConnection protocol = null;


  /** Creates this midlet and all screens */
  public NwpMIDlet() throws Exception {
    // The static instance is set before the screens are built, because their constructors use
    // NwpMIDlet.instance.
    instance = this;
    // Create each screen
    initScreens();
  }

  /** Creates all screens */
  public final void initScreens() throws Exception {
    // Resources must be initialised before any screen that reads its commands or settings.
    Resources.init();
    // Create/init all screens next.
    errorAlert = new ErrorAlert();
    // The main canvas is created before the result list and forms, which refer back to it.
    mainCanvas = new MainCanvas();
    listForm = new ResultList();   
    settingsForm = new SettingsForm();
    keysScreen = new MainCanvas3("");
    pointerScreen = new MainCanvas2();
    sessionControl = new ListCanvas();
    notesScreen = new DetailForm();
    infoForm = new InfoForm();
  }

  /** Shows an exception message as Alert */
  public final void showException(Exception ex) {
      // Shows the exception's message.
    instance.errorAlert.setType(AlertType.ERROR);
    
   // Falls back to toString when the exception has no message.
   String message=(ex.getMessage()==null?ex.toString():ex.getMessage());
   instance.errorAlert.setString(message);
   showScreen(instance.errorAlert);   
  }
  
  public final void showMessage(String message) {
	      // Shows arbitrary log string.
	    instance.errorAlert.setType(AlertType.ERROR); 
	    instance.errorAlert.setString(message);
	   showScreen(instance.errorAlert);   
	  }

  /** Release all screens (and some other references) if any object must
      be garbage collected */
  public final void releaseScreens() {
	    errorAlert = null;
	    mainCanvas = null;
	    listForm = null;
	    settingsForm = null;
	    keysScreen = null;
	    discoveryForm = null;
	    notesScreen = null;    
	    current = null;
	    previous = null;
	    
	    // The close is attempted only when a connection exists, and any failure is ignored.
	    if (protocol!= null)
	 	   try {
	 		protocol.close();
	 	} catch (Exception e) {
	 	}
 
  }

  /** Called when the MIDlet is started.
      Shows the current screen again, or the splash screen
      followed by the main canvas on the first start. */
  protected void startApp() throws MIDletStateChangeException {
    // On resume the last screen is shown again; only the first start shows the splash.
    if (current != null) {
        showScreen(current);
      return;
    }
    
     showSplash(Display.getDisplay(this), mainCanvas);
     
    
  }
  /**
   * previous and current are tracked so that settings can return to the previous screen.
   */
  public final void showScreen(Displayable scr){
	    Display.getDisplay(instance).setCurrent(scr);
	    this.previous=this.current;
	    this.current=scr;
  }
  
  public final void showAlert(Alert alert, Displayable scr){
	    Display.getDisplay(instance).setCurrent(alert, scr);
	    this.previous=this.current;
	    // current records the screen shown after the alert, not the alert itself.
	    this.current=scr;
}
  
  public static void showSplash(Display display, Displayable next) {
	        // The splash screen makes the next displayable current when it
	        // is dismissed by its timer or by a key or pointer event.
	        new SplashCanvas(display, next);
	    }

  /** Called when the MIDlet is paused. Nothing to do. */
  protected void pauseApp() {
      
  }
  public final void checkConnection(){
	  // An unexpected drop shows an error. An intentional close only resets the closing flag.
	  if(!protocol.isClosing()){
		  Alert alert=new ErrorAlert2();
		  this.current=Display.getDisplay(this).getCurrent();
		  // An alert already showing is reused and then disconnects; otherwise a new alert is
		  // shown.
		  if(this.current instanceof Alert){
			  Alert shown=(Alert)this.current;
			  shown.setString(alert.getString());
			  shown.setType(AlertType.ERROR);
			  protocol.disconnect();
		  }
		  
		  else
		  showScreen(alert);
	  }
	  else
		  protocol.setClosing(false);
  }
  /** Called when the MIDlet is terminated.
      Releases all screens and closes the connection. */
  public void destroyApp(boolean attemptCommit) throws MIDletStateChangeException {
   
    // Screens are released before notifyDestroyed is called.
    releaseScreens();
    notifyDestroyed();
  }
}

import com.nokia.mid.appl.nwp.Texts;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Uses Form and DiscoveryListener.
 * Shows saved or nearby devices and connects the selected one.
 * Shows also a progress gauge when finding devices.
 */
public final class BluetoothDiscoveryForm extends Form implements CommandListener, DiscoveryListener, ItemStateListener {
  /// Cancels the inquiry of remote Bluetooth devices
  private static final Command stopCommand = new Command(Texts.getString(38), Command.STOP, 0);
  /// The connection to local Bluetooth device
  private static LocalDevice localDevice = null;
  /// The Bluetooth discovery agent
  private static DiscoveryAgent discoveryAgent = null;
  /// All found or saved devices
  private Vector foundDevices = new Vector();
  /// Flag indicating that inquiring is in progress
  private boolean inquiring = false;
  /// Flag indicating that inquiring should be cancelled
  private boolean cancelled = false;
  /**
   * True while an inquiry runs; selections made during that time only show a message.
   */
  private boolean busy=false;
  private ChoiceGroup deviceChoice = new ChoiceGroup(null,Choice.EXCLUSIVE);
  private String selectedName=new String();
  /** Progress gauge which is shown when searching for devices */
  private Gauge progressGauge = null;

  /** Creates the form */
  public BluetoothDiscoveryForm() throws Exception {       
    super(Texts.getString(4));
      busy=false;
    setCommandListener(this);
    // Get the LocalDevice object.
    localDevice = LocalDevice.getLocalDevice();
    discoveryAgent = localDevice.getDiscoveryAgent();

    addCommand(Resources.backCommand);
    setCommandListener(this);
    append(deviceChoice);
    setItemStateListener(this);
    String [] readPairs;
    // Saved pairs alternate address then name, so c advances by two on each pass.
    if ((readPairs=RecordStoreUtil.readAllPairs("NwpDevices"))!=null && readPairs.length>0){
    	// entries are stored as address, name pairs
    	for(int c=0; c<readPairs.length;c++){
    		foundDevices.addElement(new BluetoothDevice(readPairs[c]));
    		c++;
    		deviceChoice.append(readPairs[c],null);
    	}
    	// Index 0 is a fixed entry that starts a new search, so device i sits at choice index i+1.
    	deviceChoice.insert(0, Texts.getString(15), null);
    }
    else
    {
    	// With no saved devices, a search starts at once and back stays hidden until it ends.
    	removeCommand(Resources.backCommand);
        addCommand(stopCommand);
        startInquiry();
    }
  }

  /** Handles commands */
  public final void commandAction(Command c, Displayable s) {
    try {    
      
      if (c == stopCommand) {
        // Stop the on-going inquiry
        cancelInquiry();
      }
    } catch (Exception ex) {
    	NwpMIDlet.instance.showException(ex);
      }
   if (c == Resources.backCommand) {
	  
	   NwpMIDlet.instance.showScreen(NwpMIDlet.instance.mainCanvas);
   }
  
    
  }

  /** @inheritdoc */
  public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
    // only devices of major device class 0x100 are listed
    if (deviceClass.getMajorDeviceClass() == 0x100) { 
      foundDevices.addElement(remoteDevice);
    }
  }

  /** @inheritdoc */
  public final void inquiryCompleted(int discType) {
    inquiring = false;
    if (foundDevices.size()>0 && discType==DiscoveryListener.INQUIRY_COMPLETED){
    	for (int i=0;i<foundDevices.size();i++){
    		if(!cancelled)
    			try{
    				// A device whose name cannot be read is dropped, and i steps back so the next
    				// device is not skipped.
    				selectedName= ((RemoteDevice)foundDevices.elementAt(i)).getFriendlyName(false);
    				deviceChoice.append(selectedName,null);
    			}
    		
    		catch (IOException ex) {
    			foundDevices.removeElementAt(i);
    			i--;
                }
    	}
    	
    }
    	// Runs for every completion type, including cancel and error.
    	busy=false;
    	// Removes the progress gauge that startInquiry inserted at index 0.
    	delete(0);
    	deviceChoice.insert(0, Texts.getString(15), null);
        removeCommand(stopCommand);
        addCommand(Resources.backCommand);
        
    }
      
  /** @inheritdoc */
  public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
    // Not used
   
  }

  /** @inheritdoc */
  public final void serviceSearchCompleted(int transID, int respCode) {
    // Not used
    
  }

  /** Start Bluetooth inquiring and append a gauge into this form */
  private void startInquiry() throws Exception {
	   // busy is set before the check, so it also becomes true when an inquiry is already running.
	   busy=true;  
     if (!inquiring) {
        foundDevices.removeAllElements();
        progressGauge =
            new Gauge(Texts.getString(27), false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        insert(0, progressGauge); 
        addCommand(stopCommand);
        cancelled = false;
        // Cleared before starting, as the inquiry may complete on another thread before the call
        // returns; found names are appended only when the inquiry completes.
        deviceChoice.deleteAll();
        inquiring = true;
        try {
          discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
        } catch (BluetoothStateException ex) {
          // A refused start ends like a failed inquiry: gauge gone, search entry and back again.
          inquiryCompleted(DiscoveryListener.INQUIRY_ERROR);
          throw ex;
        }
      } 
     else {
      NwpMIDlet.instance.showMessage(Texts.getString(36));
     }
    
  }

  /** Cancel Bluetooth inquiring */
  private void cancelInquiry() throws BluetoothStateException {
      cancelled = true;
      // Fails if no inquiry has created the gauge.
      progressGauge.setLabel(Texts.getString(32));
      removeCommand(stopCommand);
    if (inquiring) {
      inquiring = false;
      discoveryAgent.cancelInquiry(this);
      removeCommand(stopCommand);
    }
    
  }
  public final void itemStateChanged(Item item) {
	  if (item==deviceChoice){
		  if(!busy){
	        try {
	        	connectSelected();
	        } catch (SecurityException se) {
	        	NwpMIDlet.instance.showMessage(Texts.getString(2));
	          } catch (Exception e) {
	        	  NwpMIDlet.instance.showException(e);
	          }
		  }
		  else
			  NwpMIDlet.instance.showMessage(Texts.getString(36));
	  }
  }
  private void connectSelected() throws Exception
  {
	  // Index 0 is the "search again" entry.
	  if(deviceChoice.getSelectedIndex()==0){
		  removeCommand(Resources.backCommand);
  		  deviceChoice.deleteAll();
  		  try{
  			 startInquiry();
  		  }
  		  catch(Exception ex){
  			NwpMIDlet.instance.showException(ex);
  		  }
	  }
	  else if(deviceChoice.getSelectedIndex()>0)
	  {
		  // Subtracts 1 to skip the search entry and map back to foundDevices.
		  RemoteDevice selected=((RemoteDevice)foundDevices.elementAt(deviceChoice.getSelectedIndex()-1));
		  // Saves the address with the name shown, in the store that is read at startup.
		  RecordStoreUtil.saveEntry(selected.getBluetoothAddress(), deviceChoice.getString(deviceChoice.getSelectedIndex()), "NwpDevices");
	        // Create another screen for services specified
	          ServiceSearchForm searchForm = new ServiceSearchForm(selected);
	          NwpMIDlet.instance.showScreen(searchForm);
	        }
      }
    }

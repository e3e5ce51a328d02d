/*
 * Edits the notes text size, the slide-list side and an alarm time given in seconds. The
 * constructor preselects the choices that match the stored settings, and nothing is applied until
 * the back command. Back turns the seconds into an hh:mm:ss string for AlarmClock, stores the two
 * chosen values, saves the settings and builds a new notes screen. It then shows a confirmation
 * over the previous screen, or over the main canvas when there is none. If saving or rebuilding
 * fails, the exception is shown instead and the confirmation is skipped.
 */
import com.nokia.mid.appl.nwp.Texts;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener, ItemStateListener {  
  /**
   * Each name pairs by index with the value at the same index of textSizes or listSides, so a
   * choice index picks both the label and the stored value.
   */
  private static final String textSizeNames[] = { Texts.getString(31), Texts.getString(13) };
  private static final String listSideNames[] = { Texts.getString(26), Texts.getString(14) };
  /**
   * Two options are offered for each: a text size for the notes and a side for the slide list.
   */
  private static final int[] listSides= {1, 2};
  private static final int[] textSizes = {8, 16};
  /**
   * The field is static, so every new SettingsForm replaces the one that commandAction and
   * itemStateChanged read.
   */
  private static TextField timeField = null;
  private ChoiceGroup textSizeGroup;
  private ChoiceGroup listSideGroup;
  private String minutesText;
  private String secondsText;
  private String hoursText;
  public SettingsForm() {
    super(Texts.getString(40));
    textSizeGroup=new ChoiceGroup(Texts.getString(10),Choice.EXCLUSIVE,textSizeNames,null);
    int textSizeIndex=0;
    // Finds the saved text size among textSizes. If none matches, index 0 is kept.
    for(int i=0; i<textSizeNames.length;i++){
    	if(textSizes[i]==Resources.settings.getTextSize())
    		textSizeIndex=i;
    }
    listSideGroup=new ChoiceGroup(Texts.getString(29),Choice.EXCLUSIVE,listSideNames,null);
    int listSideIndex=0;
    for(int i=0; i<listSideNames.length;i++){
    	if(listSides[i]==Resources.settings.getListSide())
    		listSideIndex=i;
    }
    // Four numeric characters cap the input at 9999 seconds, which gives 166 minutes and 39
    // seconds, so the minutes part can exceed two digits, as in "00:166:39".
    timeField = new TextField(Texts.getString(33), null, 4, TextField.NUMERIC);
    
    textSizeGroup.setSelectedIndex(textSizeIndex, true);
    listSideGroup.setSelectedIndex(listSideIndex,true);
    
    append(textSizeGroup);
    append(listSideGroup);  
    append(timeField);
    
    addCommand(Resources.backCommand);
    // Set the command listener for the screen (this)
    setCommandListener(this);
    setItemStateListener(this);
    setTitle(Texts.getString(40));
  }

  public final void commandAction(Command c, Displayable s) {
    if (c == Resources.backCommand) {
      String alarmTime;
      // An empty field, "0" or a lone minus clears the alarm by passing null.
      if (SettingsForm.timeField.getString() == null || SettingsForm.timeField.getString().equals("") || SettingsForm.timeField.getString().equals("0") || SettingsForm.timeField.getString().equals("-")) {
        alarmTime = null;
      } else {
        // The seconds are split into minutes and seconds as hours:minutes:seconds. For example,
        // 125 gives "00:02:05"; the hours field is always "00".
        int minutes = Integer.parseInt(SettingsForm.timeField.getString()) / 60;
        int secs = Integer.parseInt(SettingsForm.timeField.getString()) - (minutes * 60);
        minutesText = ((minutes < 10) ? "0" : "") + minutes;
        secondsText = ((secs < 10) ? "0" : "") + secs;
        hoursText = 	"00";
        alarmTime = hoursText + ":" + minutesText + ":" + secondsText;
      
      }
      AlarmClock.setAlarmTime(alarmTime);
      // An EXCLUSIVE group always has one selection, so its index falls within the two-element
      // value arrays.
      Resources.settings.setTextSize(textSizes[textSizeGroup.getSelectedIndex()]);
      Resources.settings.setListSide(listSides[listSideGroup.getSelectedIndex()]);      
      try {
          Resources.settings.saveSettings();
        NwpMIDlet.instance.notesScreen = new DetailForm();
      } catch (Exception ex) {
    	  NwpMIDlet.instance.showException(ex);
    	  return;
      }
    	NwpMIDlet.instance.errorAlert.setType(AlertType.INFO);
    	NwpMIDlet.instance.errorAlert.setString(Texts.getString(28));
    	// previous is the screen that was shown before this form, as recorded by showScreen.
    	NwpMIDlet.instance.showAlert(NwpMIDlet.instance.errorAlert, NwpMIDlet.instance.previous!=null?NwpMIDlet.instance.previous:NwpMIDlet.instance.mainCanvas);
         
    }
    
  }
  
  

  public final void itemStateChanged(Item item) {
    if (item == timeField) {
      // Only the first character is removed, which drops a minus sign that leads the text.
      if (timeField.getString().indexOf("-") > -1) {
        timeField.setString(timeField.getString().substring(1));
      }
    }
    
  }
}

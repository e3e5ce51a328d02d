/*
 * An Alert whose title comes from the shared text table and whose body starts empty.
 */
import com.nokia.mid.appl.nwp.Texts;

import javax.microedition.lcdui.Alert;

public final class ErrorAlert  extends Alert{
	//Constructor
	public ErrorAlert()
	{
        super("");
        setTitle(Texts.getString(24));
        
	}
	
}

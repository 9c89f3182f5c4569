package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.util.EventListener;
import java.util.EventObject;

/** 
 * This Class is a listener for blacklist connection panel events.
 */
public interface BlacklistConnectionPanelListener extends EventListener {

    /** Fired if connection is established */
    public void connectionEstablished(EventObject evt);
    
    /** Fired if connection is closed*/
    public void connectionClosed(EventObject evt);

    /** Fired if connection has failed*/
    public void connectionFailed(EventObject evt);
	
	
}

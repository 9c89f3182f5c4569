package rcms.utilities.daqconfigurator.gui.dbconnection;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This is listener needed in order to notify on changes in connection state.
 */
public interface DaqConfiguratorConnectionPanelListener extends EventListener {

	/**
	 * Called once a database connection has been opened.
	 */
	public void connectionEstablished(EventObject e);
	
	public void connectionClosed(EventObject e);
	
	/**
	 * Called when an attempt to connect does not succeed.
	 */
	public void connectionFailed(EventObject e);
}

package rcms.utilities.swtemplate.gui.dbconnection;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener for the SWTemplateConnectionPanel
 * 
 * 
 */
public interface SWTemplateConnectionPanelListener extends EventListener {

	/**
	 * Called when the connection is established
	 * 
	 * @param eventObject
	 *            the object event
	 */
	public void connectionEstablished(EventObject eventObject);

	/**
	 * Called when the connection is closed
	 * 
	 * @param eventObject
	 *            the object event
	 */
	public void connectionClosed(EventObject eventObject);

	/**
	 * Called when the connection failed
	 * 
	 * @param eventObject
	 *            the object event
	 */
	public void connectionFailed(EventObject eventObject);
}

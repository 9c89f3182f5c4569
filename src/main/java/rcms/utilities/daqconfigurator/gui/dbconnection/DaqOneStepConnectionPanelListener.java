/*
 * Receives the panel's combined one-step connection state; the panel calls only
 * connectionEstablished and connectionClosed.
 */
package rcms.utilities.daqconfigurator.gui.dbconnection;

import java.util.EventListener;
import java.util.EventObject;

public interface DaqOneStepConnectionPanelListener extends EventListener {
	public void connectionEstablished(EventObject e);
	public void connectionClosed(EventObject e);
	public void connectionFailed(EventObject e);
}

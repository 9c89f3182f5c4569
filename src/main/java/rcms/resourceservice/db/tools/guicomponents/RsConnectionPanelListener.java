package rcms.resourceservice.db.tools.guicomponents;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener for the RsConnectionPanel: connection established, closed or failed.
 */
public interface RsConnectionPanelListener extends EventListener {

	/**
	 * Each outcome has its own call; the event carries only its source.
	 */
	public void connectionEstablished(EventObject eventObject);

	public void connectionClosed(EventObject eventObject);

	public void connectionFailed(EventObject eventObject);
}

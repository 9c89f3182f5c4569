/*
 * Callbacks GcmConnectionPanel fires when a connection attempt succeeds or fails, or a connection
 * is closed.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.util.EventListener;
import java.util.EventObject;

public interface GcmConnectionPanelListener extends EventListener{



    public void connectionEstablished(EventObject e );
    public void connectionClosed(EventObject e );
    public void connectionFailed(EventObject e );



}

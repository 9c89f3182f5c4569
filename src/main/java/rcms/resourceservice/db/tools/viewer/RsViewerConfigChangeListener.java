package rcms.resourceservice.db.tools.viewer;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener told when the RsViewerPanel has changed the resource service database.
 */
public interface RsViewerConfigChangeListener extends EventListener {

	/**
	 * Called once the viewer panel has changed the resource service database.
	 */
	public void configChanged(EventObject eventObject);
}

package rcms.resourceservice.db.tools.migration;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener told when the MigrationPanel has changed the resource service database.
 */
public interface MigrationConfigChangeListener extends EventListener {

	/**
	 * Called once per change; listeners get only the event object, with no description of what
	 * changed.
	 */
	public void configChanged(EventObject eventObject);
}

package rcms.resourceservice.db.tools.guicomponents;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener told when a user is selected in the UsersManagerPanel.
 */
public interface UserManagerSelectionListener extends EventListener {

	/**
	 * The event carries only its source; the selected user is read from the panel itself.
	 */
	public void userSelected(EventObject eventObject);
}

package rcms.resourceservice.db.tools.guicomponents;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener told when the RsConfigChooserPanel display has been carried out.
 */
public interface RsConfigChooserDisplayListener extends EventListener {

	/**
	 * The event carries only its source; the listener reads any details from the panel.
	 */
	public void displayPerformed(EventObject eventObject);
}

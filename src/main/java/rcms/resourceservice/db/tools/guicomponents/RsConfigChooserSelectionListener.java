package rcms.resourceservice.db.tools.guicomponents;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener told when a configuration is selected in the RsConfigChooserPanel.
 */
public interface RsConfigChooserSelectionListener extends EventListener {

	/**
	 * A single click and a double click are reported through separate calls.
	 */
	public void configSelectedOneClick(EventObject eventObject);

	public void configSelectedDoubleClick(EventObject eventObject);
}

package rcms.utilities.swtemplate.gui.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * <code>EventListener</code> used to perform a refresh.
 */
public interface RefreshListener extends EventListener {

    /**
     * Perform the refresh action.
     * 
     * @param eventObject
     *            The event that triggers the refresh.
     */
    public void refreshPerformed(EventObject eventObject);

}

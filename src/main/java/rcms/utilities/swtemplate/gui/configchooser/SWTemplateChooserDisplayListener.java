/*
 * Listener interface with one callback, displayPerformed, which receives a plain EventObject.
 */
package rcms.utilities.swtemplate.gui.configchooser;

import java.util.EventListener;
import java.util.EventObject;

public interface SWTemplateChooserDisplayListener extends EventListener {

    public void displayPerformed(EventObject event);

}

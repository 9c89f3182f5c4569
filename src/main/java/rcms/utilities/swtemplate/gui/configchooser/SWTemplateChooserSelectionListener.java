/*
 * Listener interface with separate callbacks for single and double clicks on an entry in the
 * template chooser.
 */
package rcms.utilities.swtemplate.gui.configchooser;

import java.util.EventListener;
import java.util.EventObject;

public interface SWTemplateChooserSelectionListener extends EventListener {
    
    public void configSelectedOneClick(EventObject event);

    public void configSelectedDoubleClick(EventObject event);

}

package rcms.utilities.swtemplate.gui.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * <code>EventListener</code> used to handle the modification of the units.
 */
public interface TemplateUnitsModificationListener extends EventListener {

    /**
     * Perform the actions that will happen after a modification of the
     * units.
     * 
     * @param eventObject
     *            The event that happens after a modification of the units.
     */
    public void unitsModified(EventObject eventObject);

}

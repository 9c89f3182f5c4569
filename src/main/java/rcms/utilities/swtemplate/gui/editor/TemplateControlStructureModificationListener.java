package rcms.utilities.swtemplate.gui.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * <code>EventListener</code> used to handle the modification of the
 * control structure.
 */
public interface TemplateControlStructureModificationListener extends EventListener {

    /**
     * Perform the actions that will happen after a modification of the
     * control structure.
     * 
     * @param eventObject
     *            The event that happens after a modification of the
     *            control structure.
     */
    public void controlStructureModified(EventObject eventObject);

}

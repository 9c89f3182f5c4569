package rcms.utilities.swtemplate.gui.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * <code>EventListener</code> used to interact with a selected node of the
 * control structure.
 */
public interface TemplateControlStructureSelectionListener extends EventListener {

    /**
     * Perform the actions that will happen after a node selection (by single
     * click on the node).
     * 
     * @param eventObject
     *            The event that happens after a node selection.
     */
    public void configSelectedOneClick(EventObject eventObject);

    /**
     * Perform the actions that will happen after a node selection (by double
     * click on the node).
     * 
     * @param eventObject
     *            The event that happens after a node selection.
     */
    public void configSelectedDoubleClick(EventObject eventObject);
}

package rcms.utilities.swtemplate.gui.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * The interface of an Unit's editor listener used to double click on units from an other panel 
 *
 */
public interface UnitsEditorSelectionListener extends EventListener {

	/**
	 * Called when an Unit has been selected in the Template
	 * 
	 * @param event the selection event
	 */
	public void configSelectedOneClick(EventObject event);
	
	/**
	 * Called when an Unit has been double clicked in the Template
	 * 
	 * @param event the selection event
	 */
	public void configSelectedDoubleClick(EventObject event);
}

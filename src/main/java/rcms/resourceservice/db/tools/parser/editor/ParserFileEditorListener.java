package rcms.resourceservice.db.tools.parser.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener for the JFrameParserFileEditor
 */
public interface ParserFileEditorListener extends EventListener {

	/**
	 * Called when the user validates the edited xml parser file
	 * 
	 * @param eventObject
	 *            the object event
	 */
	public void xmlParserEdited(EventObject eventObject);
}

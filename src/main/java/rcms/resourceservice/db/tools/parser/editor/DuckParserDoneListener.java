package rcms.resourceservice.db.tools.parser.editor;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener for the DuckParserPanel
 */
public interface DuckParserDoneListener extends EventListener {

	/**
	 * Called when a parser file has been parsed and stored in the resource service
	 * 
	 * @param eventObject
	 *            the object event
	 */
	public void parserDone(EventObject eventObject);
}

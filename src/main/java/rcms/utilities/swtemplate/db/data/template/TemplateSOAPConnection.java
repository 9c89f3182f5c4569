package rcms.utilities.swtemplate.db.data.template;

/**
 * A SOAP connection between two template resources.
 */
public class TemplateSOAPConnection extends TemplateConnection {

	/**
	 * Adds nothing to TemplateConnection; the connection kind is told apart by the type alone.
	 */
	private static final long serialVersionUID = 1L;
}

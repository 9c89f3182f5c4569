package rcms.utilities.swtemplate.db.data.template;

/**
 * Checked exception for an invalid name or path of a TemplateNode.
 */
public class TemplateNodeException extends Exception {

	/**
	 * The exception is Serializable, so a fixed id keeps its serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public TemplateNodeException() {
		super();
	}

	public TemplateNodeException(String msg) {
		super(msg);
	}

	public TemplateNodeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

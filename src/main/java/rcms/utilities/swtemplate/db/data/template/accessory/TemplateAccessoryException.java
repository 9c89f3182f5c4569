package rcms.utilities.swtemplate.db.data.template.accessory;

/**
 * Checked exception for invalid template properties and attributes and failed variable expansion.
 */
public class TemplateAccessoryException extends Exception {

	/**
	 * Fixed serial id, as for the other checked exceptions of the template data.
	 */
	private static final long serialVersionUID = 1L;

	public TemplateAccessoryException() {
		super();
	}

	public TemplateAccessoryException(String msg) {
		super(msg);
	}

	public TemplateAccessoryException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

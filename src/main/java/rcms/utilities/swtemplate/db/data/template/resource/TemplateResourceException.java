package rcms.utilities.swtemplate.db.data.template.resource;

/**
 * Checked exception for invalid values of a template resource.
 */
public class TemplateResourceException extends Exception {

	/**
	 * Fixed serial id, as for the other checked exceptions of the template data.
	 */
	private static final long serialVersionUID = 1L;

	public TemplateResourceException() {
		super();
	}

	public TemplateResourceException(String msg) {
		super(msg);
	}

	public TemplateResourceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

package rcms.resourceservice.db.resource;

/**
 * Checked exception for a resource field that is missing or malformed.
 */
public class ResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-message form; the other two carry a message, and the last keeps the cause as well.
	 */
	public ResourceException() {
		super();
	}

	public ResourceException(String msg) {
		super(msg);
	}

	public ResourceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

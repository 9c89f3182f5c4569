package rcms.resourceservice.db.resource.config;

/**
 * Checked exception for a property, attribute, end point or connection that is missing or malformed.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException() {
		super();
	}

	public ConfigException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying cause, so its stack trace is reported along with the message.
	 */
	public ConfigException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

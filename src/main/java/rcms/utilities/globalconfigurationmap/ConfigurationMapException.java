package rcms.utilities.globalconfigurationmap;

/**
 * Checked exception for a configuration map whose group, directory or keys cannot be set.
 */
public class ConfigurationMapException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationMapException() {
		super();
	}

	public ConfigurationMapException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying exception as the cause so both are reported together.
	 */
	public ConfigurationMapException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

package rcms.resourceservice.db;

/**
 * Checked exception for a group whose resource, directory or children are missing or cannot be (de)serialized.
 */
public class GroupException extends Exception {

	private static final long serialVersionUID = 1L;

	public GroupException() {
		super();
	}

	public GroupException(String msg) {
		super(msg);
	}

	/**
	 * setBlobGroup catches this from serialize and rethrows it, with its cause, as a
	 * DBConnectorException.
	 */
	public GroupException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

package rcms.resourceservice.db;

/**
 * Checked exception for a directory whose name, user or full path is missing.
 */
public class DirectoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public DirectoryException() {
		super();
	}

	/**
	 * The Directory setters and copy constructor put the method name at the start of the message.
	 */
	public DirectoryException(String msg) {
		super(msg);
	}

	public DirectoryException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

package rcms.resourceservice.db.tools.parser;

/**
 * Checked exception for a DUCK xml parser file that can not be read or is not valid.
 */
public class DuckException extends Exception {

	/**
	 * Fixed so serialized instances stay compatible with builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public DuckException() {
		super();
	}

	public DuckException(String msg) {
		super(msg);
	}

	public DuckException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

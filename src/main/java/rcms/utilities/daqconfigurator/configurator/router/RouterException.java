package rcms.utilities.daqconfigurator.configurator.router;

/**
 * Raised when the connections of a template connection can not be routed.
 */
public class RouterException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * With neither a message nor a cause, getMessage() and getCause() return null.
	 */
	public RouterException() {
	}

	public RouterException(String message, Throwable cause) {
		super(message, cause);
	}

	public RouterException(String message) {
		super(message);
	}

	public RouterException(Throwable cause) {
		super(cause);
	}

}

package rcms.utilities.daqconfigurator.configurator;

/**
 * Raised when a DAQ configuration can not be created or saved.
 */
public class DaqConfiguratorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * With neither a message nor a cause, getMessage() and getCause() both return null.
	 */
	public DaqConfiguratorException() {
	}

	public DaqConfiguratorException(String message, Throwable cause) {
		super(message, cause);
	}

	public DaqConfiguratorException(String message) {
		super(message);
	}

	public DaqConfiguratorException(Throwable cause) {
		super(cause);
	}

}

package rcms.resourceservice.db.xdaq.config;

/**
 * Checked exception when the XDAQ configuration of a group cannot be generated.
 */
public class XdaqConfigurationGeneratorException extends Exception {

	private static final long serialVersionUID = 1L;

	public XdaqConfigurationGeneratorException() {
		super();
	}

	public XdaqConfigurationGeneratorException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause so the underlying failure shows in the stack trace.
	 */
	public XdaqConfigurationGeneratorException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

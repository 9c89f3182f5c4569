/*
 * Checked exception that Duplicator's array expansion throws when the referenced template arrays
 * don't all have the same number of entries.
 */
package rcms.utilities.daqconfigurator.configurator.duplicator;

public class DuplicatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicatorException() {
	}

	public DuplicatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public DuplicatorException(String message) {
		super(message);
	}

	public DuplicatorException(Throwable cause) {
		super(cause);
	}

}

package rcms.utilities.swtemplate.db.data.template;

/**
 * Checked exception for invalid software template data and failed (de)serialization.
 */
public class SWTemplateDataException extends Exception {

	/**
	 * Fixed serial version, as Exception is Serializable. Change it when the serialized form
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public SWTemplateDataException() {
		super();
	}

	public SWTemplateDataException(String msg) {
		super(msg);
	}

	public SWTemplateDataException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

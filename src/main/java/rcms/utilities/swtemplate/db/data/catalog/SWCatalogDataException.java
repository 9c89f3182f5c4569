/*
 * Adds no state or behavior of its own: each of the three constructors passes its message and
 * cause straight to Exception.
 */
package rcms.utilities.swtemplate.db.data.catalog;

/**
 * Checked exception for invalid software catalog data.
 */
public class SWCatalogDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public SWCatalogDataException() {
		super();
	}

	public SWCatalogDataException(String msg) {
		super(msg);
	}

	public SWCatalogDataException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

/*
 * Each constructor forwards its optional message and cause to Exception unchanged, and the class
 * carries no fields beyond the serialization id.
 */
package rcms.utilities.swtemplate.db.data.catalog.accessory;

/**
 * Checked exception for invalid catalog properties and attributes.
 */
public class CatalogAccessoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public CatalogAccessoryException() {
		super();
	}

	public CatalogAccessoryException(String msg) {
		super(msg);
	}

	public CatalogAccessoryException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

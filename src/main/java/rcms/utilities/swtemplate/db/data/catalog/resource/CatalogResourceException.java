package rcms.utilities.swtemplate.db.data.catalog.resource;

/**
 * Checked exception for invalid values of a catalog resource.
 */
public class CatalogResourceException extends Exception {

	/**
	 * Fixed serial version, as Exception is Serializable. Change it when the serialized form
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public CatalogResourceException() {
		super();
	}

	public CatalogResourceException(String msg) {
		super(msg);
	}

	public CatalogResourceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

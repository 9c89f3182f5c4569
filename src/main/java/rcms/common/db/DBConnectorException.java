/*
 * Checked exception the DB connectors throw for a null URL or user, a driver load failure or a
 * failed connection.
 */
package rcms.common.db;

public class DBConnectorException extends Exception {

	private static final long serialVersionUID = 6383620541122481573L;

	public DBConnectorException() {
        super();
    }

    public DBConnectorException(String msg) {
        super(msg);
    }

    public DBConnectorException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

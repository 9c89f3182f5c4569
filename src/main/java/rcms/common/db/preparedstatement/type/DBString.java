/*
 * Keeps one String reference, set by the constructor; a null String is kept as null.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setString.
 */
public class DBString extends DBType {

	private String string;

	public DBString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}

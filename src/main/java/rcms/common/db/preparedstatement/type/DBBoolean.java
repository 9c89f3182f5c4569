/*
 * Keeps one boolean value, set by the constructor; the holder has no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setBoolean.
 */
public class DBBoolean extends DBType {

	private boolean value;

	public DBBoolean(boolean value) {
		this.value = value;
	}

	public boolean getBoolean() {
		return value;
	}
}

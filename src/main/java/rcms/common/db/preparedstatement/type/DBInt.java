/*
 * Keeps one int value, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setInt.
 */
public class DBInt extends DBType {

	private int value;

	public DBInt(int value) {
		this.value = value;
	}

	public int getInt() {
		return value;
	}
}

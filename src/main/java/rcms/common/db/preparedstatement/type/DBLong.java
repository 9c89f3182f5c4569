/*
 * Keeps one long value, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setLong.
 */
public class DBLong extends DBType {

	private long value;

	public DBLong(long value) {
		this.value = value;
	}

	public long getLong() {
		return value;
	}
}

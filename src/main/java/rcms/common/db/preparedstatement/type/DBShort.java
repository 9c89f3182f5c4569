/*
 * Keeps one short value, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setShort.
 */
public class DBShort extends DBType {

	private short value;

	public DBShort(short value) {
		this.value = value;
	}

	public short getShort() {
		return value;
	}
}

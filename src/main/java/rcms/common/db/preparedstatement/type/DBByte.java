/*
 * Keeps one byte value, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setByte.
 */
public class DBByte extends DBType {

	private byte value;

	public DBByte(byte value) {
		this.value = value;
	}

	public byte getByte() {
		return value;
	}
}

/*
 * Keeps the byte array reference it was given, so later changes to that array show through
 * getBytes.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setBytes.
 */
public class DBBytes extends DBType {

	private byte[] bytes;

	public DBBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}

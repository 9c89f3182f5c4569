/*
 * Keeps an InputStream and its length in bytes, both fixed at construction, for the
 * setUnicodeStream call, which JDBC marks as deprecated.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setUnicodeStream.
 */
public class DBUnicodeStream extends DBType {

	private java.io.InputStream inputStream;
	private int length;

	public DBUnicodeStream(java.io.InputStream inputStream, int length) {
		this.inputStream = inputStream;
		this.length = length;
	}

	public java.io.InputStream getInputStream() {
		return inputStream;
	}

	public int getLength() {
		return length;
	}
}

/*
 * Keeps a binary InputStream and its length in bytes, both fixed at construction; the stream is
 * only handed on and is neither read nor closed here.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setBinaryStream.
 */
public class DBBinaryStream extends DBType {

	private java.io.InputStream inputStream;
	private int length;

	public DBBinaryStream(java.io.InputStream inputStream, int length) {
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

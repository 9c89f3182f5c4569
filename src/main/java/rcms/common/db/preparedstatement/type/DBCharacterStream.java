/*
 * Keeps a Reader and its length in characters, both fixed at construction; the reader is only
 * handed on and is never read here.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setCharacterStream.
 */
public class DBCharacterStream extends DBType {

	private java.io.Reader reader;
	private int length;

	public DBCharacterStream(java.io.Reader reader, int length) {
		this.reader = reader;
		this.length = length;
	}

	public java.io.Reader getReader() {
		return reader;
	}

	public int getLength() {
		return length;
	}
}

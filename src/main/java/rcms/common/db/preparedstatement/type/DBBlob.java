/*
 * Keeps one java.sql.Blob reference, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setBlob.
 */
public class DBBlob extends DBType {

	private java.sql.Blob blob;

	public DBBlob(java.sql.Blob blob) {
		this.blob = blob;
	}

	public java.sql.Blob getBlob() {
		return blob;
	}
}

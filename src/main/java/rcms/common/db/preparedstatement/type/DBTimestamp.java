/*
 * Keeps one java.sql.Timestamp, set by the constructor with no setter; getTimestamp returns that
 * same reference for binding.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setTimestamp.
 */
public class DBTimestamp extends DBType {

	private java.sql.Timestamp timestamp;

	public DBTimestamp(java.sql.Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public java.sql.Timestamp getTimestamp() {
		return timestamp;
	}
}

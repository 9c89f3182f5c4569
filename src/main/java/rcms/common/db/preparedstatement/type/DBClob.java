/*
 * Keeps one java.sql.Clob reference, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setClob.
 */
public class DBClob extends DBType {

	private java.sql.Clob clob;

	public DBClob(java.sql.Clob clob) {
		this.clob = clob;
	}

	public java.sql.Clob getClob() {
		return clob;
	}
}

/*
 * Keeps one java.sql.Array, set by the constructor with no setter; getArray hands back that same
 * reference.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setArray.
 */
public class DBArray extends DBType {

	private java.sql.Array array;

	public DBArray(java.sql.Array array) {
		this.array = array;
	}

	public java.sql.Array getArray() {
		return array;
	}
}

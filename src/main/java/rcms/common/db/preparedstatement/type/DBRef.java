/*
 * Keeps one java.sql.Ref reference, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setRef.
 */
public class DBRef extends DBType {

	private java.sql.Ref ref;

	public DBRef(java.sql.Ref ref) {
		this.ref = ref;
	}

	public java.sql.Ref getRef() {
		return ref;
	}
}

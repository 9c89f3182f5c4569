/*
 * Adds the SQL type name to the type code of DBNull, matching setNull(int, int, String) for
 * user-defined and REF types.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setNull.
 */
public class DBNullTypeName extends DBNull {

	private String typeName;

	public DBNullTypeName(int sqlType, String typeName) {
		super(sqlType);
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
}

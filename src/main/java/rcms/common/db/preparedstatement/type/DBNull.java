/*
 * Keeps only the java.sql.Types code that a NULL parameter is bound with.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setNull.
 */
public class DBNull extends DBType {

	private int sqlType;

	public DBNull(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}
}

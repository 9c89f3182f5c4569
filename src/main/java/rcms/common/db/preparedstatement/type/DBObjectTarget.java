/*
 * Adds a java.sql.Types target code to the object of DBObject, so the driver converts the object
 * to that type.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setObject.
 */
public class DBObjectTarget extends DBObject {

	private int targetSqlType;

	public DBObjectTarget(Object object, int targetSqlType) {
		super(object);
		this.targetSqlType = targetSqlType;
	}

	public int getTargetSqlType() {
		return targetSqlType;
	}
}

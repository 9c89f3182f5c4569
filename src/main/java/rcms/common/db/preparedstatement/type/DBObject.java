/*
 * Keeps one Object of any type, fixed at construction; the driver chooses the SQL type it maps to.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setObject.
 */
public class DBObject extends DBType {

	private Object object;

	public DBObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}

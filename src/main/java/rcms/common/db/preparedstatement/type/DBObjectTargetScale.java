/*
 * Adds a scale to DBObjectTarget, matching setObject(int, Object, int, int). The scale counts the
 * digits after the decimal point for DECIMAL and NUMERIC targets.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setObject.
 */
public class DBObjectTargetScale extends DBObjectTarget {

	private int scale;

	public DBObjectTargetScale(Object object, int targetSqlType, int scale) {
		super(object, targetSqlType);
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}
}

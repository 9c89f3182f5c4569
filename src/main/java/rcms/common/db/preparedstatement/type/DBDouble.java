/*
 * Keeps one double value, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setDouble.
 */
public class DBDouble extends DBType {

	private double value;

	public DBDouble(double value) {
		this.value = value;
	}

	public double getDouble() {
		return value;
	}
}

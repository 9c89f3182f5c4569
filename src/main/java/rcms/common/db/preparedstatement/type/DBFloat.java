/*
 * Keeps one float value, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setFloat.
 */
public class DBFloat extends DBType {

	private float value;

	public DBFloat(float value) {
		this.value = value;
	}

	public float getFloat() {
		return value;
	}
}

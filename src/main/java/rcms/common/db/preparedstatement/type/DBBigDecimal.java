/*
 * Keeps one BigDecimal, set by the constructor with no setter, and hands back the same reference
 * for binding.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setBigDecimal.
 */
public class DBBigDecimal extends DBType {

	private java.math.BigDecimal bigDecimal;

	public DBBigDecimal(java.math.BigDecimal bigDecimal) {
		this.bigDecimal = bigDecimal;
	}

	public java.math.BigDecimal getBigDecimal() {
		return bigDecimal;
	}
}

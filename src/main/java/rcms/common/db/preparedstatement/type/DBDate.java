/*
 * Keeps one java.sql.Date, fixed at construction; DBDateCalendar extends it with a Calendar.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setDate.
 */
public class DBDate extends DBType {

	private java.sql.Date date;

	public DBDate(java.sql.Date date) {
		this.date = date;
	}

	public java.sql.Date getDate() {
		return date;
	}
}

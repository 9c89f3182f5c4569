/*
 * Keeps one java.sql.Time, fixed at construction; DBTimeCalendar extends it with a Calendar.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setTime.
 */
public class DBTime extends DBType {

	private java.sql.Time time;

	public DBTime(java.sql.Time time) {
		this.time = time;
	}

	public java.sql.Time getTime() {
		return time;
	}
}

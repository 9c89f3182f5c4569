/*
 * Adds a Calendar to the time that DBTime keeps. Both are fixed at construction, matching the
 * three-argument form of setTime.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setTime.
 */
public class DBTimeCalendar extends DBTime {

	private java.util.Calendar calendar;

	public DBTimeCalendar(java.sql.Time time, java.util.Calendar calendar) {
		super(time);
		this.calendar = calendar;
	}

	public java.util.Calendar getCalendar() {
		return calendar;
	}
}

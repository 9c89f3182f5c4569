/*
 * Adds a Calendar to the date that DBDate keeps. Both are fixed at construction, matching the
 * three-argument form of setDate.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setDate.
 */
public class DBDateCalendar extends DBDate {

	private java.util.Calendar calendar;

	public DBDateCalendar(java.sql.Date date, java.util.Calendar calendar) {
		super(date);
		this.calendar = calendar;
	}

	public java.util.Calendar getCalendar() {
		return calendar;
	}
}

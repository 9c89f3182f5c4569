/*
 * Adds a Calendar to the timestamp that DBTimestamp keeps. Both are fixed at construction,
 * matching the setTimestamp call with a Calendar, which the driver uses to build the value.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setTimestamp.
 */
public class DBTimestampCalendar extends DBTimestamp {

	private java.util.Calendar calendar;

	public DBTimestampCalendar(java.sql.Timestamp timestamp, java.util.Calendar calendar) {
		super(timestamp);
		this.calendar = calendar;
	}

	public java.util.Calendar getCalendar() {
		return calendar;
	}
}

package rcms.utilities.daqconfigurator.blacklistdb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Defines certain APIs common to DB table rows, on which most database operations are performed.
 * 
 *
 */
public abstract class Row<R> implements Comparable<R> {

	protected Row() {		
	}
	
	/**
	 * Called once per requested column with the value from ResultSet.getObject. Implementations
	 * cast the enum to their own Column type.
	 */
	public abstract void setField(Enum<?> column, Object value);
	
	
	/**
	 * The statement is closed even when the update fails, so each PreparedStatement serves a
	 * single call.
	 */
	public void execUpdate(PreparedStatement ps) throws SQLException {
		try {
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
	public static <R extends Row<?>, C extends Enum<?>> SortedSet<R> execQuery(
		PreparedStatement ps, 
		Class<R> rowClass,
		C[] columnsToFill) 
	throws SQLException {
		// Rows are ordered by compareTo. Rows with the same id collapse into one, and rows without
		// an id are all kept.
		SortedSet<R> rows = new TreeSet<R>();
		
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			while (rs.next()) {
				R row;
				try {
					row = rowClass.newInstance();
				} catch (InstantiationException e) {
					// not expected: the row classes have a no-argument
					// constructor accessible within this package
					return null;
				} catch (IllegalAccessException e) {
					// not expected: the row classes have a no-argument
					// constructor accessible within this package
					return null;
				}
						
				for(C column : columnsToFill) {
					// The enum constant name serves as the column label. JDBC matches labels
					// case-insensitively.
					row.setField(column, rs.getObject(column.name()));
				}

				rows.add(row);
			}
		} finally {
			// The nested finally closes the statement even if closing the result set throws.
			try {
				if (rs != null) {
					rs.close();
				}
			} finally {
				ps.close();
			}
		}
		
		return rows;
	}
	
	public static <R extends Row<?>, C extends Enum<?>> Map<Long, R> execQuery(
		PreparedStatement ps, 
		Class<R> rowClass,
		C[] columnsToFill,
		C keyColumn) 
	throws SQLException {
		Map<Long, R> rows = new LinkedHashMap<Long, R>();

		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			while (rs.next()) {
				R row;
				try {
					row = rowClass.newInstance();
				} catch (InstantiationException e) {
					// not expected: the row classes have a no-argument
					// constructor accessible within this package
					return null;
				} catch (IllegalAccessException e) {
					// not expected: the row classes have a no-argument
					// constructor accessible within this package
					return null;
				}			
			
				for(C column : columnsToFill) {
					row.setField(column, rs.getObject(column.name()));
				}
				
				// getLong gives 0 for an SQL NULL key. A later row with the same key replaces the
				// earlier one, and otherwise result order is kept.
				rows.put(rs.getLong(keyColumn.name()), row);
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} finally {
				ps.close();
			}
		}
		
		return rows;
	}
}

package rcms.utilities.daqconfigurator.blacklistdb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.EnumMap;
import java.util.Set;

import oracle.sql.TIMESTAMP;

/**
 * Read-only view of one row of a host status history query; field values are keyed by Column and
 * filled through setField.
 */
public class History extends Row<History> {
	
	/**
	 * Contains field values for this record.
	 */
	private EnumMap<Column, Object> fields;
	
	/**
	 * SQL query text for finding history for specific host.
	 */
	private static final String FIND_HOST_HISTORY = "SELECT hi.Info_ID AS Hist_ID, s.setup AS setup, h.hostname AS hostname, p.serial_number AS serial_number, st.status AS status, \t\thi.time_stamp AS time_stamp, hi.usercomment AS usercomment FROM Daq_Bl_Host_Info hi LEFT JOIN Daq_Bl_PCs p ON hi.PC_ID = p.PC_ID, Daq_Bl_Statuses st, Daq_Bl_Hosts h, Daq_Bl_Setups s WHERE hi.Status_ID = st.Status_ID AND hi.Host_ID = h.Host_ID AND h.Setup_ID = s.Setup_ID AND h.hostname = ?";
	
	/**
	 * SQL query text for finding PC history, selected by hostname.
	 */
	private static final String FIND_PC_HISTORY = "SELECT hi.Info_ID AS Hist_ID, s.setup AS setup, h.hostname AS hostname, p.serial_number AS serial_number, st.status AS status, \t\thi.time_stamp AS time_stamp, hi.usercomment AS usercomment FROM Daq_Bl_Hosts h, Daq_Bl_Setups s, Daq_Bl_PCs p, Daq_Bl_Host_Info hi, Daq_Bl_Statuses st WHERE h.Host_ID = hi.Host_ID AND s.Setup_ID = h.Setup_ID AND p.PC_ID = hi.PC_ID AND st.Status_ID = hi.Status_ID AND p.PC_ID IN (     SELECT PC_ID     FROM Daq_Bl_Host_Info     WHERE Info_ID IN (         SELECT MAX(hi.Info_ID)         FROM Daq_Bl_Host_Info hi, Daq_Bl_Hosts h         WHERE hi.Host_ID = h.Host_ID AND h.hostname = ?     ) )";
	
	/**
	 * Predefined database columns/tables used by History class.
	 */
	public enum Column {
		/**
		 * Constant names match the column aliases in the query text, so renaming one breaks the
		 * link between a result column and its field.
		 */
		HIST_ID,
		SETUP,
		HOSTNAME,
		SERIAL_NUMBER,
		STATUS,
		TIME_STAMP,
		USERCOMMENT
	}
	
	/**
	 * Creates a new record with no values for fields.
	 */
	public History() {
		this.fields = new EnumMap<Column, Object>( Column.class );
	}
	
	@Override
	public void setField( Enum<?> column, Object value ) {
		// Throws ClassCastException if the key is not a History.Column constant.
		fields.put( (Column) column, value );
	}
	
	/**
	 * Finds complete history of status changes for the specified host.
	 * @param hostname Queried hostname
	 * @return Sorted set (newest entries first) of history rows or empty set.
	 * @throws SQLException if database problems exist
	 */
	public static Set<History> findHostHistory( String hostname ) throws SQLException {
		PreparedStatement pstmt;
		
		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement( FIND_HOST_HISTORY );
		pstmt.setString( 1, hostname );
				
		// All Column values are passed, so every alias in the query must be present in the result
		// set.
		return execQuery( pstmt, History.class, Column.values() );
	}
	
	/**
	 * Finds history of status changes for the PC, selected by the specified host.
	 * @param hostname Queried hostname
	 * @return Sorted set (newest entries first) of history rows or empty set.
	 * @throws SQLException if database problems exist
	 */
	public static Set<History> findPCHistory( String hostname ) throws SQLException {
		PreparedStatement pstmt;
		
		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement( FIND_PC_HISTORY );
		pstmt.setString( 1, hostname );
				
		return execQuery( pstmt, History.class, Column.values() );
	}
	
	/**
	 * 
	 * @return Id number for this history state.
	 */
	public Long getId() {
		Object value;
		
		value = fields.get( Column.HIST_ID );
		
		if( value == null ) {
			return null;
		}
		else {
			// BigDecimal from the Oracle driver, Long from the MySQL driver.
			return ((Number) value).longValue();
		}
	}
	
	/**
	 * 
	 * @return Hostname for this history state.
	 */
	public String getHostname() {
		return (String) fields.get( Column.HOSTNAME );
	}
	
	/**
	 * 
	 * @return serial number for this history state.
	 */
	public String getSerialNumber() {
		return (String) fields.get( Column.SERIAL_NUMBER );
	}
	
	/**
	 * 
	 * @return Status for this history state.
	 */
	public String getStatus() {
		return (String) fields.get( Column.STATUS );
	}
	
	/**
	 * 
	 * @return Setup name for this history state.
	 */
	public String getSetup() {
		return (String) fields.get( Column.SETUP );
	}
	
	/**
	 * 
	 * @return Time stamp (time) for this history state.
	 */
	public Date getDate() {
		TIMESTAMP timeStamp;
		
		if( fields.get( Column.TIME_STAMP ) instanceof Timestamp ) {
			return new Date( ((Timestamp) fields.get( Column.TIME_STAMP )).getTime() );
		}
		// No null check here, so a record without a time stamp throws NullPointerException below
		// instead of returning null.
		timeStamp = (TIMESTAMP) fields.get( Column.TIME_STAMP );
		
		try {
			return new Date( timeStamp.timestampValue().getTime() );
		} catch ( SQLException e ) {
			// A failed conversion yields null rather than an error, so callers must handle a
			// missing date.
			return null;
		}
	}
	
	/**
	 * 
	 * @return User comment for this history state.
	 */
	public String getComment() {
		return (String) fields.get( Column.USERCOMMENT );
	}

	@Override
	public int compareTo( History other ) {
		// Ids are the history row numbers, so a larger id means a later entry.
		Long id = getId();
		Long otherId = other.getId();
		
		if( id == null || otherId == null ) {
			// A record without an id always compares as greater, so it sorts last and compareTo is
			// not symmetric for such records.
			return 1;
		}
		
		// Negated so a sorted set holds the newest entry first, e.g. ids 7, 5, 3 in that order.
		return -(id.compareTo( otherId ));
	}

}

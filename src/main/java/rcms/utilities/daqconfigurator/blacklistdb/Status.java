package rcms.utilities.daqconfigurator.blacklistdb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Represents a row in the DAQ_BL_STATUSES table
 * 
 * STATUS_ID
 * 		Unique status id number
 * STATUS
 * 		status string
 */
public class Status extends Row<Status> {

	
	public enum Column {
		/**
		 * Each constant name doubles as a result set column label in Row.execQuery.
		 */
		STATUS_ID, 
		STATUS
	}
	
	private EnumMap<Column, Object> fields = new EnumMap<Column, Object>(Column.class);
	
	private static final String FIND_ALL = 
		"SELECT * FROM Daq_Bl_Statuses";
	/** Find all statuses. */
	
	private static final String FIND_BY_NAME =
		"SELECT * FROM Daq_Bl_Statuses WHERE status = ?";
	/** Find all statuses with given name. */
	
	private static final String INSERT =
		"INSERT INTO Daq_Bl_Statuses ( " +
		"	Status_ID, status ) " +
		"VALUES ( " +
		"	daq_bl_status_id_sq.nextval, ? )";
	/** Insert a new row. */

	
	/**
	 * Constructor with status name.
	 * @param statusName status name
	 */
	public Status(String statusName) {
		fields.put(Column.STATUS, statusName);
	}
	
	/**
	 * for internal use only 
	 */
	protected Status() {		
	}
	
	@Override
	public void setField(Enum<?> column, Object value) {
		fields.put((Column)column, value);
	}
	
	
	/**
	 * Insert this row into the database
	 * @throws SQLException in case of SQL error
	 */
	public void insert() throws SQLException {
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(INSERT);
		
		// STATUS_ID is drawn from daq_bl_status_id_sq by the database.
		ps.setObject(1, fields.get(Column.STATUS));
		execUpdate(ps);
	}

	
	/**
	 * Retrieve all statuses from the database.
	 * @return retrieved statuses keyed by ID. It can be empty
	 * @throws SQLException in case of SQL error
	 */
	public static Map<Long, Status> findAll() throws SQLException {
		BlacklistDBConnection conn = BlacklistDBConnection.getInstanceReconn();
		PreparedStatement ps = conn.prepareStatement(FIND_ALL);
		// Keyed by STATUS_ID, in the order the database returns the rows.
		return execQuery(ps, Status.class, Column.values(), Column.STATUS_ID);		
	}
	
	/**
	 * Retrieve status with given name from the DB.
	 * @param name status name
	 * @return retrieved status with given name; throws an exception if none exists.
	 * @throws SQLException in case of SQL error
	 */
	public static Status findByName(String name) throws SQLException {
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_BY_NAME);
		ps.setString(1, name);
		
		// first() throws NoSuchElementException when no status has this name. When several share
		// it, the lowest STATUS_ID wins.
		return execQuery(ps, Status.class, Column.values()).first();
	}
	
	/**
	 * 
	 * @return returns status ID
	 */
	public Long getId() {
		Object id = fields.get(Column.STATUS_ID);
		return (id == null) ? null : ((Number)id).longValue();
	}

	/**
	 * 
	 * @return returns status name
	 */
	public String getStatus() {
		return (String)fields.get(Column.STATUS);
	}

	
	/**
	 * Returns <code>String</code> representation of this object, which is the status
	 * name, not the id. Therefore it can not distinguish between statuses with the same
	 * name.
	 *
	 * @return String representation of this object.
	 */
	@Override
	public String toString() {
		return getStatus();
	}
	
	/**
	  * Compares this object with the specified object for order as primary keys
	  * is the same (STATUS_ID field)
	  *
	  * @param other the Object to be compared.
	  * @return a negative integer, zero, or a positive integer as this object is less than,
	  *         equal to, or greater than the specified object.
	  */
	 @Override
	 public int compareTo(Status other) {
		 Long id1 = getId();
		 Long id2 = other.getId();
		 
		 // Rows with no id never compare equal, so sorted sets keep all of them.
		 return (id1 == null || id2 == null) ? 1 : id1.compareTo(id2);
	 }
	
	
}

package rcms.utilities.daqconfigurator.blacklistdb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;
import java.util.SortedSet;

/**
 * Represents a row in the DAQ_BL_SETUPS table
 * 
 */
public class Setup extends Row<Setup> {

	/**
	 * SETUP_ID -- DAQ_BL_SETUPS.SETUP_ID%TYPE
	 * Unique setup id number
	 */
	
	/**
	 * SETUP -- DAQ_BL_SETUPS.SETUP%TYPE
	 * setup string
	 */
	
	public enum Column {
		/**
		 * Each constant name doubles as a result set column label in Row.execQuery.
		 */
		SETUP_ID, 
		SETUP
	}
	
	private EnumMap<Column, Object> fields = new EnumMap<Column, Object>(Column.class);
	
	private static final String FIND_ALL = 
		"SELECT * FROM Daq_Bl_Setups";
	/** Find all setups. */
	
	private static final String FIND_BY_NAME =
		"SELECT * FROM Daq_Bl_Setups WHERE setup = ?";
	/** Find all setups with given name. */
	
	private static final String INSERT =
		"INSERT INTO Daq_Bl_Setups ( " +
		"	Setup_ID, setup ) " +
		"VALUES ( " +
		"	daq_bl_setup_id_sq.nextval, ? )";
	/** Insert a new row. */

	
	/**
	 * Constructor with setup name.
	 * @param setupName setup name
	 */
	public Setup(String setupName) {
		// SETUP_ID stays null on rows built here; only rows read back carry it.
		fields.put(Column.SETUP, setupName);
	}
	
	/**
	 * for internal use only 
	 */
	protected Setup() {		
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
		
		ps.setObject(1, fields.get(Column.SETUP));
		execUpdate(ps);
	}

	
	/**
	 * Retrieve all setups from the database.
	 * @return retrieved setups keyed by ID. It can be empty
	 * @throws SQLException in case of SQL error
	 */
	public static Map<Long, Setup> findAll() throws SQLException {
		BlacklistDBConnection conn = BlacklistDBConnection.getInstanceReconn();
		PreparedStatement ps = conn.prepareStatement(FIND_ALL);
		// Keyed by SETUP_ID, in the order the database returns the rows.
		return execQuery(ps, Setup.class, Column.values(), Column.SETUP_ID);		
	}
	
	/**
	 * Retrieve setup with given name from the DB.
	 * @param name setup name
	 * @return retrieved setup with given name or <code>null</code> if none exists.
	 * @throws SQLException in case of SQL error
	 */
	public static Setup findByName(String name) throws SQLException {
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_BY_NAME);
		ps.setString(1, name);
		
		SortedSet<Setup> setups = execQuery(ps, Setup.class, Column.values());
		// If several setups share the name, the one with the lowest SETUP_ID is returned.
		return (setups.isEmpty()) ? null : setups.first();
	}
	
	/**
	 * 
	 * @return returns setup ID
	 */
	public Long getId() {
		Object id = fields.get(Column.SETUP_ID);
		return (id == null) ? null : ((Number)id).longValue();
	}

	/**
	 * 
	 * @return returns setup name
	 */
	public String getSetup() {
		return (String)fields.get(Column.SETUP);
	}

	
	/**
	 * Returns <code>String</code> representation of this object, which is the setup
	 * name, not the id. Therefore it can not distinguish between setups with the same
	 * name.
	 *
	 * @return String representation of this object.
	 */
	@Override
	public String toString() {
		return getSetup();
	}		
		
	/**
	  * Indicates whether some other object is "equal to" this setup.
	  */
	 @Override
	 public boolean equals(Object obj) {
		 // Equality is by name, while compareTo orders by SETUP_ID. Two rows with the same name
		 // but different ids are equal here, yet a sorted set keeps both.
		 if ( !(obj instanceof Setup)) {
			 return false;
		 }
		 
		 return this.toString().equals(obj.toString());
	 }
	
	/**
	  * Compares this object with the specified object for order as primary keys
	  * is the same (SETUP_ID field)
	  *
	  * @param other the Object to be compared.
	  * @return a negative integer, zero, or a positive integer as this object is less than,
	  *         equal to, or greater than the specified object.
	  */
	 @Override
	 public int compareTo(Setup other) {
		 Long id1 = getId();
		 Long id2 = other.getId();
		 
		 // Rows with no id never compare equal, so sorted sets keep all of them.
		 return (id1 == null || id2 == null) ? 1 : id1.compareTo(id2);
	 }
	
	
}

package rcms.utilities.daqconfigurator.blacklistdb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.EnumMap;

/**
 * Represents a row in the Daq_Bl_PCs table
 * 
 */

public class PC extends Row<PC> {

	/**
	 * PC_ID -- DAQ_BL_PCS.PC_ID%TYPE
	 * pc ID
	 */
	
	/**
	 * SERIAL_NUMBER -- DAQ_BL_PCS.SERIAL_NUMBER%TYPE
	 * serial number
	 */
	
	
	public enum Column {
		/**
		 * Each constant name doubles as a result set column label in Row.execQuery.
		 */
		PC_ID, 
		SERIAL_NUMBER
		
	}
	
	private EnumMap<Column, Object> fields = new EnumMap<Column, Object>(Column.class);
	
	private static final String EXIST = 
		"SELECT serial_number FROM Daq_Bl_PCs WHERE serial_number = ?";
	/** Find if a given PC exists by its serial number. */
	
	private static final String INSERT =
		"INSERT INTO Daq_Bl_PCs ( " +
		"	PC_ID, serial_number ) " +
		"VALUES ( " +
		"	daq_bl_pc_id_sq.nextval, ?)";
	/** Insert a new row. */

	
	/**
	 * Constructor with serial number.
	 * @param serialNumber pc serial number
	 */
	public PC(String serialNumber) {
		fields.put(Column.SERIAL_NUMBER, serialNumber);
	}
	
	/**
	 * for internal use only 
	 */
	protected PC() {		
	}
	
	@Override
	public void setField(Enum<?> column, Object value) {
		fields.put((Column)column, value);
	}
	
	/**
	 * Check if the PC with this serial number is in the database.
	 * @param serialNumber pc serial number
	 * @return <code>true</code> only if it exists
	 * @throws SQLException in case of SQL error
	 */
	public static boolean exist(String serialNumber) throws SQLException {
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn().prepareStatement(EXIST);
		ps.setString(1, serialNumber);
		
		// Only SERIAL_NUMBER is filled, so PC_ID is null and no two rows compare equal. Every
		// match is kept, and the emptiness test stays correct.
		return !execQuery(ps, PC.class, new Column[] {Column.SERIAL_NUMBER}).isEmpty();
	}
	
	/**
	 * Insert this row into the database
	 * @throws SQLException in case of SQL error
	 */
	public void insert() throws SQLException {
		// Nothing here checks for an existing serial number; exist does that separately.
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(INSERT);
		
		// PC_ID comes from daq_bl_pc_id_sq, whose currval HostInfo.insertInfoForNewestHost reads.
		ps.setObject(1, fields.get(Column.SERIAL_NUMBER));
		execUpdate(ps);
	}

	/**
	 * 
	 * @return returns pc ID
	 */
	public Long getId() {
		Object id = fields.get(Column.PC_ID);
		return (id == null) ? null : ((Number)id).longValue();
	}
	
	/**
	 * 
	 * @return returns serial number
	 */
	public String getSerialNumber() {
		return (String)fields.get(Column.SERIAL_NUMBER); 
	}
		
	/**
	 * Returns <code>String</code> representation of this object, which is the pc serial number.
	 *
	 * @return String representation of this object.
	 */
	@Override
	public String toString() {
		return getSerialNumber();
	}
	

	/**
	  * Compares this object with the specified object for order as primary keys
	  * is the same (PC_ID field)
	  *
	  * @param other the Object to be compared.
	  * @return a negative integer, zero, or a positive integer as this object is less than,
	  *         equal to, or greater than the specified object.
	  */
	 @Override
	 public int compareTo(PC other) {
		 Long id1 = getId();
		 Long id2 = other.getId();
		 
		 // Rows with no id never compare equal, so sorted sets keep all of them.
		 return (id1 == null || id2 == null) ? 1 : id1.compareTo(id2);
	 }
	
	
}

package rcms.utilities.daqconfigurator.blacklistdb;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.Map;
import java.util.SortedSet;

import oracle.sql.TIMESTAMP;

/**
 * Represents a row in the DAQ_BL_HOST_INFO table
 * 
 */
public class HostInfo extends Row<HostInfo> {

	/**
	 * INFO_ID -- DAQ_BL_HOST_INFO.INFO_ID%TYPE,
	 * Unique host information id number */
	
	/**
	 * HOST_ID -- DAQ_BL_HOST_INFO.HOST_ID%TYPE
	 * reference to host
	 */
	
	/**
	 * PC_ID -- DAQ_BL_HOST_INFO.PC_ID%TYPE
	 * reference to serial number
	 */
	
	/**
	 * STATUS_ID -- DAQ_BL_HOST_INFO.STATUS_ID%TYPE,
	 * host status
	 */
	
	/**
	 * TIME_STAMP -- DAQ_BL_HOST_INFO.TIME_STAMP%TYPE
	 * time stamp when inserting new snapshot
	 */
	
	/**
	 * USERNAME -- DAQ_BL_HOST_INFO.USERNAME%TYPE
	 * name of the user who inserted the status change
	 */
	
	/**
	 * USERCOMMENT -- DAQ_BL_HOST_INFO.USERCOMMENT%TYPE
	 * user comment for the change
	 */
	
	public enum Column {
		/**
		 * Each constant name is also the result set column label that Row.execQuery reads, so it
		 * must match a column name of DAQ_BL_HOST_INFO.
		 */
		INFO_ID, 
		HOST_ID, 
		PC_ID, 
		STATUS_ID, 
		TIME_STAMP, 
		USERNAME, 
		USERCOMMENT		
	}
	
	/**
	 * Values are held as JDBC returns them: numbers as BigDecimal or Long and TIME_STAMP as
	 * oracle.sql.TIMESTAMP (Oracle) or java.sql.Timestamp (MySQL). The getters read these types.
	 */
	private EnumMap<Column, Object> fields = new EnumMap<Column, Object>(Column.class);
	
	/**
	 * A host's current state is its row with the highest Info_ID. The subquery spans all hosts,
	 * and the joins then keep only the hosts of the named setup.
	 */
	private static final String FIND_SNAPSHOT = 
		"SELECT hi.Info_ID, hi.Host_ID, hi.PC_ID, hi.Status_ID, hi.time_stamp, hi.username, hi.usercomment " +
		"FROM Daq_Bl_Host_Info hi, Daq_Bl_Hosts h, Daq_Bl_Setups s " +
		"WHERE hi.Info_ID IN ( " +
		"	SELECT MAX(Info_ID) " +
		"	FROM Daq_Bl_Host_Info " +
		"	GROUP BY Host_ID) " +
		"AND hi.Host_ID = h.Host_ID AND h.Setup_ID = s.Setup_ID AND s.setup = ?";
	/** Find current snapshot of host info for given setup. */
	
	private static final String FIND_ADDED_ID = 
		"SELECT daq_bl_host_info_id_sq.currval AS Info_ID FROM Daq_Bl_Host_Info";
	/** Find the ID added by last insert */
	
	private static final String FIND_INFO = 
		"SELECT * FROM Daq_Bl_Host_Info WHERE Info_ID = ?";
	/** Find host info by ID */
	
	private static final String INSERT =
		"INSERT INTO Daq_Bl_Host_Info ( " +
		"	Info_ID, Host_ID, PC_ID, Status_ID, time_stamp, username, usercomment ) " +
		"VALUES ( " +
		"	daq_bl_host_info_id_sq.nextval, ?, ?, ?, SYS_EXTRACT_UTC(CURRENT_TIMESTAMP), ?, ? )";
	/** Insert a new row (only for existing host) */
	
	private static final String INSERT_NO_PC =
		"INSERT INTO Daq_Bl_Host_Info ( " +
		"	Info_ID, Host_ID, Status_ID, time_stamp, username, usercomment ) " +
		"VALUES ( " +
		"	daq_bl_host_info_id_sq.nextval, ?, ?, SYS_EXTRACT_UTC(CURRENT_TIMESTAMP), ?, ? )";
	/** Insert a new row (only for existing host, but no PC) */

	
	private static final String INSERT_INFO_FOR_NEWEST_HOST =
		"INSERT INTO Daq_Bl_Host_Info ( " +
		"	Info_ID, Host_ID, PC_ID, Status_ID, time_stamp, username, usercomment ) " +
		"VALUES ( " +
		"	daq_bl_host_info_id_sq.nextval, daq_bl_host_id_sq.currval, daq_bl_pc_id_sq.currval, ?, SYS_EXTRACT_UTC(CURRENT_TIMESTAMP), ?, ? )";
	/** Insert a new row (for the newest host) */

	private static final String INSERT_INFO_FOR_NEWEST_HOST_NO_PC =
		"INSERT INTO Daq_Bl_Host_Info ( " +
		"	Info_ID, Host_ID, Status_ID, time_stamp, username, usercomment ) " +
		"VALUES ( " +
		"	daq_bl_host_info_id_sq.nextval, daq_bl_host_id_sq.currval, ?, SYS_EXTRACT_UTC(CURRENT_TIMESTAMP), ?, ? )";
	/** Insert a new row (for the newest host, but there were no PC for it) */

	private static final String UPDATE_COMMENT =
		"UPDATE Daq_Bl_Host_Info SET usercomment = ? " +
		"	WHERE Info_ID = ?";
	/** Update the comment of given host info */
		
	/**
	 * Constructor for an existing host
	 * @param hostId identifier of the host
	 * @param pcId identifier of the corresponding PC
	 * @param statusId status of the host
	 * @param username name of the user who makes changes
	 * @param userComment user comment
	 */
	public HostInfo(Long hostId, Long pcId, Long statusId, String username, String userComment) {
		// Ids are wrapped in BigDecimal so that rows built here hold the same types as rows read
		// from the database. A null pcId stays null, and insert then takes the no-PC statement.
		fields.put(Column.HOST_ID, new BigDecimal(hostId));
		fields.put(Column.PC_ID,   pcId == null ? null : new BigDecimal(pcId));
		fields.put(Column.STATUS_ID, new BigDecimal(statusId));
		fields.put(Column.USERNAME, username);
		fields.put(Column.USERCOMMENT, userComment);
	}

	/**
	 * Constructor for a new host
	 * @param statusId status of the host
	 * @param username name of the user who makes changes
	 * @param userComment user comment
	 */
	public HostInfo(Long statusId, String username, String userComment) {
		// No host or PC id is stored here. This form goes with insertInfoForNewestHost or
		// insertInfoForNewestHostNoPC, which take the ids from the sequences.
		fields.put(Column.STATUS_ID, statusId);
		fields.put(Column.USERNAME, username);
		fields.put(Column.USERCOMMENT, userComment);		
	}
	
	/**
	 * for internal use only 
	 */
	protected HostInfo() {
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
		// A row without a PC uses the statement that leaves PC_ID out instead of binding null.
		if (fields.get(Column.PC_ID) == null) {
			insertNoPC();
			return;
		}
		
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(INSERT);
		
		// Indexes follow the placeholder order in INSERT. Info_ID and time_stamp are filled by the
		// database.
		ps.setObject(1, fields.get(Column.HOST_ID));
		ps.setObject(2, fields.get(Column.PC_ID));		
		ps.setObject(3, fields.get(Column.STATUS_ID));
		ps.setObject(4, fields.get(Column.USERNAME));
		ps.setObject(5, fields.get(Column.USERCOMMENT));
		
		execUpdate(ps);
	}
	
	/**
	 * Insert this row into the database, but leave the PC field empty
	 * @throws SQLException in case of SQL error 
	 */
	public void insertNoPC() throws SQLException {
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(INSERT_NO_PC);
		
		ps.setObject(1, fields.get(Column.HOST_ID));
		ps.setObject(2, fields.get(Column.STATUS_ID));
		ps.setObject(3, fields.get(Column.USERNAME));
		ps.setObject(4, fields.get(Column.USERCOMMENT));
		
		execUpdate(ps);
	}
		
	/**
	 * Insert this row into the database, using the host and PC IDs from the most
	 * recent host and PC inserts.
	 * @throws SQLException in case of SQL error 
	 */
	public void insertInfoForNewestHost() throws SQLException {
		// A host and a PC must already have been inserted in the same database session. currval
		// returns the value that session last drew from the sequence, and Oracle raises an error
		// if the session has drawn none.
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(INSERT_INFO_FOR_NEWEST_HOST);
		
		ps.setObject(1, fields.get(Column.STATUS_ID));
		ps.setObject(2, fields.get(Column.USERNAME));
		ps.setObject(3, fields.get(Column.USERCOMMENT));
		
		execUpdate(ps);
	}

	/**
	 * Insert this row into the database, using the host ID from the most recent host insert.
	 * The PC field is left empty.
	 * @throws SQLException in case of SQL error 
	 */
	public void insertInfoForNewestHostNoPC() throws SQLException {
		// The same precondition as insertInfoForNewestHost applies, for the host sequence only.
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(INSERT_INFO_FOR_NEWEST_HOST_NO_PC);
		
		ps.setObject(1, fields.get(Column.STATUS_ID));
		ps.setObject(2, fields.get(Column.USERNAME));
		ps.setObject(3, fields.get(Column.USERCOMMENT));
		
		execUpdate(ps);
	}

	/**
	 * Update the comment of current object in the database
	 * @throws SQLException in case of SQL error
	 */
	public void updateComment(String newComment) throws SQLException {
		// The local comment changes before the statement runs, so it stays changed even if the
		// update throws.
		fields.put(Column.USERCOMMENT, newComment);

		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn()
			.prepareStatement(UPDATE_COMMENT);

		ps.setString(1, newComment);
		// INFO_ID is set only on rows read from the database. With null, the WHERE clause matches
		// no row and nothing is updated.
		ps.setObject(2, fields.get(Column.INFO_ID));

		execUpdate(ps);
	}
	
	/**
	 * Retrieve current snapshot of host info for given setup.
	 * @param setup setup object for which the info is to be retrieved
	 * @return retrieved host info keyed by Host ID. It can be empty when 
	 * no host snapshot info is available
	 * @throws SQLException in case of SQL error
	 */
	public static Map<Long, HostInfo> findSnapshot(Setup setup) throws SQLException {
		PreparedStatement ps = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_SNAPSHOT);
		ps.setString(1, setup.getSetup());
		// Keyed by HOST_ID. The snapshot has one row per host, so no entry replaces another.
		return execQuery(ps, HostInfo.class, Column.values(), Column.HOST_ID);
	}

	/**
	 * Retrieve host info for recently created ID.
	 * @return retrieved host info or <code>null</code> if it does not exist
	 * @throws SQLException in case of SQL error
	 */
	public static HostInfo findAdded() throws SQLException {
		BlacklistDBConnection conn = BlacklistDBConnection.getInstanceReconn();
		// The query returns currval once per table row. All these rows carry the same INFO_ID and
		// compare equal, so the sorted set keeps one. currval needs a nextval drawn earlier in
		// this session, so this must follow an insert on the same connection.
		SortedSet<HostInfo> infoIds = execQuery(
			conn.prepareStatement(FIND_ADDED_ID), 
			HostInfo.class, 
			new Column[] {Column.INFO_ID});
		
		PreparedStatement ps = conn.prepareStatement(FIND_INFO);
		// first() throws NoSuchElementException when the set is empty.
		ps.setLong(1, infoIds.first().getId());
		SortedSet<HostInfo> infos = execQuery(ps, HostInfo.class, Column.values());
		
		return (infos.isEmpty()) ? null : infos.first();		
	}
	
	/**
	 * 
	 * @return returns info ID
	 */
	public Long getId() {
		Object id = fields.get(Column.INFO_ID);
		// longValue drops any fraction, and for values beyond the long range it keeps only the low
		// 64 bits.
		return (id == null) ? null : ((Number)id).longValue();
	}
	
	/**
	 * 
	 * @return returns host ID
	 */
	public Long getHostId() {
		Object id = fields.get(Column.HOST_ID);
		return (id == null) ? null : ((Number)id).longValue();
	}

	/**
	 * 
	 * @return returns PC ID
	 */
	public Long getPcId() {
		Number pcId = (Number)fields.get(Column.PC_ID);
		return (pcId == null) ? null : pcId.longValue();
	}

	/**
	 * 
	 * @return returns status ID
	 */
	public Long getStatusId() {
		Object id = fields.get(Column.STATUS_ID);
		return (id == null) ? null : ((Number)id).longValue();
	}
	
	/**
	 * 
	 * @return returns timestamp
	 */
	public Timestamp getTimestamp() {
		// The Oracle driver returns TIMESTAMP columns as oracle.sql.TIMESTAMP, the MySQL driver
		// as java.sql.Timestamp.
		if (fields.get(Column.TIME_STAMP) instanceof Timestamp) {
			return (Timestamp)fields.get(Column.TIME_STAMP);
		}
		TIMESTAMP ts = (TIMESTAMP)fields.get(Column.TIME_STAMP);
		Timestamp time;
		try {
			time = ts.timestampValue();
		} catch (SQLException e) {
			// a timestamp that cannot be converted is reported as null
			time = null;
		}
		
		return time;
	}
	
	/**
	 * 
	 * @return returns user name
	 */
	public String getUser() {
		return (String)fields.get(Column.USERNAME); 
	}

	/**
	 * 
	 * @return returns comment (empty if no comment was added)
	 */
	public String getComment() {
		String comment = (String)fields.get(Column.USERCOMMENT);
		
		// A null comment is reported as an empty string, so callers need no null check.
		return (comment == null) ? "" : comment;
	}
	
	/**
	  * Compares this object with the specified object for order as primary keys
	  * is the same (INFO_ID field)
	  *
	  * @param other the Object to be compared.
	  * @return a negative integer, zero, or a positive integer as this object is less than,
	  *         equal to, or greater than the specified object.
	  */
	 @Override
	 public int compareTo(HostInfo other) {
		 Long id1 = getId();
		 Long id2 = other.getId();
		 
		 // A missing id never compares as equal, so a sorted set keeps every such row. Rows with
		 // the same INFO_ID collapse into one.
		 return (id1 == null || id2 == null) ? 1 : id1.compareTo(id2);
	 }
}

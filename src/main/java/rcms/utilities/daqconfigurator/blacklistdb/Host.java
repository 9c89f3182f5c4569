/*
 * Holds one row of Daq_Bl_Hosts as an EnumMap keyed by Column. Each static finder prepares its SQL
 * on the shared connection from BlacklistDBConnection.getInstanceReconn(), binds its parameters
 * and passes the statement with Column.values() to execQuery. The instance methods insert, link or
 * rename through execUpdate. A Host built with the public constructor has no Host_ID, and insert
 * does not store one back, so it must be reloaded (for example with findHost) before getId or
 * insertToNewestBlacklist are useful.
 */
package rcms.utilities.daqconfigurator.blacklistdb;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Set;
import java.util.SortedSet;

/**
 * Wraps functionality for Daq_Bl_Hosts database table.
 */
public class Host extends Row<Host> {

	/**
	 * Contains field values for this record.
	 */
	private EnumMap<Column, Object> fields;

	/**
	 * String representation for SQL FIND_HOST query.
	 */
	private static final String FIND_HOST = "SELECT * FROM Daq_Bl_Hosts WHERE hostname = ? ORDER BY hostname";

	/**
	 * String representation for SQL FIND_BLACKLIST_HOSTS query.
	 */
	private static final String FIND_BLACKLIST_HOSTS = 
			"SELECT h.Host_ID, h.Setup_ID, h.hostname " +
			"FROM Daq_Bl_Hosts h, Daq_Bl_Blacklist_Hosts bh, Daq_Bl_Blacklists b " +
			"WHERE h.Host_ID = bh.Host_ID and bh.Blacklist_id = b.Blacklist_ID and b.Blacklist_ID = ? ORDER BY h.hostname";
	
	/**
	 * String representation for SQL FIND_BLACKLIST_HOSTS_BY TAG query.
	 */
	private static final String FIND_BLACKLIST_HOSTS_BY_TAG = 
			"SELECT h.Host_ID, h.Setup_ID, h.hostname " +
			"FROM Daq_Bl_Hosts h, Daq_Bl_Blacklist_Hosts bh, Daq_Bl_Blacklists b " +
			"WHERE h.Host_ID = bh.Host_ID and bh.Blacklist_id = b.Blacklist_ID and b.tag = ? and b.Setup_ID = ? ORDER BY h.hostname";

	/**
	 * String representation of SQL FIND_NOT_STATUS_HOSTS query.
	 */
	private static final String FIND_NOT_STATUS_HOSTS =
			"SELECT h.Host_ID, h.Setup_ID, h.hostname " +
			"FROM Daq_Bl_Hosts h, Daq_Bl_Statuses s, (" +
			"\tSELECT *" +
			"\tFROM Daq_Bl_Host_Info " +
			"\tWHERE Info_ID IN ( " +
			"\t\tSELECT MAX(Info_ID) " +
			"\t\tFROM Daq_Bl_Host_Info " +
			"\t\tGROUP BY Host_ID " +
			"\t)) hi " +
			"WHERE h.Host_ID = hi.Host_ID AND hi.Status_ID = s.Status_ID AND s.status != ? ORDER BY h.hostname";
	
	/**
	 * String representation of SQL FIND_STATUS_HOSTS query.
	 */
	private static final String FIND_STATUS_HOSTS =			
			"SELECT h.Host_ID, h.Setup_ID, h.hostname " +
			"FROM Daq_Bl_Hosts h, Daq_Bl_Statuses s, ( " +
			"\tSELECT * " +
			"\tFROM Daq_Bl_Host_Info " +
			"\tWHERE Info_ID IN ( " +
			"\t\tSELECT MAX(Info_ID) " +
			"\t\tFROM Daq_Bl_Host_Info " +
			"\t\tGROUP BY Host_ID " +
			"\t) ) hi " +
			"WHERE h.Host_ID = hi.Host_ID AND hi.Status_ID = s.Status_ID AND s.status = ? ORDER BY h.hostname";
	
	/**
	 * String representation of SQL INSERT query.
	 */
	private static final String INSERT = "INSERT INTO Daq_Bl_Hosts ( " +
			"\tHost_ID, Setup_ID, hostname " +
			") VALUES ( " +
			"\tdaq_bl_host_id_sq.nextval, ?, ? " +
			")";
	
	/**
	 * String representation of SQL INSERT_TO_NEWEST_BLACKLIST query.
	 */
	private static final String INSERT_TO_NEWEST_BLACKLIST = "INSERT INTO Daq_Bl_Blacklist_Hosts ( " +
			"\tBlacklist_ID, Host_ID " +
			") VALUES ( " +
			"\tdaq_bl_blacklist_id_sq.currval, ? " +
			")";
	
	/**
	 * String representation of SQL UPDATE_HOST_NAME query.
	 */
	private static final String UPDATE_HOST_NAME = "UPDATE Daq_Bl_Hosts " +
			"SET hostname = ? " +
			"WHERE hostname = ?";
	
	/**
	 * Keys for the fields map; the full value array is passed to execQuery by every finder.
	 */
	public enum Column {
		Host_ID, SETUP_ID, HOSTNAME;
	}

	/**
	 * The setup id is stored as a BigDecimal, the same type the Oracle driver returns, so
	 * getSetupId converts it like a loaded value; a null setupId throws NullPointerException here.
	 */
	public Host(Long setupId, String hostName) {
		this.fields = new EnumMap<Column, Object>(Column.class);

		fields.put(Column.SETUP_ID, new BigDecimal(setupId.longValue()));
		fields.put(Column.HOSTNAME, hostName);
	}

	/**
	 * Empty record whose values are filled in through setField.
	 */
	protected Host() {
		this.fields = new EnumMap<Column, Object>(Column.class);
	}

	@Override
	public void setField(Enum<?> column, Object value) {
		// The cast throws ClassCastException for a constant of any other enum type.
		fields.put((Column) column, value);
	}

	public void insert() throws SQLException {
		PreparedStatement pstmt;

		// Host_ID is not bound here because the SQL takes it from daq_bl_host_id_sq.nextval.
		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(INSERT);

		pstmt.setObject(1, fields.get(Column.SETUP_ID));
		pstmt.setObject(2, fields.get(Column.HOSTNAME));

		execUpdate(pstmt);
	}

	/*
	 *  Links this host to the blacklist given by the current value of the
	 *  blacklist id sequence, i.e. the one most recently created in this session.
	 */
	public void insertToNewestBlacklist() throws SQLException {
		PreparedStatement pstmt;

		// The blacklist id comes from daq_bl_blacklist_id_sq.currval, which Oracle only allows
		// after nextval has been read in the same session.
		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(INSERT_TO_NEWEST_BLACKLIST);

		// Host_ID is set only on hosts returned by a finder; on a freshly constructed host this
		// binds null.
		pstmt.setObject(1, fields.get(Column.Host_ID));

		execUpdate(pstmt);
	}

	/**
	 * Rows are matched by the hostname held in this object, so every row with that old name is
	 * renamed, while this object keeps the old name afterwards.
	 */
	public void updateHostname(String NewName) throws SQLException {
		PreparedStatement pstmt;

		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(UPDATE_HOST_NAME);

		pstmt.setObject(1, NewName);
		pstmt.setObject(2, fields.get(Column.HOSTNAME));

		execUpdate(pstmt);
	}

	public static Set<Host> findBlacklistHosts(Blacklist blacklist) throws SQLException {
		PreparedStatement pstmt;

		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_BLACKLIST_HOSTS);

		pstmt.setLong(1, blacklist.getId());

		return execQuery(pstmt, Host.class, Column.values());
	}

	public static Set<Host> findBlacklistHostsByTag(Long tagValue, Setup setup) throws SQLException {
		PreparedStatement pstmt;

		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_BLACKLIST_HOSTS_BY_TAG);

		// tagValue is unboxed for setLong, so a null tag throws NullPointerException.
		pstmt.setLong(1, tagValue);
		pstmt.setLong(2, setup.getId());

		return execQuery(pstmt, Host.class, Column.values());
	}

	public static Set<Host> findHostsWithOtherStatus(Status status) throws SQLException {
		PreparedStatement pstmt;

		// The subquery keeps only each host's newest info row (highest Info_ID per Host_ID). Hosts
		// with no info row appear in neither this result nor findHostsWithStatus.
		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_NOT_STATUS_HOSTS);

		pstmt.setString(1, status.getStatus());

		return execQuery(pstmt, Host.class, Column.values());
	}

	public static Set<Host> findHostsWithStatus(Status status) throws SQLException {
		PreparedStatement pstmt;

		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_STATUS_HOSTS);

		pstmt.setString(1, status.getStatus());

		return execQuery(pstmt, Host.class, Column.values());
	}

	public static Host findHost(String hostname) throws SQLException {
		PreparedStatement pstmt;
		SortedSet<Host> set;

		pstmt = BlacklistDBConnection.getInstanceReconn().prepareStatement(FIND_HOST);

		pstmt.setString(1, hostname);

		set = execQuery(pstmt, Host.class, Column.values());

		// No matching row gives null instead of an empty result.
		if (set.isEmpty()) {
			return null;
		} else {
			// first() is the host with the lowest Host_ID under compareTo; for example, ids 7 and
			// 3 give the host with id 3.
			return set.first();
		}
	}

	public Long getId() {
		Object value;

		// Oracle returns BigDecimal and MySQL returns Long, so the value is read as a Number.
		value = fields.get(Column.Host_ID);

		if (value == null) {
			return null;
		} else {
			// BigDecimal from the Oracle driver, Long from the MySQL driver.
			return ((Number) value).longValue();
		}
	}

	public Long getSetupId() {
		Object value;

		value = fields.get(Column.SETUP_ID);

		if (value == null) {
			return null;
		} else {
			// Covers both the BigDecimal set by the constructor and the type a driver returns.
			return ((Number) value).longValue();
		}
	}

	public String getHostname() {
		return (String) fields.get(Column.HOSTNAME);
	}

	@Override
	public String toString() {
		return getHostname();
	}

	@Override
	public boolean equals(Object obj) {
		Host otherHost;

		if (!(obj instanceof Host)) {
			return false;
		}

		otherHost = (Host) obj;

		// Only hostnames are compared, so a host whose hostname is null throws
		// NullPointerException here.
		return getHostname().equals(otherHost.getHostname());
	}

	@Override
	public int compareTo(Host other) {
		Long id = getId();
		Long otherId = other.getId();

		// When either id is missing the result is 1. A host that has not been reloaded therefore
		// never compares equal, even to itself.
		if (id == null || otherId == null) {
			return 1;
		}

		// Ascending by id: ids 3 and 7 give a negative result, so the host with id 3 sorts first.
		return id.compareTo(otherId);
	}

}

/*
 * Maps rows of the Daq_Bl_Blacklists table to objects whose column values sit in an EnumMap keyed
 * by Column. A row is filled either by the public constructor, for a new row, or through setField
 * when query results are read. Static finders bind a setup id, setup name or tag into fixed SQL
 * and turn the result rows into a sorted set via execQuery. The single-result finders return the
 * set's first element, or null when nothing matched. Each call first fetches the shared connection
 * through getInstanceReconn, which reconnects when the connection is unusable. insert leaves the
 * id and time stamp to the DB, and findAdded reads them back afterwards on the same connection.
 */
package rcms.utilities.daqconfigurator.blacklistdb;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.Set;
import java.util.SortedSet;

import oracle.sql.TIMESTAMP;

/**
 * One row of Daq_Bl_Blacklists. Column values are kept in the JDBC object types in which they are
 * read, such as BigDecimal or Long for numbers.
 */
public class Blacklist extends Row<Blacklist> {
    public enum Column { BLACKLIST_ID, SETUP_ID, TAG, USERNAME, TIME_STAMP, USERCOMMENT }
    
    /**
     * Only the columns that were loaded or set are present, and a missing key reads as null, so
     * the getters differ in whether they tolerate an unset column.
     */
    private EnumMap<Column, Object> fields;
    
    private static final String FIND_ALL =
        "SELECT * " +
        "FROM Daq_Bl_Blacklists " +
        "WHERE Setup_ID = ? " +
        "ORDER BY tag DESC";
    
    /**
     * The ordering happens in the subquery because ROWNUM is assigned before an outer ORDER BY
     * would apply. Filtering after the ordered subquery keeps the rows with the highest tags, e.g.
     * a count of 3 yields the three largest tags of the setup.
     */
    private static final String FIND_LATEST =
        "SELECT * " +
        "FROM ( " +
        "	SELECT * " +
        "	FROM Daq_Bl_Blacklists " +
        "	WHERE Setup_ID = ? " +
        "	ORDER BY tag DESC " +
        ")" +
        "WHERE ROWNUM <= ?";
    
    /**
     * The setup id appears twice, once for the outer filter and once for the MAX subquery, so both
     * placeholders must be bound to the same value.
     */
    private static final String FIND_MAX =
        "SELECT * " +
        "FROM Daq_Bl_Blacklists " +
        "WHERE Setup_ID = ? " +
        "AND tag IN ( " +
        "	SELECT MAX(tag)" +
        "	FROM Daq_Bl_Blacklists" +
        "	WHERE Setup_ID = ?" +
        ")";    
    
    /**
     * The subquery is correlated on s.Setup_ID, so the maximum tag is taken within the named setup
     * only.
     */
    private static final String FIND_MAX_BY_SETUP_NAME =
        "SELECT b.Blacklist_ID, b.Setup_ID, b.tag, b.username, b.time_stamp, b.usercomment " +
        "FROM Daq_Bl_Blacklists b, Daq_Bl_Setups s " +
        "WHERE b.Setup_ID = s.Setup_ID " +
        "AND s.setup = ? " +
        "AND b.tag IN ( " +
        "	SELECT MAX(tag)" +
        "	FROM Daq_Bl_Blacklists" +
        "	WHERE Setup_ID = s.Setup_ID" +
        ")";    
    
    /**
     * currval yields the value last drawn from the sequence in this session, so it is only defined
     * after an insert on the same connection, and every table row returns that same value.
     */
    private static final String FIND_ADDED_ID =
        "SELECT daq_bl_blacklist_id_sq.currval AS Blacklist_ID " +
        "FROM Daq_Bl_Blacklists";
    
    private static final String FIND_BLACKLIST =
        "SELECT * " +
        "FROM Daq_Bl_Blacklists " +
        "WHERE Blacklist_ID = ?";
    
    private static final String FIND_BY_TAG_AND_SETUP_NAME = 
    	"SELECT "+
        " b.Blacklist_ID, " + 
    	" b.Setup_ID," +
    	" b.tag," +
    	" b.username," +
    	" b.time_stamp," +
    	" b.usercomment" +
    	" FROM Daq_Bl_Blacklists b, Daq_Bl_Setups s" +
    		" WHERE b.tag = ?" +
	    	" AND b.Setup_ID = s.Setup_ID" +
	    	" AND s.setup = ?";
    
    /**
     * Blacklist_ID comes from the sequence and time_stamp from the DB clock in UTC, so only the
     * four remaining columns are bound.
     */
    private static final String INSERT =
        "INSERT INTO Daq_Bl_Blacklists ( " +
        "	Blacklist_ID, Setup_ID, tag, username, time_stamp, usercomment " +
        ") VALUES ( " +
        "	daq_bl_blacklist_id_sq.nextval, ?, ?, ?, SYS_EXTRACT_UTC(CURRENT_TIMESTAMP), ? " +
        ")";    
    
    /**
     * Numbers are stored as BigDecimal to match the type in which loaded rows hold them; a null
     * setupId or tag throws NullPointerException when unboxed.
     */
    public Blacklist(Long setupId, Long tag, String username, String comment) {
        fields = new EnumMap<Column, Object>(Column.class);
        fields.put(Column.SETUP_ID, new BigDecimal(setupId));
        fields.put(Column.TAG, new BigDecimal(tag));
        fields.put(Column.USERNAME, username);
        fields.put(Column.USERCOMMENT, comment);
    }
    
    protected Blacklist() {
        fields = new EnumMap<Column, Object>(Column.class);
    }
    
    @Override
    public void setField(Enum<?> field, Object value) {
        // The cast throws ClassCastException for any enum other than Column.
        fields.put((Column) field, value);
    }
    
    /**
     * The id and time stamp stay unset on this object after the insert; findAdded reads the stored
     * row back.
     */
    public void insert() throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        PreparedStatement statement = connection.prepareStatement(INSERT);
        statement.setObject(1, fields.get(Column.SETUP_ID));
        statement.setObject(2, fields.get(Column.TAG));
        statement.setObject(3, fields.get(Column.USERNAME));
        statement.setObject(4, fields.get(Column.USERCOMMENT));
        execUpdate(statement);
    }
    
    public static Set<Blacklist> findAll(Setup setup) throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        PreparedStatement statement = connection.prepareStatement(FIND_ALL);
        statement.setLong(1, setup.getId());
        return execQuery(statement, Blacklist.class, Column.values());
    }
    
    public static Set<Blacklist> findLatest(Setup setup, int count) throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        PreparedStatement statement = connection.prepareStatement(FIND_LATEST);
        statement.setLong(1, setup.getId());
        statement.setInt(2, count);
        return execQuery(statement, Blacklist.class, Column.values());
    }
    
    /**
     * The query already keeps only the highest tag of the setup, so the first element is that row,
     * or null when the setup has no blacklist.
     */
    public static Blacklist findLatest(Setup setup) throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        PreparedStatement statement = connection.prepareStatement(FIND_MAX);
        statement.setLong(1, setup.getId());
        statement.setLong(2, setup.getId());
        SortedSet<Blacklist> set = execQuery(statement, Blacklist.class, Column.values());
        if (set.isEmpty()) {
            return null;
        }
        return set.first();
    }
    
    public static Blacklist findLatestBySetupName(String setupName) throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        PreparedStatement statement = connection.prepareStatement(FIND_MAX_BY_SETUP_NAME);
        statement.setString(1, setupName);
        SortedSet<Blacklist> set = execQuery(statement, Blacklist.class, Column.values());
        if (set.isEmpty()) {
            return null;
        }
        return set.first();
    }
    
    public static Blacklist findByTagAndSetupName(Long tag, String setupName)  throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        PreparedStatement statement = connection.prepareStatement(FIND_BY_TAG_AND_SETUP_NAME);
        statement.setLong(1, tag);
        statement.setString(2, setupName);
        SortedSet<Blacklist> set = execQuery(statement, Blacklist.class, Column.values());
        if (set.isEmpty()) {
            return null;
        }
        return set.first();
    }
    
    public static Blacklist findAdded() throws SQLException {
        BlacklistDBConnection connection = BlacklistDBConnection.getInstanceReconn();
        // This first query loads only BLACKLIST_ID, and its rows all carry the same id, so the
        // first element gives the id of the row last inserted in this session.
        SortedSet<Blacklist> ids =
            execQuery(connection.prepareStatement(FIND_ADDED_ID), Blacklist.class, new Column[] { Column.BLACKLIST_ID });
        PreparedStatement statement = connection.prepareStatement(FIND_BLACKLIST);
        statement.setLong(1, ids.first().getId());
        SortedSet<Blacklist> set = execQuery(statement, Blacklist.class, Column.values());
        if (set.isEmpty()) {
            return null;
        }
        return set.first();
    }
    
    /**
     * Returns a blacklist ID that is unique in the entire DB.
     */
    public Long getId() {
        Object value = fields.get(Column.BLACKLIST_ID);
        if (value == null) {
            return null;
        }
        return ((Number) value).longValue();
    }
    
    /**
     * Unlike getId and getTag, this throws NullPointerException when SETUP_ID is not set.
     */
    public Long getSetupId() {
        return ((Number) fields.get(Column.SETUP_ID)).longValue();
    }
    
    public Long getTag() {
        Object value =  fields.get(Column.TAG);
        if (value == null) {
            return null;
        }
        return ((Number) value).longValue();
    }
    
    public String getUser() {
        return (String) fields.get(Column.USERNAME);
    }
    
    public Timestamp getTimestamp() {
        // This throws a NullPointerException when TIME_STAMP was not loaded. Only a conversion
        // failure returns null. The MySQL driver gives a Timestamp, the Oracle driver a TIMESTAMP.
        if (fields.get(Column.TIME_STAMP) instanceof Timestamp) {
            return (Timestamp) fields.get(Column.TIME_STAMP);
        }
        TIMESTAMP timestamp = (TIMESTAMP) fields.get(Column.TIME_STAMP);
        Timestamp retval;
        try {
            retval = timestamp.timestampValue();
        } catch (SQLException ex) {
            return null;
        }
        return retval;
    }
    
    public String getComment() {
        return (String) fields.get(Column.USERCOMMENT);
    }
    
    @Override
    public String toString() {
        // Throws NullPointerException when TAG is not set.
        return getTag().toString();
    }
    
    // Sort by descending tag, i.e. tags compare with reverse order.
    // Entries without a tag always compare as greater.
    @Override
    public int compareTo(Blacklist o) {
        Long tag = getTag();
        Long oTag = o.getTag();
        if (tag == null || oTag == null) {
            return 1;
        }
        // For tags 7 and 5 this returns -1, so 7 sorts first.
        return -tag.compareTo(oTag);
    }
}

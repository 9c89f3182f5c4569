package rcms.common.db.preparedstatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.type.DBArray;
import rcms.common.db.preparedstatement.type.DBAsciiStream;
import rcms.common.db.preparedstatement.type.DBBigDecimal;
import rcms.common.db.preparedstatement.type.DBBinaryStream;
import rcms.common.db.preparedstatement.type.DBBlob;
import rcms.common.db.preparedstatement.type.DBBoolean;
import rcms.common.db.preparedstatement.type.DBByte;
import rcms.common.db.preparedstatement.type.DBBytes;
import rcms.common.db.preparedstatement.type.DBCharacterStream;
import rcms.common.db.preparedstatement.type.DBClob;
import rcms.common.db.preparedstatement.type.DBDate;
import rcms.common.db.preparedstatement.type.DBDateCalendar;
import rcms.common.db.preparedstatement.type.DBDouble;
import rcms.common.db.preparedstatement.type.DBFloat;
import rcms.common.db.preparedstatement.type.DBInt;
import rcms.common.db.preparedstatement.type.DBLong;
import rcms.common.db.preparedstatement.type.DBNull;
import rcms.common.db.preparedstatement.type.DBNullTypeName;
import rcms.common.db.preparedstatement.type.DBObject;
import rcms.common.db.preparedstatement.type.DBObjectTarget;
import rcms.common.db.preparedstatement.type.DBObjectTargetScale;
import rcms.common.db.preparedstatement.type.DBRef;
import rcms.common.db.preparedstatement.type.DBShort;
import rcms.common.db.preparedstatement.type.DBString;
import rcms.common.db.preparedstatement.type.DBTime;
import rcms.common.db.preparedstatement.type.DBTimeCalendar;
import rcms.common.db.preparedstatement.type.DBTimestamp;
import rcms.common.db.preparedstatement.type.DBTimestampCalendar;
import rcms.common.db.preparedstatement.type.DBType;
import rcms.common.db.preparedstatement.type.DBURL;
import rcms.common.db.preparedstatement.type.DBUnicodeStream;
import rcms.util.logger.RCMSLogger;

/**
 * Collects parameter values by index before a PreparedStatement exists. The object can then be
 * filled, passed between classes, and bound later through createPreparedStatement and
 * setAllParameters.
 */
public class DBPreparedStatement {

	// a hashmap containing all the parameters
	HashMap<Integer, DBType> parameters = new HashMap<Integer, DBType>();

	// the sql query
	String sqlString = "";

	/**
	 * This stays null until the two-argument constructor or createPreparedStatement runs.
	 * setAllParameters calls methods on it and needs it set.
	 */
	PreparedStatement ps = null;

	/** The logger for this class. */
	static RCMSLogger logger = new RCMSLogger(DBPreparedStatement.class);

	/**
	 * Constructor which accepts an sql String. The PreparedStatement
	 * is created later with createPreparedStatement.
	 * 
	 * @param sqlString the SQL query
	 */
	public DBPreparedStatement(String sqlString) {
		// ps stays null here. Call createPreparedStatement before setAllParameters.
		this.sqlString = sqlString;
	}

	/**
	 * Constructor which accepts an sql String and creates the
	 * PreparedStatement itself.
	 *  
	 * @param sqlString the SQL query
	 * @param dbcif a DBConnectorIF instance		
	 */
	public DBPreparedStatement(String sqlString, DBConnectorIF dbcif) throws DBConnectorException {
		this.sqlString = sqlString;
		// The connector prepares the statement at once, so a failure surfaces from this
		// constructor as DBConnectorException.
		this.ps = dbcif.getPreparedStatement(this.sqlString);
	}

	/**
	 * @return the PreparedStatement instance stored in the DBPreparedStatement instance or null
	 */
	public PreparedStatement getPreparedStatement() {
		return this.ps;
	}
	
	/**
	 * Reset the current list of parameters of the query.
	 */
	public void clearParameters() {
		// Only the stored values are cleared. Values already bound on ps by an earlier
		// setAllParameters remain on ps.
		this.parameters.clear();
	}

	/**
	 * @return the SQL query of the DBPreparedStatement instance
	 */
	public String getSQLQuery() {
		return sqlString;
	}

	/**
	 * Stores an SQL ARRAY as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setArray(int parameterIndex, Array x) {
		DBArray dbArray = new DBArray(x);
		// Each setter only stores a wrapper under its index. A second call with the same index
		// replaces the first value, whatever its type. Nothing reaches the driver before
		// setAllParameters.
		this.parameters.put(new Integer(parameterIndex), dbArray);
	}

	/**
	 * Stores an SQL ASCII_STREAM as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param inputStream the stream to be set
	 * @param length the length of the stream
	 */
	public void setAsciiStream(int parameterIndex, InputStream inputStream, int length) {
		DBAsciiStream dbStream = new DBAsciiStream(inputStream, length);
		// The stream is not read here. It is handed to the driver with its length in
		// setAllParameters, so it has to stay open until then.
		this.parameters.put(new Integer(parameterIndex), dbStream);
	}
	
	/**
	 * Stores an SQL BIG DECIMAL as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) {
		DBBigDecimal dbDecimal = new DBBigDecimal(x);
		this.parameters.put(new Integer(parameterIndex), dbDecimal);
	}
	
	/**
	 * Stores an SQL BINARY STREAM as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param inputStream the stream to be set
	 * @param length the length of the stream
	 */
	public void setBinaryStream(int parameterIndex, InputStream inputStream, int length) {
		DBBinaryStream dbStream = new DBBinaryStream(inputStream, length);
		// As with setAsciiStream, the stream is only stored and must stay open until
		// setAllParameters.
		this.parameters.put(new Integer(parameterIndex), dbStream);
	}
	
	/**
	 * Stores an SQL BLOB as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setBlob(int parameterIndex, Blob x) {
		DBBlob dbBlob = new DBBlob(x);
		this.parameters.put(new Integer(parameterIndex), dbBlob);
	}
	
	/**
	 * Stores an SQL BOOLEAN as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setBoolean(int parameterIndex, boolean x) {
		DBBoolean dbb = new DBBoolean(x);
		this.parameters.put(new Integer(parameterIndex), dbb);
	}
	
	/**
	 * Stores an SQL BYTE as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setByte(int parameterIndex, byte x) {
		DBByte dbb = new DBByte(x);
		this.parameters.put(new Integer(parameterIndex), dbb);
	}
	
	/**
	 * Stores an SQL BYTES as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setBytes(int parameterIndex, byte[] x) {
		DBBytes dbBytes = new DBBytes(x);
		this.parameters.put(new Integer(parameterIndex), dbBytes);
	}
	
	/**
	 * Stores an SQL CHARACTER STREAM as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param reader the <code>Reader</code> object containing the parameter value
	 * @param length the number of characters in the stream
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length) {
		// The reader is kept as given and passed to the driver together with the character count.
		DBCharacterStream dbCharStream = new DBCharacterStream(reader, length);
		this.parameters.put(new Integer(parameterIndex), dbCharStream);
	}
	
	/**
	 * Stores an SQL CLOB value in the <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the <code>Clob</code> object to be set
	 */
	public void setClob(int parameterIndex, Clob x) {
		DBClob dbClob = new DBClob(x);
		this.parameters.put(new Integer(parameterIndex), dbClob);
	}
	
	/**
	 * Stores an SQL DATE as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setDate(int parameterIndex, Date x) {
		DBDate dbDate = new DBDate(x);
		// Without a calendar, JDBC converts the date using the JVM default time zone.
		this.parameters.put(new Integer(parameterIndex), dbDate);
	}
	
	/**
	 * Stores an SQL DATE as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 * @param cal the calendar used to construct the date
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) {
		// This is a separate wrapper so that setAllParameters calls the setDate overload that
		// takes the calendar.
		DBDateCalendar dbDate = new DBDateCalendar(x, cal);
		this.parameters.put(new Integer(parameterIndex), dbDate);
	}
	
	/**
	 * Stores an SQL DOUBLE as a parameter of the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setDouble(int parameterIndex, double x) {
		DBDouble dbd = new DBDouble(x);
		this.parameters.put(new Integer(parameterIndex), dbd);
	}
	
	/**
	 * Set the value of a parameter using a floating point number.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setFloat(int parameterIndex, float x) {
		DBFloat dbf = new DBFloat(x);
		this.parameters.put(new Integer(parameterIndex), dbf);
	}
	
	/**
	 * Set the value of a parameter using an integer number.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setInt(int parameterIndex, int x) {
		DBInt dbi = new DBInt(x);
		this.parameters.put(new Integer(parameterIndex), dbi);
	}
	
	/**
	 * Set the value of a parameter using a long integer number.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the value to be set
	 */
	public void setLong(int parameterIndex, long x) {
		DBLong dbl = new DBLong(x);
		this.parameters.put(new Integer(parameterIndex), dbl);
	}

	/**
	 * Set the value in the <code>parameterIndex</code> of the
     * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param sqlType which JDBC type will be sent
	 */
	public void setNull(int parameterIndex, int sqlType) {
		// sqlType is a java.sql.Types constant. It is stored without checking.
		DBNull dbn = new DBNull(sqlType);
		this.parameters.put(new Integer(parameterIndex), dbn);
	}

	/**
	 * Set the value in the <code>parameterIndex</code> of the
     * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param sqlType which sqlType will be sent
	 * @param typeName the fully-qualified name of an SQL user-defined type,
     * ignored if <code>sqlType</code> is not <code>NULL</code>,
     * a REF type, a distinct type or a structured type
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) {
		// This is stored apart from the plain null, so the type name reaches the three-argument
		// setNull.
		DBNullTypeName dbNullTypeName = new DBNullTypeName(sqlType, typeName);
		this.parameters.put(new Integer(parameterIndex), dbNullTypeName);
	}

	/**
	 * Stores an SQL OBJECT as a parameter of the prepared statement. The given Java object
	 * will be converted to an SQL type before being sent to the database.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the parameter to be set
	 */
	public void setObject(int parameterIndex, Object x) {
		// With no target type, the driver picks the SQL type from the object's Java class.
		DBObject dbObject = new DBObject(x);
		this.parameters.put(new Integer(parameterIndex), dbObject);
	}

	/**
	 * Sets the value of the designated parameter with the given object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the parameter to be set
	 * @param targetSqlType the int representing the sql type to be send to the database
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) {
		// targetSqlType is passed unchecked to PreparedStatement.setObject.
		DBObjectTarget dbObjectTarget = new DBObjectTarget(x, targetSqlType);
		this.parameters.put(new Integer(parameterIndex), dbObjectTarget);
	}
	
	/**
	 * Sets the value of the designated parameter with the given object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the parameter to be set
	 * @param targetSqlType the int representing the sql type to be send to the database
	 * @param scale for a Types.DECIMAL or Types.NUMERIC types,
     * this is the number of digits after the decimal point. For all other
     * types this value will be ignored.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) {
		DBObjectTargetScale dbObjectTargetScale =
			new DBObjectTargetScale(x, targetSqlType, scale);
		// The scale is passed through even for types that ignore it.
		this.parameters.put(new Integer(parameterIndex), dbObjectTargetScale);
	}
	
	/**
     * Stores a SQL REF value in parameter <code>parameterIndex</code> of the
     * <code>PreparedStatement</code> object. The driver converts
     * this to an SQL <code>REF</code> value when it sends it to the
     * database.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the <code>REF</code> object to be set
	 */
	public void setRef(int parameterIndex, Ref x) {
		DBRef dbRef = new DBRef(x);
		this.parameters.put(new Integer(parameterIndex), dbRef);
	}
	
	/**
	 * Stores an SQL SHORT value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the short value to be set
	 */
	public void setShort(int parameterIndex, short x) {
		DBShort dbs = new DBShort(x);
		this.parameters.put(new Integer(parameterIndex), dbs);
	}

	/**
	 * Stores an SQL String value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the string value to be set
	 */
	public void setString(int parameterIndex, String x) {
		DBString dbString = new DBString(x);
		this.parameters.put(new Integer(parameterIndex), dbString);
	}

	/**
	 * Stores an SQL TIME value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the time value to be set
	 */
	public void setTime(int parameterIndex, Time x) {
		DBTime dbTime = new DBTime(x);
		this.parameters.put(new Integer(parameterIndex), dbTime);
	}
	
	/**
	 * Stores an SQL TIME value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the time value to be set
	 * @param cal the calendar used to construct the time
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) {
		// This is a separate wrapper, so the calendar overload of setTime is used when binding.
		DBTimeCalendar dbTime = new DBTimeCalendar(x, cal);
		this.parameters.put(new Integer(parameterIndex), dbTime);
	}
	
	/**
	 * Stores an SQL TIMESTAMP value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the timestamp value to be set
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) {
		DBTimestamp dbTimestamp = new DBTimestamp(x);
		this.parameters.put(new Integer(parameterIndex), dbTimestamp);
	}

	/**
	 * Stores an SQL TIMESTAMP value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the timestamp value to be set
	 * @param cal the calendar used to construct the timestamp
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) {
		// This is a separate wrapper, so the calendar overload of setTimestamp is used when
		// binding.
		DBTimestampCalendar dbTimestamp = new DBTimestampCalendar(x, cal);
		this.parameters.put(new Integer(parameterIndex), dbTimestamp);
	}
	
	/**
	 * A stream containing Unicode text is read and stored as a parameter 
	 * in the prepared statement.
	 * 
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param x the parameter to be set
	 * @param length the length in Bytes of the input stream to be read
	 */
	public void setUnicodeStream(int parameterIndex,
			             InputStream x,
			             int length) {
		DBUnicodeStream dbUnicodeStream = new DBUnicodeStream(x, length);
		// length counts bytes, not characters. The stream is only stored until setAllParameters.
		this.parameters.put(new Integer(parameterIndex), dbUnicodeStream);
	}
	
	/**
	 * Stores an SQL URL value in parameter <code>parameterIndex</code> of the
	 * <code>PreparedStatement</code> object.
	 * @param parameterIndex the number of the parameter (beginning with 1)
	 * @param url the URL instance to be set
	 */
	public void setURL(int parameterIndex, URL url) {
		DBURL dbURL = new DBURL(url);
		this.parameters.put(new Integer(parameterIndex), dbURL);
	}

	/**
	 * Creates the PreparedStatement itself. This has to be done in case
	 * the DBPreparedStatement has been created previously and
	 * passed between classes.
	 */
	public void createPreparedStatement(DBConnectorIF dbcif) throws DBConnectorException {
		// Replaces ps. The stored parameters are kept and can be bound to the new statement.
		this.ps = dbcif.getPreparedStatement(sqlString);
	}
	
	/**
	 * Sets all parameters in the prepared statement.
	 * 
	 * @return a PreparedStatement with all the parameters that have been
	 *         set so far
	 * @throws DBConnectorException if a parameter could not be set
	 */
	public PreparedStatement setAllParameters() throws DBConnectorException {
		Integer currKey;
		DBType currDBType;

		// HashMap order is unspecified, so parameters are bound in no fixed order. Each call names
		// its own index. A DBType matching none of the branches below is skipped without error.
		for (Iterator<Integer> it = parameters.keySet().iterator(); it.hasNext();) {
			currKey = it.next();
			try {
				currDBType = parameters.get(currKey);
				// Each longer wrapper is tested before its shorter form: DBDateCalendar before
				// DBDate, DBNullTypeName before DBNull, DBObjectTargetScale before DBObjectTarget
				// before DBObject, and likewise for time and timestamp. When adding types, keep
				// that order so a more specific wrapper is never caught by a broader check.
				if (currDBType instanceof DBArray) {
					ps.setArray(
							currKey.intValue(),
							((DBArray) currDBType).getArray()
						);
				} else if (currDBType instanceof DBAsciiStream) {
					ps.setAsciiStream(
							currKey.intValue(),
							((DBAsciiStream) currDBType).getInputStream(),
							((DBAsciiStream) currDBType).getLength()
						);
				} else if (currDBType instanceof DBBigDecimal) {
					ps.setBigDecimal(
							currKey.intValue(),
							((DBBigDecimal) currDBType).getBigDecimal()
						);
				} else if (currDBType instanceof DBBinaryStream) {
					ps.setBinaryStream(
							currKey.intValue(),
							((DBBinaryStream) currDBType).getInputStream(),
							((DBBinaryStream) currDBType).getLength()
						);
				} else if (currDBType instanceof DBBlob) {
					ps.setBlob(
							currKey.intValue(),
							((DBBlob) currDBType).getBlob()
						);
				} else if (currDBType instanceof DBBoolean) {
					ps.setBoolean(
							currKey.intValue(),
							((DBBoolean) currDBType).getBoolean()
						);
				} else if (currDBType instanceof DBByte) {
					ps.setByte(
							currKey.intValue(),
							((DBByte) currDBType).getByte()
						);
				} else if (currDBType instanceof DBBytes) {
					ps.setBytes(
							currKey.intValue(),
							((DBBytes) currDBType).getBytes()
						);
				} else if (currDBType instanceof DBCharacterStream) {
					ps.setCharacterStream(
							currKey.intValue(),
							((DBCharacterStream) currDBType).getReader(),
							((DBCharacterStream) currDBType).getLength()
						);
				} else if (currDBType instanceof DBClob) {
					ps.setClob(
							currKey.intValue(),
							((DBClob) currDBType).getClob()
						);
				} else if (currDBType instanceof DBDateCalendar) {
					ps.setDate(
							currKey.intValue(),
							((DBDateCalendar) currDBType).getDate(),
							((DBDateCalendar) currDBType).getCalendar()
						);
				} else if (currDBType instanceof DBDate) {
					ps.setDate(
							currKey.intValue(),
							((DBDate) currDBType).getDate()
						);
				} else if (currDBType instanceof DBDouble) {
					ps.setDouble(
							currKey.intValue(),
							((DBDouble) currDBType).getDouble()
						);
				} else if (currDBType instanceof DBFloat) {
					ps.setFloat(
							currKey.intValue(),
							((DBFloat) currDBType).getFloat()
						);
				} else if (currDBType instanceof DBInt) {
					ps.setInt(
							currKey.intValue(),
							((DBInt) currDBType).getInt()
						);
				} else if (currDBType instanceof DBLong) {
					ps.setLong(
							currKey.intValue(),
							((DBLong) currDBType).getLong()
						);
				} else if (currDBType instanceof DBNullTypeName) {
					ps.setNull(
							currKey.intValue(),
							((DBNullTypeName) currDBType).getSqlType(),
							((DBNullTypeName) currDBType).getTypeName()
						);
				} else if (currDBType instanceof DBNull) {
					ps.setNull(
							currKey.intValue(),
							((DBNull) currDBType).getSqlType()
						);
				} else if (currDBType instanceof DBObjectTargetScale) {
					ps.setObject(
							currKey.intValue(),
							((DBObjectTargetScale) currDBType).getObject(),
							((DBObjectTargetScale) currDBType).getTargetSqlType(),
							((DBObjectTargetScale) currDBType).getScale()
						);
				} else if (currDBType instanceof DBObjectTarget) {
					ps.setObject(
							currKey.intValue(),
							((DBObjectTarget) currDBType).getObject(),
							((DBObjectTarget) currDBType).getTargetSqlType()
						);
				} else if (currDBType instanceof DBObject) {
					ps.setObject(
							currKey.intValue(),
							((DBObject) currDBType).getObject()
						);
				} else if (currDBType instanceof DBRef) {
					ps.setRef(
							currKey.intValue(),
							((DBRef) currDBType).getRef()
						);
				} else if (currDBType instanceof DBShort) {
					ps.setShort(
							currKey.intValue(),
							((DBShort) currDBType).getShort()
						);
				} else if (currDBType instanceof DBString) {
					ps.setString(
							currKey.intValue(),
							((DBString) currDBType).getString()
						);
				} else if (currDBType instanceof DBTimeCalendar) {
					ps.setTime(
							currKey.intValue(),
							((DBTimeCalendar) currDBType).getTime(),
							((DBTimeCalendar) currDBType).getCalendar()
						);
				} else if (currDBType instanceof DBTime) {
					ps.setTime(
							currKey.intValue(),
							((DBTime) currDBType).getTime()
						);
				} else if (currDBType instanceof DBTimestampCalendar) {
					ps.setTimestamp(
							currKey.intValue(),
							((DBTimestampCalendar) currDBType).getTimestamp(),
							((DBTimestampCalendar) currDBType).getCalendar()
						);
				} else if (currDBType instanceof DBTimestamp) {
					ps.setTimestamp(
							currKey.intValue(),
							((DBTimestamp) currDBType).getTimestamp()
						);
				} else if (currDBType instanceof DBUnicodeStream) {
					ps.setUnicodeStream(
							currKey.intValue(),
							((DBUnicodeStream) currDBType).getInputStream(),
							((DBUnicodeStream) currDBType).getLength()
						);
				} else if (currDBType instanceof DBURL) {
					ps.setURL(
							currKey.intValue(),
							((DBURL) currDBType).getUrl()
						);
				}
			} catch (SQLException e) {
				// The first failing parameter ends the loop. Parameters bound before it stay set
				// on ps.
				String msg =
					new StringBuilder().append("Could not set a paramenter in the preparedStatement").toString();
				logger.error(msg, e);
				throw new DBConnectorException(msg, e);
			}
		}
		// The map is left intact, so a second call binds the same values again.
		return ps;
	}

	/**
	 * Closes ps if one exists. A failure is logged as a warning and not rethrown, and ps keeps its
	 * reference afterwards.
	 */
	public void close() {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException ex) {
				logger.warn("Could not close the preparedStatement", ex);
			}
		}
	}
}

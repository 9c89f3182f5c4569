/*
 * Implements resource-service storage on MySQL/MariaDB by opening a DBConnectorMySQL, checking the
 * schema version, and supplying the dialect pieces the abstract connector asks for: the sequence
 * query, the timestamp expression, the empty text literal and the blob reader. Connection rows are
 * inserted in two passes, SOAP links first and XDAQ links second, with each XDAQ detail row
 * reusing the id just drawn. Group blobs and text columns are written through UPDATE statements
 * keyed by id, with the values bound as parameters.
 */
package rcms.resourceservice.db;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;

/**
 * MySQL/MariaDB-backed storage for resource-service directories and configurations: the same rows
 * and group blobs as RSConnectorOracle, with MariaDB sequences and LOB columns written as plain
 * values. A configuration save is one transaction.
 */
public class RSConnectorMySQL extends AbstractRSConnector {

	/**
	 * Connects and refuses a database whose RsVersion is not "RS3.2".
	 */
	public RSConnectorMySQL(String url, String user, String password) throws DBConnectorException {
		super();
		this.dbConnection = new DBConnectorMySQL(url, user, password);
		// Runs only after dbConnection is set, because the version check reads from that database;
		// a wrong version aborts construction with the exception.
		checkVersion();
	}

	protected String nextvalQuery(String sequence) {
		// The sequence name is pasted in unquoted, so nextvalQuery("sq_configConnectionId") yields
		// SELECT NEXTVAL(sq_configConnectionId).
		return "SELECT NEXTVAL(" + sequence + ")";
	}

	protected String currentTimestamp() {
		// Six fractional digits keep microseconds in the stored timestamps.
		return "NOW(6)";
	}

	protected String emptyClob() {
		// A quoted SQL literal for an empty string, placed directly in the statement text.
		return "''";
	}

	protected Blob getGroupBlob(ResultSet rs, String column) throws SQLException {
		return rs.getBlob(column);
	}

	/**
	 * Inserts the SOAP connections, then the XDAQ connections, as RSConnectorOracle does. Each XDAQ
	 * connection is a ConfigConnections row and a ConfigXdaqConnections row of the same id, the
	 * sequence's last value.
	 */
	protected boolean fastAddConnections(List<ConfigConnection> connections) {
		DBPreparedStatement ps = null;
		DBPreparedStatement ps2 = null;
		DBPreparedStatement ps3 = null;
		try {
			// First pass: only ConfigSoapConnection entries are inserted, each with a fresh id
			// from sq_configConnectionId and the fixed type tag.
			ps = new DBPreparedStatement("INSERT INTO ConfigConnections(ConfigConnections.configConnectionId,ConfigConnections.configurationId,ConfigConnections.sourceResourceId,ConfigConnections.destinationResourceId,ConfigConnections.type) VALUES(NEXTVAL(sq_configConnectionId), ?, ?, ?, 'ConfigSoapConnections')", this.dbConnection);
			for (ConfigConnection connection : connections) {
				if (connection instanceof ConfigSoapConnection) {
					ps.setInt(1, connection.getDirectory().getId());
					ps.setInt(2, connection.getSourceResource().getId());
					ps.setInt(3, connection.getDestinationResource().getId());
					this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				}
			}
			ps2 = new DBPreparedStatement("INSERT INTO ConfigConnections(ConfigConnections.configConnectionId,ConfigConnections.configurationId,ConfigConnections.sourceResourceId,ConfigConnections.destinationResourceId,ConfigConnections.type) VALUES(NEXTVAL(sq_configConnectionId), ?, ?, ?, 'ConfigXdaqConnections')", this.dbConnection);
			// LASTVAL gives this session's latest sq_configConnectionId value, so ps3 must run
			// right after ps2: if ps2 draws 42, the ConfigXdaqConnections row also gets 42.
			ps3 = new DBPreparedStatement("INSERT INTO ConfigXdaqConnections(ConfigXdaqConnections.configXdaqConnectionId,ConfigXdaqConnections.sourceEndPointId,ConfigXdaqConnections.destinationEndPointId) VALUES(LASTVAL(sq_configConnectionId), ?, ?)", this.dbConnection);
			// Second pass, after all SOAP rows; a connection of neither subtype is skipped by both
			// loops.
			for (ConfigConnection connection : connections) {
				if (connection instanceof XdaqConfigConnection) {
					XdaqConfigConnection conn = (XdaqConfigConnection) connection;
					ps2.setInt(1, connection.getDirectory().getId());
					ps2.setInt(2, connection.getSourceResource().getId());
					ps2.setInt(3, connection.getDestinationResource().getId());
					this.dbConnection.DBPreparedStatementExecuteUpdate(ps2);
					ps3.setInt(1, conn.getSourceEndPoint().getId());
					ps3.setInt(2, conn.getDestinationEndPoint().getId());
					this.dbConnection.DBPreparedStatementExecuteUpdate(ps3);
				}
			}
		} catch (DBConnectorException e) {
			// Any failed insert ends both passes and returns false; rows already inserted are not
			// removed here.
			logger.error("Problems in addConnection for a XdaqConfigConnection ", e);
			return false;
		} finally {
			// The null checks cover a failure before the later statements were created.
			if (ps != null) ps.close();
			if (ps2 != null) ps2.close();
			if (ps3 != null) ps3.close();
		}
		return true;
	}

	/**
	 * Sets the blob of the Group: serialized, and gzip-compressed when WRITECOMPRESSEDBLOB is set.
	 */
	public void setBlobGroup(Group group) throws DBConnectorException {
		// Checked before the log line, which dereferences the group.
		if (group == null) {
			String error = "Problem in setBlobGroup : the group is null";
			logger.error(error);
			throw new DBConnectorException(error);
		}
		logger.info("Set the Blob of the group " + group.getThisResource());
		byte[] barr;
		try {
			barr = group.serialize();
			// When the flag is set, the stored bytes are the compressed form of the serialized
			// group rather than the raw serialization.
			if (WRITECOMPRESSEDBLOB) {
				barr = this.compressBlob(barr);
			}
		} catch (GroupException e) {
			String error = "Problems in setBlobGroup to set the group " + group.getThisResource();
			logger.error(error, e);
			throw new DBConnectorException(error, e);
		}
		DBPreparedStatement ps = new DBPreparedStatement("UPDATE ConfigResources SET groupBlob = ? WHERE ConfigResources.configResourceId = ?");
		ps.setBytes(1, barr);
		// The row to update is chosen by the group's own resource id.
		ps.setInt(2, group.getThisResource().getId());
		// The finally block closes the statement whether or not the update throws; a
		// DBConnectorException passes on to the caller.
		try {
			this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
		} finally {
			ps.close();
		}
	}

	public void setClob(String tableName, String whereAttname, int idValue, String attname, String attvalue)
			throws SQLException, DBConnectorException {
		// Table and column names are joined into the SQL text; only the values are bound.
		DBPreparedStatement ps = new DBPreparedStatement("UPDATE " + tableName + " SET " + attname + " = ? WHERE " + whereAttname + " = ?");
		ps.setString(1, attvalue);
		ps.setInt(2, idValue);
		try {
			this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
		} finally {
			ps.close();
		}
	}

	public void makeClob(String tableName, String whereAttname, int idValue, String attname, String attvalue)
			throws SQLException, DBConnectorException {
		// Delegates unchanged: on this database, making a text value and setting it are the same
		// single UPDATE with the value bound.
		this.setClob(tableName, whereAttname, idValue, attname, attvalue);
	}
}

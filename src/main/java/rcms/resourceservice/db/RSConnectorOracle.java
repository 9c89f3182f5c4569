/*
 * Oracle-specific connector for the resource service. It gives the base connector Oracle SQL
 * fragments (sequence values, the current timestamp, an empty CLOB), bulk-inserts configuration
 * connections using Oracle statement batching, and writes group BLOBs and text CLOBs. The
 * constructor opens the Oracle connection before it runs the version check. LOBs are written in
 * two steps: the column is first set to an empty LOB, then the row is selected FOR UPDATE, the
 * data is written into the returned locator, and the work is committed.
 */
package rcms.resourceservice.db;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorOracle;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;

public class RSConnectorOracle extends AbstractRSConnector {

	private final boolean USEBLOB = true;
	/**
	 * Constructor
	 * 
	 * @param url
	 *            the database URL
	 * @param user
	 *            the database user
	 * @param password
	 *            the database user's password
	 * @throws DBConnectorException
	 */
	public RSConnectorOracle(String url, String user, String password)
			throws DBConnectorException {
		super();
		this.dbConnection = new DBConnectorOracle(url, user, password);
		// check the version of the db compare to the version supported by this class
		checkVersion();
	}

	protected String nextvalQuery(String sequence) {
		// For sequence "sq_x" this yields "SELECT sq_x.nextval FROM DUAL"; DUAL has one row, so
		// exactly one new value comes back.
		return "SELECT " + sequence + ".nextval FROM DUAL";
	}

	protected String currentTimestamp() {
		// Returns SQL text to embed in a statement, not a Java value; LOCALTIMESTAMP is evaluated
		// in the session time zone.
		return "TO_TIMESTAMP(LOCALTIMESTAMP)";
	}

	protected String emptyClob() {
		// The empty locator this produces must exist before a SELECT ... FOR UPDATE can write into
		// it, as makeClob and setClob do.
		return "empty_clob()";
	}

	protected Blob getGroupBlob(ResultSet rs, String column) throws SQLException {
		// The cast means the result set must come from the Oracle driver, or a ClassCastException
		// is thrown.
		return ((OracleResultSet) rs).getBLOB(column);
	}

	/**
	 * Inserts SOAP connections, then XDAQ connections, in two passes over the same list; entries
	 * of any other subtype are ignored. Errors are logged and reported by returning false instead
	 * of being thrown.
	 */
	protected boolean fastAddConnections(List<ConfigConnection> connections) {

	    // inserts all the connections using the Oracle statement batching
		DBPreparedStatement ps = null;
		DBPreparedStatement ps2 = null;   
		
		// With a default batch of 500, the Oracle driver queues executions and sends them every
		// 500 updates; closing a statement sends whatever is still queued.
		try {
			((OracleConnection)this.dbConnection.getConnection()).setDefaultExecuteBatch(500);
					
			// create the query to enter the SOAP connections
			ps = new DBPreparedStatement("INSERT INTO ConfigConnections(ConfigConnections.configConnectionId,ConfigConnections.configurationId,ConfigConnections.sourceResourceId,ConfigConnections.destinationResourceId,ConfigConnections.type) VALUES(sq_configConnectionId.nextval, ?, ?, ?, 'ConfigSoapConnections' )",this.dbConnection);

			// ********* SOAP CONNECTIONS ************
			// insert all of the SOAPconnections first
			long soap_t1 = System.nanoTime();
			int count=0;
			for (ConfigConnection connection : connections) {
				if (connection instanceof ConfigSoapConnection) {
					
					// get the access to the objects
					int configId = connection.getDirectory().getId();
					int destId = connection.getDestinationResource().getId();
					int sourceId = connection.getSourceResource().getId();

					ps.setInt(1, configId);
					ps.setInt(2,sourceId);
					ps.setInt(3, destId);
					// execute the query
					this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
					count++;
				}
			}
			// This close flushes the SOAP rows still queued in the batch before the XDAQ statement
			// is prepared.
			ps.close();    
			long soap_t2 = System.nanoTime();
			// Nanoseconds to seconds, e.g. 2,500,000,000 ns gives 2.5 sec.
			double soap_time = ((double) (soap_t2 - soap_t1)) / 1000000000.;	
	        logger.debug("Time to save "+count+" SOAP connections ="+soap_time+" sec");

			// ********* XDAQ CONNECTIONS ************
	        // each XDAQ connection is inserted into ConfigConnections and ConfigXdaqConnections by one INSERT ALL
	        long t1 = System.nanoTime();
	        // The first row takes sq_configConnectionId.nextval and the second row takes currval
	        // within the same execution, so each ConfigXdaqConnections row gets the id of its
	        // ConfigConnections row.
	        ps2 = new DBPreparedStatement("INSERT ALL INTO ConfigConnections(ConfigConnections.configConnectionId,ConfigConnections.configurationId,ConfigConnections.sourceResourceId,ConfigConnections.destinationResourceId,ConfigConnections.type) VALUES(sq_configConnectionId.nextval, ?, ?, ?, 'ConfigXdaqConnections' ) INTO ConfigXdaqConnections(ConfigXdaqConnections.configXdaqConnectionId,ConfigXdaqConnections.sourceEndPointId,ConfigXdaqConnections.destinationEndPointId) VALUES(sq_configConnectionId.currval, ?, ?) SELECT * FROM DUAL", this.dbConnection);      
	        // Reset so the second log line counts only XDAQ connections.
	        count=0;
			for (ConfigConnection connection : connections) {
				if (connection instanceof XdaqConfigConnection) {
					XdaqConfigConnection conn = (XdaqConfigConnection) connection;
					// get the access to the objects
					int configId = connection.getDirectory().getId();
					int destId = connection.getDestinationResource().getId();
					int sourceId = connection.getSourceResource().getId();
					
					int destEnd = conn.getDestinationEndPoint().getId();
					int sourceEnd = conn.getSourceEndPoint().getId();
					// Parameters 1-3 fill the ConfigConnections row; 4-5 fill the endpoint ids of
					// the ConfigXdaqConnections row.
					ps2.setInt(1,configId);
					ps2.setInt(2,sourceId);
					ps2.setInt(3, destId);	
					ps2.setInt(4,sourceEnd);
					ps2.setInt(5, destEnd);	
					this.dbConnection.DBPreparedStatementExecuteUpdate(ps2);
					count++;						
				}  
			}
			ps2.close();   
	        long t2 = System.nanoTime();
	        double dt = ((double) (t2 - t1)) / 1000000000.;
			logger.debug("Time to save "+count+" XDAQ connections ="+dt+" sec");			
			
		} catch (DBConnectorException e) {
			logger
					.error("Problems in addConnection for a XdaqConfigConnection ",
							e);
			return false;
		} catch (SQLException e) {
			logger
					.error("Problems in addConnection for a XdaqConfigConnection ",
							e);
			return false;			
		}
		finally {
			// On the normal path the statements are already closed; exceptions are swallowed so
			// cleanup cannot replace the method's result.
			try { if (ps != null) ps.close(); if (ps2 != null) ps2.close(); } catch (Exception e) {}
			// Restoring the batch size to 1 makes later statements on this connection run at once;
			// this runs on success and on failure.
			try { 
				((OracleConnection)this.dbConnection.getConnection()).setDefaultExecuteBatch(1); 
			} catch (Exception e) {}
		}
		return true;
	}
	/**
	 * Sets the blob of the Group
	 */
	public void setBlobGroup(Group group) throws DBConnectorException {
		if (group == null) {
			String error = "Problem in setBlobGroup : the group is null";
			logger.error(error);
			throw new DBConnectorException(error);
		}
		logger.info("Set the Blob of the group "+ group.getThisResource());
		DBPreparedStatement ps = null;
		DBPreparedStatement ps_blob = null;

		byte[] barr;
		try {
			barr = group.serialize();
			if (WRITECOMPRESSEDBLOB){
				barr=this.compressBlob(barr);
			}
		} catch (GroupException e) {
			String error = "Problems in setBlobGroup to set the group "+ group.getThisResource();
			logger.error(error, e);
			throw new DBConnectorException(error, e);
		}

		// The UPDATE puts an empty BLOB locator in the row. The SELECT ... FOR UPDATE then locks
		// the row and returns that locator, and setBytes writes the array from position 1, since
		// JDBC LOB positions are 1-based.
		try {
			// set the BLOB empty
			ps = new DBPreparedStatement("UPDATE ConfigResources SET groupBlob=empty_blob() WHERE ConfigResources.configResourceId=?");
			ps.setInt(1, group.getThisResource().getId());
			this.dbConnection.DBPreparedStatementExecute(ps);
			ps.close();

			// get the blob, set the byte array
			ps_blob = new DBPreparedStatement("SELECT groupBlob FROM ConfigResources WHERE ConfigResources.configResourceId = ? FOR UPDATE");
			ps_blob.setInt(1, group.getThisResource().getId());
			ResultSet rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps_blob);
			// If no row has this id, nothing is written, but the commit still runs.
			if (rs.next()) {
				rs.getBlob(1).setBytes(1, barr);
			}
			
			// commit the insertion
			this.dbConnection.getConnection().commit();
			
			this.dbConnection.closeResultSet(rs);
			ps_blob.close();
		} catch (SQLException e) {
			String error = "Problems in setBlobGroup to set the group "+ group.getThisResource();
			logger.error(error,e);
			throw new DBConnectorException(error, e);
		}
	}	
	/**
	 * Table and column names are joined into the SQL text, and only the id is bound. The column
	 * must already hold a CLOB locator, which makeClob provides. The commit ends the transaction
	 * and so releases the FOR UPDATE lock.
	 */
	public void setClob(String tableName, String whereAttname, int idValue, String attname, String attvalue) throws SQLException, DBConnectorException{
		DBPreparedStatement ps=null;
		ResultSet rs=null;
		ps = new DBPreparedStatement("SELECT " + attname + " FROM " + tableName + " WHERE "+whereAttname+ " = ? FOR UPDATE");
		ps.setInt(1, idValue);
		rs = super.dbConnection.DBPreparedStatementExecuteQuery(ps);
		if (rs.next()) {
			rs.getClob(1).setString(1, attvalue);
		}
		// commit the insertion
		this.dbConnection.getConnection().commit();
		
		rs = this.dbConnection.closeResultSet(rs);
		ps.close();
	}	
	public void makeClob(String tableName, String whereAttname, int idValue, String attname, String attvalue) throws SQLException, DBConnectorException{
		DBPreparedStatement ps=null;
		// make a CLOB in two steps: first set it to empty, then replace the empty 
		// CLOB by the real stuff
		ps = new DBPreparedStatement("UPDATE " + tableName + " SET " + attname + " = empty_clob()"+ " WHERE " + whereAttname+" = ?");
		ps.setInt(1, idValue);		
		this.dbConnection.DBPreparedStatementExecute(ps);
		ps.close();
		this.setClob(tableName, whereAttname, idValue, attname, attvalue);
	}
}

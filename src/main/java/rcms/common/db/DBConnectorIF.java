package rcms.common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import rcms.common.db.preparedstatement.DBPreparedStatement;

/**
 * One JDBC connection to a database, with every statement registered at a QueryWatcher while it
 * runs. Result sets and connections are the driver's own objects.
 */
public interface DBConnectorIF {

	/**
	 * Opens a new connection to the database of this connector.
	 */
	public void openConnection() throws DBConnectorException;

	/**
	 * Closes the connection and stops the QueryWatcher.
	 */
	public void closeConnection() throws DBConnectorException;

	/**
	 * @return the JDBC connection of this connector
	 */
	public Connection getConnection();

	/**
	 * @return a new PreparedStatement for the given SQL on the connection of this connector
	 */
	public PreparedStatement getPreparedStatement(String sql) throws DBConnectorException;

	/**
	 * Runs a query on a scrollable, read only result set. The statement is closed together with
	 * the result set by closeResultSet.
	 */
	public ResultSet DBExecuteQuery(String sql) throws DBConnectorException;

	/**
	 * Binds the stored parameters and runs the query.
	 */
	public ResultSet DBPreparedStatementExecuteQuery(DBPreparedStatement ps) throws DBConnectorException;

	/**
	 * Binds the stored parameters and runs the update.
	 * 
	 * @return the number of rows changed
	 */
	public int DBPreparedStatementExecuteUpdate(DBPreparedStatement ps) throws DBConnectorException;

	/**
	 * Binds the stored parameters and runs the statement.
	 * 
	 * @return true if the first result is a result set
	 */
	public boolean DBPreparedStatementExecute(DBPreparedStatement ps) throws DBConnectorException;

	/**
	 * Closes the result set, and its statement if DBExecuteQuery opened it.
	 * 
	 * @return null
	 */
	public ResultSet closeResultSet(ResultSet rs);
}

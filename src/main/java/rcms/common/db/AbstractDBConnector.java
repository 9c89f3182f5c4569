/*
 * Runs each statement on the JDBC connection that a subclass opens. Every execute method calls
 * querySent before it starts and calls queryReturned in a finally block, so the QueryWatcher also
 * hears about statements that fail. Any SQLException is logged and rethrown as
 * DBConnectorException. A DBPreparedStatement gets its JDBC statement on first use and keeps it,
 * which is why closeResultSet closes only plain statements. The execute methods use queryWatcher
 * directly, so startQueryWatcher must run before the first of them, and closeConnection stops the
 * watcher again.
 */
package rcms.common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.util.logger.RCMSLogger;

/**
 * Runs the statements of DBConnectorIF on the connection that a subclass opens, and registers each
 * of them at the QueryWatcher while it runs.
 */
public abstract class AbstractDBConnector implements DBConnectorIF {

	/**
	 * One logger is shared by every connector in the process, because the field is static.
	 */
	static RCMSLogger logger = new RCMSLogger(AbstractDBConnector.class);

	protected String url;

	protected String user;

	protected String passwd;

	protected Connection connection;

	protected QueryWatcher queryWatcher;

	/**
	 * Starts a new QueryWatcher for this connector. A thread cannot be started twice, so a new one
	 * is made on every call.
	 */
	protected void startQueryWatcher() {
		// The watcher is named after the user and URL joined by "@". For example, user rs and url
		// db give rs@db.
		queryWatcher = new QueryWatcher(user + "@" + url, logger);
		queryWatcher.start();
	}

	public abstract void openConnection() throws DBConnectorException;

	public void closeConnection() throws DBConnectorException {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			logger.error("Cannot close connection to " + url + " : " + e);
			throw new DBConnectorException("Cannot close connection to " + url + ".", e);
		} finally {
			// This runs even when close throws and even when no connection was ever opened, so the
			// watcher thread never outlives the connector.
			queryWatcher.exit();
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public PreparedStatement getPreparedStatement(String sql) throws DBConnectorException {
		try {
			return connection.prepareStatement(sql);
		} catch (SQLException e) {
			logger.error("Cannot prepare statement " + sql + " : " + e);
			throw new DBConnectorException("Cannot prepare statement " + sql + ".", e);
		}
	}

	public ResultSet DBExecuteQuery(String sql) throws DBConnectorException {
		// The item is created and registered before the statement exists, so time spent creating
		// the statement counts as query time too.
		QueryInfoItem item = new QueryInfoItem("executeQuery", user, sql);
		queryWatcher.querySent(item);
		try {
			// The result set is scroll-insensitive so callers can jump with first(). The statement
			// stays open here and is closed through the result set by closeResultSet.
			Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			logger.error("Cannot execute query " + sql + " : " + e);
			throw new DBConnectorException("Cannot execute query " + sql + ".", e);
		} finally {
			// Running in finally pairs every querySent with a queryReturned, whether the query
			// returns or throws.
			queryWatcher.queryReturned(item);
		}
	}

	public ResultSet DBPreparedStatementExecuteQuery(DBPreparedStatement ps) throws DBConnectorException {
		QueryInfoItem item = new QueryInfoItem("preparedStatementExecuteQuery", user, ps.getSQLQuery());
		queryWatcher.querySent(item);
		try {
			return prepare(ps).executeQuery();
		} catch (SQLException e) {
			logger.error("Cannot execute query " + ps.getSQLQuery() + " : " + e);
			throw new DBConnectorException("Cannot execute query " + ps.getSQLQuery() + ".", e);
		} finally {
			queryWatcher.queryReturned(item);
		}
	}

	public int DBPreparedStatementExecuteUpdate(DBPreparedStatement ps) throws DBConnectorException {
		QueryInfoItem item = new QueryInfoItem("preparedStatementExecuteUpdate", user, ps.getSQLQuery());
		queryWatcher.querySent(item);
		try {
			return prepare(ps).executeUpdate();
		} catch (SQLException e) {
			logger.error("Cannot execute update " + ps.getSQLQuery() + " : " + e);
			throw new DBConnectorException("Cannot execute update " + ps.getSQLQuery() + ".", e);
		} finally {
			queryWatcher.queryReturned(item);
		}
	}

	public boolean DBPreparedStatementExecute(DBPreparedStatement ps) throws DBConnectorException {
		QueryInfoItem item = new QueryInfoItem("preparedStatementExecute", user, ps.getSQLQuery());
		queryWatcher.querySent(item);
		try {
			return prepare(ps).execute();
		} catch (SQLException e) {
			logger.error("Cannot execute " + ps.getSQLQuery() + " : " + e);
			throw new DBConnectorException("Cannot execute " + ps.getSQLQuery() + ".", e);
		} finally {
			queryWatcher.queryReturned(item);
		}
	}

	/**
	 * Creates the statement of ps on this connection the first time, then binds its parameters.
	 */
	private PreparedStatement prepare(DBPreparedStatement ps) throws DBConnectorException {
		// The JDBC statement is created on this connection only once. Later calls reuse it and
		// only bind the parameters stored at that moment.
		if (ps.getPreparedStatement() == null) {
			ps.createPreparedStatement(this);
		}
		return ps.setAllParameters();
	}

	public ResultSet closeResultSet(ResultSet rs) {
		if (rs == null) {
			return null;
		}
		try {
			// The statement is taken before rs is closed, because a closed result set may refuse
			// the call.
			Statement statement = rs.getStatement();
			rs.close();
			// Statements of DBPreparedStatements are reused by their owners and stay open.
			if (statement != null && !(statement instanceof PreparedStatement)) {
				statement.close();
			}
		} catch (SQLException e) {
			logger.warn("Cannot close result set : " + e);
		}
		// Null is always returned, so callers can write rs = closeResultSet(rs) and drop their
		// reference in the same step.
		return null;
	}
}

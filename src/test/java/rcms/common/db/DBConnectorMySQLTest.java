/*
 * Integration tests for DBConnectorMySQL against the test database. The first test writes a row
 * holding each column type through a reused prepared statement, reads it back, and checks what
 * closing a result set, a statement and the connection does. The second expects a wrong password
 * to be refused when the connector is constructed.
 */
package rcms.common.db;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

import rcms.common.db.preparedstatement.DBPreparedStatement;

public class DBConnectorMySQLTest {

	@Test
	public void preparedStatementsWriteAndReadBackEveryValueType() throws Exception {
		DBConnectorIF dbc = new DBConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		try {
			ResultSet rs = dbc.DBExecuteQuery("SELECT 1 + 1");
			assertTrue(rs.first());
			assertEquals(2, rs.getInt(1));
			// closeResultSet returns null, so the caller can clear its reference in the same
			// statement.
			rs = dbc.closeResultSet(rs);
			assertNull(rs);

			DBPreparedStatement create = new DBPreparedStatement("CREATE TEMPORARY TABLE t_types"
					+ " (s VARCHAR(20), i INT, l BIGINT, ts DATETIME, b BLOB, n VARCHAR(5))");
			dbc.DBPreparedStatementExecute(create);

			Timestamp now = Timestamp.valueOf("2024-05-06 07:08:09");
			DBPreparedStatement insert = new DBPreparedStatement("INSERT INTO t_types VALUES (?, ?, ?, ?, ?, ?)", dbc);
			insert.setString(1, "text");
			insert.setInt(2, 42);
			// 1L << 40 does not fit in an int, so this value exercises the BIGINT path.
			insert.setLong(3, 1L << 40);
			insert.setTimestamp(4, now);
			insert.setBytes(5, new byte[] { 1, 2, 3 });
			insert.setNull(6, Types.VARCHAR);
			assertEquals(1, dbc.DBPreparedStatementExecuteUpdate(insert));
			// the same statement is reused with other values
			insert.setInt(2, 43);
			// Only column i changes, so the select on i = 43 finds just this second row.
			assertEquals(1, dbc.DBPreparedStatementExecuteUpdate(insert));

			DBPreparedStatement select = new DBPreparedStatement("SELECT s, l, ts, b, n FROM t_types WHERE i = ?");
			select.setInt(1, 43);
			rs = dbc.DBPreparedStatementExecuteQuery(select);
			assertTrue(rs.next());
			assertEquals("text", rs.getString(1));
			assertEquals(1L << 40, rs.getLong(2));
			assertEquals(now, rs.getTimestamp(3));
			assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(4));
			assertNull(rs.getString(5));
			assertFalse(rs.next());
			dbc.closeResultSet(rs);
			// Closing the result set must leave the prepared statement open, so it can be executed
			// again.
			assertFalse(select.getPreparedStatement().isClosed());
		} finally {
			dbc.closeConnection();
		}
		// Checked after the finally block, confirming that closeConnection closed the underlying
		// connection.
		assertTrue(dbc.getConnection().isClosed());
	}

	@Test(expected = DBConnectorException.class)
	public void wrongPasswordIsRefused() throws Exception {
		new DBConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, "not-the-password");
	}
}

package rcms.common.db;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The MariaDB that .ci/run starts: host, port, user and password from the system properties
 * db.host, db.port, db.user, db.password (defaults 127.0.0.1, 3306, daq, daq).
 */
public class TestDatabase {

	public static final String HOST = System.getProperty("db.host", "127.0.0.1");
	public static final String PORT = System.getProperty("db.port", "3306");
	public static final String USER = System.getProperty("db.user", "daq");
	public static final String PASSWORD = System.getProperty("db.password", "daq");

	public static String url(String database) {
		return "jdbc:mysql://" + HOST + ":" + PORT + "/" + database;
	}

	/**
	 * Drops every table and sequence of the database and runs the given SQL files in it, e.g.
	 * reset("rs", "src/main/sql/rs.sql").
	 */
	public static void reset(String database, String... sqlFiles) throws Exception {
		// allowMultiQueries lets one execute call run a whole SQL file of many statements.
		try (Connection c = DriverManager.getConnection(url(database) + "?allowMultiQueries=true", USER, PASSWORD);
				Statement s = c.createStatement()) {
			List<String> drops = new ArrayList<String>();
			// Every name is read before any drop, because running another statement on s closes
			// rs.
			ResultSet rs = s.executeQuery("SELECT table_name, table_type FROM information_schema.tables"
					+ " WHERE table_schema = '" + database + "'");
			while (rs.next()) {
				// A sequence must be dropped with DROP SEQUENCE; DROP TABLE would fail on it.
				drops.add(("SEQUENCE".equals(rs.getString(2)) ? "DROP SEQUENCE `" : "DROP TABLE `")
						+ rs.getString(1) + "`");
			}
			// With foreign key checks off, the tables can be dropped in any order.
			s.execute("SET FOREIGN_KEY_CHECKS = 0");
			for (String drop : drops) {
				s.execute(drop);
			}
			s.execute("SET FOREIGN_KEY_CHECKS = 1");
			for (String file : sqlFiles) {
				s.execute(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
				// This reads every result of the multi-statement file until none is left (no
				// result set and update count -1), so a failure in a later statement surfaces
				// here.
				while (s.getMoreResults() || s.getUpdateCount() != -1) {
				}
			}
		}
	}
}

/*
 * Tests copying a configuration from a DuckCAD database into a resource service database. Before
 * each test, both databases are rebuilt from their SQL scripts, and a MySQL connector to each is
 * handed to one MigrationUtilities instance. After each test, both connections are closed. The
 * migration test walks the DuckCAD directories down to a configuration, copies it into a user's
 * home directory with fillResourceService, and reads it back through the resource service
 * connector. The other test overwrites the stored DuckCAD version so that the version check
 * rejects it.
 */
package rcms.resourceservice.db.tools.migration;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;

public class MigrationUtilitiesTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own instance,
	 * filled with connectors by connect.
	 */
	private MigrationUtilities migration = new MigrationUtilities();

	@Before
	public void connect() throws Exception {
		// the example configuration /evb/2x2 of the stand-in DuckCAD database
		TestDatabase.reset("duckcad", "stubs/duckcad/duckcad.sql");
		// The rs schema starts without users, so a test must add its own user before storing
		// anything there.
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		migration.setDuckCadDbConnector(new DBConnectorMySQL(TestDatabase.url("duckcad"), TestDatabase.USER, TestDatabase.PASSWORD));
		migration.setRSConnector(new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD));
	}

	@After
	public void disconnect() {
		// After the resource service connection is closed, its getter returns null, and closing it
		// a second time still returns true.
		assertTrue(migration.closeDuckCadDbConnection());
		assertTrue(migration.closeResourceServiceDbConnection());
		assertNull(migration.getRSConnector());
		assertTrue(migration.closeResourceServiceDbConnection());
	}

	@Test
	public void migrateConfiguration() throws Exception {
		assertTrue(migration.checkDuckCadVersion());
		DBConnectorIF duckCad = migration.getDuckCadDbConnector();
		// The script data hold one root, evb. Its only child, 2x2, is linked to a full
		// configuration while evb itself is not, and 2x2 has no subdirectories.
		Directory[] roots = MigrationUtilities.lsDuckCadDbRootDirectories(duckCad);
		assertEquals("[evb]", Arrays.toString(roots));
		Directory[] configurations = MigrationUtilities.lsDuckCadDbDirectory(duckCad, roots[0]);
		assertEquals("[2x2]", Arrays.toString(configurations));
		assertTrue(configurations[0].isLinkedToFullConfiguration() && !roots[0].isLinkedToConfiguration());
		assertEquals(0, MigrationUtilities.lsDuckCadDbDirectory(duckCad, configurations[0]).length);

		RSConnectorIF rs = migration.getRSConnector();
		assertTrue(rs.addUser("alice", "secret"));
		Directory home = rs.addHomeDirectory("alice");
		migration.resetTotalTime();
		// Returns true on success and stores the copy as /alice/evb2x2, with the given text as its
		// version comment.
		assertTrue(migration.fillResourceService(configurations[0], home, "evb2x2", "from DuckCAD"));
		Directory stored = rs.getDirectory("alice", "/alice/evb2x2");
		assertEquals("from DuckCAD", stored.getVersionComment());
		Group top = rs.retrieveFullConfiguration(stored);
		FunctionManagerResource topFm = (FunctionManagerResource) top.getThisResource();
		assertEquals("top rcms.fm.TopFM http://fmhost/top.jar", topFm.getName() + " " + topFm.getClassName() + " " + topFm.getSourceURL());
		Group evb = top.getChildGroupAt(0);
		assertEquals("evb", evb.getThisResource().getName());
		// The child group's function manager is the very object listed as the top group's first
		// child resource, not an equal copy.
		assertSame(top.getChildResourceAt(0), evb.getThisResource());
		XdaqExecutiveResource ru = (XdaqExecutiveResource) evb.getChildResourceAt(0);
		assertEquals("http://ru-1:1972/urn:xdaq-application:lid=0 xml://log:5000", ru.getURI() + " " + ru.getLogURL());
		XdaqApplicationResource application = ru.getApplicationAt(0);
		assertEquals("evb::RU /opt/xdaq/lib/libevb.so http://ru-1:1972/urn:xdaq-application:lid=51", application.getClassName()
				+ " " + application.getModulePath() + " " + application.getURI());
		assertEquals(1, ru.getNumApplications());

		// a directory without resources is not a configuration, and an existing name is refused
		assertFalse(migration.fillResourceService(roots[0], home, "evb", ""));
		assertNull(rs.getDirectory("alice", "/alice/evb/"));
		assertFalse(migration.fillResourceService(configurations[0], home, "evb2x2", ""));
		// Still one version, so the refused second fill stored nothing.
		assertEquals(1, rs.getVersionsForDirectory(stored).size());
	}

	@Test
	public void unsupportedVersionIsRefused() throws Exception {
		// Writing another version string into DuckCadVersion is enough to make checkDuckCadVersion
		// return false.
		migration.getDuckCadDbConnector().DBPreparedStatementExecuteUpdate(new DBPreparedStatement("UPDATE DuckCadVersion SET version = '1.12'"));
		assertFalse(migration.checkDuckCadVersion());
	}
}

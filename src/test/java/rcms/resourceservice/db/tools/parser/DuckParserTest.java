/*
 * Tests DuckParser, which writes a configuration group with its config properties to XML and reads
 * them back. The group comes from RSConnectorMySQLTest.fullGroup under directory evb/cfg/ of user
 * alice, and the properties are one HWCFG_KEY with an int child. One test checks that write, parse
 * and write again give identical text and the same object sharing. Another parses a file straight
 * into a freshly built resource service database. A third feeds damaged files and expects
 * DuckException. Files are written as UTF-8 into a temporary folder that JUnit clears after each
 * test.
 */
package rcms.resourceservice.db.tools.parser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.RSConnectorMySQLTest;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;

public class DuckParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void xmlRoundTrip() throws Exception {
		Group group = group();
		XdaqExecutiveResource ru = (XdaqExecutiveResource) group.getChildGroupAt(0).getChildResourceAt(0);
		// A partition text on the RU and a SOAP connection from the group's function manager to
		// the RU are added, so that both kinds of connection pass through the XML.
		ru.setConfigFile("<xc:Partition>\n</xc:Partition>");
		group.addConfigConnection(new ConfigSoapConnection(group.getDirectory(), group.getThisResource(), ru));
		String xml = DuckParser.getXmlParserFile(group, properties());

		DuckParser parser = new DuckParser();
		String path = write(xml);
		Group read = parser.parseGroup(path);
		List<ConfigProperty> readProperties = parser.parseConfigProperties(path);
		// Comparing the rewritten text with the original checks every attribute, which is stricter
		// than the toString comparisons that follow.
		assertEquals(xml, DuckParser.getXmlParserFile(read, readProperties));
		assertEquals(group.toString(), read.toString());
		assertEquals(properties().toString(), readProperties.toString());
		// The directory is rebuilt from the user and path attributes of the file.
		assertEquals("alice evb/cfg/", read.getDirectory().getUser() + " " + read.getDirectory().getFullPath());
		// the objects shared in the configuration are shared again
		Group evb = read.getChildGroupAt(0);
		assertSame(read.getChildResourceAt(0), evb.getThisResource());
		assertSame(read.getThisResource(), evb.getResourceParent());
		XdaqExecutiveResource readRu = (XdaqExecutiveResource) evb.getChildResourceAt(0);
		// Connection 0 is the XDAQ connection of the fixture; connection 1 is the SOAP connection
		// added above, whose destination is the RU.
		XdaqConfigConnection connection = (XdaqConfigConnection) read.getConfigConnectionAt(0);
		// References in the file resolve to the objects already read, so the connection's source
		// is the RU's second application itself.
		assertSame(readRu.getApplicationAt(1), connection.getSourceResource());
		assertSame(readRu, readRu.getApplicationAt(1).getXdaqExecutiveResourceParent());
		assertSame(readRu.getConfigEndPointAt(0), connection.getSourceEndPoint());
		assertSame(readRu, read.getConfigConnectionAt(1).getDestinationResource());
		// A file written with null properties parses back to null rather than to an empty list.
		assertNull(parser.parseConfigProperties(write(DuckParser.getXmlParserFile(group, null))));
	}

	@Test
	public void parseFileIntoResourceService() throws Exception {
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		RSConnectorIF rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		try {
			assertTrue(rs.addUser("alice", "secret"));
			DuckParser parser = new DuckParser();
			parser.setRSConnector(rs);
			String xml = DuckParser.getXmlParserFile(group(), properties());
			// parseFileAndPopulateRS3 returns non-null on success and null when the resource
			// service refuses the configuration.
			assertNotNull(parser.parseFileAndPopulateRS3(write(xml), "from duck"));

			Directory stored = rs.getDirectory("alice", "/alice/evb/cfg/");
			assertTrue(stored.isLinkedToFullConfiguration());
			Group read = rs.retrieveFullConfiguration(stored);
			assertEquals("top evb", read.getThisResource().getName() + " " + read.getChildGroupAt(0).getThisResource().getName());
			XdaqExecutiveResource ru = (XdaqExecutiveResource) read.getChildGroupAt(0).getChildResourceAt(0);
			assertSame(ru.getApplicationAt(1), read.getConfigConnectionAt(0).getSourceResource());
			assertEquals(properties().toString(), rs.getConfigProperties(stored).toString());
			// the applications are stored in the configuration too
			try (Connection c = DriverManager.getConnection(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD)) {
				// A count of zero shows that no ConfigResources row was left with configurationId
				// -1.
				ResultSet resources = c.createStatement().executeQuery("SELECT COUNT(*) FROM ConfigResources WHERE configurationId = -1");
				resources.next();
				assertEquals(0, resources.getInt(1));
			}
			// the resource service refuses a configuration in the home directory
			assertNull(parser.parseFileAndPopulateRS3(write(xml.replace("path=\"evb/cfg/\"", "path=\"/\"")), "home"));
		} finally {
			rs.getdbConnection().closeConnection();
		}
	}

	@Test
	public void invalidFilesGiveDuckException() throws Exception {
		String xml = DuckParser.getXmlParserFile(group(), null);
		DuckParser parser = new DuckParser();
		// A file without the user attribute fails only while the parser has no user of its own, so
		// it is kept for the check after the loop.
		String noUser = write(xml.replace(" user=\"alice\"", ""));
		// The bad inputs are: the file cut after 300 characters, a bare Group element, no path
		// attribute, a reference r9 in place of r1, and a non-numeric instance. Each must raise
		// DuckException with a message.
		for (String bad : Arrays.asList(xml.substring(0, 300), "<Group/>", xml.replace("path=\"evb/cfg/\"", ""),
				xml.replace("<Ref ref=\"r1\"/>", "<Ref ref=\"r9\"/>"), xml.replace("instance=\"0\"", "instance=\"x\""))) {
			try {
				parser.parseGroup(write(bad));
				// fail sits inside the try but outside the catch, so a parse that wrongly succeeds
				// reports the offending XML.
				fail(bad);
			} catch (DuckException e) {
				assertNotNull(e.getMessage());
			}
		}
		try {
			parser.parseGroup(noUser);
			fail();
		} catch (DuckException e) {
		}
		// the user set on the parser stands for a missing one
		parser.setUser("bob");
		assertEquals("bob", parser.parseGroup(noUser).getDirectory().getUser());
	}

	/**
	 * Built afresh on each call, so changes a test makes to one group never reach another.
	 */
	private static Group group() throws Exception {
		Directory directory = new Directory();
		directory.setUser("alice");
		directory.setFullPath("evb/cfg/");
		return RSConnectorMySQLTest.fullGroup(directory);
	}

	private static List<ConfigProperty> properties() throws Exception {
		ConfigProperty key = new ConfigProperty("HWCFG_KEY", "string", "/dp/set:12");
		key.addChildProperty(new ConfigProperty("", "int", "12"));
		return Arrays.asList(key);
	}

	/**
	 * newFile picks a new name on each call, so several files written in one test do not overwrite
	 * one another.
	 */
	private String write(String xml) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file.getPath();
	}
}

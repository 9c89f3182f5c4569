/*
 * Integration tests of RSConnectorMySQL on a freshly reset schema: directory and user management,
 * full and light configuration round trips with versions, rollback of a failed save, and refusal
 * of a mismatched schema version. Before each test, connect reloads the schema and adds one user
 * with a role; afterwards, disconnect closes the connection. fullGroup builds a small two-level
 * configuration from the fm, executive, application and property helpers. The tests save that
 * configuration, read it back, compare names, URIs, properties, endpoints and connections, and
 * inspect the generated XDAQ XML and the stored rows directly.
 */
package rcms.resourceservice.db;

import static org.junit.Assert.*;

import java.net.URI;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorException;
import rcms.common.db.TestDatabase;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;

public class RSConnectorMySQLTest {

	/**
	 * Opened in connect for each test and closed in disconnect.
	 */
	private RSConnectorIF rs;

	@Before
	public void connect() throws Exception {
		// Drops every table and reruns the schema file, so each test starts without rows left by
		// earlier tests.
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		// the URL as DBConnectionPanel.createRsConnection builds it
		rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		// Both calls must succeed; usersAndDirectories depends on this user existing when it
		// checks that a second add returns false.
		assertTrue(rs.addUser("alice", "secret"));
		assertTrue(rs.addUserRole("alice", "tomcat"));
	}

	@After
	public void disconnect() throws Exception {
		rs.getdbConnection().closeConnection();
	}

	@Test
	public void usersAndDirectories() throws Exception {
		assertFalse(rs.addUser("alice", "again"));
		// GLOBAL_CONFIGURATION_MAP is listed without the test adding it, and it comes before the
		// added user.
		assertEquals(Arrays.asList("GLOBAL_CONFIGURATION_MAP", "alice"), Arrays.asList(rs.getUsers()));
		Directory home = rs.addHomeDirectory("alice");
		assertEquals("/alice/", home.getFullPath());
		// A second home directory for the same user is refused with null rather than an exception.
		assertNull(rs.addHomeDirectory("alice"));
		assertEquals(home.getId(), rs.getHomeDirectory("alice").getId());

		// new folder as the configuration chooser makes it
		Directory evb = new Directory();
		evb.setFullPath(home.getFullPath() + "evb");
		evb.setUser("alice");
		evb.setName("evb");
		evb.setParent(home);
		assertNotNull(rs.makeDirectory(evb));
		// The full path was set without a trailing slash and comes back with one, so makeDirectory
		// updates the object passed in.
		assertEquals("/alice/evb/", evb.getFullPath());
		assertNull(rs.makeDirectory(evb));
		Directory probe = new Directory();
		probe.setUser("alice");
		probe.setFullPath("/alice/EVB");
		// With true, the upper-case probe is not found; with false, it matches the stored
		// lower-case folder, so the flag controls case matching.
		assertFalse(rs.directoryExist(probe, true));
		assertTrue(rs.directoryExist(probe, false));
		// The user-and-path overload creates run under the existing evb folder and also returns
		// its path with a trailing slash.
		assertEquals("/alice/evb/run/", rs.makeDirectory("alice", "/alice/evb/run").getFullPath());

		assertTrue(rs.renameDirectory("daq", evb));
		// After the rename the old path is gone, and the next lookup finds the new name even
		// without a trailing slash.
		assertNull(rs.getDirectory("alice", "/alice/evb/"));
		Directory daq = rs.getDirectory("alice", "/alice/daq");
		// Renaming a sibling to a name already in use returns false.
		assertFalse(rs.renameDirectory("daq", rs.makeDirectory("alice", "/alice/other")));
		// Copies the renamed folder, including its run subfolder, into the home directory under
		// the name copy.
		assertTrue(rs.copyDirectory(daq, rs.getHomeDirectory("alice"), "copy"));
		// The folders were created as daq, other, copy, yet they are listed as copy, daq, other,
		// so lsDirectory orders children by name.
		assertEquals("[copy, daq, other]", Arrays.toString(rs.lsDirectory(home)));
		Directory run = rs.lsDirectory(rs.getDirectory("alice", "/alice/copy/"))[0];
		assertEquals("/alice/copy/run/", run.getFullPath());
		// The copied subfolder's parent is the new copy folder, not the source folder.
		assertEquals("copy", run.getParent().getName());

		assertTrue(rs.removeDirectory(rs.getDirectory("alice", "/alice/copy/")));
		assertEquals("[daq, other]", Arrays.toString(rs.lsDirectory(home)));
		// run was already removed together with its parent copy, so removing it again returns
		// false.
		assertFalse(rs.removeDirectory(run));
		// Removing the user also removes it from getUsers, leaving only GLOBAL_CONFIGURATION_MAP.
		assertTrue(rs.removeUser("alice"));
		assertEquals(Arrays.asList("GLOBAL_CONFIGURATION_MAP"), Arrays.asList(rs.getUsers()));
	}

	@Test
	public void fullConfigurationRoundTripAndVersions() throws Exception {
		Directory directory = rs.makeDirectory("alice", "/alice/evb/cfg");
		Group group = fullGroup(directory);
		// Saves version 1 with the comment first; addConfigProperties then attaches a property to
		// the group's directory, which the save has marked as linked.
		assertTrue(rs.addFullConfiguration(group, "first"));
		assertTrue(rs.addConfigProperties(group.getDirectory(), Arrays.asList(property("HWCFG_KEY", "string", "/dp/set:12"))));
		assertTrue(group.getDirectory().isLinkedToFullConfiguration());

		Directory stored = rs.getDirectory("alice", "/alice/evb/cfg");
		// This lookup returns the path without a trailing slash, exactly as it was given.
		assertEquals("/alice/evb/cfg", stored.getFullPath());
		assertTrue(stored.isLinkedToFullConfiguration());
		Group read = rs.retrieveFullConfiguration(stored);
		assertEquals("top", read.getThisResource().getName());
		Group evb = read.getChildGroupAt(0);
		assertEquals("evb", evb.getThisResource().getName());
		// The child group's own resource is the same object as the root's first child resource, so
		// reading rebuilds shared references instead of making duplicates.
		assertSame(read.getChildResourceAt(0), evb.getThisResource());
		XdaqExecutiveResource ru = (XdaqExecutiveResource) evb.getChildResourceAt(0);
		XdaqExecutiveResource bu = (XdaqExecutiveResource) evb.getChildResourceAt(1);
		assertEquals(URI.create("xml://log:5000"), ru.getLogURL());
		assertEquals(Arrays.asList("evb::EVM", "evb::RU"), Arrays.asList(ru.getApplicationAt(0).getClassName(),
				ru.getApplicationAt(1).getClassName()));
		XdaqApplicationResource ruApp = ru.getApplicationAt(1);
		// The TID survives the round trip; evb::RU was built with TID 2.
		assertEquals(Integer.valueOf(2), ruApp.getTID());
		assertEquals("fedSourceIds - Array - ", ruApp.getPropertyAt(0).toString());
		// Array items have empty names, so each toString starts with " - ".
		assertEquals("[ - unsignedInt - 512,  - unsignedInt - 513]", ruApp.getPropertyAt(0).getChildrenProperties().toString());
		ConfigEndPoint endPoint = ru.getConfigEndPointAt(0);
		assertEquals("ru-1-ib:1973 ib sndTimeout=2000", endPoint.getHostName() + ":" + endPoint.getPortNumber() + " "
				+ endPoint.getLogicalNetworkName() + " " + endPoint.getAttributeAt(0).getName() + "=" + endPoint.getAttributeAt(0).getValue());

		// the connection joins the objects of the configuration
		XdaqConfigConnection connection = (XdaqConfigConnection) read.getConfigConnectionAt(0);
		// assertSame checks that the connection points to the very objects held by the executives,
		// not to copies.
		assertSame(ruApp, connection.getSourceResource());
		assertSame(bu.getApplicationAt(0), connection.getDestinationResource());
		assertSame(endPoint, connection.getSourceEndPoint());
		assertSame(bu.getConfigEndPointAt(0), connection.getDestinationEndPoint());
		VirtualResource virtualResource = read.getVirtualResourceAt(0);
		assertEquals("vr 7 vrhost:9000 [timeout - int - 30]", virtualResource.getName() + " " + virtualResource.getInstance()
				+ " " + virtualResource.getHostName() + ":" + virtualResource.getPortNumber() + " " + virtualResource.getProperties());
		// The property was stored apart from the group, and getConfigProperties reads it through
		// the stored directory.
		assertEquals("[HWCFG_KEY - string - /dp/set:12]", rs.getConfigProperties(stored).toString());

		// the XDAQ partition of the RU executive: its context and the route to the BU
		String xml = ru.getConfigFile();
		// getConfigFile on the read-back executive returns generated XDAQ XML. The checks cover an
		// i2o target for each TID, the context built from the executive URI, the endpoint with its
		// attribute, the application with its lid as id, the array property and the module path.
		assertTrue(xml, xml.contains("<i2o:target class=\"evb::RU\" instance=\"0\" tid=\"2\"/>"));
		assertTrue(xml, xml.contains("<i2o:target class=\"evb::BU\" instance=\"0\" tid=\"3\"/>"));
		assertTrue(xml, xml.contains("<xc:Context url=\"http://ru-1:1972\">"));
		assertTrue(xml, xml.contains("<xc:Endpoint protocol=\"atcp\" service=\"i2o\" hostname=\"ru-1-ib\" port=\"1973\" network=\"ib\" sndTimeout=\"2000\"/>"));
		assertTrue(xml, xml.contains("<xc:Application class=\"evb::RU\" id=\"51\" instance=\"0\" network=\"ib\">"));
		assertTrue(xml, xml.contains("<fedSourceIds xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:ur-type[2]\">"));
		assertTrue(xml, xml.contains("<item xsi:type=\"xsd:unsignedInt\" soapenc:position=\"[1]\">513</item>"));
		assertTrue(xml, xml.contains("<xc:Module>/opt/xdaq/lib/libevb.so</xc:Module>"));
		// The BU context appears with only its endpoint and application; the exact newlines and
		// four-space indent are part of the check.
		assertTrue(xml, xml.contains("<xc:Context url=\"http://bu-1:1972\">\n    <xc:Endpoint protocol=\"atcp\" service=\"i2o\""
				+ " hostname=\"bu-1-ib\" port=\"1973\" network=\"ib\"/>\n    <xc:Application class=\"evb::BU\" id=\"50\" instance=\"0\" network=\"ib\"/>"));

		// the stored group blobs are gzip
		DBPreparedStatement ps = new DBPreparedStatement("SELECT groupBlob FROM ConfigResources WHERE groupBlob IS NOT NULL");
		ResultSet blobs = rs.getdbConnection().DBPreparedStatementExecuteQuery(ps);
		int count = 0;
		while (blobs.next()) {
			byte[] blob = blobs.getBytes(1);
			// Reads the first two bytes little-endian: a gzip stream starts with 0x1f 0x8b, which
			// gives 0x8b1f.
			assertEquals(0x8b1f, (blob[0] & 0xff) | (blob[1] & 0xff) << 8);
			count++;
		}
		// Two blobs, matching the two groups that fullGroup builds.
		assertEquals(2, count);
		rs.getdbConnection().closeResultSet(blobs);
		ps.close();

		// a second save is version 2 of the same path, with application rows of its own
		int applications = countRows("ConfigApplications");
		// The application row count is taken after the first save, so the next assertion can check
		// that a second save doubles it.
		assertTrue(rs.addFullConfiguration(group, "second"));
		// Each version gets its own application rows; none are shared with version 1.
		assertEquals(2 * applications, countRows("ConfigApplications"));
		List<Directory> versions = rs.getVersionsForDirectory(stored);
		// getVersionsForDirectory returns the versions in ascending order, each with its comment.
		assertEquals("1 first, 2 second", versions.get(0).getVersion() + " " + versions.get(0).getVersionComment() + ", "
				+ versions.get(1).getVersion() + " " + versions.get(1).getVersionComment());
		// A lookup by path returns the latest version.
		assertEquals(2, rs.getDirectory("alice", "/alice/evb/cfg").getVersion());
		// An older version remains readable through its own Directory object.
		assertEquals("top", rs.retrieveFullConfiguration(versions.get(0)).getThisResource().getName());
	}

	/**
	 * Counts the rows of a table and closes the result set before returning.
	 */
	private int countRows(String table) throws Exception {
		ResultSet rows = rs.getdbConnection().DBExecuteQuery("SELECT COUNT(*) FROM " + table);
		assertTrue(rows.first());
		int count = rows.getInt(1);
		rs.getdbConnection().closeResultSet(rows);
		return count;
	}

	@Test
	public void lightConfigurationRoundTrip() throws Exception {
		Directory directory = rs.makeDirectory("alice", "/alice/light");
		Group group = fullGroup(directory);
		// For a light save the executive's config file is supplied directly, and it must come back
		// unchanged.
		group.getChildGroupAt(0).getChildResourceAt(0).setConfigFile("<xc:Partition/>");
		assertTrue(rs.addLightConfiguration(group, "light"));

		Group read = rs.retrieveLightConfiguration(rs.getDirectory("alice", "/alice/light"));
		assertTrue(read.getDirectory().isLinkedToLightConfiguration());
		Resource ru = read.getChildGroupAt(0).getChildResourceAt(0);
		assertEquals("<xc:Partition/>", ru.getConfigFile());
		// The applications still come back with the executive, even though they are not stored as
		// rows of their own.
		assertEquals(2, ((XdaqExecutiveResource) ru).getNumApplications());
		// only the function managers are rows of their own
		DBPreparedStatement ps = new DBPreparedStatement("SELECT resourceType FROM ConfigResources");
		ResultSet rows = rs.getdbConnection().DBPreparedStatementExecuteQuery(ps);
		while (rows.next()) {
			// An empty result would also pass; the loop only rules out other resource types.
			assertEquals("FunctionManagerResource", rows.getString(1));
		}
		rs.getdbConnection().closeResultSet(rows);
		ps.close();
	}

	@Test
	public void failedFullSaveLeavesNothing() throws Exception {
		Directory directory = rs.makeDirectory("alice", "/alice/evb/cfg");
		Group group = fullGroup(directory);
		// a type too long for its column fails the save after the first rows are written
		XdaqExecutiveResource bu = (XdaqExecutiveResource) group.getChildGroupAt(0).getChildResourceAt(1);
		// %65s left-pads "t" with spaces to 65 characters; the padded string is used as the
		// property type.
		bu.getApplicationAt(0).addProperty(property("p", String.format("%65s", "t"), ""));
		assertFalse(rs.addFullConfiguration(group, "broken"));
		// The whole save must be undone: the directory is not linked and ConfigResources has no
		// rows, even though some rows were written before the error.
		assertFalse(rs.getDirectory("alice", "/alice/evb/cfg").isLinkedToConfiguration());
		ResultSet rows = rs.getdbConnection().DBExecuteQuery("SELECT COUNT(*) FROM ConfigResources");
		assertTrue(rows.first());
		assertEquals(0, rows.getInt(1));
		rs.getdbConnection().closeResultSet(rows);
	}

	@Test(expected = DBConnectorException.class)
	public void wrongVersionIsRefused() throws Exception {
		// Changes the stored schema version, so the next constructor sees a mismatch and throws
		// DBConnectorException; the test's own connection is still closed by disconnect.
		rs.getdbConnection().DBPreparedStatementExecuteUpdate(new DBPreparedStatement("UPDATE RsVersion SET version = 'RS3.1'"));
		new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
	}

	/**
	 * FM "top" with a child FM "evb" holding two executives: ru-1 (EVM, RU) and bu-1 (BU); the RU
	 * sends to the BU over network "ib"; one virtual resource.
	 */
	public static Group fullGroup(Directory directory) throws Exception {
		// Both function managers share the directory, host and port; only the name differs, and it
		// also goes into the URN and the class name.
		FunctionManagerResource top = fm(directory, "top");
		FunctionManagerResource evb = fm(directory, "evb");
		XdaqExecutiveResource ru = executive(directory, "ru-1");
		XdaqExecutiveResource bu = executive(directory, "bu-1");
		// EVM and BU both use lid 50, but on different executives; the generated XML shows id 50
		// for the BU.
		application(directory, ru, "evb::EVM", 50, 1);
		XdaqApplicationResource ruApp = application(directory, ru, "evb::RU", 51, 2);
		ConfigProperty fedSourceIds = property("fedSourceIds", "Array", "");
		fedSourceIds.addChildProperty(property("", "unsignedInt", "512"));
		fedSourceIds.addChildProperty(property("", "unsignedInt", "513"));
		ruApp.addProperty(fedSourceIds);
		XdaqApplicationResource buApp = application(directory, bu, "evb::BU", 50, 3);

		// The root group has no parent, while the evb group names top as its parent. evb is added
		// both as a child resource of the root and as the resource of the child group, and the
		// round-trip test checks that this is one shared object.
		Group root = new Group(top, null, directory);
		root.addChildResource(evb);
		Group evbGroup = new Group(evb, top, directory);
		evbGroup.addChildResource(ru);
		evbGroup.addChildResource(bu);
		root.addChildGroup(evbGroup);
		VirtualResource virtualResource = new VirtualResource(directory, "vr", "vrhost", "9000");
		virtualResource.setInstance(7);
		virtualResource.addProperty(property("timeout", "int", "30"));
		root.addVirtualResource(virtualResource);
		// Connects the RU application to the BU application through the first endpoint of each
		// executive, which is the ib endpoint created in executive.
		root.addConfigConnection(new XdaqConfigConnection(directory, ruApp, buApp, ru.getConfigEndPointAt(0),
				bu.getConfigEndPointAt(0)));
		root.setDirectory(directory);
		return root;
	}

	private static FunctionManagerResource fm(Directory directory, String name) throws Exception {
		// The URN embeds the directory's full path, the group name and the owner, so the
		// directory's path must already be set.
		return new FunctionManagerResource(directory, name, "fmhost", "8080", "urn:rcms-fm:fullpath=" + directory.getFullPath()
				+ ",group=" + name + ",owner=alice", "rcms.fm.Type", "", "", "http://fmhost/fm.jar", "rcms.fm." + name, "<user/>");
	}

	private static XdaqExecutiveResource executive(Directory directory, String host) throws Exception {
		XdaqExecutiveResource executive = new XdaqExecutiveResource();
		executive.setURI(new URI("http://" + host + ":1972/urn:xdaq-application:lid=0"));
		executive.setLogURL(new URI("xml://log:5000"));
		executive.setDirectory(directory);
		// Each host gets one i2o endpoint on <host>-ib, port 1973, over atcp on network ib; only
		// hosts starting with "ru" add the sndTimeout attribute.
		ConfigEndPoint endPoint = new ConfigEndPoint(host + "-ib", "1973", "i2o", "atcp", "ib");
		if (host.startsWith("ru")) {
			endPoint.addAttribute(new ConfigAttribute("sndTimeout", "2000"));
		}
		executive.addEndPoint(endPoint);
		return executive;
	}

	private static XdaqApplicationResource application(Directory directory, XdaqExecutiveResource executive, String className,
			int lid, int tid) throws Exception {
		XdaqApplicationResource application = new XdaqApplicationResource();
		application.setClassName(className);
		// The host comes from the executive's URI, so executive must have set that URI first; the
		// lid becomes the application id in the generated XML.
		application.setURI(new URI("http://" + executive.getHostName() + ":1972/urn:xdaq-application:lid=" + lid));
		application.setModulePath("/opt/xdaq/lib/libevb.so");
		application.setTID(tid);
		application.setDirectory(directory);
		// The link goes both ways: the parent is set here and the application is added to the
		// executive's list below.
		application.setXdaqExecutiveResourceParent(executive);
		executive.addApplication(application);
		return application;
	}

	private static ConfigProperty property(String name, String type, String value) throws Exception {
		return new ConfigProperty(name, type, value);
	}
}

/*
 * Runs the batch configurator end to end against MySQL test databases. setUp rebuilds the
 * hardware, template and resource service databases. It saves the example DP set and the /t/evb
 * template set built by ConfigurationMakerTest, adds user alice, and writes a
 * CONFIGURATOR.properties file that names every database. The blacklist database is rebuilt only
 * in the test that needs it. The tests pass command lines to BatchConfigurator.run, or to the main
 * methods of BenchmarkXML and BlacklistDbFiller. They then inspect the databases, the written XML,
 * or standard output, which two tests redirect into a buffer and restore in finally.
 */
package rcms.utilities.daqconfigurator.configurator;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.utilities.daqconfigurator.blacklistdb.BlacklistDbFiller;
import rcms.utilities.daqconfigurator.tester.BenchmarkXML;
import rcms.utilities.globalconfigurationmap.ConfigurationMap;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapMySQL;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.dp.DPGenericHost;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorMySQL;

/**
 * Batch mode through BatchConfigurator.run on the example DP set and the template set of
 * ConfigurationMakerTest, with a connection properties file for the test databases.
 */
public class BatchConfiguratorTest {

	/**
	 * Appending "/dp:0" names the DP set dp and partition 0, the form ConfigurationMakerTest also
	 * passes to setHWCfgPath.
	 */
	private static final String FBSET = "/daq2/eq_example/fb_example";
	/**
	 * Key of the global configuration map whose DAQ entry --register points at the saved
	 * configuration.
	 */
	private static final String GCK = "/GLOBAL_CONFIGURATION_MAP/cdaq/run";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DBConnectorMySQL hwcfg;
	private RSConnectorIF rs;
	private String properties;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
		hwcfg = new DBConnectorMySQL(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD);
		ConfigurationMakerTest.saveExampleDPSet(new HWCfgConnector(hwcfg));

		TestDatabase.reset("swt", "src/main/sql/swt.sql");
		SWTemplateConnectorMySQL swt = new SWTemplateConnectorMySQL(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD);
		swt.addSWTemplateSet(swt.makeSWTemplateSetNode(swt.makeDirectoryNode("/t").getFullPath() + "evb"),
				ConfigurationMakerTest.templateSet());
		// Only the data are needed here; the batch runs open their own connections from the
		// properties file.
		swt.getdbConnection().closeConnection();

		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		rs.addUser("alice", "secret");
		// rs stays open through the test, so results can be read back; tearDown closes it.
		properties = connectionFile(folder, GCK).getPath();
	}

	/** A CONFIGURATOR.properties in folder for the test databases, with the global configuration key gck. */
	public static File connectionFile(TemporaryFolder folder, String gck) throws IOException {
		List<String> lines = new ArrayList<String>();
		// Each pair is a key prefix and a database name; GCM shares the rs database. Every prefix
		// gets six lines (host, port, name, user, password, type), 30 in all before the key line.
		for (String[] db : new String[][] { { "HWCFG", "hwcfg" }, { "SWT", "swt" }, { "RS3", "rs" }, { "GCM", "rs" },
				{ "BLACKLIST", "blacklist" } }) {
			lines.addAll(Arrays.asList(db[0] + "_DB_HOSTNAME=" + TestDatabase.HOST, db[0] + "_DB_PORT=" + TestDatabase.PORT,
					db[0] + "_DB_NAME=" + db[1], db[0] + "_DB_USER=" + TestDatabase.USER,
					db[0] + "_DB_PASSWORD=" + TestDatabase.PASSWORD, db[0] + "_DB_TYPE=MY_SQL"));
		}
		lines.add("GLOBAL_CONFIGURATION_KEY=" + gck);
		// TemporaryFolder.newFile throws if the name already exists, so this can be called once
		// per folder.
		File file = folder.newFile(PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE);
		Files.write(file.toPath(), lines);
		return file;
	}

	@After
	public void tearDown() throws Exception {
		hwcfg.closeConnection();
		rs.getdbConnection().closeConnection();
	}

	@Test
	public void batchMakesSavesAndWritesAConfigurationAndLiteMakesTheNextVersionLight() throws Exception {
		File userSettings = folder.newFile("user.properties");
		// Overrides evbPort, which the template set gives as 1973, so 1990 must reach both the
		// stored properties and the XML.
		Files.write(userSettings.toPath(), Arrays.asList("evbPort=1990"));
		String xml = new File(folder.getRoot(), "evb.xml").getPath();
		// args[3] is "--full"; the second run swaps it for "--lite" and keeps every other option.
		String[] args = { "--batch", "--properties", properties, "--full", "--dpSet", FBSET + "/dp:0", "--swt", "/t/evb",
				"--rs3User", "alice", "--rs3Path", "/alice/evb/cfg", "--userSettings", userSettings.getPath(), "--saveXML", xml };
		BatchConfigurator batch = new BatchConfigurator();
		batch.run(args);

		Directory directory = rs.getDirectory("alice", "/alice/evb/cfg");
		assertTrue(directory.isLinkedToFullConfiguration());
		List<ConfigProperty> cfgProperties = rs.getConfigProperties(directory);
		assertEquals("HWCFG_KEY - string - " + FBSET + "/dp:0", cfgProperties.get(0).toString());
		// The last property's children hold the user setting, then BATCHCFG_CMDTAIL with the whole
		// command line joined by single spaces.
		assertEquals("[evbPort - string - 1990, BATCHCFG_CMDTAIL - string - " + String.join(" ", args) + "]",
				cfgProperties.get(cfgProperties.size() - 1).getChildrenProperties().toString());
		String written = new String(Files.readAllBytes(new File(xml).toPath()), "UTF-8");
		// split yields one more piece than there are separators, so three xc:Partition opening
		// tags give four pieces.
		assertEquals(3, written.split("<xc:Partition ").length - 1);
		assertTrue(written.contains("port=\"1990\""));

		// the same command with --lite instead of --full
		args[3] = "--lite";
		batch.run(args);
		// The second run adds version index 1 to the same directory, linked to a light
		// configuration.
		assertTrue(rs.getVersionsForDirectory(directory).get(1).isLinkedToLightConfiguration());
	}

	@Test
	public void helpAndDryRunChangeNothing() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			// -h prints the usage text; the options here use lower-case rs3user and rs3path.
			new BatchConfigurator().run(new String[] { "--batch", "-h", "--properties", properties, "--dpSet", FBSET + "/dp:0",
					"--swt", "/t/evb", "--rs3user", "alice", "--rs3path", "/alice/evb/cfg" });
			new BatchConfigurator().run(new String[] { "--batch", "--dryRun", "--properties", properties, "--dpSet",
					FBSET + "/dp:0", "--swt", "/t/evb", "--rs3user", "alice", "--rs3path", "/alice/evb/cfg" });
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().startsWith("Usage: java -jar configurator.jar --batch"));
		// Without --full, the dry run plans a light configuration, and it prints the DP set path
		// without the ":0" suffix as its last line.
		assertTrue(out.toString(), out.toString().endsWith("Making the light configuration of " + FBSET
				+ "/dp with /t/evb, saved as /alice/evb/cfg of alice" + System.lineSeparator()));
		// Neither run stored the directory.
		assertNull(rs.getDirectory("alice", "/alice/evb/cfg"));
	}

	@Test
	public void benchmarkTimesFiveSavesOfTheDPSet() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			// Arguments, in order: properties file, template set path, user, target path, DP set
			// with partition.
			BenchmarkXML.main(new String[] { properties, "/t/evb", "alice", "/alice/bench", FBSET + "/dp:0" });
		} finally {
			System.setOut(stdout);
		}
		// (?s) lets .* cross line breaks, so the two phrases may appear on any lines of the
		// output.
		assertTrue(out.toString(), out.toString().matches("(?s).*Timing average after 5loops: .*Timer 'save' : mean = .*"));
		assertFalse(out.toString(), out.toString().contains("failed"));
	}

	@Test
	public void oneStepBlacklistsAHostRebuildsTheDPSetAndRegistersTheNewConfiguration() throws Exception {
		TestDatabase.reset("blacklist", "src/main/sql/blacklist.sql");
		File csv = folder.newFile("Hosts.csv");
		// A header line, a type line, then two BU hosts in rack S1.
		Files.write(csv.toPath(), Arrays.asList("Host name,Role,Rack", "string,string,string", "bu-c2f11-01,bu,S1",
				"bu-c2f11-02,bu,S1"));
		BlacklistDbFiller.main(new String[] { properties, csv.getPath() });
		DBGlobalConfigurationMapMySQL gcm = new DBGlobalConfigurationMapMySQL(TestDatabase.url("rs"), TestDatabase.USER,
				TestDatabase.PASSWORD);
		try {
			Directory run = new Directory();
			run.setUser("alice");
			run.setName("run");
			run.setFullPath(GCK);
			// The map for GCK must exist before --register can set its DAQ entry.
			gcm.addGlobalConfigurationMap(new ConfigurationMap(run), "");
			// Makes and registers /alice/evb/cfg from dp:0 first; the one-step run below names no
			// DP set or path of its own.
			new BatchConfigurator().run(new String[] { "--batch", "--properties", properties, "--makeConfig", "--dpSet",
					FBSET + "/dp:0", "--swt", "/t/evb", "--rs3User", "alice", "--rs3Path", "/alice/evb/cfg", "--register" });

			// Blacklists bu-c2f11-02.cms. The expected results are a DP set dp_bl1_2BU, a light
			// configuration /alice/evb/bl1_2BU, and the DAQ entry of the map pointing at it.
			new BatchConfigurator().run(new String[] { "--batch", "--properties", properties, "--oneStep", "--blacklistSetup",
					".cms", "--blacklist", "bu-c2f11-02.cms", "--comment", "broken", "--useLatestBlacklistVersion", "--register" });

			assertTrue(gcm.getGlobalConfigurationMap(GCK).getConfigurationKeyForRole("DAQ").getURN().toString()
					.contains("fullpath=/alice/evb/bl1_2BU,"));
			Directory directory = rs.getDirectory("alice", "/alice/evb/bl1_2BU");
			assertTrue(directory.isLinkedToLightConfiguration());
			assertEquals("HWCFG_KEY - string - " + FBSET + "/dp_bl1_2BU:0", rs.getConfigProperties(directory).get(0).toString());
			HWCfgConnector hwc = new HWCfgConnector(hwcfg);
			List<String> bus = new ArrayList<String>();
			// getDPs is keyed by Long, so partition 0 must be looked up as 0L.
			for (DPGenericHost host : hwc.retrieveDPSet(hwc.getNode(FBSET + "/dp_bl1_2BU")).getDPs().get(0L).getGenericHosts()) {
				if (host.getRole().equals("BU")) {
					bus.add(host.getHostName());
				}
			}
			// Only the BU that was not blacklisted is left.
			assertEquals(Arrays.asList("bu-c2f11-01.cms"), bus);
		} finally {
			gcm.closeConnection();
		}
	}
}

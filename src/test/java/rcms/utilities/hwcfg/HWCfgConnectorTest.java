/*
 * Exercises HWCfgConnector against the hwcfg schema, reloaded with the example data before every
 * test. The tests walk the node tree from the root and load an equipment set with its FRLs, FEDs,
 * FMMs, triggers and physical network. They also print a FED builder set, save DP sets and read
 * them back, run the greedy optimizer, tag a node and delete nodes. Each test gets its own
 * DBConnectorMySQL in setUp; HWCfgConnector wraps it, the count helper queries it directly, and
 * tearDown closes it.
 */
package rcms.utilities.hwcfg;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionProperty;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.dp.DAQPartitionSetPrinter;
import rcms.utilities.hwcfg.dp.RU;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.EquipmentSetPrinter;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.phy.PhysicalNetworkModel;
import rcms.utilities.hwcfg.eq.phy.Subport;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSetPrinter;
import rcms.utilities.hwcfg.fillertools.GreedyOptimizer;

/** The connector on the example of src/test/resources/hwcfg-example.sql. */
public class HWCfgConnectorTest {

	/**
	 * Full paths of the example equipment set and of the FED builder set below it; FB is built
	 * from EQ so the two stay consistent.
	 */
	private static final String EQ = "/daq2/eq_example", FB = EQ + "/fb_example";

	/**
	 * One connection per test, shared by the connector, the count helper and tearDown.
	 */
	private DBConnectorIF dbc;
	private HWCfgConnector hwc;

	@Before
	public void setUp() throws Exception {
		// Reloads the schema and example data before every test, so DP sets saved or nodes deleted
		// in one test cannot affect the next.
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
		dbc = new DBConnectorMySQL(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD);
		hwc = new HWCfgConnector(dbc);
	}

	@After
	public void tearDown() throws Exception {
		dbc.closeConnection();
	}

	@Test
	public void treeFromRootNode() throws Exception {
		// getChildNodes returns children keyed by name; daq2 is an equipment-set directory, the
		// level above the set itself.
		HWCfgDescriptor dir = hwc.getChildNodes(hwc.getRootNode()).get("daq2");
		assertTrue(dir.isEQSet() && dir.isDirectory());
		HWCfgDescriptor eq = hwc.getChildNodes(dir).get("eq_example");
		assertEquals(EQ, eq.getFullPath());
		assertFalse(eq.isDirectory());
		assertEquals("DAQ2VAL", eq.getTag());
		HWCfgDescriptor fb = hwc.getChildNodes(eq).get("fb_example");
		assertTrue(fb.isFBSet() && !fb.isDirectory());
		// A FED builder set without saved DP sets has no child nodes.
		assertTrue(hwc.getChildNodes(fb).isEmpty());
		// Looking up the full path directly resolves to the same FED builder set id as the walk
		// from the root.
		assertEquals(fb.getFBSetID(), hwc.getNode(FB).getFBSetID());
		// An unknown path must raise PathNotFoundException rather than return null.
		try {
			hwc.getNode(EQ + "/no_such_set");
			fail();
		} catch (PathNotFoundException e) {
		}
	}

	@Test
	public void equipmentSetIsLoadedWithItsLinksAndPrinted() throws Exception {
		EquipmentSet eq = hwc.retrieveEQSet(hwc.getNode(EQ));
		// The example data holds 12 hosts, and each host comes with its roles and attributes such
		// as myBU.
		assertEquals(12, eq.getHosts().size());
		assertTrue(eq.getHostByName("ru-c2e13-01.cms").getRoles().contains("ru"));
		assertEquals("bu-c2f11-01.cms", eq.getHostByName("fu-c2f12-01.cms").getAttribute("myBU"));
		FRL frl = eq.getFRL(3);
		assertEquals("S1C04-FRL", frl.getFRLCrate().getCrateName());
		assertEquals("ferol-c2e-03.cms", frl.getDNSNameByNetworkRole("fedb").getDNSName());
		// The FED with source id 773 is the very object that FRL 3 reports on link 1, so FED–FRL
		// links resolve to shared instances.
		FED efed = eq.getFEDBySourceId(773);
		assertSame(efed, frl.getFEDByLink(1));
		assertTrue(efed.isEFED() && efed.hasSLINK() && !efed.hasTTS());
		assertEquals("efed-c2d-01.cms", efed.getFEDHost().getName());
		assertEquals("DTM", efed.getTTCPartition().getName());
		// FED 3 sits on FRL input 1, has TTS, and is reached again through the FMM in geo slot 5
		// on input 2 of the FMM crate.
		FED fed = eq.getFED(3);
		assertEquals(1, fed.getFRLIO().intValue());
		assertTrue(fed.hasTTS());
		assertSame(fed, eq.getFMMCrateByHostName("fmmpc-s1d-01.cms").getFMMbyGeoSlot(5).getFEDByIO(2));
		assertEquals(1, eq.getTriggers().get(1L).getICIByTTCPName("DTP").getPMNr());

		// physical network model: NICs know their switch port, switch links resolve both ways
		PhysicalNetworkModel pnm = eq.getPhysicalNetworkModel();
		// The first NIC of FRL 3 points to a switch subport whose path prints as the switch name
		// in brackets followed by its numeric path.
		Subport leafPort = frl.getNICs().iterator().next().getConnectedSwitchPort();
		assertEquals("[sw-eth-c2e13-01-01] /5/1/2/0", leafPort.getPath().toString());
		Subport uplink = pnm.getSwitch(5).getLinecard(1).getPort(31).getSubport(0);
		// Following the connection from the uplink subport and back lands on the same object, so
		// switch links are stored in both directions.
		assertSame(uplink, uplink.getConnectedSubport().getConnectedSubport());

		// Joins every printer output and the network model's string form so that each expected
		// fragment can be searched in one string.
		String printed = EquipmentSetPrinter.printSubsystems(eq) + EquipmentSetPrinter.printFRLs(eq)
				+ EquipmentSetPrinter.printFMMs(eq) + EquipmentSetPrinter.printHosts(eq) + pnm;
		for (String s : new String[] { "DT, DTM, 3", "FRL: ID=2, geoslot2, mode=SLINK", "srcId=771",
				"slot 2: FED: ID=3", "FMMFMMLink: sourceId/IO=2/20, targetId/IO=1/10", "iciNr=3",
				"fmmIO=4", "DNSName: name=ru-c2e12-01-fedb.cms, nw=fedb-c2e",
				"[sw-eth-c2e12-01-01] /4/1/1/0: {connType: NIC, remoteDevice: ferol-c2e-01}" }) {
			assertTrue(s, printed.contains(s));
		}

		FEDBuilderSet fbset = hwc.retrieveFBSet(hwc.getNode(FB));
		// The smart printer output is cut to the part after its first line and before the first
		// line starting with NW, so only the fedb-c2e network's builders are compared. Each
		// parenthesised group is the FEDs of one FRL: DT has two FRLs and four FEDs, while TCDS
		// holds 1024 alone.
		assertEquals("Network: fedb-c2e:\n\n"
				+ "  FEDBuilder: id=1, name=DT, srcIds: (770,771); (772,773);   nFRL=2, nFED=4\n"
				+ "  FEDBuilder: id=0, name=TCDS, srcIds: 1024;   nFRL=1, nFED=1\n",
				FEDBuilderSetPrinter.printFEDBuilderSetSmart(fbset).split("\n", 2)[1].split("\nNW")[0]);
	}

	@Test
	public void lookupsAndNodeTypesAreChecked() throws Exception {
		EquipmentSet eq = hwc.retrieveEQSet(hwc.getNode(EQ));
		// Failed lookups throw HardwareConfigurationException instead of returning null.
		try {
			eq.getHostByName("nohost.cms");
			fail();
		} catch (HardwareConfigurationException e) {
		}
		try {
			eq.getFRL(99);
			fail();
		} catch (HardwareConfigurationException e) {
		}
		// retrieveEQSet rejects both a directory node and a FED builder set node with
		// InvalidNodeTypeException.
		for (String path : new String[] { "/daq2", FB }) {
			try {
				hwc.retrieveEQSet(hwc.getNode(path));
				fail(path);
			} catch (InvalidNodeTypeException e) {
			}
		}
		try {
			// retrieveDPSet likewise rejects a FED builder set node.
			hwc.retrieveDPSet(hwc.getNode(FB));
			fail();
		} catch (InvalidNodeTypeException e) {
		}
		try {
			// A new EquipmentSet that was never loaded has no physical network model, and asking
			// for it throws.
			new EquipmentSet().getPhysicalNetworkModel();
			fail();
		} catch (HardwareConfigurationException e) {
		}
	}

	@Test
	public void savedDPSetIsReadBackAlone() throws Exception {
		HWCfgDescriptor fbNode = hwc.getNode(FB);
		FEDBuilderSet fbset = hwc.retrieveFBSet(fbNode);
		// The DP set is built on top of the loaded FED builder set and its equipment set.
		DAQPartitionSet dpset = new DAQPartitionSet(fbset, fbset.getEquipmentSet());
		DAQPartition dp = new DAQPartition(0, dpset);
		// The last argument true makes this host the EVM on FED builder TCDS; the second set below
		// gets a plain RU on DT with false.
		dp.createAndAddRUOrEVM("ru-c2e12-01.cms", "TCDS", true);
		// The parameter value is a string holding a bracketed list, and it is read back unchanged.
		dp.createAndAddGenericHost("BU", "bu-c2f11-01.cms").addParameter("myFUs", "[fu-c2f12-01.cms]");
		dp.addProperty(new DAQPartitionProperty("MAX_BUS", "string", "1"));
		// The key 1 is a FED id: the printer later shows it as source id 1024 with port 10107.
		dp.addFedSourcePortMapping(1, 10107);
		dpset.addDP(dp);
		hwc.saveDPSet(dpset, "dp_one", ".", fbNode);

		DAQPartitionSet other = new DAQPartitionSet(fbset, fbset.getEquipmentSet());
		DAQPartition otherDp = new DAQPartition(7, other);
		otherDp.createAndAddRUOrEVM("ru-c2e13-01.cms", "DT", false);
		other.addDP(otherDp);
		hwc.saveDPSet(other, "dp_other", ".", fbNode);
		// Saving again under the same name and parent raises DuplicateNodeNameException.
		try {
			hwc.saveDPSet(other, "dp_other", ".", fbNode);
			fail();
		} catch (DuplicateNodeNameException e) {
		}

		// Reading dp_one yields only partition 0, so saving dp_other did not mix its partition 7
		// into it.
		DAQPartitionSet loaded = hwc.retrieveDPSet(hwc.getNode(FB + "/dp_one"));
		assertEquals(Collections.singleton(0L), loaded.getDPs().keySet());
		DAQPartition ldp = loaded.getDPs().get(0L);
		RU ru = ldp.getRUs().values().iterator().next();
		assertTrue(ru.isEVM());
		assertEquals("ru-c2e12-01.cms", ru.getHostName());
		// The RU keeps only its FED builder id, which is resolved to a name through the loaded
		// set's FED builders.
		assertEquals("TCDS", loaded.getFEDBuilderSet().getFBs().get(ru.getFBId()).getName());
		assertEquals("[fu-c2f12-01.cms]", ldp.getGenericHosts().get(0).getParameters().get("myFUs"));
		assertEquals("1", ldp.getProperties().get(0).getValue());
		assertEquals(10107, ldp.getFedSourcePortMapping(1));
		String printed = DAQPartitionSetPrinter.printDAQPartitionSet(loaded);
		assertTrue(printed, printed.contains("fed_src_id:1024, source_port: 10107"));
	}

	@Test
	public void greedyOptimizerPlacesRUsOnThePhysicalNetworkAndDrawsEachSwitchOnce() throws Exception {
		FEDBuilderSet fbset = hwc.retrieveFBSet(hwc.getNode(FB));
		DAQPartition dp = new DAQPartition(0, new DAQPartitionSet(fbset, fbset.getEquipmentSet()));
		// With no excluded hosts the optimizer returns null, meaning no warning, after placing the
		// EVM on TCDS and an RU on DT, which is FED builder 1.
		assertNull(new GreedyOptimizer().autoAssignRUs(dp, Collections.<String>emptyList(), "TCDS", "ru"));
		assertTrue(dp.getRUByHostName("ru-c2e12-01.cms").isEVM());
		assertEquals(1, dp.getRUByHostName("ru-c2e13-01.cms").getFBId());
		// the leaves hang on both spines: each switch is drawn once on the way up ("i") and down ("o")
		String graph = dp.getProperties().get(0).getValue();
		assertTrue(graph.contains("layout=neato"));
		for (String sw : new String[] { "isw-eth-c2e12-01-01", "osw-eth-c2e13-01-01", "isw-eth-c2e24-17-01" }) {
			// Splitting on the node-closing pattern of a switch yields one more piece than there
			// are matches, so exactly 2 pieces, a count of 1, means the switch is drawn once.
			assertEquals(sw, 1, graph.split("\\] \"" + sw + "\" }").length - 1);
		}
	}

	@Test
	public void tagIsSetAndNodesWithChildrenAreDeletedOnlyRecursively() throws Exception {
		// setTag is persisted: a fresh getNode shows the new tag.
		hwc.setTag(hwc.getNode(EQ), "DAQ2");
		assertEquals("DAQ2", hwc.getNode(EQ).getTag());

		HWCfgDescriptor fbNode = hwc.getNode(FB);
		FEDBuilderSet fbset = hwc.retrieveFBSet(fbNode);
		DAQPartitionSet dpset = new DAQPartitionSet(fbset, fbset.getEquipmentSet());
		DAQPartition dp = new DAQPartition(0, dpset);
		dp.createAndAddRUOrEVM("ru-c2e12-01.cms", "TCDS", true);
		dpset.addDP(dp);
		hwc.saveDPSet(dpset, "dp_one", ".", fbNode);
		try {
			// Non-recursive removal of a node with a DP set below it fails with
			// NodeHasChildNodesException and leaves the saved RU row in place.
			hwc.rmnode(fbNode, false);
			fail();
		} catch (NodeHasChildNodesException e) {
		}
		assertEquals(1, count("DAQ_DPCFG_RU"));
		// Recursive removal deletes the FED builder set and, as the table counts show, its RU, DP
		// set and FBI rows.
		hwc.rmnode(fbNode, true);
		try {
			hwc.getNode(FB);
			fail();
		} catch (PathNotFoundException e) {
		}
		assertEquals(0, count("DAQ_DPCFG_RU") + count("DAQ_DPCFG_DPSET") + count("DAQ_FBCFG_FBI"));
		// The equipment set itself remains, now without children.
		assertTrue(hwc.getChildNodes(hwc.getNode(EQ)).isEmpty());
	}

	/**
	 * Reads the single row of a COUNT(*) query on the test's connection and releases the result
	 * set through the connector before returning.
	 */
	private int count(String table) throws Exception {
		ResultSet rs = dbc.DBExecuteQuery("SELECT COUNT(*) FROM " + table);
		rs.next();
		int n = rs.getInt(1);
		dbc.closeResultSet(rs);
		return n;
	}
}

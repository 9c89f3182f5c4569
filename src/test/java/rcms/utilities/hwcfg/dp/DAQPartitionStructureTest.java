/*
 * Builds DAQ partitions on the example FED builder set and checks what is derived from them.
 * GenericDPSetBuilder assembles, saves and reloads a DP set with each routing optimizer, and
 * EVB2Optimizer warns when a FED builder has no free RU. DAQPartitionStructureExtractor lists
 * units by role with their masks, the structure printer renders them, and DAQMasker computes
 * enable masks from per-source-id status bits and a mask set read from the database. The partition
 * helper gives a fixed layout, and update runs raw SQL on the same connection.
 */
package rcms.utilities.hwcfg.dp;

import static org.junit.Assert.*;

import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.utilities.daqconfigurator.onestep.GenericDPSetBuilder;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSetPrinter;
import rcms.utilities.hwcfg.fillertools.EVB2Optimizer;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory.Implementation;
import rcms.utilities.hwcfg.msk.MaskSet;

/** DP sets, their structure and masks on the example of src/test/resources/hwcfg-example.sql. */
public class DAQPartitionStructureTest {

	private static final String FB = "/daq2/eq_example/fb_example";

	private DBConnectorIF dbc;
	private HWCfgConnector hwc;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
		dbc = new DBConnectorMySQL(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD);
		hwc = new HWCfgConnector(dbc);
	}

	@After
	public void tearDown() throws Exception {
		dbc.closeConnection();
	}

	@Test
	public void builderMakesADPSetWithEitherOptimizerThatIsSavedAndReadBack() throws Exception {
		// Runs the whole build, save and read cycle once per Implementation value; all saves share
		// one reset database, so each uses its own node name dp_ plus the implementation.
		for (Implementation impl : Implementation.values()) {
			GenericDPSetBuilder builder = new GenericDPSetBuilder(hwc);
			builder.constructDPSet(FB);
			builder.buildDPSetBlacklist(null, null);
			// The two disabled hosts make the builder pick the other hosts, ru-c2e13-02 for DT and
			// bu-c2f11-02, as checked after reading back.
			builder.getDisabledHosts().addAll(Arrays.asList("ru-c2e13-01.cms", "bu-c2f11-01.cms"));
			// maxBUs reports 1 here, matching the MAX_BUS property stored in the partition.
			assertEquals(1, builder.maxBUs());
			DAQPartitionSet dpset = builder.getDPSet("rcms-c2d-01.cms", 1, impl, "ru", "bu", "fu");
			assertNull(builder.getAlertMsg());
			hwc.saveDPSet(dpset, "dp_" + impl, ".", builder.getFbNode());

			DAQPartition dp = hwc.retrieveDPSet(hwc.getNode(FB + "/dp_" + impl)).getDPs().get(0L);
			assertTrue(dp.getRUByHostName("ru-c2e12-01.cms").isEVM());
			assertEquals(1, dp.getRUByHostName("ru-c2e13-02.cms").getFBId());
			assertEquals(2, dp.getRUs().size());
			Map<String, String> props = new HashMap<String, String>();
			for (DAQPartitionProperty p : dp.getProperties()) {
				props.put(p.getName(), p.getValue());
			}
			assertEquals(impl.toString(), props.get("ROUTING_OPTIMIZER_IMPLEMENTATION"));
			assertEquals("none", props.get("ROUTING_OPTIMIZER_WARNING"));
			assertEquals("1", props.get("MAX_BUS"));
			// Only the greedy optimizer writes the router graph property and assigns source ports;
			// with any other implementation FED 1 has no mapping and the lookup gives -1.
			assertEquals(impl == Implementation.GREEDY_OPTIMIZER, props.containsKey("FB_LAYOUT_ROUTER_GRAPHVIZ"));
			assertEquals(impl == Implementation.GREEDY_OPTIMIZER ? 10107 : -1, dp.getFedSourcePortMapping(1));
			DPGenericHost bu = null;
			// Picks the generic host with role BU; if there were several, the last one would win.
			for (DPGenericHost gh : dp.getGenericHosts()) {
				if (gh.getRole().equals("BU"))
					bu = gh;
			}
			assertEquals("bu-c2f11-02.cms", bu.getHostName());
			assertEquals("[fu-c2f12-02.cms]", bu.getParameters().get("myFUs"));
		}
	}

	@Test
	public void evb2WarnsOfAFEDBuilderWithoutAFreeRU() throws Exception {
		DAQPartition dp = new DAQPartition(0, new DAQPartitionSet(fbset(), fbset().getEquipmentSet()));
		// With both DT RU hosts excluded, the optimizer returns a warning naming the network and
		// builder instead of null, yet still places the EVM, leaving a single RU.
		assertEquals("No free ru host on the FED builder network [fedb-c2e] for FED builder DT", new EVB2Optimizer()
				.autoAssignRUs(dp, Arrays.asList("ru-c2e13-01.cms", "ru-c2e13-02.cms"), "TCDS", "ru"));
		assertEquals(1, dp.getRUs().size());
		assertTrue(dp.getRUByHostName("ru-c2e12-01.cms").isEVM());
	}

	@Test
	public void extractorGivesUnitsByRoleAndNullFBIMaskEnablesAllInputs() throws Exception {
		// A NULL mask on FRL 3 enables all of its inputs, while mask 1 on FRL 2 keeps only its
		// first input, so 771 drops out of DT and the RU gets source ids 770, 772 and 773.
		update("UPDATE DAQ_FBCFG_FBI SET frl_enable_mask = NULL WHERE frl_id = 3",
				"UPDATE DAQ_FBCFG_FBI SET frl_enable_mask = 1 WHERE frl_id = 2");
		DAQPartition dp = partition();
		assertTrue(FEDBuilderSetPrinter.printFEDBuilderSetSmart(dp.getDAQPartitionSet().getFEDBuilderSet())
				.contains("srcIds: 770; (772,773); "));
		assertEquals(Arrays.asList(770, 772, 773), dp.getRUByHostName("ru-c2e13-01.cms").getParameters().get("FEDSourceIDs"));

		DAQPartitionStructureExtractor dex = new DAQPartitionStructureExtractor(dp);
		// The roles come out in alphabetical order here, and FU is absent since the partition has
		// no FU.
		assertEquals("[BU, EFEDCrate, EVM, FMMCrate, FRLCrate, RU]", dex.getDAQUnitRolesInDP().toString());
		assertEquals("[1, 2, 4, 5]", dex.getFEDsInDP().keySet().toString());
		assertTrue(dex.getDAQUnits("FU").isEmpty());
		List<DAQUnitIF> fmmCrates = dex.getDAQUnits("FMMCrate");
		assertEquals("fmmpc-s1d-01.cms", fmmCrates.get(0).getHostName());
		// FMM in slot 5: FEDs on inputs 0, 1, back-pressure on 4, the FMM in slot 7 on 10
		assertEquals(0x413, fmmCrates.get(0).getSubUnits().get(0).getParameters().get("inputEnableMask"));

		// The printer works on the whole DP set, so the partition must be added to it first.
		dp.getDAQPartitionSet().addDP(dp);
		String printed = DAQPartitionStructurePrinter.printDAQPartitionStructure(dp.getDAQPartitionSet());
		// FRL 2 with enableMask 1 lists only 770, while FRL 3 with both FEDs has enableMask 3,
		// that is bits 0 and 1.
		for (String s : new String[] { "  DAQ Unit Role=FRLCrate\n    hn=frlpc-c2e-01.cms, params: {",
				"      sub-unit role=FRL, params: FEDSourceIDs=[770],enableMask=1,frlMode=SLINK,geoSlot=2,",
				"      sub-unit role=FRL, params: FEDSourceIDs=[772, 773],enableMask=3,frlMode=SLINK,geoSlot=3,",
				"      sub-unit role=FMM, params: dual=false,fmmType=fmm,geoSlot=7,inputEnableMask=1,",
				"  DAQ Unit Role=EFEDCrate\n    hn=efed-c2d-01.cms, params: {",
				"      sub-unit role=EFED, params: fedCrate=DT-C2,fedIO=0,fedSlot=5,name=DT_773,srcId=773,",
				"  DAQ Unit Role=EVM\n    hn=ru-c2e12-01.cms, params: {" }) {
			assertTrue(s, printed.contains(s));
		}
	}

	@Test
	public void maskerGivesMasksForAPartitionAndAMaskSetFromTheDatabase() throws Exception {
		// Adds three FED mask rows to mask set 1, which MaskSet.loadFromDB then reads through the
		// same connection.
		update("INSERT INTO DAQ_MSKCFG_FEDMASK VALUES (1, 2, 'on', 'off'), (1, 3, 'off', 'on'), (1, 4, 'off', 'on')");
		MaskSet msk = new MaskSet();
		msk.loadFromDB(1, dbc);
		DAQMasker masker = new DAQMasker(partition(), msk);
		// source ids 770-773 and 1024: SLINK (bit 0) and TTS (bit 1) active, but the SLINK of 773
		Map<Integer, Integer> bits = new HashMap<Integer, Integer>();
		for (int srcId : new int[] { 770, 771, 772, 1024 }) {
			bits.put(srcId, 3);
		}
		bits.put(773, 2);

		// FRL 2 keeps link 0 for 770, while FRL 3 ends up with no enabled link because 772 is
		// masked and 773 has no SLINK.
		assertEquals(0x1, masker.getFRLEnableLinkMask("frlpc-c2e-01.cms", 2, bits));
		assertEquals(0x0, masker.getFRLEnableLinkMask("frlpc-c2e-01.cms", 3, bits));
		// The RU stays active, with only FBI input 0 enabled.
		assertTrue(masker.getRUisActive("ru-c2e13-01.cms", bits));
		assertEquals(0x1, masker.getRUFBIMask("ru-c2e13-01.cms", bits));
		// FMM in slot 5: FEDs 1024, 771 on inputs 0, 2, back-pressure on 4, the FMM in slot 7 on 10
		assertEquals(0x415, masker.getFMMInputEnableMask("fmmpc-s1d-01.cms", 5, bits));
		assertEquals(0x1, masker.getFMMInputEnableMask("fmmpc-s1d-01.cms", 7, bits));
		assertEquals(0x1, masker.getTriggerInputEnableMask("TCDS", bits));
		// DTM: 772 has its SLINK masked and 773 no active SLINK
		assertEquals("{TCDS=3, DTP=3, DTM=2}", masker.getTTCPartitionMap(null, bits).toString());
	}

	/**
	 * Reloads the FED builder set from the database on every call, so each caller gets a fresh
	 * object tree.
	 */
	private FEDBuilderSet fbset() throws Exception {
		return hwc.retrieveFBSet(hwc.getNode(FB));
	}

	/** EVM on FED builder TCDS, RU on DT, one BU */
	private DAQPartition partition() throws Exception {
		FEDBuilderSet fbset = fbset();
		DAQPartition dp = new DAQPartition(0, new DAQPartitionSet(fbset, fbset.getEquipmentSet()));
		// true makes this host the EVM, and false on the next line makes a plain RU.
		dp.createAndAddRUOrEVM("ru-c2e12-01.cms", "TCDS", true);
		dp.createAndAddRUOrEVM("ru-c2e13-01.cms", "DT", false);
		dp.createAndAddGenericHost("BU", "bu-c2f11-01.cms");
		return dp;
	}

	/**
	 * Runs the statements in order on one Statement from the test connection, which
	 * try-with-resources closes even when a statement fails.
	 */
	private void update(String... sql) throws Exception {
		try (Statement s = dbc.getConnection().createStatement()) {
			for (String q : sql) {
				s.executeUpdate(q);
			}
		}
	}
}

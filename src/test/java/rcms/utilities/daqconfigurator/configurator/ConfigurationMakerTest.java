/*
 * Tests the making of DAQ configurations from a hardware DP set and a software template set,
 * through ConfigurationMaker and DaqConfigurator. setUp rebuilds three MySQL databases. hwcfg gets
 * the example data plus the DP set dp from saveExampleDPSet; swt gets templateSet at /t/evb plus a
 * site setting "site" with evbPort 1980; rs gets user alice. The first test saves a full and then
 * a light configuration as two versions of one directory. The others call DaqConfigurator directly
 * to check a warning, two failures, and slice units under two router types. saveExampleDPSet and
 * templateSet are public and static so that BatchConfiguratorTest builds the same data.
 */
package rcms.utilities.daqconfigurator.configurator;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;
import rcms.utilities.daqconfigurator.onestep.GenericDPSetBuilder;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory.Implementation;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorMySQL;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.TemplateI2OConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;
import rcms.utilities.swtemplate.db.data.template.TemplateSetting;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication.TIDType;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * Configurations made from the example DP set (src/test/resources/hwcfg-example.sql) and a
 * template set of RU, BU and FU units saved through the SWT connector.
 */
public class ConfigurationMakerTest {

	/**
	 * The node saveExampleDPSet writes as "dp" under the example FED builder set.
	 */
	private static final String DPSET = "/daq2/eq_example/fb_example/dp";

	private DBConnectorIF hwcfg;
	private HWCfgConnector hwc;
	private SWTemplateConnectorIF swt;
	private RSConnectorIF rs;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
		hwcfg = new DBConnectorMySQL(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD);
		hwc = new HWCfgConnector(hwcfg);
		saveExampleDPSet(hwc);

		TestDatabase.reset("swt", "src/main/sql/swt.sql");
		swt = new SWTemplateConnectorMySQL(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD);
		swt.addSWTemplateSet(swt.makeSWTemplateSetNode(swt.makeDirectoryNode("/t").getFullPath() + "evb"), templateSet());
		swt.addSWTemplateSiteName("site");
		TemplateSettingList site = swt.getSWTemplateSiteSetting("site");
		// The site value 1980 replaces the template's 1973; it shows up later as the RU end
		// point's port.
		site.getTemplateVariableParameterList().addVariable(new TemplateVariableParameter("evbPort", "1980", true));
		swt.setSWTemplateSiteSetting("site", site);

		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		rs.addUser("alice", "secret");
	}

	@After
	public void tearDown() throws Exception {
		hwcfg.closeConnection();
		swt.getdbConnection().closeConnection();
		rs.getdbConnection().closeConnection();
	}

	@Test
	public void makerCreatesAndSavesFullAndLightConfigurations() throws Exception {
		ConfigurationMaker maker = new ConfigurationMaker(hwc, swt, rs);
		maker.setHWCfgPath(DPSET + ":0");
		maker.setSWTPath("/t/evb");
		maker.setSiteSettingName("site");
		maker.setRS3USer("alice");
		maker.setRS3Path("/alice/evb/cfg");
		maker.setComment("full");
		// Full is the mode until setFullConfiguration(false). Only a full run records the "xml"
		// timer, as the checks after each run show.
		maker.createAndOrSaveConfiguration();
		assertTrue(maker.getTimerMap().containsKey("xml"));

		Directory directory = rs.getDirectory("alice", "/alice/evb/cfg");
		assertTrue(directory.isLinkedToFullConfiguration());
		// Six properties in a fixed order. The account setting is empty,
		// GLOBAL_VARIABLE_PARAMETERS at index 4 carries the variables as children, and RUN_TYPE
		// comes from the template set's config properties.
		assertEquals("[HWCFG_KEY - string - " + DPSET + ":0, SOFTWARE_TEMPLATE_SET - string - /t/evb,"
				+ " SOFTWARE_TEMPLATE_SITE_SETTING - string - site, SOFTWARE_TEMPLATE_ACCOUNT_SETTING - string - ,"
				+ " GLOBAL_VARIABLE_PARAMETERS - structure - , RUN_TYPE - string - physics]",
				rs.getConfigProperties(directory).toString());
		assertEquals("[evbPort - string - 1980]", rs.getConfigProperties(directory).get(4).getChildrenProperties().toString());

		Group group = rs.retrieveFullConfiguration(directory);
		assertEquals("DAQ", group.getThisResource().getRole());
		// The URI ends with the saved path, the group name taken from the function manager "evb",
		// and the owner.
		assertTrue(group.getThisResource().getURI().toString().endsWith("fullpath=/alice/evb/cfg,group=evb,owner=alice"));
		// per unit host one executive with its application, and one job control
		StringBuilder hosts = new StringBuilder();
		for (Resource r : group.getChildrenResources()) {
			// Executives get their role appended in parentheses, which tells RU and BU executives
			// apart in the expected string.
			hosts.append(r.getName() + "@" + r.getHostName() + (r instanceof XdaqExecutiveResource ? "(" + r.getRole() + ") " : " "));
		}
		// Expected order: the RU executive and application, both BU executives, both BU
		// applications, then one job control per host. No FU host appears, because the DP set has
		// no FU.
		assertEquals("Executive@ru-c2e13-01.cms(RU) evb::RU@ru-c2e13-01.cms Executive@bu-c2f11-01.cms(BU) Executive@bu-c2f11-02.cms(BU) "
				+ "evb::BU@bu-c2f11-01.cms evb::BU@bu-c2f11-02.cms JobControl@ru-c2e13-01.cms JobControl@bu-c2f11-01.cms "
				+ "JobControl@bu-c2f11-02.cms ", hosts.toString());
		XdaqExecutiveResource ru = (XdaqExecutiveResource) group.getChildResourceAt(0);
		ConfigEndPoint endPoint = ru.getConfigEndPointAt(0);
		// The end point takes the RU's data NIC host name, the network name evb, and evbPort
		// resolved to the site value 1980.
		assertEquals("ru-c2e13-01-evb.cms:1980 evb", endPoint.getHostName() + ":" + endPoint.getPortNumber() + " "
				+ endPoint.getLogicalNetworkName());
		assertTrue(ru.getConfigFile(), ru.getConfigFile().contains("<i2o:target class=\"evb::BU\" instance=\"1\" tid=\"102\"/>"));
		// One connection from the RU application to each BU application; index 1 targets the
		// second BU host.
		assertEquals(2, group.getNumConfigConnections());
		XdaqConfigConnection connection = (XdaqConfigConnection) group.getConfigConnectionAt(1);
		assertSame(ru.getApplicationAt(0), connection.getSourceResource());
		assertEquals("bu-c2f11-02.cms", ((XdaqApplicationResource) connection.getDestinationResource()).getHostName());

		// Saving to the same path again adds a second version to the directory instead of a new
		// directory.
		maker.setFullConfiguration(false);
		maker.setComment("light");
		maker.createAndOrSaveConfiguration();
		assertFalse(maker.getTimerMap().containsKey("xml"));
		List<Directory> versions = rs.getVersionsForDirectory(directory);
		assertEquals(2, versions.size());
		assertTrue(versions.get(1).isLinkedToLightConfiguration());
		Group light = rs.retrieveLightConfiguration(versions.get(1));
		// In the light configuration, index 0 holds the RU and index 2 a BU, matching the full
		// order above.
		assertEquals(Arrays.asList("RU", "BU"), Arrays.asList(light.getChildResourceAt(0).getRole(), light.getChildResourceAt(2).getRole()));
	}

	@Test
	public void missingRoleWarnsAndUnknownPartitionOrSliceTIDOutsideASliceFails() throws Exception {
		DaqConfigurator configurator = new DaqConfigurator(rs);
		// Arguments: DP set, its path, partition ID 0, template set, its path, and four null
		// settings. The call returns true even though it records a warning.
		assertTrue(configurator.createDaqConfiguration(hwc.retrieveDPSet(hwc.getNode(DPSET)), DPSET, 0,
				swt.retrieveSWTemplateSet(swt.getNode("/t/evb")), "/t/evb", null, null, null, null));
		assertEquals(Arrays.asList("The DAQ partition has no unit with the role 'FU' and the template unit has no host name:"
				+ " the unit is left out."), configurator.getWarningMessages());
		try {
			// The DP set has no partition 7, so the call throws instead of returning false.
			configurator.createDaqConfiguration(hwc.retrieveDPSet(hwc.getNode(DPSET)), DPSET, 7,
					swt.retrieveSWTemplateSet(swt.getNode("/t/evb")), "/t/evb", null, null, null, null);
			fail("a configuration of a partition that the set lacks");
		} catch (DaqConfiguratorException e) {
			assertEquals("The DAQ partition set has no partition with ID 7", e.getMessage());
		}
		// an application that asks for a slice TID in a unit of no slice can not be duplicated
		SWTemplateSet set = swt.retrieveSWTemplateSet(swt.getNode("/t/evb"));
		// Marks the RU application, in a unit that belongs to no slice, as needing a slice TID;
		// the RU unit can then not be duplicated.
		set.getUnit("RU").getExecutiveAt(0).getApplicationAt(0).setTIDType(TIDType.TID_SLICE);
		try {
			configurator.createDaqConfiguration(hwc.retrieveDPSet(hwc.getNode(DPSET)), DPSET, 0, set, "/t/evb", null, null, null, null);
			fail("a slice TID outside a slice");
		} catch (DaqConfiguratorException e) {
			assertEquals("Can not duplicate the template unit 'RU'; see the log.", e.getMessage());
		}
	}

	@Test
	public void unitOfASliceTakesTheTemplateHostSliceTIDsAndSliceRouting() throws Exception {
		// Each pass reloads the template set from swt, because the loop body changes the set it
		// works on.
		for (String router : new String[] { "EVBSliceRouter", "GroupByDestinationSliceRouter" }) {
			// the BU unit becomes the unit of slice 3 on the host that the template gives it
			SWTemplateSet set = swt.retrieveSWTemplateSet(swt.getNode("/t/evb"));
			TemplateUnit bu = set.getUnit("BU");
			// The BU unit is taken out, renamed and given a host name, then added back under the
			// new name.
			set.removeUnit(bu);
			bu.setName("BU_SLICE_3");
			bu.setHostName("bu-c2f11-02.cms");
			set.addUnit(bu);
			bu.getExecutiveAt(0).getApplicationAt(0).setTIDType(TIDType.TID_SLICE);
			set.getConnectionAt(0).setRouterType(router);
			DaqConfigurator configurator = new DaqConfigurator(rs);
			configurator.createDaqConfiguration(hwc.retrieveDPSet(hwc.getNode(DPSET)), DPSET, 0, set, "/t/evb", null, null, null, null);

			Group group = configurator.getDaqConfiguration();
			// Index 2 is the BU executive, after the RU executive and its application.
			XdaqExecutiveResource buExecutive = (XdaqExecutiveResource) group.getChildResourceAt(2);
			assertEquals("bu-c2f11-02.cms BU_SLICE_3 4095", buExecutive.getHostName() + " " + buExecutive.getRole() + " "
					+ buExecutive.getApplicationAt(0).getTID());
			// the RU is in no slice, so only routing by the destination's slice connects it
			assertEquals(router, router.equals("EVBSliceRouter") ? 0 : 1, group.getNumConfigConnections());
		}
	}

	/** Saves the DP set "dp" with 2 BUs of the example FED builder set. */
	public static void saveExampleDPSet(HWCfgConnector hwc) throws Exception {
		// Steps in order: build from the FED builder node, build the blacklist with no blacklist,
		// then take a DP set with 2 BUs for function manager host rcms-c2d-01.cms, saved as "dp".
		GenericDPSetBuilder builder = new GenericDPSetBuilder(hwc);
		builder.constructDPSet("/daq2/eq_example/fb_example");
		builder.buildDPSetBlacklist(null, null);
		hwc.saveDPSet(builder.getDPSet("rcms-c2d-01.cms", 2, Implementation.EVB2_OPTIMIZER, "ru", "bu", "fu"), "dp", ".",
				builder.getFbNode());
	}

	/**
	 * Function manager "evb" controlling the RU and BU executives and applications; the RU sends to
	 * the BU over the network "evb" of the hosts' data NICs, on port ${evbPort}.
	 */
	public static SWTemplateSet templateSet() throws Exception {
		SWTemplateSet set = new SWTemplateSet();
		// The control structure must exist before the function manager is set into it below.
		set.setControlStructure(new TemplateGroup());
		TemplateSetting setting = new TemplateSetting();
		setting.setSoapPort("1972");
		setting.setJcSoapPort("9999");
		setting.setLogURL("xml://log:5000");
		// Default evbPort 1973, which the site setting (1980) or batch user settings (1990)
		// replace in the tests.
		setting.setVariables(Arrays.asList(new TemplateVariableParameter("evbPort", "1973", true)));
		set.setSetting(setting);
		TemplateFunctionManager fm = new TemplateFunctionManager("evb", "rcms.fm.FM", "", "", "http://rcms/fm.jar", "EVBFM", "");
		fm.setHost("rcms-c2d-01.cms");
		fm.setPortNumber("10000");
		set.getControlStructure().setThisResource(fm);
		TemplateNetwork net = new TemplateNetwork();
		net.setName("evb");
		net.setSourcePhysicalNetworkRole("data");
		net.setTargetPhysicalNetworkRole("data");
		net.setPortNumber("${evbPort}");
		net.setService("i2o");
		net.setProtocol("atcp");
		set.addNetwork(net);
		// Makes RU, BU and FU units, each holding one executive with one evb:: application.
		TemplateXdaqApplication[] apps = new TemplateXdaqApplication[3];
		String[] roles = { "RU", "BU", "FU" };
		for (int i = 0; i < 3; i++) {
			TemplateUnit unit = new TemplateUnit(roles[i]);
			TemplateXdaqExecutive exec = new TemplateXdaqExecutive("rcms.xdaq.Executive", "", "");
			apps[i] = new TemplateXdaqApplication("evb::" + roles[i], "rcms.xdaq.Application", "", "");
			exec.addApplication(apps[i]);
			unit.addExecutive(exec);
			set.addUnit(unit);
			// Only the RU and BU resources are attached to the function manager; the FU unit is
			// left without one.
			if (i < 2) {
				set.attachTemplateResource(exec, fm);
				set.attachTemplateResource(apps[i], fm);
			}
		}
		// The single I2O connection, RU application to BU application over network evb with
		// GlobalRouter; tests reach it as connection 0 to change the router type.
		TemplateI2OConnection connection = new TemplateI2OConnection();
		connection.setSourceResource(apps[0]);
		connection.setDestinationResource(apps[1]);
		connection.addNetworks(Arrays.asList(net));
		connection.setRouterType("GlobalRouter");
		set.addConnection(connection);
		// RUN_TYPE physics becomes the last config property of saved configurations.
		set.getConfigProperties().add(new TemplateResourceProperty("RUN_TYPE", "string", "physics"));
		return set;
	}
}

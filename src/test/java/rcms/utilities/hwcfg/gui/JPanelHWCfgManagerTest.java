/*
 * Drives the buttons of JPanelHWCfgManager against the example database. Before each test, setUp
 * saves a DP set named dp_greedy with two partitions: partition 0 is filled by the greedy
 * optimizer with RUs and source ports, and partition 1 is left empty. The tests select tree nodes
 * with the shared helpers, click buttons, then read the first text area or the graph viewer.
 * tearDown disposes every window and closes the connection.
 */
package rcms.utilities.hwcfg.gui;

import static org.junit.Assert.*;
import static rcms.utilities.hwcfg.gui.HWCfgGuiTest.button;
import static rcms.utilities.hwcfg.gui.HWCfgGuiTest.select;
import static rcms.utilities.swtemplate.gui.ModalDialogs.*;

import java.awt.Window;
import java.util.Collections;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;
import rcms.utilities.hwcfg.fillertools.GreedyOptimizer;
import rcms.utilities.hwcfg.gui.graphviewer.DPSetGraphViewer;
import rcms.utilities.hwcfg.gui.hw.JPanelHWCfgManager;

/**
 * The hardware configuration manager's actions on the example of hwcfg-example.sql with a DP set
 * whose partition 0 the greedy optimizer built (Xvfb).
 */
public class JPanelHWCfgManagerTest {

	/**
	 * DP is the DP set that setUp saves under the FED builder set.
	 */
	private static final String EQ = "/daq2/eq_example", FB = EQ + "/fb_example", DP = FB + "/dp_greedy";

	private DBConnectorIF dbc;
	private HWCfgConnector hwc;
	private JPanelHWCfgManager manager;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
		dbc = new DBConnectorMySQL(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD);
		hwc = new HWCfgConnector(dbc);
		FEDBuilderSet fbset = hwc.retrieveFBSet(hwc.getNode(FB));
		DAQPartitionSet dpset = new DAQPartitionSet(fbset, fbset.getEquipmentSet());
		DAQPartition dp = new DAQPartition(0, dpset);
		GreedyOptimizer optimizer = new GreedyOptimizer();
		// RU placement runs before source-port assignment, and both get empty host lists.
		optimizer.autoAssignRUs(dp, Collections.<String>emptyList(), "TCDS", "ru");
		optimizer.autoAssignSourcePorts(dp, Collections.<String>emptyList(), "ru");
		dpset.addDP(dp);
		// Partition 1 stays empty, so it has no graph property, which the viewer test relies on.
		dpset.addDP(new DAQPartition(1, dpset));
		hwc.saveDPSet(dpset, "dp_greedy", ".", hwc.getNode(FB));
		manager = new JPanelHWCfgManager();
		manager.setHWCfgConnector(hwc);
	}

	@After
	public void tearDown() throws Exception {
		// Disposes all windows, including the graph viewer and any dialogs, before the connection
		// is closed.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		dbc.closeConnection();
	}

	@Test
	public void displayButtonsPrintTheSelectedSet() throws Exception {
		select(manager, EQ);
		assertOutput("FRL to FED", "FRL: ID=2, geoslot2, mode=SLINK");
		assertOutput("FMM to FED", "slot 2: FED: ID=3");
		assertOutput("Hosts", "DNSName: name=ru-c2e12-01-fedb.cms, nw=fedb-c2e");
		assertOutput("Structure", "[sw-eth-c2e12-01-01] /4/1/1/0: {connType: NIC, remoteDevice: ferol-c2e-01}");
		select(manager, FB);
		assertOutput("Structure", "FEDBuilder: id=1, name=DT, srcIds: (770,771); (772,773);");
		select(manager, DP);
		assertOutput("Hosts", "ru-c2e13-01.cms");
		// The DP set printout also includes the empty partition 1.
		assertOutput("Structure", "DAQPartition ID=1");
	}

	@Test
	public void graphViewerShowsTheRouterLayoutOfEachPartition() throws Exception {
		select(manager, DP);
		button(manager, "FB Layout Router").doClick();
		DPSetGraphViewer viewer = manager.getDPSetGraphViewer();
		assertTrue(viewer.isVisible());
		JTabbedPane tabs = find(viewer.getContentPane(), JTabbedPane.class).get(0);
		// There is one tab per partition, titled DP followed by its id, and the text area of
		// partition 1 holds the missing-property message.
		assertEquals("DP 0", tabs.getTitleAt(0));
		assertTrue(find(tabs, JTextArea.class).get(0).getText().contains("layout=neato"));
		assertEquals("No FB_LAYOUT_ROUTER_GRAPHVIZ property in DAQ partition 1.",
				find(tabs, JTextArea.class).get(1).getText());
	}

	/**
	 * The timeout bounds the test while the Delete click waits on the modal confirmation dialog
	 * answered with Yes.
	 */
	@Test(timeout = 60000)
	public void deleteRemovesTheDPSet() throws Exception {
		select(manager, DP);
		run(() -> button(manager, "Delete").doClick(), d -> click(d, "Yes"));
		try {
			hwc.getNode(DP);
			fail();
		} catch (PathNotFoundException e) {
		}
		// The parent FED builder set must survive the deletion, since getNode would throw if it
		// were gone.
		hwc.getNode(FB);
	}

	private void assertOutput(String buttonText, String expected) {
		// Clicks the button, then searches the manager's first text area, putting the whole output
		// into the failure message.
		button(manager, buttonText).doClick();
		String output = find(manager, JTextArea.class).get(0).getText();
		assertTrue(buttonText + ": " + output, output.contains(expected));
	}
}

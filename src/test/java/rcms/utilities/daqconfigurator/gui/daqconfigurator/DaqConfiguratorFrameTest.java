/*
 * Tests the DAQ configurator window on four reset databases. The fixtures are the example DP set
 * in hwcfg, one template set at /t/evb plus a site name in swt, user alice with /alice/evb in rs,
 * and a blacklist schema. Each GUI test opens the frame, loads a generated connection file through
 * the File menu and connects. It then either round-trips the connection file, creates a
 * configuration in the configurator tab, or builds a DP set and a configuration in the one-step
 * tab that is registered under the global key. One test checks that the batch switch only prints
 * usage. After each test the databases are disconnected and all windows disposed.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import static org.junit.Assert.*;
import static rcms.resourceservice.db.tools.guicomponents.RsGuiComponentsTest.node;
import static rcms.resourceservice.db.tools.guicomponents.RsGuiComponentsTest.waitFor;
import static rcms.utilities.hwcfg.gui.HWCfgGuiTest.button;
import static rcms.utilities.swtemplate.gui.ModalDialogs.*;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.tools.guicomponents.ControlStructureTree;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserPanel;
import rcms.utilities.daqconfigurator.configurator.BatchConfiguratorTest;
import rcms.utilities.daqconfigurator.configurator.ConfigurationMakerTest;
import rcms.utilities.daqconfigurator.configurator.DaqConfigurator;
import rcms.utilities.daqconfigurator.gui.configurator.ConfiguratorPanel;
import rcms.utilities.daqconfigurator.gui.configurator.ControlStructurePanel;
import rcms.utilities.daqconfigurator.gui.dbconnection.DaqConfiguratorDBConnectionPanel;
import rcms.utilities.globalconfigurationmap.ConfigurationMap;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapMySQL;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.gui.HWCfgGuiTest;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorMySQL;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserPanel;

/**
 * The DAQ configurator window on MariaDB (Xvfb) with the example DP set of
 * src/test/resources/hwcfg-example.sql and the template set of ConfigurationMakerTest.
 */
public class DaqConfiguratorFrameTest {

	/**
	 * The example FB set; the created configurations' first property is asserted to hold a DP set
	 * path under it followed by ":0".
	 */
	private static final String FBSET = "/daq2/eq_example/fb_example";
	/**
	 * Global configuration key, given to the connection file builder and registered before the
	 * one-step test runs.
	 */
	private static final String GCK = "/GLOBAL_CONFIGURATION_MAP/daq2/run";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File connectionFile;
	private RSConnectorIF rs;
	/**
	 * Null when no window is open or when the test already disconnected; closeWindow then skips
	 * the disconnect click.
	 */
	private DaqConfiguratorFrame frame;
	private DaqConfiguratorDBConnectionPanel connection;

	@Before
	public void loadExamples() throws Exception {
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
		DBConnectorIF hwcfg = new DBConnectorMySQL(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD);
		// The DP set is written through a separate connector that is closed at once; the window
		// opens its own connections from the connection file.
		ConfigurationMakerTest.saveExampleDPSet(new HWCfgConnector(hwcfg));
		hwcfg.closeConnection();

		TestDatabase.reset("swt", "src/main/sql/swt.sql");
		SWTemplateConnectorIF swt = new SWTemplateConnectorMySQL(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD);
		// The template set stored under /t/evb is the one both the configurator and the one-step
		// choosers select.
		swt.addSWTemplateSet(swt.makeSWTemplateSetNode(swt.makeDirectoryNode("/t").getFullPath() + "evb"),
				ConfigurationMakerTest.templateSet());
		// The site name picked later by selectSiteSetting in the one-step test.
		swt.addSWTemplateSiteName("site");
		swt.getdbConnection().closeConnection();

		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		rs.addUser("alice", "pw");
		// Both configuration-creating tests write under this directory.
		rs.makeDirectory("alice", "/alice/evb");
		TestDatabase.reset("blacklist", "src/main/sql/blacklist.sql");

		connectionFile = BatchConfiguratorTest.connectionFile(folder, GCK);
	}

	@After
	public void closeWindow() throws Exception {
		if (frame != null) {
			// Disconnecting before dispose closes the window's database connections; a test that
			// already disconnected sets frame to null to skip this.
			SwingUtilities.invokeAndWait(() -> button(connection, "Disconnect the DBs").doClick());
		}
		// the frame and the windows it opened (the one-step DPSet console stays open)
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		rs.getdbConnection().closeConnection();
	}

	/** The window loads the connection file through the File menu and connects the three databases. */
	private void startAndConnect() throws Exception {
		frame = new DaqConfiguratorFrame();
		frame.setVisible(true);
		connection = (DaqConfiguratorDBConnectionPanel) field(frame, "connectionPanel");
		// The menu item opens a file chooser dialog; the handler approves the generated connection
		// file in it.
		run(() -> menuItem("Load a connection file...").doClick(), d -> chooseFile(d, connectionFile));
		SwingUtilities.invokeAndWait(() -> button(connection, "Connect to the DBs").doClick());
		JTabbedPane tabs = (JTabbedPane) field(frame, "jTabbedPane");
		// Tab 1 becomes enabled once connecting has finished, so polling for it waits for the
		// connection.
		waitFor(() -> tabs.isEnabledAt(1));
	}

	@Test(timeout = 60000)
	public void fileMenuLoadsAndSavesTheConnectionFileAndTheWindowConnects() throws Exception {
		startAndConnect();
		assertNotNull(connection.getHWCfgConnector());
		assertNotNull(connection.getSWTemplateConnector());
		JList users = (JList) field(field(field(frame, "configuratorPanel"), "usersManagerPanel"), "jListUsers");
		assertEquals(2, users.getModel().getSize());

		File saved = new File(folder.getRoot(), "saved.properties");
		run(() -> menuItem("Save the connection file as...").doClick(), d -> chooseFile(d, saved));
		// Comparing as Properties ignores order and layout, so the saved file must hold exactly
		// the loaded keys and values.
		assertEquals(properties(connectionFile), properties(saved));

		SwingUtilities.invokeAndWait(() -> button(connection, "Disconnect the DBs").doClick());
		// Disconnecting disables tab 1 again; frame is nulled so closeWindow does not press
		// Disconnect a second time.
		assertFalse(((JTabbedPane) field(frame, "jTabbedPane")).isEnabledAt(1));
		frame = null;
	}

	@Test
	public void batchSwitchRunsTheBatchModeInsteadOfTheWindow() throws Exception {
		// System.out is restored in finally, so a failure inside main cannot leave the output
		// redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DaqConfiguratorFrame.main(new String[] { "-b", "--help" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("Usage: java -jar configurator.jar --batch"));
		// No DaqConfiguratorFrame is showing, so the batch switch ran without building the window.
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DaqConfiguratorFrame && w.isShowing()));
	}

	@Test(timeout = 60000)
	public void configuratorCreatesAndSavesAConfigurationOfTheChosenDPSetAndTemplate() throws Exception {
		startAndConnect();
		ConfiguratorPanel configurator = (ConfiguratorPanel) field(frame, "configuratorPanel");
		// The DP set is selected in the hardware chooser panel on the EDT.
		SwingUtilities.invokeAndWait(() -> HWCfgGuiTest.select((Container) field0(configurator, "hWCfgChooserPanel"), FBSET + "/dp"));
		SWTemplateChooserPanel templates = (SWTemplateChooserPanel) field(configurator, "sWTemplateChooserPanel1");
		SwingUtilities.invokeAndWait(() -> clickNode(templates, "/t/evb"));
		JList users = (JList) field(field(configurator, "usersManagerPanel"), "jListUsers");
		SwingUtilities.invokeAndWait(() -> users.setSelectedValue("alice", false));
		JTree tree = find((RsConfigChooserPanel) field(configurator, "rsConfigChooserPanel"), JTree.class).get(0);
		// The rs tree fills after the user is chosen, so the test polls for the /alice/evb/ node
		// before selecting it.
		waitFor(() -> node(tree, "/alice/evb/") != null);
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node(tree, "/alice/evb/").getPath())));
		// With the directory selected above, the configuration is created at /alice/evb/cfg.
		setText(configurator, "jTextFieldConfigurationToCreate", "cfg");

		// First the version comment dialog, then the warnings dialog, which must list exactly one
		// warning.
		run(() -> click(configurator, "Create & Save Configuration"), d -> {
			find(d, JTextField.class).get(0).setText("first");
			click(d, "OK");
		}, d -> {
			// the engine's warning: the partition has no FU
			assertEquals("Warnings", d.getTitle());
			assertEquals(1, find(d, JList.class).get(0).getModel().getSize());
			click(d, "OK");
		});
		// Creation runs in the background and re-enables the create button when done, so the
		// database is read only after that.
		waitFor(() -> configuratorButtonsUnlocked(configurator));
		Directory cfg = rs.getDirectory("alice", "/alice/evb/cfg");
		assertTrue(cfg.isLinkedToLightConfiguration());
		assertEquals("first", cfg.getVersionComment());
		// The first property names the DP set chosen above, at ":0".
		assertEquals(FBSET + "/dp:0", rs.getConfigProperties(cfg).get(0).getValue());

		// the control structure window shows the created configuration and keeps its properties
		SwingUtilities.invokeAndWait(() -> click(configurator, "Display & Edit Control Structure"));
		// The control structure window is found as the one showing among all open windows.
		ControlStructurePanel window = (ControlStructurePanel) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ControlStructurePanel && w.isShowing()).findFirst().get();
		DaqConfigurator created = (DaqConfigurator) field(configurator, "daqConfigurator");
		// The window opens with the created configuration's top resource selected, compared by
		// identity.
		assertSame(created.getDaqConfiguration().getThisResource(),
				find(window.getContentPane(), ControlStructureTree.class).get(0).getSelectedResource());
		run(() -> click(window.getContentPane(), "Configuration properties"), d -> click(d, "OK"));
		// Confirming the properties dialog must leave the configurator's properties equal to the
		// stored ones.
		assertEquals(rs.getConfigProperties(cfg).toString(), created.getConfigProperties().toString());
	}

	@Test(timeout = 60000)
	public void oneStepTabCreatesADPSetAndAConfigurationRegisteredUnderTheGlobalKey() throws Exception {
		// An empty map is registered under GCK, owned by GLOBAL_CONFIGURATION_MAP, so the key
		// exists before the tab registers the DAQ configuration.
		DBGlobalConfigurationMapMySQL gcm = new DBGlobalConfigurationMapMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		Directory directory = new Directory();
		directory.setUser("GLOBAL_CONFIGURATION_MAP");
		directory.setName("run");
		directory.setFullPath(GCK);
		gcm.addGlobalConfigurationMap(new ConfigurationMap(directory), "");

		startAndConnect();
		// The one-step panel field is filled after this connect, so the next line polls until it
		// is non-null.
		SwingUtilities.invokeAndWait(() -> button(connection, "Connect to the OneStep DBs").doClick());
		waitFor(() -> field0(frame, "oneStepConfiguratorPanel") != null);
		OneStepConfiguratorPanel oneStep = (OneStepConfiguratorPanel) field(frame, "oneStepConfiguratorPanel");
		OneStepConfiguratorPanelControler controler = (OneStepConfiguratorPanelControler) field(oneStep, "controler");
		BasicCfgPanel basic = (BasicCfgPanel) field(oneStep, "basicCfgPanel");
		AdvancedCfgPanel advanced = (AdvancedCfgPanel) field(oneStep, "advancedCfgPanel");
		assertEquals(GCK, oneStep.getGcmConf());
		// nothing is registered under the key yet
		assertFalse(controler.isRegistered("/alice/evb/bl0_2BU"));
		// what the FB set, user and directory choosers and the blacklist loader set
		SwingUtilities.invokeAndWait(() -> {
			// Checked exceptions from building the FB set are rethrown as AssertionError because
			// the Runnable cannot throw them.
			try {
				basic.setFBSet(FBSET);
				controler.buildFBSet(FBSET);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			basic.setBlacklist(".cms", "0");
			controler.setUserName("alice");
			basic.setUserName("alice");
			basic.setOutputDir("/alice/evb/");
			advanced.selectSiteSetting("site");
			advanced.setMainRCMSHost("rcms-c2d-01.cms");
			advanced.setMaxBUs("2");
		});
		// The template set is chosen in its own dialog as a click on /t/evb would.
		run(() -> button(advanced, "Select SWTemplate set").doClick(),
				d -> clickNode(find(d.getContentPane(), SWTemplateChooserPanel.class).get(0), "/t/evb"));
		assertEquals("/t/evb", advanced.getSwTmpSetPath());

		SwingUtilities.invokeAndWait(() -> click(oneStep, "Create Configuration"));
		JLabel message = (JLabel) field(oneStep, "msgLabel");
		// Creation runs in the background; the status label mentioning "registered" marks its end.
		waitFor(() -> message.getText().contains("registered"));
		// The DAQ role's URN under GCK names the new configuration's path, group and owner.
		assertEquals("/urn:rcms-fm:fullpath=/alice/evb/bl0_2BU,group=evb,owner=alice",
				gcm.getGlobalConfigurationMap(GCK).getConfigurationKeyForRole("DAQ").getURN().toString());
		assertEquals(FBSET + "/dp_bl0_2BU:0", rs.getConfigProperties(rs.getDirectory("alice", "/alice/evb/bl0_2BU")).get(0).getValue());
		// the registered configuration is loaded back
		assertEquals("/alice/evb/bl0_2BU", ((JTextField) field(oneStep, "cfgTextField")).getText());
		assertEquals(FBSET + "/dp_bl0_2BU", ((JTextField) field(oneStep, "hwCfgTextField")).getText());
		gcm.closeConnection();
	}

	private JMenuItem menuItem(String text) {
		// Menu 0 is taken as the File menu; items are matched by exact text.
		JMenu file = frame.getJMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			if (file.getItem(i).getText().equals(text)) {
				return file.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static void chooseFile(JDialog dialog, File file) {
		// Approving the dialog's first file chooser selects the file as the approve button would.
		JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
		chooser.setSelectedFile(file);
		chooser.approveSelection();
	}

	/** Selects the template set and fires the chooser's one-click event, as a mouse click does. */
	private static void clickNode(SWTemplateChooserPanel chooser, String path) {
		try {
			chooser.setSelectedNode(path);
			// fireConfigSelectedOneClick is private, so it is invoked by reflection after the node
			// is selected.
			Method fire = SWTemplateChooserPanel.class.getDeclaredMethod("fireConfigSelectedOneClick");
			fire.setAccessible(true);
			fire.invoke(chooser);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean configuratorButtonsUnlocked(ConfiguratorPanel configurator) {
		// Creation is taken as finished once the private create button is enabled again.
		return ((JButton) field0(configurator, "jButtonCreateAndSave")).isEnabled();
	}

	/**
	 * Turns the checked reflection exception into AssertionError so the lookup can be used in
	 * lambdas and Runnables.
	 */
	private static Object field0(Object owner, String name) {
		try {
			return field(owner, name);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Loads a file into Properties so two connection files compare by key and value.
	 */
	private static Properties properties(File file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}

/*
 * Drives the viewer panel end to end against a freshly reset rs database, starting with one user,
 * alice, who has a home directory. The single test stores a full configuration and one config
 * property through the connector. It then loads them into the viewer with a synthetic double click
 * and edits the RU executive through the edit dialog, the properties dialog and the design window.
 * Finally it saves twice and checks the stored versions through the connector, joining the
 * viewer's load and save threads so the assertions see finished work.
 */
package rcms.resourceservice.db.tools.viewer;

import static org.junit.Assert.*;
import static rcms.resourceservice.db.tools.guicomponents.RsGuiComponentsTest.*;
import static rcms.utilities.swtemplate.gui.ModalDialogs.*;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.RSConnectorMySQLTest;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.tools.guicomponents.GroupPanel;
import rcms.resourceservice.db.tools.guicomponents.JPanelControlStructure;
import rcms.resourceservice.db.tools.guicomponents.PropertiesTree;
import rcms.utilities.daqconfigurator.gui.design.ConfigurationDesignFrame;

/**
 * The viewer on MariaDB (Xvfb): a configuration saved by the connector is loaded by a double
 * click, an executive is edited in its dialog and a property added in the properties dialog, and
 * it is saved as a new full version and as a light configuration.
 */
public class RsViewerPanelTest {

	/**
	 * Shared by setUp, the test and tearDown; it writes the fixture data, is handed to the viewer,
	 * and reads back what the viewer saved.
	 */
	private RSConnectorIF rs;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		// alice and her home directory must exist before the test creates /alice/cfg under her.
		rs.addUser("alice", "pw");
		rs.addHomeDirectory("alice");
	}

	@After
	public void tearDown() throws Exception {
		// Closes the connection opened in setUp, which the viewer also used through the same
		// connector.
		rs.getdbConnection().closeConnection();
	}

	/**
	 * If a dialog never opens or a background thread never ends, the 120 s timeout fails the test
	 * instead of blocking the run.
	 */
	@Test(timeout = 120000)
	public void loadEditAndSaveAsFullAndLight() throws Exception {
		Group group = RSConnectorMySQLTest.fullGroup(rs.makeDirectory("alice", "/alice/cfg"));
		// This first full configuration is version 1 of the directory, so the later full save is
		// expected as version 2 and the light save as version 3.
		assertTrue(rs.addFullConfiguration(group, "first"));
		// HWCFG_KEY is stored beside the configuration; the full save must keep it and add
		// RUN_KEY, giving the two-entry list asserted later.
		rs.addConfigProperties(group.getDirectory(), Arrays.asList(new ConfigProperty("HWCFG_KEY", "string", "/dp/set:12")));
		String path = rs.getDirectory("alice", "/alice/cfg").getFullPath();

		RsViewerPanel viewer = new RsViewerPanel();
		viewer.setRsConnector(rs);
		viewer.displayConfigurations("alice");
		JTree tree = (JTree) field(field(viewer, "rsConfigChooserPanel"), "rsConfigChooserTree");
		select(tree, path);
		// A MOUSE_CLICKED event with click count 2 at (5,5), sent on the EDT, stands for the
		// double click that loads the selected configuration.
		SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 2, false)));
		// Loading runs on threadRetrieveConfiguration; joining it makes groupPanel hold the loaded
		// group before it is read.
		viewer.threadRetrieveConfiguration.join();
		GroupPanel groupPanel = (GroupPanel) field(viewer, "groupPanel");
		assertEquals("top", groupPanel.getGroup().getThisResource().getName());
		assertTrue(((JButton) field(viewer, "jButtonShowDesign")).isEnabled());

		// the RU executive (after bu-1 in the tree) edited in its dialog
		JTree structure = ((JPanelControlStructure) field(groupPanel, "jPanelControlStructure")).getControlStructureTree();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) structure.getModel().getRoot();
		// Child 1 of the root's first child is the RU executive; the host-name check on the next
		// line makes a changed tree order fail here rather than in a later step.
		TreePath ruPath = new TreePath(((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(1)).getPath());
		assertEquals("ru-1", ((Resource) ((DefaultMutableTreeNode) ruPath.getLastPathComponent()).getUserObject()).getHostName());
		SwingUtilities.invokeAndWait(() -> structure.setSelectionPath(ruPath));
		// The first lambda opens the modal dialog; each later one acts on the next dialog that
		// appears. DEBUG set here is replaced by INFO in the design window, so the saved RU must
		// show INFO while the unix user daq stays.
		run(() -> click(groupPanel, "Edit executive"), d -> {
			setText(d, "jTextFieldQualifiedResourceType", "rcms.fm.resource.qualifiedresource.XdaqExecutive");
			setText(d, "jTextFieldPathToExecutive", "/opt/xdaq/bin/xdaq.exe");
			setText(d, "jTextFieldUnixUser", "daq");
			setText(d, "jTextFieldEnvironementString", "XDAQ_ROOT=/opt/xdaq");
			setText(d, "jTextFieldLogLevel", "DEBUG");
			click(d, "OK");
		});
		// Three dialogs in turn: the properties dialog selects row 0 and asks to add, the add
		// dialog fills RUN_KEY, and the properties dialog is then confirmed.
		run(() -> click(groupPanel, "Configuration properties"), d -> {
			find(d, PropertiesTree.class).get(0).setSelectionRow(0);
			click(d, "Add Property");
		}, d -> {
			setText(d, "jTextFieldName", "RUN_KEY");
			setText(d, "jTextFieldType", "string");
			setText(d, "jTextArea", "cosmics");
			click(d, "OK");
		}, d -> click(d, "OK"));
		// a property deleted, then the dialog closed with the window's control: nothing changes
		run(() -> click(groupPanel, "Configuration properties"), d -> {
			// Row 1 is deleted, but the window is closed rather than confirmed, so both keys must
			// still be present after saving.
			find(d, PropertiesTree.class).get(0).setSelectionRow(1);
			click(d, "Delete");
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		});
		// the RU executive edited again in the design window that "Show design" opens (first scale 0.1)
		Resource shownRu = groupPanel.getGroup().getChildGroupAt(0).getChildResourceAt(0);
		// The design frame gets the same group object as the viewer, so an edit made in it reaches
		// the group the viewer saves.
		ConfigurationDesignFrame design = new ConfigurationDesignFrame();
		design.displayConfiguration(groupPanel.getGroup());
		JPanel designPanel = (JPanel) field(design, "configurationDesignPanel");
		// One paint into an off-screen 400x400 image fills hashtableCoordinateResources, which the
		// lookup below depends on.
		SwingUtilities.invokeAndWait(() -> designPanel.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics()));
		Hashtable<?, ?> shapes = (Hashtable<?, ?>) field(design, "hashtableCoordinateResources");
		// Matches the resource by identity with the RU shown in the group, not by equality.
		Shape ruShape = (Shape) shapes.keySet().stream().filter(shape -> shapes.get(shape) == shownRu).findFirst().get();
		// The stored shape is mapped through the first scale, 0.1, to get the box to press in; the
		// point box.x+1, box.y+1 lies just inside its corner.
		Rectangle box = AffineTransform.getScaleInstance(0.1, 0.1).createTransformedShape(ruShape).getBounds();
		run(() -> designPanel.dispatchEvent(new MouseEvent(designPanel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				box.x + 1, box.y + 1, 1, false, MouseEvent.BUTTON3)), d -> {
			setText(d, "jTextFieldLogLevel", "INFO");
			click(d, "OK");
		});
		design.dispose();
		save(viewer, "Save as A Full Configuration", "edited");
		Directory latest = rs.getDirectory("alice", path);
		assertEquals(2, latest.getVersion());
		assertTrue(latest.isLinkedToFullConfiguration());
		assertEquals("[HWCFG_KEY - string - /dp/set:12, RUN_KEY - string - cosmics]", rs.getConfigProperties(latest).toString());
		XdaqExecutiveResource ru = (XdaqExecutiveResource) rs.retrieveFullConfiguration(latest).getChildGroupAt(0).getChildResourceAt(0);
		// Host ru-1, level INFO from the design window, user daq from the edit dialog, 2
		// applications and 1 end point.
		assertEquals("ru-1 INFO daq 2 1", ru.getHostName() + " " + ru.getLogLevel() + " " + ru.getUnixUser() + " " + ru.getNumApplications()
				+ " " + ru.getNumEndPoints());

		save(viewer, "Save as a Light Configuration", "light");
		latest = rs.getDirectory("alice", path);
		assertEquals(3, latest.getVersion());
		assertTrue(latest.isLinkedToLightConfiguration());
		ru = (XdaqExecutiveResource) rs.retrieveLightConfiguration(latest).getChildGroupAt(0).getChildResourceAt(0);
		// The light save stores a generated config file; it must hold a context for ru-1 at port
		// 1972.
		assertTrue(ru.getConfigFile(), ru.getConfigFile().contains("<xc:Context url=\"http://ru-1:1972\">"));
		assertEquals(1, ru.getNumEndPoints());
		// The light save also keeps both properties.
		assertEquals(2, rs.getConfigProperties(latest).size());
	}

	/** Clicks a save button, confirms, enters the comment and waits for the save thread. */
	private static void save(RsViewerPanel viewer, String button, String comment) throws Exception {
		// Three dialogs: the save button's confirmation answered with OK, then the comment dialog,
		// whose first text field takes the comment.
		run(() -> click(viewer, button), d -> click(d, "OK"), d -> {
			find(d, JTextField.class).get(0).setText(comment);
			click(d, "OK");
		});
		// Saving runs on threadSaveConfiguration; joining it makes the following database reads
		// see the new version.
		viewer.threadSaveConfiguration.join();
	}
}

/*
 * Starts the FED builder designer through its main method with a properties file written by
 * PropertyFileReader. The test then checks through the Swing components that the designer
 * connected and draws the example equipment set. The database is reset before each test and every
 * frame is disposed after it. The static helpers button and select find components with
 * ModalDialogs.find and are imported by the other GUI test as well.
 */
package rcms.utilities.hwcfg.gui;

import static org.junit.Assert.*;
import static rcms.utilities.swtemplate.gui.ModalDialogs.field;
import static rcms.utilities.swtemplate.gui.ModalDialogs.find;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rcms.common.db.TestDatabase;
import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.gui.fb.design.FedBuilderDesignPanel;
import rcms.utilities.hwcfg.gui.fb.design.JPanelFedBuilderDesigner;

/** The FED builder designer on the example of src/test/resources/hwcfg-example.sql (Xvfb). */
public class HWCfgGuiTest {

	/**
	 * Provides a per-test folder for the properties file, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void loadExample() throws Exception {
		TestDatabase.reset("hwcfg", "src/main/sql/hwcfg.sql", "src/test/resources/hwcfg-example.sql");
	}

	@After
	public void closeFrames() {
		// Disposes every frame, including those that main opened, so windows do not pile up across
		// tests.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	public void designerConnectsWithThePropertiesFileAndDrawsTheEquipmentSet() throws Exception {
		PropertyFileReader properties = new PropertyFileReader();
		// Only the hardware configuration database entries are filled, pointing at the test
		// database.
		properties.setHWCfgDbHostname(TestDatabase.HOST);
		properties.setHWCfgDbPort(TestDatabase.PORT);
		properties.setHWCfgDbSid("hwcfg");
		properties.setHWCfgDbLoginName(TestDatabase.USER);
		properties.setHWCfgDbPassword(TestDatabase.PASSWORD);
		properties.setHWCfgDbType("MY_SQL");
		File file = folder.newFile("hwcfg.properties");
		properties.saveConnectionProperties(file.getPath());

		JPanelFedBuilderDesigner.main(new String[] { file.getPath() });
		JPanelFedBuilderDesigner designer = null;
		// main does not return the designer, so it is taken from the first visible frame.
		for (Frame frame : Frame.getFrames()) {
			if (designer == null && frame.isVisible())
				designer = find(frame, JPanelFedBuilderDesigner.class).get(0);
		}
		// the chooser got its refresh icon, the design panel its logo (else paint throws)
		assertNotNull(button(designer, "Refresh").getIcon());
		FedBuilderDesignPanel design = find(designer, FedBuilderDesignPanel.class).get(0);
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB);
		design.paint(image.createGraphics());
		// Before any set is displayed, the pixel at (35, 200) stays fully transparent, which is
		// ARGB 0.
		assertEquals(0, image.getRGB(35, 200));

		// source ids moved into the grid (64 + one a slot): FRL 2 (FEDs 70, 71) and FRL 3 (72, 73)
		// are drawn once each on the first switch, FRL 1 (324) on the second
		try (Connection c = DriverManager.getConnection(TestDatabase.url("hwcfg"), TestDatabase.USER, TestDatabase.PASSWORD)) {
			// Lowering every source id by 700 moves them into the drawable grid, so 770 becomes 70
			// and 1024 becomes 324.
			c.createStatement().executeUpdate("UPDATE DAQ_EQCFG_FED SET srcid = srcid - 700");
		}
		select(designer, "/daq2/eq_example");
		// Display reloads the selected equipment set, so the designer picks up the changed source
		// ids.
		button(designer, "Display").doClick();
		design.paint(image.createGraphics());
		assertEquals(Color.lightGray.getRGB(), image.getRGB(35, 200));
		// inputShapes is read by reflection and holds five entries, one for each of the source ids
		// 70 to 73 and 324.
		assertEquals(5, ((Map<?, ?>) field(design, "inputShapes")).size());
	}

	/**
	 * Matches by visible text or by tooltip so that icon-only buttons such as Refresh are found;
	 * disabled buttons are skipped, and if nothing matches the test fails with AssertionError.
	 */
	public static AbstractButton button(Container container, String text) {
		for (AbstractButton b : find(container, AbstractButton.class)) {
			if ((text.equals(b.getText()) || text.equals(b.getToolTipText())) && b.isEnabled())
				return b;
		}
		throw new AssertionError("no button " + text);
	}

	/** Selects the hardware configuration node of the given path in the chooser tree. */
	public static void select(Container container, String path) {
		JTree tree = find(container, JTree.class).get(0);
		// Walks the chooser tree depth first; every node's user object must be an HWCfgDescriptor,
		// or the cast fails.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (((HWCfgDescriptor) node.getUserObject()).getFullPath().equals(path)) {
				tree.setSelectionPath(new TreePath(node.getPath()));
				return;
			}
		}
		throw new AssertionError("no node " + path);
	}
}

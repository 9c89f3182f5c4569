/*
 * Tests RsManagerFrame end to end. It first prepares a user with one folder through its own
 * connector, then fills the frame's connection panel from TestDatabase and presses Connect. It
 * checks the users list, the viewer's tree and the tree model shared with the migration panel,
 * then presses Disconnect and checks that the list and the panel's connector are cleared.
 */
package rcms.resourceservice.db.tools.manager;

import static org.junit.Assert.*;
import static rcms.resourceservice.db.tools.guicomponents.RsGuiComponentsTest.waitFor;
import static rcms.utilities.swtemplate.gui.ModalDialogs.*;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.tools.guicomponents.RsConnectionPanel;
import rcms.resourceservice.db.tools.migration.MigrationPanel;
import rcms.resourceservice.db.tools.viewer.RsViewerPanel;

/**
 * The manager window on MariaDB (Xvfb): connect, list the users, pick one, disconnect.
 */
public class RsManagerFrameTest {

	@Test(timeout = 60000)
	public void connectsListsUsersAndShowsTheSelectedUsersConfigurations() throws Exception {
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		RSConnectorIF rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
		rs.addUser("alice", "pw");
		rs.makeDirectory("alice", "/alice/evb");
		// Closed before the frame connects, so the frame has to open its own connection.
		rs.getdbConnection().closeConnection();

		RsManagerFrame frame = new RsManagerFrame();
		RsConnectionPanel connection = (RsConnectionPanel) field(frame, "rsConnectionPanel");
		connection.setDbHostname(TestDatabase.HOST);
		connection.setDbPort(TestDatabase.PORT);
		connection.setDbName("rs");
		connection.setDbLoginName(TestDatabase.USER);
		connection.setDbPassword(TestDatabase.PASSWORD);
		// The click runs on the event thread, and the users list is then polled rather than read
		// at once.
		SwingUtilities.invokeAndWait(() -> click(frame.getContentPane(), "Connect"));
		JList users = (JList) field(field(frame, "usersManagerPanel"), "jListUsers");
		// Two entries: GLOBAL_CONFIGURATION_MAP and the added user.
		waitFor(() -> users.getModel().getSize() == 2);

		// Selecting the user fills the viewer's tree, with that user's home directory as its root.
		SwingUtilities.invokeAndWait(() -> users.setSelectedValue("alice", false));
		RsViewerPanel viewer = (RsViewerPanel) field(frame, "rsViewerPanel");
		DefaultMutableTreeNode home = (DefaultMutableTreeNode) viewer.getConfigurationsTreeModel().getRoot();
		assertEquals("/alice/", ((Directory) home.getUserObject()).getFullPath());
		// The child node's toString is the bare folder name, not its full path.
		assertEquals("evb", home.getChildAt(0).toString());
		// the migration panel shows the same tree
		assertSame(viewer.getConfigurationsTreeModel(), ((MigrationPanel) field(frame, "migrationPanel")).getConfigurationsTreeModel());

		SwingUtilities.invokeAndWait(() -> click(frame.getContentPane(), "Disconnect"));
		// Disconnect empties the users list and removes the connector from the connection panel.
		assertEquals(0, users.getModel().getSize());
		assertNull(connection.getRSConnector());
		frame.dispose();
	}
}

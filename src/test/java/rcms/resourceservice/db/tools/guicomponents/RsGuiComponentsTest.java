/*
 * GUI tests that drive UsersManagerPanel and RsConfigChooserPanel by clicking their buttons and
 * answering the dialogs they open. The effect of each action is then checked in the database
 * through an RSConnectorMySQL on a freshly reset schema. run, click, find and field are imported
 * from ModalDialogs. node, select and waitFor find tree nodes by full path, select them on the
 * event thread and poll until the chooser's background actions have finished; they are public, and
 * the manager frame test reuses waitFor.
 */
package rcms.resourceservice.db.tools.guicomponents;

import static org.junit.Assert.*;
import static rcms.utilities.swtemplate.gui.ModalDialogs.*;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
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
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;

/**
 * The users manager and the configuration chooser on MariaDB (Xvfb), driven through their buttons
 * and the dialogs they open.
 */
public class RsGuiComponentsTest {

	private RSConnectorIF rs;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		rs = new RSConnectorMySQL(TestDatabase.url("rs"), TestDatabase.USER, TestDatabase.PASSWORD);
	}

	@After
	public void tearDown() throws Exception {
		rs.getdbConnection().closeConnection();
	}

	@Test(timeout = 60000)
	public void usersManagerAddsAndDeletesAUser() throws Exception {
		UsersManagerPanel panel = new UsersManagerPanel();
		panel.setRsConnector(rs);
		// The first dialog asks for the user name and the second for the password; each handler
		// fills the first matching field and presses OK.
		run(() -> click(panel, "Add a new user"), d -> {
			find(d, JTextField.class).get(0).setText("bob");
			click(d, "OK");
		}, d -> {
			find(d, JPasswordField.class).get(0).setText("pw");
			click(d, "OK");
		});
		assertEquals(Arrays.asList("GLOBAL_CONFIGURATION_MAP", "bob"), Arrays.asList(rs.getUsers()));
		// Adding a user through the panel also creates the user's home directory.
		assertEquals("/bob/", rs.getHomeDirectory("bob").getFullPath());

		JList users = (JList) field(panel, "jListUsers");
		// The selection is made on the event thread, so the panel sees it before getUserSelected
		// is read.
		SwingUtilities.invokeAndWait(() -> users.setSelectedValue("bob", false));
		assertEquals("bob", panel.getUserSelected());
		run(() -> click(panel, "Delete a user"), d -> click(d, "Yes"));
		assertEquals(Arrays.asList("GLOBAL_CONFIGURATION_MAP"), Arrays.asList(rs.getUsers()));
	}

	@Test(timeout = 60000)
	public void chooserNewFolderRenamePasteAndDeleteReachTheDatabase() throws Exception {
		RsConfigChooserPanel chooser = new RsConfigChooserPanel();
		// The refresh button must have its icon even before any connector is set.
		assertNotNull(((JButton) field(chooser, "jButtonRefresh")).getIcon());
		rs.addUser("alice", "pw");
		chooser.setRsConnector(rs);
		// Displays the user's tree with the home directory selected, which is where New Folder
		// creates its folder.
		chooser.displayConfigChooser("alice");
		JTree tree = (JTree) field(chooser, "rsConfigChooserTree");
		// an action's thread ends by hiding the progress bar
		JProgressBar progress = (JProgressBar) field(chooser, "jProgressBar");

		// the home directory is selected after the display
		run(() -> click(chooser, "New Folder"), d -> answer(d, "evb"));
		// Waits for both the new node and the hidden progress bar, so the next action does not
		// start while this one is still running.
		waitFor(() -> node(tree, "/alice/evb/") != null && !progress.isVisible());
		select(tree, "/alice/evb/");
		run(() -> click(chooser, "Rename"), d -> answer(d, "daq"));
		waitFor(() -> node(tree, "/alice/daq/") != null && !progress.isVisible());
		// The rename reached the database: the old path no longer exists.
		assertNull(rs.getDirectory("alice", "/alice/evb/"));

		// a cancelled paste keeps the copied directory for the next paste
		select(tree, "/alice/daq/");
		SwingUtilities.invokeAndWait(() -> click(chooser, "Copy"));
		select(tree, "/alice/");
		run(() -> click(chooser, "Paste"), d -> click(d, "Cancel"));
		// Waits until no dialog is showing, so the second Paste opens a new dialog instead of
		// finding the cancelled one.
		waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()));
		run(() -> click(chooser, "Paste"), d -> answer(d, "copy"));
		waitFor(() -> node(tree, "/alice/copy/") != null && !progress.isVisible());
		// The pasted copy was stored as a sibling of daq named copy.
		assertEquals("[copy, daq]", Arrays.toString(rs.lsDirectory(rs.getHomeDirectory("alice"))));

		select(tree, "/alice/copy/");
		run(() -> click(chooser, "Delete"), d -> click(d, "Yes"));
		waitFor(() -> node(tree, "/alice/copy/") == null && !progress.isVisible());
		assertEquals("[daq]", Arrays.toString(rs.lsDirectory(rs.getHomeDirectory("alice"))));
	}

	/**
	 * Fills the first text field of the dialog and confirms.
	 */
	private static void answer(JDialog dialog, String text) {
		find(dialog, JTextField.class).get(0).setText(text);
		click(dialog, "OK");
	}

	public static DefaultMutableTreeNode node(JTree tree, String fullPath) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Walks the tree model breadth first and returns null if the root is null; every node's
		// user object must be a Directory.
		for (Enumeration<?> e = root == null ? null : root.breadthFirstEnumeration(); e != null && e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			// Matches the exact full path, trailing slash included, so folder paths passed in must
			// end with a slash.
			if (fullPath.equals(((Directory) node.getUserObject()).getFullPath())) {
				return node;
			}
		}
		return null;
	}

	public static void select(JTree tree, String fullPath) throws Exception {
		// If no node has this path, node returns null and the selection fails on the event thread.
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node(tree, fullPath).getPath())));
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 20 ms intervals, about 10 seconds, then asserts the condition
		// once more so that a timeout fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}

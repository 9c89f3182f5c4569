package rcms.resourceservice.db.tools.guicomponents;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;

/**
 * Tree component to be used to display Configuration tree in Database.
 *  
 */
public class RsConfigChooserTree extends JTree {

	private static final long serialVersionUID = 5933765278009374012L;

	/** To fill rsTree and expand nodes. */
	private DefaultTreeModel treeModel;

	/** Root item. */
	private DefaultMutableTreeNode rootNode = null;

	/**
	 * Creates the tree.
	 */
	public RsConfigChooserTree() {
		// Creates the model with an empty root
		treeModel = new DefaultTreeModel(rootNode);

		// Creates the tree
		setModel(treeModel);

		// Creates the cell renderer
		setCellRenderer(new ConfigChooserRenderer());
	}

	/**
	 * Displays the top level directory of a Resource Service.
	 * 
	 * @param rsConnector
	 *            an RSConnector object that is used to access the Resource
	 *            Service
	 * @param homeDirectoryName
	 *            the name of the home directory
	 */
	public void displayConfigChooserTree(RSConnectorIF rsConnector,
			String homeDirectoryName) {
		// With a null connector or a null or empty name, the call does nothing and the current
		// tree stays on display.
		if (rsConnector != null && homeDirectoryName != null
				&& !homeDirectoryName.equals("")) {
			// The tree is hidden while it is rebuilt and shown again only on success. A null home
			// directory or a DBConnectorException leaves it hidden.
			try {
				// Hides the tree
				setVisible(false);

				// Retrieves the home directory of the resource service
				Directory homeDirectory = rsConnector
						.getHomeDirectory(homeDirectoryName);

				// Create the home directory if not created yet
				if (homeDirectory == null) {
					// A home directory that does not exist yet is created on first display.
					homeDirectory = rsConnector
							.addHomeDirectory(homeDirectoryName);
				}

				// Creates the tree with the home directory in it
				if (homeDirectory != null) {
					// Creates the root of the directory tree
					rootNode = new DefaultMutableTreeNode(homeDirectory);
					treeModel = new DefaultTreeModel(rootNode);
					// With this set, a node counts as a leaf by its allowsChildren flag rather
					// than by having no children.
					treeModel.setAsksAllowsChildren(true);

					// Adds the directory hierarchy
					addDirectoryToRsTree(rsConnector, homeDirectory, treeModel,
							rootNode);

					// Creates the tree
					setModel(treeModel);
					// Row 0 is the home directory. Selecting it means getSelectedDirectory returns
					// a value before the user clicks anything.
					setSelectionRow(0);
					scrollPathToVisible(getSelectionPath());

					// Shows the tree again
					setVisible(true);
				}
			} catch (DBConnectorException e) {
				// The error is only reported in a dialog and is not rethrown to the caller.
				JOptionPane.showMessageDialog(this,
						"Can not retrieve the home directory of the configurations",
						"Error", javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Adds the subdirectories of a directory, recursively, under
	 * treeGroupNode in the tree.
	 * 
	 * 
	 * @param rsConnector
	 *            an RSConnector object that is used to access the Resource
	 *            Service
	 * 
	 * @param directory,
	 *            the directory to explore
	 * @param treeModel
	 *            the tree model used to insert the nodes
	 * @param treeGroupNode
	 *            the node to which the directory will be added to
	 */
	private void addDirectoryToRsTree(RSConnectorIF rsConnector,
			Directory directory, DefaultTreeModel treeModel,
			DefaultMutableTreeNode treeGroupNode) {

		try {
			// Gets all the children
			Directory[] children = rsConnector.lsDirectory(directory);

			// The whole hierarchy is loaded eagerly, with one lsDirectory call per directory.
			for (int i = 0; i < children.length; i++) {
				// Inserts the child directory in the tree
				DefaultMutableTreeNode fmGroupNode = addObjectToTree(treeModel,
						treeGroupNode, children[i]);

				treeModel.setAsksAllowsChildren(false);

				addDirectoryToRsTree(rsConnector, children[i], treeModel,
						fmGroupNode);
			}
		} catch (DBConnectorException e) {
			// The exception is caught at each level, so a failing subdirectory shows a dialog
			// while its siblings are still added.
			JOptionPane.showMessageDialog(this,
					"Could not get the hierachie of the configurations",
					"Error", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Adds an item to the tree.
	 * 
	 * @param treeModel
	 *            the tree model used to insert the nodes
	 * @param parentNode
	 *            the parent node
	 * 
	 * @param userObject
	 *            the user object hold by this node
	 * @return the new tree node
	 */
	private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel,
			DefaultMutableTreeNode parentNode, Object userObject) {

		// Creates the tree node
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(userObject);

		// Inserts the tree node at the last position
		treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());

		return node;
	}

	/**
	 * Returns the directory selected last in the tree, or null if nothing is
	 * selected.
	 * 
	 * @return the user object hold by this node
	 */
	public Directory getSelectedDirectory() {
		Directory directory = null;

		DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) this
				.getLastSelectedPathComponent();

		if (mutableTreeNode != null) {
			// The cast holds because every node built by this class carries a Directory.
			directory = (Directory) mutableTreeNode.getUserObject();
		}

		return directory;
	}

	/**
	 * Returns the selected directories.
	 */
	public Directory[] getSelectedDirectories() {

		// The result has one entry per selected path, in the order getSelectionPaths returns them.
		Directory[] directories = new Directory[getSelectionCount()];

		TreePath[] selectedDirectoriesPath = this.getSelectionPaths();

		for (int i = 0; i < directories.length; i++) {
			DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) selectedDirectoriesPath[i]
					.getLastPathComponent();

			directories[i] = (Directory) mutableTreeNode.getUserObject();
		}
		return directories;
	}

	/**
	 * Resets the tree.
	 */
	public void deleteTree() {
		rootNode = null;
		treeModel = new DefaultTreeModel(rootNode);

		setModel(treeModel);
	}

	/**
	 * Replaces the current selected node with a Directory.
	 * 
	 * @param newDirectory
	 *            the new directory that will replace the current selected node.
	 */
	public void replaceSelectedDirectory(Directory newDirectory) {
		DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) this
				.getLastSelectedPathComponent();

		if (mutableTreeNode != null) {
			// Only the user object is swapped. The node's children and its position in the tree
			// stay unchanged.
			mutableTreeNode.setUserObject(newDirectory);
		}
	}
}

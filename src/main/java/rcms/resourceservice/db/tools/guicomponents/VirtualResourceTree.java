package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.service.VirtualResource;

/**
 * Shows a group's virtual resources as a flat list under a hidden root.
 */
public class VirtualResourceTree extends JTree {

	private static final long serialVersionUID = -3482628028348634037L;
	private DefaultTreeModel treeModel; // the treemodel
	private DefaultMutableTreeNode rootNode = null; // root node of the tree

	public VirtualResourceTree() {
		super();
		// With a null root, the model is empty and nothing is shown.
		treeModel = new DefaultTreeModel(rootNode);
		this.setModel(treeModel);
		this.setRootVisible(false); // the root node is hidden
		this.setCellRenderer(new ControlStructureRenderer());
	}

	public void displayVirtualResourceTree(Group group) {
		if (group != null) {
			rootNode = new DefaultMutableTreeNode("root");
			treeModel = new DefaultTreeModel(rootNode);
			addVirtualResourcesToTree(rootNode, group);
			this.setModel(treeModel);
			// Row 0 is the first resource, since the root is hidden. If the group has none,
			// nothing is selected and the selection path is null.
			this.setSelectionRow(0);
			this.scrollPathToVisible(this.getSelectionPath());
		} else {
			deleteTree();
		}
	}

	/**
	 * Call only while a node is selected; with no selection, getLastSelectedPathComponent returns
	 * null and this throws NullPointerException.
	 */
	public Resource getSelectedResource() {
		return (Resource) ((DefaultMutableTreeNode) this
				.getLastSelectedPathComponent()).getUserObject();
	}

	public void deleteTree() {
		rootNode = null;
		treeModel = new DefaultTreeModel(rootNode);
		this.setModel(treeModel);
	}

	/**
	 * Only the group's direct virtual resources are added, so the tree is one level deep.
	 */
	private void addVirtualResourcesToTree(DefaultMutableTreeNode currentNode,
			Group currentGroup) {
		// adds virtualResources to tree
		for (int i = 0; i < currentGroup.getNumVirtualResources(); i++) {
			VirtualResource vRes = currentGroup.getVirtualResourceAt(i);
			addObjectToTree(treeModel, currentNode, vRes, true);
		}
	}

	/**
	 * Adds an object to the jtree model
	 * 
	 * @param treeModel
	 *            the tree model
	 * @param currentNode
	 *            the currentNode which represents the parent node of the added
	 *            object
	 * @param child
	 *            the object which is attached to the jtree
	 * @param shouldBeVisible
	 *            determines if the newly created node is scrolled to
	 * @return the newly added node
	 */
	private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel,
			DefaultMutableTreeNode currentNode, Object child,
			boolean shouldBeVisible) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		// add child to current Node
		treeModel.insertNodeInto(childNode, currentNode,
				currentNode.getChildCount());
		if (shouldBeVisible) {
			scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}

	/**
	 * Subclass of DefaultTreeCellRenderer. It's used to set the images of the
	 * treenodes used to represent the virtual resources.
	 */
	private class ControlStructureRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 2887766463792237990L;

		/** the icon used to mark a virtual resource node */
		Icon virtualResourceIcon;

		public ControlStructureRenderer() {
			virtualResourceIcon = createImageIcon("resource_white.png");
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);

			// Every node gets the same icon. If the image was not found the icon is null, and
			// nodes show no icon.
			if (value != null) {
				setIcon(virtualResourceIcon);
			}
			return this;
		}

		/** Returns an ImageIcon, or null if the path was invalid. */
		private ImageIcon createImageIcon(String path) {
			// A relative name is resolved against the package of ControlStructureTree, so the
			// image must sit in its data subfolder.
			URL imgURL = ControlStructureTree.class
					.getResource("data/" + path);
			if (imgURL != null) {
				return new ImageIcon(imgURL);
			} else {
				System.err.println("Couldn't find file: " + path);
				return null;
			}
		}
	}
}

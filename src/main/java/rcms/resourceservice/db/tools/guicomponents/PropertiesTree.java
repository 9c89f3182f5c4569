package rcms.resourceservice.db.tools.guicomponents;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.resource.config.ConfigProperty;

/**
 * A tree to display a list of properties.
 * 
 */
public class PropertiesTree extends JTree {

	private static final long serialVersionUID = -7454389323097068129L;

	/** The tree model. */
	private DefaultTreeModel treeModel;

	/** The root node item. */
	private DefaultMutableTreeNode rootNode = null;

	/**
	 * Creates the tree.
	 */
	public PropertiesTree() {
		// Creates the model with an empty root
		treeModel = new DefaultTreeModel(rootNode);

		// Creates the tree
		setModel(treeModel);

		// Sets the cell renderer of the tree
		DefaultTreeCellRenderer newRenderer = new DefaultTreeCellRenderer();
		// A null icon passed to all three setters makes leaves and open or closed branches draw no
		// icon, so each row shows only its text.
		Icon icon = null;
		newRenderer.setLeafIcon(icon);
		newRenderer.setClosedIcon(icon);
		newRenderer.setOpenIcon(icon);
		setCellRenderer(newRenderer);
	}

	/**
	 * Displays a list of properties in a tree.
	 * 
	 */
	public void displayProperties(List properties) {
		// A null list leaves the current tree as it is. An empty list shows only the "Properties
		// :" root.
		if (properties != null) {
			// Creates the root of the properties tree
			rootNode = new DefaultMutableTreeNode("Properties :");
			// A new model is built on each call, so earlier properties are replaced rather than
			// appended to.
			treeModel = new DefaultTreeModel(rootNode);

			setModel(treeModel);

			// Adds the properties and their children
			for (int i = 0; i < properties.size(); i++) {
				ConfigProperty configProperty = (ConfigProperty) properties
						.get(i);

				// Each top-level property becomes a direct child of the root, in list order. Every
				// element must be a ConfigProperty, or the cast fails.
				addPropertyToTree(rootNode, configProperty);
			}

			// Row 0 is the root, so after the per-node scrolling this brings the view back to the
			// top.
			this.scrollPathToVisible(this.getPathForRow(0));
		}
	}

	public void clear() {
		// Unlike deleteTree, this keeps a visible root row with an empty label.
		rootNode = new DefaultMutableTreeNode("");
		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
	}

	/**
	 * Adds a property and, recursively, its child properties under tGroupNode
	 * in the tree.
	 */
	private void addPropertyToTree(DefaultMutableTreeNode tGroupNode,
			ConfigProperty configProperty) {
		DefaultMutableTreeNode mutableTreeNode = addObjectToTree(
				this.treeModel, tGroupNode, configProperty, true);

		for (int i = 0; i < configProperty.getNumChildrenProperties(); i++) {
			ConfigProperty childConfigProperty = configProperty
					.getChildrenPropertiesAt(i);

			addPropertyToTree(mutableTreeNode, childConfigProperty);
		}
	}

	/**
	 * Adds an item to the tree.
	 * 
	 * @param model
	 *            the tree model
	 * @param parent
	 *            the parent node
	 * 
	 * @param child
	 *            the user object of the new node
	 * @param shouldBeVisible
	 *            whether the new node is scrolled into view
	 * @return the new tree node
	 */
	private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel model,
			DefaultMutableTreeNode parent, Object child,
			boolean shouldBeVisible) {

		// Creates the tree node
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

		// Inserts the tree node at the last position
		model.insertNodeInto(childNode, parent, parent.getChildCount());

		// Displays the tree node
		if (shouldBeVisible) {
			// Scrolling to a path expands its ancestors, so adding every node with this flag set
			// leaves the whole tree expanded.
			scrollPathToVisible(new TreePath(childNode.getPath()));
		}

		return childNode;
	}

	/**
	 * Resets the tree.
	 */
	public void deleteTree() {
		// With a null root the model has no rows at all, so the tree shows nothing.
		rootNode = null;
		treeModel = new DefaultTreeModel(rootNode);

		setModel(treeModel);
	}

}

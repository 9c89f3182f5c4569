package rcms.resourceservice.db.tools.globalconfigurationmap;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.GenericResource;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.fm.SubsystemResource;
import rcms.resourceservice.db.resource.service.JobControlResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;

/**
 * JTree object used to display a Global configuration map structure.
 */
public class GCMStructureTree extends javax.swing.JTree {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -3482628028348634037L;

	private DefaultTreeModel treeModel;

	private DefaultMutableTreeNode rootNode = null;

	// *******************************************************************************************************************
	// *** CONSTRUCTOR(S)
	// *******************************************************************************************************************
	/**
	 * Constructs a new GCMStructureTree object.
	 */
	public GCMStructureTree() {
		// The root starts null, so the tree is empty until a group is displayed.
		super();
		this.treeModel = new DefaultTreeModel(rootNode);
		this.setModel(this.treeModel);
		// Inner-class renderer so it can use the icon loading below.
		this.setCellRenderer(this.new ControlStructureRenderer());
	}

	// *******************************************************************************************************************
	// *** PUBLIC METHOD(S)
	// *******************************************************************************************************************
	/**
	 * Gets the text to display for the value passed in.
	 * 
	 * @param value The Object value.
	 * @param selected Indicates if the given item is selected.
	 * @param expanded Indicates if the given item is expanded.
	 * @param leaf Indicates if the given item is a leaf.
	 * @param row The row.
	 * @param hasFocus Indicates if the given item has the focus.
	 * @return The text to display for the value item.
	 */
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Assumes every node is a DefaultMutableTreeNode, which holds for all nodes this class
		// builds.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Generic resources show their role and function managers their name; every other node
		// uses the default text.
		if (node.getUserObject() instanceof GenericResource) {
			return ((GenericResource) node.getUserObject()).getRole();
		} else if (node.getUserObject() instanceof FunctionManagerResource) {
			return ((FunctionManagerResource) node.getUserObject()).getName();
		}
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}

	/**
	 * Displays a group in the tree.
	 * 
	 * @param group The group.
	 */
	public void displayControlStructureTree(Group group) {
		if (group != null) {
			// Hidden while the model is swapped and shown again afterwards.
			this.setVisible(false);
			rootNode = new DefaultMutableTreeNode(group.getThisResource());
			treeModel = new DefaultTreeModel(rootNode);
			this.addGroupToTree(treeModel, rootNode, group);
			this.setModel(treeModel);
			// Row 0 is the root, so the group's own resource is selected and scrolled into view.
			this.setSelectionRow(0);
			this.scrollPathToVisible(this.getSelectionPath());
			this.setVisible(true);
		} else {
			// A null group clears the tree rather than leaving the previous one.
			deleteTree();
		}
	}

	/**
	 * Gets the selected resource
	 * 
	 * @return Gets the selected resource
	 */
	public Resource getSelectedResource() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
		if (selectedNode != null) {
			// Assumes the node holds a Resource; returns null when nothing is selected.
			Resource resource = (Resource) selectedNode.getUserObject();
			return resource;
		}
		return null;
	}

	/**
	 * Deletes tree.
	 */
	public void deleteTree() {
		rootNode = null;
		// A model with a null root makes the tree show nothing.
		treeModel = new DefaultTreeModel(rootNode);
		this.setModel(treeModel);
	}

	// *******************************************************************************************************************
	// *** PRIVATE METHOD(S)
	// *******************************************************************************************************************
	/**
	 * Adds a group to the JTree object
	 * 
	 * @param treeModel The model of tree to be update.
	 * @param father The father node.
	 * @param group The group.
	 */
	private void addGroupToTree(DefaultTreeModel treeModel, DefaultMutableTreeNode father, Group group) {
		List<XdaqApplicationResource> XdaqApplicationResources = new ArrayList<XdaqApplicationResource>();
		List<XdaqExecutiveResource> XdaqExecutiveResources = new ArrayList<XdaqExecutiveResource>();
		List<JobControlResource> JobControlResources = new ArrayList<JobControlResource>();
		List<FunctionManagerResource> FunctionManagerResources = new ArrayList<FunctionManagerResource>();
		List<SubsystemResource> SubsystemResources = new ArrayList<SubsystemResource>();
		List<GenericResource> GenericResources = new ArrayList<GenericResource>();
		List<Resource> resources = new ArrayList<Resource>();

		// The instanceof checks run in this order, so a child matching several types goes only
		// into the first matching list; a child matching none is not shown.
		for (int i = 0; i < group.getNumChildrenResources(); i++) {
			if (group.getChildResourceAt(i) instanceof XdaqApplicationResource) {
				XdaqApplicationResources.add((XdaqApplicationResource) group.getChildResourceAt(i));
			} else if (group.getChildResourceAt(i) instanceof XdaqExecutiveResource) {
				XdaqExecutiveResources.add((XdaqExecutiveResource) group.getChildResourceAt(i));
			} else if (group.getChildResourceAt(i) instanceof JobControlResource) {
				JobControlResources.add((JobControlResource) group.getChildResourceAt(i));
			} else if (group.getChildResourceAt(i) instanceof FunctionManagerResource) {
				FunctionManagerResources.add((FunctionManagerResource) group.getChildResourceAt(i));
			} else if (group.getChildResourceAt(i) instanceof SubsystemResource) {
				SubsystemResources.add((SubsystemResource) group.getChildResourceAt(i));
			} else if (group.getChildResourceAt(i) instanceof GenericResource) {
				GenericResources.add((GenericResource) group.getChildResourceAt(i));
			}
		}
		// The lists are appended in a different order from the checks above: subsystems before
		// function managers. This sets the display order of siblings.
		resources.addAll(XdaqApplicationResources);
		resources.addAll(XdaqExecutiveResources);
		resources.addAll(JobControlResources);
		resources.addAll(SubsystemResources);
		resources.addAll(FunctionManagerResources);
		resources.addAll(GenericResources);
		for (int i = 0; i < resources.size(); i++) {
			Resource resource = resources.get(i);
			DefaultMutableTreeNode newGroupNode = this.addObjectToTree(treeModel, father, resource);
			// Every resource is compared with every child group, so the cost is resources times
			// child groups per level.
			for (int j = 0; j < group.getNumChildrenGroups(); j++) {
				Group child = group.getChildGroupAt(j);
				// A child group is nested under the resource whose hash code equals that of the
				// group's own resource; if several resources share a hash, the group appears under
				// each of them.
				if (resource.hashCode() == child.getThisResource().hashCode()) {
					this.addGroupToTree(treeModel, newGroupNode, child);
				}
			}
		}
	}

	/**
	 * Adds an object to the JTree object
	 * 
	 * @param treeModel The model of tree to be update.
	 * @param father The father node.
	 * @param child The object to add.
	 * @return The new node.
	 */
	private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel, DefaultMutableTreeNode father,
			Object child) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		// Inserting through the model appends the node as the last child and notifies the tree.
		treeModel.insertNodeInto(childNode, father, father.getChildCount());
		return childNode;
	}

	// *******************************************************************************************************************
	// *** GETTER(S) / SETTER(S)
	// *******************************************************************************************************************
	/**
	 * Gets the model of the JTree object.
	 * 
	 * @return The model of the JTree object.
	 */
	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Sets the model of the JTree object.
	 * 
	 * @param treeModel The model of the JTree object.
	 */
	public void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
		this.setModel(treeModel);
	}

	// *******************************************************************************************************************
	// *** PRIVATE CLASS(ES)
	// *******************************************************************************************************************
	/**
	 * Class to render Control structure.
	 */
	private class ControlStructureRenderer extends DefaultTreeCellRenderer {

		/**
		 * Serial version UID
		 */
		private static final long serialVersionUID = 2887766463792237990L;

		/**
		 * Icons used to display jtree
		 */
		Icon fmIcon = createImageIcon("resource_red.png");
		Icon subsystemIcon = createImageIcon("resource_purple.png");
		Icon xdaqApplicationIcon = createImageIcon("resource_blue.png");
		Icon xdaqExecutiveIcon = createImageIcon("resource_yellow.png");
		Icon jobControlIcon = createImageIcon("resource_green.png");
		Icon genericResourceIcon = createImageIcon("resource_gray.png");

		// *******************************************************************************************************************
		// *** CONSTRUCTOR(S)
		// *******************************************************************************************************************
		public ControlStructureRenderer() {
		}

		// *******************************************************************************************************************
		// *** PUBLIC METHOD(S)
		// *******************************************************************************************************************
		/**
		 * Gets the renderer component for the control structure JTree.
		 * 
		 * @return The renderer component.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The base call sets text, colours and the default icon; a type icon set below
			// replaces that icon.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			// The checks have no else, so if a node matches several types the last matching icon
			// wins.
			if (value != null) {
				if (isFunctionManagerResource(value))
					setIcon(fmIcon);
				if (isSubsystemResource(value))
					setIcon(subsystemIcon);
				if (isXdaqApplicationResource(value))
					setIcon(xdaqApplicationIcon);
				if (isXdaqExecutiveResource(value))
					setIcon(xdaqExecutiveIcon);
				if (isJobControlResource(value))
					setIcon(jobControlIcon);
				if (isGenericResource(value))
					setIcon(genericResourceIcon);
			}
			return this;
		}

		// *******************************************************************************************************************
		// *** PROTECTED METHOD(S)
		// *******************************************************************************************************************
		/**
		 * Indicates if the node is a functionManagerResource.
		 * 
		 * @param value The node to check.
		 * @return True if node is a functionManagerResource
		 */
		protected boolean isFunctionManagerResource(Object value) {
			// Casts the node and its user object; a node whose user object is not a Resource
			// throws here.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Resource nodeInfo = (Resource) (node.getUserObject());
			if (nodeInfo instanceof FunctionManagerResource)
				return true;
			else
				return false;
		}

		/**
		 * Indicates if the node is a subsystemResource.
		 * 
		 * @param value The node to check.
		 * @return True if node is a subsystemResource
		 */
		protected boolean isSubsystemResource(Object value) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Resource nodeInfo = (Resource) (node.getUserObject());
			if (nodeInfo instanceof SubsystemResource)
				return true;
			else
				return false;
		}

		/**
		 * Indicates if the node is a xdaqApplicationResource.
		 * 
		 * @param value The node to check.
		 * @return True if node is a xdaqApplicationResource
		 */
		protected boolean isXdaqApplicationResource(Object value) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Resource nodeInfo = (Resource) (node.getUserObject());
			if (nodeInfo instanceof XdaqApplicationResource)
				return true;
			else
				return false;
		}

		/**
		 * Indicates if the node is a xdaqExecutiveResource.
		 * 
		 * @param value The node to check.
		 * @return True if node is a xdaqExecutiveResource
		 */
		protected boolean isXdaqExecutiveResource(Object value) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Resource nodeInfo = (Resource) (node.getUserObject());
			if (nodeInfo instanceof XdaqExecutiveResource)
				return true;
			else
				return false;
		}

		/**
		 * Indicates if the node is a jobControlResource.
		 * 
		 * @param value The node to check.
		 * @return True if node is a jobControlResource
		 */
		protected boolean isJobControlResource(Object value) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Resource nodeInfo = (Resource) (node.getUserObject());
			if (nodeInfo instanceof JobControlResource)
				return true;
			else
				return false;
		}

		/**
		 * Indicates if the node is a genericResource.
		 * 
		 * @param value The node to check.
		 * @return True if node is a genericResource
		 */
		protected boolean isGenericResource(Object value) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Resource nodeInfo = (Resource) (node.getUserObject());
			if (nodeInfo instanceof GenericResource)
				return true;
			else
				return false;
		}

		// *******************************************************************************************************************
		// *** PRIVATE METHOD(S)
		// *******************************************************************************************************************
		/**
		 * Returns an ImageIcon, or null if the path was invalid.
		 * 
		 * @param filename The filename.
		 * @return The ImageIcon.
		 */
		private ImageIcon createImageIcon(String filename) {
			// The leading slash makes the path absolute from the classpath root, independent of
			// this class's package.
			URL imgURL = GCMStructureTree.class
					.getResource("/rcms/resourceservice/db/tools/guicomponents/data/" + filename);
			if (imgURL != null) {
				return new ImageIcon(imgURL);
			} else {
				// A missing image only prints a message; the null icon then gives that node type
				// no icon.
				System.err.println("Couldn't find file: " + filename);
				return null;
			}
		}
	}
}

package rcms.utilities.swtemplate.gui.editor;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import rcms.resourceservice.db.tools.guicomponents.ControlStructureTree;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * Specific tree for the Control Structure.
 */
public class TemplateControlStructureTree extends JTree {

    /**
     * serial version id
     */
    private static final long serialVersionUID = 5933765278009374012L;

    /**
     * the treeModel containing the tree
     */
    private DefaultTreeModel treeModel;
    /**
     * Stays null until setControlStructure receives a group with its own resource. A model with a
     * null root shows an empty tree.
     */
    private DefaultMutableTreeNode rootNode = null;

    /**
     * Constructor.
     */
    public TemplateControlStructureTree() {
        super();
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.setModel(this.treeModel);
        this.setExpandsSelectedPaths(true);
        this.setCellRenderer(new ControlStructureRenderer());
    }

    /**
     * Set a <code>TemplateGroup</code> in the tree, or delete the tree if the
     * group is null.
     * 
     * @param group
     *            of Resource.
     */
    public void setControlStructure(TemplateGroup group) {
        if (group != null) {
            // The tree is hidden while the model is rebuilt. If the group has no resource of its
            // own, the tree stays hidden and keeps its previous model.
            this.setVisible(false);

            if (group.getThisResource() != null) {
                this.rootNode = new DefaultMutableTreeNode(group.getThisResource());

                this.treeModel = new DefaultTreeModel(this.rootNode);
                this.addGroupToTree(this.treeModel, this.rootNode, group);
                this.setModel(this.treeModel);
                // Row 0 is the group's own resource, so the root is selected after each load.
                this.setSelectionRow(0);
                this.scrollPathToVisible(this.getSelectionPath());
                this.setVisible(true);
            }
        } else {
            this.deleteTree();
        }
    }

    /**
     * @param treeModel
     *            tree's model to add the new group.
     * @param node
     *            to add.
     * @param group
     *            of Resource.
     */
    private void addGroupToTree(DefaultTreeModel treeModel, DefaultMutableTreeNode node, TemplateGroup group) {

        // add the children of the group in the tree
        for (int i = 0; i < group.getNumChildrenResources(); i++) {
            // Each child resource gets a node. A child group is nested under that node when its
            // own resource has the same hashCode. For example, resources A and B with one child
            // group whose resource is B put that group's children under B's node. The work at each
            // level is the number of resources times the number of groups.
            TemplateResource childResource = group.getChildResourceAt(i);
            DefaultMutableTreeNode childNode = this.addObjectToTree(treeModel, node, childResource);

            // add the children of group in the tree in a recursive way
            for (int j = 0; j < group.getNumChildrenGroups(); j++) {
                TemplateGroup childGroup = group.getChildGroupAt(j);

                if (childResource.hashCode() == childGroup.getThisResource().hashCode()) {
                    this.addGroupToTree(treeModel, childNode, childGroup);
                }
            }
        }
    }

    /**
     * @param treeModel
     *            tree's model to add the new node.
     * @param node
     *            to add.
     * @param object
     *            to add.
     * @return the DefaultMutableTreeNode added.
     */
    private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel, DefaultMutableTreeNode node, Object object) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(object);
        // Appending at getChildCount through the model keeps the group's index order and notifies
        // the view of the insert.
        treeModel.insertNodeInto(childNode, node, node.getChildCount());

        return childNode;
    }

    /**
     * Get the selected TemplateResource.
     * 
     * @return selected TemplateResource if exist, else return null.
     */
    public TemplateResource getSelectedTemplate() {
        TemplateResource accessoryNode = null;

        // get the selected node and his associate object
        DefaultMutableTreeNode user = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
        if (user != null) {
            // Assumes every node holds a TemplateResource, as the child nodes built by
            // addGroupToTree do. Any other user object throws ClassCastException.
            accessoryNode = (TemplateResource) user.getUserObject();
        }

        return accessoryNode;
    }

    /**
     * Delete all the tree.
     */
    public void deleteTree() {
        this.rootNode = null;
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.setModel(this.treeModel);
    }

    /**
     * @return TreeModel
     */
    public DefaultTreeModel getTreeModel() {
        return this.treeModel;
    }

    /**
     * Set the TreeModel
     * 
     * @param treeModel
     */
    public void setTreeModel(DefaultTreeModel treeModel) {
        // Keeps the field and the JTree on the same model. rootNode is not updated here.
        this.treeModel = treeModel;
        this.setModel(treeModel);
    }

    /**
     * Refresh the Tree in order to update it.
     */
    public void refresh() {
        // Fires a structure change from the root, so the view re-reads every node.
        this.treeModel.reload();
    }

    // inner class
    // ----------------------------------------------------------------------------------------

    /**
     * Customize Cell renderer for this tree.
     */
    private class ControlStructureRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 2887766463792237990L;
        Icon fmIcon = this.createImageIcon("resource_red.png");
        Icon xdaqApplicationIcon = this.createImageIcon("resource_blue.png");
        Icon xdaqExecutiveIcon = this.createImageIcon("resource_yellow.png");

        /**
         * Constructor.
         */
        public ControlStructureRenderer() {
        }

        /**
         * {@inheritDoc}
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus)

        {
            // Called first so that the text, the selection colours and the default icon are set;
            // the checks below only replace the icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            if (value != null) {
                // The checks are not exclusive, so if a resource matched more than one, the last
                // matching icon wins. Other resources keep the default icon. An icon that failed
                // to load is null and shows no icon.
                if (this.isFunctionManagerResource(value)) {
                    this.setIcon(this.fmIcon);
                }
                if (this.isXdaqApplicationResource(value)) {
                    this.setIcon(this.xdaqApplicationIcon);
                }
                if (this.isXdaqExecutiveResource(value)) {
                    this.setIcon(this.xdaqExecutiveIcon);
                }
            }

            return this;
        }

        /**
         * Test if the specified value is a TemplateFunctionManager.
         * 
         * @param value
         *            is TemplateFunctionManager or not.
         * @return true if the specified value is a TemplateFunctionManager,
         *         else false.
         */
        protected boolean isFunctionManagerResource(Object value) {
            // Precondition: value is a DefaultMutableTreeNode holding a TemplateResource; anything
            // else throws ClassCastException.
            TemplateResource templateResource = (TemplateResource) ((DefaultMutableTreeNode) value).getUserObject();

            if (templateResource instanceof TemplateFunctionManager) {
                return true;
            }

            return false;
        }

        /**
         * Test if the specified value is a TemplateXdaqApplication.
         * 
         * @param value
         *            is TemplateXdaqApplication or not.
         * @return true if the specified value is a TemplateXdaqApplication,
         *         else false.
         */
        protected boolean isXdaqApplicationResource(Object value) {
            TemplateResource templateResource = (TemplateResource) ((DefaultMutableTreeNode) value).getUserObject();

            if (templateResource instanceof TemplateXdaqApplication) {
                return true;
            }

            return false;
        }

        /**
         * Test if the specified value is a TemplateXdaqExecutive.
         * 
         * @param value
         *            is TemplateXdaqExecutive or not.
         * @return true if the specified value is a TemplateXdaqExecutive, else
         *         false.
         */
        protected boolean isXdaqExecutiveResource(Object value) {
            TemplateResource templateResource = (TemplateResource) ((DefaultMutableTreeNode) value).getUserObject();

            if (templateResource instanceof TemplateXdaqExecutive) {
                return true;
            }

            return false;
        }

        // //////////////////////////////////////////////////////////////////////
        // Utilities ///////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////

        private ImageIcon createImageIcon(String path) {
            // Looked up in the data folder relative to the ControlStructureTree class, not this
            // class.
            URL imgURL = ControlStructureTree.class.getResource("data/" + path);
            if (imgURL != null) {
                return new ImageIcon(imgURL);
            } else {
                System.err.println("Couldn't find file: " + path);
                return null;
            }
        }
    }
}

package rcms.utilities.swtemplate.gui.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;

/**
 * Specific Tree to manage the <code>TemplateResourceProperty</code>'s.
 */
public class TemplatePropertiesTree extends JTree {

    /**
     * serial version id
     */
    private static final long serialVersionUID = -7454389323097068129L;
    private DefaultTreeModel treeModel;
    /**
     * The root holds a label string, not a property. getSelectedProperty therefore returns null
     * for it, and getProperties starts one level below it.
     */
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Properties :");

    /**
     * Constructor.
     */
    public TemplatePropertiesTree() {
        super();
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.setModel(this.treeModel);

        // use custom renderer
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // A null icon for leaves and for open and closed nodes draws every row as plain text.
        Icon icon = null;
        renderer.setLeafIcon(icon);
        renderer.setClosedIcon(icon);
        renderer.setOpenIcon(icon);
        this.setCellRenderer(renderer);
    }

    /**
     * Set this List of <code>TemplateResourceProperty</code>'s in the
     * <code>TemplatePropertiesTree</code>.
     * 
     * @param templateResourceProperties
     *            The <code>List</code> of <code>TemplateResourceProperty</code>
     *            to set in the <code>TemplatePropertiesTree</code>.
     */
    public void setProperties(List<TemplateResourceProperty> templateResourceProperties) {
        // A null list leaves the tree unchanged. Otherwise a new root and model replace the old
        // ones, so nothing from an earlier call survives.
        if (templateResourceProperties != null) {
            this.rootNode = new DefaultMutableTreeNode("Properties :");
            this.treeModel = new DefaultTreeModel(this.rootNode);
            this.setModel(this.treeModel);

            for (int i = 0; i < templateResourceProperties.size(); i++) {
                TemplateResourceProperty templateResourceProperty = templateResourceProperties.get(i);
                this.addPropertyToTree(this.rootNode, templateResourceProperty);
            }
            // Selecting row 0, the root, makes the next addProperty add a top-level property.
            this.scrollPathToVisible(this.getPathForRow(0));
            this.setSelectionRow(0);
        }
    }

    /**
     * Clear this <code>TemplatePropertiesTree</code>.
     */
    public void clear() {
        // Unlike setProperties, this gives the root an empty label.
        this.rootNode = new DefaultMutableTreeNode("");
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.setModel(this.treeModel);
    }

    /**
     * Add a <code>TemplateResourceProperty</code> with children.
     * 
     * @param node
     *            The <code>DefaultMutableTreeNode</code>, container of an
     *            object.
     * @param templateResourceProperty
     *            The <code>TemplateResourceProperty</code> to add in the
     *            <code>TemplatePropertiesTree</code>.
     */
    private void addPropertyToTree(DefaultMutableTreeNode node, TemplateResourceProperty templateResourceProperty) {
        // Depth-first: each property is inserted before its children, and the children keep their
        // index order.
        DefaultMutableTreeNode childNode = this.addObjectToTree(this.treeModel, node, templateResourceProperty, true);

        for (int i = 0; i < templateResourceProperty.getNumChildrenProperties(); i++) {
            TemplateResourceProperty childTemplateResourceProperty = templateResourceProperty.getChildrenPropertiesAt(i);
            this.addPropertyToTree(childNode, childTemplateResourceProperty);
        }
    }

    /**
     * Add an object in the <code>TemplatePropertiesTree</code>.
     * 
     * @param treeModel
     *            The <code>TreeModel</code> to add the new node.
     * @param node
     *            The <code>DefaultMutableTreeNode</code>, container of an
     *            object.
     * @param object
     *            The Object to add in the <code>TemplatePropertiesTree</code>.
     * @param relocateView
     *            If the <code>TemplatePropertiesTree</code> view has to be
     *            relocated with the new object added.
     * @return The <code>DefaultMutableTreeNode</code> added.
     */
    private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel, DefaultMutableTreeNode node,
                                                   Object object, boolean relocateView) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(object);
        // Inserting through the model notifies the view, and appending at getChildCount keeps
        // insertion order.
        treeModel.insertNodeInto(childNode, node, node.getChildCount());

        // scroll the view that it points on the new visible children (if any)
        if (relocateView) {
            this.scrollPathToVisible(new TreePath(childNode.getPath()));
        }

        return childNode;
    }

    /**
     * Delete all the current nodes contained in the
     * <code>TemplatePropertiesTree</code>.
     */
    public void deleteTree() {
        this.rootNode = null;
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.setModel(this.treeModel);
    }

    /**
     * Add a new <code>TemplateResourceProperty</code> in the
     * <code>TemplatePropertiesTree</code>.
     * 
     * @param templateResourceProperty
     *            The new <code>TemplateResourceProperty</code> to add in the
     *            <code>TemplatePropertiesTree</code>.
     */
    public void addProperty(TemplateResourceProperty templateResourceProperty) {
        // The new property becomes a child of the selected node. With the root selected, it is
        // added at the top level.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
        this.addPropertyToTree((node != null) ? node : this.rootNode,
                               templateResourceProperty);
    }

    /**
     * Modify the selceted <code>TemplateResourceProperty</code>.
     * 
     * @param templateResourceProperty
     *            The <code>TemplateResourceProperty</code> set in the
     *            <code>TemplatePropertiesTree</code>.
     */
    public void modifyProperty(TemplateResourceProperty templateResourceProperty) {
        // Precondition: a node is selected. Only the user object is replaced; the child nodes stay
        // and are attached again by getProperties.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
        node.setUserObject(templateResourceProperty);

        // Reloads only this node's subtree so the new label shows.
        this.treeModel.reload(node);
    }

    /**
     * Delete the selected <code>TemplateResourceProperty</code> in the
     * <code>TemplatePropertiesTree</code>.
     */
    public void deleteProperty() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();

        // With nothing or the root selected this does nothing. Otherwise the node is removed
        // together with its whole subtree.
        if ((node != null) && (node.getParent() != null)) {
            this.treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * Get the selected <code>TemplateResourceProperty</code>.
     * 
     * @return The selected <code>TemplateResourceProperty</code>.
     */
    public TemplateResourceProperty getSelectedProperty() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();

        // The instanceof check filters out the root label.
        if ((node != null) && (node.getUserObject() instanceof rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty)) {
            return (TemplateResourceProperty) node.getUserObject();
        } else {
            return null;
        }
    }

    /**
     * Get the current <code>TemplateResourceProperty</code>'s in the
     * <code>TemplatePropertiesTree</code>.
     * 
     * @return The <code>List</code> of <code>TemplateResourceProperty</code>.
     */
    public List<TemplateResourceProperty> getProperties() {
        // The tree is the source of truth: each property's children list is rebuilt from its child
        // nodes, so the stored objects are changed in place. If any level fails, an error box is
        // shown and null is returned instead of a list.
        List<TemplateResourceProperty> templateResourceProperties = new ArrayList<TemplateResourceProperty>();

        for (int i = 0; i < this.treeModel.getChildCount(this.rootNode); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.treeModel.getChild(this.rootNode, i);

            TemplateResourceProperty templateResourceProperty = (TemplateResourceProperty) node.getUserObject();

            if (templateResourceProperty != null) {
                try {
                    templateResourceProperty.setChildrenProperties(this.getProperties(node));
                } catch (TemplateAccessoryException e) {
                    MessageBoxUtility.displayMessageBox(this, "Can not retrieve the properties : " + e, "Error",
                                                        JOptionPane.ERROR_MESSAGE, null);
                    return null;
                }
                templateResourceProperties.add(templateResourceProperty);
            }
        }

        return templateResourceProperties;
    }

    /**
     * Get the children of this <code>DefaultMutableTreeNode</code>,
     * <code>TemplateResourceProperty</code>'s.
     * 
     * @param node
     *            The <code>DefaultMutableTreeNode</code> of a
     *            <code>TemplateResourceProperty</code>.
     * @return The <code>List</code> of the children of this
     *         <code>TemplateResourceProperty</code>.
     */
    private List<TemplateResourceProperty> getProperties(DefaultMutableTreeNode node) {
        List<TemplateResourceProperty> templateResourceProperties = new ArrayList<TemplateResourceProperty>();

        for (int i = 0; i < this.treeModel.getChildCount(node); i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) this.treeModel.getChild(node, i);

            // Below the root, every node is assumed to hold a property.
            TemplateResourceProperty templateResourceProperty = (TemplateResourceProperty) childNode.getUserObject();

            try {
                templateResourceProperty.setChildrenProperties(this.getProperties(childNode));
            } catch (TemplateAccessoryException e) {
                MessageBoxUtility.displayMessageBox(this, "Can not retrieve the properties : " + e, "Error",
                                                    JOptionPane.ERROR_MESSAGE, null);
                return null;
            }
            templateResourceProperties.add(templateResourceProperty);
        }

        return templateResourceProperties;
    }
}

/*
 * Shows a group's structure in a tree on the left and the selected resource's details on the
 * right. Tree selection drives the right-hand panel: a selected resource is displayed, and no
 * resource clears it. setGroup stores the group and refills the tree. cleanAndDisable passes null
 * to setGroup and then disables both parts.
 */
package rcms.resourceservice.db.tools.globalconfigurationmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.tools.guicomponents.ResourcePanel;

/**
 * Shows the structure of a Global configuration map in a GCMStructureTree, and the selected
 * resource in a ResourcePanel.
 */
public class JPanelGCMStructure extends JPanel {

	private static final long serialVersionUID = 1L;
	private GCMStructureTree gcmStructureTree;
	private ResourcePanel resourcePanel;
	private Group group = null;

	public JPanelGCMStructure() {
		super();
		initGUI();
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		// Column 0 takes all extra width, and column 1 holds the resource panel at a base width of
		// 340 pixels.
		thisLayout.rowWeights = new double[] {0.1};
		thisLayout.rowHeights = new int[] {7};
		thisLayout.columnWeights = new double[] {0.1, 0.0};
		thisLayout.columnWidths = new int[] {7, 340};
		this.setLayout(thisLayout);
		{
			gcmStructureTree = new GCMStructureTree();
			gcmStructureTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent evt) {
					Resource resource = gcmStructureTree.getSelectedResource();
					// A null result clears the details, so they never show a resource that is no
					// longer selected.
					if (resource != null) {
						resourcePanel.displayResource(resource);
					} else {
						resourcePanel.deleteResourcePanel();
					}
				}
			});
			this.add(new JScrollPane(gcmStructureTree), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		}
		{
			resourcePanel = new ResourcePanel();
			this.add(resourcePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	/** A map holds no XDAQ resources, so there is nothing to add and the view stays as it is. */
	public void setEnabledAddXdaqResource(boolean enabled) {
	}

	public void setGroup(Group group) {
		this.group = group;
		// Null is passed to the tree unchanged; cleanAndDisable relies on this path.
		gcmStructureTree.displayControlStructureTree(group);
	}

	public Group getGroup() {
		return group;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		gcmStructureTree.setEnabled(enabled);
		// The details panel is enabled only while this panel is enabled and a resource is
		// selected.
		resourcePanel.setEnabled(enabled && gcmStructureTree.getSelectedResource() != null);
	}

	public void cleanAndDisable() {
		setGroup(null);
		// Because enabled is false here, the details panel ends disabled whatever the selection.
		setEnabled(false);
	}
}

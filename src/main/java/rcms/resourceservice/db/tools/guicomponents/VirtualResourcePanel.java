/*
 * Lists a group's virtual resources in a tree and shows the selected one in a details panel beside
 * it. displayVirtualResources clears the details and reloads the tree, and a later tree selection
 * fills the details again.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import rcms.resourceservice.db.Group;

/**
 * Shows the virtual resources of a group in a VirtualResourceTree, and the selected one in a
 * ResourcePanel.
 */
public class VirtualResourcePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private VirtualResourceTree virtualResourceTree;
	private ResourcePanel resourcePanel;

	public VirtualResourcePanel() {
		super();
		initGUI();
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] {0.1};
		thisLayout.rowHeights = new int[] {7};
		thisLayout.columnWeights = new double[] {0.1, 0.0};
		thisLayout.columnWidths = new int[] {7, 340};
		this.setLayout(thisLayout);
		{
			virtualResourceTree = new VirtualResourceTree();
			virtualResourceTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent evt) {
					// getSelectedResource throws without a selection
					if (virtualResourceTree.getSelectionPath() != null) {
						resourcePanel.displayResource(virtualResourceTree.getSelectedResource());
					}
				}
			});
			this.add(new JScrollPane(virtualResourceTree), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		}
		{
			resourcePanel = new ResourcePanel();
			this.add(resourcePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
		}
	}

	public void displayVirtualResources(Group group) {
		// Cleared first so the details of a resource from the previous group are not left showing.
		resourcePanel.deleteResourcePanel();
		virtualResourceTree.displayVirtualResourceTree(group);
	}
}

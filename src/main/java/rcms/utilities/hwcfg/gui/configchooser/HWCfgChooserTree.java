/*
 * A JTree that eagerly loads the whole descriptor hierarchy from an HWCfgConnector into a
 * DefaultTreeModel, with sibling nodes sorted newest first. displayConfigChooserTree replaces the
 * model each time it runs, and deleteTree empties it. The selection getters unwrap the
 * HWCfgDescriptor user objects, and getToolTipText builds an HTML table from the descriptor under
 * the mouse.
 */
package rcms.utilities.hwcfg.gui.configchooser;

import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.PathNotFoundException;

public class HWCfgChooserTree extends JTree {
	private static final long serialVersionUID = 5933765278009374012L;
	
	/** The root node. */
	private DefaultMutableTreeNode rootNode = null;
	
	/** The tree model. */
	private DefaultTreeModel treeModel;
		
	public HWCfgChooserTree() {
		super();
		
		// rootNode is null at this point, so the tree shows nothing until displayConfigChooserTree
		// runs.
		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
		setCellRenderer(new HWCfgChooserRenderer());
	}
	
	/**
	 * A null connector or a null root descriptor leaves the current model untouched. Connector
	 * errors are reported in a dialog instead of being thrown.
	 */
	public void displayConfigChooserTree(HWCfgConnector hwCfgConnector) {
		if(hwCfgConnector != null) {
			try {
				HWCfgDescriptor rootDescriptor = hwCfgConnector.getRootNode();
	
				if(rootDescriptor != null) {
					rootNode = new DefaultMutableTreeNode(rootDescriptor);
					// A new model replaces the old one, so no nodes from an earlier load remain.
					treeModel = new DefaultTreeModel(rootNode);
					treeModel.setAsksAllowsChildren(true);
					setModel(treeModel);
					// The whole subtree is loaded recursively before returning; only the root's
					// direct children are scrolled into view.
					addNodeToHWCfgTree(hwCfgConnector, rootDescriptor, rootNode, true);
					// Selecting row 0 selects the root, which also fires the selection listeners.
					setSelectionRow(0);
					scrollPathToVisible(getSelectionPath());
				}
			} catch (HardwareConfigurationException e1) {
				JOptionPane.showMessageDialog(this, "Can not retrieve the root node of the HWCfg DB", "Error", JOptionPane.ERROR_MESSAGE);
			} catch (PathNotFoundException e) {
				JOptionPane.showMessageDialog(this, "Can not retrieve the root node of the HWCfg DB", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private void addNodeToHWCfgTree(HWCfgConnector hwCfgConnector, HWCfgDescriptor descriptor, DefaultMutableTreeNode parentNode, boolean makeVisible) {
		try {	
			// Orders siblings by creation time, newest first; descriptors without a creation time
			// go last. Example: if o1 was created after o2, compare returns -1, so o1 comes first.
			// The comparator never returns 0, so the TreeSet never drops a child as a duplicate.
			SortedSet<HWCfgDescriptor> descriptors = new TreeSet<HWCfgDescriptor>(new Comparator<HWCfgDescriptor>() {
				@Override
				public int compare(HWCfgDescriptor o1, HWCfgDescriptor o2) {
					if(o1.getCreationTime() == null)
						return 1;
					if(o2.getCreationTime() == null)
						return -1;
					if(o1.getCreationTime() == o2.getCreationTime())
						return -1;
					if(o1.getCreationTime().after(o2.getCreationTime()))
						return -1;
					return 1;
				}
			});
			// A failure while loading the children of one node shows a dialog and skips only that
			// node's subtree; the other branches still load.
			descriptors.addAll(hwCfgConnector.getChildNodes(descriptor).values());
			
			Iterator<HWCfgDescriptor> iterator = descriptors.iterator();

			while(iterator.hasNext()) {
				HWCfgDescriptor childDescriptor = iterator.next();
				DefaultMutableTreeNode rsConfigChooserNode = addObjectToTree(parentNode, childDescriptor, makeVisible);

				treeModel.setAsksAllowsChildren(false);

				// Recurses depth first, with makeVisible false, so only the first level is
				// scrolled into view.
				addNodeToHWCfgTree(hwCfgConnector, childDescriptor, rsConfigChooserNode, false);
			}
		} catch (HardwareConfigurationException e1) {
			JOptionPane.showMessageDialog(this, "Can not retrieve a node of the HWCfg DB", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private DefaultMutableTreeNode addObjectToTree(DefaultMutableTreeNode parentNode, Object child, boolean shouldBeVisible) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		// Appending at the current child count keeps the sorted order of the set, and going
		// through the model notifies the tree of each insertion.
		treeModel.insertNodeInto(childNode, parentNode, parentNode.getChildCount());

		//Make sure the user can see the node, if necessary
		if(shouldBeVisible) {
			scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}

	public HWCfgDescriptor getSelectedDirectory() {
		// Returns the descriptor of the first selection path's last node, or null when nothing is
		// selected.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		if(node != null) {
			return (HWCfgDescriptor)node.getUserObject();
		} else {
			return null;
		}
	}
	
	public HWCfgDescriptor[] getSelectedNodes() {
		TreePath[] selectedNodes = getSelectionPaths();
		// A null selection gives an empty array, not null.
		HWCfgDescriptor result[] = new HWCfgDescriptor[selectedNodes == null ? 0 : selectedNodes.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (HWCfgDescriptor)((DefaultMutableTreeNode)selectedNodes[i].getLastPathComponent()).getUserObject();
		}

		return result;
	}

	public void deleteTree() {
		rootNode = null;
		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
	}
	
	public void replaceSelectedNode(HWCfgDescriptor hwCfgDescriptor) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		if(node != null) {
			node.setUserObject(hwCfgDescriptor);
		}
	}
	
	@Override
	public java.lang.String getToolTipText(MouseEvent evt) {
		// Returns null for points that are not over a row, so no tooltip is shown there.
		if (getRowForLocation(evt.getX(), evt.getY()) == -1)
			return null;
		TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
		DefaultMutableTreeNode lastComponent = (DefaultMutableTreeNode)curPath.getLastPathComponent();
		
		if (lastComponent == null)
			return null;
		
		HWCfgDescriptor descriptor = (HWCfgDescriptor) lastComponent.getUserObject();
		
		if(descriptor == null)
			return null;
		
		// Only EQ sets that are not directories count as leaves here; only those get the Id and
		// Tag rows.
		boolean isLeaf = descriptor.isEQSet() && !descriptor.isDirectory();
		
        String returnString = "<html><table>";
        
        Timestamp creationTime = descriptor.getCreationTime();
        if(creationTime != null) {
            // The creation time is formatted to the second, for example 2000-01-31 14:05:09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
        	returnString += "<tr>";
            returnString += "<td>" + "Created" + "</td>";
            returnString += "<td>" + sdf.format(creationTime) + "</td>";
            returnString += "</tr>";
        }
        
        if(descriptor.getDescription() != null) {            	
            returnString += "<tr>";
            returnString += "<td>" + "Desc" + "</td>";
            String desc = descriptor.getDescription();
            // Line breaks become HTML breaks so multi-line text stays on separate lines in the
            // tooltip; for example "a\nb" becomes "a<br>b".
            String descWithNewLines = desc.replaceAll("\n", "<br>");
            returnString += "<td>" + descWithNewLines + "</td>";
            returnString += "</tr>";
        }
        
        if (descriptor.getEQSetID() != null && isLeaf) {            	
            returnString += "<tr>";
            returnString += "<td>" + "Id" + "</td>";
            String id = descriptor.getEQSetID().toString();
            String idWithNewLines = id.replaceAll("\n", "<br>");
            returnString += "<td>" + idWithNewLines + "</td>";
            returnString += "</tr>";
        }
        
        if(descriptor.getTag() != null && isLeaf) {            	
            returnString += "<tr>";
            returnString += "<td>" + "Tag" + "</td>";
            String tag = descriptor.getTag();
            String tagWithNewLines = tag.replaceAll("\n", "<br>");
            returnString += "<td>" + tagWithNewLines + "</td>";
            returnString += "</tr>";
        }
        
        returnString += "</table></html>";
        return returnString;
	}
	
}

/*
 * Draws each tree row with an icon picked from the node's descriptor: whether it is a directory,
 * whether it is open, and whether it is an EQ, FB or DP set. All icons are loaded once per
 * renderer from the classpath folder rcms/utilities/hwcfg/gui/data.
 */
package rcms.utilities.hwcfg.gui.configchooser;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import rcms.utilities.hwcfg.HWCfgDescriptor;

public class HWCfgChooserRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 7377214684846026410L;

	private Icon folderCloseIcon = createImageIcon("folderClose.png");

	private Icon folderOpenIcon = createImageIcon("folderOpen.png");
	
	private Icon folderCloseEqSetIcon = createImageIcon("folderCloseEqSet.png");
	
	/**
	 * Open EQ set folders use the same image as closed ones; the FB and DP open icons below do the
	 * same.
	 */
	private Icon folderOpenEqSetIcon = createImageIcon("folderCloseEqSet.png");
	
	private Icon folderCloseFbSetIcon = createImageIcon("folderCloseFbSet.png");
	
	private Icon folderOpenFbSetIcon = createImageIcon("folderCloseFbSet.png");
	
	private Icon folderCloseDpSetIcon = createImageIcon("folderCloseDpSet.png");
	
	private Icon folderOpenDpSetIcon = createImageIcon("folderCloseDpSet.png");
	
	private Icon eqSetIcon = createImageIcon("eqSet.png");
	
	private Icon fbSetIcon = createImageIcon("fbSet.png");
	
	private Icon dpSetIcon = createImageIcon("dpSet.png");
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
		
		
		// The superclass call sets the text, the selection colours and a default icon; the
		// branches below only replace the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Get the descriptor for this node.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Each node's user object must be an HWCfgDescriptor; any other type fails this cast.
		HWCfgDescriptor object = (HWCfgDescriptor)node.getUserObject();
		// The branches are tested in order, so a directory flagged as both an EQ set and an FB set
		// gets the EQ icon. A node that is neither a directory nor any kind of set keeps the
		// superclass's default icon.
		if(object.isDirectory() && !(object.isDPSet() || object.isEQSet() || object.isFBSet())) {
			if(expanded) {
				setIcon(folderOpenIcon);
				// The disabled icon is set to the same image, so a disabled tree shows the same
				// icons, only greyed where the look and feel does that.
				setDisabledIcon(folderOpenIcon);
			} else {
				setIcon(folderCloseIcon);
				setDisabledIcon(folderCloseIcon);
			}
		} else if(object.isDirectory() && object.isEQSet()) {
			if(expanded) {
				setIcon(folderOpenEqSetIcon);
				setDisabledIcon(folderOpenEqSetIcon);
			} else {
				setIcon(folderCloseEqSetIcon);
				setDisabledIcon(folderCloseEqSetIcon);
			}
		} else if(!object.isDirectory() && object.isEQSet()) {
			setIcon(eqSetIcon);
			setDisabledIcon(eqSetIcon);
		} else if(object.isDirectory() && object.isFBSet()) {
			if(expanded) {
				setIcon(folderOpenFbSetIcon);
				setDisabledIcon(folderOpenFbSetIcon);
			} else {
				setIcon(folderCloseFbSetIcon);
				setDisabledIcon(folderCloseFbSetIcon);
			}
		} else if(!object.isDirectory() && object.isFBSet()) {
			setIcon(fbSetIcon);
			setDisabledIcon(fbSetIcon);
		} else if(object.isDirectory() && object.isDPSet()) {
			if(expanded) {
				setIcon(folderOpenDpSetIcon);
				setDisabledIcon(folderOpenDpSetIcon);
			} else {
				setIcon(folderCloseDpSetIcon);
				setDisabledIcon(folderCloseDpSetIcon);
			}
		} else if(!object.isDirectory() && object.isDPSet()) {
			setIcon(dpSetIcon);
			setDisabledIcon(dpSetIcon);
		}
		 
		return this;
	}
	
	/** Returns an ImageIcon, or null if the path was invalid. */
	private ImageIcon createImageIcon(String fileName) {
		// A missing resource gives null here, and setIcon(null) then draws the row without an
		// icon.
		URL imgURL = getClass().getClassLoader().getResource("rcms/utilities/hwcfg/gui/data/" + fileName);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			return null;
		}
	}
}

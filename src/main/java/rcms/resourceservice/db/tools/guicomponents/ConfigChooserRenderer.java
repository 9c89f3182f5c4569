package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import rcms.resourceservice.db.Directory;

/**
 * Class that extends DefaultTreeCellRenderer. <p>
 * The default tree cell renderer is used to display Directory node objects as strings in the tree. This class displays a nice icon for
 * directories.
 * @see DefaultTreeCellRenderer
 * @see Directory
 */
public class ConfigChooserRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 7377214684846026410L;
	
	/** The icon for a folder. */
	private Icon folderIcon = createImageIcon("folder.png");
	/** The icon for an open folder. */
	private Icon openFolderIcon = createImageIcon("openFolder.png");
	/** The icon for a folder linked to a configuration. */
	private Icon configIcon = createImageIcon("config.png");
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, 
			boolean expanded, boolean leaf, 
			int row, boolean hasFocus)
	{
		// Returns default renderer component
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		// Every node in this tree must be a DefaultMutableTreeNode holding a Directory, otherwise
		// this cast throws ClassCastException while the tree paints.
		Directory directory = (Directory) ((DefaultMutableTreeNode)value).getUserObject();
		// A linked configuration takes the config icon whether or not the node is expanded, so
		// this test has to come before the expanded test.
		if(directory.isLinkedToConfiguration() )
		{
			setIcon(configIcon);
			// The disabled icon is set as well so a disabled tree shows the same picture and not
			// the default one.
			setDisabledIcon(configIcon);
		}
		else if ( expanded )
		{
			// Display a nice icon if the folder is open.
			setIcon(openFolderIcon);
			setDisabledIcon(openFolderIcon);
    	}
		else
		{
			// Display a nice icon.
			setIcon(folderIcon);
			setDisabledIcon(folderIcon);
		}
		
		return this;
    }
	
	 /** Returns an ImageIcon from a file, or null if the path was invalid. */
    private ImageIcon createImageIcon(String path) 
    {
    	// The path is resolved relative to this class's package, so the images are looked up under
    	// a data folder next to the class. A missing file gives a null icon, and the node is then
    	// drawn with no icon.
    	URL imgURL = ConfigChooserRenderer.class.getResource("data/"+path);
    	if (imgURL != null) 
    	{
    		return new ImageIcon(imgURL);
    	}
    	else 
    	{
    		return null;
    	}
	}
}

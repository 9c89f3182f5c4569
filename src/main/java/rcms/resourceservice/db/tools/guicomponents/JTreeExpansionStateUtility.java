package rcms.resourceservice.db.tools.guicomponents;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class provides JTree utility functions for storing 
 * and restoring expansion states.
 */
public final class JTreeExpansionStateUtility {
	
	/**
	 * Constructor.
	 * Private to avoid instanciation as this is simply a static class.
	 */
	private JTreeExpansionStateUtility() 
	{
		// nothing to do
	}

	/**
	 * Provides the set of expanded paths names.
	 * @param tree The tree
	 * @param parent The last expanded node
	 * @return the set of expanded path names
	 */
	public static Collection<String> getExpandedPaths(JTree tree, TreePath parent) 
	{
	    // Paths are stored as TreePath.toString() text. They match by text, so two nodes with the
	    // same path text are treated alike.
	    Set<String> persistedPaths = new HashSet<String>();
	
	    if ( parent != null ) 
	    {
	        // Check if there is any expanded child (a collapsed parent has none: null).
	        Enumeration<?> children = tree.getExpandedDescendants(parent);
	        while(children != null && children.hasMoreElements()) 
	        {
	        	// Add the children paths and its sub-paths
	            TreePath childPath = (TreePath)children.nextElement();
	            persistedPaths.add(childPath.toString());
	            // The recursion may report paths already listed; the set drops the duplicates.
	            persistedPaths.addAll(getExpandedPaths(tree, childPath));
	        }
	    }
	    return persistedPaths;
	}
	
	/**
	 * Reopen a tree using the previous paths names.
	 * @param tree The tree
	 * @param paths The paths to open
	 */
	public static void setExpandedPaths(JTree tree, Collection<String> paths) 
	{
		// Open all paths
	    for ( int i = 0; i < tree.getRowCount(); i++ ) 
	    {
	        // getRowCount() is re-read on each pass, and an expanded row's children appear right
	        // after it. Nested paths are therefore reopened in the same loop, parents before
	        // children.
	        TreePath path = tree.getPathForRow(i); 
	
	        // check if tree path is currently in the previously stored expanded paths
	        if ( paths.contains(path.toString()) )
	        {
	            tree.expandPath(path);
	        }       
	    }
	}
}

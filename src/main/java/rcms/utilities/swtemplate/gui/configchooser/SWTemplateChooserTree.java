/*
 * Shows a database's template nodes as a Swing tree and lets callers read, resolve or replace the
 * selected node. displayConfigChooserTree rebuilds the tree in order: it records the expanded
 * paths and the selected node's names, then builds a fresh model under a synthetic root by asking
 * the connector for each node's children depth-first. It installs that model, restores expansion
 * and reselects the old node by matching names level by level. The rootNode and treeModel fields
 * hold the latest root and are replaced on each rebuild and by deleteTree.
 */
package rcms.utilities.swtemplate.gui.configchooser;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.JTreeExpansionStateUtility;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateNodeException;

public class SWTemplateChooserTree extends JTree {
	private static final long serialVersionUID = 5933765278009374012L;
	
	//default model of the tree
	private DefaultTreeModel treeModel;
	
	//the root node of the tree
	private DefaultMutableTreeNode rootNode = null;
	
	public SWTemplateChooserTree() {
		super();
		treeModel = new DefaultTreeModel(rootNode);
		this.setModel(treeModel);
		this.setCellRenderer(new SWTemplateChooserRenderer());
	}
	
	/**
	 * Returns one string per path element, root first, each taken from the tree node's toString,
	 * which a DefaultMutableTreeNode delegates to its user object.
	 */
	private String[] convertTreePathToNameArray(TreePath tp) {
		ArrayList<String> ar = new ArrayList<String>();
		Object[] objs = tp.getPath();
		for (int i=0; i<objs.length; i++) {
			ar.add(objs[i].toString());
		}
		return ar.toArray(new String[0]);
	}
	
	private String[] getSelectedNodeNameArray() {
		TreePath tp = this.getSelectionPath();
		if (tp == null)
			return null;
		return convertTreePathToNameArray(tp);
	}
	
	private void setSelectedNode(String[] path) {
		setSelectedNodeHelper(path, 0, rootNode);
	}
	
	/**
	 * Checks path[cnt] against currNode's direct children, and against currNode itself when it is
	 * the root. On a match it selects the node if cnt is the last index, otherwise it recurses
	 * below that node with cnt + 1. For {r, A, B}, a root named r recurses at the root with A,
	 * then into child A, where child B gets selected. With duplicate sibling names each match is
	 * followed, and the last one reached stays selected.
	 */
	private void setSelectedNodeHelper(String[] path, int cnt, DefaultMutableTreeNode currNode) { 
		if (path == null)
			return;
		if (cnt >= path.length)
			return;
		if (currNode == null)
			return;
		
        Enumeration enumeration = currNode.breadthFirstEnumeration();

        String currPath = path[cnt];
         
        
        
        // Below the root the enumeration starts with currNode itself, which must not count as its
        // own child; at the root it is kept so the root can match path[0].
        if ((currNode.getLevel() > 0) && enumeration.hasMoreElements()) {
        	enumeration.nextElement(); //skip the current node itself
        }
        
        while (enumeration.hasMoreElements())  {
        	
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            
            TemplateNode tn = (TemplateNode) node.getUserObject();
            String name = tn.getName();
            
            // Breadth-first order gives all children before any grandchild, so the first deeper
            // node ends this level's scan.
            if (node.getLevel() > currNode.getLevel() + 1)
            	break;
            
            if (name.equals(currPath)) {
            	if (cnt + 1 >= path.length) {
            		TreePath tp = new TreePath(node.getPath());
            		this.setSelectionPath(tp);
            	}
            	else {
            		setSelectedNodeHelper(path, cnt + 1, node);
            	}
            }
        }
        
	}
	
	public void displayConfigChooserTree(SWTemplateConnectorIF configConnection) {
		
		TemplateNode[] nodes = null;
		
		if (configConnection == null) {
    		JOptionPane.showMessageDialog(this, "Can not found configuration for DuckCAD", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		
		// The tree is hidden while the model is swapped so the rebuild is not drawn halfway; a
		// later return that does not call setVisible(true) first leaves it hidden.
		setVisible(false);
        // Captured from the old model before it is replaced; row 0 is the old root's path, or null
        // when the tree has no rows.
        TreePath rootPath = this.getPathForRow(0);
        
        Collection expanded = JTreeExpansionStateUtility.getExpandedPaths(this, rootPath);
		// Kept as names because the rebuilt tree holds new node objects.
		String[] selectednode = getSelectedNodeNameArray();
		
		TemplateNode rootTemplateNode = new TemplateNode(); 

		try {
			rootTemplateNode.setName("ROOT");
			rootTemplateNode.setFullPath("/");
		}
		catch (TemplateNodeException e) {
			JOptionPane.showMessageDialog(this, "Can not display the SWTemplate Sets", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		
    	// From here rootNode and treeModel point at the new root, also on the error return below
    	// and when lsNode returns null, while the JTree shows its previous model until setModel
    	// runs.
    	rootNode = new DefaultMutableTreeNode(rootTemplateNode);
    	
		treeModel = new DefaultTreeModel(rootNode);
    	DefaultMutableTreeNode node = null;
    	try {
    		nodes = configConnection.lsNode(null);
    	}
    	catch (DBConnectorException e) {
    		JOptionPane.showMessageDialog(this, "Can not displat the SWTemplate Sets", "Error",
        				JOptionPane.ERROR_MESSAGE);
        		setVisible(true);
        		return;
    	}
    	
		if (nodes != null) {
			addNodesToSWTemplateTree(configConnection, nodes, treeModel, rootNode, true);
			this.setModel(treeModel);
			this.setSelectionRow(0);
			scrollPathToVisible(this.getSelectionPath());
		}
		else {
    		JOptionPane.showMessageDialog(this, "No found configuration for DuckCAD", "Warning",
    				JOptionPane.WARNING_MESSAGE);
    	}
    	
        // Both restores come after setModel, because installing a model resets the tree's
        // expansion and selection.
        JTreeExpansionStateUtility.setExpandedPaths(this, expanded);
        
        setSelectedNode(selectednode);
        
        setVisible(true);
	}
	
	/**
	 * Works depth-first: each child is appended under node, then its own children are fetched from
	 * the connector and the method recurses. A DBConnectorException shows a dialog and ends only
	 * the loop of the level that failed; higher levels go on with their next siblings.
	 */
	private void addNodesToSWTemplateTree( 
			SWTemplateConnectorIF configConnection, TemplateNode[] children, 
			DefaultTreeModel treeModel, 
			DefaultMutableTreeNode node, boolean isRootNode) {
	
		
		
		for (int i = 0; i < children.length; i++) {
			DefaultMutableTreeNode newnode = addObjectToTree(treeModel, node, children[i]);
			TemplateNode[] subchildren;
			try
			{
				subchildren = configConnection.lsNode(children[i]);
				addNodesToSWTemplateTree(configConnection, subchildren, treeModel, newnode, false);
			}
			catch (DBConnectorException e) {
	    		JOptionPane.showMessageDialog(this, "Can not display the SWTemplate Sets", "Error",
      				JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
	}
	
	// program to add a single node to the tree, returns the created node
    private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel, 
            DefaultMutableTreeNode node, Object o) {         
        // Inserting through the model at index getChildCount appends after existing siblings,
        // keeping the connector's order, and fires the insert event.
        DefaultMutableTreeNode newNode = null;
        newNode = new DefaultMutableTreeNode(o);    
        
        // insert into tree
        treeModel.insertNodeInto(newNode, node, node.getChildCount());
       
        return newNode;
    }

	public TemplateNode getSelectedNode() {
		TemplateNode tNode = null;
		DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) this
				.getLastSelectedPathComponent();
		if (mtn != null) {
			tNode = (TemplateNode) mtn.getUserObject();
		}
		return tNode;
	}
	
	/**
	 * Resolves a slash-separated path such as "/a/b" by matching names against sibling chains,
	 * skipping empty segments from leading or doubled slashes. When it matches, the next segment
	 * is searched among the matched node's children. Needs a root with at least one child.
	 */
	public TreePath getTreePath(String path) {
		TreePath tp=null;
		String[] nodes = path.split("/");
		
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)rootNode.getFirstChild();
		DefaultMutableTreeNode match = null;
		
		int i = 0;

		while(i<nodes.length) {
			if(!nodes[i].equals("")) {
				boolean found = false;
				if(match!=null)
					n = match.getChildCount()>0 ? (DefaultMutableTreeNode)match.getFirstChild() : null;
				while(n!=null) {
					
					if(nodes[i].equals(n.getUserObject().toString())) {
						found = true;
						break;
					}
					n = n.getNextSibling();
				}
				if(found) {
					match = n;
				}
				else {
					break;
				}
			}
			i++;
		}
		// n is null only when the last searched segment matched nothing, and the result then falls
		// back to the first top-level node. For "/a/x" with a present and x absent, that fallback
		// is returned; "/a" gives a's path; "/" has no segments and gives the first top-level
		// node.
		if(n==null)
			return  new TreePath(((DefaultMutableTreeNode)rootNode.getFirstChild()).getPath());
		tp = new TreePath(n.getPath()); 
		
		return tp;
	}
	
	public void replaceSelectedNode(TemplateNode node) {
		DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) this
				.getLastSelectedPathComponent();
		if (mtn != null) {
			mtn.setUserObject(node);
		}

	}
	
	public void deleteTree() {
		this.rootNode = null;
		this.treeModel = new DefaultTreeModel(rootNode);
		this.setModel(treeModel);
	}

	/**
	 * Row -1 means the pointer is over no row; otherwise the tip is the hovered node's
	 * description, which may be null.
	 */
	public String getToolTipText(MouseEvent evt) {
        // Find out which node we are on
        int selRow = this.getRowForLocation(evt.getX(), evt.getY());

        if (selRow == -1) {
            return null;
        }

        TreePath selPath = this.getPathForLocation(evt.getX(), evt.getY());

        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selPath.getLastPathComponent();
        String tip = null;
        if (dmtn != null) {
	        TemplateNode node = (TemplateNode)dmtn.getUserObject();
	        if (node != null)
	        	tip = node.getDescription();
        }
        return tip;
	}
}

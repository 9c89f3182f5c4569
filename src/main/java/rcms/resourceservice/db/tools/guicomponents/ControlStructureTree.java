package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * A tree that display a group control structure.
 * @see Group
 * @see Resource
 * @see TreeCellRenderer
 * @see JTree
 */
public class ControlStructureTree extends JTree {

	/** ID number. */
	private static final long serialVersionUID = -3482628028348634037L;
	/** The parent tree's model. */
	private DefaultTreeModel treeModel;
	/** The root node of the tree. */
	private DefaultMutableTreeNode rootNode = null;
	
	/**
	 * Constructor that init the tree and its renderer.
	 */
	public ControlStructureTree()
	{
		super();
		// The model starts with a null root, so the tree shows nothing until
		// displayControlStructureTree is called.
		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
		setCellRenderer(new ControlStructureRenderer());
	}
	
	/**
	 * Display a group.
	 * @param group The group to display as a tree.
	 */
	public void displayControlStructureTree(Group group)
	{
		if(group != null)
		{
			// The tree is hidden while the new model is built and shown again once the selection
			// is set, so the half-built tree is never painted.
			setVisible(false);
			
			// Init the root
			rootNode = new DefaultMutableTreeNode(group.getThisResource());
			// A fresh model replaces the old one on every display, so nodes are never merged with
			// a previously shown group.
			treeModel = new DefaultTreeModel(rootNode);
			
			// Display all group children
			addGroupToTree(treeModel, rootNode,group);
			
			setModel(treeModel);
			// Row 0 is the root, which is the group's own resource, so the root is selected after
			// every display.
			setSelectionRow(0);
			scrollPathToVisible(getSelectionPath());
			setVisible(true);
		}
		else
		{
			// Passing a null group empties the tree instead of throwing.
			deleteTree();
		}
	
	}
	
	/**
	 * Accessor for the selected resource in this tree.
	 * @return The resource selected in this resource tree. Null if no resource is selected.
	 */
	public Resource getSelectedResource()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if(selectedNode!= null)
		{
			// Every node holds a Resource. A node holding any other object would make this cast
			// throw.
			return (Resource) selectedNode.getUserObject();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Delete the tree content.
	 * Reset the root and create a new empty tree model.
	 */
	public void deleteTree()
	{
		rootNode = null;
		// DefaultTreeModel accepts a null root, and that gives an empty tree.
		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
	}
	
	/**
	 * Accessor for the tree model.
	 * @return The model associate whith this tree. It could be an empty model if there is no selected node.
	 */
	public DefaultTreeModel getTreeModel()
	{
		return treeModel;
	}
	
	/**
	 * Accessor for the tree model.
	 * @param treeModel The model to set.
	 */
	public void setTreeModel(DefaultTreeModel treeModel)
	{
		this.treeModel = treeModel;
		setModel(treeModel);
	}
	
	/**
	 * Add a Group to a tree node.
	 * Group cast to TreeNode object to be displayed in the control structure tree.
	 * Sub-Group are added if possible.
	 * @param model The model of the tree.
	 * @param node The node on which the group should be added.
	 * @param group The group to add.
	 */
	private void addGroupToTree(DefaultTreeModel model, DefaultMutableTreeNode node, Group group)
	{
		List<XdaqApplicationResource> xdaqApplicationResources = new ArrayList<XdaqApplicationResource>();
		List<XdaqExecutiveResource> xdaqExecutiveResources = new ArrayList<XdaqExecutiveResource>();
		List<JobControlResource> jobControlResources = new ArrayList<JobControlResource>();
		List<FunctionManagerResource> functionManagerResources = new ArrayList<FunctionManagerResource>();
		List<SubsystemResource> subsystemResources = new ArrayList<SubsystemResource>();
		List<GenericResource> genericResources = new ArrayList<GenericResource>();
		
		List<Resource> sortedResources = new ArrayList<Resource>();
		
		
		// Each child is put in the first list whose type it matches, checked in this order. A
		// child that matches none of these types is never added to the tree.
		for (int i = 0; i < group.getNumChildrenResources(); i++) 
		{
			if ( group.getChildResourceAt(i) instanceof XdaqApplicationResource)
			{
				XdaqApplicationResource r = (XdaqApplicationResource) group.getChildResourceAt(i);
				xdaqApplicationResources.add(r);
			}
			else
			{
				if ( group.getChildResourceAt(i) instanceof XdaqExecutiveResource)
				{
					XdaqExecutiveResource r = (XdaqExecutiveResource) group.getChildResourceAt(i);
					xdaqExecutiveResources.add(r);
				}
				else
				{
					if ( group.getChildResourceAt(i) instanceof JobControlResource)
					{
						JobControlResource r = (JobControlResource) group.getChildResourceAt(i);
						jobControlResources.add(r);
					}
					else
					{
						if ( group.getChildResourceAt(i) instanceof FunctionManagerResource)
						{
							FunctionManagerResource r = (FunctionManagerResource) group.getChildResourceAt(i);
							functionManagerResources.add(r);
						}
						else
						{
							if ( group.getChildResourceAt(i) instanceof SubsystemResource)
							{
								SubsystemResource r = (SubsystemResource) group.getChildResourceAt(i);
								subsystemResources.add(r);
							}
							else
							{
								if ( group.getChildResourceAt(i) instanceof GenericResource)
								{
									GenericResource r = (GenericResource) group.getChildResourceAt(i);
									genericResources.add(r);
								}
							}
						}
					}
				}
			}
		}
		
		// Sort all resource list
		Collections.sort(xdaqApplicationResources, new ComparatorXdaqResourceHostName());
		// Executives use the same comparator as applications, sorted first by host name and then
		// by name. Subsystem, function manager and generic resources keep the order the group
		// gives them.
		Collections.sort(xdaqExecutiveResources, new ComparatorXdaqResourceHostName());
		Collections.sort(jobControlResources, new ComparatorJobControlHostName());
		
		// Linked all resource to a global list
		sortedResources.addAll(xdaqApplicationResources);
		// Siblings appear in this fixed order: applications, executives, job controls, subsystems,
		// function managers, generic resources. Subsystems come before function managers, which is
		// not the order of the lists above.
		sortedResources.addAll(xdaqExecutiveResources);
		sortedResources.addAll(jobControlResources);
		sortedResources.addAll(subsystemResources);
		sortedResources.addAll(functionManagerResources);
		sortedResources.addAll(genericResources);
		
		for (int i = 0; i < sortedResources.size(); i++) 
		{
			Resource resource = sortedResources.get(i);
			DefaultMutableTreeNode subNode = addObjectToTree(model, node, resource);
			
			// Each child group is matched against every resource, so any group whose own resource
			// matches is nested under that resource's node. A child group with no match is never
			// shown.
			for(int j = 0 ; j < group.getNumChildrenGroups(); j++)
			{
				Group childGroup = group.getChildGroupAt(j);
				
				// TODO : Fix this problem (should not use hashcode)
				// If the current resource and the i child group thisResource are the same we add the group
				if(resource.hashCode() == childGroup.getThisResource().hashCode())
				{
					// The recursion goes one level per nested group. It stops only when a group
					// has no child groups that match.
					addGroupToTree(model, subNode, childGroup);
				}
			}
		}
	}
	
	/** 
	 * Add an object to the tree.<p>
	 * If it is possible the object will be added as a subnode of node, at the end of the subnode list.
	 *
	 * @param model The model of the tree.
	 * @param node The node on which the object should be added.
	 * @param object The new node as an object.
	 * @return A new node object encapsulating the object added to the tree.
	 */
	private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel model, DefaultMutableTreeNode node, Object object)
	{
    	DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(object);

    	// Inserting through the model, instead of calling node.add, fires the node-inserted events
    	// that a displayed tree needs. The index is the current child count, so the new node is
    	// appended last.
    	model.insertNodeInto(newNode, node, node.getChildCount());
    	
		return newNode;
	}
	
	/**
	 * Class to compare two JobControlResource host name.
	 * This class is use by Collections.sort to sort a list.
	 */
	private class ComparatorJobControlHostName implements Comparator<JobControlResource> 
	{
        public ComparatorJobControlHostName() {}

        public int compare(JobControlResource r1, JobControlResource r2) 
        {
            // The non-short-circuit & evaluates both instanceof tests. The generic type already
            // makes both always true for non-null arguments, so in practice the throw happens only
            // when an argument is null.
            if(r1 instanceof JobControlResource & r2 instanceof JobControlResource)
            {
            	// A null host name on r1 throws NullPointerException during the sort.
            	return r1.getHostName().compareTo(r2.getHostName());
            }
            else
            {
            	throw new ClassCastException();
            }
        }
    }
	
	/**
	 * Class to compare two XdaqApplicationResource/XdaqExecutiveResource host name and name.
	 * This class is use by Collections.sort to sort a list.
	 * The method compare return a value < 0 if r1 < r2, > 0 if r1 > r2, 0 if r1 == r2.
	 */
	private class ComparatorXdaqResourceHostName implements Comparator<Resource> 
	{
        public ComparatorXdaqResourceHostName() {}

        public int compare(Resource r1, Resource r2) 
        {
            // Each argument must be either an application or an executive resource. Any other
            // Resource makes the comparison throw ClassCastException.
            if((!(r1 instanceof XdaqApplicationResource) & !(r1 instanceof XdaqExecutiveResource)) 
            		| (!(r2 instanceof XdaqApplicationResource) & !(r2 instanceof XdaqExecutiveResource)))
            {
            	throw new ClassCastException();
            }
            
            int compare;
            
            // Compare the host name
            compare = r1.getHostName().compareTo(r2.getHostName());
            // The name is compared only when the host names are equal. For example, hosts "a" and
            // "b" order by host, while two "a" hosts then order by name.
            if(compare!=0) return compare;
            
            // Compare the name
            return r1.getName().compareTo(r2.getName());
        }
    }

	/**
	 * Internal class that extends DefaultTreeCellRenderer.<p>
	 * The default tree cell renderer is used to display Resource node objects as strings in the tree. This class
	 * display a nice icon for specific resources.
	 * 
	 * @see DefaultTreeCellRenderer
	 * @see Resource
	 */
	private class ControlStructureRenderer extends DefaultTreeCellRenderer {
		
		/** Serial version id */
		private static final long serialVersionUID = 2887766463792237990L;
		
		/** Icons */
		Icon fmIcon = createImageIcon("resource_red.png");
		/**
		 * Each icon is loaded once, when the renderer is built, and not on every paint.
		 */
		Icon subsystemIcon = createImageIcon("resource_purple.png");
		Icon xdaqApplicationIcon = createImageIcon("resource_blue.png");
		Icon xdaqExecutiveIcon = createImageIcon("resource_yellow.png");
		Icon jobControlIcon = createImageIcon("resource_green.png");
		Icon genericResourceIcon = createImageIcon("resource_gray.png");
		
	     /** Default constructor. */
	    public ControlStructureRenderer() 
	    {
	    }

	     /** Returns the component that renders the custom cell. */
	    public Component getTreeCellRendererComponent(JTree tree, Object value, 
												      boolean selected,
												      boolean expanded, boolean leaf, 
												      int row, boolean hasFocus) {
		
			// Returns default renderer component
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			
			// If the node is non-null, add the icon.
			if (value != null) {
				// The checks are separate ifs, not else-ifs, so if a resource matched more than
				// one type the last match would win. A resource matching none keeps the default
				// icon that super set.
				if(isFunctionManagerResource(value))
				{
					setIcon(fmIcon);
				}
				if(isSubsystemResource(value))
				{
				setIcon(subsystemIcon);
				}
				if(isXdaqApplicationResource(value))
				{
				setIcon(xdaqApplicationIcon);
				}
				if(isXdaqExecutiveResource(value))
				{
				setIcon(xdaqExecutiveIcon);
				}
				if(isJobControlResource(value))
				{
				setIcon(jobControlIcon);
				}
				if(isGenericResource(value))
				{
				setIcon(genericResourceIcon);
				}
			}
			return this;
	    }

	    /** Returns true if node holds a function manager resource. */
	    protected boolean isFunctionManagerResource(Object value) 
	    {
			// This cast, like the others in these helpers, assumes the node holds a Resource. Any
			// other user object throws ClassCastException.
			Resource r = (Resource) ((DefaultMutableTreeNode)value).getUserObject();
			if ( r instanceof FunctionManagerResource) 
			{
				return true;
			}
			return false;
	    }
	    
	    /** Returns true if node holds a subsystem resource. */
	    protected boolean isSubsystemResource(Object value) 
	    {
			Resource r = (Resource) ((DefaultMutableTreeNode)value).getUserObject();
			if ( r instanceof SubsystemResource) 
			{
				return true;
			}
			return false;
	    }
	    
	    /** Returns true if node holds a XDAQ application resource. */
	    protected boolean isXdaqApplicationResource(Object value) 
	    {
			Resource r = (Resource) ((DefaultMutableTreeNode)value).getUserObject();
			if ( r instanceof XdaqApplicationResource) 
			{
				return true;
			}
			return false;
	    }
	    
	    /** Returns true if node holds a XDAQ executive resource. */
	    protected boolean isXdaqExecutiveResource(Object value) 
	    {
			Resource r = (Resource) ((DefaultMutableTreeNode)value).getUserObject();
			if ( r instanceof XdaqExecutiveResource) 
			{
				return true;
			}
			return false;
	    }
	    
	    /** Returns true if node holds a job control resource. */
	    protected boolean isJobControlResource(Object value) 
	    {
			Resource r = (Resource) ((DefaultMutableTreeNode)value).getUserObject();
			if ( r instanceof JobControlResource) 
			{
				return true;
			}
			return false;
	    }
	    
	    /** Returns true if node holds a generic resource. */
	    protected boolean isGenericResource(Object value) 
	    {
			Resource r = (Resource) ((DefaultMutableTreeNode)value).getUserObject();
			if ( r instanceof GenericResource) 
			{
				return true;
			}
			return false;
	    }
	    
	    /** 
	     * Returns an ImageIcon from a file, or null if the path was invalid. 
		 */
	    private ImageIcon createImageIcon(String path) 
	    {
	        // The lookup is relative to ControlStructureTree's package, under data, the same
	        // folder ConfigChooserRenderer uses.
	        URL imgURL = ControlStructureTree.class.getResource("data/"+path);
	        if (imgURL != null) 
	        {
	            return new ImageIcon(imgURL);
	        } 
	        else 
	        {
	            System.err.println("Couldn't find file: " + path);
	            return null;
	        }
	    }
	}
}

package rcms.utilities.swtemplate.gui.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * The tree that allow to display the structure of a Template
 * 
 *
 */
public class UnitsEditorChooserTree extends JTree  {

	/**
	 * This class' serial number
	 */
	private static final long serialVersionUID = 5933765278009374012L;
	
    /**
     * The model of the tree
     */
    private DefaultTreeModel treeModel;
    
    /**
     * The root node of the model
     */
    private DefaultMutableTreeNode rootNode = null;
    
    /**
     * The constructor (a new model is created)
     */
    public UnitsEditorChooserTree() {
    	
    	// rootNode is still null here, so the tree starts with an empty model until setUnits
    	// builds a root.
    	this.treeModel = new DefaultTreeModel(this.rootNode);
    	this.setModel(this.treeModel);
    	this.setExpandsSelectedPaths(true);
    	this.setCellRenderer(new UnitsEditorRenderer());
    }
    
    /**
     * Set the units displayed in the tree
     */
    public void setUnits(List<TemplateUnit> units)
    {
    	if(units!=null) {
    		
    		// Hides the tree while the model is rebuilt, so no half-filled tree is painted; it is
    		// shown again once the new model is set.
    		this.setVisible(false);
		    //Build the root node
	        this.rootNode = new DefaultMutableTreeNode("Units");
	        
	        //Create the model of the tree
	        this.treeModel = new DefaultTreeModel(this.rootNode);
	        this.setRootVisible(true);
	        
	        if (units != null) {
			// All nodes go into the new model before setModel is called, so the tree only ever
			// receives the finished model.
			this.addUnitsToTree(units, this.treeModel, this.rootNode, true);

			this.setModel(this.treeModel);
			// Row 0 is the "Units" root, because the root was made visible above.
			this.setSelectionRow(0);
			this.scrollPathToVisible(this.getSelectionPath());
		} else
			JOptionPane.showMessageDialog(this, "No Unit found", "Warning", JOptionPane.WARNING_MESSAGE);
	      
	        this.setVisible(true);
    	} else
			JOptionPane.showMessageDialog(this, "No Unit found", "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Return the units in the tree
     * 
     * @return the units
     */
    public List<TemplateUnit> getUnits()
    {
    	List<TemplateUnit> units = new ArrayList<TemplateUnit>();
    	DefaultMutableTreeNode unitNode;
    	TemplateUnit unit;
    	
		// Only the direct children of the root are read as units; each child's user object must be
		// a TemplateUnit or the cast throws ClassCastException.
		for (int i = 0; i < this.treeModel.getChildCount(this.rootNode); i++) {
			unitNode = (DefaultMutableTreeNode)this.treeModel.getChild(this.rootNode, i);
			unit = (TemplateUnit)unitNode.getUserObject();
			
			// The unit's executives and virtual resources are replaced by what the tree now shows,
			// so any reordering, adding or removing done in the tree is written back to the data
			// here. If a setter throws, a message is shown and the unit is still added to the
			// result.
			try {unit.setExecutives(this.getExecutives(unitNode, unit));
				unit.setVirtualResources(this.getVirtualResources(unitNode, unit));
			} catch (SWTemplateDataException e) {MessageBoxUtility.displayMessageBox(this, "Can not get the Unit : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);}
			
			units.add(unit);
		}
		
		return units;
    }
    
    /**
     * Get the executives under an Unit
     * 
     * @param DefaultMutableTreeNode the node of an Unit
     * @param unit the Unit
     * 
     * @return the executives
     */
    private List<TemplateXdaqExecutive> getExecutives(DefaultMutableTreeNode DefaultMutableTreeNode, TemplateUnit unit)
    {
    	List<TemplateXdaqExecutive> executives = new ArrayList<TemplateXdaqExecutive>();
    	DefaultMutableTreeNode executiveNode;
    	TemplateXdaqExecutive executive;
    	
    	// Children that are not executives are skipped, so virtual resource nodes under the same
    	// unit node are left for getVirtualResources.
    	for(int i=0; i<this.treeModel.getChildCount(DefaultMutableTreeNode); i++) {
    		executiveNode = (DefaultMutableTreeNode)this.treeModel.getChild(DefaultMutableTreeNode, i);
    		if(executiveNode.getUserObject() instanceof TemplateXdaqExecutive) {
    			executive = (TemplateXdaqExecutive)executiveNode.getUserObject();
    			// Each executive is re-linked to the unit whose node it now sits under.
    			executive.setUnit(unit);
    			try {
					// If setting the applications throws, a message is shown and the executive is
					// still kept in the list.
					executive.setApplications(this.getApplications(executiveNode, unit));
				} catch (TemplateResourceException e) {MessageBoxUtility.displayMessageBox(this, "Can not get the Executive : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);}
    			executives.add(executive);
    		}
    	}
    	
    	return executives;
    }
    
    /**
     * Get the Virtual Resources under an Unit
     * 
     * @param DefaultMutableTreeNode the node of an Unit 
     * @param unit the Unit
     * 
     * @return the Virtual Resources
     */
    private List<TemplateVirtualResource> getVirtualResources(DefaultMutableTreeNode DefaultMutableTreeNode, TemplateUnit unit)
    {
    	List<TemplateVirtualResource> virtualResources = new ArrayList<TemplateVirtualResource>();
    	DefaultMutableTreeNode virtualResourceNode;
    	TemplateVirtualResource virtualResource;
    	
		for (int i = 0; i < this.treeModel.getChildCount(DefaultMutableTreeNode); i++) {
			virtualResourceNode = (DefaultMutableTreeNode)this.treeModel.getChild(DefaultMutableTreeNode, i);
			// Executive nodes under the same unit node are skipped here; they are collected by
			// getExecutives.
			if (virtualResourceNode.getUserObject() instanceof TemplateVirtualResource) {
				virtualResource = (TemplateVirtualResource)virtualResourceNode.getUserObject();
				virtualResource.setUnit(unit);
				virtualResources.add(virtualResource);
			}
		}
		
		return virtualResources;
    }
    
    /**
     * Get the applications below an Executive
     * 
     * @param DefaultMutableTreeNode the node of Executive
     * @param unit the Unit
     * 
     * @return the applications 
     */
    private List<TemplateXdaqApplication> getApplications(DefaultMutableTreeNode DefaultMutableTreeNode, TemplateUnit unit)
    {
    	List<TemplateXdaqApplication> applications = new ArrayList<TemplateXdaqApplication>();
    	DefaultMutableTreeNode applicationNode;
    	TemplateXdaqApplication application;
    	
    	for(int i=0; i<this.treeModel.getChildCount(DefaultMutableTreeNode); i++) {
    		applicationNode = (DefaultMutableTreeNode)this.treeModel.getChild(DefaultMutableTreeNode, i);
    		if(applicationNode.getUserObject() instanceof TemplateXdaqApplication) {
    			application = (TemplateXdaqApplication)applicationNode.getUserObject();
    			// Applications are linked to the unit passed in, not to the executive node above
    			// them.
    			application.setUnit(unit);
    			applications.add(application);
    		}
    	}
    	
    	return applications;
    }
    
    /**
     * Add the Units to the tree model
     */
    private void addUnitsToTree(List<TemplateUnit> units, DefaultTreeModel treeModel, DefaultMutableTreeNode firstNode, boolean select)
    {
    	for(TemplateUnit unit : units)
    		this.addUnitToTree(unit, treeModel, firstNode);
    }
    
    /**
     * Add a unit to the tree
     * 
     * @param unit the unit
     * @param treeModel the model
     * @param firstNode the first DefaultMutableTreeNode
     */
    private void addUnitToTree(TemplateUnit unit, DefaultTreeModel treeModel, DefaultMutableTreeNode firstNode)
    {
    	// Executives are added before virtual resources, so in a freshly built unit node all
    	// executives come first. Nodes added later through addExecutive or addVirtualResource are
    	// appended at the end instead.
    	DefaultMutableTreeNode unitNode = this.addObjectToTree(treeModel, firstNode, unit);
    	TreeNode [] nodes = this.treeModel.getPathToRoot(unitNode);
		this.scrollPathToVisible(new TreePath(nodes));
    	
    	//Add the executive to the Unit node
    	for(TemplateXdaqExecutive executive : unit.getExecutives())
    		this.addExecutiveToTree(executive, treeModel, unitNode);
    	
    	//Add the virtual resources to the Unit node
    	for(TemplateVirtualResource virtualResource : unit.getVirtualResources())
    		this.addObjectToTree(treeModel, unitNode, virtualResource);
    }
    
    /**
     * Add an executive to the tree
     * 
     * @param executive the executive
     * @param treeModel the model
     * @param firstNode The first DefaultMutableTreeNode
     */
    private void addExecutiveToTree(TemplateXdaqExecutive executive, DefaultTreeModel treeModel, DefaultMutableTreeNode firstNode)
    {
    	DefaultMutableTreeNode executiveDefaultMutableTreeNode = this.addObjectToTree(treeModel, firstNode, executive); 
		TreeNode [] nodes = this.treeModel.getPathToRoot(executiveDefaultMutableTreeNode);
		this.scrollPathToVisible(new TreePath(nodes));
		
		//Add the application to the executive node
		for(TemplateXdaqApplication application : executive.getApplications())
    		this.addObjectToTree(treeModel, executiveDefaultMutableTreeNode, application);
    }
    
    /**
     * Add an object to the tree
     * 
     * @param treeModel the model
     * @param firstNode the first DefaultMutableTreeNode
     * @param object the object
     */
    private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel treeModel, DefaultMutableTreeNode firstNode, Object object)
    {
    	//Create the node
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(object);
		TreeNode [] nodes = this.treeModel.getPathToRoot(childNode);
		this.scrollPathToVisible(new TreePath(nodes));
		
		//Add the node to the tree
		treeModel.insertNodeInto(childNode, firstNode, firstNode.getChildCount());
		
		return childNode;
    }
    
    /**
     * Get the selected object in the tree
     * 
     * @return the selected object
     */
    public Object getSelectedNode()
    {
    	// With nothing selected this returns null.
    	DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
    	
    	if (node != null)
    		return node.getUserObject();
    	
    	return null;
    }

    /**
     * Delete the tree
     */
    public void deleteTree()
    {
    	//delete the root node
    	this.rootNode = null;
    	// After this the model has no root, so setUnits has to be called again before getUnits,
    	// addUnit or the other editing methods can use rootNode.
    	this.treeModel = new DefaultTreeModel(this.rootNode);
    	this.setModel(this.treeModel);
    }
    
    /**
     * Return the tooltip for the node at the position pointed by the mouse 
     */
    public String getToolTipText(MouseEvent event) {

    	String text = null;
    	
    	//Check that there is a row
    	if (this.getRowForLocation(event.getX(), event.getY()) == -1)
            return null;
    	
    	//Get the path for the row
        TreePath curPath = this.getPathForLocation(event.getX(), event.getY());
        
        //Get the object behind the row
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)curPath.getLastPathComponent();
        
        if (node != null) {
        	// Only unit nodes get a tooltip, their description; every other node returns null, so
        	// no tooltip is shown.
        	if (node.getUserObject() instanceof TemplateUnit)
        		text = ((TemplateUnit)node.getUserObject()).getDescription();
        		
        }
        
        return text;
     }
    
    
    /*
     * Action on the model
     */
    
    /**
     * Add a unit to the model
     * @param unit the unit to add
     */
    public void addUnit(TemplateUnit unit)
    {
    	if(unit!=null) {
    		// Needs a root built by setUnits; the unit is appended as the last child of the root.
    		this.addUnitToTree(unit, this.treeModel, this.rootNode);
    	}
    }
    
    /**
     * Add an executive to the selected unit
     * @param executive the executive to add
     */
    public void addExecutive(TemplateXdaqExecutive executive)
    {
    	if(executive!=null) {
    		//Get the selected node
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
    		
    		//Check that a node is selected
    		if (node != null) {
    			//Check that the selected node is an Unit
    			if(node.getUserObject() instanceof TemplateUnit){
    				
    				TemplateUnit unit = (TemplateUnit)node.getUserObject();
    				
    				try {
						// The executive is added to the unit first and then to the tree. If the
						// unit rejects it, the message is shown and the tree is left as it was.
						unit.addExecutive(executive);
					} catch (SWTemplateDataException e) {MessageBoxUtility.displayMessageBox(this, "Can add a TemplateXdaqExecutive : " + e, "Error", JOptionPane.ERROR_MESSAGE, null); return;}
					
					this.addExecutiveToTree(executive, this.treeModel, node);
    			} else
    				JOptionPane.showMessageDialog(this, "Can add an executive only for an Unit", "Error", JOptionPane.ERROR_MESSAGE);
    		} else
    			JOptionPane.showMessageDialog(this, "Any Unit has been selected", "Error", JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    /**
     * Add a Virtual Resource to the selected Unit
     * @param virtualResource the virtual resource to add
     */
    public void addVirtualResource(TemplateVirtualResource virtualResource)
    {
    	if(virtualResource!=null) {
    		//Get the selected node
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
    		
    		//Check that a node is selected
    		if (node != null) {
    			//Check that the selected node is an Unit
    			if(node.getUserObject() instanceof TemplateUnit){
					
					TemplateUnit unit = (TemplateUnit)(node.getUserObject());
					
					try {
						// The resource is added to the unit first and then to the tree. If the
						// unit rejects it, the message is shown and the tree is left as it was.
						unit.addVirtualResource(virtualResource);
					} catch (SWTemplateDataException e) {MessageBoxUtility.displayMessageBox(this, "Can add a Virtual Resource : " + e, "Error", JOptionPane.ERROR_MESSAGE, null); return;}
					
					this.addObjectToTree(this.treeModel, node, virtualResource);
    			} else
    				JOptionPane.showMessageDialog(this, "Can add a Virtual Resource only for an Unit", "Error", JOptionPane.ERROR_MESSAGE);
    		} else
    			JOptionPane.showMessageDialog(this, "Any Unit has been selected", "Error", JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    /**
     * Add an application to the selected executive
     * @param application the application chosen in the table
     */
    public void addApplication(TemplateXdaqApplication application)
    {
    	//Check that an application has been chosen
    	if (application != null) {
    		//Get the selected node
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
    		
    		//Check that a node is selected
    		if (node != null) {
    			//Check that the selected node is an executive
    			if(node.getUserObject() instanceof TemplateXdaqExecutive){
					
					TemplateXdaqExecutive exec = (TemplateXdaqExecutive)(node.getUserObject());
					
					try {
    					// The application is added to the executive first and then to the tree. If
    					// the executive rejects it, the message is shown and the tree is left as it
    					// was.
    					exec.addApplication(application);
    				} catch (TemplateResourceException e) {MessageBoxUtility.displayMessageBox(this, "Can add this application : " + e, "Error", JOptionPane.ERROR_MESSAGE, null); return;}
    				
    				this.addObjectToTree(this.treeModel, node, application);
    			} else
    				JOptionPane.showMessageDialog(this, "Can add an application only for an Executive", "Error", JOptionPane.ERROR_MESSAGE);
    		} else
    			JOptionPane.showMessageDialog(this, "Any Executive has been selected", "Error", JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    /**
     * Remove the selected node in the tree
     */
    public void removeSelectedNode()
    {
    	//Get the selected node
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
		
		//Check that a node is selected
		if (node != null)
			this.treeModel.removeNodeFromParent(node);
    }
    
    /**
     * Refresh the UI
     */
    public void refresh()
    {
    	this.treeModel.reload();
    }

    /**
     * Refresh the last selected node
     */
    public void refreshLastSelectedNode()
    {
        DefaultMutableTreeNode lastSelected = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        treeModel.reload(lastSelected);
    }
    
    /**
     * Move the selected node up
     */
    public void moveNodeUp(DefaultMutableTreeNode selectedNode)
    {
        // selectedNode must have a parent, so the root cannot be moved. It must also be the
        // current selection, because the removal below goes through removeSelectedNode. The same
        // node is inserted again, so its children move with it.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
        // Example: with children A, B, C and B selected, B is at index 1; after removal it is
        // inserted at index 0, giving B, A, C.
        int currentIndex = parent.getIndex(selectedNode);
        
        //If it's not the first of the row
        if (currentIndex>0) {
        	
        	//remove the selected node from the tree
            this.removeSelectedNode();
            
            //add the removed node, with its children, to the tree at newIndex position
            treeModel.insertNodeInto(selectedNode, parent, currentIndex - 1);
            
            //set the new row selected
            setSelectionPath(new TreePath(selectedNode.getPath()));
        }
    }
    
    /**
     * Move the selected node down
     */
    public void moveNodeDown(DefaultMutableTreeNode selectedNode)
    {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
        // Same rules as moveNodeUp. Example: with three children and index 1 selected, the removal
        // leaves two children, so inserting at index 2 appends, and the node ends up last.
        int currentIndex = parent.getIndex(selectedNode);
        
        //if it's not the last child
        if (currentIndex < parent.getChildCount() - 1) {
        	
        	//remove the selected node from the tree
            this.removeSelectedNode();
            
            //add the removed node, with its children, to the tree at newIndex position
            treeModel.insertNodeInto(selectedNode, parent, currentIndex + 1);
            
            //set the new row selected
            setSelectionPath(new TreePath(selectedNode.getPath()));
        }
    }
    
    /*
     * Classes
     */
    
    /**
     * The class that render each node
     *
     */
    public class UnitsEditorRenderer extends DefaultTreeCellRenderer
    {
    	/**
    	 * This class' serial number
    	 */
		private static final long serialVersionUID = 7377214684846026410L;

		/**
         * The icon of an Unit
         */
        private Icon templateUnitIcon = null;
        
        /**
         * The icon of an Unit controlled by a function manager
         */
        private Icon templateUnitIconControlled = null;
        
        /**
         * The icon of a executive
         */
        private Icon templateXdaqExecutiveIcon = null;
        
        /**
         * The icon of a controlled executive
         */
        private Icon templateXdaqExecutiveControlledIcon = null;
        
        /**
         * The icon of a controlled application
         */
        private Icon templateXdaqApplicationControlledIcon = null;
        
        /**
         * The icon of an application
         */
        private Icon templateXdaqApplicationIcon = null;
        
        /**
         * The icon of a Virtual Resource
         */
        private Icon templateVirtualResourceIcon = null;
        
        /**
         * The icon of an object
         */
        private Icon stringIcon = null;
        
        /**
         * The constructor
         */
        public UnitsEditorRenderer(){
        	
        	// Icons are loaded once per renderer. A file that cannot be found leaves that icon
        	// null, and those nodes are then drawn without an icon.
        	this.templateUnitIcon = this.createImageIcon("unit.png");
        	this.templateUnitIconControlled = this.createImageIcon("unit_controlled.png");
        	this.templateXdaqExecutiveIcon = this.createImageIcon("resource_yellow.png");
        	this.templateXdaqApplicationIcon = this.createImageIcon("resource_blue.png");
        	this.templateVirtualResourceIcon = this.createImageIcon("resource_gray.png");
        	this.templateXdaqApplicationControlledIcon = this.createImageIcon("resource_blue_controlled.png");
        	this.templateXdaqExecutiveControlledIcon = this.createImageIcon("resource_yellow_controlled.png");
        }
        
        /**
         * return the Component that implement the rendering
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
             
            // The superclass sets the text, colours and default icon; the code below only replaces
            // the icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            
			if (value != null)
			{	
				if (node.getUserObject() instanceof TemplateUnit) {
					
					TemplateUnit unit = (TemplateUnit)node.getUserObject();
					// A unit is shown as controlled only when it has at least one executive and
					// every executive and every one of its applications has a parent function
					// manager.
					boolean controlled = true;
					
					//check if all applications or executive are controlled by a function manager
					if (unit.getNumExecutives() == 0)
						controlled = false;
					
					for(TemplateXdaqExecutive exec : (unit.getExecutives())) {
						
						//check the executive
						if (exec.getParentTemplateFunctionManager() == null) {
							controlled = false;
							break;
						}
						
						//check on the applications
						for(TemplateXdaqApplication app : exec.getApplications()) {
							if (app.getParentTemplateFunctionManager()  == null) {
								controlled = false;
								// This break only leaves the inner loop. The outer loop goes on,
								// but controlled can no longer become true.
								break;
							}
						}
					}

					//An Unit with Virtual Resources is never shown as controlled
					if (controlled) {
						// Even with all executives and applications controlled, a unit holding any
						// virtual resource gets the plain unit icon.
						if (unit.getNumVirtualResources() == 0)
							this.setIcon(this.templateUnitIconControlled);
						else
							this.setIcon(this.templateUnitIcon);
					} else
						this.setIcon(this.templateUnitIcon);
				} else if (node.getUserObject() instanceof TemplateXdaqExecutive){
					if (((TemplateXdaqExecutive)node.getUserObject()).getParentTemplateFunctionManager()!= null)
						this.setIcon(this.templateXdaqExecutiveControlledIcon);
					else 
						this.setIcon(this.templateXdaqExecutiveIcon);
				} else if (node.getUserObject() instanceof TemplateXdaqApplication){
					if (((TemplateXdaqApplication)node.getUserObject()).getParentTemplateFunctionManager()!= null)
						this.setIcon(this.templateXdaqApplicationControlledIcon);
					else 
						this.setIcon(this.templateXdaqApplicationIcon);
				} else if (node.getUserObject() instanceof TemplateVirtualResource){
					this.setIcon(this.templateVirtualResourceIcon);
				} else if (node.getUserObject() instanceof String){
					this.setIcon(this.stringIcon);
				}
			}
			
			return this;
        }
        
        /**
         * Create an ImageIcon
         * 
         * @param fileName The icon's file name
         * 
         * @return an ImageIcon, or null if the path was invalid.
         */
        private ImageIcon createImageIcon(String fileName) 
        {
 		
        	//Create the URL for the icon
        	URL imgURL = this.getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/" + fileName);
 		
        	// The file is looked up on the classpath under rcms/utilities/swtemplate/gui/data/
        	// through this class's loader, so the images must be packaged with the classes.
        	if (imgURL != null) {
 	            return new ImageIcon(imgURL);
        	} else
	 		
	 		return null;
        }
    }
}

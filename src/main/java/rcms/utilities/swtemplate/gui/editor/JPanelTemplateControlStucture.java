package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * This class Compose of the JPanel which is used as GUI for the Creation of
 * the TemplateControlStructure (a TemplateControlStructureTree) . And this class
 * Contains JButton like Add, Delete, Paste and Copy
 */
public class JPanelTemplateControlStucture extends JPanel {

	private static final long serialVersionUID = -2824122174974328852L;
    
	/**
	 * This is the JTree on which to display an organise the tree structure
	 */
	private TemplateControlStructureTree templateControlStructureTree;

	private JButton jButtonCutGroup;
	private JScrollPane jScrollPane;
	private JButton jButtonDelete;
	private JButton jButtonPaste;
	private JButton jButtonCopyFM;
	private JPanel jPanelButtonManaging;
	private JButton jButtonAddFM;
	private JPanel jPanelButtonAdding;
	
    /**
     * The SWTemplateSet containing the Template Control Structure
     */
    private SWTemplateSet swTemplateSet;
    private JButton jButtonDetach;
    
    /**
     * The TemplateFunctionManager that is copied using the copy button in order
     * to be past after
     */
    private TemplateFunctionManager templateFunctionManagerCopied;
    
    private TemplateGroup templateGroupCutted;
    
    protected EventListenerList modificationListenerList = new EventListenerList();
	
	/**
	 * Shows the panel alone in a frame. No SWTemplateSet is set, so actions that reach the set
	 * will fail.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JPanelTemplateControlStucture());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
     * Default Constructor : call initGUI().
     */
	public JPanelTemplateControlStucture() {
		super();
		initGUI();
	}

	/**
	 * Initially place all the needed components (JPanel, JButton, JScrollPane,
	 * JTree ...). And Define all the needed Behaviour
	 *
	 **/
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// The outer grid has 7-pixel margin rows and columns. Row 1 holds the tree, spanning
			// columns 1 to 3. Row 2 holds the Add panel in column 1 and the Manage panel in column
			// 3.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.1, 0.0};
			thisLayout.rowHeights = new int[] {7, 237, 20, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0};
			thisLayout.columnWidths = new int[] {7, 199, 7, 20, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(400, 412));
			{
				jPanelButtonAdding = new JPanel();
				GridBagLayout jPanelButtonAddingLayout = new GridBagLayout();
				jPanelButtonAddingLayout.rowWeights = new double[] {0.1};
				jPanelButtonAddingLayout.rowHeights = new int[] {7};
				jPanelButtonAddingLayout.columnWeights = new double[] {0.1};
				jPanelButtonAddingLayout.columnWidths = new int[] {7};
				jPanelButtonAdding.setLayout(jPanelButtonAddingLayout);
				this.add(jPanelButtonAdding, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButtonAdding.setBorder(BorderFactory.createTitledBorder("Add Template :"));
				{
					jButtonAddFM = new JButton();
					jPanelButtonAdding.add(jButtonAddFM, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jButtonAddFM.setText("FM");
					jButtonAddFM.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/resource_red.png")));
					jButtonAddFM.setHorizontalAlignment(SwingConstants.LEFT);
					jButtonAddFM.setHorizontalTextPosition(SwingConstants.RIGHT);
					jButtonAddFM.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonAddFMActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanelButtonManaging = new JPanel();
				GridBagLayout jPanelButtonManagingLayout = new GridBagLayout();
				jPanelButtonManagingLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0};
				// In the Manage panel, buttons sit in column 2 at rows 1, 3, 5 and 7 (Copy, Cut,
				// Paste, Delete/Detach), with weighted spacer rows between them.
				jPanelButtonManagingLayout.rowHeights = new int[] {7, 7, 7, 20, 7, 7, 7, 7, 7};
				jPanelButtonManagingLayout.columnWeights = new double[] {0.1, 0.0, 0.0, 0.1};
				jPanelButtonManagingLayout.columnWidths = new int[] {7, 0, 83, 20};
				jPanelButtonManaging.setLayout(jPanelButtonManagingLayout);
				this.add(jPanelButtonManaging, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButtonManaging.setBorder(BorderFactory.createTitledBorder("Manage Template :"));
				{
					jButtonCopyFM = new JButton();
					jPanelButtonManaging.add(jButtonCopyFM, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonCopyFM.setText("Copy FM");
					jButtonCopyFM.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCopyFMActionPerformed(evt);
						}
					});
				}
				{
					jButtonPaste = new JButton();
					jPanelButtonManaging.add(jButtonPaste, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonPaste.setText("Paste");
					// Paste starts disabled because nothing has been copied or cut yet.
					jButtonPaste.setEnabled(false);
					jButtonPaste.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonPasteActionPerformed(evt);
						}
					});
				}
				{
					jButtonDelete = new JButton();
					jPanelButtonManaging.add(jButtonDelete, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonDelete.setText("Delete");
					jButtonDelete.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonDeleteActionPerformed(evt);
						}
					});
				}
				{
					// shares the cell of the Delete button; only one of them is visible at a time
					jButtonDetach = new JButton();
					jPanelButtonManaging.add(jButtonDetach, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonDetach.setText("Detach");
					jButtonDetach.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonDetachActionPerformed(evt);
						}
					});
				}
				{
					jButtonCutGroup = new JButton();
					jPanelButtonManaging.add(jButtonCutGroup, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonCutGroup.setText("Cut Group");
					jButtonCutGroup.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCutGroupActionPerformed(evt);
						}
					});
				}
			}
			{
				jScrollPane = new JScrollPane();
				this.add(jScrollPane, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					templateControlStructureTree = new TemplateControlStructureTree();
					jScrollPane.setViewportView(templateControlStructureTree);
					templateControlStructureTree.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							templateControlStructureTreeMousePressed(evt);
						}
					});
					templateControlStructureTree.addTreeSelectionListener(new TreeSelectionListener() {
						public void valueChanged(TreeSelectionEvent evt) {
							templateControlStructureTreeValueChanged(evt);
						}
					});
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Define the Behaviour of the TemplateControlStructureTree and its
	 * TemplateControlStructure corresponding to the SWTemplateSet given in Argument
	 * TODO How to alert that compoments in the TemplateControlStructure has been added ? 
	 * @param swTemplateSet The SWTemplateSet from which to extract the TemplateControlStructure
	 * to display on the TreeControlStructure
	 */
	public void setSWTemplateSet(SWTemplateSet swTemplateSet){
	    // The structure is read without a null check, so the argument must not be null. This
	    // method also serves to rebuild the tree after structural changes.
	    this.swTemplateSet=swTemplateSet;
        templateControlStructureTree.setControlStructure(swTemplateSet.getControlStructure());
	}
	
	public TemplateGroup getControlStructure(){
	    // Fails if called before setSWTemplateSet has provided a set.
	    return swTemplateSet.getControlStructure();
	}
	
	/**
	 * Define the action when the button AddFM is pressed
	 * TODO How to alert that compoments in the TemplateControlStructure has been added ?
	 * @param evt
	 */
	private void jButtonAddFMActionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode newChildNode;
		//no root only one choice create the group 
		//in any case create it
		//and conf function manager
		TemplateFunctionManager tfm = null;
		//case no root
		if(this.templateControlStructureTree.getTreeModel().getRoot() == null){
			JDialogTemplateFunctionManager jDialog = new JDialogTemplateFunctionManager();
			tfm = jDialog.getTemplateFunctionManager(); 
			if(tfm != null){
			    TemplateGroup tg = new TemplateGroup();
			    try {
                    // The new group is installed as the control structure before its resource is
                    // set, so a failure in setThisResource leaves an empty group as the structure
                    // while the tree stays empty.
                    swTemplateSet.setControlStructure(tg);
			        tg.setThisResource(tfm);
                } catch (SWTemplateDataException e) {
                    JOptionPane.showMessageDialog(	this, 
                        	    						"Can not add this Function Manager to a new Group ",
                        	    						"Error",
                        	    						JOptionPane.ERROR_MESSAGE);
                    return;
                }
			    newChildNode = new DefaultMutableTreeNode(tfm);
				this.templateControlStructureTree.setTreeModel(new DefaultTreeModel(newChildNode));
				this.templateControlStructureTree.setSelectionRow(0);
				this.templateControlStructureTree.scrollPathToVisible(this.templateControlStructureTree.getSelectionPath());
				this.templateControlStructureTree.setVisible(true);
			}
		}else{//case root 
			//run next selected path and next run the path choice
			if(this.templateControlStructureTree.getSelectedTemplate() != null){
			    if(this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){ //only FM add under FM NOT under xdaq apps nor under other resources
					DefaultMutableTreeNode selectedTreeNode;
					selectedTreeNode = (DefaultMutableTreeNode)this.templateControlStructureTree.getLastSelectedPathComponent();
					//this node will be the parent of a new group
					if(selectedTreeNode != null){//case an object is selected
						JDialogTemplateFunctionManager jDialog = new JDialogTemplateFunctionManager();
						tfm = jDialog.getTemplateFunctionManager(); 
						if(tfm != null){
						    // The selected FM must already own a group (its own resource). The new
						    // group tg0 is registered as that group's child group, and the new FM
						    // as that group's child resource. If no such group exists, nothing is
						    // added and no message is shown.
						    TemplateGroup tg = this.getGroupBelongingToFM(swTemplateSet.getControlStructure(), (TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
						    if(tg!=null){
						        TemplateGroup tg0 = new TemplateGroup();
						        tg0.setParentResource((TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
						        try {
		                            tg0.setThisResource(tfm);
		                        } catch (SWTemplateDataException e) {
		                            // No return follows this dialog, so a failure here still goes
		                            // on to attach tg0, with its resource possibly unset, to the
		                            // parent group.
		                            JOptionPane.showMessageDialog(	this, 
		                                    						"Can not add this Function Manager to a new Group ",
		                                    						"Error",
		                                    						JOptionPane.ERROR_MESSAGE);
		                        }
				                try {
				                    tg.addChildGroup(tg0);
				                    tg.addChildResource(tfm);
			                    } catch (SWTemplateDataException e) {
			                        JOptionPane.showMessageDialog(	this, 
			                                						"Can not add this Function Manager to a new Group ",
			                                						"Error",
			                                						JOptionPane.ERROR_MESSAGE);
			                        return;
			                    }
						        // The tree node is added only after the data model accepted both
						        // additions, so the tree never shows an FM the control structure
						        // lacks.
						        newChildNode = new DefaultMutableTreeNode(tfm);
								this.templateControlStructureTree.getTreeModel().insertNodeInto (	newChildNode,
																									selectedTreeNode,
																									selectedTreeNode.getChildCount());
								TreeNode [] nodeList = this.templateControlStructureTree.getTreeModel().getPathToRoot(newChildNode);
								TreePath aPath = new TreePath(nodeList);
								this.templateControlStructureTree.scrollPathToVisible(aPath);
								this.templateControlStructureTree.setSelectionPath(aPath);
						    }
						}
					}
			    }else{
					//not a function manager
					JOptionPane.showMessageDialog(	this, 
													"The parent resource selected is not a Function Manager",
													"Error",
													JOptionPane.ERROR_MESSAGE);
				}
			}else{
				JOptionPane.showMessageDialog(	this, 
												"No parent resource selected",
												"Error",
												JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * This Method attach the TemplateResource which can be either a TemplateXdaqApplication
	 * or a TemplateXdaqExecutive in the ControlStructure. It is attached to the TemplateFunctionManager
	 * selected in the TemplateControlStructureTree If no TemplateFunctionManager selected ==> display
	 * an Error Message
	 * @param resource The TemplateResource to  attach. The generic is used to avoid casting
	 */
	public void attachTemplateResource(TemplateResource resource){
	    //Only TemplateXdaqExecutive and TemplateXdaqApplication can be attached, any other resource is ignored
	    if( !( resource instanceof TemplateXdaqApplication ) && !( resource instanceof TemplateXdaqExecutive ) ){
	        return;
	    }
        if(resource instanceof TemplateXdaqApplication){
            // A resource that already has a parent FM is refused, so an XDAQ application or
            // executive is controlled by at most one FM.
            if(((TemplateXdaqApplication)resource).getParentTemplateFunctionManager()!= null){
                JOptionPane.showMessageDialog(	this, 
                        						"This TemplateXdaqApplication is already controlled",
                        						"Error",
                        						JOptionPane.ERROR_MESSAGE);
                return;
            }
        }else if(resource instanceof TemplateXdaqExecutive){
            if(((TemplateXdaqExecutive)resource).getParentTemplateFunctionManager()!= null){
                JOptionPane.showMessageDialog(	this, 
                        						"This TemplateXdaqExecutive is already controlled",
                        						"Error",
                        						JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
	    
        if(this.templateControlStructureTree.getSelectedTemplate() != null){
            if(this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){ //only FM add under FM NOT under xdaq apps nor under other resources
                DefaultMutableTreeNode selectedTreeNode;
                selectedTreeNode = (DefaultMutableTreeNode)this.templateControlStructureTree.getLastSelectedPathComponent();
                //this node will be the parent of a new group
                if(selectedTreeNode != null){//case an object is selected
                    DefaultMutableTreeNode newChildNode;
                    try {
                        // The data model is updated first. On failure the tree is left untouched.
                        // Unlike the add and paste actions, the new node is scrolled to but not
                        // selected.
                        this.swTemplateSet.attachTemplateResource(resource, (TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
                    } catch (SWTemplateDataException e) {
                        MessageBoxUtility.displayMessageBox(this, "Can not attach this Template "+resource.getName()+" : "+e,"Error",0,null);
                        return;
                    }
                    newChildNode = new DefaultMutableTreeNode(resource);
                    this.templateControlStructureTree.getTreeModel().insertNodeInto (	newChildNode,
    																					selectedTreeNode,
    																					selectedTreeNode.getChildCount());
                    TreeNode [] nodeList = this.templateControlStructureTree.getTreeModel().getPathToRoot(newChildNode);
                    TreePath aPath = new TreePath(nodeList);
                    this.templateControlStructureTree.scrollPathToVisible(aPath);
                }
            }else{
                //not a function manager
                JOptionPane.showMessageDialog(	this, 
                                				"The parent resource selected is not a Function Manager",
                                				"Error",
                                				JOptionPane.ERROR_MESSAGE);
            }
        }else{
            JOptionPane.showMessageDialog(	this, 
                                			"No parent resource selected",
                                			"Error",
                                			JOptionPane.ERROR_MESSAGE);
    	}
	}
	
	private TemplateGroup getGroupBelongingToFM(TemplateGroup rootGroup, TemplateFunctionManager tfm){
	    if(rootGroup == null){
	        return null;
	    }
	    //test on the hash code of the resources
	    if(rootGroup.getThisResource().hashCode() == tfm.hashCode()){
	        return rootGroup;
	    }
	    TemplateGroup tg = null;
	    // The search is depth-first in child order and returns the first matching group. Later
	    // matches deeper in the structure are never reached.
	    for(int i =0;i< rootGroup.getNumChildrenGroups();i++){
	        tg = this.getGroupBelongingToFM(rootGroup.getChildGroupAt(i),tfm);
	        if(tg != null){
	            return tg;
	        }
	    }
	    return null;
	}
	
	/**
	 * Add a new Function Manager to copy using the button
	 * @param evt
	 */
	private void jButtonCopyFMActionPerformed(ActionEvent evt) {
	    if(this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){
        	try {
                // The copy is made through the TemplateFunctionManager copy constructor and
                // renamed with a "CopyOf" prefix, so a pasted copy is told apart from its source
                // by name. Copying also discards any pending cut group.
                this.templateFunctionManagerCopied = new TemplateFunctionManager((TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
                this.templateGroupCutted = null;
                this.templateFunctionManagerCopied.setName(("CopyOf"+this.templateFunctionManagerCopied.getName()));
            } catch (TemplateResourceException e) {
                e.printStackTrace();
                return;
            }
    		this.jButtonPaste.setEnabled(true);
	    }
	}
	
	/**
	 * Paste the copied Function Manager or the cut group under the selected
	 * Function Manager, or as the root if the tree is empty
	 */
	private void jButtonPasteActionPerformed(ActionEvent evt) {
        if(this.templateControlStructureTree.getTreeModel().getRoot() == null){
            if(this.templateFunctionManagerCopied != null){
            TemplateGroup tg = new TemplateGroup();
            try {
                swTemplateSet.setControlStructure(tg);
                tg.setThisResource(this.templateFunctionManagerCopied);
            } catch (SWTemplateDataException e) {
                JOptionPane.showMessageDialog(	this, 
                                				"Can not add this Function Manager to a new Group ",
                                				"Error",
                                				JOptionPane.ERROR_MESSAGE);
                return;
            }
            DefaultMutableTreeNode newChildNode = new DefaultMutableTreeNode(this.templateFunctionManagerCopied);
            this.templateControlStructureTree.setTreeModel(new DefaultTreeModel(newChildNode));
            this.templateControlStructureTree.setSelectionRow(0);
            this.templateControlStructureTree.scrollPathToVisible(this.templateControlStructureTree.getSelectionPath());
        	}else if(this.templateGroupCutted!=null){
        	//TODO selects the root and atact the cutted group to the root functionManager
        	    try {
                    // With an empty tree, the cut group itself becomes the whole control
                    // structure, and its own FM is shown as the single root node. Its children are
                    // not shown until the tree is rebuilt.
                    swTemplateSet.setControlStructure(templateGroupCutted);
                } catch (SWTemplateDataException e) {
                    MessageBoxUtility.displayMessageBox(this, "Problem : "+e,"Error",0,null);
                    return;
                }
                DefaultMutableTreeNode newChildNode = new DefaultMutableTreeNode(this.templateGroupCutted.getThisResource());
                this.templateControlStructureTree.setTreeModel(new DefaultTreeModel(newChildNode));
                this.templateControlStructureTree.setSelectionRow(0);
                this.templateControlStructureTree.scrollPathToVisible(this.templateControlStructureTree.getSelectionPath());
        	}
        }else{
    	    if(this.templateControlStructureTree.getSelectedTemplate() != null){
    	        if(this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){ //only FM add under FM NOT under xdaq apps nor under other resources
    		        DefaultMutableTreeNode selectedTreeNode;
    		        selectedTreeNode = (DefaultMutableTreeNode)this.templateControlStructureTree.getLastSelectedPathComponent();
    		        //this node will be the parent of a new group
    		        if(selectedTreeNode != null){//case an object is selected
    		            if(this.templateFunctionManagerCopied != null){
                    		    TemplateGroup tg0 = new TemplateGroup();
                    		    tg0.setParentResource((TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
                    		    try {
                                    tg0.setThisResource(this.templateFunctionManagerCopied);
                                } catch (SWTemplateDataException e) {
                                    // As in the add case, a failure to set the resource does not
                                    // stop the attach below.
                                    JOptionPane.showMessageDialog(	this, 
                                    								"Can not add this Function Manager to a new Group ",
                                    								"Error",
                                    								JOptionPane.ERROR_MESSAGE);
                                }
                                try {
                                    swTemplateSet.attachTemplateGroup(tg0, (TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
                                } catch (SWTemplateDataException e) {
                                    MessageBoxUtility.displayMessageBox(this, "Problem : "+e,"Error",0,null);
                                    return;
                                }
                                DefaultMutableTreeNode newChildNode = new DefaultMutableTreeNode(this.templateFunctionManagerCopied);
                                this.templateControlStructureTree.getTreeModel().insertNodeInto (	newChildNode,
                                																	selectedTreeNode,
                                																	selectedTreeNode.getChildCount());
                                TreeNode [] nodeList = this.templateControlStructureTree.getTreeModel().getPathToRoot(newChildNode);
                                TreePath aPath = new TreePath(nodeList);
                                this.templateControlStructureTree.scrollPathToVisible(aPath);
                                this.templateControlStructureTree.setSelectionPath(aPath);
    		            }else if(this.templateGroupCutted != null){
    		                // The cut group is re-parented before it is attached, so
    		                // attachTemplateGroup receives a group whose parent already matches
    		                // the target FM.
    		                this.templateGroupCutted.setParentResource((TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
    		                try {
                                swTemplateSet.attachTemplateGroup(this.templateGroupCutted, (TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
                            } catch (SWTemplateDataException e) {
                                MessageBoxUtility.displayMessageBox(this, "Problem : "+e,"Error",0,null);
                                return;
                            }
    		                
    		                //rebuild the whole tree from the modified control structure
    		                this.setSWTemplateSet(this.swTemplateSet);
    		                this.fireControlStructureModified();
    		            }
    		        }
    		    }else{
    		    //not a function manager
        		JOptionPane.showMessageDialog(	this, 
        						    			"The parent resource selected is not a Function Manager",
        						    			"Error",
        						    			JOptionPane.ERROR_MESSAGE);
        		return;
        		    }
        	}else{
                JOptionPane.showMessageDialog(	this, 
                        						"No parent resource selected",
                        						"Error",
                        						JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
	    // When the paste reaches this point, the copied FM and the cut group are dropped here,
	    // so a single Paste consumes the clipboard. The early returns in the catch blocks and
	    // after a selection notice skip this reset, so the clipboard is kept for another try.
	    this.templateFunctionManagerCopied = null;
	    this.templateGroupCutted = null;
	    this.jButtonPaste.setEnabled(false);
	}
	
	/**
	 * The button action will delete the selected by user FunctionManager in the 
	 * DataBase and also all related TemplateXdaqExecutive and TemplateXdaqApplication,
	 * DeployedTemplateResource.
	 *  
	 * @param evt
	 */
	private void jButtonDeleteActionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode selectedTreeNode;
		// This can be null when nothing is selected. It is only dereferenced inside the FM branch,
		// where a selection exists.
		selectedTreeNode = (DefaultMutableTreeNode)this.templateControlStructureTree.getLastSelectedPathComponent();
		//TODO if the template is a group or an executive or an application display the appropriate
		//		message a not use the method as bellow  
		if(this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){
			// The dialog uses a null parent and the default Yes/No/Cancel options. Only Yes
			// deletes. The node is removed from the tree only after the data model removal
			// succeeds.
			int ret = JOptionPane.showConfirmDialog(null,"Are you sure you want to delete the TemplateFunctionManager "+
			        this.templateControlStructureTree.getSelectedTemplate());
			if(ret == JOptionPane.YES_OPTION){
			    try {
			        swTemplateSet.removeTemplateFunctionManager((TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
                } catch (SWTemplateDataException e) {
                    MessageBoxUtility.displayMessageBox(this, "Can not delete this Function Manager : "+e,"Error",0,null);
                    return;
                }
			    // When the root FM is deleted, the tree is emptied by setting a null root, since
			    // removeNodeFromParent cannot remove a node that has no parent. The next Add or
			    // Paste then takes the "no root" branch and builds a new structure.
			    if(selectedTreeNode.isRoot()){
			       this.templateControlStructureTree.getTreeModel().setRoot(null);
			    }else{
			        this.templateControlStructureTree.getTreeModel().removeNodeFromParent(selectedTreeNode);
			    }
			    this.fireControlStructureModified();
			}
		}
	}
	
	/**
	 * This Method is called when the selection on a tree change. We test the
	 * new selected TemplateResource.
	 * If the new selected Template is not a TemplateFunctionManager, The add
	 * button and copy button are desactivate because we can add only a TemplateFunctionManager
	 * under a TemplateFunctionManager.
	 * If the new selected Template is a TemplateXdaqExecutive or TemplateXdaqApplication,
	 * The Delete button is desactivate and the detach button activate.
	 * @param evt
	 */
	private void templateControlStructureTreeValueChanged(TreeSelectionEvent evt) {
		//TODO Change the button of Add if the Component Selected is an GROUP the button should be ...
	    if(templateControlStructureTree.getSelectedTemplate() == null || 
	            templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){
	        this.jButtonAddFM.setEnabled(true);
		    this.jButtonCopyFM.setEnabled(true);
		    this.jButtonDelete.setEnabled(true);
		    this.jButtonCutGroup.setEnabled(true);
		    if(this.templateFunctionManagerCopied == null && this.templateGroupCutted == null){
                this.jButtonPaste.setEnabled(false);
            }else{
                this.jButtonPaste.setEnabled(true);
            }
		}else{
		    this.jButtonAddFM.setEnabled(false);
		    this.jButtonCopyFM.setEnabled(false);
		    this.jButtonDelete.setEnabled(false);
		    this.jButtonPaste.setEnabled(false);
		    this.jButtonCutGroup.setEnabled(false);
		}
		// Delete and Detach share one grid cell. Their visibility is switched here so exactly one
		// shows: Detach for XDAQ executives and applications, Delete otherwise.
		if ( ((this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateXdaqExecutive) 
				|| (this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateXdaqApplication) )){
			this.jButtonDelete.setVisible(false);
			this.jButtonDetach.setVisible(true);
		}else{//TODO other resource 
		    this.jButtonDelete.setVisible(true);
		    this.jButtonDetach.setVisible(false);
		    
		}
	}
	
	private void templateControlStructureTreeMousePressed(MouseEvent evt) {
	    int selRow = this.templateControlStructureTree.getRowForLocation(evt.getX(), evt.getY());
		TreePath selPath = this.templateControlStructureTree.getPathForLocation(evt.getX(), evt.getY());
		if(selPath == null){return;}
		DefaultMutableTreeNode selectedTreeNode;
		selectedTreeNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
		// Only a double click on a real row opens the editor. Clicks on empty space return early
		// through the null path check.
		if(selRow != -1) {
			if(evt.getClickCount() == 2) {//displays the JTemplateFunctionManager Dialog window
				/*we want only FM so we test the instance of the Tree's Node*/
				if(selectedTreeNode.getUserObject() instanceof TemplateFunctionManager){
				    TemplateFunctionManager sourceTfm =(TemplateFunctionManager) selectedTreeNode.getUserObject();
				    if(sourceTfm != null){
					    //Bring up dialog box to let user change the selected FM
    				    JDialogTemplateFunctionManager jDialog = new JDialogTemplateFunctionManager(sourceTfm);
    					TemplateFunctionManager tfm = jDialog.getTemplateFunctionManager();
					    if(tfm != null){
					        //replace the edited FM in the group holding it as child resource
					        TemplateGroup groupT0 = TemplateGroup.getGroupFromResource(swTemplateSet.getControlStructure(),sourceTfm);
					        if(groupT0!=null){
					            List tl= groupT0.getChildrenResources();
                                int i = tl.indexOf(sourceTfm);
                                // indexOf is taken before removal. If the source is not in the
                                // list, i is -1 and add(-1, ...) throws IndexOutOfBoundsException.
                                tl.remove(sourceTfm);
                                tl.add(i,jDialog.getTemplateFunctionManager());
                            }
                        	TemplateGroup group = this.getGroupBelongingToFM(swTemplateSet.getControlStructure(),sourceTfm);
                        	if(group != null){
    				            try {
    				                group.setThisResource(jDialog.getTemplateFunctionManager());
                                } catch (SWTemplateDataException e) {
                                    JOptionPane.showMessageDialog(	this, 
        						            						"Can not add this Function Manager to a new Group ",
        						            						"Error",
        						            						JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
    							// The node is re-read from the selection, not from the click
    							// location. A mouse press normally selects the clicked row first,
    							// so the two usually match.
    							selectedTreeNode = (DefaultMutableTreeNode)this.templateControlStructureTree.getLastSelectedPathComponent();
    							selectedTreeNode.setUserObject(jDialog.getTemplateFunctionManager());
    							this.templateControlStructureTree.getTreeModel().reload(selectedTreeNode);
    						}
                        }
					}
				}
			}
		}
	}

    public TemplateResource getSelectedResource(){
    return this.templateControlStructureTree.getSelectedTemplate();
}
	
    public void addTemplateControlStructureModificationListener(TemplateControlStructureModificationListener listener) {
        this.modificationListenerList.add(TemplateControlStructureModificationListener.class, listener);
    }
    
    public void removeTemplateControlStructureModificationListener(TemplateControlStructureModificationListener listener) {
        this.modificationListenerList.remove(TemplateControlStructureModificationListener.class, listener);
    }
    
    protected void fireControlStructureModified() {
        TemplateControlStructureModificationListener[] listener = modificationListenerList.getListeners(TemplateControlStructureModificationListener.class);
        EventObject event = new EventObject(this);
        // Listeners are notified last-registered first, because EventListenerList.getListeners
        // returns them in registration order and the loop walks that array backwards.
        for (int i = (listener.length - 1); 0 <= i; --i) {
            listener[i].controlStructureModified(event);
        }
    }

    /**
     * This function allows to refresh the information displayed on the GUI components in this panel
     *
     */
    public void refresh(){
    		this.templateControlStructureTree.refresh();
    }
    
	/**
	 * This Method detach the TemplateResource which can be either a TemplateXdaqApplication
	 * or a TemplateXdaqExecutive to the ControlStructure. 
	 * The TemplateResource selected in the TemplateControlStructureTree need then to be a 
	 * TemplateXdaqApplication or a TemplateXdaqExecutive.
	 * @param evt
	 */
	private void jButtonDetachActionPerformed(ActionEvent evt) {
		if( (this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateXdaqExecutive) 
				|| (this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateXdaqApplication)){
            // Because the instanceof tests above already failed for null, this check never fires.
            if(this.templateControlStructureTree.getSelectedTemplate() == null){
                JOptionPane.showMessageDialog(	this, 
                								"Any TemplateResource selected",
                								"Error",
                								JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                this.swTemplateSet.detachTemplateResource(this.templateControlStructureTree.getSelectedTemplate());
            } catch (SWTemplateDataException e) {
                MessageBoxUtility.displayMessageBox(this, "Can not detach this Resource : "+e,"Error",0,null);
                return;
            }
		    // Detaching rebuilds the whole tree from the data model instead of removing the one
		    // node.
		    this.setSWTemplateSet(this.swTemplateSet);
			this.fireControlStructureModified();
		}
	}
	
	/**
	 * Clean the data of this JPanelTemplateControlStructure in order to do a new edition
	 * Delete the actual Tree and forget the copied TemplateFunctionManager
	 */
	public void clean(){
		// Only the copied FM is forgotten. A pending cut group survives a clean.
		this.templateControlStructureTree.deleteTree();
		this.templateFunctionManagerCopied = null;
	}
	
	/**
	 * Enable or not all JButton participating to the edition of the TemplateControlStructure
	 * @param enab The boolean to set the Legibility of all JButton and also the TemplateControlStructure
	 */
	public void setEnabled(boolean enab){
	    this.jButtonAddFM.setEnabled(enab);
	    this.jButtonCopyFM.setEnabled(enab);
	    this.jButtonDelete.setEnabled(enab);
	    this.jButtonDetach.setEnabled(enab);
	    // Paste is only touched when it is already enabled, so disabling and then re-enabling the
	    // panel cannot turn on Paste while nothing is pending.
	    if(this.jButtonPaste.isEnabled()){//keep disable if it is
		    this.jButtonPaste.setEnabled(enab);
		}
		this.templateControlStructureTree.setEnabled(enab);
	    this.jButtonCutGroup.setEnabled(enab);
	}

	private void jButtonCutGroupActionPerformed(ActionEvent evt) {
	    if(this.templateControlStructureTree.getSelectedTemplate() instanceof TemplateFunctionManager){
	        // The cut keeps a reference to the FM's own group, found via the static TemplateGroup
	        // helper, before detaching. Paste later re-attaches that same object. Copy and cut are
	        // exclusive: taking one clears the other.
	        templateGroupCutted = TemplateGroup.getGroupBelongingToFM(this.getControlStructure(), (TemplateFunctionManager)this.templateControlStructureTree.getSelectedTemplate());
	        templateFunctionManagerCopied = null;
	        //TODO not detach but cut the affected FM
	        try {
                // After the detach, the tree is rebuilt so the cut subtree disappears from view
                // while it waits in templateGroupCutted.
                swTemplateSet.detachTemplateResource(this.templateControlStructureTree.getSelectedTemplate());
            } catch (SWTemplateDataException e) {
                MessageBoxUtility.displayMessageBox(this, "Can not detach this Resource : "+e,"Error",0,null);
                return;
            }
            this.setSWTemplateSet(this.swTemplateSet);
            this.fireControlStructureModified();
            this.jButtonPaste.setEnabled(true);
	    }
	}
}

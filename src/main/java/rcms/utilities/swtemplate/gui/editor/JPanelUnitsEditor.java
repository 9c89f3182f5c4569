/*
 * Shows template units and their resources in a tree, and lets the user add, edit, copy, paste,
 * delete, detach and reorder them. Button and tree listeners call private handlers, which open
 * dialogs or call the SWTemplateSet, then update the UnitsEditorChooserTree and call
 * fireTemplateUnitsModified to notify registered TemplateUnitsModificationListeners. The four
 * copied fields form a one-slot clipboard: after a successful copy at most one of them is
 * non-null, and a paste clears all of them. Delete and detach call swTemplateSet directly, so
 * setSWTemplateSet must be called before those buttons are used. editableMode is fixed when the
 * panel is built and decides whether the two button panels are placed in the layout and whether
 * double-click editing works.
 */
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
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * The Class JPanelUnitsEditor.
 */
public class JPanelUnitsEditor extends JPanel {
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 4345952273941325434L;

    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        // Standalone launcher that shows an editable panel with no template set supplied;
        // DISPOSE_ON_CLOSE disposes only this frame when it is closed.
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JPanelUnitsEditor());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /** The j scroll pane. */
    private JScrollPane jScrollPane;
    
    /** The units editor chooser tree. */
    private UnitsEditorChooserTree unitsEditorChooserTree;
    
    /** The j button add executive. */
    private JButton jButtonAddExecutive;
    
    /** The j button add virtual resource. */
    private JButton jButtonAddVirtualResource;
    
    /** The j panel button adding. */
    private JPanel jPanelButtonAdding;
    
    /** The j panel button manager. */
    private JPanel jPanelButtonManager;
    
    /** The j button delete. */
    private JButton jButtonDelete;
    
    /** The j button paste. */
    private JButton jButtonPaste;
    
    /** The j button copy. */
    private JButton jButtonCopy;
    
    /** The j button add xdaq application. */
    private JButton jButtonAddXdaqApplication;
    
    /** The j button add unit. */
    private JButton jButtonAddUnit;

    // Object used for copy/paste
    /** The template unit copied. */
    private TemplateUnit templateUnitCopied;
    
    /** The template xdaq executive copied. */
    private TemplateXdaqExecutive templateXdaqExecutiveCopied;
    
    /** The template xdaq application copied. */
    private TemplateXdaqApplication templateXdaqApplicationCopied;
    
    /** The template virtual resource copied. */
    private TemplateVirtualResource templateVirtualResourceCopied;
    
    /** The j button down. */
    private JButton jButtonDown;
    
    /** The j button up. */
    private JButton jButtonUp;
    
    /** The j button detach. */
    private JButton jButtonDetach;

    /** The sw template set. */
    private SWTemplateSet swTemplateSet;

    /** The modification listener list. */
    protected EventListenerList modificationListenerList;
    
    /** The editable mode. */
    private boolean editableMode = true;

    /**
     * Instantiates a new j panel units editor.
     */
    public JPanelUnitsEditor() {
        // The listener list is created before initGUI so that it exists before any handler can
        // call fireTemplateUnitsModified.
        modificationListenerList = new EventListenerList();
        initGUI();
    }
    
    /**
     * Instantiates a new j panel units editor.
     *
     * @param editableMode the editable mode
     */
    public JPanelUnitsEditor(boolean editableMode) {
        // editableMode must be assigned before initGUI, because initGUI reads it to decide whether
        // to add the button panels; setting it afterwards would not change the layout.
        this.editableMode = editableMode;
    	modificationListenerList = new EventListenerList();
        initGUI();
    }

    /**
     * Inits the gui.
     */
    private void initGUI() {
        try
        {
            // Five-by-five outer grid. Even rows and columns are 7-pixel gutters; content goes at
            // odd indices: the tree at (1,1) spanning columns 1 to 3, the add panel at (1,3) and
            // the manage panel at (3,3).
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0};
            thisLayout.rowHeights = new int[] {7, 290, 7, 20, 7};
            thisLayout.columnWeights = new double[] {0.0, 0.1, 0.0, 0.0, 0.0};
            thisLayout.columnWidths = new int[] {7, 20, 7, 191, 7};
            setLayout(thisLayout);
            setPreferredSize(new Dimension(445, 459));
            {
                jScrollPane = new JScrollPane();
                {
                    unitsEditorChooserTree = new UnitsEditorChooserTree();
                    // The scroll pane shows the same tree object held in unitsEditorChooserTree,
                    // since getNodeChooserTree only returns that field.
                    jScrollPane.setViewportView(getNodeChooserTree());
                    // A JTree shows per-node tooltips only after it is registered with the shared
                    // ToolTipManager.
                    ToolTipManager.sharedInstance().registerComponent(getNodeChooserTree());
                    // Mouse presses go to unitsEditorChooserTreeMousePressed, which opens an edit
                    // dialog on a double-click.
                    getNodeChooserTree().addMouseListener(new MouseAdapter() {
                        public void mousePressed(MouseEvent e) {
                            unitsEditorChooserTreeMousePressed(e);
                        }
                    });
                    // Each selection change recomputes whether Detach, Move Up and Move Down are
                    // enabled.
                    getNodeChooserTree().addTreeSelectionListener(new TreeSelectionListener() {
                        public void valueChanged(TreeSelectionEvent e) {
                            unitsEditorChooserTreeValueChanged(e);
                        }
                    });
                }
                // Weights of 1.0 on both axes let the tree take the extra space when the panel is
                // resized.
                this.add(jScrollPane, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            {
            	jPanelButtonAdding = new JPanel();
            	// In read-only mode the panel and its buttons are still built but never added.
            	// setEnabled and the handlers can therefore touch the buttons without null checks,
            	// while the user cannot see them.
            	if ( editableMode ) {
            		add(jPanelButtonAdding, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            	}
                // Inner grid of the add panel: the Unit, Executive, VirtualResource and
                // XdaqApplication buttons sit in column 1 at rows 1, 3, 5 and 7, with 7-pixel
                // gutters between them.
                GridBagLayout jPanel2Layout = new GridBagLayout();
                jPanel2Layout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0};
                jPanel2Layout.rowHeights = new int[] {7, 24, 7, 22, 7, 6, 7, 7, 7};
                jPanel2Layout.columnWeights = new double[] {0.0, 0.1, 0.0};
                jPanel2Layout.columnWidths = new int[] {7, 20, 7};
                jPanelButtonAdding.setLayout(jPanel2Layout);
                jPanelButtonAdding.setBorder(BorderFactory.createTitledBorder("Add Template :"));
                {
                    jButtonAddUnit = new JButton();
                    jButtonAddUnit.setText("Unit");
                    // ClassLoader.getResource takes a classpath-relative path with no leading
                    // slash, so the icon is looked up from the classpath root.
                    jButtonAddUnit.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/unit.png")));
                    // Left alignment with the text to the right of the icon and an 8-pixel gap
                    // lines up the icons of the stacked buttons.
                    jButtonAddUnit.setHorizontalAlignment(SwingConstants.LEFT);
                    jButtonAddUnit.setHorizontalTextPosition(SwingConstants.RIGHT);
                    jButtonAddUnit.setIconTextGap(8);
                    jButtonAddUnit.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonAddUnitActionPerformed(e);
                        }
                    });
                    jPanelButtonAdding.add(jButtonAddUnit, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonAddExecutive = new JButton();
                    jButtonAddExecutive.setText("Executive");
                    jButtonAddExecutive.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/resource_yellow.png")));
                    jButtonAddExecutive.setHorizontalAlignment(SwingConstants.LEFT);
                    jButtonAddExecutive.setHorizontalTextPosition(SwingConstants.RIGHT);
                    jButtonAddExecutive.setIconTextGap(8);
                    jButtonAddExecutive.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonAddExecutiveActionPerformed(e);
                        }
                    });
                    jPanelButtonAdding.add(jButtonAddExecutive, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonAddVirtualResource = new JButton();
                    jButtonAddVirtualResource.setText("VirtualResource");
                    jButtonAddVirtualResource.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/resource_gray.png")));
                    jButtonAddVirtualResource.setHorizontalAlignment(SwingConstants.LEFT);
                    jButtonAddVirtualResource.setHorizontalTextPosition(SwingConstants.RIGHT);
                    jButtonAddVirtualResource.setIconTextGap(8);
                    jButtonAddVirtualResource.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonAddVirtualResourceActionPerformed(e);
                        }
                    });
                    jPanelButtonAdding.add(jButtonAddVirtualResource, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonAddXdaqApplication = new JButton();
                    jButtonAddXdaqApplication.setText("XdaqApplication");
                    jButtonAddXdaqApplication.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/resource_blue.png")));
                    jButtonAddXdaqApplication.setHorizontalAlignment(SwingConstants.LEFT);
                    jButtonAddXdaqApplication.setHorizontalTextPosition(SwingConstants.RIGHT);
                    jButtonAddXdaqApplication.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonAddXdaqApplicationActionPerformed(e);
                        }
                    });
                    jPanelButtonAdding.add(jButtonAddXdaqApplication, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
            }
            {
                jPanelButtonManager = new JPanel();
                // As with the add panel, the manage panel is built but only placed in the layout
                // in editable mode.
                if ( editableMode ) {
                	add(jPanelButtonManager, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                // Inner grid of the manage panel: Copy at row 1, Paste at row 3, Delete at row 5
                // and Detach at row 7, all in column 1. Move Up and Move Down share row 9 in
                // columns 1 and 2.
                GridBagLayout jPanel1Layout = new GridBagLayout();
                jPanel1Layout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.1, 0.0};
                jPanel1Layout.rowHeights = new int[] {7, 16, 7, 18, 7, 14, 7, 20, 7, 20, 7};
                jPanel1Layout.columnWeights = new double[] {0.1, 0.1, 0.1};
                jPanel1Layout.columnWidths = new int[] {7, 7, 7};
                jPanelButtonManager.setLayout(jPanel1Layout);
                jPanelButtonManager.setBorder(BorderFactory.createTitledBorder("Manage Template :"));
                {
                    jButtonPaste = new JButton();
                    jButtonPaste.setText("Paste");
                    // Paste starts disabled and is enabled only when a copy succeeds, so it cannot
                    // run against an empty clipboard.
                    jButtonPaste.setEnabled(false);
                    jButtonPaste.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonPasteActionPerformed(e);
                        }
                    });
                    jPanelButtonManager.add(jButtonPaste, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonDelete = new JButton();
                    jButtonDelete.setText("Delete");
                    jButtonDelete.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonDeleteActionPerformed(e);
                        }
                    });
                    jPanelButtonManager.add(jButtonDelete, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonCopy = new JButton();
                    jButtonCopy.setText("Copy");
                    jButtonCopy.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonCopyActionPerformed(e);
                        }
                    });
                    jPanelButtonManager.add(jButtonCopy, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonDetach = new JButton();
                    jButtonDetach.setText("Detach");
                    // Detach, Move Up and Move Down start disabled;
                    // unitsEditorChooserTreeValueChanged enables them according to what is
                    // selected.
                    jButtonDetach.setEnabled(false);
                    jButtonDetach.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonDetachActionPerformed(e);
                        }
                    });
                    jPanelButtonManager.add(jButtonDetach, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonUp = new JButton();
                    jButtonUp.setText("Move Up");
                    jButtonUp.setEnabled(false);
                    jButtonUp.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonUpActionPerformed(e);
                        }
                    });
                    // Fill NONE keeps Move Up and Move Down at their preferred size, side by side,
                    // instead of stretching across the cell.
                    jPanelButtonManager.add(jButtonUp, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jButtonDown = new JButton();
                    jButtonDown.setText("Move Down");
                    jButtonDown.setEnabled(false);
                    jButtonDown.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jButtonDownActionPerformed(e);
                        }
                    });
                    jPanelButtonManager.add(jButtonDown, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }
            }
        } catch (Exception e) {
            // Any exception while building the GUI is only printed. The constructor still returns,
            // leaving whatever components were added up to that point.
            e.printStackTrace();
        }
    }

    /**
     * Sets the SW template set.
     *
     * @param swTemplateSet the new SW template set
     */
    public void setSWTemplateSet(SWTemplateSet swTemplateSet) {
        // The set is stored first, so delete and detach use it even when it is null. The current
        // selection path is captured before the tree is reloaded with the set's units, then
        // restored afterwards. When the set is null the tree keeps the units it already shows.
        this.swTemplateSet = swTemplateSet;
        
        TreePath selectionPath = unitsEditorChooserTree.getSelectionPath();
        
        if ( swTemplateSet != null ) {
            unitsEditorChooserTree.setUnits(swTemplateSet.getUnits());
        } 
        
        if ( selectionPath != null ) {
            // The selection is put back after setUnits so the same path stays selected after a
            // reload.
            unitsEditorChooserTree.setSelectionPath(selectionPath);
        }
    }

    /**
     * Gets the units.
     *
     * @return the actual units present on the tree
     */
    public List<TemplateUnit> getUnits() {
        // Reads the units from the tree, so the list reflects tree edits such as pastes and
        // additions.
        return unitsEditorChooserTree.getUnits();
    }

    /**
     * Gets the node chooser tree.
     *
     * @return the node chooser tree
     */
    private UnitsEditorChooserTree getNodeChooserTree() {
        return unitsEditorChooserTree;
    }

    /**
     * Units editor chooser tree value changed.
     *
     * @param e the e
     */
    private void unitsEditorChooserTreeValueChanged(TreeSelectionEvent e) {
        
        // Detach applies only to executives and applications; any other selection, or no
        // selection, disables it.
        if (unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqExecutive
                || unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqApplication) {
            jButtonDetach.setEnabled(true);
        } else {
            jButtonDetach.setEnabled(false);
        }
        
        // User manipulation only available if TemplateXdaqApplication is selected
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)getNodeChooserTree().getLastSelectedPathComponent();
        // The instanceof test runs first, so treeNode.getParent() is read only when an application
        // is selected. Moving needs at least two siblings. For example, with three children under
        // the parent, index 0 gives Up disabled and Down enabled (0 < 2), and index 2 gives Up
        // enabled (2 > 0) and Down disabled.
        if ( unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqApplication &&
        		treeNode.getParent().getChildCount() > 1 ) {
            jButtonUp.setEnabled(treeNode.getParent().getIndex(treeNode) > 0);
            jButtonDown.setEnabled(treeNode.getParent().getIndex(treeNode) < treeNode.getParent().getChildCount()-1);
        } else {
        	jButtonUp.setEnabled(false);
        	jButtonDown.setEnabled(false);
        }
    }
    
    /**
     * Units editor chooser tree mouse pressed.
     *
     * @param event the event
     */
    private void unitsEditorChooserTreeMousePressed(MouseEvent event) {
        
        // Both lookups use the press location. A press below the last row or beside the nodes
        // gives row -1 and a null path, and nothing happens.
        int row = getNodeChooserTree().getRowForLocation(event.getX(), event.getY());
        TreePath path = getNodeChooserTree().getPathForLocation(event.getX(), event.getY());
        
        if ( path != null ) {
        	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        
        	if (row != -1) {
        	    // Only a double-click in editable mode opens a dialog; single clicks just let the
        	    // tree change its selection.
        	    if (editableMode && event.getClickCount() == 2) {
        	    	// The node's user object is checked for TemplateResource before TemplateUnit
        	    	// to pick the matching dialog.
        	    	if ( treeNode.getUserObject() instanceof TemplateResource ) {
        	    		TemplateResource templateResource = (TemplateResource)treeNode.getUserObject();
        	    		editTemplateResource(templateResource);
        	    	} else if ( treeNode.getUserObject() instanceof TemplateUnit ) {
        	    		TemplateUnit templateUnit = (TemplateUnit)treeNode.getUserObject();
        	    		editTemplateUnit(templateUnit);
        	    	}
        	    }
        	}
        }
    }

    /**
     * Edits the template unit.
     *
     * @param templateUnit the template unit
     */
    private void editTemplateUnit(TemplateUnit templateUnit) {
    	// The dialog receives the existing unit, and the returned value is discarded. Listeners
    	// are notified and the whole tree is refreshed whatever the user did in the dialog.
    	new JDialogTemplateUnit(templateUnit).getTemplateUnit();
    	fireTemplateUnitsModified();
    	refresh();
    }

    /**
     * Edits the template resource.
     *
     * @param templateResource the template resource
     */
    private void editTemplateResource(TemplateResource templateResource) {
        // The subtype checks run in the order application, virtual resource, executive. A
        // TemplateResource of any other type opens no dialog but still fires the event and
        // refreshes the node.
        if (templateResource instanceof TemplateXdaqApplication) {
            new JDialogTemplateXdaqApplication((TemplateXdaqApplication) templateResource);
        } else if (templateResource instanceof TemplateVirtualResource) {
            new JDialogTemplateVirtualResource((TemplateVirtualResource) templateResource);
        } else if (templateResource instanceof TemplateXdaqExecutive) {
            new JDialogTemplateXdaqExecutive((TemplateXdaqExecutive) templateResource);
        }
        fireTemplateUnitsModified();
        // Only the selected node is redrawn here, whereas editTemplateUnit refreshes the whole
        // tree.
        unitsEditorChooserTree.refreshLastSelectedNode();
    }

    /**
     * Button action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonAddUnitActionPerformed(ActionEvent actionEvent) {
        JDialogTemplateUnit jDialogTemplateUnit = new JDialogTemplateUnit();
        // A null unit from the dialog means nothing is added and no event is fired.
        TemplateUnit templateUnit = jDialogTemplateUnit.getTemplateUnit();
        if (templateUnit != null) {
            unitsEditorChooserTree.addUnit(templateUnit);
            fireTemplateUnitsModified();
        }
    }

    /**
     * Button action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonAddExecutiveActionPerformed(ActionEvent actionEvent) {
        JDialogTemplateXdaqExecutive jDialogTemplateXdaqExecutive = new JDialogTemplateXdaqExecutive();
        TemplateXdaqExecutive templateExecutive = jDialogTemplateXdaqExecutive.getTemplateExecutive();
        if (templateExecutive != null) {
            try {
              // The qualified resource type is set on the executive after the dialog returns. If
              // the setter throws, an error box is shown and the executive is neither added to the
              // tree nor reported to listeners.
              templateExecutive.setQualifiedResourceType("rcms.fm.resource.qualifiedresource.XdaqExecutive");
            } catch ( TemplateResourceException e ) {
                MessageBoxUtility.displayMessageBox(this,
                					"Can not add this Executive : " + e,
                					"Error",
                					JOptionPane.ERROR_MESSAGE,
                					null);
            	return;
            }
            // The tree's addExecutive decides where the new executive is placed; the panel only
            // passes it on and then notifies listeners.
            unitsEditorChooserTree.addExecutive(templateExecutive);
            fireTemplateUnitsModified();
        }
    }

    /**
     * Button action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonAddVirtualResourceActionPerformed(ActionEvent actionEvent) {
        JDialogTemplateVirtualResource jDialogTemplateVirtualResource = new JDialogTemplateVirtualResource();
        TemplateVirtualResource templateVirtualResource = jDialogTemplateVirtualResource.getTemplateVirtualResource();
        if (jDialogTemplateVirtualResource.getTemplateVirtualResource() != null) {
            // The virtual resource is handed to the tree and listeners are notified only when the
            // dialog returned one.
            unitsEditorChooserTree.addVirtualResource(templateVirtualResource);
            fireTemplateUnitsModified();
        }
    }

    /**
     * Button action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonAddXdaqApplicationActionPerformed(ActionEvent actionEvent) {
        JDialogTemplateXdaqApplication jDialogTemplateXdaqApplication = new JDialogTemplateXdaqApplication();
        TemplateXdaqApplication templateXdaqApplication = jDialogTemplateXdaqApplication.getTemplateXdaqApplication();
        if (jDialogTemplateXdaqApplication.getTemplateXdaqApplication() != null) {
            // The application is handed to the tree and listeners are notified only when the
            // dialog returned one.
            unitsEditorChooserTree.addApplication(templateXdaqApplication);
            fireTemplateUnitsModified();
        }
    }

    /**
     * Button copy action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonCopyActionPerformed(ActionEvent actionEvent) {
        
        // A new TemplateUnit is built from the selected one through its copy constructor, and its
        // name gets a "CopyOf" prefix; for example, "Unit1" becomes "CopyOfUnit1". Resources
        // copied in the other branches keep their names.
        if (unitsEditorChooserTree.getSelectedNode() instanceof TemplateUnit) {
        	try {
        		templateUnitCopied = new TemplateUnit((TemplateUnit) unitsEditorChooserTree.getSelectedNode());
                templateUnitCopied.setName("CopyOf" + templateUnitCopied.getName());
        	} catch ( TemplateResourceException e ) {
                MessageBoxUtility.displayMessageBox(this,
                					"Can not copy this TemplateUnit : " + e,
                					"Error",
                					JOptionPane.ERROR_MESSAGE,
                					null);
            	// Returning on a failed copy leaves the earlier clipboard contents and the Paste
            	// button state as they were.
            	return;
        	}
            // The other three copied fields are cleared so that only one object is waiting to be
            // pasted, and Paste is enabled.
            templateXdaqExecutiveCopied = null;
            templateXdaqApplicationCopied = null;
            templateVirtualResourceCopied = null;
            jButtonPaste.setEnabled(true);
        } else if (unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqExecutive) {
        	try {
        		templateXdaqExecutiveCopied = new TemplateXdaqExecutive((TemplateXdaqExecutive) unitsEditorChooserTree.getSelectedNode());
        	} catch ( TemplateResourceException e ) {
                MessageBoxUtility.displayMessageBox(this,
        					"Can not copy this TemplateXdaqExecutive : " + e,
        					"Error",
        					JOptionPane.ERROR_MESSAGE,
        					null);
            	return;
        	}
            // The other three copied fields are cleared, so the copied executive is the only
            // object waiting to be pasted.
            templateUnitCopied = null;
            templateXdaqApplicationCopied = null;
            templateVirtualResourceCopied = null;
            jButtonPaste.setEnabled(true);
        } else if (unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqApplication) {
        	try {
        		templateXdaqApplicationCopied = new TemplateXdaqApplication((TemplateXdaqApplication) unitsEditorChooserTree.getSelectedNode());
        	} catch ( TemplateResourceException e ) {
                MessageBoxUtility.displayMessageBox(this,
											"Can not copy this TemplateXdaqApplication : " + e,
											"Error",
											JOptionPane.ERROR_MESSAGE,
											null);
            	return;
        	}
            // The other three copied fields are cleared, so the copied application is the only
            // object waiting to be pasted.
            templateUnitCopied = null;
            templateXdaqExecutiveCopied = null;
            templateVirtualResourceCopied = null;
            jButtonPaste.setEnabled(true);
        } else if (unitsEditorChooserTree.getSelectedNode() instanceof TemplateVirtualResource) {
        	try {
        		templateVirtualResourceCopied = new TemplateVirtualResource((TemplateVirtualResource) unitsEditorChooserTree.getSelectedNode());
        	} catch ( TemplateResourceException e ) {
                MessageBoxUtility.displayMessageBox(this,
											"Can not copy this TemplateVirtualResource : " + e,
											"Error",
											JOptionPane.ERROR_MESSAGE,
											null);
            	return;
        	}
            // The other three copied fields are cleared, so the copied virtual resource is the
            // only object waiting to be pasted. A selection of any other type copies nothing.
            templateUnitCopied = null;
            templateXdaqExecutiveCopied = null;
            templateXdaqApplicationCopied = null;
            jButtonPaste.setEnabled(true);
        } 
    }

    /**
     * Button paste action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonPasteActionPerformed(ActionEvent actionEvent) {
        // The checks run in the order virtual resource, unit, executive, application. After a copy
        // at most one field is non-null, so the first match is the object that was copied. The
        // tree's add method for that type decides where the pasted object goes.
        if (templateVirtualResourceCopied != null) {
            unitsEditorChooserTree.addVirtualResource(templateVirtualResourceCopied);
            fireTemplateUnitsModified();
        } else if (templateUnitCopied != null) {
            unitsEditorChooserTree.addUnit(templateUnitCopied);
            fireTemplateUnitsModified();
        } else if (templateXdaqExecutiveCopied != null) {
            unitsEditorChooserTree.addExecutive(templateXdaqExecutiveCopied);
            fireTemplateUnitsModified();
        } else if (templateXdaqApplicationCopied != null) {
            unitsEditorChooserTree.addApplication(templateXdaqApplicationCopied);
            fireTemplateUnitsModified();
        }
        // Every copied field is cleared and Paste is disabled after each paste, so a copied object
        // can be pasted only once; another paste needs a new copy.
        templateVirtualResourceCopied = null;
        templateUnitCopied = null;
        templateXdaqExecutiveCopied = null;
        templateXdaqApplicationCopied = null;
        jButtonPaste.setEnabled(false);
    }

    /**
     * Button delete action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonDeleteActionPerformed(ActionEvent actionEvent) {
        // getLastSelectedPathComponent returns null when nothing is selected, which the following
        // check handles.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)getNodeChooserTree().getLastSelectedPathComponent();
        // Nothing selected: nothing to delete
        if (treeNode == null) {
            return;
        }
        // A confirmation of -1 matches no dialog option, so a selection of another kind deletes
        // nothing.
        int confirmation = -1;
        // Each branch asks for confirmation with a null parent and removes the object from
        // swTemplateSet first. If the removal throws, the method returns before the tree is
        // touched, so the tree still shows the node.
        if (treeNode.getUserObject() instanceof TemplateXdaqApplication) {
            confirmation = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the TemplateXdaqApplication "
                    + treeNode.getUserObject());
            if (confirmation == JOptionPane.YES_OPTION) {
            	try {
            		swTemplateSet.removeTemplateXdaqApplication((TemplateXdaqApplication) treeNode.getUserObject());
            	} catch ( SWTemplateDataException e ) {
                    MessageBoxUtility.displayMessageBox(this,
												"Can not delete this TemplateXdaqApplication : " + e,
												"Error",
												JOptionPane.ERROR_MESSAGE,
												null);
                	return;
            	}
            }

        } else if (treeNode.getUserObject() instanceof TemplateXdaqExecutive) {
            // Same flow for an executive: confirm, remove it from the set, and stop with an error
            // box if the removal fails.
            confirmation = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the TemplateXdaqExecutive "
			            			+ treeNode.getUserObject());
            if (confirmation == JOptionPane.YES_OPTION) {
            	try {
            		swTemplateSet.removeTemplateXdaqExecutive((TemplateXdaqExecutive) treeNode.getUserObject());
            	} catch ( SWTemplateDataException e ) {
                    MessageBoxUtility.displayMessageBox(this,
												"Can not delete this TemplateXdaqExecutive : " + e,
												"Error",
												JOptionPane.ERROR_MESSAGE,
												null);
                	return;
            	}
            }

        } else if (treeNode.getUserObject() instanceof TemplateUnit) {
            // Same flow for a unit: confirm, remove it from the set, and stop with an error box if
            // the removal fails.
            confirmation = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the TemplateUnit "
            		+ treeNode.getUserObject());
            if (confirmation == JOptionPane.YES_OPTION) {
            	try {
	            	swTemplateSet.removeTemplateUnit((TemplateUnit) treeNode.getUserObject());
            	} catch ( SWTemplateDataException e ) {
                    MessageBoxUtility.displayMessageBox(this,
												"Can not delete this TemplateUnit : " + e,
												"Error",
												JOptionPane.ERROR_MESSAGE,
												null);
                	return;
            	}
            }
        } else if (treeNode.getUserObject() instanceof TemplateVirtualResource) {
            // Same flow for a virtual resource: confirm, remove it from the set, and stop with an
            // error box if the removal fails.
            confirmation = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the TemplateVirtualResource "
            		+ treeNode.getUserObject());
            if (confirmation == JOptionPane.YES_OPTION) {
            	try {
            		swTemplateSet.removeTemplateVirtualResource((TemplateVirtualResource) treeNode.getUserObject());
            	} catch ( SWTemplateDataException e ) {
                    MessageBoxUtility.displayMessageBox(this,
												"Can not delete this TemplateVirtualResource : " + e,
												"Error",
												JOptionPane.ERROR_MESSAGE,
												null);
                	return;
            	}
            }
        }

        // The tree node is removed and listeners are notified only after a Yes answer and a
        // successful removal from the set. For example, answering No leaves confirmation at
        // NO_OPTION, so nothing changes.
        if (confirmation == JOptionPane.YES_OPTION) {
            unitsEditorChooserTree.removeSelectedNode();
            fireTemplateUnitsModified();
        }
    }

    /**
     * Gets the selected object.
     *
     * @return the selected object
     */
    public Object getSelectedObject() {
        // Returns whatever the tree reports as the selected node's object, which the handlers
        // compare against the template types.
        return unitsEditorChooserTree.getSelectedNode();
    }

    /**
     * Refresh.
     */
    public void refresh() {
    	// Delegates to the tree; editTemplateUnit calls it after a unit has been edited.
    	unitsEditorChooserTree.refresh();
    }

    /**
     * Adds the template units modification listener.
     *
     * @param l the l
     */
    public void addTemplateUnitsModificationListener(TemplateUnitsModificationListener l) {
        // Listeners are stored under the TemplateUnitsModificationListener class key, which
        // fireTemplateUnitsModified uses to look them up.
        modificationListenerList.add(TemplateUnitsModificationListener.class, l);
    }

    /**
     * Removes the template units modification listener.
     *
     * @param l the l
     */
    public void removeTemplateUnitsModificationListener(TemplateUnitsModificationListener l) {
        modificationListenerList.remove(TemplateUnitsModificationListener.class, l);
    }

    /**
     * Fire template units modified.
     */
    protected void fireTemplateUnitsModified() {
        // getListeners returns only listeners registered under this class. The loop runs from the
        // last entry to the first, so the most recently added listener is notified first. A new
        // EventObject with this panel as its source is created on each call.
        Object[] listeners = modificationListenerList.getListeners(TemplateUnitsModificationListener.class);
        EventObject e = new EventObject(this);
        for (int i = listeners.length - 1; i >= 0; --i)
            ((TemplateUnitsModificationListener) listeners[i]).unitsModified(e);
    }

    /**
     * Button detach action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonDetachActionPerformed(ActionEvent actionEvent) {
        // The selection is checked again here, so only an executive or an application can be
        // detached.
        if (unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqExecutive 
            	|| unitsEditorChooserTree.getSelectedNode() instanceof TemplateXdaqApplication) {
            TemplateResource removedTemplateResource = (TemplateResource) unitsEditorChooserTree.getSelectedNode();
            if (removedTemplateResource == null) {
                JOptionPane.showMessageDialog(this, "Any TemplateResource selected", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        	try {
        		// The set performs the detach. If it throws, an error box is shown and the method
        		// returns without refreshing the tree or notifying listeners.
        		swTemplateSet.detachTemplateResource(removedTemplateResource);
        	} catch ( SWTemplateDataException e ) {
                MessageBoxUtility.displayMessageBox(this,
							"Can not detach this Resource : " + e,
							"Error",
							JOptionPane.ERROR_MESSAGE,
							null);
            	return;
        	}
            // After detaching, the node is redrawn in place rather than removed, then listeners
            // are notified.
            unitsEditorChooserTree.refreshLastSelectedNode();
            fireTemplateUnitsModified();
        }
    }

    /**
     * Clean.
     */
    public void clean() {
        // Empties the tree and all four copied fields. The stored swTemplateSet, the registered
        // listeners and the button states are not touched.
        unitsEditorChooserTree.deleteTree();
        templateUnitCopied = null;
        templateVirtualResourceCopied = null;
        templateXdaqApplicationCopied = null;
        templateXdaqExecutiveCopied = null;
    }

    /**
     * Sets the enabled.
     *
     * @param b the new enabled
     */
    @Override
    public void setEnabled(boolean b) {
        // Only the buttons are switched; super.setEnabled is not called, and Move Up and Move Down
        // are left as they are. Detach follows the argument whatever is selected.
        jButtonAddExecutive.setEnabled(b);
        jButtonAddUnit.setEnabled(b);
        jButtonAddVirtualResource.setEnabled(b);
        jButtonAddXdaqApplication.setEnabled(b);
        jButtonCopy.setEnabled(b);
        jButtonDelete.setEnabled(b);
        jButtonDetach.setEnabled(b);
        // Paste is only ever switched off here. Re-enabling the panel therefore cannot turn Paste
        // on while the clipboard is empty.
        if ( jButtonPaste.isEnabled() ) jButtonPaste.setEnabled(b);
    }
    
    /**
     * Button up action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonUpActionPerformed(ActionEvent actionEvent) {
        // The button is enabled only while an application with siblings is selected, so a node is
        // expected here. The type is checked again before the tree moves it one place up among its
        // siblings.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)getNodeChooserTree().getLastSelectedPathComponent();
        
        if ( treeNode.getUserObject() instanceof TemplateXdaqApplication ) {
            unitsEditorChooserTree.moveNodeUp(treeNode);    
        }
    }
    
    /**
     * Button down action performed.
     *
     * @param actionEvent the action event
     */
    private void jButtonDownActionPerformed(ActionEvent actionEvent) {
        // As with Move Up, the application type is checked again before the tree moves the node
        // one place down among its siblings.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)getNodeChooserTree().getLastSelectedPathComponent();
        
        if ( treeNode.getUserObject() instanceof TemplateXdaqApplication ) {
            unitsEditorChooserTree.moveNodeDown(treeNode);
        }
    }
}

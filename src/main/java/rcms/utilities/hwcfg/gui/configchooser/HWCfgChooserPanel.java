/*
 * Shows a scrollable tree of hardware configuration descriptors above a read-only field that
 * displays the selected node's full path, next to a refresh button. Nothing is loaded until a
 * connector is passed to setHWCfgConnector and displayConfigChooser or refresh is called; the tree
 * then rebuilds itself from that connector. Each tree selection change comes back through
 * valueChanged, which notifies the registered HWCfgChooserSelectionListeners and then updates the
 * path field. Callers read the chosen descriptors through getSelectedNode and getSelectedNodes.
 */
package rcms.utilities.hwcfg.gui.configchooser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import rcms.resourceservice.db.tools.guicomponents.JTreeExpansionStateUtility;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;

public class HWCfgChooserPanel extends JPanel implements TreeSelectionListener{
	private static final long serialVersionUID = 4680112286790569003L;

	private JScrollPane jScrollPaneConfigChooser;

	private JTextField jTextAreaSelection;
	
	private HWCfgChooserTree hwCfgChooserTree;
	
	private JButton jButtonRefresh;
	
	/**
	 * Source of the tree's data; it stays null until setHWCfgConnector is called, and refresh does
	 * nothing while it is null.
	 */
	private HWCfgConnector hwCfgConnector;
	
	/** The EventListenerList of HWCfgChooserSelectionListeners. */
    protected EventListenerList selectionListenerList = new EventListenerList();

	/**
	 * Shows the panel alone in a frame; no connector is set, so the tree stays empty.
	 */
	static public void main(String[] args) {
		JFrame mainFrame = new JFrame();
		HWCfgChooserPanel resourcechooserdialog = new HWCfgChooserPanel();
		mainFrame.getContentPane().add(resourcechooserdialog);
		mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		mainFrame.pack();
		mainFrame.setVisible(true);
	}

	public HWCfgChooserPanel() {
		super();
		
		initGUI();
	}
	
	/**
	 * Any exception thrown while building the components is printed and swallowed, so the panel
	 * may end up only partly built.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.columnWeights = new double[] {0.1};
			// Only the tree row has a vertical weight, so extra height goes to the tree and the
			// bottom bar keeps its preferred height.
			thisLayout.rowWeights = new double[] {0.1, 0.0};
			this.setLayout(thisLayout);
			
			jScrollPaneConfigChooser = new JScrollPane();
			this.add(jScrollPaneConfigChooser, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,  new Insets(10, 10, 10, 10), 0, 0));
			
			hwCfgChooserTree = new HWCfgChooserTree();
			// The tree's getToolTipText override is only consulted once the tree is registered
			// with the shared ToolTipManager.
			ToolTipManager.sharedInstance().registerComponent(hwCfgChooserTree);
			jScrollPaneConfigChooser.setViewportView(hwCfgChooserTree);
			jScrollPaneConfigChooser.setPreferredSize(new Dimension(400, 500));
			jScrollPaneConfigChooser.setMinimumSize(new Dimension(400, 500));
			
			// The panel listens to its own tree so that selection changes reach valueChanged.
			hwCfgChooserTree.addTreeSelectionListener(this);
			
			JLabel jSelectionLabel = new JLabel("Selection:");
			jSelectionLabel.setPreferredSize(new Dimension(200, 30));
			
			jTextAreaSelection = new JTextField();
			// The field only displays the selection path; it is read-only and drawn without a
			// border or background so it looks like a label.
			jTextAreaSelection.setEditable(false);
			jTextAreaSelection.setOpaque(false);
			jTextAreaSelection.setBorder(null);
			
			{
				JPanel jResourceChooserPanel = new JPanel();
				GridBagLayout jResourceChooserPanelLayout = new GridBagLayout();
				// The second column, which holds the path field, takes all spare width, while the
				// label and the button keep their natural sizes.
				jResourceChooserPanelLayout.columnWeights = new double[] {0.0, 0.1};
				jResourceChooserPanel.setLayout(jResourceChooserPanelLayout);
				jResourceChooserPanel.add(new JLabel("Selection:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jResourceChooserPanel.add(jTextAreaSelection, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
				
				jButtonRefresh = new JButton();
				jButtonRefresh.setToolTipText("Refresh");
				jButtonRefresh.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/hwcfg/gui/data/refresh.png")));
				jButtonRefresh.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						jButtonRefreshActionPerformed(arg0);
					}
				});
				jResourceChooserPanel.add(jButtonRefresh, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
				this.add(jResourceChooserPanel, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public void setHWCfgConnector(HWCfgConnector hwCfgConnector) {
		this.hwCfgConnector = hwCfgConnector;
	}
	
	public void displayConfigChooser() {
		refresh(); 
	}
	

	/**
	 * Saves the expanded paths under row 0, rebuilds the whole model from the connector, and then
	 * re-expands the saved paths, so a reload keeps the user's expansion state wherever those
	 * paths still exist. The wait cursor is shown only for the rebuild.
	 */
	public void refresh() {
		if(hwCfgConnector != null) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Collection expandedPaths = JTreeExpansionStateUtility.getExpandedPaths(hwCfgChooserTree, hwCfgChooserTree.getPathForRow(0));
			hwCfgChooserTree.displayConfigChooserTree(hwCfgConnector);
			JTreeExpansionStateUtility.setExpandedPaths(hwCfgChooserTree, expandedPaths);
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Drops the model and clears the path text; a later refresh reloads the tree from the
	 * connector.
	 */
	public void clean() {
		hwCfgChooserTree.deleteTree();
		jTextAreaSelection.setText("");
	}
	
	public HWCfgDescriptor getSelectedNode() {
		return hwCfgChooserTree.getSelectedDirectory();
	}
	
	public HWCfgDescriptor[] getSelectedNodes() {
		return hwCfgChooserTree.getSelectedNodes();
	}
	
	private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {
		// Rebuilding needs an existing selection, so the button does nothing before the first
		// load. After a load, row 0 is selected, so the button works from then on.
		if(getSelectedNode() != null)
			displayConfigChooser();
	}

	@Override
	public void valueChanged(TreeSelectionEvent arg0) {
		// Listeners are notified before the path field is updated. When the selection is cleared,
		// the field keeps the previous path.
		fireConfigSelected();
	
		HWCfgDescriptor selectedPath = hwCfgChooserTree.getSelectedDirectory();
		if (selectedPath != null) {
			jTextAreaSelection.setText(selectedPath.getFullPath());
		}
	}

	/**
     * Registers a HWCfgChooserSelectionListener.
     * @param listener - The listener to add.
     */
    public void addRsConfigChooserSelectionListener(HWCfgChooserSelectionListener listener) {
        selectionListenerList.add(HWCfgChooserSelectionListener.class, listener);
    }

    /**
     * Removes a HWCfgChooserSelectionListener.
     * @param listener - The listener to remove.
     */
    public void removeRsConfigChooserSelectionListener(HWCfgChooserSelectionListener listener) {
        selectionListenerList.remove(HWCfgChooserSelectionListener.class, listener);
    }

    /**
     * Fires set selection event
     */
    protected void fireConfigSelected() {
        // Listeners are called in reverse order of registration, so the last one added is notified
        // first. The event's source is this panel.
        HWCfgChooserSelectionListener listeners[] = selectionListenerList.getListeners(HWCfgChooserSelectionListener.class);
        EventObject event = new EventObject(this);
       
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].configSelected(event);
        }
    }
   
	@Override
	public void setEnabled(boolean enabled) {
		// Enables or disables the three child controls instead of the panel itself.
		jTextAreaSelection.setEnabled(enabled);
		hwCfgChooserTree.setEnabled(enabled);
		jButtonRefresh.setEnabled(enabled);
	}

	public HWCfgConnector getHWCfgConnector() {
		return hwCfgConnector;
	}
	
}

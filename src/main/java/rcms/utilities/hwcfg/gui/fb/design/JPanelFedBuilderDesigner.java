/*
 * Builds a window where a user picks a hardware configuration node from the database and views it
 * in a FedBuilderDesignPanel. The constructor opens the database connection from class-level
 * parameters before building the widgets, because the configuration chooser is handed the
 * resulting connector. Pressing Display fetches the equipment set for the selected node and passes
 * it to the design panel. The two radio buttons turn the panel's source-id labels on or off. The
 * connection objects are static, so all instances share one connector, which each new instance
 * replaces.
 */
package rcms.utilities.hwcfg.gui.fb.design;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorOracle;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.fillertools.DBConnectionParameters;
import rcms.utilities.hwcfg.gui.configchooser.HWCfgChooserPanel;

public class JPanelFedBuilderDesigner extends javax.swing.JPanel {

    private static final long serialVersionUID = 1925878711934036961L;

    private JScrollPane       jScrollPaneDesign;

    private JPanel            jPanelCommand;

    private HWCfgChooserPanel hWCfgChooserPanel;

    private JPanel            jPanelDisplaySourceId_MyrinetAdd;

    private JRadioButton      jRadioButtonDisplayFEDSourceId;

    private ButtonGroup       buttonGroup;

    private JRadioButton      jRadioButtonDisplayMyrinetAdd;

    private FedBuilderDesignPanel      fedBuilderDesignPanel;

    /**
     * The constructor opens a connection only when this is "ORACLE"; any other value leaves the
     * connectors as they were.
     */
    private static String     _dbType                   = "ORACLE";

	private JButton jButtonDisplay;
	
	/**
	 * Connection parameters are read when the class loads (main may read them again from the file
	 * it is given) and shared by all instances.
	 */
	private static DBConnectionParameters connParams = new DBConnectionParameters();
	
	/* database connection parameters */
	private static String _dbURL    = connParams.getHWCFGURL();
	/**
	 * Static initialisers run in textual order, so these reads work only because connParams is
	 * declared and set above them.
	 */
	private static String _dbUser   = connParams.getHWCFGUser();
	private static String _dbPasswd = connParams.getHWCFGPassword();
	
	/**
	 * Shared by all instances and reassigned by each constructor; they remain null if the first
	 * connection attempt fails.
	 */
	private static DBConnectorIF _dbconn = null;
	private static HWCfgConnector _hwconn = null;	
	
	/**
	 * The connection properties file is the first argument, by default CONFIGURATOR.properties.
	 */
	public static void main(String[] args) {
		// The static values are replaced before any panel is built, since the constructor reads
		// them when it connects.
		if (args.length > 0) {
			connParams = new DBConnectionParameters(args[0]);
			_dbURL    = connParams.getHWCFGURL();
			_dbUser   = connParams.getHWCFGUser();
			_dbPasswd = connParams.getHWCFGPassword();
		}
		JFrame gui = new JFrame();
		gui.getContentPane().add(new JPanelFedBuilderDesigner());
		// The window is disposed on close rather than ending the process.
		gui.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack sizes the frame to the panel's preferred 744 x 754.
		gui.pack();
		gui.setVisible(true);
	}

    public JPanelFedBuilderDesigner() {
    	if(_dbType.equals("ORACLE")){
    		try{
    			// Connection errors are only printed; initGUI still runs, and the chooser gets
    			// whatever _hwconn holds at that point.
    			_dbconn = new DBConnectorOracle( _dbURL, _dbUser, _dbPasswd);
    			_hwconn = new HWCfgConnector(_dbconn);
    		}catch(DBConnectorException ex){
    			ex.printStackTrace();
    		}catch(HardwareConfigurationException hex){
    			hex.printStackTrace();
    		}
    	}
        // Runs after the connection step because initGUI hands _hwconn to the chooser.
        initGUI();
    }

    private void initGUI() {
        try {
            GridBagLayout thisLayout = new GridBagLayout();
            // GridBagLayout uses the larger of these weights and the components' own, so row 0
            // gets 1.0 from the scroll pane and row 1 gets 0.1: the design view takes about 91% of
            // any extra height.
            thisLayout.rowWeights = new double[] {0.0, 0.1};
            // Minimum row heights: 399 for the design view, 7 for the command panel.
            thisLayout.rowHeights = new int[] {399, 7};
            thisLayout.columnWeights = new double[] {0.1};
            thisLayout.columnWidths = new int[] {7};
            this.setLayout(thisLayout);
            this.setPreferredSize(new java.awt.Dimension(744, 754));
            {
                jScrollPaneDesign = new JScrollPane();
                add(jScrollPaneDesign, new GridBagConstraints(0, 0, 1, 1, 1.0,
                        1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                        0));
                {
                    // Its very large preferred size gives the scroll bars the whole drawing to
                    // move over.
                    fedBuilderDesignPanel = new FedBuilderDesignPanel();
                    jScrollPaneDesign.setViewportView(fedBuilderDesignPanel);
                }
            }
            {
                jPanelCommand = new JPanel();
                GridBagLayout jPanelCommandLayout = new GridBagLayout();
                jPanelCommandLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
                jPanelCommandLayout.rowHeights = new int[] {7, 7, 7};
                jPanelCommandLayout.columnWeights = new double[] {0.1, 0.1, 0.1};
                jPanelCommandLayout.columnWidths = new int[] {7, 7, 7};
                jPanelCommand.setLayout(jPanelCommandLayout);
                add(jPanelCommand, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                        0));
                {
                    hWCfgChooserPanel = new HWCfgChooserPanel();
                    hWCfgChooserPanel.setHWCfgConnector(_hwconn);
                    hWCfgChooserPanel.displayConfigChooser();
                    // The chooser spans rows 0 to 2 of column 0, leaving column 1 for the label
                    // choice and the Display button.
                    jPanelCommand.add(hWCfgChooserPanel,
                            new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jPanelDisplaySourceId_MyrinetAdd = new JPanel();
                    GridBagLayout jPanelDisplaySourceIdLayout = new GridBagLayout();
                    jPanelDisplaySourceIdLayout.rowWeights = new double[] {0.1, 0.1};
                    jPanelDisplaySourceIdLayout.rowHeights = new int[] {7, 7};
                    jPanelDisplaySourceIdLayout.columnWeights = new double[] {0.1};
                    jPanelDisplaySourceIdLayout.columnWidths = new int[] {7};
                    jPanelDisplaySourceId_MyrinetAdd.setLayout(jPanelDisplaySourceIdLayout);
                    jPanelCommand.add(jPanelDisplaySourceId_MyrinetAdd,
                            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
                    {
                        jRadioButtonDisplayFEDSourceId = new JRadioButton();
                        // Starts selected to match the design panel, which shows source ids by
                        // default.
                        jRadioButtonDisplayFEDSourceId.setSelected(true);
                        jPanelDisplaySourceId_MyrinetAdd
                                .add(jRadioButtonDisplayFEDSourceId,
                                        new GridBagConstraints(0, 0, 1, 1, 0.0,
                                                0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
                        jRadioButtonDisplayFEDSourceId
                                .setText("Display FED Source Id");
                    }
                    {
                        jRadioButtonDisplayMyrinetAdd = new JRadioButton();
                        jPanelDisplaySourceId_MyrinetAdd
                                .add(jRadioButtonDisplayMyrinetAdd,
                                        new GridBagConstraints(0, 1, 1, 1, 0.0,
                                                0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
                        jRadioButtonDisplayMyrinetAdd
                                .setText("Display Myrinet Add");
                    }
                    {
                    	// Grouping makes the two buttons exclusive, so selecting one deselects the
                    	// other.
                    	buttonGroup = new ButtonGroup();
                    	buttonGroup.add(jRadioButtonDisplayFEDSourceId);
                    	jRadioButtonDisplayFEDSourceId.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								jRadioButtonDisplayFEDSourceIdActionPerformed(arg0);
							}
						});

                    	buttonGroup.add(jRadioButtonDisplayMyrinetAdd);
                    	jRadioButtonDisplayMyrinetAdd.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								jRadioButtonDisplayMyrinetAddActionPerformed(arg0);
							}

						});
                    }
                    {
                        jButtonDisplay = new JButton();
                        // Placed under the radio-button panel in column 1; NONE keeps the button
                        // at its natural size.
                        jPanelCommand.add(jButtonDisplay, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        jButtonDisplay.setText("Display");
                        jButtonDisplay.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent arg0) {
								jButtonDisplayActionPerformed(arg0);
							}
						});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jButtonDisplayActionPerformed(ActionEvent evt) {
    	// Only equipment-set nodes are shown; with no selection or any other node type the click
    	// does nothing.
    	HWCfgDescriptor selectedNode = hWCfgChooserPanel.getSelectedNode();
		if (selectedNode != null && selectedNode.isEQSet()) {
    		EquipmentSet eqset = null;
    		try {
    			eqset = _hwconn.retrieveEQSet(selectedNode);
    			// If retrieval throws, the trace is printed and the panel keeps its previous set.
    			fedBuilderDesignPanel.displayFEDBuilder(eqset);
    		} catch (InvalidNodeTypeException e) {
    			e.printStackTrace();
    		} catch (HardwareConfigurationException e) {
    			e.printStackTrace();
    		}
		}
    }

    private void jRadioButtonDisplayFEDSourceIdActionPerformed(ActionEvent evt) {
    	// The source-id mode is applied only while this button is the selected one;
    	// setDisplaySourceId repaints the panel.
    	if (jRadioButtonDisplayFEDSourceId.isSelected()){
        	fedBuilderDesignPanel.setDisplaySourceId(true);
    	}
    }
    
    private void jRadioButtonDisplayMyrinetAddActionPerformed(ActionEvent evt) {
    	// Selecting this button turns source-id labels off in the design panel.
    	if (jRadioButtonDisplayMyrinetAdd.isSelected()){
    		fedBuilderDesignPanel.setDisplaySourceId(false);
    	}
    }
    
}

/*
 * Builds a Swing panel that copies a configuration from a DuckCAD source database into a Resource
 * Service (RS3) destination database. The user fills in the embedded connection panel and presses
 * Connect. A background ThreadDuckCADConnection then opens the link, stores the connector in the
 * shared MigrationUtilities, checks the source version, fills the source tree and enables Export.
 * Selecting a tree node fills the selection and destination-name fields. Export starts a
 * ThreadMigration, which reads that selection and the RS3 target directory, asks for a version
 * comment and calls fillResourceService. Registered MigrationConfigChangeListeners are told after
 * each successful migration and each time the RS3 chooser reports a display.
 */
package rcms.resourceservice.db.tools.migration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.tools.guicomponents.DBConnectionPanel;
import rcms.resourceservice.db.tools.guicomponents.DuckCadConfigChooserTree;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserDisplayListener;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserPanel;

/**
 * MigrationPanel provides to the user graphical components in order to migrate a DuckCAD database to a
 * Resource Service database
 */
public class MigrationPanel extends JPanel implements TreeSelectionListener{
	
	private static final long serialVersionUID = 1L;
	private JButton jButtonDuckCadConnection;
	private JTextField jTextFieldRs3ConfigurationName;
	private JLabel jLabelRs3ConfigurationName;
	private RsConfigChooserPanel rsConfigChooserPanel;
	private JPanel rs3Panel;
	private JButton jButtonExport;
	private JProgressBar jProgressBar;
	private JButton jButtonCancel;
	private JLabel jLabelInfos3;
	private JLabel jLabelInfos2;
	private JLabel jLabelInfos1;
	private JButton jButtonDuckCadDisconnection;
	private DuckCadConfigChooserTree duckCadConfigChooserTree;
	private JPanel jPanelDuckCadConfigChooser;
	private JPanel jPanelDuckCad;
	private JPanel jPanelProgressBarButton;
	private JScrollPane jScrollPaneDuckCadConfigChooser;
	private JButton jButtonDuckCadRefresh;
	private JTextField jTextFieldDuckCadSelection;
	private JLabel jLabelDuckCadSelection;
	private DBConnectionPanel duckCadConnectionPanel;
	private JProgressBar jProgressBarDuckCADConnection;
	/**
	 * Shared by the connection thread, the migration thread and the button handlers. It holds both
	 * the DuckCAD and RS connectors, so the panel reads its connected state from here rather than
	 * keeping its own flag.
	 */
	private MigrationUtilities migrationUtilities = null;
	/**
	 * Reference to the most recently started migration thread. Cancel signals only this one, so
	 * pressing Export again replaces the reference to any earlier thread.
	 */
	private ThreadMigration threadMigration = null;
	private JLabel jLabelInfoConnection;
	
	// to notify if the db has been changed in the rsConfigChooserPanel
	protected EventListenerList configChangedListenerList = new EventListenerList();

	private static Logger logger = Logger.getRootLogger();
	
	/**
	 * initGUI must run before setDuckCadConfigChooserEnabled, because that method touches the
	 * refresh button, selection field and label created there.
	 */
	public MigrationPanel() {
		super();
		initGUI();

		// the DuckCAD config chooser stays disabled until connected
		setDuckCadConfigChooserEnabled(false);
		// Created after the GUI, so setRSConnector and the connect handler must not run before the
		// constructor has returned.
		migrationUtilities = new MigrationUtilities();
	}
	
	/**
	 * Initialize the GUI.
	 */
	private void initGUI() {
		// Any exception thrown while building is only printed. Components built after the failing
		// step then stay null.
		try {
			
			GridBagLayout thisLayout = new GridBagLayout();
			// There are five rows: the source panel sits in row 0, the progress and button strip
			// in row 2 and the destination panel in row 4. Only the last row has a weight, so
			// extra height goes to the RS3 chooser.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {297, 7, 64, 7, 7}; 
			thisLayout.columnWeights = new double[] {0.1};
			thisLayout.columnWidths = new int[] {7}; 
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(738, 695));
			this.setBorder(BorderFactory.createTitledBorder("Migration : DuckCAD to RS3"));
			{
				rs3Panel = new JPanel();
				GridBagLayout rs3PanelLayout = new GridBagLayout();

				rs3PanelLayout.rowWeights = new double[] {0.0, 0.1};
				rs3PanelLayout.rowHeights = new int[] {172, 20}; 
				rs3PanelLayout.columnWeights = new double[] {0.0, 0.1, 0.1};
				rs3PanelLayout.columnWidths = new int[] {178, 7, 20}; 
				rs3Panel.setLayout(rs3PanelLayout);
				// Row 4 with BOTH fill, so the destination panel takes all the height and width
				// left by the fixed rows above.
				this.add(rs3Panel,
						new GridBagConstraints(0, 4, 1, 1, 2.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
				rs3Panel.setBorder(BorderFactory.createTitledBorder("Destination : RS3 database"));
				{
					// config panel
					rsConfigChooserPanel = new RsConfigChooserPanel();

					// Each display of the RS3 chooser is forwarded to this panel's own listeners
					// through fireConfigChanged.
					rsConfigChooserPanel.addRsConfigChooserDisplayListener(new RsConfigChooserDisplayListener() {
						public void displayPerformed(EventObject e){
							rsConfigChooserPanelDisplayPerformed(e);
						} 
					});

					// Spans all three columns of row 0. Row 1 holds the destination-name label and
					// field below it.
					rs3Panel.add(rsConfigChooserPanel, new GridBagConstraints(0, 0, 3, 1, 2.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelRs3ConfigurationName = new JLabel();
					rs3Panel.add(jLabelRs3ConfigurationName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new java.awt.Insets(0, 4, 0, 5), 0, 0));
					jLabelRs3ConfigurationName.setText("Configuration name to add :");
				}
				{
					// valueChanged fills this from the last component of the DuckCAD selection.
					// The field stays editable, so the user can change the destination name before
					// pressing Export.
					jTextFieldRs3ConfigurationName = new JTextField();
					rs3Panel.add(jTextFieldRs3ConfigurationName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
				}
			}
			
			{
				
				jPanelProgressBarButton = new JPanel();
				GridBagLayout jPanelProgressBarButtonLayout = new GridBagLayout();
				jPanelProgressBarButtonLayout.rowWeights = new double[] {0.0, 0.0, 0.0};
				jPanelProgressBarButtonLayout.rowHeights = new int[] {12, 7, 9}; 
				jPanelProgressBarButtonLayout.columnWeights = new double[] {0.0, 0.1};
				// The wide first column holds the progress bar and info labels. The second column
				// holds the Cancel button.
				jPanelProgressBarButtonLayout.columnWidths = new int[] {630, 20}; 
				jPanelProgressBarButton.setLayout(jPanelProgressBarButtonLayout);
				this.add(jPanelProgressBarButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
				jPanelProgressBarButton.setMinimumSize(new java.awt.Dimension(10, 41));
				{

					jProgressBar = new JProgressBar();
					// Spans rows 0 to 2 of column 0, the same cells as the three info labels. It
					// stays hidden until a migration starts, and the labels take that space
					// afterwards to show timing.
					jPanelProgressBarButton.add(jProgressBar, new GridBagConstraints(0, 0, 1, 3, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(8, 50, 8, 50), 0, 0));
					jProgressBar.setVisible(false);
					jProgressBar.setPreferredSize(new java.awt.Dimension(148, 25));
					jProgressBar.setSize(528, 25);
					jProgressBar.setMaximumSize(new java.awt.Dimension(32767, 25));
					jProgressBar.setMinimumSize(new java.awt.Dimension(10, 25));
				}
				{
					jButtonExport = new JButton();
					// Disabled until the connection thread has a DuckCAD connector, an RS
					// connector and a compatible source version.
					jPanelProgressBarButton.add(jButtonExport, new GridBagConstraints(0, 1, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
					jButtonExport.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/arrow.png")));
					jButtonExport.setToolTipText("Export a configuration");
					jButtonExport.setEnabled(false);
					jButtonExport.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
					jButtonExport.setContentAreaFilled(false);
					
					jButtonExport.addActionListener(new java.awt.event.ActionListener() { 
						public void actionPerformed(java.awt.event.ActionEvent e) { 
							jButtonExportActionPerformed(e); 
						} 
					});
					
				}
				{
					jLabelInfos1 = new JLabel();
					jPanelProgressBarButton.add(jLabelInfos1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 0, 0), 0, 0));
				}
				{
					jLabelInfos2 = new JLabel();
					jPanelProgressBarButton.add(jLabelInfos2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 0, 0), 0, 0));
				}
				{
					jLabelInfos3 = new JLabel();
					jPanelProgressBarButton.add(jLabelInfos3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 0, 0), 0, 0));					
				}
				{
					jButtonCancel = new JButton();
					jButtonCancel.setVisible(false);
					// Visible only while a migration runs. The migration thread shows it, and the
					// cancel handler or the end of the migration hides it again.
					jPanelProgressBarButton.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new java.awt.event.ActionListener() { 
						public void actionPerformed(java.awt.event.ActionEvent e) { 
							jButtonCancelActionPerformed(e); 
						} 
					});
				}
			}
			{
				jPanelDuckCad = new JPanel();
				
				GridBagLayout jPanelDuckCadLayout = new GridBagLayout();
				jPanelDuckCadLayout.rowWeights = new double[] {0.0, 0.0, 0.1};
				jPanelDuckCadLayout.rowHeights = new int[] {7, 23, 7}; 
				jPanelDuckCadLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
				jPanelDuckCadLayout.columnWidths = new int[] {7, 331, 7}; 
				jPanelDuckCad.setLayout(jPanelDuckCadLayout);
				// Row 0 of the main layout. Its preferred and maximum size fix the source area at
				// 728 by 280.
				this.add(jPanelDuckCad, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
				jPanelDuckCad.setBorder(BorderFactory.createTitledBorder(null, "Source : DuckCAD database (MySQL)", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
				jPanelDuckCad.setPreferredSize(new java.awt.Dimension(728, 280));
				jPanelDuckCad.setMaximumSize(new java.awt.Dimension(728, 280));
				
				{
					jButtonDuckCadConnection = new JButton();
					// Shares cell (1,2) with the disconnection button. Only one of the two is
					// visible at a time, swapped by the connection thread and the disconnect
					// handler.
					jPanelDuckCad.add(jButtonDuckCadConnection, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
					jButtonDuckCadConnection.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/connection.png")));
					jButtonDuckCadConnection.setToolTipText("Connect to DuckCAD database");
					jButtonDuckCadConnection.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
					jButtonDuckCadConnection.setContentAreaFilled(false);
					
					 jButtonDuckCadConnection.addActionListener(new java.awt.event.ActionListener() { 
	                        public void actionPerformed(java.awt.event.ActionEvent e) { 
	                        	jButtonDuckCadConnectionActionPerformed(e); 
	                        } 
					 });
					 
				}
				{
					// Supplies the DuckCAD host, port, name, login and password fields. Its
					// createDbConnection is what the connection thread calls.
					duckCadConnectionPanel = new DBConnectionPanel();

					jPanelDuckCad.add(duckCadConnectionPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
					duckCadConnectionPanel.setMinimumSize(new java.awt.Dimension(368, 143));
					duckCadConnectionPanel.setMaximumSize(new java.awt.Dimension(368, 143));
				}
				{
					jPanelDuckCadConfigChooser = new JPanel();
					GridBagLayout jPanelDuckCadConfigChooserLayout = new GridBagLayout();
					jPanelDuckCadConfigChooserLayout.rowWeights = new double[] {0.0, 0.1};
					jPanelDuckCadConfigChooserLayout.rowHeights = new int[] {178, 7}; 
					jPanelDuckCadConfigChooserLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
					jPanelDuckCadConfigChooserLayout.columnWidths = new int[] {78, 175, 7}; 
					jPanelDuckCadConfigChooser.setLayout(jPanelDuckCadConfigChooserLayout);
					// Column 2 spanning four rows, to the right of the connection panel and
					// buttons.
					jPanelDuckCad.add(jPanelDuckCadConfigChooser, new GridBagConstraints(2, 0, 1, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 10, 10, 10), 0, 0));
					jPanelDuckCadConfigChooser.setBorder(BorderFactory.createTitledBorder("DuckCAD configuration chooser :"));
					{
						duckCadConfigChooserTree = new DuckCadConfigChooserTree();

						// add this as a listener to treeexpand here to be informed of any selection changes in the tree
						jPanelDuckCadConfigChooser.add(duckCadConfigChooserTree, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
						duckCadConfigChooserTree.addTreeSelectionListener(this);
					}
					{
						jScrollPaneDuckCadConfigChooser = new JScrollPane();
						jPanelDuckCadConfigChooser.add(jScrollPaneDuckCadConfigChooser, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 10, 10), 0, 0));
						
						{
							// This second instance replaces the field, so every later method of
							// this panel works on the tree shown inside the scroll pane.
							duckCadConfigChooserTree = new DuckCadConfigChooserTree();

							jScrollPaneDuckCadConfigChooser.setViewportView(duckCadConfigChooserTree);
							
							// add this as a listener to treeexpand here to be informed of any selection changes in the tree
							duckCadConfigChooserTree.addTreeSelectionListener(this);
							
						}
					}
					{
						jLabelDuckCadSelection = new JLabel();
						jPanelDuckCadConfigChooser.add(jLabelDuckCadSelection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 5), 0, 0));
						jLabelDuckCadSelection.setText("Selection :");
					}
					{
						// A read-only display of the full selected path. It is made to look like a
						// label by removing its border and opacity.
						jTextFieldDuckCadSelection = new JTextField();

						jPanelDuckCadConfigChooser.add(jTextFieldDuckCadSelection, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
						jTextFieldDuckCadSelection.setOpaque(false);
						jTextFieldDuckCadSelection.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						jTextFieldDuckCadSelection.setEditable(false);
					}
					{
						// Enabled only while a DuckCAD connection is open, through
						// setDuckCadConfigChooserEnabled.
						jButtonDuckCadRefresh = new JButton();
						jPanelDuckCadConfigChooser.add(jButtonDuckCadRefresh, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 10), 0, 0));
						jButtonDuckCadRefresh.setContentAreaFilled(false);
						jButtonDuckCadRefresh.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/refresh.png")));
						jButtonDuckCadRefresh.setOpaque(false);
						jButtonDuckCadRefresh.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
						jButtonDuckCadRefresh.setToolTipText("Refresh");
						jButtonDuckCadRefresh.addActionListener(new java.awt.event.ActionListener() { 
	                        public void actionPerformed(java.awt.event.ActionEvent e) { 
	                        	jButtonDuckCadRefreshActionPerformed(e); 
	                        } 
						 });
					}
				}
				
				
				{
					jButtonDuckCadDisconnection = new JButton();
					// Hidden at start. It is shown in place of the connection button once a
					// compatible source is connected.
					jPanelDuckCad.add(jButtonDuckCadDisconnection, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
					jButtonDuckCadDisconnection.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/closeConnection.png")));
					jButtonDuckCadDisconnection.setContentAreaFilled(false);
					jButtonDuckCadDisconnection.setVisible(false);
					jButtonDuckCadDisconnection.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
					
					jButtonDuckCadDisconnection.addActionListener(new java.awt.event.ActionListener() { 
						public void actionPerformed(java.awt.event.ActionEvent e) { 
							jButtonDuckCadDisconnectionActionPerformed(e); 
						} 
					});
				}
				
				// Shares cell (1,1) with jLabelInfoConnection and is made visible over it while a
				// connection attempt runs.
				jProgressBarDuckCADConnection = new JProgressBar();
				jProgressBarDuckCADConnection.setVisible(false);
				jPanelDuckCad.add(jProgressBarDuckCADConnection, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 20, 0, 20), 0, 0));
				
				// Starts as a red "Not connected" badge. The connection thread turns it green, and
				// the disconnect handler turns it back to red.
				jLabelInfoConnection = new JLabel();
				jPanelDuckCad.add(jLabelInfoConnection, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
				jLabelInfoConnection.setText(" Not connected ");
				jLabelInfoConnection.setOpaque(true);
				jLabelInfoConnection.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(0,0,0)));
				jLabelInfoConnection.setBackground(new java.awt.Color(255,0,0));
				jLabelInfoConnection.setForeground(new java.awt.Color(255, 255, 255));
			}
		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Set a RSConnectorIF in order to get access to rs3 db.
	 */
	public void setRSConnector(rcms.resourceservice.db.RSConnectorIF rscif) {	
		// The same connector goes to the RS3 chooser and to migrationUtilities. The connection
		// thread and Export check only the migrationUtilities copy.
		rsConfigChooserPanel.setRsConnector(rscif);
		migrationUtilities.setRSConnector(rscif);
	}
	
	/**
	 * Set the duck cad hostname in the Connection Panel.
	 */
	public void setDuckCadHostname(java.lang.String dbHostname) {	
		// These setters only prefill the connection panel fields. No connection is made until
		// Connect is pressed.
		duckCadConnectionPanel.setDbHostname(dbHostname);
	}
	
	/**
	 * Set the duck cad port in the Connection Panel.
	 */
	public void setDuckCadPort(java.lang.String dbPort) {	
		duckCadConnectionPanel.setDbPort(dbPort);
	}
	
	/**
	 * Set the duck cad database in the Connection Panel.
	 */
	public void setDuckCadDatabase(java.lang.String dbName) {
		duckCadConnectionPanel.setDbName(dbName);
	}
	
	/**
	 * Set the duck cad login name in the Connection Panel.
	 */
	public void setDuckCadLoginName(java.lang.String dbLoginName) {
		duckCadConnectionPanel.setDbLoginName(dbLoginName);
	}
	
	/**
	 * Set the duck cad password in the Connection Panel.
	 */
	public void setDuckCadPassword(java.lang.String dbPassword) {
		duckCadConnectionPanel.setDbPassword(dbPassword);
	}
	
	/**
	 * This method is called when a tree selection event occurred.
	 */
	public void valueChanged(javax.swing.event.TreeSelectionEvent e){		

		// remove old messages
		jLabelInfos1.setText("");
		// Old timing messages are cleared on every selection change, so they never refer to an
		// earlier migration.
		jLabelInfos2.setText("");
		jLabelInfos3.setText("");
		
		// Both fields exclude the root. For a selection Root > A > B, the selection field shows
		// "/A/B" and the destination name becomes "B". A cleared selection makes both helpers
		// return null, which empties the fields.
		jTextFieldDuckCadSelection.setText(getFullPathSelected(duckCadConfigChooserTree, false));
		jTextFieldRs3ConfigurationName.setText(getPathSelected(duckCadConfigChooserTree, false));	
	}
	
	/**
	 * Gets the selected element in the ConfigChooserTree as a path of its directories (Full path)
	 */
	private String getFullPathSelected(javax.swing.JTree tree, boolean isIncludeRootNode){
		
		// A null selection path means nothing is selected. Callers then get null rather than an
		// empty string.
		if(tree.getSelectionPath()== null)
			return null;
		
		// The array starts with the tree root at index 0 and ends with the selected node.
		Object path[] = tree.getSelectionPath().getPath();

		String fullPathStr = "";
		// Each component adds "/" plus its toString. For Root > A > B, including the root gives
		// "/Root/A/B" and excluding it gives "/A/B". Selecting only the root while excluding it
		// gives an empty string.
		if(isIncludeRootNode){
			for(int i = 0; i< path.length; i++){
				fullPathStr = fullPathStr +"/"+ path[i].toString(); 
			}
		}else{
			for(int i = 1; i< path.length; i++){
				fullPathStr = fullPathStr +"/"+ path[i].toString(); 
			}
		}
		return fullPathStr;
	}
	
	/**
	 * Gets the selected directory or configuration in the ConfigChooserTree
	 */
	private String getPathSelected(javax.swing.JTree tree, boolean isRoot){

		// Same null rule as getFullPathSelected: no selection gives null.
		if(tree.getSelectionPath()== null)
			return null;
		
		String selectedPathStr ="";
		
		// With isRoot true the last component is returned even when it is the root itself. With
		// false, a root-only selection yields an empty string, so the root is never offered as a
		// destination name.
		if(isRoot){
			selectedPathStr = tree.getSelectionPath().getLastPathComponent().toString();	
		}else{
			Object path[] = tree.getSelectionPath().getPath();

			if(path.length > 1)
				selectedPathStr = path[path.length-1].toString();
		}
		
		return selectedPathStr;
	}
	
	/**
	 * Set a DefaultTreeModel for the tree
	 */
	public void setConfigurationsTreeModel(DefaultTreeModel defaultTreeModel){
		// A null model is ignored, and the chooser keeps whatever model it already had.
		if(defaultTreeModel != null)
			rsConfigChooserPanel.setDefaultTreeModel(defaultTreeModel);
	}
	
	/**
	 * Get the DefaultTreeModel for the tree
	 */
	public DefaultTreeModel getConfigurationsTreeModel(){
		return rsConfigChooserPanel.getDefaultTreeModel();
	}
	
	/**
	 * Display the rs3 configurations .
	 */
	public void displayRSConfigurations(java.lang.String configName){	
		// Delegates to the RS3 chooser, which then reports the display back through the listener
		// registered in initGUI.
		rsConfigChooserPanel.displayConfigChooser(configName);
	}
	
	/**
	 * Connect to the DuckCAD Db
	 */
	private void jButtonDuckCadConnectionActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// Each click starts a fresh thread, so the event dispatch thread stays free while the
		// database connection is opened.
		new ThreadDuckCADConnection().start();
	}
	
	/**
	 * Thread that connects to the DuckCAD database without blocking the event dispatching thread
	 */
	public class ThreadDuckCADConnection extends Thread {
		/**
		 * Set at the end of the loop body and nowhere else, so run executes its body exactly once.
		 */
		protected boolean done = false;
		public ThreadDuckCADConnection(){
			
		}
		
		public void run() {
			while(!done){
				// The indeterminate bar covers the status badge in the same grid cell while
				// createDbConnection blocks.
				jProgressBarDuckCADConnection.setVisible(true);
				jProgressBarDuckCADConnection.setIndeterminate(true);
				jProgressBarDuckCADConnection.setString("In progress...");
				jProgressBarDuckCADConnection.setStringPainted(true);
				// A null result leaves any connector migrationUtilities already holds in place.
				// The checks below then use that earlier connector.
				DBConnectorIF dbcif = duckCadConnectionPanel.createDbConnection();
				
				//we set the dbConnector to migration utilities
				if(dbcif != null)
					migrationUtilities.setDuckCadDbConnector(dbcif);
				
				// The badge shows "Connected" as soon as a DuckCAD connector exists. This happens
				// even when the RS connector is missing or the version check below fails.
				if(migrationUtilities.getDuckCadDbConnector() != null){						
					jLabelInfoConnection.setText(" Connected ");
					jLabelInfoConnection.setBackground(java.awt.Color.GREEN);
					//check if we have also a dbConnector for Resource Service
					if(migrationUtilities.getRSConnector() != null){

						// Runs only when an RS connector was set through setRSConnector. Without
						// one, the source tree is not shown and Export stays disabled.
						if(migrationUtilities.checkDuckCadVersion()){						
							setDuckCadConfigChooserEnabled(true);
							// On success the tree is filled from the source connector. Export is
							// enabled, the connect and disconnect buttons are swapped, and the
							// connection fields are locked against edits.
							duckCadConfigChooserTree.displayConfigChooserTree(migrationUtilities.getDuckCadDbConnector());
							//enabled the button jButtonExport
							jButtonExport.setEnabled(true);
							jButtonDuckCadConnection.setVisible(false);
							jButtonDuckCadDisconnection.setVisible(true);
							rsConfigChooserPanel.setEnabled(true);
							duckCadConnectionPanel.setEnabled(false);
						}
						else{	
							// On a version mismatch the connector stays set and the badge stays
							// green, but no tree is shown and Export stays disabled.
							jProgressBarDuckCADConnection.setVisible(false);
							jProgressBarDuckCADConnection.setIndeterminate(false);
							String message = "The version of the duckcad database is not compatible with this migrator tool. Only the following versions are compatible: ";
							// Each supported version in MigrationUtilities.DUCKCAD_VERSION is
							// appended followed by a newline, so the dialog lists one per line.
							for(String version: MigrationUtilities.DUCKCAD_VERSION)
								message += version +"\n";
							JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// Reached on every path, so the connection progress bar is always hidden when the
				// thread ends.
				jProgressBarDuckCADConnection.setVisible(false);
				jProgressBarDuckCADConnection.setIndeterminate(false);
				done = true;
			}
		}
	}
	
	/**
	 * Disconnect to the DuckCAD Db
	 */
	private void jButtonDuckCadDisconnectionActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// A failed close is reported, but the connector check below still decides whether the
		// display is reset.
		if(!migrationUtilities.closeDuckCadDbConnection()){
			JOptionPane.showMessageDialog(this, "Can not close the DuckCad DB connection", "Error", JOptionPane.ERROR_MESSAGE);
		}

		// The display goes back to the disconnected state only when migrationUtilities no longer
		// holds a DuckCAD connector.
		if(migrationUtilities.getDuckCadDbConnector() == null){
			jLabelInfoConnection.setText(" Not connected ");
			jLabelInfoConnection.setBackground(java.awt.Color.RED);
			jButtonDuckCadConnection.setVisible(true);
			jButtonDuckCadDisconnection.setVisible(false);
			jButtonExport.setEnabled(false);
			jProgressBar.setVisible(false);
			rsConfigChooserPanel.setEnabled(true);
			duckCadConnectionPanel.setEnabled(true);
			setDuckCadConfigChooserEnabled(false);
			// The tree is emptied, so no stale selection can feed a later Export.
			duckCadConfigChooserTree.deleteTree();
		}
	}
	
	/**
	 * Refresh the display of duck cad tree
	 */
	private void jButtonDuckCadRefreshActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// Re-reads the source tree through the connector currently held. The button is enabled
		// only while that connector exists.
		duckCadConfigChooserTree.displayConfigChooserTree(migrationUtilities.getDuckCadDbConnector());
	}
	 
	/**
   	 * Changes the enabled state of some jPanelDuckCadConfigChooser components
     */
	private void setDuckCadConfigChooserEnabled(boolean b){
				
		// The tree itself is not toggled. Only the refresh button, the selection field and its
		// label change state.
		jButtonDuckCadRefresh.setEnabled(b);
		jTextFieldDuckCadSelection.setEnabled(b);
		jLabelDuckCadSelection.setEnabled(b);
	}
	
	/**
	 * Start the migration thread when both databases are connected
	 */
	private void jButtonExportActionPerformed(java.awt.event.ActionEvent actionEvent) {

		// Both connectors are required. If either is missing the click does nothing and shows no
		// message.
		if(migrationUtilities.getDuckCadDbConnector() != null && migrationUtilities.getRSConnector() != null){
			threadMigration = new ThreadMigration();
			threadMigration.start();
		}
	}
	
	/**
	 * Thread that migrates the selected configuration without blocking the event dispatching thread
	 */
	public class ThreadMigration extends Thread{
		/**
		 * Volatile because the Cancel handler writes it on the event thread while the migration
		 * thread reads it.
		 */
		protected volatile boolean done = false;
		public ThreadMigration(){
				
		}
		
		/**
		 * This only sets the flag and does not interrupt fillResourceService. The running thread
		 * sees the flag after the fill returns and then removes the partial result.
		 */
		public void cancel(){
			// we notify that the thread has to be canceled
			done = true;
		}
		
		public void run() {
			// Like the connection thread, the body runs at most once. It ends either at the final
			// assignment or at the early return.
			while(!done){
				jLabelInfos1.setText("");
				jLabelInfos2.setText("");
				jLabelInfos3.setText("");
				
				// filling rs3 db with duck cad data
				jProgressBar.setString("Fill the new resource service database");

				// Reads the DuckCAD tree selection when the thread runs, not when Export was
				// pressed. With no selected node an error message is shown and the thread ends.
				Object selectedNode = duckCadConfigChooserTree.getLastSelectedPathComponent();
				if(selectedNode == null){
					JOptionPane.showMessageDialog(null, "Please select a DuckCAD configuration to export", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The cast requires the tree to hold DefaultMutableTreeNode nodes whose user
				// objects are Directory instances.
				Directory rootDir = ((Directory) ((DefaultMutableTreeNode)selectedNode).getUserObject());// selected configuration in duckcad

				// The directory currently chosen in the RS3 chooser becomes the parent of the new
				// configuration.
				Directory parentDirectory = rsConfigChooserPanel.getSelectedDirectory();// selected path in rs3

				// The target must be a plain directory. A directory already linked to a
				// configuration is refused in the else branch below.
				if(!parentDirectory.isLinkedToConfiguration()){
					
					// we display a dialog box to get a comment for this new version
					String comment = JOptionPane.showInputDialog(null, "Enter a comment for this new version", "Comment", JOptionPane.INFORMATION_MESSAGE);
					
					// Pressing Cancel in the comment dialog returns null and ends the thread
					// without touching either database. An empty comment still proceeds.
					if(comment != null){
						// The Cancel button and progress bar replace the Export button for the
						// length of the fill.
						jButtonCancel.setVisible(true);
						jProgressBar.setVisible(true);
						jProgressBar.setIndeterminate(true);
						jProgressBar.setString("In progress...");
						jProgressBar.setStringPainted(true);
						//hide the button jButtonExport
						jButtonExport.setVisible(false);
						
						// we reset the time management
						migrationUtilities.resetTotalTime();

						// we get the name of the destination configuration in rs3
						String configNameDestination = jTextFieldRs3ConfigurationName.getText();
						
						// we fill the db
						try {
							// A true result means the fill finished. Timing for the run is read
							// afterwards from migrationUtilities, which was reset just before.
							if(migrationUtilities.fillResourceService(rootDir, parentDirectory, configNameDestination, comment)){
								
								// done is true here only if Cancel was pressed while the fill was
								// running, because the loop sets it only at its end.
								if(!done){
									// The RS3 tree is refreshed before listeners are told, so they
									// see the new configuration.
									rsConfigChooserPanel.refresh();
									// we notify that the db has been changed
									fireConfigChanged();
									
									jButtonCancel.setVisible(false);
									jProgressBar.setIndeterminate(false);
									jProgressBar.setVisible(false);
									//show the button jButtonExport
									jButtonExport.setVisible(true);
									// timing information
									jLabelInfos1.setText("Time to retrieve from DuckCAD : "+ migrationUtilities.getTimeToRetrieveFromDuckCAD() + " ms");
									// All three figures come from migrationUtilities and are shown
									// in milliseconds, replacing the progress bar in the same
									// cells.
									jLabelInfos2.setText("Time to fill RS3 : "+ migrationUtilities.getTimeToFillRS3() + " ms");
									jLabelInfos3.setText("Total time : "+ migrationUtilities.getTotalTime() + " ms");
								}else{
									// the user has cancelled the migration process:
									// we remove the imported configuration
									Directory childDirectory = new Directory();
									// The cancel handler has already restored the buttons, so this
									// branch only removes the imported data. It rebuilds the
									// destination as the parent's full path followed directly by
									// the typed name, owned by the parent's user.
									try {
										childDirectory.setUser(parentDirectory.getUser());
										childDirectory.setFullPath(parentDirectory.getFullPath () + configNameDestination);
										
										// The outcome is only logged. No dialog is shown, because
										// the user has already cancelled.
										if(migrationUtilities.getRSConnector().removeDirectory(childDirectory))
											logger.info("The migrated configuration " + childDirectory.getFullPath() + " has been removed ");
										else 
											logger.error("Can not remove the canceled configuration " + childDirectory.getFullPath());
										
									} catch (DirectoryException e1) {
										logger.error("Can not retrieve the canceled configuration ", e1);
									} catch (DBConnectorException e) {
										logger.error("Can not remove the canceled configuration ", e);
									}
								}
							}
							else{
								// A false fill result restores the controls. The error dialog is
								// shown only when the user has not cancelled meanwhile.
								jButtonCancel.setVisible(false);
								jProgressBar.setIndeterminate(false);
								jProgressBar.setVisible(false);
								//show the button jButtonExport
								jButtonExport.setVisible(true);
								if(!done){
									JOptionPane.showMessageDialog(null, "Can't fill the Resource Service DB", "Error", JOptionPane.ERROR_MESSAGE);
								}
							}
						} catch (Exception e) {
							// Any exception from the fill restores the controls, is logged, and is
							// shown with its text in a message box.
							jButtonCancel.setVisible(false);
							jProgressBar.setIndeterminate(false);
							jProgressBar.setVisible(false);
							//show the button jButtonExport
							jButtonExport.setVisible(true);
							logger.error("Problem to migrate this configuration ", e);
							MessageBoxUtility.displayMessageBox(null,"Problem to migrate this configuration "+e,"Error",JOptionPane.ERROR_MESSAGE, null);
						}
					}
				}
				else{
					// The target is a configuration, so nothing was started. The Cancel button was
					// never shown here, so only the bar and Export are restored.
					jProgressBar.setIndeterminate(false);
					jProgressBar.setVisible(false);
					//show the button jButtonExport
					jButtonExport.setVisible(true);
					if(!done){
						JOptionPane.showMessageDialog(null, "Can not export the configuration because , the target directory is a configuration", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				// Ends the single pass. It also keeps the flag true if Cancel was pressed during
				// the pass.
				done = true;
			}
		}
	}
	
	/**
	 * Get the panel connection of duck cad
	 */
	public DBConnectionPanel getDuckCadConnectionPanel(){
		// Gives callers direct access to the source connection fields beyond the five setters
		// above.
		return duckCadConnectionPanel;
	}

	/**
	 * Called when the rs3 configuration chooser has been displayed
	 */
	private void rsConfigChooserPanelDisplayPerformed(EventObject e) {
		// fire the listener
		fireConfigChanged();
	}

	/**
	* To add an MigrationConfigChangeListener
	* @param listener rcms.resourceservice.db.tools.migration.MigrationConfigChangeListener
	*/
   public void addMigrationConfigChangeListener(MigrationConfigChangeListener listener) {

       // Stored in the shared EventListenerList under the MigrationConfigChangeListener class key,
       // which fireConfigChanged filters on.
       this.configChangedListenerList.add(MigrationConfigChangeListener.class, listener);
   }
   
	/**
	 * To remove an MigrationConfigChangeListener
	 * @param listener rcms.resourceservice.db.tools.migration.MigrationConfigChangeListener
	 */
	public void removeMigrationConfigChangeListener(MigrationConfigChangeListener listener) {

	   // Removing a listener that was never added leaves the list unchanged.
	   this.configChangedListenerList.remove(MigrationConfigChangeListener.class, listener);
	}
	   
	protected void fireConfigChanged() {

		// Only listeners registered under the MigrationConfigChangeListener key are returned, in
		// registration order.
		Object[] listeners = configChangedListenerList.getListeners(MigrationConfigChangeListener.class);

		// One event object, with this panel as its source, is shared by all listeners of a single
		// notification.
		EventObject  dce = new EventObject(this);
	   
		// Walks the array backwards, so the most recently added listener is notified first.
		for(int i=listeners.length-1; i>=0; i--) {
			((MigrationConfigChangeListener) listeners[i]).configChanged(dce);
		}
	}
	
	/**
	 * Clean the information about the treeModel and reinitailize the display
	 */
	public void clean(){
		
		// Empties both trees and the timing labels before closing the source connection.
		rsConfigChooserPanel.clean();
		duckCadConfigChooserTree.deleteTree();
		jButtonDuckCadConnection.setVisible(true);
		jButtonDuckCadDisconnection.setVisible(false);
		jLabelInfos1.setText("");
		jLabelInfos2.setText("");
		jLabelInfos3.setText("");
		
		// A failed close is reported. The reset below then runs only if the connector is actually
		// gone, as in the disconnect handler.
		if(!migrationUtilities.closeDuckCadDbConnection()){
			JOptionPane.showMessageDialog(this, "Can not close the DuckCad DB connection", "Error", JOptionPane.ERROR_MESSAGE);
		}

		// Mirrors the disconnect handler's reset, except that the status badge text and colour are
		// left as they were.
		if(migrationUtilities.getDuckCadDbConnector() == null){
			jButtonDuckCadConnection.setVisible(true);
			jButtonDuckCadDisconnection.setVisible(false);
			jButtonExport.setEnabled(false);
			jProgressBar.setVisible(false);
			rsConfigChooserPanel.setEnabled(true);
			duckCadConnectionPanel.setEnabled(true);
			setDuckCadConfigChooserEnabled(false);
			duckCadConfigChooserTree.deleteTree();
		}
	}
	
	/**
	 * Cancel action, we interrupt the migration
	 */
	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// Only flags the current thread. The fill keeps running until it returns, after which that
		// thread removes the partial configuration.
		if(threadMigration != null)
			threadMigration.cancel();
		
		// The controls are restored at once, before the migration thread has finished, so Export
		// becomes visible while the cancelled fill may still be running.
		jButtonCancel.setVisible(false);
		jProgressBar.setIndeterminate(false);
		jProgressBar.setVisible(false);
		//show the button jButtonExport
		jButtonExport.setVisible(true);
		jLabelInfos1.setText("");
		jLabelInfos2.setText("");
		jLabelInfos3.setText("");
	}
}

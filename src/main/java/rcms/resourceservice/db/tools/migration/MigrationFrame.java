/*
 * A Swing window that copies a configuration tree from a source database into a resource service
 * database, with one connection panel for each. The constructor sets up console logging, builds
 * every widget in initGUI, then reads key/value settings through initConfig and parseLine into
 * those panels, and may switch log4j to a properties file named in the settings. One button opens
 * both connectors and unlocks the choosers, and picking a source node fills the selection and name
 * fields through valueChanged. The export button runs this object as a background thread whose run
 * method calls fillResourceService and shows the result on the progress bar, while the disconnect
 * button closes both connectors and resets the controls.
 */
package rcms.resourceservice.db.tools.migration;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.SimpleLayout;

import rcms.common.db.DBConnectorIF;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.tools.guicomponents.DBConnectionPanel;
import rcms.resourceservice.db.tools.guicomponents.DuckCadConfigChooserTree;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserPanel;

/**
 * Main class
 * 
 */
public class MigrationFrame extends JFrame implements Runnable, TreeSelectionListener {
    private static final long serialVersionUID = -4465732727733731665L;
    
    /**
     * The connect and disconnect buttons share the same grid cell in the button row; the handlers
     * swap their visibility so only one shows at a time.
     */
    private JButton jButtonDbConnection;
    private JScrollPane jScrollPaneDuckCadDbConfigChooser;
    private JButton jButtonDuckCadConfigRefresh;
    private JLabel jLabelRsConfigName;
    private JButton jButtonDbDisconnection;
    private JPanel jPanelRsConfigChooser;
    private JPanel jPanelDuckCadDbConfigChooser;
    private DBConnectionPanel dBDuckCadConnectionPanel;
    private JPanel jPanelInfoDuckCad;
    private DuckCadConfigChooserTree duckCadConfigChooserTree;
    private JPanel jPanelDuckCadConfigButton;
    private JTextField jTextFieldRsConfigName;
    /**
     * Holds the two literal items "Oracle" and "MySQL"; the connect handler, the port-default
     * listener and parseLine all compare against or select these exact strings, so changing one
     * text means changing all three places.
     */
    private JComboBox jComboBoxRsType;
    private JButton jButtonExport;
    /**
     * Hidden until an export starts; run later uses it to show "Done." or "Failed."
     */
    private JProgressBar jProgressBar1;
    private JPanel jPanelButton;
    private JPanel jPanelInfoRS;
    private JTextField jTextFieldDuckCadConfigSelection;
    private JLabel jLabelDuckCadConfigSelection;
    private DBConnectionPanel dBRSConnectionPanel;

    /** Panel for choosing the destination resource service configuration */
    private RsConfigChooserPanel rsConfigChooserPanel;
    
    /**
     * Owns both database connectors; export needs both to be non-null, and disconnect resets the
     * window only once both getters return null.
     */
    private MigrationUtilities migrationUtilities = null;
    
    /**
     * Non-null only while an export runs; the export handler refuses to start a second thread
     * while it is set, and run clears it at the end.
     */
    private Thread threadExportation = null;
    
    /** Logger for outputting tracking and error messages */
    private static Logger logger = Logger.getRootLogger();
    
    /**
     * Filled from a LOGGERCONF line; the constructor resolves it with Class.getResource, so a bare
     * name is looked up in this class's package.
     */
    private String loggerConfigFile = null;
    
    /**
     * MigrationFrame constructor :
     * <ul>
     * <li>Construct and configure the logger</li>
     * <li>Construct the frame</li>
     * <li>Load the configuration file</li>
     * </ul>
     */
    public MigrationFrame() {
        // SimpleLayout prints only the level and the message of each event.
        Layout layout = new SimpleLayout();
        
        ConsoleAppender consoleAppender = new ConsoleAppender(layout);
        // With the threshold at INFO, the debug lines that parseLine writes while the settings are
        // read do not reach the console.
        consoleAppender.setThreshold(Level.INFO);
        
        // Attaches the appender to the root logger, the same logger the static field holds.
        BasicConfigurator.configure(consoleAppender);

        // The widgets have to exist before initConfig runs, because parseLine writes straight into
        // the connection panels and the type combo box created here.
        this.initGUI();

        // Only the button handlers and run use this object, so it just has to exist before the
        // window is shown.
        migrationUtilities = new MigrationUtilities();

        /* Load properties from the migration.dat configuration file. */
        this.initConfig();

        /* Use the log4j configuration named in the configuration file, if any. */
        if (loggerConfigFile != null)
            PropertyConfigurator.configure(MigrationFrame.class.getResource(loggerConfigFile));
    }
    
    /**
     * Auto-generated main method
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // Construction can block on a file dialog or end the process when no settings are found,
        // all before the window becomes visible.
        MigrationFrame migrationFrame = new MigrationFrame();
        migrationFrame.setVisible(true);
    }

    /**
     * Set up the graphic interface
     */
    private void initGUI() {
        GridBagConstraints gridBagConstraints;
        GridBagLayout thisLayout;
        // An exception while building, such as an icon resource that cannot be found, is printed
        // by the catch at the end and leaves every widget after that point unbuilt.
        try {
            {
                // The content pane has three rows: the source panel in row 0, the button row in
                // row 1 and the destination panel in row 2; row 0 has zero weight, so it keeps its
                // height.
                thisLayout = new GridBagLayout();
                thisLayout.rowWeights = new double[] {0, 0.1, 0.1};
                thisLayout.rowHeights = new int[] {189, 7, 7};
                thisLayout.columnWeights = new double[] {0.1, 0.1, 0.0};
                thisLayout.columnWidths = new int[] {7, 7, 178};
                getContentPane().setLayout(thisLayout);
                {
                    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    setTitle("Resource Service Migration");
                    // Fixed size: the setSize call at the end picks the window size, and the user
                    // cannot change it.
                    setResizable(false);
                }
                {
                    jPanelInfoRS = new JPanel();
                    {
                        // Disabling a JPanel does not disable its children; each child control is
                        // enabled or disabled on its own by the helper methods below.
                        jPanelInfoRS.setEnabled(false);
                        GridBagLayout jPanelInfoRSLayout = new GridBagLayout();
                        jPanelInfoRSLayout.rowWeights = new double[] {0, 0, 0.1, 0.1};
                        jPanelInfoRSLayout.rowHeights = new int[] {45, 9, 20, 7};
                        jPanelInfoRSLayout.columnWeights = new double[] {0, 0.1};
                        jPanelInfoRSLayout.columnWidths = new int[] {350, 7};
                        jPanelInfoRS.setLayout(jPanelInfoRSLayout);
                        jPanelInfoRS.setBorder(BorderFactory.createTitledBorder(null, "Destination : RS3 database connection details (Oracle/MySQL) :", TitledBorder.LEADING, TitledBorder.TOP));
                    }
                    // The destination panel fills row 2 across all three columns.
                    gridBagConstraints = new GridBagConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);
                    getContentPane().add(jPanelInfoRS, gridBagConstraints);
                    {
                        ComboBoxModel jComboBoxRsTypeModel =
                                new DefaultComboBoxModel(
                                        new String[] { "Oracle","MySQL" });
                        jComboBoxRsType = new JComboBox();
                        // The type combo box sits in row 1 of column 0, under the chooser column's
                        // top edge and above the connection panel in row 2.
                        jPanelInfoRS.add(jComboBoxRsType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                new Insets(0, 0, 0, 0), 0, 0));
                        // The model is set before the listener is added, so the first item
                        // "Oracle" is selected at start without the Oracle default port being
                        // loaded.
                        jComboBoxRsType.setModel(jComboBoxRsTypeModel);
                        jComboBoxRsType.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                jComboBoxRsTypeActionPerformed(evt);
                            }
                        });
                    }
                    {
                        // The destination chooser takes column 1 and spans all four rows, to the
                        // right of the type box and the connection panel.
                        jPanelRsConfigChooser = new JPanel();
                        jPanelInfoRS.add(jPanelRsConfigChooser,
                                new GridBagConstraints(1, 0, 1, 4, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
                        GridBagLayout jPanelRsConfigChooserLayout = new GridBagLayout();
                        jPanelRsConfigChooserLayout.rowWeights = new double[] {0.1, 0};
                        jPanelRsConfigChooserLayout.rowHeights = new int[] {7, 7};
                        jPanelRsConfigChooserLayout.columnWeights = new double[] {0, 0.1};
                        jPanelRsConfigChooserLayout.columnWidths = new int[] {185, 7};
                        jPanelRsConfigChooser.setLayout(jPanelRsConfigChooserLayout);
                        jPanelRsConfigChooser.setBorder(BorderFactory.createTitledBorder(null, "RS configuration chooser :", TitledBorder.LEADING, TitledBorder.TOP));
                        // Stays disabled until both connections succeed; the connect handler then
                        // gives it the destination connector and loads its list.
                        rsConfigChooserPanel = new RsConfigChooserPanel();
                        rsConfigChooserPanel.setEnabled(false);
                        jPanelRsConfigChooser.add(rsConfigChooserPanel,
                                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
                    }
                    {
                        // valueChanged fills it with the name of the selected source node, and run
                        // passes its current text as the name of the configuration to create, so
                        // the user can edit it before exporting.
                        jTextFieldRsConfigName = new JTextField();
                        jPanelRsConfigChooser.add(jTextFieldRsConfigName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 0, 0, 0), 0, 0));
                        // Read-only until the connect handler enables it through
                        // setRsConfigChooserEnabled.
                        jTextFieldRsConfigName.setEnabled(false);
                    }
                    {
                        jLabelRsConfigName = new JLabel();
                        jPanelRsConfigChooser.add(jLabelRsConfigName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                new Insets(0, 0, 0, 0), 0, 0));
                        jLabelRsConfigName.setText("Configuration name to add :");
                        jLabelRsConfigName.setEnabled(false);
                        jLabelRsConfigName.setHorizontalAlignment(SwingConstants.RIGHT);
                    }
                    {
                        // Its database type is not fixed here; the connect handler sets Oracle or
                        // MySQL from the combo box just before it connects.
                        dBRSConnectionPanel = new DBConnectionPanel(); 
                        jPanelInfoRS.add(dBRSConnectionPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    }
                }
                {
                    jPanelButton = new JPanel();
                    {
                        GridBagLayout jPanelButtonLayout = new GridBagLayout();
                        jPanelButtonLayout.rowWeights = new double[] {0, 0, 0};
                        // Row 1, 34 pixels high, holds the buttons and progress bar; rows 0 and 2
                        // are spacers.
                        jPanelButtonLayout.rowHeights = new int[] {12, 34, 7};
                        jPanelButtonLayout.columnWeights = new double[] {0, 0, 0, 0.1};
                        jPanelButtonLayout.columnWidths = new int[] {315, 264, 294, 7};
                        jPanelButton.setLayout(jPanelButtonLayout);
                    }
                    // The button row fills row 1 across four columns.
                    gridBagConstraints = new GridBagConstraints(0, 1, 4, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                    getContentPane().add(jPanelButton, gridBagConstraints);
                    {
                        jProgressBar1 = new JProgressBar();
                        // The progress bar sits between the connect/disconnect cell in column 0
                        // and the export button in column 2.
                        jPanelButton.add(jProgressBar1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(10, 0, 10, 0), 0, 0));
                        jProgressBar1.setVisible(false);
                    }
                    {
                        jButtonExport = new JButton();
                        // Enabled only by a successful connect, and disabled again on disconnect.
                        jButtonExport.setEnabled(false);
                        jPanelButton.add(jButtonExport, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        // Icons come from the class path; ImageIcon cannot take a null URL, so a
                        // missing image makes construction fail here.
                        jButtonExport.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/arrow.png")));
                        jButtonExport.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonExport.setToolTipText("Export an DuckCAD configuration to RS3");
                        jButtonExport.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                jButtonExportActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jButtonDbConnection = new JButton();
                        // Column 0 of row 1, the same cell as the disconnect button added just
                        // below.
                        jPanelButton.add(jButtonDbConnection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        jButtonDbConnection.setToolTipText("Connect to the databases");
                        jButtonDbConnection.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/connection.png")));
                        jButtonDbConnection.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonDbConnection.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                jButtonDbConnectionActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jButtonDbDisconnection = new JButton();
                        jPanelButton.add(jButtonDbDisconnection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        jButtonDbDisconnection.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/migration/data/closeConnection.png")));
                        jButtonDbDisconnection.setToolTipText("Disconnect");
                        jButtonDbDisconnection.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        // Starts hidden; the connect handler shows it and hides the connect button
                        // once both databases are open.
                        jButtonDbDisconnection.setVisible(false);
                        jButtonDbDisconnection.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                jButtonDbDisconnectionActionPerformed(evt);
                            }
                        });
                    }
                }
                {
                    jPanelInfoDuckCad = new JPanel();
                    {
                        GridBagLayout jPanelInfoDuckCadLayout = new GridBagLayout();
                        jPanelInfoDuckCadLayout.rowWeights = new double[] {0.1};
                        jPanelInfoDuckCadLayout.rowHeights = new int[] {7};
                        jPanelInfoDuckCadLayout.columnWeights = new double[] {0, 0.1};
                        jPanelInfoDuckCadLayout.columnWidths = new int[] {352, 7};
                        jPanelInfoDuckCad.setLayout(jPanelInfoDuckCadLayout);
                    }
                    // The source panel fills row 0 across all three columns.
                    getContentPane().add(jPanelInfoDuckCad,
                            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets(2, 2, 2, 2), 0, 0));
                    // The connection panel goes in column 0 on the left and the chooser in column
                    // 1 on the right.
                    jPanelInfoDuckCad.setBorder(BorderFactory.createTitledBorder("Source : DuckCAD database connection details (MySQL) :"));
                    {
                        jPanelDuckCadDbConfigChooser = new JPanel();
                        jPanelInfoDuckCad.add(jPanelDuckCadDbConfigChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        GridBagLayout jPanelDuckCadDbConfigChooserLayout = new GridBagLayout();
                        jPanelDuckCadDbConfigChooserLayout.rowWeights = new double[] {0, 0.1};
                        jPanelDuckCadDbConfigChooserLayout.rowHeights = new int[] {154, 7};
                        jPanelDuckCadDbConfigChooserLayout.columnWeights = new double[] {0, 0, 0, 0, 0.1};
                        // Column 4, the only one with weight, holds the refresh button panel; the
                        // tree spans columns 0 to 3 above the selection label and field.
                        jPanelDuckCadDbConfigChooserLayout.columnWidths = new int[] {83, 247, 0, 52, 20};
                        jPanelDuckCadDbConfigChooser.setLayout(jPanelDuckCadDbConfigChooserLayout);
                        jPanelDuckCadDbConfigChooser.setOpaque(false);
                        jPanelDuckCadDbConfigChooser.setBorder(BorderFactory.createTitledBorder("DuckCad configuration chooser :"));
                        {
                            jScrollPaneDuckCadDbConfigChooser = new JScrollPane();
                            // The scroll pane spans columns 0 to 3 of row 0, and row 0 is 154
                            // pixels high, so a long tree scrolls instead of growing the panel.
                            jPanelDuckCadDbConfigChooser.add(jScrollPaneDuckCadDbConfigChooser, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            {
                                duckCadConfigChooserTree = new DuckCadConfigChooserTree();
                                // This frame is the selection listener, so every selection change
                                // calls valueChanged and updates both text fields.
                                duckCadConfigChooserTree.addTreeSelectionListener(this);
                                jScrollPaneDuckCadDbConfigChooser.setViewportView(duckCadConfigChooserTree);
                            }
                        }
                        {
                            jTextFieldDuckCadConfigSelection = new JTextField();
                            // Shows the full path of the selected node without the root, as built
                            // by getFullPathSelected; it is for display only.
                            jTextFieldDuckCadConfigSelection.setEnabled(false);
                            jPanelDuckCadDbConfigChooser.add(jTextFieldDuckCadConfigSelection, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                            jTextFieldDuckCadConfigSelection.setOpaque(false);
                            jTextFieldDuckCadConfigSelection.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        }
                        {
                            jLabelDuckCadConfigSelection = new JLabel();
                            jLabelDuckCadConfigSelection.setEnabled(false);
                            jPanelDuckCadDbConfigChooser.add(jLabelDuckCadConfigSelection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                            jLabelDuckCadConfigSelection.setText("Selection :");
                        }
                        {
                            jPanelDuckCadConfigButton = new JPanel();
                            GridBagLayout jPanelDuckCadConfigButtonLayout = new GridBagLayout();
                            jPanelDuckCadConfigButtonLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                            jPanelDuckCadConfigButtonLayout.rowHeights = new int[] {7, 7, 7, 7};
                            jPanelDuckCadConfigButtonLayout.columnWeights = new double[] {0.1};
                            jPanelDuckCadConfigButtonLayout.columnWidths = new int[] {7};
                            jPanelDuckCadConfigButton.setLayout(jPanelDuckCadConfigButtonLayout);
                            jPanelDuckCadDbConfigChooser.add(jPanelDuckCadConfigButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            {
                                jButtonDuckCadConfigRefresh = new JButton();
                                // Row 3 of the one-column button panel, so the refresh button sits
                                // at the bottom next to the tree.
                                jPanelDuckCadConfigButton.add(jButtonDuckCadConfigRefresh, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                                jButtonDuckCadConfigRefresh.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/resourceservice/db/tools/guicomponents/data/refresh.png")));
                                jButtonDuckCadConfigRefresh.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                                jButtonDuckCadConfigRefresh.setToolTipText("Refresh");
                                // Off until connected, since a refresh needs the source connector.
                                jButtonDuckCadConfigRefresh.setEnabled(false);
                                jButtonDuckCadConfigRefresh.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent evt) {
                                        jButtonDuckCadConfigRefreshActionPerformed(evt);
                                    }
                                });
                            }
                        }
                    }
                    {
                        dBDuckCadConnectionPanel = new DBConnectionPanel();
                        // A first default port for the source panel; initConfig runs after
                        // initGUI, so a DUCKCAD_DB_PORT line replaces it.
                        dBDuckCadConnectionPanel.setDbPort("3306");
                        jPanelInfoDuckCad.add(dBDuckCadConnectionPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
                    }
                }
            }
            // pack lays out the preferred sizes, and setSize then forces the frame to 800 by 668
            // pixels.
            pack();
            this.setSize(800, 668);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jButtonExportActionPerformed(ActionEvent evt) {
        // All four checks must pass: no export running, a source node selected, and both
        // connectors open. Otherwise the click does nothing and shows no message. The destination
        // selection is not checked here.
        if (threadExportation == null &&
            duckCadConfigChooserTree.getLastSelectedPathComponent() != null &&
            migrationUtilities.getDuckCadDbConnector() != null &&
            migrationUtilities.getRSConnector() != null) {
            // Indeterminate mode because fillResourceService reports no progress; run switches it
            // back to a fixed value when it ends.
            jProgressBar1.setVisible(true);
            jProgressBar1.setIndeterminate(true);
            jProgressBar1.setString("In progress...");
            jProgressBar1.setStringPainted(true);
            // The frame itself is the Runnable, so run executes on this new thread while the Swing
            // event thread stays free.
            threadExportation = new Thread(this);
            threadExportation.start();
        }
    }
    
    private void jButtonDbConnectionActionPerformed(ActionEvent evt) {
        // Connect to DuckCAD database
        dBDuckCadConnectionPanel.setMysqlType();
        DBConnectorIF duckCadDbConnector = dBDuckCadConnectionPanel.createDbConnection();
        // A failed source connection returns null, and the previous connector, if any, stays in
        // migrationUtilities.
        if (duckCadDbConnector != null)
            migrationUtilities.setDuckCadDbConnector(duckCadDbConnector);
        // Connect to resource service database
        if (jComboBoxRsType.getSelectedItem().equals("MySQL")) {
            dBRSConnectionPanel.setMysqlType();
        }
        if (jComboBoxRsType.getSelectedItem().equals("Oracle")) { 
            dBRSConnectionPanel.setOracleType();
        }
        // Unlike the source connector, this is stored even when it is null, which replaces any
        // earlier destination connector.
        migrationUtilities.setRSConnector(dBRSConnectionPanel.createRsConnection());
        // Both connectors must be open; if either failed, this method changes nothing else in the
        // window.
        if (migrationUtilities.getDuckCadDbConnector() != null &&
            migrationUtilities.getRSConnector() != null) {
            // The version check runs only after both connections are open; if it fails, the
            // connectors stay stored, the connect button stays visible, and export remains
            // disabled.
            if (migrationUtilities.checkDuckCadVersion()) {
                setDuckCadConfigChooserEnabled(true);
                setRsConfigChooserEnabled(true);
                // Loads the source tree through the source connector; selecting a node from it
                // then feeds valueChanged.
                duckCadConfigChooserTree.displayConfigChooserTree(migrationUtilities.getDuckCadDbConnector());
                rsConfigChooserPanel.setRsConnector(migrationUtilities.getRSConnector());
                // The destination list is loaded for the login name typed in the destination
                // panel.
                rsConfigChooserPanel.displayConfigChooser(dBRSConnectionPanel.getDbLoginName());
                jButtonExport.setEnabled(true);
                jButtonDbConnection.setVisible(false);
                jButtonDbDisconnection.setVisible(true);
                rsConfigChooserPanel.setEnabled(true);
                // Locks the type and connection details while connected, so the open connectors
                // always match what the panels show.
                setPaneRsConnectionDetailsEnabled(false);
                dBDuckCadConnectionPanel.setEnabled(false);
            } else {
                JOptionPane.showMessageDialog(this,
                        "The version of the duckcad database is not compatible with this migrator tool (only the version 1.13 & 1.14 are compatible)",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void jButtonDbDisconnectionActionPerformed(ActionEvent evt) {
        // Each close is attempted and reported on its own, so a failure on the source side still
        // lets the destination close be tried.
        if (!migrationUtilities.closeDuckCadDbConnection())
            JOptionPane.showMessageDialog(this, "Can not close the DuckCad DB connection", "Error", JOptionPane.ERROR_MESSAGE);
        if (!migrationUtilities.closeResourceServiceDbConnection())
            JOptionPane.showMessageDialog(this, "Can not close the Resource Service DB connection", "Error", JOptionPane.ERROR_MESSAGE);
        // The window goes back to the unconnected layout only when both getters return null after
        // the close calls; otherwise it keeps the connected layout.
        if (migrationUtilities.getDuckCadDbConnector() == null &&
            migrationUtilities.getRSConnector() == null) {
            jButtonDbConnection.setVisible(true);
            jButtonDbDisconnection.setVisible(false);
            jButtonExport.setEnabled(false);
            jProgressBar1.setVisible(false);
            rsConfigChooserPanel.setEnabled(true);
            setPaneRsConnectionDetailsEnabled(true);
            dBDuckCadConnectionPanel.setEnabled(true);
            setDuckCadConfigChooserEnabled(false);
            rsConfigChooserPanel.setEnabled(false);
            // Empties the source tree and the destination chooser so no data from the closed
            // databases is left on screen.
            duckCadConfigChooserTree.deleteTree();
            rsConfigChooserPanel.clean();
        }
    }

    private void jButtonDuckCadConfigRefreshActionPerformed(ActionEvent evt) {
        // Reloads the tree from the current source connector, for example after the source
        // database has changed; the button is enabled only while connected.
        duckCadConfigChooserTree.displayConfigChooserTree(migrationUtilities.getDuckCadDbConnector());
        
    }
    
    /**
     * Picking a type loads the usual port for it: 10121 for Oracle, 3306 for MySQL. This also runs
     * when parseLine selects a type; parseLine then puts back a port read before.
     */
    private void jComboBoxRsTypeActionPerformed(ActionEvent evt) {
        // Any value other than the two exact item strings leaves the port as it is.
        String databaseType = (String)((JComboBox)(evt.getSource())).getSelectedItem(); 
        if (databaseType.equals("Oracle")) {
            dBRSConnectionPanel.setDbPort("10121");
        }
        if (databaseType.equals("MySQL")) {
            dBRSConnectionPanel.setDbPort("3306");
        }
    }
    
    public void valueChanged(TreeSelectionEvent evt) {
        // Both helpers leave out the root: selecting root/A/B gives "/A/B" here and "B" as the
        // name, and selecting the root alone gives "" for both. With no selection both return
        // null, and setText(null) clears the fields.
        jTextFieldDuckCadConfigSelection.setText(getFullPathSelected(duckCadConfigChooserTree , false));
        jTextFieldRsConfigName.setText(getPathSelected(duckCadConfigChooserTree, false));
    }

    public void run() {
        // Doing export task
        jProgressBar1.setString("Fill the new resource service database");
        // The tree's nodes are DefaultMutableTreeNode objects whose user object is taken as the
        // source Directory to copy.
        Directory duckCadSelectedDirectory =
                (Directory) ((DefaultMutableTreeNode) duckCadConfigChooserTree.getLastSelectedPathComponent()).getUserObject();
        // The destination directory under which the copy is placed, as chosen in the destination
        // chooser.
        Directory rsSelectedDirectory =
                rsConfigChooserPanel.getSelectedDirectory();
        // The name comes from the text field at this moment, so edits made after the node was
        // selected are used.
        if (migrationUtilities.fillResourceService(duckCadSelectedDirectory,
                rsSelectedDirectory,
                jTextFieldRsConfigName.getText(), "")) {
            // Reloads the destination chooser so the newly created configuration appears in it.
            rsConfigChooserPanel.displayConfigChooser(dBRSConnectionPanel.getDbLoginName());
            jProgressBar1.setIndeterminate(false);
            jProgressBar1.setString("Done.");
            jProgressBar1.setStringPainted(true);
            // A maximum of 100 with value 100 draws a full bar for "Done."; the failure branch
            // sets 0 and shows an empty bar next to "Failed.".
            jProgressBar1.setMaximum(100);
            jProgressBar1.setValue(100);
        } else {
            jProgressBar1.setIndeterminate(false);
            jProgressBar1.setString("Failed.");
            jProgressBar1.setStringPainted(true);
            jProgressBar1.setMaximum(100);
            jProgressBar1.setValue(0);
            JOptionPane.showMessageDialog(this, "Can't fill the Resource Service DB", "Error", JOptionPane.ERROR_MESSAGE);
        }
        threadExportation.interrupt();
        // Clearing the reference is what lets the export button start another export.
        threadExportation = null;
    }
    
    private String getFullPathSelected(JTree tree, boolean addRoot) {
        // Returns null when nothing is selected; valueChanged passes that straight to setText.
        if(tree.getSelectionPath() == null) return null ;
        // The path runs from the root to the selected node, and each part's text comes from its
        // toString.
        Object[] path = tree.getSelectionPath().getPath();
        String pathStr ="";
        if(addRoot){
            // For the path [R, A, B], addRoot true gives "/R/A/B" and false gives "/A/B"; with
            // only the root selected and false, the loop never runs and "" is returned.
            for(int i=0;i<path.length;i++) pathStr += "/"+ path[i].toString() ;
        } else {
            for(int i=1;i<path.length;i++) pathStr += "/"+ path[i].toString() ;
        } 
        return pathStr;
    }
    
    private String getPathSelected(JTree tree, boolean addRoot){
        if(tree.getSelectionPath() == null) return null ;
        String name = "" ;
        // With addRoot the root's own text is allowed: a selected root R gives "R". Without it, a
        // path of length 1 keeps "" and [R, A, B] gives "B".
        if(addRoot) {
            name = tree.getSelectionPath().getLastPathComponent().toString();
            
        } else {
            Object[] path = tree.getSelectionPath().getPath();
            if(path.length > 1 ) name = path[path.length-1].toString();
        }
        return name;
    }

    private void setDuckCadConfigChooserEnabled(boolean enabled) {
        // Only the refresh button and the selection label and field are toggled; the tree itself
        // stays active in both states.
        jButtonDuckCadConfigRefresh.setEnabled(enabled);
        jTextFieldDuckCadConfigSelection.setEnabled(enabled);
        jLabelDuckCadConfigSelection.setEnabled(enabled);
    }
    
    private void setRsConfigChooserEnabled(boolean enabled) {
        // Toggles the chooser together with the name label and field that supply the new
        // configuration name.
        rsConfigChooserPanel.setEnabled(enabled);
        jLabelRsConfigName.setEnabled(enabled);
        jTextFieldRsConfigName.setEnabled(enabled);
    }
 
    private void setPaneRsConnectionDetailsEnabled(boolean enabled) {
        // Used to lock the destination type and details while connected and unlock them after
        // disconnect.
        jComboBoxRsType.setEnabled(enabled);
        dBRSConnectionPanel.setEnabled(enabled);
    }

    /**
     * Tries to load properties first from the global configuration file, i.e. rcms/resourceservice/db/tools/migration/migration.dat,
     * then from the local configuration file, i.e. migration.dat, and otherwise from a file chosen by the user.
     */
    private void initConfig() {

    	// First check whether this can be fount as a resource:
        InputStream inputStream = this.getClass().getResourceAsStream("migration.dat");

        // If not, try the local file, then open a simple FileDialog to choose it:
        if(inputStream == null) {

        	// A relative name, so it is resolved against the process's working directory.
        	try {
        		inputStream = new FileInputStream("migration.dat");
        	} catch(FileNotFoundException fnfex) {

        		// FileDialog needs a Frame owner, and this frame is not shown yet. The dialog is
        		// modal, so setVisible blocks until the user picks a file or cancels.
        		Frame frame = new Frame();
        		FileDialog fd = new FileDialog(frame,
        				"Please choose a configuration file:",
        				FileDialog.LOAD);

        		fd.setVisible(true);

        		// Built before the cancel check; on cancel getFile returns null and this string is
        		// never used.
        		String confFile = fd.getDirectory()+File.separator+fd.getFile();

        		if(fd.getFile() == null) {
        			System.err.println("No configuration file selected. Exiting.");
        			// Cancelling the dialog ends the whole process with status -1 before the
        			// window is ever shown.
        			System.exit(-1);
        		} else {
        			System.out.println("Selected: "+ confFile);
        			try {
        				inputStream = new FileInputStream(confFile);
        			} catch(FileNotFoundException e1) {
        				// The message says "Exiting." but nothing exits here: inputStream stays
        				// null, parsing is skipped, and the window starts with the defaults set in
        				// initGUI.
        				System.err.println("No configuration file found. Exiting."); 
        			}
        		}   
        	}
        }
        
        
        // Null only when the file chosen in the dialog could not be opened.
        if(inputStream != null) {

        	try {

        		// The stream is read one byte at a time and each byte becomes one char of the same
        		// value, so a non-ASCII character stored as several UTF-8 bytes turns into several
        		// characters.
        		char chars[] = new char[1];
        		int c = 0;
        		String line = "";
        		while((c = inputStream.read()) != -1) {
        			chars[0] = (char)c;
        			// A line is parsed when its '\n' is read, the last one after the loop. A '\r'
        			// before the '\n' stays in the line and is removed there by trim().
        			if(c == '\n') {
        				this.parseLine(line);
        				line = "";
        			}
        			else
        				line += String.copyValueOf(chars);		

        		}
        		if (line.length() > 0) this.parseLine(line);

        	} catch(FileNotFoundException e) {
        		System.err.println("initConfig error: can not find global or local configuration file. Provide a local migration.dat configuration file or command line arguments.");
        		System.exit(-1);
        	} catch(IOException ex) {
        		// Any read error ends the process with status -1; lines parsed before the error
        		// were already applied to the panels.
        		System.err.println("initConfig error: I/O error on local configuration file migration.dat .");
        		System.exit(-1);
        	}
        }

    }

    /**
     * Parser method for properties. These have following format: <BR> key value \# Comment
     * <UL>
     * <LI> key
     * <UL>
     * <LI> DUCKCAD_DB_HOSTNAME: ip address or hostname of ducklCad database
     * <LI> DUCKCAD_DB_PORT: port number of ducklCad database
     * <LI> DUCKCAD_DB_NAME: name of duckcad database
     * <LI> DUCKCAD_DB_USER: name of duckcad database user to login duckcad database
     * <LI> DUCKCAD_DB_PASSWORD: duckcad database password
     * <LI> RS3_DB_HOSTNAME: ip address or hostname of new resourceservice database
     * <LI> RS3_DB_PORT: port number of new new resourceservice database
     * <LI> RS3_DB_NAME: name of new resourceservice database
     * <LI> RS3_DB_USER: name of new resourceservice database user to login new resourceservice database
     * <LI> RS3_DB_PASSWORD: new resourceservice database password
     * <LI> RS3_DB_TYPE: ORACLE or MYSQL
     * <LI> LOGGERCONF: name of the log4j properties file which needs to sit in the same folder as migration.dat 
     * @param line One parameter line of the configuration file
     */
    private void parseLine(String line) {
        // Some lines might not have a space after the keyword. Therefore
        // we add some space, such that one can check whether a comment starts
        // right after a property.
        line = line.trim();
        // The added space also makes sure indexOf(" ") finds a space, so the substring calls below
        // always have a valid index.
        line += " ";

        // Only a '#' in the first column marks a comment. A later '#' stays in the value:
        // "RS3_DB_PORT 3306 # x" gives the param "3306 # x".
        if (line.indexOf("#") == 0 || line.equals(" ")) {
            // This is a comment or empty line, so do nothing
        } else { // This is a property line
            // The key ends at the first space; tabs do not separate. "RS3_DB_NAME\tfoo" becomes
            // one key with an empty param and gets the unknown-keyword warning. A key with no
            // value gets an empty param.
            String property = line.substring(0, line.indexOf(" ")).trim();
            String param    = line.substring(line.indexOf(" "), line.length()).trim();
            // The following if else if should cover all available keywords
            logger.debug("parseLine: "+property);
            if (property.equals("DUCKCAD_DB_HOSTNAME")) {
                // Set the hostname of DuckCAD mysql database
                dBDuckCadConnectionPanel.setDbHostname(param);
            } else if (property.equals("DUCKCAD_DB_PORT")) {
                // Set the port of DuckCAD mysql database
                dBDuckCadConnectionPanel.setDbPort(param);
            } else if (property.equals("DUCKCAD_DB_NAME")) {
                // Set the name of DuckCAD mysql database
                dBDuckCadConnectionPanel.setDbName(param);
            } else if (property.equals("DUCKCAD_DB_USER")) {
                // Set the user of DuckCAD mysql database
                dBDuckCadConnectionPanel.setDbLoginName(param);
            } else if (property.equals("DUCKCAD_DB_PASSWORD")) {
                // Set the password of DuckCAD mysql database
                dBDuckCadConnectionPanel.setDbPassword(param);
            } else if (property.equals("RS3_DB_HOSTNAME")) {
                // Set the hostname of new resourceservice database
                dBRSConnectionPanel.setDbHostname(param);
            } else if (property.equals("RS3_DB_PORT")) {
                // Set the port of new resourceservice database
                dBRSConnectionPanel.setDbPort(param);
            } else if (property.equals("RS3_DB_NAME")) {
                // Set the name of new resourceservice database
                dBRSConnectionPanel.setDbName(param);
            } else if (property.equals("RS3_DB_USER")) {
                // Set the user of new resourceservice database
                dBRSConnectionPanel.setDbLoginName(param);
            } else if (property.equals("RS3_DB_PASSWORD")) {
                // Set the password of new resourceservice database
                dBRSConnectionPanel.setDbPassword(param);
            } else if (property.equals("RS3_DB_TYPE")) {
                // The value must be exactly "ORACLE" or "MYSQL" in upper case; anything else is
                // silently ignored and leaves the current selection.
                // Selecting a type fires the combo box listener, which sets that type's default
                // port, so a port read before is put back.
                String port = dBRSConnectionPanel.getDbPort();
                if (param.equals("ORACLE")) {
                    jComboBoxRsType.setSelectedItem("Oracle");
                } else if (param.equals("MYSQL")) {
                    jComboBoxRsType.setSelectedItem("MySQL");
                }
                // The port is restored only when it is non-empty. For example, a port of 1234
                // followed by RS3_DB_TYPE MYSQL makes the listener set 3306 and then puts 1234
                // back, while an empty port keeps 3306.
                if (port.length() > 0) dBRSConnectionPanel.setDbPort(port);
            } else if (property.equals("LOGGERCONF")) {
                // Set the name of the log4j configuration file
                loggerConfigFile = param;
            } else {
                // Keys are matched with equals, so they are case-sensitive; an unknown or mistyped
                // key is only logged and does not stop parsing.
                logger.warn("Parser: No correct keyword found : "+property);
            }
        }
    }
}

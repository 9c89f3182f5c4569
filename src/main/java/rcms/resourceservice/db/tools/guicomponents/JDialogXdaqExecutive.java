/*
 * Provides a modal Swing form for the fields of an XdaqExecutiveResource. The form opens blank for
 * a new resource, or prefilled from an existing one for editing or read-only viewing. Each
 * constructor builds the widgets through initGUI, optionally copies the resource's values into the
 * text fields, and keeps its directory, config file, properties and attributes, which have no text
 * field. It then shows the dialog, which blocks until the dialog is hidden or closed. The OK
 * handler validates the text, builds a fresh resource from it plus the kept values, and hides the
 * dialog on success, after which the caller reads the result through getXdaqExecutive. Three side
 * buttons open sub-dialogs that replace the kept config file, properties or attributes.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;

/**
 * This dialog box allows to create or to modify a XdaqExecutive resource.
 * 
 */
public class JDialogXdaqExecutive extends javax.swing.JDialog {

    /**
     * Fixed serialization version, needed because JDialog is Serializable through its AWT
     * superclasses.
     */
    private static final long serialVersionUID = 1L;

    private javax.swing.JLabel jLabelHostname;
    private javax.swing.JPanel jPanelInfos;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JPanel jPanelButtons2;
    private javax.swing.JButton jButtonAddAttributes;
    private javax.swing.JButton jButtonAddProperties;
    private javax.swing.JButton jButtonAddConfigFile;
    private javax.swing.JPanel jPanelButtons1;
    private javax.swing.JTextField jTextFieldEnvironementString;
    private javax.swing.JLabel jLabelEnvironementString;
    private javax.swing.JTextField jTextFieldUnixUser;
    private javax.swing.JLabel jLabelUnixUser;
    private javax.swing.JTextField jTextFieldPathToExecutive;
    private javax.swing.JLabel jLabelPathToExecutive;
    private javax.swing.JTextField jTextFieldLogLevel;
    private javax.swing.JLabel jLabelLogLevel;
    private javax.swing.JTextField jTextFieldLogURL;
    private javax.swing.JLabel jLabelLogURL;
    private javax.swing.JLabel jLabelLegend;
    private javax.swing.JTextField jTextFieldInstance;
    private javax.swing.JLabel jLabelInstance;
    private javax.swing.JTextField jTextFieldURN;
    private javax.swing.JLabel jLabelURN;
    private javax.swing.JTextField jTextFieldRole;
    private javax.swing.JLabel jLabelRole;
    private javax.swing.JTextField jTextFieldQualifiedResourceType;
    private javax.swing.JLabel jLabelQualifiedResourceType;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JTextField jTextFieldPort;
    private javax.swing.JTextField jTextFieldHostname;
    private javax.swing.JLabel jLabelPort;
    /**
     * Owner handed to the config-file, properties and attributes sub-dialogs; it stays null when
     * one of the two constructors without a frame was used.
     */
    private JFrame parentFrame;
    /**
     * Result read by getXdaqExecutive; only the OK handler assigns it, so it is null when OK was
     * never pressed.
     */
    private XdaqExecutiveResource xdaqExecutiveResource;

    /**
     * Directory, config file, properties and attributes copied from the edited resource or
     * returned by the sub-dialogs; all four start null for a new resource and are copied into the
     * resource built on OK only when non-null.
     */
    private Directory dir;
    private String configFile;
    private List<ConfigProperty> properties;
    private List<ConfigAttribute> attributes;

    /**
     * When false the text fields become read-only and the sub-dialogs are opened in their view
     * form; the two constructors that take no resource leave it true.
     */
    private boolean editable = true;

    /** Create the dialog box alone */
    public JDialogXdaqExecutive() {
        super();
        // Modal dialog without owner: setVisible(true) on a modal dialog blocks, so this
        // constructor returns only after OK or Cancel hides the dialog or the window close button
        // disposes it.
        this.setModal(true);
        initGUI();
        this.setTitle("Add a XdaqExecutive");
        // A null reference centres the dialog on the screen.
        this.setLocationRelativeTo(null);
        // Must stay the last statement, since anything after it would run only once the user has
        // finished with the dialog.
        setVisible(true);
    }

    /** Create the dialog box with a parent frame */
    public JDialogXdaqExecutive(JFrame parent) {
        super(parent);
        // Stored so every sub-dialog opened from this one shares the same owner window.
        this.parentFrame = parent;
        this.setModal(true);
        initGUI();
        this.setTitle("Add a XdaqExecutive");
        // Centres the dialog over its owner frame before the blocking show.
        this.setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** Create the dialog box with a XdaqExecutive resource and alone */
    public JDialogXdaqExecutive(XdaqExecutiveResource resource, boolean editable) {
        super();
        this.setModal(true);
        // Stored for the sub-dialog handlers, which pick their view or edit form from it; initGUI
        // does not read it.
        this.editable = editable;
        // initGUI must run before the fields are filled, because the text fields are only created
        // there and would be null before it.
        initGUI();
        // With a null resource the form stays blank apart from the default qualified type, yet the
        // title still reads View or Edit and the fields still lock in view mode.
        if (resource != null) {
            // These four values have no text field; holding them here lets the OK handler copy
            // them unchanged into the new resource it builds.
            dir = resource.getDirectory();
            configFile = resource.getConfigFile();
            properties = resource.getProperties();
            attributes = resource.getAttributes();
            jTextFieldHostname.setText(resource.getHostName());
            // Moving the caret to position 0 shows the start of a long value instead of its end,
            // where setText leaves the caret.
            jTextFieldHostname.setCaretPosition(0);
            // The port and instance numbers become text by string concatenation; the OK handler
            // parses them back from the fields.
            jTextFieldPort.setText(resource.getPortNumber() + "");
            jTextFieldPort.setCaretPosition(0);
            // The resource's URN and log URL must be non-null here, since toString is called on
            // each of them.
            jTextFieldURN.setText(resource.getURN().toString());
            jTextFieldURN.setCaretPosition(0);
            jTextFieldQualifiedResourceType.setText(resource.getQualifiedResourceType());
            jTextFieldQualifiedResourceType.setCaretPosition(0);
            jTextFieldRole.setText(resource.getRole());
            jTextFieldRole.setCaretPosition(0);
            jTextFieldInstance.setText(resource.getInstance() + "");
            jTextFieldInstance.setCaretPosition(0);
            jTextFieldLogLevel.setText(resource.getLogLevel());
            jTextFieldLogLevel.setCaretPosition(0);
            jTextFieldLogURL.setText(resource.getLogURL().toString());
            jTextFieldLogURL.setCaretPosition(0);
            jTextFieldPathToExecutive.setText(resource.getPathToExecutive());
            jTextFieldPathToExecutive.setCaretPosition(0);
            jTextFieldUnixUser.setText(resource.getUnixUser());
            jTextFieldUnixUser.setCaretPosition(0);
            jTextFieldEnvironementString.setText(resource.getEnvironmentString());
            jTextFieldEnvironementString.setCaretPosition(0);
        }
        // View mode locks only the text fields; the three side buttons and OK stay active, and the
        // side buttons open their dialogs in read-only form.
        if (!editable) {
            jTextFieldHostname.setEditable(false);
            jTextFieldHostname.setEditable(false);
            jTextFieldPort.setEditable(false);
            jTextFieldPort.setEditable(false);
            jTextFieldURN.setEditable(false);
            jTextFieldURN.setEditable(false);
            jTextFieldQualifiedResourceType.setEditable(false);
            jTextFieldQualifiedResourceType.setEditable(false);
            jTextFieldRole.setEditable(false);
            jTextFieldRole.setEditable(false);
            jTextFieldInstance.setEditable(false);
            jTextFieldInstance.setEditable(false);
            jTextFieldLogLevel.setEditable(false);
            jTextFieldLogLevel.setEditable(false);
            jTextFieldLogURL.setEditable(false);
            jTextFieldLogURL.setEditable(false);
            jTextFieldPathToExecutive.setEditable(false);
            jTextFieldPathToExecutive.setEditable(false);
            jTextFieldUnixUser.setEditable(false);
            jTextFieldUnixUser.setEditable(false);
            jTextFieldEnvironementString.setEditable(false);
            jTextFieldEnvironementString.setEditable(false);
            this.setTitle("View a XdaqExecutive");
        }else {
            this.setTitle("Edit a XdaqExecutive");
        }
        // A null reference centres on the screen; the following setVisible blocks until the user
        // is done.
        this.setLocationRelativeTo(null);
        setVisible(true);
    }

    /** Create the dialog box with a XdaqExecutive resource and a parent frame */
    public JDialogXdaqExecutive(JFrame parent, XdaqExecutiveResource resource, boolean editable) {
        super(parent);
        this.parentFrame = parent;
        this.setModal(true);
        this.editable = editable;
        initGUI();
        // Same prefill as the frameless variant, except that caret positions are left where
        // setText puts them.
        if (resource != null) {
            dir = resource.getDirectory();
            configFile = resource.getConfigFile();
            properties = resource.getProperties();
            attributes = resource.getAttributes();
            jTextFieldHostname.setText(resource.getHostName());
            jTextFieldPort.setText(resource.getPortNumber() + "");
            jTextFieldURN.setText(resource.getURN().toString());
            jTextFieldQualifiedResourceType.setText(resource.getQualifiedResourceType());
            jTextFieldRole.setText(resource.getRole());
            jTextFieldInstance.setText(resource.getInstance() + "");
            jTextFieldLogLevel.setText(resource.getLogLevel());
            jTextFieldLogURL.setText(resource.getLogURL().toString());
            jTextFieldPathToExecutive.setText(resource.getPathToExecutive());
            jTextFieldUnixUser.setText(resource.getUnixUser());
            jTextFieldEnvironementString.setText(resource.getEnvironmentString());
        }
        if (!editable) {
            jTextFieldHostname.setEditable(false);
            jTextFieldHostname.setEditable(false);
            jTextFieldPort.setEditable(false);
            jTextFieldPort.setEditable(false);
            jTextFieldURN.setEditable(false);
            jTextFieldURN.setEditable(false);
            jTextFieldQualifiedResourceType.setEditable(false);
            jTextFieldQualifiedResourceType.setEditable(false);
            jTextFieldRole.setEditable(false);
            jTextFieldRole.setEditable(false);
            jTextFieldInstance.setEditable(false);
            jTextFieldInstance.setEditable(false);
            jTextFieldLogLevel.setEditable(false);
            jTextFieldLogLevel.setEditable(false);
            jTextFieldLogURL.setEditable(false);
            jTextFieldLogURL.setEditable(false);
            jTextFieldPathToExecutive.setEditable(false);
            jTextFieldPathToExecutive.setEditable(false);
            jTextFieldUnixUser.setEditable(false);
            jTextFieldUnixUser.setEditable(false);
            jTextFieldEnvironementString.setEditable(false);
            jTextFieldEnvironementString.setEditable(false);
            this.setTitle("View a XdaqExecutive");
        }else {
            this.setTitle("Edit a XdaqExecutive");
        }
        // Centres over the owner frame; the next call blocks until the dialog is hidden or
        // disposed.
        this.setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Creates every widget and listener on a three-column content grid with a 474-pixel middle
     * column. The field panel sits in row 4, the required-field legend in row 5, the side buttons
     * in row 8 and OK/Cancel in row 9. Any exception is only printed, so a failure here leaves a
     * partly built dialog that the constructor still fills and shows.
     */
    private void initGUI() {
        try {
            GridBagLayout thisLayout = new GridBagLayout();
            // Only the last row is weighted, so extra vertical space goes to row 9, where the
            // OK/Cancel panel stays centred at its own size.
            thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
            thisLayout.rowHeights = new int[] {-15, 7, -2, 7, 178, 23, 7, 7, 111, 7};
            thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0};
            thisLayout.columnWidths = new int[] {7, 474, 7};
            getContentPane().setLayout(thisLayout);
            // Closing through the window frame disposes the dialog, which also ends the modal wait
            // in the constructor without touching the result field.
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            setAlwaysOnTop(true);
            {
                jPanelInfos = new JPanel();
                GridBagLayout jPanelInfosLayout = new GridBagLayout();
                // Labels and fields use odd rows 1 to 21 with even rows as gaps; column 1 holds
                // right-aligned labels and column 2, the only weighted column, holds fields
                // stretched across its width.
                jPanelInfosLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0,
                                0.1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0};
                jPanelInfosLayout.rowHeights = new int[] {7, 7, 7, 20, 7, 20, 7, 20, 7, 20, 7, 7, 7, 7, 7, 7, 7, -1, 7, 20,
                                7, 20, 7, 20, 7};
                jPanelInfosLayout.columnWeights = new double[] {0.0, 0.0, 0.1, 0.0};
                jPanelInfosLayout.columnWidths = new int[] {7, 150, 7, 7};
                jPanelInfos.setLayout(jPanelInfosLayout);
                // The field panel fills its cell both ways and takes all horizontal weight of the
                // content pane, so it widens with the dialog.
                getContentPane().add(
                                jPanelInfos,
                                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    // On screen the fields appear in gridy order, not in the order of these
                    // blocks: hostname, port, URN, qualified type, role, instance, log URL, log
                    // level, path, unix user, environment string.
                    jTextFieldHostname = new JTextField();
                    jPanelInfos.add(jTextFieldHostname, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jTextFieldQualifiedResourceType = new JTextField();
                    jPanelInfos.add(jTextFieldQualifiedResourceType, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    // Default qualified type for a new resource; the edit constructors overwrite
                    // it from the resource once initGUI has returned.
                    jTextFieldQualifiedResourceType
                                    .setText("rcms.fm.resource.qualifiedresource.XdaqExecutive");
                }
                {
                    jTextFieldPort = new JTextField();
                    jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jTextFieldRole = new JTextField();
                    jPanelInfos.add(jTextFieldRole, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelHostname = new JLabel();
                    jPanelInfos.add(jLabelHostname, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                    // A leading asterisk marks a field the OK handler requires; Role, Log URL and
                    // Log Level carry none and may be left empty.
                    jLabelHostname.setText("* Hostname :");
                }
                {
                    jLabelPort = new JLabel();
                    jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                    jLabelPort.setText("* Port :");
                }
                {
                    jLabelQualifiedResourceType = new JLabel();
                    jPanelInfos.add(jLabelQualifiedResourceType, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                    jLabelQualifiedResourceType.setText("* Qualified Resource Type :");
                }
                {
                    jLabelRole = new JLabel();
                    jPanelInfos.add(jLabelRole, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                    jLabelRole.setText("Role :");
                }
                {
                    jLabelURN = new JLabel();
                    // From the URN row down, labels use a 10-pixel right inset instead of 5, so
                    // their gap to the field column is slightly wider.
                    jPanelInfos.add(jLabelURN, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelURN.setText("* URN :");
                }
                {
                    jTextFieldURN = new JTextField();
                    jPanelInfos.add(jTextFieldURN, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelInstance = new JLabel();
                    jPanelInfos.add(jLabelInstance, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelInstance.setText("* Instance :");
                }
                {
                    jTextFieldInstance = new JTextField();
                    jPanelInfos.add(jTextFieldInstance, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelLogURL = new JLabel();
                    jPanelInfos.add(jLabelLogURL, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelLogURL.setText("Log URL :");
                }
                {
                    jTextFieldLogURL = new JTextField();
                    jPanelInfos.add(jTextFieldLogURL, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelLogLevel = new JLabel();
                    jPanelInfos.add(jLabelLogLevel, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelLogLevel.setText("Log Level :");
                }
                {
                    jTextFieldLogLevel = new JTextField();
                    jPanelInfos.add(jTextFieldLogLevel, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelPathToExecutive = new JLabel();
                    jPanelInfos.add(jLabelPathToExecutive, new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelPathToExecutive.setText("* PathToExecutive :");
                }
                {
                    jTextFieldPathToExecutive = new JTextField();
                    jPanelInfos.add(jTextFieldPathToExecutive, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelUnixUser = new JLabel();
                    jPanelInfos.add(jLabelUnixUser, new GridBagConstraints(1, 19, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelUnixUser.setText("* UnixUser :");
                }
                {
                    jTextFieldUnixUser = new JTextField();
                    jPanelInfos.add(jTextFieldUnixUser, new GridBagConstraints(2, 19, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    jLabelEnvironementString = new JLabel();
                    jPanelInfos.add(jLabelEnvironementString, new GridBagConstraints(1, 21, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                    jLabelEnvironementString.setText("* EnvironementString :");
                }
                {
                    jTextFieldEnvironementString = new JTextField();
                    jPanelInfos.add(jTextFieldEnvironementString, new GridBagConstraints(2, 21, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
            }
            {
                jPanelButtons1 = new JPanel();
                GridBagLayout jPanelButtonsLayout = new GridBagLayout();
                jPanelButtonsLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0};
                jPanelButtonsLayout.rowHeights = new int[] {7, 7, 7, 7, 7, 7, 7};
                jPanelButtonsLayout.columnWeights = new double[] {0.1, 0.0, 0.1};
                jPanelButtonsLayout.columnWidths = new int[] {7, 108, 7};
                jPanelButtons1.setLayout(jPanelButtonsLayout);
                // The side-button panel fills row 8 of the content grid, and its three buttons sit
                // in odd rows of its own centre column.
                getContentPane().add(
                                jPanelButtons1,
                                new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                jPanelButtons1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    jButtonAddConfigFile = new JButton();
                    jPanelButtons1.add(jButtonAddConfigFile, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    jButtonAddConfigFile.setText("Configuration File");
                    // Each listener only forwards the event to a private handler below, which can
                    // then use the dialog's fields directly.
                    jButtonAddConfigFile.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            jButtonAddConfigFileActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonAddProperties = new JButton();
                    jPanelButtons1.add(jButtonAddProperties, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    jButtonAddProperties.setText("Properties");
                    jButtonAddProperties.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            jButtonAddPropertiesActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonAddAttributes = new JButton();
                    jPanelButtons1.add(jButtonAddAttributes, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    jButtonAddAttributes.setText("Attributes");
                    jButtonAddAttributes.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            jButtonAddAttributesActionPerformed(evt);
                        }
                    });
                }
            }
            {
                jPanelButtons2 = new JPanel();
                GridBagLayout jPanelButtons2Layout = new GridBagLayout();
                jPanelButtons2Layout.rowWeights = new double[] {0.1};
                jPanelButtons2Layout.rowHeights = new int[] {7};
                jPanelButtons2Layout.columnWeights = new double[] {0.0, 0.1};
                jPanelButtons2Layout.columnWidths = new int[] {87, 7};
                jPanelButtons2.setLayout(jPanelButtons2Layout);
                // Fill NONE keeps the OK/Cancel panel at its preferred size, centred in its
                // weighted row.
                getContentPane().add(
                                jPanelButtons2,
                                new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanelButtons2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    jButtonOK = new JButton();
                    // The 10-pixel insets on every side space OK and Cancel apart and away from
                    // the etched border.
                    jPanelButtons2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonOK.setText("OK");
                    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            jButtonOKActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonCancel = new JButton();
                    jPanelButtons2.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonCancel.setText("Cancel");
                    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            jButtonCancelActionPerformed(evt);
                        }
                    });
                }
            }
            {
                jLabelLegend = new JLabel();
                getContentPane().add(
                                jLabelLegend,
                                new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Text shown under the field panel, matching the asterisks on the required labels.
                jLabelLegend.setText("(All fields marked by * are required)");
            }
            // pack computes preferred sizes, but the setSize right after replaces the packed
            // window size with a fixed 533 by 581 pixels.
            this.pack();
            this.setSize(533, 581);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Create the XdaqExecutive from the data of the dialog box when the OK button is clicked */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        // All required fields must be filled
        if ((jTextFieldHostname.getText().equals(""))
                        || (jTextFieldPort.getText().equals(""))
                        || (jTextFieldURN.getText().equals(""))
                        || (jTextFieldQualifiedResourceType.getText().equals(""))
                        || (jTextFieldInstance.getText().equals(""))
                        || (jTextFieldPathToExecutive.getText().equals(""))
                        || (jTextFieldUnixUser.getText().equals(""))
                        || (jTextFieldEnvironementString.getText().equals(""))) {
            // Only exact emptiness fails this check; a field holding just spaces passes and goes
            // on to parsing or into the resource unchanged.
            JOptionPane.showMessageDialog(this, "A requested information is missing", "Error",
                            JOptionPane.ERROR_MESSAGE);
            // The dialog stays open for correction; clearing the result makes a later Cancel leave
            // getXdaqExecutive returning null.
            xdaqExecutiveResource = null;
            return;
        }
        // Port number must be a number (of type long)
        try {
            // Parsed only to validate the text; the text itself, not this number, goes into the
            // URI below. A sign is accepted, so -1 passes, while 80.0 fails.
            new Long(jTextFieldPort.getText());
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(this, "The port number has not the correct format", "Error",
                            JOptionPane.ERROR_MESSAGE);
            // Returns with the dialog still open so the user can correct the port.
            return;
        }
        // Instance must be a number
        int instance;
        try {
            // Parsed as a long and then narrowed to int, so text inside long range but outside int
            // range passes and keeps only its low 32 bits, for example 4294967297 becomes 1.
            instance = new Long(jTextFieldInstance.getText()).intValue();
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(this, "The instance has not the correct format", "Error",
                            JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A new resource is built on every OK, even when editing; this dialog never modifies the
        // resource it was given, and the caller receives this one instead.
        xdaqExecutiveResource = new XdaqExecutiveResource();
        try {
            xdaqExecutiveResource.setURI(new URI("http://" + jTextFieldHostname.getText() + ":" + jTextFieldPort.getText()
                            + jTextFieldURN.getText()));
            xdaqExecutiveResource.setQualifiedResourceType(jTextFieldQualifiedResourceType.getText());
            xdaqExecutiveResource.setRole(jTextFieldRole.getText());
            // A directory kept from an edited resource is reused as it is; otherwise a fresh
            // Directory with fixed user and path strings is attached.
            if (dir != null) {
                xdaqExecutiveResource.setDirectory(dir);
            } else {
                // This local variable shadows the field, so the field itself stays null after this
                // branch.
                Directory dir = new Directory();
                try {
                    dir.setUser("tempUser");
                    dir.setFullPath("tempFullPath");
                } catch (DirectoryException e) {
                    // Each failure in this branch shows a message and returns with the dialog
                    // still open.
                    MessageBoxUtility.displayMessageBox(this, "Can not create a tempory directory" + e, "Error",
                                    JOptionPane.ERROR_MESSAGE, null);
                    return;
                }
                try {
                    xdaqExecutiveResource.setDirectory(dir);
                } catch (ResourceException e) {
                    MessageBoxUtility.displayMessageBox(this, "Can not create a tempory directory : " + e, "Error",
                                    JOptionPane.ERROR_MESSAGE, null);
                    return;
                }
            }
            // Uses the int parsed during validation, not the field text.
            xdaqExecutiveResource.setInstance(instance);
            // Log URL is optional in the form but must still parse as a URI; a parse failure goes
            // to the URISyntaxException handler below.
            xdaqExecutiveResource.setLogURL(new URI(jTextFieldLogURL.getText()));
            xdaqExecutiveResource.setLogLevel(jTextFieldLogLevel.getText());
            xdaqExecutiveResource.setPathToExecutive(jTextFieldPathToExecutive.getText());
            xdaqExecutiveResource.setUnixUser(jTextFieldUnixUser.getText());
            xdaqExecutiveResource.setEnvironmentString(jTextFieldEnvironementString.getText());
            // Kept values are copied only when non-null, so otherwise the new resource keeps
            // whatever its own constructor set.
            if (configFile != null) {
                xdaqExecutiveResource.setConfigFile(configFile);
            }
            if (properties != null) {
                xdaqExecutiveResource.setProperties(properties);
            }
            if (attributes != null) {
                xdaqExecutiveResource.setAttributes(attributes);
            }
        } catch (ResourceException e) {
            // A failing setter discards the half-built resource, so the caller cannot receive it,
            // and the dialog stays open.
            MessageBoxUtility.displayMessageBox(this, "Can not create this XdaqExecutive Resource : something is wrong :\n"
                            + e, "Error", JOptionPane.ERROR_MESSAGE, null);
            xdaqExecutiveResource = null;
            return;
        } catch (URISyntaxException e) {
            // Reached when either the resource URI or the log URL fails to parse; the result is
            // cleared the same way.
            MessageBoxUtility.displayMessageBox(this, "Can not create this Function Manager :\n" + e, "Error",
                            JOptionPane.ERROR_MESSAGE, null);
            xdaqExecutiveResource = null;
            return;
        }
        // Hiding rather than disposing ends the modal wait in the constructor while keeping the
        // built resource readable.
        this.setVisible(false);
    }

    /**
     * Returns the resource built by the last OK, or null if OK was never pressed; call it after
     * the constructor returns, since the constructor blocks while the dialog shows.
     */
    public XdaqExecutiveResource getXdaqExecutive() {
        return xdaqExecutiveResource;
    }

    /** Manage the click on the 'Add Configuration File' button */
    private void jButtonAddConfigFileActionPerformed(ActionEvent evt) {
        // The file dialog receives the current config file; in view mode it also receives a
        // warning text, but its result is used the same way.
        JDialogFile dial = null;
        if (!editable) {
            dial = new JDialogFile(parentFrame, "Add a Configuration file", configFile,
                            "Modifications reserved to an expert !");
        } else {
            dial = new JDialogFile(parentFrame, "Add a Configuration file", configFile, "");
        }
        // The result is read right after the constructor returns; a null result leaves the kept
        // config file unchanged.
        if (dial.getFile() != null) {
            configFile = dial.getFile();
        }
    }

    /** Manage the click on the 'Add Configuration Properties' button */
    private void jButtonAddPropertiesActionPerformed(ActionEvent evt) {
        // In edit mode an existing list is opened for editing and a null list opens the empty
        // form; view mode always passes the list, even null, with the read-only flag.
        JDialogProperties dial;
        if (editable) {
            if (properties != null) {
                dial = new JDialogProperties(parentFrame, properties, true);
            } else {
                dial = new JDialogProperties(parentFrame);
            }
        } else {
            dial = new JDialogProperties(parentFrame, properties, false);
        }
        // Only a non-null result replaces the kept list, so a null result keeps the earlier
        // properties for the resource built on OK.
        if (dial.getProperties() != null) {
            properties = dial.getProperties();
        }
    }

    /** Manage the click on the 'Add Configuration Attributes' button */
    private void jButtonAddAttributesActionPerformed(ActionEvent evt) {
        // Chooses the attributes dialog form by the same rules as the properties handler above.
        JDialogAttributes dial;
        if (editable) {
            if (attributes != null) {
                dial = new JDialogAttributes(parentFrame, attributes, true);
            } else {
                dial = new JDialogAttributes(parentFrame);
            }
        } else {
            dial = new JDialogAttributes(parentFrame, attributes, false);
        }
        // A null result keeps the earlier attributes; a non-null one replaces the whole list.
        if (dial.getAttributes() != null) {
            attributes = dial.getAttributes();
        }
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Only hides the dialog, which releases the blocked constructor; no resource is built on
        // this path.
        this.setVisible(false);
    }

}

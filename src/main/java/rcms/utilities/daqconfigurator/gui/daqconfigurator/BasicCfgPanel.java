/*
 * Swing panel that collects the inputs for one configuration run: a FED Builder set path, a
 * blacklist setup and tag, an output user and an output directory. Every text field is read-only,
 * so values arrive only through the chooser buttons or the public setters, and the getters read
 * them back from the fields. The buttons open choosers or editors, and several of them do slow
 * connector work on a background thread while the panel is disabled and the controller's progress
 * bar runs. Some changes are reported to the controller through dpsetSettingsChanged or
 * buildFBSet, and registered listeners are then told through callActionListeners. setControler
 * must be called before any button is used or setBlacklist runs, because those paths dereference
 * the controller.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.SoftBevelBorder;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.daqconfigurator.blacklistdb.Blacklist;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.BlacklistFrame;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.FBSetSelectorFrame;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.LoadDialog;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;

/**
 * Results are passed to the controller set by setControler, and each listener added with
 * addActionListener is called with a null event.
 */
public class BasicCfgPanel extends JPanel {

    /** Serial ID */
    private static final long serialVersionUID = 1L;
    /** default setup name */
    private static final String DEFAULT_BLACKLIST_SETUP = ".cms";

    /** FBSet full path */
    private JTextField fBSetTextField;
    /** FBSet path button */
    private JButton selectFBSetButton;
    /** Blacklist Setup Name */
    private JComboBox blacklistSetupComboBox;
    /** Blacklist Tag */
    private JTextField blacklistTagTextField;
    /** "Edit" Blacklist button */
    private JButton editBlacklistButton;
    /** Select Blacklist button */
    private JButton selectBlacklistButton;
    /** Output file directory */
    private JTextField outputDirTextField;
    /** Output file directory button */
    private JButton selectOutputDirectory;
    /** Output user name */
    private JTextField userNameTextField;
    /** Output user name button */
    private JButton selectUser;

    /** Blacklist Frame */
    private BlacklistFrame blacklistFrame;
    /** Load dialog for selecting tagged blacklist (without opening the editor) */
    private LoadDialog loadDialog;

    //folder icons
    /** A proper ImageIcon, if the icon images can be found. */
    private final ImageIcon folderCloseIcon = createFolderIcon("folderClose.png");
    /** A proper ImageIcon, if the icon images can be found. */
    private final ImageIcon folderOpenIcon = createFolderIcon("folderOpen.png");

    /** Parent panel controler */
    private OneStepConfiguratorPanelControler controler;

    /**
     * Created lazily by addActionListener, so it stays null until the first registration, and
     * callActionListeners checks for that.
     */
    private List<ActionListener> actionListeners;
    /**
     * True only while clearAll runs, so that any callActionListeners call during clearing returns
     * early.
     */
    private boolean actionListenersDisabled = false;

    /**
     * The controller is still null after construction, so setControler has to follow before any
     * button handler or setBlacklist runs.
     */
    public BasicCfgPanel() {
        initComponents();
    }

    /**
     * Queries the blacklist DB for setups, builds the components, lays them out in a four-column
     * grid inside a scroll pane, and wires each button to its handler.
     */
    private void initComponents() {

        // Stays null if the setup query throws, and in that case the combo box starts empty.
        Collection setups = null;
        try {
            setups = Setup.findAll().values();
        } catch (SQLException ex) {
            System.out.println("Database error. Cannot communicate with blacklist db.");
        }

        // JComboBox takes a Vector, and the empty Vector on DB failure still lets the combo box be
        // built.
        Vector setupsVector = setups == null ? new Vector() : new Vector(setups);
        JPanel mainPanel = new JPanel();
        fBSetTextField = new JTextField();
        selectFBSetButton = new JButton(folderCloseIcon);
        blacklistSetupComboBox = new JComboBox(setupsVector);
        blacklistTagTextField = new JTextField();
        selectBlacklistButton = new JButton(folderCloseIcon);
        editBlacklistButton = new JButton("Edit");
        outputDirTextField = new JTextField();
        selectOutputDirectory = new JButton(folderCloseIcon);
        userNameTextField = new JTextField();
        selectUser = new JButton(folderCloseIcon);

        //Size the button to fit the icon plus spacing on all sides.
        int spacing = 2 * selectBlacklistButton.getIconTextGap();
        // Icon size plus twice the icon-text gap on each axis; for example a 16x16 icon with a gap
        // of 4 gives 24x24. Only the select-blacklist button gets a preferred size here, and the
        // other buttons take their size from the grid fill.
        Dimension buttonSize = new Dimension(folderOpenIcon.getIconWidth() +
                spacing, folderOpenIcon.getIconHeight() + spacing);
        selectBlacklistButton.setPreferredSize(buttonSize);

        // The panel holds just the scroll pane, so the form scrolls when the panel is smaller than
        // the grid.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        add(scrollPane);

        // The values are what count here: insets_0_5_0_5 holds 5 on every side, and the two 5_0
        // variants leave the left side at zero.
        Insets insets_0_5_0_5 = new Insets(5, 5, 5, 5);
        Insets insets_0_0_0_0 = new Insets(0, 0, 0, 0);
        Insets insets_5_0_5_0 = new Insets(5, 0, 5, 0);
        Insets insets_5_0_5_5 = new Insets(5, 0, 5, 5);

        // Column 0 holds labels, column 1 holds fields (weightX 1.0, so it takes most of the extra
        // width), and columns 2-3 hold buttons. Rows 0-7 form three sections, each with a heading
        // label and a separator that spans columns 1-3.
        mainPanel.setLayout(new GridBagLayout());

        // <editor-fold defaultstate="collapsed" desc="mainPanel">

        // <editor-fold defaultstate="collapsed" desc="Configuration">
        {
            {
                // Section headings anchor to LINE_START, while field labels anchor to LINE_END so
                // they sit right against their fields.
                int x = 0, y = 0;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Configuration"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 0;
                int dx = 3, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(new JSeparator(),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 0, y = 1;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("FBSet:"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 1;
                int dx = 1, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(fBSetTextField,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_0_5_0_5, 0, 0));
            }
            {
                // This button spans columns 2 and 3 because its row has one button, whereas the
                // tag row puts select and Edit in those two columns.
                int x = 2, y = 1;
                int dx = 2, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(selectFBSetButton,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_5_0_5_5, 0, 0));
            }
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Blacklist">
        {
            {
                int x = 0, y = 2;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Blacklist"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 2;
                int dx = 3, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(new JSeparator(),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 0, y = 3;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Setup:"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 3;
                int dx = 1, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(blacklistSetupComboBox,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 0, y = 4;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Tag:"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 4;
                int dx = 1, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(blacklistTagTextField,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 2, y = 4;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                // Its insets have no right side, so it sits flush against the Edit button, which
                // carries the right inset.
                mainPanel.add(selectBlacklistButton,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_5_0_5_0, 0, 0));
            }
            {
                int x = 3, y = 4;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(editBlacklistButton,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_5_0_5_5, 0, 0));
            }
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Output">
        {
            {
                int x = 0, y = 5;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Output"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 5;
                int dx = 3, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(new JSeparator(),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 0, y = 6;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Username:"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 6;
                int dx = 1, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(userNameTextField,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 2, y = 6;
                int dx = 2, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(selectUser,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_5_0_5_5, 0, 0));
            }
            {
                int x = 0, y = 7;
                int dx = 1, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(new JLabel("Directory:"),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 1, y = 7;
                int dx = 1, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(outputDirTextField,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_0_5_0_5, 0, 0));
            }
            {
                int x = 2, y = 7;
                int dx = 2, dy = 1;
                double weightX = 0.1, weightY = 0.1;

                mainPanel.add(selectOutputDirectory,
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_5_0_5_5, 0, 0));
            }
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Glue">
        {
            {
                // Rows 99 and 100 keep the closing separator and glue below the form rows; the
                // empty rows in between take no space in GridBagLayout.
                int x = 0, y = 99;
                int dx = 4, dy = 1;
                double weightX = 1.0, weightY = 0.1;

                mainPanel.add(new JSeparator(),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        insets_0_5_0_5, 0, 0));
            }
            {
                // A weightY of 1000 against 0.1 for each other row sends almost all extra height
                // to this glue, so the form rows stay packed at the top.
                int x = 0, y = 100;
                int dx = 4, dy = 1;
                double weightX = 0.0, weightY = 1000.0;

                mainPanel.add(Box.createGlue(),
                        new GridBagConstraints(x, y, dx, dy, weightX, weightY,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        insets_0_0_0_0, 0, 0));
            }
        }// </editor-fold>
        // </editor-fold defaultstate="collapsed" desc="mainPanel">

        // <editor-fold defaultstate="collapsed" desc="FBSet">

        fBSetTextField.setEditable(false);

        // Border type 0 is BevelBorder.RAISED; the same border is used on all five buttons.
        selectFBSetButton.setToolTipText("Select FBSet");
        selectFBSetButton.setBorder(new SoftBevelBorder(0, null, null, null, null));
        // Each button delegates to a private handler below; the text fields set read-only around
        // here mean the handlers and setters are the only writers.
        selectFBSetButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectFBSetButtonActionPerformed(evt);
            }
        });

        // </editor-fold defaultstate="collapsed" desc="FBSet">

        // <editor-fold defaultstate="collapsed" desc="Blacklist">

        blacklistTagTextField.setEditable(false);
        // The select button fills the tag field from a tagged blacklist, and Edit opens the editor
        // on the tag currently shown.
        selectBlacklistButton.setToolTipText("Select tagged Blacklist");
        selectBlacklistButton.setBorder(new SoftBevelBorder(0, null, null, null, null));
        selectBlacklistButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectBlacklistButtonActionPerformed(evt);
            }
        });

        editBlacklistButton.setToolTipText("Open Blacklist Editor");
        editBlacklistButton.setBorder(new SoftBevelBorder(0, null, null, null, null));
        editBlacklistButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditBlacklistButtonActionPerformed(evt);
            }
        });

        // </editor-fold defaultstate="collapsed" desc="Blacklist">

        // <editor-fold defaultstate="collapsed" desc="Output">

        userNameTextField.setEditable(false);
        // The user and directory fields are read-only like the others and are filled through their
        // buttons or setOutputDir/setUserName.
        selectUser.setToolTipText("Select user for output");
        selectUser.setBorder(new SoftBevelBorder(0, null, null, null, null));
        selectUser.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectNameButtonActionPerformed(evt);
            }
        });

        outputDirTextField.setEditable(false);
        selectOutputDirectory.setToolTipText("Select output directory");
        selectOutputDirectory.setBorder(new SoftBevelBorder(0, null, null, null, null));
        selectOutputDirectory.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectOutputDirButtonActionPerformed(evt);
            }
        });
        // </editor-fold defaultstate="collapsed" desc="Output">

    }

    /**
     * Only sets the text; unlike a directory picked in the chooser, it does not notify listeners.
     */
    public void setOutputDir(String dir) {
        outputDirTextField.setText(dir);
    }

    public String getOutputDir() {
        return outputDirTextField.getText();
    }

    /**
     * Display only; unlike the user dialog, it does not pass the name to the controller.
     */
    public void setUserName(String name) {
        userNameTextField.setText(name);
    }

    /**
     * Builds the modal, ownerless dialog once and reuses it, but resets its setup from the combo
     * on every call so it reflects the current selection.
     */
    private LoadDialog getLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(null, true);
        }
        Setup s = (Setup) blacklistSetupComboBox.getSelectedItem();
        loadDialog.setSetup(s);
        return loadDialog;
    }

    /**
     * Created once and reused, so its listeners are attached only at creation and never
     * duplicated.
     */
    private BlacklistFrame getBlacklistFrame() {
        if (blacklistFrame == null) {
            blacklistFrame = new BlacklistFrame();
            blacklistFrame.addSaveActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Save events from the frame carry the saved tag, which becomes the panel's
                    // current tag, and setTag pushes it to the controller.
                    BlacklistFrame.SaveActionEvent ev = (BlacklistFrame.SaveActionEvent) e;
                    setTag(ev.getTag());
                }
            });
            blacklistFrame.addComponentListener(new ComponentAdapter() {

                // Edit is disabled while the editor shows; the frame is set to HIDE_ON_CLOSE, so
                // closing it hides it and brings the button back.
                @Override
                public void componentHidden(ComponentEvent e) {
                    editBlacklistButton.setEnabled(true);
                }
            });
        }
        return blacklistFrame;
    }

    /**
     * The dialog is modal, so setVisible blocks until it closes; the open-folder icon shows only
     * for that time.
     */
    private void SelectBlacklistButtonActionPerformed(ActionEvent evt) {
        LoadDialog d = getLoadDialog();
        if (d == null) {
            return;
        }
        d.setLocationRelativeTo(this);

        selectBlacklistButton.setIcon(folderOpenIcon);

        d.setVisible(true);
        // Only a LOAD exit changes the tag; any other exit leaves the field as it was.
        if (d.getExitCode() == LoadDialog.ExitCode.LOAD) {
            setTag(d.getBlacklist().getTag());
        }

        selectBlacklistButton.setIcon(folderCloseIcon);
    }

    /**
     * Opens the directory chooser after a background load and writes the chosen full path into the
     * output field; the button stays disabled with an open icon until the chooser is closed or a
     * choice is made.
     */
    private void SelectOutputDirButtonActionPerformed(ActionEvent evt) {
        // The array has to exist before the chooser, which receives it in its constructor, while
        // the listener is added afterwards because it refers to the chooser.
        final JButton[] options = new JButton[1];
        options[0] = new JButton("New Folder");

        final GCMchooser cc = new GCMchooser(true, "Select output directory!", "Select", options);

        options[0].addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cc.getGCMCfgChooserPanel().newFolder();
            }
        });
        // A choice restores the button, stores the path and notifies listeners; closing without a
        // choice only restores the button.
        cc.addChosenListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                outputDirTextField.setText(cc.getFullPath());
                selectOutputDirectory.setIcon(folderCloseIcon);
                selectOutputDirectory.setEnabled(true);
                callActionListeners();
            }
        });
        cc.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                selectOutputDirectory.setIcon(folderCloseIcon);
                selectOutputDirectory.setEnabled(true);
            }
        });

        // This overridden setEnabled disables only the five buttons while the chooser loads.
        setEnabled(false);
        controler.startProgressBar();

        new Thread(new Runnable() {

            public void run() {
                // Runs off the calling thread so the connector lookup and the listing for the
                // controller's user do not block the caller.
                cc.setRsConnector(controler.getRSConnector());
                cc.displayConfigChooser(controler.getUserName());
                cc.pack();

                // The panel is re-enabled, then the directory button alone is disabled again until
                // the chooser finishes.
                controler.stopProgressBar();
                setEnabled(true);
                selectOutputDirectory.setIcon(folderOpenIcon);
                selectOutputDirectory.setEnabled(false);

                cc.setLocationRelativeTo(BasicCfgPanel.this);
                cc.setVisible(true);
                cc.requestFocus();
            }
        }).start();
    }

    /**
     * Builds a new non-modal dialog on each click that lists users from the resource service
     * connector; OK stores the selected name in the controller and the field but does not notify
     * listeners.
     */
    private void SelectNameButtonActionPerformed(ActionEvent evt) {
        JDialog dialog = new JDialog() {

            private static final long serialVersionUID = 1L;
            // Keeps a reference to the dialog, because inside the nested listeners this refers to
            // the listener.
            private JDialog dlg = this;

            {
                setLayout(new BorderLayout());

                final JList list = new JList();
                try {
                    // If the user query throws, the trace is printed and the list keeps its empty
                    // model.
                    list.setModel(new DefaultComboBoxModel(controler.getRSConnector().getUsers()));
                } catch (DBConnectorException e) {
                    e.printStackTrace();
                }
                // Preselects the first user; on an empty list this index is out of range and JList
                // ignores it.
                list.setSelectedIndex(0);

                add(list, BorderLayout.CENTER);

                add(new JPanel() {

                    private static final long serialVersionUID = 1L;

                    {
                        // One row with any number of columns, so OK and Cancel get equal widths.
                        setLayout(new GridLayout(1, 0));
                        JButton okButton = new JButton("OK");
                        okButton.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                // Returns with the dialog still open when nothing is selected.
                                int index = list.getSelectedIndex();
                                if (index == -1) {
                                    return;
                                }
                                String name = (String) list.getModel().getElementAt(index);
                                controler.setUserName(name);
                                userNameTextField.setText(name);
                                dlg.setVisible(false);
                            }
                        });
                        add(okButton);

                        JButton cancelButton = new JButton("Cancel");
                        cancelButton.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                dlg.setVisible(false);
                            }
                        });
                        add(cancelButton);
                    }
                }, BorderLayout.SOUTH);
                pack();
            }
        };
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Falls back to the default setup when given null. If that lookup also yields nothing, the
     * combo box and controller are left as they were, but listeners are still notified.
     */
    private void setSetup(Setup s) {
        if (s == null) {
            try {
                s = Setup.findByName(DEFAULT_BLACKLIST_SETUP);
            } catch (SQLException ex) {
                System.out.println("BasicCfgPanel -> Error in connection to blacklist db.");
                ex.printStackTrace();
            }
        }
        if (s != null) {
            blacklistSetupComboBox.setSelectedItem(s);
            // The controller receives the setup's toString form, which is the same form
            // getBlacklistSetupName returns.
            controler.dpsetSettingsChanged(DPSetProperty.BLACKLIST_SETUP, s.toString());
        }
        callActionListeners();
    }

    /**
     * A null tag clears the field and returns without updating the controller or notifying
     * listeners.
     */
    private void setTag(Long tag) {
        if (tag == null) {
            blacklistTagTextField.setText("");
            return;
        }

        // Looks up the newest blacklist of the selected setup, which means the setup has to be
        // selected before the tag is set; on a DB error a message box is shown and the suffix is
        // skipped.
        Long newest = null;
        try {
            newest = Blacklist.findLatest((Setup) blacklistSetupComboBox.getSelectedItem()).getTag();
        } catch (SQLException ex) {
            MessageBoxUtility.displayExceptionMessageBox(null, ex,
                    "Database connection problem!",
                    JOptionPane.ERROR_MESSAGE, null);
        }

        String text = tag.toString();
        // For example, tag 12 with newest 15 shows "12 (newest: 15)", while tag 15 shows just
        // "15".
        if (newest != null && !newest.equals(tag)) {
            text += " (newest: " + newest + ")";
        }
        blacklistTagTextField.setText(text);
        // The controller gets the bare tag, never the display text with its suffix.
        controler.dpsetSettingsChanged(DPSetProperty.BLACKLIST_VERSION, tag.toString());
        callActionListeners();
    }

    /**
     * Reads the tag back from the field, loads that blacklist for the selected setup into the
     * single shared editor frame, and shows it.
     */
    private void EditBlacklistButtonActionPerformed(ActionEvent evt) {
        String tagAndType = blacklistTagTextField.getText();
        if (tagAndType.equals("")) {
            JOptionPane.showMessageDialog(null, "Please select blacklist!");
            return;
        }
        // The first space-separated token is the tag, so "12 (newest: 15)" parses to 12.
        Long tag = Long.valueOf(tagAndType.split(" ")[0]);
        try {
            Setup s = (Setup) blacklistSetupComboBox.getSelectedItem();
            Blacklist l = Blacklist.findByTagAndSetupName(tag, s.toString());
            BlacklistFrame f = getBlacklistFrame();
            f.reloadFrame(l, s);
            // Hide rather than dispose, so the componentHidden listener re-enables Edit and the
            // frame can be reused.
            f.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            f.setLocationRelativeTo(BasicCfgPanel.this);
            editBlacklistButton.setEnabled(false);
            f.setVisible(true);
        } catch (SQLException ex) {
            MessageBoxUtility.displayExceptionMessageBox(null, ex,
                    "Blacklist DB problem!",
                    JOptionPane.ERROR_MESSAGE, null);
        }
    }

    /**
     * Works in two background stages: the first connects and packs a new selector frame, and the
     * second, after a selection, builds the FBSet through the controller.
     */
    private void SelectFBSetButtonActionPerformed(ActionEvent evt) {
        final FBSetSelectorFrame f = new FBSetSelectorFrame();
        f.addSelectionListener(new ActionListener() {

            // The selector closes at once, and the slow build runs on its own thread while the
            // panel is disabled.
            public void actionPerformed(ActionEvent selectionEvent) {
                f.setVisible(false);
                selectFBSetButton.setIcon(folderCloseIcon);
                selectFBSetButton.setEnabled(true);

                setEnabled(false);
                controler.startProgressBar();

                new Thread(new Runnable() {

                    public void run() {
                        String path = f.getSelectedPath();
                        // The path is written before the build, so it stays in the field even if
                        // the build fails.
                        fBSetTextField.setText(path);
                        try {
                            controler.buildFBSet(path);
                        } catch (HardwareConfigurationException e) {
                            MessageBoxUtility.displayExceptionMessageBox(null, e,
                                    "Hardware configuration error!",
                                    JOptionPane.ERROR_MESSAGE, null);
                        } catch (PathNotFoundException e) {
                            MessageBoxUtility.displayExceptionMessageBox(null, e,
                                    "Path not found!",
                                    JOptionPane.ERROR_MESSAGE, null);
                        } catch (InvalidNodeTypeException e) {
                            MessageBoxUtility.displayExceptionMessageBox(null, e,
                                    "Invalid node type!",
                                    JOptionPane.ERROR_MESSAGE, null);
                        }
                        // Listeners are notified and the panel is re-enabled even after a failed
                        // build, whose error has already been shown in a message box.
                        callActionListeners();
                        controler.stopProgressBar();
                        setEnabled(true);
                    }
                }).start();
            }
        });
        // Closing the selector without a selection restores the button that was disabled while it
        // was open.
        f.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                selectFBSetButton.setIcon(folderCloseIcon);
                selectFBSetButton.setEnabled(true);
            }
        });

        f.setTitle("Select a FED Builder set");

        setEnabled(false);
        controler.startProgressBar();

        new Thread(new Runnable() {

            public void run() {
                f.setHWCfgConnector(controler.getHWCfgConnector());
                f.pack();

                controler.stopProgressBar();
                setEnabled(true);
                // The panel is re-enabled, then this button alone is disabled until the selection
                // listener or windowClosed restores it.
                selectFBSetButton.setEnabled(false);
                selectFBSetButton.setIcon(folderOpenIcon);

                f.setLocationRelativeTo(BasicCfgPanel.this);
                f.setVisible(true);
                f.requestFocus();
            }
        }).start();
    }

    /**
     * Only sets the text; it neither builds the FBSet nor notifies listeners.
     */
    public void setFBSet(String path) {
        fBSetTextField.setText(path);
    }

    /**
     * Every handler that touches the controller dereferences this field, so it has to be set
     * first.
     */
    public void setControler(OneStepConfiguratorPanelControler controler) {
        this.controler = controler;
    }

    /**
     * A failed lookup leaves the setup null, and setSetup then uses the default. The tag string
     * goes through Long.valueOf, so it must be numeric. setSetup runs first because setTag reads
     * the selected setup, and each call notifies listeners, so a non-null tag produces two
     * notifications.
     */
    public void setBlacklist(String setup, String tag) {
        Setup s = null;
        try {
            s = Setup.findByName(setup);
        } catch (SQLException ex) {
            System.out.println("BasicCfgPanel -> Couldn't find setup with name: " + setup +
                    " in blacklist db. Using default instead.");
        }
        this.setSetup(s);
        this.setTag(tag != null ? Long.valueOf(tag) : null);
    }

    public String getFBSet() {
        return fBSetTextField.getText();
    }

    /**
     * Returns the selected setup's toString form, the same string sent to the controller.
     */
    public String getBlacklistSetupName() {
        return blacklistSetupComboBox.getSelectedItem().toString();
    }

    /**
     * Inverse of the display format in setTag: "12 (newest: 15)" gives 12, and an empty field
     * gives null.
     */
    public Long getBlacklistTag() {
        String text = blacklistTagTextField.getText();
        if (text.equals("")) {
            return null;
        }
        return Long.valueOf(text.split(" ")[0]);
    }

    /**
     * Listeners are kept in registration order, and a listener added twice is called twice.
     */
    public void addActionListener(ActionListener listener) {
        if (actionListeners == null) {
            actionListeners = new ArrayList<ActionListener>();
        }
        actionListeners.add(listener);
    }

    /**
     * Loads a folder icon from the hwcfg GUI resources.
     */
    public ImageIcon createFolderIcon(String name) {
        // Resolves the name under the hwcfg GUI data folder on the classpath; the icon field
        // initializers call this, so the icons are ready before initComponents uses them.
        return new ImageIcon(getClass().getClassLoader().getResource(
                "rcms/utilities/hwcfg/gui/data/" + name));
    }

    /**
     * Each listener gets a null event, so listeners must not read the event.
     */
    public void callActionListeners() {
        if (actionListenersDisabled || actionListeners == null) {
            return;
        }
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        editBlacklistButton.setEnabled(enabled);
        selectBlacklistButton.setEnabled(enabled);
        selectFBSetButton.setEnabled(enabled);
        selectOutputDirectory.setEnabled(enabled);
        selectUser.setEnabled(enabled);
    }

    /**
     * Clear all fields. (!) does not clean up action listeners.
     */
    public void clearAll() {
        // The combo selection and the controller's settings are not reset here.
        actionListenersDisabled = true;

        blacklistTagTextField.setText("");
        fBSetTextField.setText("");
        outputDirTextField.setText("");
        userNameTextField.setText("");

        actionListenersDisabled = false;
    }

}

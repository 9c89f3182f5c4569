/*
 * A settings panel whose fields feed the surrounding configurator: a template set picked in a
 * modal tree chooser, two template setting selectors, and the DAQ partition host, routing
 * optimizer and BU limit. Each partition field forwards its new value to the controler through
 * dpsetSettingChanged and then notifies the registered action listeners with a null event; the two
 * selectors only notify the listeners. Programmatic setters fire the same Swing listeners as user
 * edits, so they also report to the controler. That is why setControler must come before any
 * partition field changes. The flag actionListenersDisabled silences both paths while clearAll
 * empties fields.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserPanel;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserSelectionListener;

/**
 * Swing panel for the advanced settings of a configuration: the software template set with its
 * site and account settings, and the DAQ partition settings (main RCMS host, routing optimizer,
 * maximum number of BUs), which are reported to the controller. Registered action listeners are
 * called with a null event whenever a setting changes; the template chooser listeners when a
 * template set is chosen.
 */
public class AdvancedCfgPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Software template set full path */
    private JTextField swTmpSetTextField;
    /** Software template set button */
    private JButton selectSwTmpSetButton;
    /** Site setting names, "" first */
    private JComboBox siteSettingComboBox;
    /** Account setting names, "" first */
    private JComboBox accountSettingComboBox;
    /** Host of the RCMS of the DAQ partition */
    private JTextField mainRCMSHostTextField;
    /** Routing optimizer of the DAQ partition */
    private JComboBox routingOptimizerComboBox;
    /** Maximum number of BUs of the DAQ partition */
    private JSpinner maxBUsSpinner;
    /** Sets the maximum number of BUs of a balanced configuration */
    private JButton balancedBUsButton;

    /**
     * Loaded during field initialisation, before the constructor body runs, so the icon resource
     * must be on the classpath. If getResource returns null, the ImageIcon constructor throws.
     */
    private final ImageIcon folderCloseIcon = createFolderIcon("folderClose.png");

    /** Parent panel controler */
    private OneStepConfiguratorPanelControler controler;

    /**
     * actionListeners hear every setting change. swTemplateChooserListeners hear only a template
     * set chosen in the dialog, and they are called before the general listeners.
     */
    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private List<ActionListener> swTemplateChooserListeners = new ArrayList<ActionListener>();
    /**
     * True only inside clearAll; both dpsetSettingChanged and callActionListeners return early
     * while it is set.
     */
    private boolean actionListenersDisabled = false;

    public AdvancedCfgPanel() {
        initComponents();
    }

    private void initComponents() {
        JPanel mainPanel = new JPanel();
        swTmpSetTextField = new JTextField();
        selectSwTmpSetButton = new JButton(folderCloseIcon);
        siteSettingComboBox = new JComboBox();
        accountSettingComboBox = new JComboBox();
        mainRCMSHostTextField = new JTextField();
        // The items are the enum constants themselves, so getRoutingOptimizerImplementation can
        // cast the selection straight back to the enum.
        routingOptimizerComboBox = new JComboBox(RoutingOptimizerFactory.Implementation.values());
        // Integer model from 0 to Integer.MAX_VALUE in steps of 1, starting at 0; each step fires
        // the change listener added below.
        maxBUsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        balancedBUsButton = new JButton("Balanced");

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The grid is wrapped in a scroll pane, so a small window scrolls instead of squeezing the
        // rows.
        add(new JScrollPane(mainPanel));

        // Columns: 0 holds labels, 1 holds fields and 2 holds buttons.
        mainPanel.setLayout(new GridBagLayout());
        addRow(mainPanel, 0, new JLabel("Software template"), new JSeparator(), null);
        addRow(mainPanel, 1, new JLabel("Template set:"), swTmpSetTextField, selectSwTmpSetButton);
        addRow(mainPanel, 2, new JLabel("Site setting:"), siteSettingComboBox, null);
        addRow(mainPanel, 3, new JLabel("Account setting:"), accountSettingComboBox, null);
        addRow(mainPanel, 4, new JLabel("DAQ partition"), new JSeparator(), null);
        addRow(mainPanel, 5, new JLabel("Main RCMS host:"), mainRCMSHostTextField, null);
        addRow(mainPanel, 6, new JLabel("Routing optimizer:"), routingOptimizerComboBox, null);
        addRow(mainPanel, 7, new JLabel("Max. BUs:"), maxBUsSpinner, balancedBUsButton);
        // the glue takes the spare vertical space, so the rows stay packed at the top
        mainPanel.add(Box.createGlue(), new GridBagConstraints(0, 100, 3, 1, 0.0, 1000.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Read-only: the path changes only through the chooser dialog or setSwTmpSet, and this
        // field has no listener of its own.
        swTmpSetTextField.setEditable(false);
        selectSwTmpSetButton.setToolTipText("Select SWTemplate set");
        selectSwTmpSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SelectSwTmpSetButtonActionPerformed(evt);
            }
        });
        // One listener is shared by both selectors. It notifies the listeners but does not call
        // the controler, because these are template settings, not partition settings.
        ActionListener settingListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                callActionListeners();
            }
        };
        siteSettingComboBox.addActionListener(settingListener);
        accountSettingComboBox.addActionListener(settingListener);
        // setText on a non-empty field fires removeUpdate and then insertUpdate, so the controler
        // gets two reports. Changing "a" to "b" reports "" and then "b". changedUpdate stays empty
        // because a plain-text document fires it only for attribute changes.
        mainRCMSHostTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                dpsetSettingChanged(DPSetProperty.MAIN_RCMS_HOST, getMainRCMSHost());
            }
            public void removeUpdate(DocumentEvent e) {
                dpsetSettingChanged(DPSetProperty.MAIN_RCMS_HOST, getMainRCMSHost());
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
        routingOptimizerComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The controler receives the constant's toString, not the enum constant.
                dpsetSettingChanged(DPSetProperty.ROUTING_OPTIMIZER_IMPLEMENTATION, getRoutingOptimizerImplementation().toString());
            }
        });
        maxBUsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The value is sent as decimal text, e.g. 12 is sent as "12".
                dpsetSettingChanged(DPSetProperty.MAX_BUS, Integer.toString(getMaxBU()));
            }
        });
        balancedBUsButton.setToolTipText("Maximum number of BUs of a balanced configuration");
        balancedBUsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // The controler returns the count as a string. setMaxBUs parses it, and the
                    // resulting spinner change reports MAX_BUS to the controler like a manual
                    // edit. A null count leaves the spinner unchanged.
                    setMaxBUs(controler.strBUsForBalancedCfg());
                } catch (HardwareConfigurationException e) {
                    MessageBoxUtility.displayExceptionMessageBox(null, e, "Hardware configuration error!",
                            JOptionPane.ERROR_MESSAGE, null);
                }
            }
        });
    }

    private void addRow(JPanel panel, int y, JLabel label, Component field, Component button) {
        panel.add(label, new GridBagConstraints(0, y, 1, 1, 0.1, 0.1, GridBagConstraints.LINE_END,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Without a button the field spans columns 1 and 2, so every field ends at the same right
        // edge. A label weight of 0.1 against 1.0 gives most extra width to the field.
        panel.add(field, new GridBagConstraints(1, y, button == null ? 2 : 1, 1, 1.0, 0.1, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        if (button != null) {
            panel.add(button, new GridBagConstraints(2, y, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
        }
    }

    /** A modal chooser of the template sets; a click on a set takes it. */
    private void SelectSwTmpSetButtonActionPerformed(ActionEvent evt) {
        final JDialog dialog = new JDialog();
        final SWTemplateChooserPanel chooser = new SWTemplateChooserPanel(false);
        chooser.setSWTemplateConnector(controler.getSWTemplateConnector());
        chooser.displayConfigChooser();
        chooser.addSWTemplateChooserSelectionListener(new SWTemplateChooserSelectionListener() {
            public void configSelectedOneClick(EventObject event) {
                // Only a node linked to a template is taken; a click on an unlinked node or with
                // nothing selected leaves the dialog open.
                if (chooser.getSelectedNode() != null && chooser.getSelectedNode().isLinkedToSWTemplate()) {
                    // Hiding the modal dialog ends the blocking setVisible(true) below, which then
                    // disposes it.
                    dialog.setVisible(false);
                    setSwTmpSet(chooser.getSelectedNode().getFullPath());
                    for (ActionListener listener : swTemplateChooserListeners) {
                        listener.actionPerformed(null);
                    }
                    // The new template set is not passed to dpsetSettingsChanged; it reaches
                    // others only through these two listener lists.
                    callActionListeners();
                }
            }
            public void configSelectedDoubleClick(EventObject event) {
            }
        });
        dialog.setTitle("Select a SWTemplate set");
        dialog.setModal(true);
        dialog.getContentPane().add(chooser, BorderLayout.CENTER);
        dialog.setSize(400, 500);
        dialog.setLocationRelativeTo(this);
        // Blocks until a linked set is clicked or the window is closed; closing without a choice
        // leaves the current path unchanged.
        dialog.setVisible(true);
        dialog.dispose();
    }

    private void dpsetSettingChanged(DPSetProperty property, String value) {
        if (actionListenersDisabled) {
            return;
        }
        // The controler is called before the listeners are notified, and neither is called while
        // clearAll runs.
        controler.dpsetSettingsChanged(property, value);
        callActionListeners();
    }

    public void setControler(OneStepConfiguratorPanelControler controler) {
        this.controler = controler;
    }

    public void setSwTmpSiteSettings(List settings) {
        siteSettingComboBox.setModel(settingsModel(settings));
    }

    public void setSwTmpAccountSettings(List settings) {
        accountSettingComboBox.setModel(settingsModel(settings));
    }

    /** The setting names, "" first and selected. */
    private DefaultComboBoxModel settingsModel(List settings) {
        // toArray copies the names, so later changes to the caller's list do not reach the combo
        // box. Inserting "" at index 0 turns [a, b] into ["", a, b] with "" selected.
        DefaultComboBoxModel model = new DefaultComboBoxModel(settings.toArray());
        model.insertElementAt("", 0);
        model.setSelectedItem("");
        return model;
    }

    public void selectSiteSetting(String name) {
        // In this non-editable combo box, a name not in the list leaves the current selection
        // unchanged.
        siteSettingComboBox.setSelectedItem(name);
    }

    public void selectAccountSetting(String name) {
        accountSettingComboBox.setSelectedItem(name);
    }

    public String getSwTmpSiteSetting() {
        return (String) siteSettingComboBox.getSelectedItem();
    }

    public String getAccountSetting() {
        return (String) accountSettingComboBox.getSelectedItem();
    }

    public void setSwTmpSet(String path) {
        swTmpSetTextField.setText(path);
    }

    public String getSwTmpSetPath() {
        return swTmpSetTextField.getText();
    }

    public void setMainRCMSHost(String host) {
        mainRCMSHostTextField.setText(host);
    }

    public String getMainRCMSHost() {
        return mainRCMSHostTextField.getText();
    }

    public void setRoutingOptimizerImplementation(RoutingOptimizerFactory.Implementation implementation) {
        routingOptimizerComboBox.setSelectedItem(implementation);
    }

    public RoutingOptimizerFactory.Implementation getRoutingOptimizerImplementation() {
        return (RoutingOptimizerFactory.Implementation) routingOptimizerComboBox.getSelectedItem();
    }

    /**
     * A null value (no MAX_BUS property) leaves the number as it is.
     */
    public void setMaxBUs(String maxBUs) {
        if (maxBUs != null) {
            // Integer.valueOf throws NumberFormatException for text that is not a decimal integer.
            // A new value fires the spinner's change listener, which reports MAX_BUS to the
            // controler.
            maxBUsSpinner.setValue(Integer.valueOf(maxBUs));
        }
    }

    public int getMaxBU() {
        return (Integer) maxBUsSpinner.getValue();
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void addSWTemplateChooserActionListener(ActionListener listener) {
        swTemplateChooserListeners.add(listener);
    }

    public void callActionListeners() {
        if (actionListenersDisabled) {
            return;
        }
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(null);
        }
    }

    /**
     * Loads a folder icon from the hwcfg GUI resources.
     */
    public ImageIcon createFolderIcon(String name) {
        // The class loader resolves the path from the classpath root, not relative to this class's
        // package.
        return new ImageIcon(getClass().getClassLoader().getResource(
                "rcms/utilities/hwcfg/gui/data/" + name));
    }

    /**
     * Affects only the buttons and selectors; the text fields stay as they are.
     */
    @Override
    public void setEnabled(boolean enabled) {
        selectSwTmpSetButton.setEnabled(enabled);
        siteSettingComboBox.setEnabled(enabled);
        accountSettingComboBox.setEnabled(enabled);
        routingOptimizerComboBox.setEnabled(enabled);
        maxBUsSpinner.setEnabled(enabled);
        balancedBUsButton.setEnabled(enabled);
    }

    /**
     * Clears the template set and the main RCMS host. The selections stay, as loadCfg sets them
     * again.
     */
    public void clearAll() {
        // Both setText calls below fire document events. With the flag set, dpsetSettingChanged
        // returns early, so neither the controler nor the listeners learn of the cleared host.
        actionListenersDisabled = true;

        swTmpSetTextField.setText("");
        mainRCMSHostTextField.setText("");

        actionListenersDisabled = false;
    }
}

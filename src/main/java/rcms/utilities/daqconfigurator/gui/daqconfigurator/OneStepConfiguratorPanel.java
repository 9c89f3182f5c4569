/*
 * Builds a Swing panel that loads a DAQ configuration through a global configuration key, lets the
 * user edit its settings on three tabs, and then creates and optionally registers a new DAQ
 * partition set and configuration. A controller holds the database state, and it must be set
 * through setControler before any button or listener runs. Slow work runs on background threads,
 * and the start/stop progress-bar methods disable and re-enable the controls around it. loadCfg
 * fills every field from the controller. refreshGeneratedNames turns the current settings into the
 * prefix and suffix labels that CreateCfgButtonActionPerformed joins into full DPSet and
 * configuration names.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorException;
import rcms.utilities.globalconfigurationmap.ConfigurationMapException;
import rcms.utilities.hwcfg.DuplicateNodeNameException;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeNameException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;

public class OneStepConfiguratorPanel extends JPanel  {

    private static final long serialVersionUID = 1L;
    private javax.swing.JTextField cfgTextField;
    private javax.swing.JButton createCfgButton;
    private javax.swing.JTextField gcmTextField;
    private javax.swing.JTextField hwCfgTextField;
    private javax.swing.JButton loadGCMButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JCheckBox registerCheckBox;
    private javax.swing.JButton selectGCMButton;
    private javax.swing.JButton selectDaqCfgButton;
    private javax.swing.JLabel cfgNameLabel;
    private javax.swing.JTextField cfgNameTextField;
    private javax.swing.JLabel cfgSuffixLabel;
    private javax.swing.JLabel dpSetNameLabel;
    private javax.swing.JTextField dpSetNameTextField;
    private javax.swing.JLabel dpSetSuffixLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel cfgLabel;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel mainPanel;
    private BasicCfgPanel basicCfgPanel;
    private AdvancedCfgPanel advancedCfgPanel;;
    private UserSettingsPanel userSettingsPanel;
    private javax.swing.JTabbedPane mainTabbedPane;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JSplitPane jSplitPane3;
    private javax.swing.JSplitPane jSplitPane4;
    /**
     * Shared by every listener and background thread; it stays null until setControler is called,
     * so no action may run before then.
     */
    private OneStepConfiguratorPanelControler controler;
    /**
     * Gates the sub-panel listeners. It is false while loadCfg fills the tabs, so the change
     * events that filling fires do not schedule name refreshes. If loadCfg ends in one of its
     * caught exceptions, the flag stays false until a later load completes.
     */
    private boolean refreshEnabled;
    private javax.swing.JLabel msgLabel;
    private javax.swing.JProgressBar mainProgressBar;
    private javax.swing.JProgressBar progressBar;
    /**
     * Compared with the chosen GCK in SelectGCMButtonActionPerformed. While it is null, any chosen
     * path counts as different, so the save hint is shown.
     */
    private String cofigFileGck;
    
	
    /**
     * @param cofigFileGck the GCK stored in the configuration file
     */
    public void setConfigFileGck(String cofigFileGck) {
        this.cofigFileGck = cofigFileGck;
    }
    
    /**
     * Builds only the components; the panel cannot act until setControler supplies the controller.
     */
    public OneStepConfiguratorPanel() {
        initComponents();
    }

    /**
     * Creates and nests every component, then wires listeners. All name-related edits go through
     * one shared 400 ms timer, so refreshGeneratedNames runs once after the last change instead of
     * on every keystroke.
     */
    private void initComponents() {
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        cfgLabel = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        cfgTextField = new javax.swing.JTextField();
        selectDaqCfgButton = new javax.swing.JButton();
        hwCfgTextField = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        loadGCMButton = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        gcmTextField = new javax.swing.JTextField();
        selectGCMButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        mainPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        createCfgButton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        registerCheckBox = new javax.swing.JCheckBox();      
        basicCfgPanel = new BasicCfgPanel();
        advancedCfgPanel = new AdvancedCfgPanel();
        mainTabbedPane = new javax.swing.JTabbedPane();
        jPanel11 = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jPanel15 = new javax.swing.JPanel();
        dpSetNameLabel = new javax.swing.JLabel();
        jSplitPane4 = new javax.swing.JSplitPane();
        jSplitPane3 = new javax.swing.JSplitPane();
        jSplitPane2 = new javax.swing.JSplitPane();
        jSplitPane1 = new javax.swing.JSplitPane();
        cfgNameLabel = new javax.swing.JLabel();
        cfgNameTextField = new javax.swing.JTextField();
        cfgSuffixLabel = new javax.swing.JLabel();
        dpSetNameTextField = new javax.swing.JTextField();
        dpSetSuffixLabel = new javax.swing.JLabel();     
        userSettingsPanel = new UserSettingsPanel();
        msgLabel = new javax.swing.JLabel();
        mainProgressBar = new javax.swing.JProgressBar();
        progressBar = new javax.swing.JProgressBar();
        
        setLayout(new java.awt.BorderLayout());

        jPanel2.setBorder(BorderFactory.createTitledBorder("Load"));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setBorder(BorderFactory.createTitledBorder(""));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.X_AXIS));

        jPanel7.setLayout(new BoxLayout(jPanel7 , BoxLayout.Y_AXIS));

        // The label's minimum width is measured with the longer "Manually Selected" text and fixed
        // as its maximum size. The shorter text set next then fits, and so does the longer text
        // that loadCfg may switch to later.
        cfgLabel.setText("Manually Selected DAQ Configuration: ");
        cfgLabel.setMaximumSize(new Dimension(cfgLabel.getMinimumSize().width,cfgTextField.getMaximumSize().height));
        cfgLabel.setText("Registered DAQ Configuration: ");
        jPanel7.add(cfgLabel);

        jLabel3.setText("HWCfg Key: ");
        jLabel3.setMaximumSize(new Dimension(jLabel3.getMinimumSize().width,hwCfgTextField.getMaximumSize().height));
        jPanel7.add(jLabel3);

        jPanel5.add(jPanel7);

        jPanel8.setLayout(new java.awt.GridLayout(0, 1));

        jPanel9.setLayout(new BoxLayout(jPanel9, BoxLayout.LINE_AXIS));

        cfgTextField.setEditable(false);
        jPanel9.add(cfgTextField);

        selectDaqCfgButton.setToolTipText("Select Configuration");
        selectDaqCfgButton.setIcon(creteFolderIcon("folderClose.png"));
        selectDaqCfgButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectDaqCfgButtonActionPerformed(evt);
            }
        });
        jPanel9.add(selectDaqCfgButton);

        jPanel8.add(jPanel9);

        hwCfgTextField.setEditable(false);
        jPanel8.add(hwCfgTextField);

        jPanel5.add(jPanel8);

        jPanel3.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel6.setLayout(new java.awt.BorderLayout());

        // The Load button in this row stays hidden. Loading is started by refreshButton in the GCK
        // row or by choosing a configuration, and both of those call LoadGCMButtonActionPerformed
        // directly.
        loadGCMButton.setVisible(false);
        loadGCMButton.setText("Load");
        loadGCMButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LoadGCMButtonActionPerformed(evt);
            }
        });
        jPanel6.add(loadGCMButton, java.awt.BorderLayout.EAST);

        jPanel3.add(jPanel6, java.awt.BorderLayout.SOUTH);

        jPanel2.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel10.setLayout(new BoxLayout(jPanel10, BoxLayout.LINE_AXIS));

        jLabel1.setText("Global Configuration Key: ");
        jPanel10.add(jLabel1);

        gcmTextField.setEditable(false);
        jPanel10.add(gcmTextField);

        selectGCMButton.setToolTipText("Select GCK");
        selectGCMButton.setIcon(creteFolderIcon("folderClose.png"));
        selectGCMButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectGCMButtonActionPerformed(evt);
            }
        });
        jPanel10.add(selectGCMButton);

        refreshButton.setText("Load");
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RefreshButtonActionPerformed(evt);
            }
        });
        jPanel10.add(refreshButton);

        jPanel4.add(jPanel10, java.awt.BorderLayout.CENTER);

        jSeparator1.setForeground(new Color(240,240,240));
        jPanel4.add(jSeparator1, java.awt.BorderLayout.SOUTH);

        jPanel2.add(jPanel4, java.awt.BorderLayout.NORTH);
        
        // Indeterminate bar for the Load section. startProgressBar and stopProgressBar show and
        // hide it.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
        jPanel2.add(progressBar, java.awt.BorderLayout.SOUTH);

        add(jPanel2, java.awt.BorderLayout.PAGE_START);

        mainPanel.setLayout(new java.awt.BorderLayout());
        
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.LINE_AXIS));
        
        jPanel11.setLayout(new BoxLayout(jPanel11, BoxLayout.Y_AXIS));
        
        jPanel12.setLayout(new java.awt.BorderLayout());

        jPanel14.setLayout(new java.awt.GridLayout(2, 1));

        jLabel6.setText("DPSet name: ");
        jPanel14.add(jLabel6);

        jLabel5.setText("Configuration name: ");
        jPanel14.add(jLabel5);

        jPanel12.add(jPanel14, java.awt.BorderLayout.WEST);

        jPanel15.setLayout(new GridLayout(2, 1));

        // Non-repeating timer. Each restart pushes the refresh another 400 ms out, so typing "abc"
        // quickly gives one refresh about 400 ms after the "c" is released.
        final Timer refreshGeneratedNamesTimer = new Timer(400, new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				refreshGeneratedNames();
			}
        });
        refreshGeneratedNamesTimer.setRepeats(false);
        
        // Weight 0 gives extra width to the editable text field, not to the generated-prefix label
        // on its left.
        jSplitPane2.setResizeWeight(0.0);
        jSplitPane2.setLeftComponent(dpSetNameLabel);
        dpSetNameTextField.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				refreshGeneratedNamesTimer.restart();
			}
			public void keyPressed(KeyEvent e) {}
		});
        jSplitPane2.setRightComponent(dpSetNameTextField);

        // Weight 1 gives extra width to the prefix and field pair, while the suffix label keeps
        // its share at the divider that setDividerLoacation sets.
        jSplitPane3.setResizeWeight(1);
        jSplitPane3.setLeftComponent(jSplitPane2);
        jSplitPane3.setRightComponent(dpSetSuffixLabel);
        // Divider locations are fractions of the current width, so they are applied again after
        // every resize.
        jSplitPane3.addComponentListener(new java.awt.event.ComponentAdapter() {

			public void componentResized(ComponentEvent evt) {
				setDividerLoacation();
			}
		});
        jPanel15.add(jSplitPane3);
        jSplitPane4.setResizeWeight(1);

        jSplitPane1.setResizeWeight(0.0);
        jSplitPane1.setLeftComponent(cfgNameLabel);
        cfgNameTextField.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				refreshGeneratedNamesTimer.restart();
			}
			public void keyPressed(KeyEvent e) {}
		});
        jSplitPane1.setRightComponent(cfgNameTextField);

        jSplitPane4.setLeftComponent(jSplitPane1);
        jSplitPane4.setRightComponent(cfgSuffixLabel);
        jSplitPane4.addComponentListener(new java.awt.event.ComponentAdapter() {

			public void componentResized(ComponentEvent evt) {
				setDividerLoacation();
			}
		});
        jPanel15.add(jSplitPane4);

        jPanel12.add(jPanel15, java.awt.BorderLayout.CENTER);

        jPanel11.add(msgLabel);
        
        mainProgressBar.setIndeterminate(true);
        mainProgressBar.setVisible(false);
        jPanel11.add(mainProgressBar);
        jPanel11.add(jPanel12);
        
        jPanel1.setLayout(new java.awt.BorderLayout());

        createCfgButton.setText("Create Configuration");
        createCfgButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CreateCfgButtonActionPerformed(evt);
            }
        });
        jPanel1.add(createCfgButton, java.awt.BorderLayout.WEST);
        jLabel4.setText("           ");
        // Registration is on by default; clearAll restores this on every load.
        registerCheckBox.setSelected(true);
        registerCheckBox.setText("Register to GCM");
        jPanel1.add(registerCheckBox, java.awt.BorderLayout.CENTER);

        jPanel11.add(jPanel1);
        
        mainPanel.add(jPanel11, java.awt.BorderLayout.SOUTH);

        mainTabbedPane.setTabPlacement(javax.swing.JTabbedPane.RIGHT);
        mainTabbedPane.addTab("Basic", basicCfgPanel);
        mainTabbedPane.addTab("Advanced", advancedCfgPanel);
        mainTabbedPane.addTab("User settings", userSettingsPanel);        

        mainPanel.add(mainTabbedPane, java.awt.BorderLayout.CENTER);
        
        add(mainPanel, java.awt.BorderLayout.CENTER);

        // Keeps sub-panel events from refreshing names until a configuration has been loaded.
        refreshEnabled = false;
        
		basicCfgPanel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (refreshEnabled)
					refreshGeneratedNamesTimer.restart();
			}
		});
		// When a different SW template set is chosen, the user-settings variables are rebuilt at
		// once for that set, whatever the value of refreshEnabled.
		advancedCfgPanel.addSWTemplateChooserActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userSettingsPanel.setGlobalVariableParameters(controler.getExportedGlobalVariables(), controler.getSWTemplateSetVariables(advancedCfgPanel.getSwTmpSetPath()) );
			}
		});
		advancedCfgPanel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (refreshEnabled)
					refreshGeneratedNamesTimer.restart();
			}
		});
		userSettingsPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (refreshEnabled) {
					refreshGeneratedNamesTimer.restart();
				}
			}
		});
    }

    /**
     * Opens a chooser rooted at the global configuration map. The chosen path becomes the text in
     * the GCK field and the controller's GCK, but nothing is reloaded until the Load button is
     * pressed.
     */
    private void SelectGCMButtonActionPerformed(java.awt.event.ActionEvent evt) {
        final GCMchooser gcmChooser = new GCMchooser(false, "Choose Global Configuration Key!", "Select");
        gcmChooser.addChosenListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                String fullPath = gcmChooser.getFullPath();
                gcmTextField.setText(fullPath);
                controler.setGCK(fullPath);
                selectGCMButton.setEnabled(true);
                selectGCMButton.setIcon(creteFolderIcon("folderClose.png"));
                // Only a hint: choosing a GCK never writes it back to the connection file.
                if(!fullPath.equals(cofigFileGck)){
                    JOptionPane.showMessageDialog(null, "To save the chosen GCK in your configuration file as the default one\n"
                        + "go to \"File\" -> \"Save the connection file\" / \"Save the connection file as...\"");
                }
            }
        });
        gcmChooser.addWindowListener(new WindowAdapter() {
           @Override
            public void windowClosed(WindowEvent evt) {
                selectGCMButton.setEnabled(true);
                selectGCMButton.setIcon(creteFolderIcon("folderClose.png"));
            }        
        });

        startProgressBar();
        // Building the chooser queries the database, so it runs off the event thread while the
        // Load-section progress bar shows.
        new Thread(new Runnable() {

			public void run() {
                gcmChooser.setRsConnector(controler.getGcmRSConnector());
                gcmChooser.displayConfigChooser("GLOBAL_CONFIGURATION_MAP");
                gcmChooser.pack();
                // stopProgressBar re-enables every control, selectGCMButton included, so the
                // button is disabled again only after that call. It stays disabled with the
                // open-folder icon until a choice is made or the chooser closes.
                stopProgressBar();
                gcmChooser.setLocationRelativeTo(OneStepConfiguratorPanel.this);
                selectGCMButton.setEnabled(false);
                selectGCMButton.setIcon(creteFolderIcon("folderOpen.png"));
                gcmChooser.setVisible(true);
                gcmChooser.requestFocus();
			}
		}).start();
    }

    /**
     * Loads the typed GCK on the calling thread, which fills the configuration path and HW key
     * fields, then reloads the configuration in the background.
     */
    private void RefreshButtonActionPerformed( java.awt.event.ActionEvent evt) {
        loadGCK(gcmTextField.getText());
        LoadGCMButtonActionPerformed(null);
    }

    /**
     * Same flow as the GCK chooser, but rooted at the user's own directory and using the
     * controller's main connector. A choice reloads the configuration at once.
     */
    private void SelectDaqCfgButtonActionPerformed(java.awt.event.ActionEvent evt) {
        final GCMchooser gcmChooser = new GCMchooser(false, "Choose daq configuration!", "Select");
        gcmChooser.addChosenListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                cfgTextField.setText(gcmChooser.getFullPath());
                selectDaqCfgButton.setIcon(creteFolderIcon("folderClose.png"));
                selectDaqCfgButton.setEnabled(true);
                LoadGCMButtonActionPerformed(null);
            }
        });
        gcmChooser.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                selectDaqCfgButton.setIcon(creteFolderIcon("folderClose.png"));
                selectDaqCfgButton.setEnabled(true);
            }
        });
        
        startProgressBar();
        new Thread(new Runnable() {

			public void run() {
                gcmChooser.setRsConnector(controler.getRSConnector());
                gcmChooser.displayConfigChooser(controler.getUserName());
                gcmChooser.pack();
                stopProgressBar();
                selectDaqCfgButton.setEnabled(false);
                selectDaqCfgButton.setIcon(creteFolderIcon("folderOpen.png"));
                gcmChooser.setLocationRelativeTo(OneStepConfiguratorPanel.this);
                gcmChooser.setVisible(true);
                gcmChooser.requestFocus();
			}
		}).start();
    }

    public String getGcmConf() {
        return gcmTextField.getText();
    }

    /**
     * Runs loadCfg on a worker thread. It then labels the path as registered or manually selected,
     * depending on whether the controller finds the path in cfgTextField registered.
     */
    private void LoadGCMButtonActionPerformed(java.awt.event.ActionEvent evt) {
        startProgressBar();
        new Thread(new Runnable() {
            public void run() {
                loadCfg();
                if (controler.isRegistered(cfgTextField.getText())) {
                    cfgLabel.setText("Registered DAQ Configuration: ");
                } else {
                    cfgLabel.setText("Manually Selected DAQ Configuration: ");
                }
                stopProgressBar();
            }
        }).start();
    }

    /**
     * Must be called before the panel is used. It hands both progress bars to the controller and
     * shares the controller with the Basic and Advanced tabs.
     */
    public void setControler(OneStepConfiguratorPanelControler controler) {
        this.controler = controler;
        controler.setProgressBars(mainProgressBar, progressBar);
        basicCfgPanel.setControler(controler);
        advancedCfgPanel.setControler(controler);
    }

    /**
     * A null list from the controller leaves the matching chooser's current entries as they were.
     */
    public void loadSwTmpSettings() {
        List settings = controler.getSwTmpSiteSettings();
        if (settings != null)
            advancedCfgPanel.setSwTmpSiteSettings(settings);
        settings = controler.getSwTmpAccountSettings();
        if (settings != null)
            advancedCfgPanel.setSwTmpAccountSettings(settings);
        
    }

    /**
     * Sets the GCK field, asks the controller to load it, then copies the configuration path and
     * HW key it resolved into the read-only fields.
     */
    public void loadGCK(String gck) {
        gcmTextField.setText(gck);
        controler.loadGCK(gck);
        cfgTextField.setText(controler.getCfgPath());
        hwCfgTextField.setText(controler.getHwCfgKey());
    }

    /**
     * Clears every tab, loads the configuration named in cfgTextField through the controller, and
     * copies its settings back into the UI. It then regenerates names and user variables. Every
     * later step uses the controller state set by controler.loadCfg, so that call comes first.
     */
    public void loadCfg() {
        try {
        	refreshEnabled = false;
            // clearAll leaves cfgTextField alone, and the path is read from it on the next lines.
            clearAll();
            basicCfgPanel.clearAll();
            advancedCfgPanel.clearAll();
            userSettingsPanel.clearAll();
            
            String fullCfgName = cfgTextField.getText();
            controler.loadCfg(fullCfgName);
            
            // Strips everything up to a "/bl<n>_<n>BU" segment, with the optional SFU and onRU
            // parts, so only the user's custom name and any version suffix remain. For
            // "/u/c/bl12_8BU_test_3" this leaves "_test_3".
            String cfnName = fullCfgName.replaceAll("^[/[^/]*]*/bl\\d+_\\d+BU(\\dSFU)?(onRU)?","");
            // If the pattern did not match, the string is unchanged and no custom name is taken
            // from it.
            cfnName = cfnName.equals(fullCfgName) ? "" : cfnName;
            // Drops the numeric version, so "_test_3" becomes "_test", and the next step turns it
            // into "test".
            cfnName = cfnName.replaceAll("_\\d+$","");            
            if(!cfnName.equals("")) {
                cfgNameTextField.setText(cfnName.replaceAll("^_",""));
            }

            String hwCfgKey = controler.getHwCfgKey();
            hwCfgTextField.setText(hwCfgKey);
            
            // The same extraction for the DPSet, from the HW cfg key. For "/fb/dp_bl12_8BU_mine_2"
            // the field gets "mine".
            String dpSetName = hwCfgKey.replaceAll("^[/[^/]*]*/dp_bl\\d+_\\d+BU(\\dMFU)?(onRU)?","");
            dpSetName = dpSetName.equals(hwCfgKey) ? "" : dpSetName;
            dpSetName = dpSetName.replaceAll("_\\d+$","");
            if(!dpSetName.equals("")) {
                dpSetNameTextField.setText(dpSetName.replaceAll("^_",""));
            }
            
            advancedCfgPanel.selectSiteSetting(controler.getSwTmpSiteSetting());
            advancedCfgPanel.selectAccountSetting(controler.getSwTmpAccountSetting());
            advancedCfgPanel.setSwTmpSet(controler.getSwTmpSet());
            
            basicCfgPanel.setFBSet(controler.getFBSetPath());
            controler.loadDPSet();
            String blacklistSetup = controler.getDPSetProperty(DPSetProperty.BLACKLIST_SETUP);
            String blacklistTag = controler.getDPSetProperty(DPSetProperty.BLACKLIST_VERSION);
            basicCfgPanel.setBlacklist(blacklistSetup, blacklistTag);
            
            // Removes the last path segment, so "/u/c/bl12_8BU_3" gives the output directory
            // "/u/c/".
            basicCfgPanel.setOutputDir(controler.getCfgPath().replaceAll("[^/]*$", ""));
            basicCfgPanel.setUserName(controler.getUserName());
            
            advancedCfgPanel.setMainRCMSHost(controler.getDPSetProperty(DPSetProperty.MAIN_RCMS_HOST));
            // Starts from the default implementation. If the stored property is null or names no
            // constant, valueOf throws, the exception is swallowed and the default stays.
            RoutingOptimizerFactory.Implementation routingOptimizerImplementation = RoutingOptimizerFactory.Implementation.getDefault();
            try {
                routingOptimizerImplementation = RoutingOptimizerFactory.Implementation.valueOf(controler.getDPSetProperty(DPSetProperty.ROUTING_OPTIMIZER_IMPLEMENTATION));
            } catch (Exception e) { }
            advancedCfgPanel.setRoutingOptimizerImplementation(routingOptimizerImplementation);
            advancedCfgPanel.setMaxBUs(controler.getDPSetProperty(DPSetProperty.MAX_BUS));
            
            // Regenerates names only after every field has been filled, and enables refreshes last
            // so that none of the filling above schedules a timer refresh.
            refreshGeneratedNames();
            loadGlobalVariables();
            refreshEnabled = true;
	    } catch (DBConnectorException ex) {
	        MessageBoxUtility.displayExceptionMessageBox(null, ex, "Database connection problem!", 0, null);
	    } catch (HardwareConfigurationException ex) {
	        MessageBoxUtility.displayExceptionMessageBox(null, ex, "Hardware configuration error!", 0, null);
	    } catch (PathNotFoundException ex) {
	        MessageBoxUtility.displayExceptionMessageBox(null, ex, "Path not found!", 0, null);
	    } catch (InvalidNodeTypeException ex) {
	        MessageBoxUtility.displayExceptionMessageBox(null, ex, "Invalid node type!", 0, null);
	    }
     }

	/**
	 * Gives the user-settings tab the controller's exported global variables and those of the SW
	 * template set chosen on the Advanced tab.
	 */
	public void loadGlobalVariables() {
		userSettingsPanel.setGlobalVariableParameters(controler.getExportedGlobalVariables(), controler.getSWTemplateSetVariables(advancedCfgPanel.getSwTmpSetPath()) );
	}

	/**
	 * Creates a DPSet, when none with the generated name exists, and a configuration from it, then
	 * registers the configuration to the GCK or loads it as manually selected. All database work
	 * runs on one worker thread behind the main progress bar.
	 */
	private void CreateCfgButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// A blacklist tag is needed for the generated names, so nothing is built without one.
		if (basicCfgPanel.getBlacklistTag() == null) {
			JOptionPane.showMessageDialog(null, "Please select blacklist!");
		} else {
			// Brings the prefix and suffix labels up to date, because the full names below are
			// read from them.
			refreshGeneratedNames();

			final JTextArea console = new JTextArea();
			console.setEditable(false);

			// Non-modal dialog, so the worker thread keeps running while redirected output is
			// appended to the console.
			final JDialog consoleDlg = new JDialog() {
				private static final long serialVersionUID = 1L;
				final private JDialog dlg;
				{
					setModal(false);
					setLayout(new BorderLayout());
					add(new ScrollPane() {
						private static final long serialVersionUID = 1L;
						{
							add(console);
						}
					}, BorderLayout.CENTER);
					add(new JPanel() {
						private static final long serialVersionUID = 1L;
						{
							setLayout(new BorderLayout());
							add(new JButton("OK") {
								private static final long serialVersionUID = 1L;
								{
									addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt) {
											dlg.setVisible(false);
										}
									});
								}
							}, BorderLayout.EAST);
						}
					}, BorderLayout.SOUTH);

					// The OK listener reads dlg only when clicked, after this assignment has run,
					// so hiding works even though the listener is created earlier in the
					// initializer.
					dlg = this;
				}
			};
			consoleDlg.setSize(600, 800);
			consoleDlg.setTitle("DPSet console");

			startMainProgressBar();
			new Thread(new Runnable() {
	
				public void run() {
	
				String maxRU = advancedCfgPanel.getMainRCMSHost();
				int maxBU = advancedCfgPanel.getMaxBU();
				RoutingOptimizerFactory.Implementation routingOptimizerImplementation = advancedCfgPanel.getRoutingOptimizerImplementation();
	
				// Full name = generated prefix + user text + free suffix. For example
				// "dp_bl42_8BU_" + "test" + "_2" gives "dp_bl42_8BU_test_2".
				String dpSetFullName = dpSetNameLabel.getText() + dpSetNameTextField.getText() + dpSetSuffixLabel.getText();
				
				String fbSetPath = basicCfgPanel.getFBSet();
				String dpSetPath = fbSetPath + "/" + dpSetFullName;
				
				try {
					DAQPartitionSet dps;
					controler.clearAlertMsg();
					controler.buildFBSet(fbSetPath);
					controler.getDPSetBuilder().buildDPSetBlacklist(basicCfgPanel.getBlacklistSetupName(),
							basicCfgPanel.getBlacklistTag());
					// Existence is probed by looking the node up: PathNotFoundException means the
					// name is free and a new DPSet is built, while any other failure ends the
					// whole action.
					boolean dpSetExists = false; 
					String msg = "";
					try {
						controler.getHWCfgConnector().getNode(dpSetPath);
						dpSetExists = true;
					} catch (PathNotFoundException ex) {
						dpSetExists = false;
					}
					
					if (!dpSetExists) {
						// mirror stdout/stderr into the console dialog while the DPSet is built
						PrintStream ps = new PrintStream(new FilterOutputStream(new ByteArrayOutputStream(0)) {
							@Override
							public void write(byte[] b) throws IOException {
								write(b, 0, b.length);
							}
							public void write(byte[] b, int off, int len) throws IOException {
								final String consoleOutput = new String(b, off, len);
								console.append(consoleOutput);
								console.setCaretPosition(console.getDocument().getLength());
							}
						});
						PrintStream defaultOut = System.out;
						PrintStream defaultErr = System.err;

						// Both streams go to the console only for the createDPSet call and are
						// swapped back right after it.
						System.setOut(ps);
						System.setErr(ps);
						consoleDlg.setVisible(true);

						long t1 = System.currentTimeMillis();
						dps = controler.createDPSet(dpSetFullName, maxRU, maxBU, routingOptimizerImplementation, "ru", "bu", "fu");
						long t2 = System.currentTimeMillis();
						long elapsed = t2-t1;
						msg += ("DPSet created in "+elapsed+"ms ");

						System.setOut(defaultOut);
						System.setErr(defaultErr);
						ps.close();
					} else {
						// A DPSet with this name already exists, so the one the controller holds
						// is used without rebuilding.
						dps = controler.getDPSet();
					}

					// The configuration name is built the same way, placed under the output
					// directory from the Basic tab.
					String cfgName = basicCfgPanel.getOutputDir() + cfgNameLabel.getText() + cfgNameTextField.getText() + cfgSuffixLabel.getText();
					long t1 = System.currentTimeMillis();
					Group g = controler.createCfg(cfgName, dps, dpSetFullName, advancedCfgPanel.getSwTmpSetPath(), advancedCfgPanel.getSwTmpSiteSetting(),
							advancedCfgPanel.getAccountSetting(), userSettingsPanel.getEditedVariableParameters(), false, true, "");
					
					long t2 = System.currentTimeMillis();
					long elapsed = t2-t1;
					msg += ("Configuration created in "+elapsed+"ms ");

					// Registration also needs a group back from createCfg. After registering, the
					// GCK is reloaded so that the fields show what the key now points to.
					if (registerCheckBox.isSelected() && g != null) {
						long t3 = System.currentTimeMillis();
						controler.registerCfg(g, cfgName, gcmTextField.getText());
						long t4 = System.currentTimeMillis();
						long elapsed2 = t4-t3;
						msg += ("Configuration registered in "+elapsed2+"ms ");
						loadGCK(gcmTextField.getText());
						loadCfg();
					} else {
						// Unregistered path: the new configuration is shown as manually selected
						// and loaded from cfgTextField.
						cfgLabel.setText("Manually Selected DAQ Configuration: ");
						cfgTextField.setText(cfgName);
						loadCfg();
						// Set after loadCfg, because loadCfg's clearAll turns the checkbox back
						// on.
						registerCheckBox.setSelected(false);
					}
					msgLabel.setText(msg);
					// Shown last because the alert message was cleared at the start of this run,
					// so it holds only warnings from this build.
					if (controler.getAlertMsg() != null)
						JOptionPane.showMessageDialog(null, controler.getAlertMsg(),
								"Routing Optimizer WARNING!", JOptionPane.WARNING_MESSAGE);
				} catch (HardwareConfigurationException ex) {
					ex.printStackTrace();
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Hardware configuration error!", 
							0, null);
				} catch (InvalidNodeTypeException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Invalid node type!", 
							0, null);
				} catch (DuplicateNodeNameException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Duplicate node name!", 
							0, null);
				} catch (InvalidNodeNameException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Invalid node name!", 
							0, null);
				} catch (ConfigException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Configuration property error!", 
							0, null);
				} catch (DaqConfiguratorException ex) {
					String errorMessageText = "Cannot create the configuration : "
							+ "Caught exception: \n\n";
					Throwable error = ex;
					// Walks the cause chain, so an exception A caused by B gives "A\n  caused by:
					// B\n".
					while (error != null) {
						errorMessageText += error + "\n";
						error = error.getCause();
						if (error != null) {
							errorMessageText += "  caused by: ";
						}
					}
					errorMessageText += "\nFor more information about this error, please consult the logger.";
					MessageBoxUtility.displayMessageBox(null, errorMessageText, 
							"Error", 0, null);
				} catch (DBConnectorException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Database connection problem!", 
							0, null);
				} catch (SWTemplateDataException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Updating global variables problem!", 
							0, null);
				} catch (ResourceException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Could not add properties to GCM key!", 
							0, null);
				} catch (ConfigurationMapException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Configuration map error!", 
							0, null);
				} catch (GroupException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "Invalide directory!", 
							0, null);
				} catch (PathNotFoundException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "FB set specified does not exist!", 
							0, null);
				} catch (SQLException ex) {
					MessageBoxUtility.displayExceptionMessageBox(null, ex, "SQL Exception when communicating with database!", 
							0, null);
				} finally {
					// Runs on every outcome, so the controls are re-enabled even after an error.
					stopMainProgressBar();
				}
			}}).start();
		}
	}

	/**
	 * Get the DP name base. If the DPSet is unchanged and the DP name textfield is empty, the name is
	 * taken from the current HW cfg key when it matches; otherwise a name is generated.
	 * @param blacklistTag
	 * @return DP name
	 * @throws HardwareConfigurationException
	 */
	public String getDPName(Long blacklistTag) throws HardwareConfigurationException {
		// When the DPSet is unchanged and no custom name is typed, the "dp_bl<n>_<n>BU" part of
		// the current HW key is reused. This keeps the loaded key's own numbers in place of
		// freshly generated ones.
		if (!controler.isDPSetChanged() && dpSetNameTextField.getText().equals("")) {
			// Matches a last segment that is the base, optionally followed by one "_" part with no
			// further underscores. For ".../dp_bl12_8BU_3" group 1 is "dp_bl12_8BU", but
			// ".../dp_bl12_8BU_a_3" does not match.
			Pattern p = Pattern.compile("^[/[^/]*]*/(dp_bl\\d+_\\d+BU)(_[^_]+)?$");
			Matcher m = p.matcher(controler.getHwCfgKey());
			if (m.matches()) {
				return m.group(1);
			}
		}
		// Generated form: tag 42 and 8 BUs give "dp_bl42_8BU". A trailing "_" is added only when a
		// custom name follows, giving "dp_bl42_8BU_".
		String maxBUStr = Integer.toString(advancedCfgPanel.getMaxBU());
		String base = "dp_bl" + blacklistTag + "_" + maxBUStr + "BU";
		base += dpSetNameTextField.getText().equals("") ? "" : "_";
		
		return base;
	}

	/**
	 * Returns the version suffix for the DPSet named dpNameBasePath. If nothing affecting the name
	 * has changed since the HW key was loaded, the key's own version is kept. Otherwise the first
	 * free name under the FB set is searched for.
	 */
	public String getDPNameSuffix(String dpNameBasePath) {
		// The custom part of the loaded HW key. For "/fb/dp_bl42_8BU_test_2" this is "test".
		String hwCfgKeyDpSetNameBase = hwCfgTextField.getText().replaceAll("^[/[^/]*]*/dp_bl\\d+_\\d+BU(\\dMFU)?","").replaceAll("_\\d+$","").replaceAll("^_","");
		// The key's last segment without version, "dp_bl42_8BU_test" in the same example, for
		// comparison with the requested base.
		String dpNameBase = hwCfgTextField.getText().replaceAll("^[/[^/]*]*/","").replaceAll("_\\d+$","").replaceAll("^_","");

		// True only when the DPSet is unchanged, the typed name equals the key's custom part, and
		// the requested base equals the key's base.
		if (!(controler.isDPSetChanged() || !dpSetNameTextField.getText().equals(hwCfgKeyDpSetNameBase) || !dpNameBase.equals(dpNameBasePath))) {
			String dpNameSuffix = controler.getHwCfgKey().replaceAll("^[/[^/]*]*/dp_bl\\d+_\\d+BU(\\dMFU)?","");
			// "_2" is already a plain version. "_test_2" reduces to "_2" on the next branch.
			// Anything without a trailing number gives no suffix.
			if (dpNameSuffix.matches("_\\d+")) {
				return dpNameSuffix;
			} else if (dpNameSuffix.matches(".*_\\d+")) {
                            return "_" + dpNameSuffix.replaceAll(".*_","");
			}
			return "";
		}

		// Tries the bare name, then "_1", "_2" and so on. If "dp_bl42_8BU_test" and "…_1" exist,
		// the lookup of "…_2" fails and "_2" is returned.
		String suffix = "";
		try {
			int i = 0;
			while (true) {
				String dpSetName = controler.getFBSetPath() + "/" + dpNameBasePath + suffix;
				try {
					controler.getHWCfgConnector().getNode(dpSetName);
				} catch (PathNotFoundException ex) {
					break;
				}
				++i;
				suffix = "_" + i;
			}
		} catch (HardwareConfigurationException e) {
			MessageBoxUtility.displayExceptionMessageBox(null, e, "Hardware configuration error!", 0, null);
		}
		return suffix;
	}

	/**
	 * Derives the configuration prefix from the DPSet prefix. "dp_bl42_8BU_" loses "dp_" and the
	 * trailing "_" (which "_\d*$" also matches), giving "bl42_8BU". A "_" is added again when a
	 * configuration name is typed. Returns "" if either argument is null.
	 */
	public String getCfgName(String dpName, String siteSetting) {
		if (dpName == null || siteSetting == null)
			return "";
		
		String cfgNamePrefix = dpName.replaceAll("^dp_", "").replaceAll("_\\d*$", "");
		cfgNamePrefix += (cfgNameTextField.getText().equals("") ? "" : "_");
		return cfgNamePrefix;
	}

	/**
	 * Probes the resource service under the user's name for outputDir + prefix + version, starting
	 * with no version, then "_1", "_2" and so on, until getDirectory returns null. It returns the
	 * first free version.
	 */
	public String getCfgSuffix(String cfgNamePrefix) throws DBConnectorException {
		String cfVersion0 = "";
		String outputDir = basicCfgPanel.getOutputDir();

		int i = 0;
		String cfVersion = cfVersion0;
		while (controler.getRSConnector().getDirectory(controler.getUserName(), outputDir + cfgNamePrefix + cfVersion) != null) {
			++i;
			cfVersion = "_" + i;
		}
		return cfVersion;
	}

	/**
	 * Recomputes all four generated labels from the current UI state. It is run by the debounce
	 * timer, after loads and before creation.
	 */
	public void refreshGeneratedNames() {
		try {
			// Rebuilds the DPSet builder's blacklist from the Basic tab selection before any name
			// is derived.
			controler.getDPSetBuilder().buildDPSetBlacklist(basicCfgPanel.getBlacklistSetupName(),
					basicCfgPanel.getBlacklistTag());
			
			String dpName = getDPName(basicCfgPanel.getBlacklistTag());
			dpSetNameLabel.setText(dpName);
			String dpNameSuffix = getDPNameSuffix(dpName + dpSetNameTextField.getText());
			dpSetSuffixLabel.setText(dpNameSuffix);

			String cfgName = getCfgName(dpName, advancedCfgPanel.getSwTmpSiteSetting());
			cfgNameLabel.setText(cfgName);
			String cfgNameSuffix = getCfgSuffix(cfgName + cfgNameTextField.getText());
			cfgSuffixLabel.setText(cfgNameSuffix);

			jSplitPane1.resetToPreferredSizes();
			jSplitPane2.resetToPreferredSizes();
			// Both prefix labels get the wider of the two preferred sizes, so the DPSet and
			// configuration text fields start at the same x position.
			Dimension preferredSize = cfgNameLabel.getPreferredSize().getWidth() > dpSetNameLabel.getPreferredSize().getWidth()
				? cfgNameLabel.getPreferredSize() : dpSetNameLabel.getPreferredSize(); 
			cfgNameLabel.setMinimumSize(preferredSize);
			dpSetNameLabel.setMinimumSize(preferredSize);
			// The second reset applies the new minimum sizes to the divider positions.
			jSplitPane1.resetToPreferredSizes();
			jSplitPane2.resetToPreferredSizes();
			
			setDividerLoacation();
		} catch (HardwareConfigurationException e) {
			MessageBoxUtility.displayExceptionMessageBox(null, e, "Hardware configuration error!", 0, null);
		} catch (DBConnectorException e) {
			MessageBoxUtility.displayExceptionMessageBox(null, e, "Database connection problem!", 0, null);
		} catch (SQLException e) {
			MessageBoxUtility.displayExceptionMessageBox(null, e, "Database connection problem!", 0, null);
		}
	}

	/**
	 * With no suffix in either row, the divider goes to the far right (1.0) so the field takes the
	 * whole width. Otherwise 30% of the width is left for the suffix labels.
	 */
	public void setDividerLoacation() {
		if( dpSetSuffixLabel.getText().equals("") && cfgSuffixLabel.getText().equals("") ) {
			jSplitPane3.setDividerLocation(1.0);
			jSplitPane4.setDividerLocation(1.0);
		}
		else {
			jSplitPane3.setDividerLocation(0.7);
			jSplitPane4.setDividerLocation(0.7);			
		}		
	}
	
	/**
	 * Loads an icon from the classpath folder shared with the hardware-configuration GUI.
	 */
	public ImageIcon creteFolderIcon(String name) {
		return new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/hwcfg/gui/data/"+name));
	}

    /**
     * The main bar is shown while a configuration is created. Both start and stop methods toggle
     * controls through the overridden setEnabled.
     */
    public void startMainProgressBar() {
        setEnabled(false);
        mainProgressBar.setVisible(true);
    }    
    
    public void stopMainProgressBar() {
        setEnabled(true);
        mainProgressBar.setVisible(false);
    }    

    public void startProgressBar() {
        setEnabled(false);
        progressBar.setVisible(true);
    }    
    
    public void stopProgressBar() {
        setEnabled(true);
        progressBar.setVisible(false);
    }    
    

    /**
     * Toggles only the listed interactive children, not the panel itself, so the progress bars and
     * labels stay live while work runs.
     */
    @Override
    public void setEnabled(boolean b) {
    	mainTabbedPane.setEnabled(b);
        createCfgButton.setEnabled(b);
        loadGCMButton.setEnabled(b);
        refreshButton.setEnabled(b);
        selectGCMButton.setEnabled(b);
        selectDaqCfgButton.setEnabled(b);
        
        basicCfgPanel.setEnabled(b);
        advancedCfgPanel.setEnabled(b);
        userSettingsPanel.setEnabled(b);

        jSplitPane1.setEnabled(b);
        jSplitPane2.setEnabled(b);
        jSplitPane3.setEnabled(b);
        jSplitPane4.setEnabled(b);
        dpSetNameTextField.setEnabled(b);
        cfgNameTextField.setEnabled(b);
        
        registerCheckBox.setEnabled(b);
    }

    /**
     * Estimates the width the Load section needs, counting about 7 pixels per character of field
     * text. Each row is label + text + buttons, and the widest row wins. For example a 150-pixel
     * label with a 40-character GCK (280) and two 30-pixel buttons gives 490.
     */
    public int getMinWidth() {
        double minWidth = 0.0;
        double l;
            
        l = jLabel1.getMinimumSize().getWidth()+gcmTextField.getText().length()*7+loadGCMButton.getMinimumSize().getWidth()
            +selectGCMButton.getMinimumSize().getWidth();
        minWidth = l;
        l = cfgLabel.getMinimumSize().getWidth()+cfgTextField.getText().length()*7+selectDaqCfgButton.getMinimumSize().getWidth();
        if(minWidth<l) minWidth = l;
        l = jLabel3.getMinimumSize().getWidth()+hwCfgTextField.getText().length()*7;
        if(minWidth<l) minWidth = l;

        return (int)minWidth;
    }

    /**
     * Resets the generated labels, the name fields and the HW key. The configuration path and GCK
     * fields are kept, because loadCfg reads the path right after calling this.
     */
    public void clearAll() {
        hwCfgTextField.setText("");
        registerCheckBox.setSelected(true);
        cfgNameTextField.setText("");
        dpSetNameTextField.setText("");
        cfgSuffixLabel.setText("");
        dpSetNameLabel.setText("");      
        dpSetNameTextField.setText("");
        dpSetSuffixLabel.setText("");
    }
}

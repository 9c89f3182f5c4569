package rcms.utilities.daqconfigurator.gui.configurator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserPanel;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserSelectionListener;
import rcms.resourceservice.db.tools.guicomponents.UserManagerSelectionListener;
import rcms.resourceservice.db.tools.guicomponents.UsersManagerPanel;
import rcms.utilities.daqconfigurator.configurator.DaqConfigurator;
import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorException;
import rcms.utilities.daqconfigurator.gui.design.ConfigurationDesignFrame;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.gui.configchooser.HWCfgChooserPanel;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserPanel;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserSelectionListener;
import rcms.utilities.swtemplate.gui.editor.JPanelSWTemplateSettingComboxBox;
import rcms.utilities.swtemplate.gui.editor.JPanelSWTemplateVariableParameterEditor;

/**
 * <p>The main DAQ Configurator panel. A DAQ Partition Set is chosen from the HWCfg DB
 * and a SWTemplateSet from the SWTemplate DB; from these the DAQ configuration is
 * created in memory and can be saved to the RS3 Resource Service.</p>
 */
public class ConfiguratorPanel extends JPanel{
	
	private static final long serialVersionUID = 3370517292071899767L;

	/**
	 * The connector to the HWCfg DB.
	 */
	HWCfgConnector hwCfgConnector = null;
	
	/**
	 * The connector to the SWTemplateService.
	 */
	SWTemplateConnectorIF swTemplateConnector = null;


	/**
	 * The connector to the ResourceService.
	 */
	RSConnectorIF rsConnector = null;

	
	/**
	 * The HWcfg panel.
	 */
	private HWCfgChooserPanel hWCfgChooserPanel;

	/**
	 * The panel embedding the HWcfg.
	 */
	private JPanel jPanelHWcfg;
	/**
	 * The panel embedding the SWTemplate.
	 */
	private JPanel jPanelSWTemplate;
	/**
	 * The button allowing to (over)save the XDAQ 
	 * configuration to the ResourceService.
	 */
	private JButton jButtonSave;

	
	/**
	 * The button triggering the DAQ configuration creation.
	 */
	private JButton jButtonCreateAndSave;
	/**
	 * The SWTemplate setting combo box panel.
	 */
	private JPanelSWTemplateSettingComboxBox jPanelSWTemplateSettingComboxBox;
	
	/**
	 * The panel to edit global variable parameters.
	 */
	private JPanelSWTemplateVariableParameterEditor jPanelSWTemplateVariableParameterEditor;
	
	/**
	 * The SWTemplate selection panel.
	 */
	private SWTemplateChooserPanel sWTemplateChooserPanel1;
	
	/**
	 * The checkbox for creating a light configuration.
	 */
	private JCheckBox jCheckBoxCreateLightConfiguration;	

	/**
	 * The checkbox for creating a full configuration.
	 */
	private JCheckBox jCheckBoxCreateFullConfiguration;

	/**
	 * The button group for the create a full configuration or not checkbox.
	 */
	private ButtonGroup buttonGroupFullLightConfiguration;
	
	
	/**
	 * The progress bar for RSConfigChooser loading.
	 */
	private JProgressBar jProgressBarLoadRSConfigChooser;
	
	/**
	 * The display configuration design button.
	 */
	private JButton jButtonDisplayConfigDesign;
	/**
	 * The button bringing to the control structure panel.
	 */
	private JButton jButtonDisplayControlStructure;
	
	/**
	 * The label showing the timing information.
	 */
	private JLabel jLabelInfo1;

	/**
	 * The create configuration progress bar.
	 */
	private JProgressBar jProgressBarConfigurationCreation;
	
	/**
	 * The text box to enter the name of the configuration.
	 */
	private JTextField jTextFieldConfigurationToCreate;
	

	/**
	 * The label indicating to enter the configuration to create in the corresponding text field.
	 */
	private JLabel jLabelConfigurationToCreate;


	/**
	 * The createConfiguration button.
	 */
	private JButton jButtonCreateConfiguration;

	/**
	 * The command panel.
	 */
	private JPanel jPanelCommand;

	/**
	 * The RS3 user selection panel.
	 */
	private UsersManagerPanel usersManagerPanel;
	
	/**
	 * The RS3 configuration selection panel.
	 */
	private RsConfigChooserPanel rsConfigChooserPanel;
	
	/**
	 * The panel for the RS3 user, config and directory selection.
	 */
	private JPanel jPanelResourceService;

	
	/**
	 * The SWTemplateSet to use.
	 */
	SWTemplateSet swTemplateSet = null;


	/**
	 * The DAQ Configurator.
	 */
	DaqConfigurator daqConfigurator = null;


	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new ConfiguratorPanel());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}


	/**
	 * The constructor.
	 */
	public ConfiguratorPanel() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// The last row takes all extra vertical space, so the command panel grows when the
			// window is resized.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {513, 7, 258, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
			thisLayout.columnWidths = new int[] {303, 7, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(932, 996));
			{
				this.setBorder(BorderFactory.createTitledBorder("Configurator :"));
				this.setAutoscrolls(true);
				{
					jPanelHWcfg = new JPanel();
					GridBagLayout jPanelHWcfgLayout = new GridBagLayout();
					jPanelHWcfgLayout.rowWeights = new double[] {0.1};
					jPanelHWcfgLayout.columnWeights = new double[] {0.1};
					jPanelHWcfg.setLayout(jPanelHWcfgLayout);
					this.add(jPanelHWcfg, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						jPanelHWcfg.setBorder(BorderFactory.createTitledBorder("Input : HWCfg"));
						hWCfgChooserPanel = new HWCfgChooserPanel();
						jPanelHWcfg.add(hWCfgChooserPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					}
				}
				{
					jPanelSWTemplate = new JPanel();
					GridBagLayout jPanelSWTemplateLayout = new GridBagLayout();
					jPanelSWTemplateLayout.rowWeights = new double[] {0.0, 0.0, 0.1};
					jPanelSWTemplateLayout.rowHeights = new int[] {68, 251, 20};
					jPanelSWTemplateLayout.columnWeights = new double[] {0.1};
					jPanelSWTemplateLayout.columnWidths = new int[] {7};
					jPanelSWTemplate.setLayout(jPanelSWTemplateLayout);
					this.add(jPanelSWTemplate, new GridBagConstraints(2, 0, 1, 1, 2.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						jPanelSWTemplate.setBorder(BorderFactory.createTitledBorder("Input : SWTemplate"));
						sWTemplateChooserPanel1 = new SWTemplateChooserPanel(false);
						jPanelSWTemplate.add(sWTemplateChooserPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						sWTemplateChooserPanel1.setBorder(BorderFactory.createTitledBorder("SWTemplateSet chooser :"));
						sWTemplateChooserPanel1.addSWTemplateChooserSelectionListener(new SWTemplateChooserSelectionListener() {
							public void configSelectedDoubleClick(EventObject event) {
								sWTemplateChooserPanel1ConfigSelectedDoubleClick(event);
							}
							public void configSelectedOneClick(EventObject event) {
								sWTemplateChooserPanel1ConfigSelectedOneClick(event);
							}
						});
					}
					{
						jPanelSWTemplateVariableParameterEditor = new JPanelSWTemplateVariableParameterEditor(false);
						jPanelSWTemplate.add(jPanelSWTemplateVariableParameterEditor, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						jPanelSWTemplateVariableParameterEditor.setBorder(BorderFactory.createTitledBorder("Exported Global Variable Parameters :"));
					}
					{
						jPanelSWTemplateSettingComboxBox = new JPanelSWTemplateSettingComboxBox();
						jPanelSWTemplate.add(jPanelSWTemplateSettingComboxBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					}
				}
				{
					jPanelResourceService = new JPanel();
					GridBagLayout jPanelResourceServiceLayout = new GridBagLayout();
					jPanelResourceServiceLayout.rowWeights = new double[] {1.0, 0.1, 0.1};
					jPanelResourceServiceLayout.rowHeights = new int[] {7, 0, 25};
					jPanelResourceServiceLayout.columnWeights = new double[] {0.0, 0.1, 0.0, 0.0, 0.1, 0.1, 0.1};
					jPanelResourceServiceLayout.columnWidths = new int[] {28, 20, 29, 143, 20, 20, 7};
					jPanelResourceService.setLayout(jPanelResourceServiceLayout);
					this.add(jPanelResourceService, new GridBagConstraints(0, 2, 3, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 10));
					{
						jPanelResourceService.setBorder(BorderFactory.createTitledBorder("Output : Resource Service"));
						rsConfigChooserPanel = new RsConfigChooserPanel();
						// The output chooser stays disabled until a user is selected and its
						// configurations are loaded.
						rsConfigChooserPanel.setEnabled(false);
						jPanelResourceService.add(rsConfigChooserPanel, new GridBagConstraints(3, 0, 4, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						rsConfigChooserPanel.addRsConfigChooserSelectionListener(new RsConfigChooserSelectionListener() {
							public void configSelectedDoubleClick(EventObject event) {
								System.out.println("rsConfigChooserPanel.configSelectedDoubleClick, event="+event);
							}
							public void configSelectedOneClick(EventObject event) {
								rsConfigChooserPanelConfigSelectedOneClick(event);
							}
						});
					}
					{
						usersManagerPanel = new UsersManagerPanel();
						jPanelResourceService.add(usersManagerPanel, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						usersManagerPanel.addUserManagerSelectionListener(new UserManagerSelectionListener() {
							public void userSelected(EventObject event) {
								usersManagerPanelUserSelected(event);
							}
						});
					}
					{
						jLabelConfigurationToCreate = new JLabel();
						jPanelResourceService.add(jLabelConfigurationToCreate, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 10, 0));
						jLabelConfigurationToCreate.setText("Configuration name to create : ");
					}
					{
						jTextFieldConfigurationToCreate = new JTextField();
						jPanelResourceService.add(jTextFieldConfigurationToCreate, new GridBagConstraints(4, 2, 1, 1, 1.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 10, 0));
					}
					{
						jProgressBarLoadRSConfigChooser = new JProgressBar();
						jPanelResourceService.add(jProgressBarLoadRSConfigChooser, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						jProgressBarLoadRSConfigChooser.setString("In progress...");
						jProgressBarLoadRSConfigChooser.setVisible(false);
					}
				}
				{
					jPanelCommand = new JPanel();
					GridBagLayout jPanelCommandLayout = new GridBagLayout();
					jPanelCommandLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.0, 0.0, 0.0, 0.0};
					jPanelCommandLayout.rowHeights = new int[] {7, 20, 7, 17, 7, 16, 7};
					jPanelCommandLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
					jPanelCommandLayout.columnWidths = new int[] {209, 148, 32, 204, 37, 135, 31};
					jPanelCommand.setLayout(jPanelCommandLayout);
					this.add(jPanelCommand, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						jButtonCreateConfiguration = new JButton();
						jPanelCommand.add(jButtonCreateConfiguration, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						jButtonCreateConfiguration.setText("Create in Memory Only");
						jButtonCreateConfiguration.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonCreateConfigurationActionPerformed(event);
							}
						});
					}
					{
						jProgressBarConfigurationCreation = new JProgressBar();
						jPanelCommand.add(jProgressBarConfigurationCreation, new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 100, 0, 100), 0, 0));
						jProgressBarConfigurationCreation.setVisible(false);
					}
					{
						jLabelInfo1 = new JLabel();
						jPanelCommand.add(jLabelInfo1, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					}
					{
						jButtonDisplayControlStructure = new JButton();
						jPanelCommand.add(jButtonDisplayControlStructure, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						jButtonDisplayControlStructure.setText("Display & Edit Control Structure");
						jButtonDisplayControlStructure.setEnabled(false);
						jButtonDisplayControlStructure.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonDisplayControlStructureActionPerformed(event);
							}
						});
					}
					{
						jButtonDisplayConfigDesign = new JButton();
						jPanelCommand.add(jButtonDisplayConfigDesign, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						jButtonDisplayConfigDesign.setText("Display & Edit Configuration Design");
						jButtonDisplayConfigDesign.setEnabled(false);
						jButtonDisplayConfigDesign.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonDisplayConfigDesignActionPerformed(event);
							}
						});
					}
					{
						jCheckBoxCreateFullConfiguration = new JCheckBox();
						jPanelCommand.add(jCheckBoxCreateFullConfiguration, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
						jCheckBoxCreateFullConfiguration.setText("Save as full configuration");
					}
					{
						jCheckBoxCreateLightConfiguration = new JCheckBox();
						jPanelCommand.add(jCheckBoxCreateLightConfiguration, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
						jCheckBoxCreateLightConfiguration.setText("Save as light configuration");
					}
					{
						// Both checkboxes share a group, so exactly one of full or light is
						// selected; light is the default.
						buttonGroupFullLightConfiguration = new ButtonGroup();
						buttonGroupFullLightConfiguration.add(jCheckBoxCreateFullConfiguration);
						buttonGroupFullLightConfiguration.add(jCheckBoxCreateLightConfiguration);
						jCheckBoxCreateLightConfiguration.setSelected(true);
					}
					{
						jButtonCreateAndSave = new JButton();
						jPanelCommand.add(jButtonCreateAndSave, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						jButtonCreateAndSave.setText("Create & Save Configuration");
						jButtonCreateAndSave.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonCreateAndSaveActionPerformed(event);
							}
						});
					}
					{
						jButtonSave = new JButton();
						jPanelCommand.add(jButtonSave, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						jButtonSave.setText("(Re-)Generate XML and Save");
						// Save-only needs an in-memory configuration, so this stays disabled until
						// a create succeeds.
						jButtonSave.setEnabled(false);
						jButtonSave.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonSaveActionPerformed(event);
							}
						});
					}
				}
			}
			// Selecting false in a button group has no effect, so light stays the selected option.
			jCheckBoxCreateFullConfiguration.setSelected(false);
		} catch (Exception e) {
			// Any failure while building the panel is only printed; the panel may end up partly
			// built and fields used by later calls may still be null.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the HWCfgConnector.
	 * 
	 * @param hwCfgConnector The HWCfgConnector to set.
	 */
	public void setHWCfgConnector(HWCfgConnector hwCfgConnector) {
		this.hwCfgConnector = hwCfgConnector;
		// Setting the connector also loads and shows the HWCfg tree straight away.
		hWCfgChooserPanel.setHWCfgConnector(hwCfgConnector);
		hWCfgChooserPanel.displayConfigChooser();
	}	

	/**
	 * Sets the SWTemplateConnector.
	 * 
	 * @param swTemplateConnector The SWTemplateConnector to set.
	 */
	public void setSWTemplateConnector(SWTemplateConnectorIF swTemplateConnector) {
		this.swTemplateConnector = swTemplateConnector;
		sWTemplateChooserPanel1.setSWTemplateConnector(swTemplateConnector);
		sWTemplateChooserPanel1.displayConfigChooser();
		// The setting combo box gets the same connector and its contents are reloaded right away.
		jPanelSWTemplateSettingComboxBox.setSWTemplateConnector(swTemplateConnector);
		jPanelSWTemplateSettingComboxBox.displaySettings();
	}
	
	/**
	 * Sets the ResourceServiceConnector.
	 * 
	 * @param rsConnector The ResourceServiceConnector to set.
	 */
	public void setRSConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
		rsConfigChooserPanel.setRsConnector(rsConnector);
		// The config chooser only receives the connector here; it loads content later, when a user
		// is selected.
		usersManagerPanel.setRsConnector(rsConnector);
		usersManagerPanel.displayUsers();
	}
	
	/**
	 * Refreshes the SWTemplateSet.
	 */
	public void refreshSWTemplateChooser(){
		sWTemplateChooserPanel1.refresh();
		// The parameter editor is cleared so it never shows variables from a template that is no
		// longer selected.
		jPanelSWTemplateVariableParameterEditor.clean();
	}

	/**
	 * Refreshes the SWTemplateSetting combo box.
	 */
	public void refreshSWTemplateSettingComboxBox() {
		jPanelSWTemplateSettingComboxBox.displaySettings();
	}
	/**
	 * Thread used to load the configuration in the RS3 configuration chooser. 
	 */
	public class ThreadLoadRSConfigChooser extends Thread {
		/**
		 * Runs the thread.
		 */
		public void run() {
			// Swing components are updated from this background thread; the bar stays
			// indeterminate while the user's configurations load.
			jProgressBarLoadRSConfigChooser.setVisible(true);
			jProgressBarLoadRSConfigChooser.setIndeterminate(true);
			jProgressBarLoadRSConfigChooser.setStringPainted(true);
			// Display the content of the selected user
			if (usersManagerPanel.getUserSelected() != null) {
				rsConfigChooserPanel.setEnabled(true);
				rsConfigChooserPanel.displayConfigChooser(usersManagerPanel.getUserSelected());
			}
			jProgressBarLoadRSConfigChooser.setStringPainted(false);
			jProgressBarLoadRSConfigChooser.setIndeterminate(false);
			jProgressBarLoadRSConfigChooser.setVisible(false);
		}
	}

	

	/**
	 * Thread used to build and/or save the XDAQ Configuration in the RS3.
	 */
	public class ThreadCreateAndOrSaveConfiguration extends Thread{
		
		/**
		 * The Create command.
		 */
		private boolean _doCreate = false;
		
		/**
		 * The Save command.
		 */
		private boolean _doSave = false;
		
		/**
		 * The time to load the HWCfg and SWTemplate inputs.
		 */
		private long _t_load = 0;
		
		/**
		 * The time to create the configuration.
		 */
		private long _t_create = 0;
		
		/**
		 * The time to save the configuration.
		 */
		private long _t_save = 0;		
		
		/**
		 * The time to build the XML content of the configuration.
		 */
		private long _t_xml = 0;					
		
		/**
		 * The total time to create and/or save the configuration.
		 */
		private long _t_total = 0;
		
		/**
		 * The constructor of the thread.
		 */
		public ThreadCreateAndOrSaveConfiguration(boolean doCreate, boolean doSave){
			_doCreate = doCreate;
			_doSave  = doSave;
		}
		
		/** Pre-Checks before building the configuration **/
		private boolean preCreateChecksOk(){
			// The checks stop at the first failure, and the error dialog is shown from this worker
			// thread.
			if (sWTemplateChooserPanel1.getSelectedNode() == null ){
				JOptionPane.showMessageDialog(null, "No SWTemplateConnector has been selected ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (hWCfgChooserPanel.getSelectedNode() == null ){
				JOptionPane.showMessageDialog(null, "No DAQ Partition Set from the HWcfg DB has been selected ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;				
			}
			// Only a DAQ Partition Set node can be turned into a configuration; any other HWCfg
			// node is rejected here.
			if (!hWCfgChooserPanel.getSelectedNode().isDPSet()) {
				JOptionPane.showMessageDialog(null, "The selected node from the HWcfg DB is not a DAQ Partition Set ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}

		/** Pre-Checks before saving the configuration **/
		private boolean preSaveChecksOk(){
			if (usersManagerPanel.getUserSelected() == null){
				JOptionPane.showMessageDialog(null, "No RS3 user has been selected ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			if (rsConfigChooserPanel.getSelectedDirectory() == null){
				JOptionPane.showMessageDialog(null, "No RS3 parent directory has been selected ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Only an empty name is rejected; a name that is just spaces passes this check.
			if (jTextFieldConfigurationToCreate.getText().equals("")){
				JOptionPane.showMessageDialog(null, "The name of the RS3 configuration to create is emtpy ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;	
			}
			return true;
		}

	    private void lockCreateSaveDisplayButtons(){
	    	jButtonDisplayControlStructure.setEnabled(false);
	    	jButtonDisplayConfigDesign.setEnabled(false);
	    	jButtonCreateConfiguration.setEnabled(false);
	    	jButtonCreateAndSave.setEnabled(false);
	    	jButtonSave.setEnabled(false);    	
	    }
	    
	    /**
	     * Create buttons are always re-enabled. The display and save buttons come back only when a
	     * configuration exists, because their handlers use daqConfigurator's configuration.
	     */
	    private void unlockCreateSaveDisplayButtons(boolean enableDisplay){
	    	jButtonCreateConfiguration.setEnabled(true);
	    	jButtonCreateAndSave.setEnabled(true);
	    	// Enable the the display only if necessary
	    	if(enableDisplay){	    		
		    	jButtonDisplayControlStructure.setEnabled(true);
		    	jButtonDisplayConfigDesign.setEnabled(true);
		    	jButtonSave.setEnabled(true);    	
	    	}
	    }
	    
		/**
		 * Function to create the configuration.
		 * 
		 * @return true if the configuration has been created with no error.
		 */
		private boolean createConfiguration(){
			DAQPartitionSet daqPartitionSet = null;					
			long startTime = System.currentTimeMillis();
			// Retrieve the DP Set from the HWcfg
			try {
				HWCfgDescriptor node = hWCfgChooserPanel.getHWCfgConnector().getNode(hWCfgChooserPanel.getSelectedNode().getFullPath());
				daqPartitionSet = hWCfgChooserPanel.getHWCfgConnector().retrieveDPSet(node);
			} catch (InvalidNodeTypeException e) {
				MessageBoxUtility.displayMessageBox(null, "Can not retrieve the DAQ Partition Set from the HWCfg DB : \n" + e, "Error", JOptionPane.ERROR_MESSAGE,null);
				return false;
			} catch (HardwareConfigurationException e) {
				MessageBoxUtility.displayMessageBox(null, "Can not retrieve the DAQ Partition Set from the HWCfg DB : \n" + e, "Error", JOptionPane.ERROR_MESSAGE,null);
				return false;
			} catch(PathNotFoundException e) {
				MessageBoxUtility.displayMessageBox(null, "The DAQ Partition Set \n'" + hWCfgChooserPanel.getSelectedNode().getFullPath() + "'\n does not exist in the HWCfg DB : \n" + e, "Error", JOptionPane.ERROR_MESSAGE,null);
				return false;
			}
			
			// Check if the DP Set is not null
			if (daqPartitionSet == null) {
				JOptionPane.showMessageDialog(null, "The retrieved DAQPartitionSet is null ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Get the DAQPartition ID if needed
			long daqPartitionId = 0;		
			// With several partitions the user chooses one in a dialog. With none, the ID stays 0
			// and no error is raised.
			if ( daqPartitionSet.getDPs().size() > 1){	
				JDialogDaqPartitionChooser jDialogDaqPartitionChooser = new JDialogDaqPartitionChooser(daqPartitionSet.getDPs().keySet());
				daqPartitionId = jDialogDaqPartitionChooser.getDaqPartitionId();
				// -1: the chooser was cancelled or nothing was selected
				if (daqPartitionId == -1) {
					return false;
				}
			}
			else if ( daqPartitionSet.getDPs().size() == 1){
				daqPartitionId = daqPartitionSet.getDPs().values().iterator().next().getId();
				
				// -1 from the single partition is treated as an unset ID and stops the create.
				if (daqPartitionId == -1){
					JOptionPane.showMessageDialog(null, "The retrieved DAQPartitionId is -1 ", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}	

			
			// Get the SWTemplateSet
			try {
				TemplateNode node = swTemplateConnector.getNode(sWTemplateChooserPanel1.getSelectedNode().getFullPath());
				if (node == null) {
					JOptionPane.showMessageDialog(null, "The SWTemplate Set \n'" + sWTemplateChooserPanel1.getSelectedNode().getFullPath() + "'\n does not exist in the SWT DB ", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				// Retrieve the SWTemplateSet from the database with full content
				swTemplateSet  = swTemplateConnector.retrieveSWTemplateSet(node);
				
				// Update the SWTemplateSet with the global variable parameter values as displayed on the panel
				if ((swTemplateSet != null) && (swTemplateSet.getSetting()!=null)){
					// Values typed into the parameter editor replace the stored variables before
					// the create, so unsaved edits still take effect.
					swTemplateSet.getSetting().setVariables(jPanelSWTemplateVariableParameterEditor.getTemplateVariableParameters());
				}
			} catch (DBConnectorException e) {
				JOptionPane.showMessageDialog(null, "Can not retrieve the SWTemplateSet " + sWTemplateChooserPanel1.getSelectedNode().getFullPath(), "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			
			long loadEndTime = System.currentTimeMillis();		
			_t_load = loadEndTime - startTime;					

			// Create the configuration
			boolean ok = true;
			try {
				 ok = daqConfigurator.createDaqConfiguration(
						 	daqPartitionSet,			 			// The DAQ partition set
						 	hWCfgChooserPanel.getSelectedNode().getFullPath(),   	// The selected hw cfg path
						 	daqPartitionId,							// The selected DAQ partition Id
						 	swTemplateSet,				// The selected SWTemplateSet
						 	sWTemplateChooserPanel1.getSelectedNode().getFullPath(),				// The SWTemplateSet full path
						 	jPanelSWTemplateSettingComboxBox.getTemplateSiteSettingListSelected(),				// The template site setting list
						 	jPanelSWTemplateSettingComboxBox.getTemplateSiteSettingNameSelected(),
						 	jPanelSWTemplateSettingComboxBox.getTemplateAccountSettingListSelected(),				// The template setting list
						 	jPanelSWTemplateSettingComboxBox.getTemplateAccountSettingNameSelected()
						 	
				 			);
			}catch(DaqConfiguratorException e) {
				// Disable the progress bar and display the error message
				jProgressBarConfigurationCreation.setStringPainted(false);
				jProgressBarConfigurationCreation.setIndeterminate(false);
				jProgressBarConfigurationCreation.setVisible(false);
				String textError = "Cannot create the configuration : Caught exception: \n\n";
				Throwable cause = e;
				while(cause != null) {
					textError += cause + "\n";
					cause = cause.getCause();
					if(cause != null) textError += "  caused by: ";
				}
				JOptionPane.showMessageDialog(null, textError + "\nFor more information about this error, please consult the logger." , "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
				
			long createEndTime = System.currentTimeMillis();		
			// Load time runs from the partition set lookup to the template fetch; create time
			// covers only the configurator call.
			_t_create = 	createEndTime - loadEndTime;					

			if(!ok) {
				JOptionPane.showMessageDialog(null, "Can not create the configuration ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return ok;
		}
		
		
		/**
		 * Updates the timing information display
		 */
		private void updateTimingDisplay() {
			// Later assignments override earlier ones, so a create-and-save run gets the combined
			// label text.
			String infoText = "";
			if (_doCreate) infoText = "Time to create configuration: ";
			if (_doSave) infoText = "Time to generate XML and save the configuration: ";
			if (_doCreate && _doSave) infoText = "Time to create and save the configuration: ";

			// The stored times are milliseconds and are shown as seconds; for example 1534 ms is
			// shown as "1.534 s".
			infoText += String.format("%4.3f s (", (double)_t_total/1000);

			if (_doCreate) {
				infoText += String.format("Load: %4.3f s, CreateInMem: %4.3f s", (double)_t_load/1000, (double)_t_create/1000);
				if (_doSave) infoText += ", ";
			}
			if (_doSave) {
				infoText += String.format("MakeXML: %4.3f s, SaveToDB: %4.3f s", (double)_t_xml/1000, (double)_t_save/1000);
			}

			infoText += ")";
			jLabelInfo1.setText(infoText);
		}
		
		/**
		 * Called when the thread is launched.
		 */
		synchronized public void run() {			
			// Starts true when only saving, so the display and save buttons are re-enabled
			// afterwards; when creating it turns true only after createConfiguration succeeds, so
			// a failed or cancelled create leaves them disabled.
			boolean configurationIsReady = !_doCreate; // is set to true after conf. created or when not wanted
			
			// The outer try guarantees the buttons are unlocked on every exit path, including the
			// early returns after a failed pre-check or a cancelled comment dialog.
			try {
 			// Disable the command
			lockCreateSaveDisplayButtons();
			
			// Pre-Checks to create the configuration
			if ( _doCreate && !preCreateChecksOk() ) 
				return;
			
			// Pre-Checks to save the configuration			
			if ( _doSave && !preSaveChecksOk()) {
				return;
			}

			// Create full path according to the selected user and path
			String configurationFullPath = "";			
			String savingComment = null;
			boolean newConfig = false;
			if ( _doSave ) {
				if ( rsConfigChooserPanel.getSelectedDirectory().isLinkedToConfiguration()) {
					// Selected a configuration object, check if the name corresponds
					if (rsConfigChooserPanel.getSelectedDirectory().getName().equals(jTextFieldConfigurationToCreate.getText())) {
						configurationFullPath = rsConfigChooserPanel.getSelectedDirectory().getFullPath();
					} else {
						// Need to create a new one with this name
						Directory parentDir = rsConfigChooserPanel.getSelectedDirectory().getParent();
						// The parent path is concatenated directly with the typed name, so the
						// parent's full path must already end with its separator for the result to
						// be a valid child path.
						configurationFullPath = parentDir.getFullPath() + jTextFieldConfigurationToCreate.getText();
						newConfig = true;
						// check that this name is not used
						try {
							// newConfig only controls whether the chooser tree is refreshed after
							// saving; if the name already exists under the parent the save still
							// targets that path. A listing failure is ignored and leaves newConfig
							// true.
							Directory[] dirs = rsConnector.lsDirectory(parentDir);
							for (Directory d : dirs) {
								if (d.getName().equals(jTextFieldConfigurationToCreate.getText())) {
									newConfig = false;
								}
							}
						} catch (DBConnectorException e) { } 
					}
				} else {
					// A plain directory was selected, so the configuration is created inside it
					// under the typed name and always counts as new.
					configurationFullPath = rsConfigChooserPanel.getSelectedDirectory().getFullPath() + jTextFieldConfigurationToCreate.getText();
					newConfig = true;
				}

			
				// Ask for comment
				savingComment = JOptionPane.showInputDialog(null, "Enter a comment for this new version", "Comment", JOptionPane.INFORMATION_MESSAGE);
				// A null result means the comment dialog was cancelled; returning here skips
				// create and save entirely, while the outer finally still unlocks the buttons.
				if (savingComment == null) return;	//  Cancel
			}
			
							
			// The inner try hides the progress bar on every exit from the work below, including a
			// failed create or save.
			try {
			long startTime = System.currentTimeMillis();
			
			// Reset the information panel
			jLabelInfo1.setText("");
			
			// Enable the progress bar
			jProgressBarConfigurationCreation.setVisible(true);
			jProgressBarConfigurationCreation.setIndeterminate(true);
			jProgressBarConfigurationCreation.setString("In progress...");
			jProgressBarConfigurationCreation.setStringPainted(true);			
			
			// Run the creation 
			if (_doCreate) {	
				// Create the DAQ configurator
				daqConfigurator = new DaqConfigurator(rsConnector);			
							
				if(!createConfiguration()) {
					return;
				}
					
				configurationIsReady = true; // now we have a conf avail.
		
			}
			
			// Run the save if requested
			if (_doSave) {
				// Use the selected parameters
				if (jCheckBoxCreateFullConfiguration.isSelected())
					daqConfigurator.setCreateFullConfiguration(true);					
				else
					daqConfigurator.setCreateFullConfiguration(false);					

				
				// Add configuration properties
				// First, remove the existing GLOBAL_VARIABLE_PARAMETERS
				for ( ConfigProperty config : daqConfigurator.getConfigProperties() ) {
					if (config.getName().equals("GLOBAL_VARIABLE_PARAMETERS") ) {
						daqConfigurator.getConfigProperties().remove(config);
						break;
					}
				}
				
				// Second, add the updated GLOBAL_VARIABLE_PARAMETERS
				try {					
					// The rebuilt property holds only the parameters the editor reports as
					// modified, each stored as a string child property.
					ConfigProperty gvpConf = new ConfigProperty("GLOBAL_VARIABLE_PARAMETERS", "structure", "");
					for (TemplateVariableParameter variableParameter : jPanelSWTemplateVariableParameterEditor.getModifiedTemplateVariableParameters()){
						gvpConf.addChildProperty(new ConfigProperty(variableParameter.getName(), "string", variableParameter.getValue()));
					}
					daqConfigurator.getConfigProperties() .add(gvpConf);
				} catch(ConfigException e){
					// A property error is reported but the save still goes ahead, without the
					// updated global variable parameters.
					MessageBoxUtility.displayExceptionMessageBox(null, e, "Configuration property error!", JOptionPane.ERROR_MESSAGE,null);
				}
				
				// Save the configuration to the DB
				boolean saveOk;

				try {
					saveOk = daqConfigurator.saveConfigurationToDB(usersManagerPanel.getUserSelected(), configurationFullPath, savingComment);
				} catch (DaqConfiguratorException e) {
					MessageBoxUtility.displayExceptionMessageBox(null, e, "Can not save the configuration", JOptionPane.ERROR_MESSAGE,null);
					return;
				}
				
				// Check the saving result
				if( !saveOk ) {
					JOptionPane.showMessageDialog(null, "Can not save the configuration. Additional information may be found in the logger. ", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
										
				// Get the timing information
				_t_save = daqConfigurator.getTimerMap().containsKey("save") ? 
						daqConfigurator.getTimerMap().get("save")/1000000 : -1;
				_t_xml = daqConfigurator.getTimerMap().containsKey("xml") ? 
						daqConfigurator.getTimerMap().get("xml")/1000000 : -1;

				
				if (newConfig) {
					rsConfigChooserPanel.refresh();
				}
			}
				
			// The total covers only the work after the checks and the comment dialog, so time the
			// user spends in dialogs is left out.
			_t_total = System.currentTimeMillis()-startTime;

			// Update the timing information display
			updateTimingDisplay();
			
			// Finally display the warning if any
			if(_doCreate && daqConfigurator.getWarningMessages().size() > 0) {
				// Display warning messages in a new dialog box
				new JDialogWarningMessages(null, daqConfigurator.getWarningMessages());
			}

			} finally {
				// Disable the progress bar
				jProgressBarConfigurationCreation.setStringPainted(false);
				jProgressBarConfigurationCreation. setIndeterminate(false);
				jProgressBarConfigurationCreation.setVisible(false);
			}
			} finally { // end: global try
				// Unlock the Buttons
				unlockCreateSaveDisplayButtons(configurationIsReady);
			}
		
		} // end: run
	} // end: thread

	
	/**
	 * Called when the usersManagerPanelUserSelected is selected.
	 * 
	 * @param event The event object.
	 */
	private void usersManagerPanelUserSelected(EventObject event) {
		// Loading runs on a new thread so the event thread is not blocked; several quick
		// selections can start overlapping loads.
		new ThreadLoadRSConfigChooser().start();
	}

	
	/**
	 * Called when the button jButtonCreateConfiguration is clicked.
	 * 
	 * @param event The event object.
	 */
	private void jButtonCreateConfigurationActionPerformed(ActionEvent event){
		// Each click starts a new worker; the first thing the worker does is disable the buttons,
		// which blocks a second run started from the buttons.
		new ThreadCreateAndOrSaveConfiguration(true,false).start();
	}

	/**
	 * Called when the button jButtonCreateAndSave is clicked.
	 * 
	 * @param event The event object.
	 */
	private void jButtonCreateAndSaveActionPerformed(ActionEvent event){
		new ThreadCreateAndOrSaveConfiguration(true,true).start();
	}
	
	
	/**
	 * Called when the button jButtonSave is clicked.
	 * 
	 * @param event The event object.
	 */
	private void jButtonSaveActionPerformed(ActionEvent event){
		new ThreadCreateAndOrSaveConfiguration(false,true).start();
	}

	
	
/**
 * Called when the button jButtonDisplayControlStructure is clicked.
 * 
 * @param event The event object.
 */
private void jButtonDisplayControlStructureActionPerformed(ActionEvent event){
	// Enabled only after a successful create, so daqConfigurator is non-null here.
	ControlStructurePanel controlStructurePanel = new ControlStructurePanel(daqConfigurator.getDaqConfiguration(), daqConfigurator.getConfigProperties());
	controlStructurePanel.setVisible(true);
}

/**
 * Called when a RS configuration is selected.
 * 
 * @param event The event object.
 */
private void rsConfigChooserPanelConfigSelectedOneClick(EventObject event){
	// In case a configuration is selected update the textfield
	if (rsConfigChooserPanel.getSelectedDirectory()!= null) {
		if(rsConfigChooserPanel.getSelectedDirectory().isLinkedToConfiguration()) {
			// Selecting an existing configuration copies its name into the field, so saving
			// overwrites it unless the name is changed.
			jTextFieldConfigurationToCreate.setText(rsConfigChooserPanel.getSelectedDirectory().getName());
		} else {
			// Otherwise let the user enter its value
			jTextFieldConfigurationToCreate.setEditable(true);
		}
	}
}


/**
 * Called when the button jButtonDisplayConfigDesign is clicked.
 * 
 * @param event The event object.
 */
private void jButtonDisplayConfigDesignActionPerformed(ActionEvent event){
	ConfigurationDesignFrame configurationDesignFrame = new ConfigurationDesignFrame();
	configurationDesignFrame.displayConfiguration(daqConfigurator.getDaqConfiguration());
	configurationDesignFrame.setVisible(true);
}


/**
 * Called when a double click is performed on the tree selection of the SWTemplate.
 * 
 * @param event The event object.
 */
private void sWTemplateChooserPanel1ConfigSelectedDoubleClick(EventObject event){
}


/**
 * Called when a simple click is performed on the tree selection of the SWTemplate.
 * 
 * @param event The event object.
 */
private void sWTemplateChooserPanel1ConfigSelectedOneClick(EventObject event){
	// Link to a template
	if (sWTemplateChooserPanel1.getSelectedNode().isLinkedToSWTemplate() ){
		swTemplateSet  = null;
		
		// Retrieve the SWTemplateSet with all entries
		try {
			// Loaded only to fill the parameter editor; createConfiguration fetches the set again
			// by path.
			swTemplateSet = swTemplateConnector.retrieveSWTemplateSet(sWTemplateChooserPanel1.getSelectedNode());
		} catch (DBConnectorException e) {
			JOptionPane.showMessageDialog(null, "Can not retrieve the SWTemplateSet ", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Display the exported variables parameters
		if (swTemplateSet != null) {
			if( swTemplateSet.getSetting() != null) {				
				jPanelSWTemplateVariableParameterEditor.setTemplateVariableParameters(
					swTemplateSet.getSetting().getVariables());
			}
		}
	} else {
		
		// Clean the panel
		jPanelSWTemplateVariableParameterEditor.clean();		
	}
}

}

/*
 * Starts the DAQ configurator either in batch mode or as a tabbed Swing window, and wires that
 * window's panels together. Database connections are made in the Connection tab. Its listeners
 * pass the resulting connectors to the other tabs through setConnectors, and build or remove the
 * one-step tab. The tabs after the first therefore stay disabled until a resource service
 * connector is present. Refresh listeners keep the configurator's chooser and setting combo boxes,
 * and the one-step panel's settings, in step with the template editors. The File menu moves every
 * connection panel field, including passwords and the global configuration key, to and from a
 * properties file through PropertyFileReader, and remembers the last path for Save.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.EventObject;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.tools.guicomponents.RsConnectionPanel;
import rcms.utilities.daqconfigurator.configurator.BatchConfigurator;
import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.BlacklistConnectionPanel;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.GcmConnectionPanel;
import rcms.utilities.daqconfigurator.gui.configurator.ConfiguratorPanel;
import rcms.utilities.daqconfigurator.gui.dbconnection.DaqConfiguratorConnectionPanelListener;
import rcms.utilities.daqconfigurator.gui.dbconnection.DaqConfiguratorDBConnectionPanel;
import rcms.utilities.daqconfigurator.gui.dbconnection.DaqOneStepConnectionPanelListener;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.gui.dbconnection.HWCfgConnectionPanel;
import rcms.utilities.hwcfg.gui.hw.JPanelHWCfgManager;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.gui.dbconnection.SWTemplateConnectionPanel;
import rcms.utilities.swtemplate.gui.editor.JPanelSWTemplateAccountSetting;
import rcms.utilities.swtemplate.gui.editor.JPanelSWTemplateSetEditor;
import rcms.utilities.swtemplate.gui.editor.JPanelSWTemplateSiteSetting;
import rcms.utilities.swtemplate.gui.editor.RefreshListener;

/**
 * The DAQ configurator: with --batch or -b the batch mode, else the window hosting the connection
 * panel, the configurator, the one-step configurator (once the blacklist and GCM databases are
 * connected), the software template editors and the hardware configuration manager. The File menu
 * loads and saves the connection properties file.
 */
public class DaqConfiguratorFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Tab 0, the one tab that setTabsEnabled never disables, so a connection can always be made or
	 * closed.
	 */
	private DaqConfiguratorDBConnectionPanel connectionPanel;
	private ConfiguratorPanel configuratorPanel;
	/**
	 * Null whenever no one-step connection is open; it is built when that connection is
	 * established and cleared when it closes, so every use checks for null first.
	 */
	private OneStepConfiguratorPanel oneStepConfiguratorPanel;
	private JPanelSWTemplateSetEditor swTemplateSetEditor;
	private JPanelSWTemplateSiteSetting swTemplateSiteSetting;
	private JPanelSWTemplateAccountSetting swTemplateAccountSetting;
	private JPanelHWCfgManager hwCfgManager;
	/**
	 * Holds the tabs in a fixed order; the one-step tab, when present, is inserted at index 2.
	 */
	private JTabbedPane jTabbedPane;

	/** The connection file loaded or saved last, which "Save" writes. */
	private String connectionFile = null;

	public static void main(String[] args) {
		// The batch flag may appear anywhere among the arguments. The batch configurator then
		// receives the full argument array, flag included, and the window is never created.
		for (String arg : args) {
			if (arg.equals("--batch") || arg.equals("-b")) {
				new BatchConfigurator().run(args);
				return;
			}
		}
		DaqConfiguratorFrame frame = new DaqConfiguratorFrame();
		// Before the window is shown, the default connection properties file, if
		// PropertyFileReader finds it on disk, prefills the connection panels and becomes the Save
		// target.
		File file = PropertyFileReader.find(PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE);
		if (file.exists()) {
			frame.loadConnectionFile(file.getPath());
		}
		frame.setVisible(true);
	}

	public DaqConfiguratorFrame() {
		super("DAQ Configurator");
		initGUI();
	}

	private void initGUI() {
		// Closing the window ends the whole process.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		{
			JMenuBar jMenuBar = new JMenuBar();
			JMenu jMenuFile = new JMenu("File");
			jMenuBar.add(jMenuFile);
			JMenuItem jMenuItemLoad = new JMenuItem("Load a connection file...");
			jMenuItemLoad.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					JFileChooser chooser = new JFileChooser(".");
					if (chooser.showOpenDialog(DaqConfiguratorFrame.this) == JFileChooser.APPROVE_OPTION) {
						loadConnectionFile(chooser.getSelectedFile().getPath());
					}
				}
			});
			jMenuFile.add(jMenuItemLoad);
			JMenuItem jMenuItemSave = new JMenuItem("Save the connection file");
			jMenuItemSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// With no file loaded or saved yet, Save behaves as Save As.
					if (connectionFile == null) {
						saveConnectionFileAs();
					} else {
						saveConnectionFile(connectionFile);
					}
				}
			});
			jMenuFile.add(jMenuItemSave);
			JMenuItem jMenuItemSaveAs = new JMenuItem("Save the connection file as...");
			jMenuItemSaveAs.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					saveConnectionFileAs();
				}
			});
			jMenuFile.add(jMenuItemSaveAs);
			setJMenuBar(jMenuBar);
		}
		{
			jTabbedPane = new JTabbedPane();
			getContentPane().add(jTabbedPane);
			connectionPanel = new DaqConfiguratorDBConnectionPanel();
			jTabbedPane.addTab("Connection", connectionPanel);
			configuratorPanel = new ConfiguratorPanel();
			jTabbedPane.addTab("Configurator", configuratorPanel);
			swTemplateSetEditor = new JPanelSWTemplateSetEditor();
			jTabbedPane.addTab("SWTemplate editor", swTemplateSetEditor);
			swTemplateSiteSetting = new JPanelSWTemplateSiteSetting();
			jTabbedPane.addTab("Site settings", swTemplateSiteSetting);
			swTemplateAccountSetting = new JPanelSWTemplateAccountSetting();
			jTabbedPane.addTab("Account settings", swTemplateAccountSetting);
			hwCfgManager = new JPanelHWCfgManager();
			jTabbedPane.addTab("HW configuration", hwCfgManager);
			// Every tab after Connection starts disabled; setConnectors enables them once a
			// connection is made.
			setTabsEnabled(false);
		}
		// the configurator shows what the editors change
		swTemplateSetEditor.addRefreshListener(new RefreshListener() {
			public void refreshPerformed(EventObject e) {
				configuratorPanel.refreshSWTemplateChooser();
			}
		});
		// One listener is shared by the site and account editors. A change in either reloads the
		// configurator's setting combo box and, while the one-step panel exists, its settings as
		// well.
		RefreshListener settingsRefreshListener = new RefreshListener() {
			public void refreshPerformed(EventObject e) {
				configuratorPanel.refreshSWTemplateSettingComboxBox();
				if (oneStepConfiguratorPanel != null) {
					oneStepConfiguratorPanel.loadSwTmpSettings();
				}
			}
		};
		swTemplateSiteSetting.addRefreshListener(settingsRefreshListener);
		swTemplateAccountSetting.addRefreshListener(settingsRefreshListener);
		// two listener objects: the interfaces have the same methods and the add method is overloaded
		connectionPanel.addDaqConfiguratorConnectionPanelListener(new DaqConfiguratorConnectionPanelListener() {
			public void connectionEstablished(EventObject e) {
				// Passes all three connectors from the connection panel to the tabs. This also
				// enables the tabs, because the resource service connector is then non-null.
				setConnectors(connectionPanel.getHWCfgConnector(), connectionPanel.getSWTemplateConnector(), connectionPanel.getRSConnector());
				connectionPanel.setOneStepEnabled(true);
			}

			public void connectionClosed(EventObject e) {
				// Disables the one-step option before the connectors are withdrawn and the tabs
				// are disabled.
				connectionPanel.setOneStepEnabled(false);
				setConnectors(null, null, null);
			}

			public void connectionFailed(EventObject e) {
				// A failed connection is cleaned up exactly like a closed one.
				connectionClosed(e);
			}
		});
		connectionPanel.addDaqConfiguratorConnectionPanelListener(new DaqOneStepConnectionPanelListener() {
			public void connectionEstablished(EventObject e) {
				oneStepConnectionEstablished();
			}

			public void connectionClosed(EventObject e) {
				// The tab is removed and the field cleared, so later refreshes, loads and saves
				// skip the one-step panel.
				if (oneStepConfiguratorPanel != null) {
					jTabbedPane.remove(oneStepConfiguratorPanel);
					oneStepConfiguratorPanel = null;
				}
			}

			// Nothing to undo here, because the one-step tab is only created in
			// connectionEstablished.
			public void connectionFailed(EventObject e) {
			}
		});
		pack();
	}

	/** Hands the connectors to the panels; null ones take them back and disable the tabs. */
	private void setConnectors(HWCfgConnector hwCfgConnector, SWTemplateConnectorIF swTemplateConnector, RSConnectorIF rsConnector) {
		// Each panel receives the same connector instances, and passing nulls clears them all. The
		// site and account editors redisplay at once with whatever connector they now hold.
		configuratorPanel.setHWCfgConnector(hwCfgConnector);
		configuratorPanel.setSWTemplateConnector(swTemplateConnector);
		configuratorPanel.setRSConnector(rsConnector);
		swTemplateSetEditor.setSWTemplateConnector(swTemplateConnector);
		swTemplateSiteSetting.setSWTemplateConnector(swTemplateConnector);
		swTemplateSiteSetting.displaySWTemplateSiteSettings();
		swTemplateAccountSetting.setSWTemplateConnector(swTemplateConnector);
		swTemplateAccountSetting.displaySWTemplateAccountSettings();
		hwCfgManager.setHWCfgConnector(hwCfgConnector);
		// Tab enabling follows the resource service connector alone, even if the other two
		// connectors are null.
		setTabsEnabled(rsConnector != null);
	}

	private void setTabsEnabled(boolean enabled) {
		// Starts at 1 to keep the Connection tab usable; the loop also covers the one-step tab
		// when it is present.
		for (int i = 1; i < jTabbedPane.getTabCount(); i++) {
			jTabbedPane.setEnabledAt(i, enabled);
		}
	}

	/** The one-step panel reads the blacklist setups when it is built, so it is built now. */
	private void oneStepConnectionEstablished() {
		// The key is read from the GCM panel, which loadConnectionFile may have filled from the
		// properties file.
		String gck = connectionPanel.getGcmConnectionPanel().getDbGCK();
		OneStepConfiguratorPanelControler controler = new OneStepConfiguratorPanelControler(connectionPanel.getGCMConnector(),
				connectionPanel.getRSConnector(), connectionPanel.getSWTemplateConnector(), connectionPanel.getHWCfgConnector());
		// The controller and the file's key are set on the new panel before the settings and the
		// key are loaded into it. Only then is the panel shown.
		OneStepConfiguratorPanel panel = new OneStepConfiguratorPanel();
		panel.setControler(controler);
		panel.setConfigFileGck(gck);
		panel.loadSwTmpSettings();
		panel.loadGCK(gck);
		// Index 2 places the tab right after Configurator. The field is assigned only once the
		// panel is fully prepared, so listeners never see a half-built panel.
		jTabbedPane.insertTab("One step configurator", null, panel, null, 2);
		oneStepConfiguratorPanel = panel;
	}

	/** Fills the connection panels' fields from the connection properties file. */
	public void loadConnectionFile(String path) {
		PropertyFileReader p = new PropertyFileReader();
		// If the file cannot be read, a dialog shows the message and the method returns before
		// anything changes, so the fields and the Save target stay as they were.
		try {
			p.loadConnectionProperties(path);
		} catch (UncheckedIOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Recorded before the fields are filled, so Save writes back to the file just loaded.
		connectionFile = path;
		HWCfgConnectionPanel hw = connectionPanel.getHWCfgConnectionPanel();
		// Only the exact value ORACLE selects the Oracle type, and any other value selects MySQL.
		// The same rule holds for every panel below, which lets the MY_SQL value written by
		// saveConnectionFile read back correctly.
		if (p.getHWCfgDbType().equals("ORACLE")) hw.setOracleType(false); else hw.setMysqlType(false);
		hw.setDbHostname(p.getHWCfgDbHostname());
		hw.setDbPort(p.getHWCfgDbPort());
		hw.setDbName(p.getHWCfgDbSid());
		hw.setDbLoginName(p.getHWCfgDbLoginName());
		hw.setDbPassword(p.getHWCfgDbPassword());
		SWTemplateConnectionPanel swt = connectionPanel.getSWTemplateConnectionPanel();
		if (p.getSWTDbType().equals("ORACLE")) swt.setOracleType(false); else swt.setMysqlType(false);
		swt.setDbHostname(p.getSWTDbHostname());
		swt.setDbPort(p.getSWTDbPort());
		swt.setDbName(p.getSWTDbSid());
		swt.setDbLoginName(p.getSWTDbLoginName());
		swt.setDbPassword(p.getSWTDbPassword());
		RsConnectionPanel rs = connectionPanel.getRsConnectionPanel();
		if (p.getRS3DbType().equals("ORACLE")) rs.setOracleType(false); else rs.setMysqlType(false);
		rs.setDbHostname(p.getRS3DbHostname());
		rs.setDbPort(p.getRS3DbPort());
		rs.setDbName(p.getRS3DbSid());
		rs.setDbLoginName(p.getRS3DbLoginName());
		rs.setDbPassword(p.getRS3DbPassword());
		GcmConnectionPanel gcm = connectionPanel.getGcmConnectionPanel();
		if (p.getGCMDbType().equals("ORACLE")) gcm.setOracleType(false); else gcm.setMysqlType(false);
		gcm.setDbHostname(p.getGCMDbHostname());
		gcm.setDbPort(p.getGCMDbPort());
		gcm.setDbName(p.getGCMDbSid());
		gcm.setDbLoginName(p.getGCMDbLoginName());
		gcm.setDbPassword(p.getGCMDbPassword());
		// Only the GCM panel carries the global configuration key.
		gcm.setDbGCK(p.getGlobalConfigurationKey());
		BlacklistConnectionPanel blacklist = connectionPanel.getBlacklistConnectionPanel();
		if (p.getBlkLstDbType().equals("ORACLE")) blacklist.setOracleType(false); else blacklist.setMysqlType(false);
		blacklist.setDbHostname(p.getBlkLstDbHostname());
		blacklist.setDbPort(p.getBlkLstDbPort());
		blacklist.setDbName(p.getBlkLstDbSid());
		blacklist.setDbLoginName(p.getBlkLstDbLoginName());
		blacklist.setDbPassword(p.getBlkLstDbPassword());
		// An open one-step panel receives the newly loaded key as its configuration-file key.
		if (oneStepConfiguratorPanel != null) {
			oneStepConfiguratorPanel.setConfigFileGck(p.getGlobalConfigurationKey());
		}
	}

	/**
	 * Writes the connection panels' fields to the connection properties file; the global
	 * configuration key is the one chosen in the one-step panel, when it is there.
	 */
	public void saveConnectionFile(String path) {
		PropertyFileReader p = new PropertyFileReader();
		HWCfgConnectionPanel hw = connectionPanel.getHWCfgConnectionPanel();
		// Writes ORACLE or MY_SQL, the two values that loadConnectionFile reads back.
		p.setHWCfgDbType(hw.isOracle() ? "ORACLE" : "MY_SQL");
		p.setHWCfgDbHostname(hw.getDbHostname());
		p.setHWCfgDbPort(hw.getDbPort());
		p.setHWCfgDbSid(hw.getDbName());
		p.setHWCfgDbLoginName(hw.getDbLoginName());
		p.setHWCfgDbPassword(hw.getDbPassword());
		SWTemplateConnectionPanel swt = connectionPanel.getSWTemplateConnectionPanel();
		p.setSWTDbType(swt.isOracle() ? "ORACLE" : "MY_SQL");
		p.setSWTDbHostname(swt.getDbHostname());
		p.setSWTDbPort(swt.getDbPort());
		p.setSWTDbSid(swt.getDbName());
		p.setSWTDbLoginName(swt.getDbLoginName());
		p.setSWTDbPassword(swt.getDbPassword());
		RsConnectionPanel rs = connectionPanel.getRsConnectionPanel();
		p.setRS3DbType(rs.isOracle() ? "ORACLE" : "MY_SQL");
		p.setRS3DbHostname(rs.getDbHostname());
		p.setRS3DbPort(rs.getDbPort());
		p.setRS3DbSid(rs.getDbName());
		p.setRS3DbLoginName(rs.getDbLoginName());
		p.setRS3DbPassword(rs.getDbPassword());
		GcmConnectionPanel gcm = connectionPanel.getGcmConnectionPanel();
		p.setGCMDbType(gcm.isOracle() ? "ORACLE" : "MY_SQL");
		p.setGCMDbHostname(gcm.getDbHostname());
		p.setGCMDbPort(gcm.getDbPort());
		p.setGCMDbSid(gcm.getDbName());
		p.setGCMDbLoginName(gcm.getDbLoginName());
		p.setGCMDbPassword(gcm.getDbPassword());
		BlacklistConnectionPanel blacklist = connectionPanel.getBlacklistConnectionPanel();
		p.setBlkLstDbType(blacklist.isOracle() ? "ORACLE" : "MY_SQL");
		p.setBlkLstDbHostname(blacklist.getDbHostname());
		p.setBlkLstDbPort(blacklist.getDbPort());
		p.setBlkLstDbSid(blacklist.getDbName());
		p.setBlkLstDbLoginName(blacklist.getDbLoginName());
		p.setBlkLstDbPassword(blacklist.getDbPassword());
		// With a one-step panel open, its chosen configuration replaces the key in the GCM panel
		// and also becomes the panel's configuration-file key. After the save, the file, the GCM
		// panel and the one-step panel therefore hold the same key.
		if (oneStepConfiguratorPanel != null) {
			gcm.setDbGCK(oneStepConfiguratorPanel.getGcmConf());
			oneStepConfiguratorPanel.setConfigFileGck(gcm.getDbGCK());
		}
		p.setGlobalConfigurationKey(gcm.getDbGCK());
		try {
			// The Save target changes only when the write succeeds. On IOException a dialog names
			// the path and the previous target is kept.
			p.saveConnectionProperties(path);
			connectionFile = path;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot write the connection file " + path + " : " + e, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void saveConnectionFileAs() {
		// Like Load, the chooser starts in the working directory; cancelling saves nothing.
		JFileChooser chooser = new JFileChooser(".");
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			saveConnectionFile(chooser.getSelectedFile().getPath());
		}
	}
}

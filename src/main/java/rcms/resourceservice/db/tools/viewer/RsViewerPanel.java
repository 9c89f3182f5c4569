/*
 * Swing panel for browsing configurations kept through an RSConnectorIF, loading one into a
 * GroupPanel for editing, and saving it back. The chooser panel lists a user's configurations once
 * displayConfigurations runs with a connector set. A double click (or Revert) starts a
 * ThreadRetrieveConfiguration that loads the group and its properties. The save buttons check the
 * stored version, ask for confirmation and a comment, then start a ThreadSaveConfiguration that
 * writes, reloads and redisplays. Both worker types share this panel's buttons, labels and
 * progress bar. The Cancel button stops whichever worker the two thread fields hold, and
 * registered RsViewerConfigChangeListeners hear about every change to the stored data through
 * fireConfigChanged.
 */
package rcms.resourceservice.db.tools.viewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.tools.guicomponents.GroupPanel;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserDisplayListener;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserPanel;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserSelectionListener;
import rcms.utilities.daqconfigurator.gui.design.ConfigurationDesignFrame;
import rcms.resourceservice.db.tools.parser.DuckParser;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGenerator;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGeneratorException;

/**
 * The panel's layout has the chooser at the top, a status and progress row below it, and the
 * details area with the editing buttons at the bottom.
 */
public class RsViewerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private RsConfigChooserPanel rsConfigChooserPanel;
	private GroupPanel groupPanel;
	private JLabel jLabelInfos1;
	private JLabel jLabelInfos2;
	private JProgressBar jProgressBar;
	private JPanel jPanelProgressBar;
	private JButton jButtonSaveAsFull;
	private JButton jButtonShowDesign;
	private JPanel jPanelConfigurationDetails;
	private JButton jButtonRevert;
	private JPanel jPanelButtons;
	private JButton jButtonCancel;
	/**
	 * Stays null until setRsConnector is called; the save and retrieve paths use it without
	 * checking, so it must be set before a configuration can be loaded.
	 */
	private RSConnectorIF rsConnector = null;
	private String user;
	private JButton jButtonSaveToFile;
	private JSeparator jSeparatorButton;
	private JButton jButtonSaveAsLight;
	/**
	 * Holds RsViewerConfigChangeListener entries only; fireConfigChanged reads them back by that
	 * class key.
	 */
	protected EventListenerList configChangedListenerList;
	private static Logger logger = Logger.getRootLogger();
	
	/**
	 * The most recently started worker of each kind, kept so the Cancel button can reach it;
	 * starting a new worker replaces the reference.
	 */
	ThreadRetrieveConfiguration threadRetrieveConfiguration = null;
	ThreadSaveConfiguration threadSaveConfiguration = null;
	
	
	public RsViewerPanel() {
		super();
		configChangedListenerList = new EventListenerList();

		initGUI();
	}
	
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Only the last row (the configuration details) has a weight, so it takes all extra
			// vertical space when the panel grows.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {251, 39, 7, 20};
			thisLayout.columnWeights = new double[] {0.1};
			thisLayout.columnWidths = new int[] {7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(757, 741));
			this.setBorder(BorderFactory.createTitledBorder("RS3 Viewer :"));
			{
				rsConfigChooserPanel = new RsConfigChooserPanel();
				// The chooser reports a display by notifying this panel's own config-change
				// listeners.
				rsConfigChooserPanel.addRsConfigChooserDisplayListener(new RsConfigChooserDisplayListener(){
					public void displayPerformed(EventObject event){
						rsConfigChooserPanelDisplayPerformed(event);
					}
				});
				// A gridy of -1 is GridBagConstraints.RELATIVE; as the first component added, the
				// chooser lands in the top row.
				this.add(rsConfigChooserPanel,new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
								0, 0, 0, 0), 0, 0));
				rsConfigChooserPanel.setBorder(BorderFactory
						.createTitledBorder("Configurations chooser :"));
				rsConfigChooserPanel.setMinimumSize(new java.awt.Dimension(356, 230));
				// A single click only clears the details area, while a double click loads the
				// chosen configuration on a worker thread.
				rsConfigChooserPanel.addRsConfigChooserSelectionListener(new RsConfigChooserSelectionListener() {
					public void configSelectedDoubleClick(EventObject event) {
						rsConfigChooserPanelConfigSelectedDoubleClick(event);		
					}
					public void configSelectedOneClick(EventObject event) {
						rsConfigChooserPanelConfigSelectedOneClick(event);
					}
				});
			}
			{
				jPanelConfigurationDetails = new JPanel();
				GridBagLayout jPanelConfigurationDetailsLayout = new GridBagLayout();
				jPanelConfigurationDetailsLayout.rowWeights = new double[] {0.0, 0.1, 0.0};
				jPanelConfigurationDetailsLayout.rowHeights = new int[] {269, 7, 7};
				jPanelConfigurationDetailsLayout.columnWeights = new double[] {0.1};
				jPanelConfigurationDetailsLayout.columnWidths = new int[] {7};
				jPanelConfigurationDetails.setLayout(jPanelConfigurationDetailsLayout);
				this.add(jPanelConfigurationDetails, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
								0, 0, 0, 0), 0, 0));
				jPanelConfigurationDetails.setBorder(BorderFactory.createTitledBorder("Configuration details:"));
				{
					groupPanel = new GroupPanel();
					jPanelConfigurationDetails.add(groupPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
									0, 0, 0, 0), 0, 0));
					// The editor starts disabled and is enabled only after a worker has loaded a
					// configuration into it.
					groupPanel.setEnabled(false);
					groupPanel.setBorder(BorderFactory
							.createEmptyBorder(0, 0, 0, 0));
					groupPanel.setMinimumSize(new java.awt.Dimension(880, 350));
				}
				{
					jPanelButtons = new JPanel();
					GridBagLayout jPanelButtonsLayout = new GridBagLayout();
					jPanelButtonsLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0, 0.0, 0.1, 0.0};
					jPanelButtonsLayout.rowHeights = new int[] {7, 22, 7, 7, 7, 7, 20, 7};
					jPanelButtonsLayout.columnWeights = new double[] {0.1, 0.1, 0.1};
					jPanelButtonsLayout.columnWidths = new int[] {7, 20, 7};
					jPanelButtons.setLayout(jPanelButtonsLayout);
					jPanelConfigurationDetails.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
									0, 0, 0, 0), 0, 0));
					jPanelButtons.setBorder(
							BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
					{
						jButtonSaveAsFull = new JButton();
						jButtonSaveAsFull.setEnabled(false);
						jPanelButtons.add(jButtonSaveAsFull, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
										0, 10, 0, 10), 0, 0));
						jButtonSaveAsFull.setText("Save as A Full Configuration");
						jButtonSaveAsFull.setToolTipText("Save modifications as a Full Configuration in RS3");
						// Passing false keeps the stored kind: a full configuration is saved as
						// full, and a light one as light.
						jButtonSaveAsFull.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonSaveConfigurationActionPerformed(event,false);
							}
						});
					}
					{
						jButtonRevert = new JButton();
						jButtonRevert.setEnabled(false);
						// Revert sits in the third column and spans three rows, so it stands
						// beside both save buttons.
						jPanelButtons.add(jButtonRevert, new GridBagConstraints(2, 1, 1, 3, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
										10, 10, 10, 10), 0, 0));
						jButtonRevert.setText("Revert");
						jButtonRevert.setToolTipText("Revert this configuration from RS3");
						jButtonRevert.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonRevertActionPerformed(event);
							}
						});
					}
					{
						jButtonSaveAsLight = new JButton();
						jPanelButtons.add(jButtonSaveAsLight, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
										0, 10, 0, 10), 0, 0));
						jButtonSaveAsLight.setText("Save as a Light Configuration");
						jButtonSaveAsLight.setEnabled(false);
						jButtonSaveAsLight.setSize(190, 18);
						jButtonSaveAsLight.setToolTipText("Save modifications as a Light Configuration in RS3");
						// Passing true forces a full configuration to be saved as a light one with
						// generated XDAQ XML.
						jButtonSaveAsLight.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonSaveConfigurationActionPerformed(event,true);
							}
						});
					}
					{
						jSeparatorButton = new JSeparator();
						jPanelButtons.add(jSeparatorButton, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
										0, 10, 0, 10), 0, 0));
					}
					{
						jButtonSaveToFile = new JButton();
						jPanelButtons.add(jButtonSaveToFile, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
										0, 10, 0, 10), 0, 0));
						jButtonSaveToFile.setText("Save to a XML file");
						jButtonSaveToFile.setToolTipText("Save the configuration to a XML file (to be used with the Duck parser)");
						jButtonSaveToFile.setEnabled(false);
						jButtonSaveToFile.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonSaveToFileActionPerformed(event);
							}
						});
					}
					{
						// The field is reused, so after this step it refers to the second
						// separator, not the first.
						jSeparatorButton = new JSeparator();
						jPanelButtons.add(jSeparatorButton, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
										0, 10, 0, 10), 0, 0));
					}
					{
						jButtonShowDesign = new JButton();
						jButtonShowDesign.setEnabled(false);
						jPanelButtons.add(jButtonShowDesign, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
										0, 10, 0, 10), 0, 0));
						jButtonShowDesign.setText("Show design");
						jButtonShowDesign.setToolTipText("Show design");
						jButtonShowDesign.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								jButtonShowDesignActionPerformed(event);
							}
						});
					}
				}
			}
			{
				jPanelProgressBar = new JPanel();
				GridBagLayout jPanelProgressBarLayout = new GridBagLayout();
				jPanelProgressBarLayout.rowWeights = new double[] {0.0, 0.1};
				jPanelProgressBarLayout.rowHeights = new int[] {20, 20};
				jPanelProgressBarLayout.columnWeights = new double[] {0.0, 0.1};
				// The labels and the progress bar share column 0. The bar is made visible only
				// while a worker runs, and the Cancel button takes column 1.
				jPanelProgressBarLayout.columnWidths = new int[] {531, 7};
				jPanelProgressBar.setLayout(jPanelProgressBarLayout);
				this.add(jPanelProgressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
								0, 0, 0, 0), 0, 0));
				{
					jLabelInfos1 = new JLabel();
					jLabelInfos2 = new JLabel();
					jPanelProgressBar.add(jLabelInfos1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
									0, 5, 0, 0), 0, 0));
					jPanelProgressBar.add(jLabelInfos2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
									0, 5, 0, 0), 0, 0));
					jLabelInfos1.setHorizontalAlignment(SwingConstants.LEFT);
					jLabelInfos2.setHorizontalAlignment(SwingConstants.LEFT);
				}
				{
					jProgressBar = new JProgressBar();
					jPanelProgressBar.add(jProgressBar, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
									7, 20, 7, 20), 0, 0));
					// Both the bar and Cancel stay hidden until a worker thread shows them.
					jProgressBar.setVisible(false);
				}
				{
					jButtonCancel = new JButton();
					jButtonCancel.setVisible(false);
					jPanelProgressBar.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(
									7, 0, 7, 0), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							jButtonCancelActionPerformed(event);
						}
					});
				}
			}
		} catch (Exception e) {
			// A failure while building the components is only printed, so the panel may be left
			// with some components missing.
			e.printStackTrace();
		}
	}

	public void setRsConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}
	
	/**
	 * Does nothing when the model is null or no connector has been set yet, so setRsConnector must
	 * be called first for the model to reach the chooser.
	 */
	public void setConfigurationsTreeModel(DefaultTreeModel model) {
		if( model != null ) {
			if( rsConnector == null ) {
			}
			else {
				rsConfigChooserPanel.setRsConnector(rsConnector);
				rsConfigChooserPanel.setDefaultTreeModel(model);
			}
		}
	}
	
	public DefaultTreeModel getConfigurationsTreeModel(){
		return rsConfigChooserPanel.getDefaultTreeModel();
	}
	
	/**
	 * Clears the chooser when there is no connector, or when the user is null or empty; otherwise
	 * it hands the connector to the chooser and lists that user's configurations.
	 */
	public void displayConfigurations(String user){
		if( rsConnector == null ) {
			rsConfigChooserPanel.clean();
		}
		else {
			if( user != null && !user.equals("")) {
				
				this.user = user;
				rsConfigChooserPanel.setEnabled(true);
				rsConfigChooserPanel.setRsConnector(rsConnector);
				rsConfigChooserPanel.displayConfigChooser(user);
			}
			else {
				rsConfigChooserPanel.clean();
			}
		}
	}
	
	private void rsConfigChooserPanelDisplayPerformed(EventObject event) {
		fireConfigChanged();
	}
	
	
	/**
	 * Returns the panel to its initial state: nothing selected, editor empty and disabled, and the
	 * save, revert and file buttons disabled.
	 */
	public void clean(){
		rsConfigChooserPanel.clean();
		groupPanel.setEnabled(false);		
		jButtonSaveAsFull.setEnabled(false);
		jButtonSaveAsLight.setEnabled(false);
		jButtonRevert.setEnabled(false);
		jButtonSaveToFile.setEnabled(false);
		groupPanel.deleteGroupPanel();
		jLabelInfos1.setText("");
	}
	
	public void addRsViewerConfigChangeListener(RsViewerConfigChangeListener listener) {
		configChangedListenerList.add(RsViewerConfigChangeListener.class,listener);
	} 
	
	public void removeRsViewerConfigChangeListener(RsViewerConfigChangeListener listener) {
		configChangedListenerList.remove(RsViewerConfigChangeListener.class,listener);
	}

	/**
	 * Walks the listener array from the last entry down, so listeners are called in reverse order
	 * of registration, all with the same event whose source is this panel. The worker threads also
	 * call this, so listeners can run off the event dispatch thread.
	 */
	protected void fireConfigChanged() {
		RsViewerConfigChangeListener[] listeners = configChangedListenerList.getListeners(RsViewerConfigChangeListener.class);
		EventObject event = new EventObject(this);
		for( int i=listeners.length-1; i>=0;i--) {
			listeners[i].configChanged(event);
		}
	}
	
	/**
	 * Runs on the event dispatch thread before any saving starts. It re-reads the directory by
	 * user and full path to find the latest stored version. For example, if version 3 was loaded
	 * and the database now holds 4, the user is warned that the newer values will be ignored. If
	 * the versions match, a plain confirmation is shown. For OK_CANCEL dialogs, OK returns
	 * OK_OPTION, which has the same value as YES_OPTION, so the comparisons hold.
	 */
	private void jButtonSaveConfigurationActionPerformed(ActionEvent event, boolean forceToLight) {
		Group group = groupPanel.getGroup();
		if(group == null){
			JOptionPane.showMessageDialog(this, "Can not save as Full Configuration : the control structure is not defined", "Error",JOptionPane.ERROR_MESSAGE);
		}
		else {
	        Directory dir = group.getDirectory();
	        int beforeSaveVersion= (dir.getVersion());
	        /* check whether a newer version of the configuration exists in the DB and ask the user about saving it */
	        Directory newerVersion=null;
	        try {
	            newerVersion = rsConnector.getDirectory(dir.getUser(), dir.getFullPath());
            } catch (DBConnectorException e) {
                logger.error("Error in RsViewerPanel::jButtonSaveConfigurationActionPerformed, could not retrive latest version for configuration.");
                // A database error here is only logged; the user gets no dialog and nothing is
                // saved.
                return;
            }
            if(newerVersion==null){
                JOptionPane.showMessageDialog(this, "Can not find the latest version for this configuration. Try reloading the database.", "Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
            
   
	        if((beforeSaveVersion)!= (newerVersion.getVersion())){

	            if(JOptionPane.showConfirmDialog(null, "Warning! There exists a newer version in the database.\n" +
	                    "If you continue saving newer values will be ignored.\nDo you want to save the modifications?",
	                    "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)!=JOptionPane.YES_OPTION) return;
	        }
	        else{
    			if(JOptionPane.showConfirmDialog(this, "Do you want to save the modifications ?", "Save modification",JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.YES_OPTION) return;
	        }
            
            // A null comment means the input dialog was cancelled, which aborts the save; an empty
            // comment is accepted.
            String comment = JOptionPane.showInputDialog(this, "Enter a comment for this version", "Comment",JOptionPane.INFORMATION_MESSAGE);
            if(comment == null){
            	return;
            }
    			
    		// The group and properties are taken from the editor now, before the worker clears the
    		// editor at its start.
    		threadSaveConfiguration = new ThreadSaveConfiguration(groupPanel.getGroup(),groupPanel.getConfigProperties(),comment,forceToLight);
    		threadSaveConfiguration.start();
              
		}
	}
	/**
	 * Opens a new design frame on each click showing the group currently in the editor, and does
	 * nothing if no group is loaded.
	 */
	private void jButtonShowDesignActionPerformed(ActionEvent evt) {
		if(groupPanel.getGroup() != null){
			ConfigurationDesignFrame configurationDesignFrame = new ConfigurationDesignFrame();
			configurationDesignFrame.displayConfiguration(groupPanel.getGroup());
			configurationDesignFrame.setVisible(true);
		}
	}

	/**
	 * Reloads the chooser's selected directory from the database through the same worker as a
	 * double click, so unsaved edits in the editor are replaced. A null selection makes the worker
	 * just clear the details.
	 */
	private void jButtonRevertActionPerformed(ActionEvent evt) {
		Directory oldDir = rsConfigChooserPanel.getSelectedDirectory();
		threadRetrieveConfiguration = new ThreadRetrieveConfiguration(oldDir);
		threadRetrieveConfiguration.start();
	}
	/**
	 * Sets the cancel flags and resets the progress area at once. A worker that is blocked in a
	 * database call carries on until that call returns, then checks its done flag.
	 */
	private void jButtonCancelActionPerformed(ActionEvent evt) {
		if (threadRetrieveConfiguration != null){
			threadRetrieveConfiguration.cancel();
			threadRetrieveConfiguration = null;
		}
		if (threadSaveConfiguration != null){
			threadSaveConfiguration.cancel();
			threadSaveConfiguration = null;
		}
		jButtonCancel.setVisible(false);
		jProgressBar.setVisible(false);
		jProgressBar.setIndeterminate(false);
		jProgressBar.setStringPainted(false);
		
		rsConfigChooserPanel.setEnabled(true);
		groupPanel.deleteGroupPanel();
	}
	
	/**
	 * Writes the loaded configuration as an XML file for the Duck parser, using a copy of the
	 * group whose path has its first segment removed.
	 */
	private void jButtonSaveToFileActionPerformed(ActionEvent event){
		Group groupWithoutRootDir = null;
		try {
			groupWithoutRootDir = new Group(groupPanel.getGroup());
			String fullPath = groupWithoutRootDir.getDirectory().getFullPath();
			// For example, "/user/a/b" has its second slash at index 5 and becomes "a/b". A path
			// with no second slash, such as "/x", gives indexOf -1 and substring(0), so the path
			// stays unchanged.
			String pathWithoutRootDir = fullPath.substring(fullPath.indexOf("/", 1)+1,fullPath.length());
			groupWithoutRootDir.getDirectory().setFullPath(pathWithoutRootDir);
		} catch (GroupException e1) {
			logger.error("Problem in jButtonSaveToFileActionPerformed : Can not save the configuration in a file ",e1);
			JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error",JOptionPane.ERROR_MESSAGE);
			return;
		} catch (DirectoryException e1) {
			logger.error("Problem in jButtonSaveToFileActionPerformed : Can not save the configuration in a file ",e1);
			JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(groupWithoutRootDir != null){
			// A null XML result means no file dialog is shown and nothing is written.
			String xmlFile = DuckParser.getXmlParserFile(groupWithoutRootDir,groupPanel.getConfigProperties());
			String fileName = null;
			if(xmlFile != null){
				JFileChooser fc = new JFileChooser();
				// Only APPROVE_OPTION sets a file name; cancelling or an error leaves it null, so
				// nothing is written.
				switch (fc.showSaveDialog(this)) {
				case JFileChooser.APPROVE_OPTION:
					fileName = fc.getSelectedFile().getAbsolutePath();
					fc.setCurrentDirectory(fc.getSelectedFile().getParentFile());
					// ".xml" is appended when missing, so "conf" becomes "conf.xml" while
					// "conf.xml" stays as it is.
					if(fileName != null && !fileName.endsWith(".xml")){
						fileName = fileName + ".xml"; 
					}
					break;
				}
				if( fileName != null){
					try {
						File file = new File(fileName);
						// createNewFile does not fail on an existing file, and the FileWriter then
						// replaces that file's content.
						file.createNewFile();
						FileWriter fileWriter = new FileWriter(file);
						fileWriter.write(xmlFile);
						fileWriter.close();
					} catch (IOException e) {
						logger.error("Problem in jButtonSaveToFileActionPerformed : Can not write the file : " +fileName +" ",e);
						JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error",JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Clears the details on every single click, so the editor never shows a configuration other
	 * than the one selected in the chooser.
	 */
	private void rsConfigChooserPanelConfigSelectedOneClick(EventObject eventObj) {
		
		groupPanel.setEnabled(false);
		
		jButtonSaveAsFull.setEnabled(false);
		jButtonSaveAsLight.setEnabled(false);
		jButtonRevert.setEnabled(false);
		jButtonSaveToFile.setEnabled(false);				
		
		jLabelInfos1.setText("");
		jLabelInfos2.setText("");
		groupPanel.deleteGroupPanel();
	}
	/**
	 * Each double click starts a new worker and overwrites the field, so Cancel can reach only the
	 * latest worker.
	 */
	private void rsConfigChooserPanelConfigSelectedDoubleClick(EventObject eventObj) {
		Directory dir = rsConfigChooserPanel.getSelectedDirectory(); 
		threadRetrieveConfiguration = new ThreadRetrieveConfiguration(dir);
		threadRetrieveConfiguration.start();
	}
	
	/**
	 * Saves a group as a full or light configuration, stores its properties, then reloads the
	 * selected directory at its new version and shows it in the editor with the save and load
	 * timings.
	 */
	public class ThreadSaveConfiguration extends Thread{
		
		private Group groupToSave = null;
		private List<ConfigProperty> configProperties;
		private Group groupToRetrieve = null;
		private String comment;
		/**
		 * Volatile because cancel is called from the event dispatch thread while run reads the
		 * flag on this thread.
		 */
		protected volatile boolean done = false;
		private boolean forceToLight = false;
		
		public void cancel(){
			done = true;
		}
		
		public ThreadSaveConfiguration(Group groupToSave,List<ConfigProperty> configProperties,String comment,boolean forceToLight){
			this.groupToSave = groupToSave;
			this.comment = comment;
			this.forceToLight = forceToLight;
			this.configProperties =  configProperties;
		}
		
		public void run(){
			long timeRetrieve = 0;
			long timeSave =0;
			long timeStartRetrieve  = 0;
			long timeStopRetrieve = 0;
			long timeStartSave = 0;
			long timeStopSave = 0;
			// The loop body runs at most once, because done is set to true at its end; if cancel
			// came before start, nothing runs.
			while(!done){
				
				groupPanel.deleteGroupPanel();
				groupPanel.setEnabled(false);
				rsConfigChooserPanel.setEnabled(false);
				
				jLabelInfos1.setText("");
				jLabelInfos2.setText("");
				
				jButtonCancel.setVisible(true);
						
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);
				
				boolean savedConfiguration = false;

				try {
					/* measure timeSave. */
					timeStartSave = System.currentTimeMillis();

					// The save kind follows the directory's link. Full saves as full unless
					// forceToLight is set, and light saves as light. A directory linked to neither
					// leaves savedConfiguration false and takes the failure path below.
					if(groupToSave.getDirectory().isLinkedToFullConfiguration()){
						jProgressBar.setString("Saving...");
						if(forceToLight){
							/* a full configuration can be forced to be saved as a light configuration */
							XdaqConfigurationGenerator xdaqConfigurationGenerator = new XdaqConfigurationGenerator(groupToSave);
							// Generates the XDAQ XML for each executive and stores it as that
							// executive's config file. If generation fails for one executive, an
							// empty string is stored for it and the save goes on.
							for (int i = 0; i < xdaqConfigurationGenerator.getNumExecutives(); i++) {
								XdaqExecutiveResource executiveResource = xdaqConfigurationGenerator.getExecutiveAt(i);
								String configXml = "";
								try {
									configXml = xdaqConfigurationGenerator.getXmlForExecutive(executiveResource);
								} catch (XdaqConfigurationGeneratorException e) {
									logger.error("Can not build the Xdaq XML file for the Executive "+executiveResource.toString(),e);
								}
								executiveResource.setConfigFile(configXml);
							}
							savedConfiguration = rsConnector.addLightConfiguration(groupToSave,comment);
						}
						else{
							savedConfiguration = rsConnector.addFullConfiguration(groupToSave,comment);
						}
					}
					else if(groupToSave.getDirectory().isLinkedToLightConfiguration()){
						jProgressBar.setString("Saving...");
						savedConfiguration = rsConnector.addLightConfiguration(groupToSave,comment);
					}
					// On failure, removes groupToSave's directory from the database; listeners are
					// notified only if the removal succeeds.
					if(!savedConfiguration){
						JOptionPane.showMessageDialog(null, "Can not save this configuration", "Error",JOptionPane.ERROR_MESSAGE);
						try {
							if(rsConnector.removeDirectory(groupToSave.getDirectory()) == false){
								logger.error("Can not remove the saving configuration canceled ");
							}
							else{
								fireConfigChanged();
							}
						} catch (DBConnectorException e) {
							logger.error("Can not remove the saving configuration canceled ",e);
						}
						
					}
					else{
				
						// Properties are stored only after the configuration itself has been
						// added.
						rsConnector.addConfigProperties(groupToSave.getDirectory(),configProperties);
						
						timeStopSave = System.currentTimeMillis();
						long duration = timeStopSave - timeStartSave;
						
						fireConfigChanged();
						
						Directory selectedDir = null;
						
						List<ConfigProperty> savedProperties = null;
						
						try {
							// Re-reading the selected directory and placing it back in the chooser
							// means the next save's version check compares against the version
							// just written.
							if(rsConfigChooserPanel.getSelectedDirectory() != null){
								selectedDir = rsConnector.getDirectory(rsConfigChooserPanel.getSelectedDirectory().getUser(), rsConfigChooserPanel.getSelectedDirectory().getFullPath());
							}
						} catch (DBConnectorException e) {
							/* inform the user only if the thread was not cancelled */
							if(!done){
								JOptionPane.showMessageDialog(null, "Can not retrieve the Configuration selected with the last version ", "Error",JOptionPane.ERROR_MESSAGE);
							}
						}
						
						
						if(selectedDir != null && !done ){
							rsConfigChooserPanel.replaceSelectedDirectory(selectedDir);
							
							if(selectedDir != null && selectedDir.isLinkedToConfiguration()){
								
								try {
									jProgressBar.setString("Retrieve configuration...");  
									
									timeStartRetrieve = System.currentTimeMillis();
						
									// A directory linked to neither kind leaves groupToRetrieve
									// null, which leads to the branch that clears the details.
									if ( selectedDir.isLinkedToFullConfiguration() ){
										groupToRetrieve = rsConnector.retrieveFullConfiguration (selectedDir);
									}
									else if ( selectedDir.isLinkedToLightConfiguration() ){
										groupToRetrieve = rsConnector.retrieveLightConfiguration (selectedDir);
									}
									savedProperties = rsConnector.getConfigProperties(selectedDir);	
									timeStopRetrieve = System.currentTimeMillis();
									
									timeRetrieve = timeStopRetrieve - timeStartRetrieve;
									
								} catch (DBConnectorException e) {
									if(!done){
										logger.error("Can not retrieve the Configuration selected ", e);
										JOptionPane.showMessageDialog(null, "Can not retrieve the Configuration selected", "Error",JOptionPane.ERROR_MESSAGE);
									}
								}
								
								jButtonCancel.setVisible(false);
								
								jProgressBar.setVisible(false);
								jProgressBar.setIndeterminate(false);
								jProgressBar.setStringPainted(false);
								
								rsConfigChooserPanel.setEnabled(true);
							
								// A full configuration enables both save buttons, while a light
								// one enables only the light save, since it cannot be saved as
								// full.
								if(groupToRetrieve != null  && !done){

									jLabelInfos1.setText("Time to save this configuration : " + duration + " ms");
									jLabelInfos2.setText("Time to retrieve this configuration : " + timeRetrieve + " ms");
									groupPanel.setEnabled(true);
									
									if(groupToRetrieve.getDirectory().isLinkedToFullConfiguration()){
										jButtonSaveAsFull.setEnabled(true);
										jButtonSaveAsLight.setEnabled(true);
									}
									else{
										jButtonSaveAsFull.setEnabled(false);
										jButtonSaveAsLight.setEnabled(true);
									}									
									jButtonSaveToFile.setEnabled(true);
									jButtonShowDesign.setEnabled(true);
									jButtonRevert.setEnabled(true);
									groupPanel.displayGroup(groupToRetrieve,savedProperties);
								}
								else{
									groupPanel.setEnabled(false);
									
									jButtonSaveAsFull.setEnabled(false);
									jButtonSaveAsLight.setEnabled(false);
									jButtonRevert.setEnabled(false);
									jButtonSaveToFile.setEnabled(false);
									
									jLabelInfos1.setText("");
									groupPanel.deleteGroupPanel();
								}
							}
							else{
								groupPanel.setEnabled(false);
								groupPanel.deleteGroupPanel();
								
								jButtonSaveAsFull.setEnabled(false);
								jButtonSaveAsLight.setEnabled(false);
								jButtonRevert.setEnabled(false);
								jButtonSaveToFile.setEnabled(false);
								
								jLabelInfos1.setText("");
							}
						}
						else{
							if(!done){
								JOptionPane.showMessageDialog(null, "Can not retrieve the Configuration selected with the last version ", "Error",JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				} catch (Exception e) {
					logger.error("Can not save this configuration",e);
					/* inform the user only if the thread was not cancelled */
					if(!done){
						JOptionPane.showMessageDialog(null, "Can not save this configuration", "Error",JOptionPane.ERROR_MESSAGE);
					}
					if(!savedConfiguration){
						try {
							if(rsConnector.removeDirectory(groupToSave.getDirectory()) == false){
								logger.error("Can not remove the saving configuration canceled ");
							}
							else{
								fireConfigChanged();
							}
						} catch (DBConnectorException e1) {
							logger.error("Can not remove the saving configuration canceled ",e1);
						}
					}
				}
				
				jButtonCancel.setVisible(false);
				
				jProgressBar.setVisible(false);
				jProgressBar.setIndeterminate(false);
				jProgressBar.setStringPainted(false);
				
				// If not cancelled, editing is re-enabled. If cancelled, listeners are told, and
				// if a reload had already finished, that reloaded directory is removed from the
				// database.
				if(!done){
					groupPanel.setEnabled(true);
					rsConfigChooserPanel.setEnabled(true);
				}
				else{
					fireConfigChanged();				
					if(groupToRetrieve != null && groupToRetrieve.getDirectory() != null){
						try {
							if(rsConnector.removeDirectory(groupToRetrieve.getDirectory()) == false){
								logger.error("Can not remove the saving configuration canceled ");
							}
							else{
								fireConfigChanged();
							}
						} catch (DBConnectorException e1) {
							logger.error("Can not remove the saving configuration canceled ",e1);
						}
					}
				}
				// Ends the loop after one pass.
				done = true;
			}
		}
	}
	
	/**
	 * Loads one directory's configuration and properties from the database into the editor,
	 * showing the load time, and clears the details when the directory is missing, unlinked or
	 * fails to load.
	 */
	public class ThreadRetrieveConfiguration extends Thread {
		private Directory directory;
		/**
		 * Volatile for the same reason as in the save worker: cancel writes it from the event
		 * dispatch thread.
		 */
		protected volatile boolean done = false;
		
		public ThreadRetrieveConfiguration(Directory dir){
			this.directory = dir;
		}
		public void cancel(){
			done = true;
		}
		public void run(){
			while(!done){
				// A null directory, or one not linked to any configuration, skips loading and just
				// clears the details.
				if(directory != null && directory.isLinkedToConfiguration()){
					
					groupPanel.deleteGroupPanel();
					groupPanel.setEnabled(false);
					jButtonSaveAsFull.setEnabled(false);
					jButtonSaveAsLight.setEnabled(false);		
					jButtonRevert.setEnabled(false);
					jButtonSaveToFile.setEnabled(false);
					
					rsConfigChooserPanel.setEnabled(false);
					jLabelInfos1.setText("");
					jLabelInfos2.setText("");
					
					long duration = 0;

					
					Group group = null;
					List<ConfigProperty> configProperties = null;
			
					jButtonCancel.setVisible(true);
							
					jProgressBar.setVisible(true);
					jProgressBar.setIndeterminate(true);
					jProgressBar.setString("In progress...");
					jProgressBar.setStringPainted(true);
					
					try {
						long start = 0;

						
						jProgressBar.setString("Retrieve configuration...");
						/* measure time. */
						start = System.currentTimeMillis();
						// A directory linked to neither kind leaves the group null, so the details
						// are cleared below.
						if ( directory.isLinkedToFullConfiguration() ){
							group = rsConnector.retrieveFullConfiguration (directory);
						}
						else if ( directory.isLinkedToLightConfiguration() ){
							group = rsConnector.retrieveLightConfiguration (directory);
						}
						/* measure time. */
						long stop = System.currentTimeMillis();
						// The properties are read after the stop time is taken, so the reported
						// duration covers only the configuration load.
						configProperties = rsConnector.getConfigProperties(directory);
						duration = stop - start;
						
					} catch (DBConnectorException e) {
						if(!done){
							logger.error("Can not retrieve the Configuration selected ", e);
							JOptionPane.showMessageDialog(null, "Can not retrieve the Configuration selected", "Error",JOptionPane.ERROR_MESSAGE);
						}
					}
					
					jButtonCancel.setVisible(false);
					
					jProgressBar.setVisible(false);
					jProgressBar.setIndeterminate(false);
					jProgressBar.setStringPainted(false);
					
					rsConfigChooserPanel.setEnabled(true);
				
					// The editor is filled only when both the group and its properties were loaded
					// and the worker was not cancelled.
					if(group != null && configProperties != null && !done){

						jLabelInfos1.setText("Time to retrieve this configuration : " + duration + " ms");

						groupPanel.setEnabled(true);
						
						if(group.getDirectory().isLinkedToFullConfiguration()){
							jButtonSaveAsFull.setEnabled(true);
							jButtonSaveAsLight.setEnabled(true);
						}
						else{
							jButtonSaveAsFull.setEnabled(false);
							jButtonSaveAsLight.setEnabled(true);
						}									
						jButtonRevert.setEnabled(true);
						jButtonSaveToFile.setEnabled(true);
						jButtonShowDesign.setEnabled(true);
						groupPanel.displayGroup(group,configProperties);
					}
					else{
						fireConfigChanged();
						
						groupPanel.setEnabled(false);
						
						jButtonSaveAsFull.setEnabled(false);
						jButtonSaveAsLight.setEnabled(false);
						jButtonRevert.setEnabled(false);
						jButtonSaveToFile.setEnabled(false);
						
						jLabelInfos1.setText("");
						groupPanel.deleteGroupPanel();
					}
					// When cancelled, the branch above has already cleared the details, so this
					// repeats the reset and listeners are notified a second time.
					if(done){
						fireConfigChanged();
						
						groupPanel.setEnabled(false);
						
						jButtonSaveAsFull.setEnabled(false);
						jButtonSaveAsLight.setEnabled(false);
						jButtonRevert.setEnabled(false);
						jButtonSaveToFile.setEnabled(false);
						
						jLabelInfos1.setText("");
						groupPanel.deleteGroupPanel();
					}
				}
				else{

					jLabelInfos1.setText("");
					jLabelInfos2.setText("");
					
					groupPanel.setEnabled(false);
					groupPanel.deleteGroupPanel();
					
					jButtonSaveAsFull.setEnabled(false);
					jButtonSaveAsLight.setEnabled(false);
					jButtonRevert.setEnabled(false);
					jButtonSaveToFile.setEnabled(false);
					
				}
				// Ends the loop after one pass, whichever branch ran.
				done = true;
			}
		}
	}
}

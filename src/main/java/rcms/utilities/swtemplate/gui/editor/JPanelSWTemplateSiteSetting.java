/*
 * Provides a Swing panel for managing named site settings held behind an SWTemplateConnectorIF. A
 * list on the left shows the site names, and buttons below it create, delete, copy/paste, rename
 * and refresh sites. An embedded JPanelTemplateSettingList on the right edits the setting of one
 * site, with Save and Revert above it. setSWTemplateConnector must be called before
 * displaySWTemplateSiteSettings or any button action, since the handlers call the connector
 * directly. Two fields carry state between actions, siteNameSelected and siteNameCopied, and
 * registered RefreshListeners are notified after a site is added, deleted, pasted or renamed.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;

/**
 * Panel to list, create, copy, rename and edit the software template site settings.
 */
public class JPanelSWTemplateSiteSetting extends javax.swing.JPanel {

	private static final long serialVersionUID = 2194858428762102142L;
	
	private JScrollPane jScrollPane;
	private JList jList;
	private JButton jButtonCopy;
	private JButton jButtonRevert;
	private JButton jButtonRefresh;
	private JButton jButtonRename;
	private JButton jButtonSave;
	private JPanel jPanelButtons;
	private JButton jButtonPaste;
	private JPanelTemplateSettingList jPanelTemplateSettingList;
	private JButton jButtonDeleteSite;
	private JButton jButtonAddSite;
	private JPanel jPanelButton;
	
	/**
	 * Name of the site whose setting was last loaded into the editor, through a double-click, New,
	 * Paste or Rename; Save and Revert act on this name, so a single click on another list entry
	 * does not change their target.
	 */
	private String siteNameSelected   = "";
	/**
	 * Source name recorded by Copy; Paste reads this site's setting from the store when Paste
	 * runs, not when Copy was pressed.
	 */
	private String siteNameCopied     = "";
	
	private SWTemplateConnectorIF swTemplateConnector;
	/**
	 * Holds the RefreshListeners registered through addRefreshListener, which fireResfresh
	 * notifies.
	 */
	protected EventListenerList refreshListenerList = new EventListenerList();

	private static Logger logger = Logger.getLogger(JPanelSWTemplateSiteSetting.class);

	/**
	 * Auto-generated main method to display this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		// No connector is set here, so the list stays empty when the panel is shown this way.
		JFrame frame = new JFrame();
		JPanelSWTemplateSiteSetting inst = new JPanelSWTemplateSiteSetting();
		frame.getContentPane().add(inst);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	/** Creates a new instance of JPanelSWTemplateSiteSetting */
    public JPanelSWTemplateSiteSetting() {
        initGUI();
    }
	
	private void initGUI() {
		try {
			// Outer grid of 5 by 5 cells with 7-pixel gutter rows and columns; only row 3 and
			// column 3 have weight, so extra space goes to that row and column, where the editor
			// sits.
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0};
			thisLayout.rowHeights = new int[] {7, 23, 319, 7, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0};
			thisLayout.columnWidths = new int[] {7, 185, 7, 20, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(763, 540));
			{
				jScrollPane = new JScrollPane();
				// The site list fills column 1 across rows 1 and 2, and its vertical weight of 1.0
				// lets it grow in height.
				this.add(jScrollPane, new GridBagConstraints(1, 1, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					// Starts empty; displaySWTemplateSiteSettings later swaps in a new model
					// through setListData.
					DefaultComboBoxModel jListModel = 
						new DefaultComboBoxModel(
								new String[] {  });
					jList = new JList();
					jScrollPane.setViewportView(jList);
					jList.setModel(jListModel);
					// Single clicks only change the selection; jListMouseClicked loads a setting
					// on a double-click.
					jList.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jListMouseClicked(evt);
						}
					});
				}
			}
			{
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonsLayout = new GridBagLayout();
				jPanelButtonsLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0};
				jPanelButtonsLayout.rowHeights = new int[] {7, 7, 7, 20, 7, 20, 7};
				jPanelButtonsLayout.columnWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0};
				jPanelButtonsLayout.columnWidths = new int[] {7, 7, 7, 20, 7};
				jPanelButton.setLayout(jPanelButtonsLayout);
				this.add(jPanelButton, new GridBagConstraints(1, 3, 1, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					jButtonAddSite = new JButton();
					jPanelButton.add(jButtonAddSite, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonAddSite.setText("New");
					jButtonAddSite.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonNewSiteActionPerformed(evt);
						}
					});
				}
				{
					jButtonDeleteSite = new JButton();
					jPanelButton.add(jButtonDeleteSite, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonDeleteSite.setText("Delete");
					jButtonDeleteSite.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonDeleteSiteActionPerformed(evt);
						}
					});
				}
				{
					jButtonCopy = new JButton();
					jPanelButton.add(jButtonCopy, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonCopy.setText("Copy");
					jButtonCopy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCopyActionPerformed(evt);
						}
					});
				}
				{
					jButtonPaste = new JButton();
					jPanelButton.add(jButtonPaste, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonPaste.setText("Paste");
					// Paste stays disabled until Copy has recorded a non-empty site name.
					jButtonPaste.setEnabled(false);
					jButtonPaste.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonPasteActionPerformed(evt);
						}
					});

				}
				{
					jButtonRename = new JButton();
					jPanelButton.add(jButtonRename, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonRename.setText("Rename");
					jButtonRename.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRenameActionPerformed(evt);
						}
					});
				}
				{
					jButtonRefresh = new JButton();
					jPanelButton.add(jButtonRefresh, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					// The icon is looked up through the class loader, so the path is resolved from
					// the classpath root, not from this class's package.
					jButtonRefresh.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/refresh.png")));
					jButtonRefresh.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRefreshActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanelTemplateSettingList = new JPanelTemplateSettingList();
				// The editor stays disabled until displaySetting loads a non-null setting.
				jPanelTemplateSettingList.setEnabled(false);
				this.add(jPanelTemplateSettingList, new GridBagConstraints(3, 2, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jPanelButtons = new JPanel();
				GridBagLayout jPanelButtonsLayout = new GridBagLayout();
				jPanelButtonsLayout.rowWeights = new double[] {0.1};
				jPanelButtonsLayout.rowHeights = new int[] {7};
				jPanelButtonsLayout.columnWeights = new double[] {0.0, 0.0, 0.1, 0.0, 0.0, 0.0, 0.1, 0.1, 0.0, 0.0};
				jPanelButtonsLayout.columnWidths = new int[] {7, 7, 20, 28, 341, -16, 7, 20, 7, 7};
				jPanelButtons.setLayout(jPanelButtonsLayout);
				// The Save/Revert bar sits in row 1 of column 3, directly above the editor, which
				// starts at row 2.
				this.add(jPanelButtons, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					jButtonSave = new JButton();
					// Save and Revert start disabled because there is no siteNameSelected to save
					// or reload yet.
					jButtonSave.setEnabled(false);
					jPanelButtons.add(jButtonSave, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jButtonSave.setText("Save");
					jButtonSave.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonSaveActionPerformed(evt);
						}
					});
				}
				{
					jButtonRevert = new JButton();
					jButtonRevert.setEnabled(false);
					jPanelButtons.add(jButtonRevert, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jButtonRevert.setText("Revert");
					jButtonRevert.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRevertActionPerformed(evt);
						}
					});
				}
			}
		} catch (Exception e) {
		    // Any exception while building the GUI is only printed, so the components created
		    // after the failing step are missing.
		    e.printStackTrace();
		}
	}
	
	/**
	 * Must be set before displaySWTemplateSiteSettings or any button action; the panel does not
	 * create a connector itself.
	 */
	public void setSWTemplateConnector(SWTemplateConnectorIF swTemplateConnector) {
		this.swTemplateConnector = swTemplateConnector;
	}
	
	/**
	 * Reloads the site names from the connector into the list. If there is no connector, the list
	 * is left as it is. If the connector throws, the error is logged and the old entries stay.
	 * Replacing the list data also replaces the model, which clears the selection, so callers that
	 * want a selection set it again afterwards.
	 */
	public void displaySWTemplateSiteSettings() {
		if (swTemplateConnector != null)
		{
			List list = null;
			try {
				list = swTemplateConnector.getSWTemplateSiteNames();
			} catch (DBConnectorException e) {
				logger.error("Problem in setSWTemplateConnector : "+e);
			}
			if (list != null) jList.setListData(list.toArray());
		}
		
	}
	
    /**
     * Creates a site from a name typed by the user; Cancel returns null and does nothing. The
     * order matters: the name is stored, the list is reloaded so the new name exists in the model,
     * and only then can it be selected and its setting loaded before listeners are told.
     */
    private void jButtonNewSiteActionPerformed(ActionEvent evt) {
       String siteName = 
    	   JOptionPane.showInputDialog(null, "Enter the new Site Name","New",JOptionPane.PLAIN_MESSAGE);
       if (siteName != null) {
    	   try {
	    	   swTemplateConnector.addSWTemplateSiteName(siteName);
	    	   displaySWTemplateSiteSettings();
	    	   // The second argument scrolls the list so the selected entry is visible.
	    	   jList.setSelectedValue(siteName, true);
	    	   siteNameSelected = siteName;
	    	   displaySetting(siteName);
	    	   fireResfresh();
    	   } catch (DBConnectorException e) {
   	  			String errmsg = "Problem to add a new siteNameSelected setting";
   	  			logger.error(errmsg, e);
   	  			MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
   	  									JOptionPane.ERROR_MESSAGE, null);
    	   } catch (SWTemplateDataException e) {
 	  			String errmsg = "Problem to add a new siteNameSelected setting";
 	  			logger.error(errmsg, e);
 	  			MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
 	  									JOptionPane.ERROR_MESSAGE, null);
    	   }

       }
     }
    
    /**
     * Deletes the selected list entry after confirmation; only YES proceeds, while No, Cancel or
     * closing the dialog do nothing.
     */
    private void jButtonDeleteSiteActionPerformed(ActionEvent evt) {
    	if (jList.getSelectedValue() == null) return;
    	String siteName = jList.getSelectedValue().toString();
    	int ret = JOptionPane.showConfirmDialog(null,"Are you sure you want to delete the Site Name "+siteName);
    	if (ret == JOptionPane.YES_OPTION) {
    		try {
	    		swTemplateConnector.removeSWTemplateSiteName(siteName);
	    		displaySWTemplateSiteSettings();
	    		fireResfresh();
	    		// After a delete the editor is emptied and disabled along with Save and Revert,
	    		// because it may have been showing the site just removed.
	    		jPanelTemplateSettingList.clean();
	    		jButtonSave.setEnabled(false);
	    		jButtonRevert.setEnabled(false);
	    		jPanelTemplateSettingList.setEnabled(false);
    		} catch (DBConnectorException e) {
    			String errmsg = "Problem to delete the selected Site Name setting";
	  			logger.error(errmsg, e);
	  			MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
	  									JOptionPane.ERROR_MESSAGE, null);
			}
    	}
    }
    
    /**
     * Only a double-click on an existing selection loads a setting, and it also makes that entry
     * the target of Save and Revert.
     */
    private void jListMouseClicked(MouseEvent evt) {
    	if (evt.getClickCount() == 2 && jList.getSelectedValue() != null) {
	    	siteNameSelected = jList.getSelectedValue().toString();
	    	displaySetting(siteNameSelected);
    	}
    }
    
    /**
     * Fetches the setting for siteName and loads it into the editor. A non-null setting enables
     * the editor, Save and Revert; a null setting disables all three. On a connector error only
     * Save and Revert are disabled and a message box is shown. A null siteName is ignored.
     */
    private void displaySetting(String siteName) {
    	if (siteName != null)
    	{
	    	try {
	    		TemplateSettingList templateSettingList = swTemplateConnector.getSWTemplateSiteSetting(siteName);
	    		if (templateSettingList != null) {
	       	   		jButtonSave.setEnabled(true);
	       	   		jButtonRevert.setEnabled(true);
	    			jPanelTemplateSettingList.setEnabled(true);
	    			jPanelTemplateSettingList.setTemplateSettingList(siteName, templateSettingList);
	    		} else {
	    			jButtonSave.setEnabled(false);
	    			jButtonRevert.setEnabled(false);
	    			jPanelTemplateSettingList.setEnabled(false);
	    		}
	    	} catch (DBConnectorException e) {
	       	   		jButtonSave.setEnabled(false);
	       	   		jButtonRevert.setEnabled(false);
	       	   		String errmsg = "Problem to load a siteNameSelected setting";
			  		logger.error(errmsg, e);
			  		MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error",
			  									JOptionPane.ERROR_MESSAGE, null);
			}
    	}
    }
    
    /**
     * Records the selected name for a later Paste, without reading any setting yet.
     */
    private void jButtonCopyActionPerformed(ActionEvent evt) {
    	if (jList.getSelectedValue() == null) return;
    	siteNameCopied = jList.getSelectedValue().toString();
    	if ((siteNameCopied != null) && (!siteNameCopied.equals(""))) jButtonPaste.setEnabled(true);
    }
    
    /**
     * Creates a new site holding a copy of the copied site's setting. The dialog suggests "CopyOf"
     * plus the source name, so copying "siteA" proposes "CopyOfsiteA". The source setting is read
     * first; if it is null, nothing is created. Otherwise the new name is added and then the
     * setting is written under it, and the panel continues as New does.
     */
    private void jButtonPasteActionPerformed(ActionEvent evt) {
    	if (siteNameCopied != null) {
    		String siteName = 
    				(String) JOptionPane.showInputDialog(null, 
    													 "New Site Name ",
    													 "Paste", 
    													 JOptionPane.PLAIN_MESSAGE, 
    													 null, 
    													 null,
    													 "CopyOf"+siteNameCopied);
    		if (siteName != null) {
    			try {
    				TemplateSettingList templateSettingList = swTemplateConnector.getSWTemplateSiteSetting(siteNameCopied);
    				if (templateSettingList != null) {
    					swTemplateConnector.addSWTemplateSiteName(siteName);
    					swTemplateConnector.setSWTemplateSiteSetting(siteName, templateSettingList);
    					displaySWTemplateSiteSettings();
    					jList.setSelectedValue(siteName, true);
    					siteNameSelected = siteName;
    					displaySetting(siteName);
    					fireResfresh();
    				}
    			} catch (DBConnectorException e) {
	   	  			String errmsg = "Problem to add a new siteNameSelected setting";
	   	  			logger.error(errmsg, e);
	   	  			MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
	   	  									JOptionPane.ERROR_MESSAGE, null);
    			} catch (SWTemplateDataException e) {
   	  				String errmsg = "Problem to add a new siteNameSelected setting";
   	  				logger.error(errmsg, e);
   	  				MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
   	  						JOptionPane.ERROR_MESSAGE, null);
				}
    		}
    	}
    }
    
    /**
     * Writes the editor's current content under siteNameSelected after confirmation. The list is
     * not reloaded and listeners are not notified, because the set of names does not change.
     */
    private void jButtonSaveActionPerformed(ActionEvent evt) {
    	int ret = JOptionPane.showConfirmDialog(null,"Are you sure you want to save "+siteNameSelected);
    	if (ret == JOptionPane.YES_OPTION) {
    		TemplateSettingList templateSettingList = jPanelTemplateSettingList.getTemplateSettingList();
    		if (templateSettingList != null) {
    			try {
					swTemplateConnector.setSWTemplateSiteSetting(siteNameSelected, templateSettingList);
				} catch (DBConnectorException e) {
					String errmsg = "Problem to save a siteNameSelected setting";
		  			logger.error(errmsg, e);
		  			MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
		  									JOptionPane.ERROR_MESSAGE, null);
    			} catch (SWTemplateDataException e) {
					String errmsg = "Problem to save a siteNameSelected setting";
		  			logger.error(errmsg, e);
		  			MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
		  									JOptionPane.ERROR_MESSAGE, null);
				}
    		}
    	}
    }
    
    /**
     * Reloads siteNameSelected from the store, which discards unsaved edits in the editor.
     */
    private void jButtonRevertActionPerformed(ActionEvent evt) {
    	displaySetting(siteNameSelected);
    }
    
    /**
     * The old name is taken from the list selection, not from siteNameSelected, so renaming a
     * single-clicked entry works without loading it first.
     */
    private void jButtonRenameActionPerformed(ActionEvent evt) {
    	if (jList.getSelectedValue() != null) {
    		String siteNameNew = 
    			JOptionPane.showInputDialog(null, "New Site Name","Rename",JOptionPane.PLAIN_MESSAGE);
    		if (siteNameNew != null) {
    			try {
    				swTemplateConnector.renameSWTemplateSiteName(jList.getSelectedValue().toString(), 
    																																siteNameNew);
    				displaySWTemplateSiteSettings();
    				jList.setSelectedValue(siteNameNew, true);
    				siteNameSelected = siteNameNew;
    				displaySetting(siteNameNew);
    				fireResfresh();

    			} catch (DBConnectorException e) {
 	  				String errmsg = "Problem to rename a site setting";
 	  				logger.error(errmsg, e);
 	  				MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
 	  						JOptionPane.ERROR_MESSAGE, null);
				} catch (SWTemplateDataException e) {
					String errmsg = "Problem to rename a site setting";
					logger.error(errmsg, e);
					MessageBoxUtility.displayMessageBox(null, errmsg+" : "+e, "Error", 
							JOptionPane.ERROR_MESSAGE, null);
				}
    		}
    	}
    }
    
    /**
     * Reloads the names and empties the editor; unlike the add, delete, paste and rename actions,
     * it does not notify RefreshListeners.
     */
    private void jButtonRefreshActionPerformed(ActionEvent evt) {
    	displaySWTemplateSiteSettings();
    	jPanelTemplateSettingList.clean();
    }
    
	public void addRefreshListener(RefreshListener listener) {
		refreshListenerList.add(RefreshListener.class, listener);
	}

	public void removeRefreshListener(RefreshListener listener) {
		refreshListenerList.remove(RefreshListener.class, listener);
	}
	
	/**
	 * Calls every registered RefreshListener with an event whose source is this panel; the loop
	 * runs from the end of the array, so the most recently added listener is called first.
	 */
	protected void fireResfresh() {
		RefreshListener[] listeners = 
				refreshListenerList.getListeners(RefreshListener.class);
		EventObject evt = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; --i)
			listeners[i].refreshPerformed(evt);
	}
	
}

/*
 * Swing panel that lists account names read through a connector and lets the user create, delete,
 * copy and paste, rename, edit and save each account's template settings. setSWTemplateConnector
 * must be called before displaySWTemplateAccountSettings fills the list, and before any button
 * that reaches the connector is used. A double click, New, Paste or Rename records a name in
 * accountNameSelected and calls displaySetting, which loads that account's TemplateSettingList
 * into the embedded editor and enables Save and Revert. Save writes the editor's list back under
 * accountNameSelected, and Revert reloads it. New, Delete, Paste and Rename each notify the
 * registered RefreshListener objects through fireResfresh so that other views can reload their
 * names.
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

public class JPanelSWTemplateAccountSetting extends javax.swing.JPanel {

	/** GUI components **/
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
	/**
	 * Editor for the settings of the loaded account; it stays disabled until displaySetting gets a
	 * non-null list for a name.
	 */
	private JPanelTemplateSettingList jPanelTemplateSettingList;
	private JButton jButtonDeleteAccount;
	private JButton jButtonAddAccount;
	private JPanel jPanelButton;

	/** Business logic **/
	// Name of the template setting selected
	private String accountNameSelected = "";

	// Name of the template setting already copied
	private String accountNameCopied = "";

	/** Link to the database **/
	private SWTemplateConnectorIF swTemplateConnector;

	/** Refresh listener **/
	protected EventListenerList refreshListenerList = new EventListenerList();

	private static Logger logger = Logger
			.getLogger(JPanelSWTemplateAccountSetting.class);

	/** Main method to display this JPanel inside a new JFrame */
	public static void main(String[] args) {
		// No connector is set here, so the list stays empty.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JPanelSWTemplateAccountSetting());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Constructor
	 */
	public JPanelSWTemplateAccountSetting() {
		super();
		// All components are built here; the connector is attached later through
		// setSWTemplateConnector.
		initGUI();
	}

	/**
	 * Method to init the whole GUI
	 */
	private void initGUI() {
		// Any exception while the components are built is printed and swallowed, so the components
		// after the failing step are never added.
		try {
			{
				GridBagLayout thisLayout = new GridBagLayout();
				// Outer grid of 5 by 5 cells: columns 0, 2 and 4 and rows 0 and 4 are 7-pixel
				// margins, column 1 is the 185-pixel list column, and only column 3 and row 3
				// carry weight and take spare space.
				thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1, 0.0 };
				thisLayout.rowHeights = new int[] { 7, 23, 319, 7, 7 };
				thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.1, 0.0 };
				thisLayout.columnWidths = new int[] { 7, 185, 7, 20, 7 };
				this.setLayout(thisLayout);
				this.setPreferredSize(new Dimension(763, 540));
				{
					jScrollPane = new JScrollPane();
					// The list spans rows 1 and 2 of column 1, and its weighty of 1.0 lets it grow
					// vertically.
					this.add(jScrollPane, new GridBagConstraints(1, 1, 1, 2, 0.0,
							1.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
							0, 0));
					{
						// The list starts empty; displaySWTemplateAccountSettings later replaces
						// this model through setListData.
						DefaultComboBoxModel jListModel = new DefaultComboBoxModel(
								new String[] {});
						jList = new JList();
						jScrollPane.setViewportView(jList);
						jList.setModel(jListModel);
						// Only double clicks load settings (see jListMouseClicked); a single click
						// just selects a name.
						jList.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent evt) {
								jListMouseClicked(evt);
							}
						});
					}
				}
				{
					jPanelButton = new JPanel();
					GridBagLayout jPanelButtonLayout = new GridBagLayout();
					jPanelButtonLayout.rowWeights = new double[] { 0.0, 0.1, 0.0,
							0.1, 0.0, 0.1, 0.0 };
					jPanelButtonLayout.rowHeights = new int[] { 7, 7, 7, 20, 7,
							20, 7 };
					jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1, 0.0,
							0.1, 0.0 };
					jPanelButtonLayout.columnWidths = new int[] { 7, 7, 7, 20, 7 };
					jPanelButton.setLayout(jPanelButtonLayout);
					// A gridheight of 0 is GridBagConstraints.REMAINDER, so the button block
					// starts at row 3 of column 1 and runs to the last row.
					this.add(jPanelButton, new GridBagConstraints(1, 3, 1, 0, 0.0,
							0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
					{
						jButtonAddAccount = new JButton();
						// The button block is a 2 by 3 grid in columns 1 and 3 and rows 1, 3 and
						// 5: New/Delete, Copy/Paste, Rename/Refresh.
						jPanelButton.add(jButtonAddAccount, new GridBagConstraints(
								1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
								0, 0));
						jButtonAddAccount.setText("New");
						jButtonAddAccount.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonNewAccountActionPerformed(evt);
							}
						});
					}
					{
						jButtonDeleteAccount = new JButton();
						jPanelButton.add(jButtonDeleteAccount,
								new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.HORIZONTAL, new Insets(0, 0,
												0, 0), 0, 0));
						jButtonDeleteAccount.setText("Delete");
						jButtonDeleteAccount.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonDeleteAccountActionPerformed(evt);
							}
						});
					}
					{
						jButtonCopy = new JButton();
						jPanelButton.add(jButtonCopy, new GridBagConstraints(1, 3,
								1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
								0));
						jButtonCopy.setText("Copy");
						jButtonCopy.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonCopyActionPerformed(evt);
							}
						});
					}
					{
						jButtonPaste = new JButton();
						jPanelButton.add(jButtonPaste, new GridBagConstraints(3, 3,
								1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
								0));
						jButtonPaste.setText("Paste");
						// Paste starts disabled because nothing has been copied yet.
						jButtonPaste.setEnabled(false);
						jButtonPaste.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonPasteActionPerformed(evt);
							}
						});
					}
					{
						jButtonRename = new JButton();
						jPanelButton.add(jButtonRename, new GridBagConstraints(1, 5,
								1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
								0));
						jButtonRename.setText("Rename");
						jButtonRename.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonRenameActionPerformed(evt);
							}
						});
					}
					{
						jButtonRefresh = new JButton();
						jPanelButton.add(jButtonRefresh, new GridBagConstraints(3,
								5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
								0));
						// If the icon resource is not on the classpath, getResource returns null
						// and ImageIcon throws, which initGUI's catch swallows, leaving the editor
						// and Save/Revert toolbar unbuilt.
						jButtonRefresh.setIcon(new ImageIcon(getClass()
								.getClassLoader().getResource(
										"rcms/utilities/swtemplate/"
												+ "gui/data/refresh.png")));
						jButtonRefresh.setToolTipText("Refresh");
						jButtonRefresh.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonRefreshActionPerformed(evt);
							}
						});
					}
				}
				{
					jPanelTemplateSettingList = new JPanelTemplateSettingList();
					// The editor starts disabled, before any account is loaded.
					jPanelTemplateSettingList.setEnabled(false);
					// The editor fills column 3 over rows 2 to 4 (gridheight 3) with both weights
					// 1.0, so it takes most of the free space.
					this.add(jPanelTemplateSettingList, new GridBagConstraints(3, 2,
							1, 3, 1.0, 1.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
							0));
				}
				{
					jPanelButtons = new JPanel();
					GridBagLayout jPanelButtonsLayout = new GridBagLayout();
					jPanelButtonsLayout.rowWeights = new double[] { 0.1 };
					jPanelButtonsLayout.rowHeights = new int[] { 7 };
					jPanelButtonsLayout.columnWeights = new double[] { 0.0, 0.0,
							0.1, 0.0, 0.0, 0.0, 0.1, 0.1, 0.0, 0.0 };
					jPanelButtonsLayout.columnWidths = new int[] { 7, 7, 20, 28,
							341, -16, 7, 20, 7, 7 };
					jPanelButtons.setLayout(jPanelButtonsLayout);
					// The Save/Revert toolbar sits in column 3, row 1, directly above the editor.
					this.add(jPanelButtons, new GridBagConstraints(3, 1, 1, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
							0, 0));
					{
						jButtonSave = new JButton();
						// Save and Revert start disabled; only a successful displaySetting enables
						// them.
						jButtonSave.setEnabled(false);
						jPanelButtons.add(jButtonSave, new GridBagConstraints(3, 0,
								1, 1, 0.0, 0.0, GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
								0));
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
						jPanelButtons.add(jButtonRevert,
								new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.EAST,
										GridBagConstraints.NONE,
										new Insets(0, 0, 0, 0), 0, 0));
						jButtonRevert.setText("Revert");
						jButtonRevert.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonRevertActionPerformed(evt);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method to set the link to the database
	 */
	public void setSWTemplateConnector(SWTemplateConnectorIF swTemplateConnector) {
		// Must be set before any button is used: only displaySWTemplateAccountSettings checks the
		// connector for null, and the other handlers call it directly.
		this.swTemplateConnector = swTemplateConnector;
	}

	/**
	 * Does nothing when no connector is set. On a DBConnectorException the error is logged and the
	 * list keeps its old data. Otherwise setListData replaces the whole model, which clears the
	 * selection, so callers that want a name selected call setSelectedValue afterwards.
	 */
	public void displaySWTemplateAccountSettings() {
		List swTemplateAccountNames = null;
		if (swTemplateConnector != null) {
			try {
				swTemplateAccountNames = swTemplateConnector
						.getSWTemplateAccountNames();
			} catch (DBConnectorException e1) {
				logger.error("Problem in setSWTemplateConnector : " + e1);
			}
			if (swTemplateAccountNames != null) {
				jList.setListData(swTemplateAccountNames.toArray());
			}
		}
	}

	private void jButtonNewAccountActionPerformed(ActionEvent evt) {
		// The dialog returns null on Cancel, which skips everything; an empty string is passed to
		// the connector as it is.
		String result = JOptionPane.showInputDialog(null,
				"Enter the new Account Name", "New", JOptionPane.PLAIN_MESSAGE);
		if (result != null) {
			try {
				// The order matters: add the name, reload the list (which clears the selection),
				// reselect and scroll to the new name, record it, load its settings, then notify
				// listeners. If an exception is thrown, the steps after it do not run.
				swTemplateConnector.addSWTemplateAccountName(result);
				displaySWTemplateAccountSettings();
				// If the reloaded list does not contain the name, nothing is selected, but the
				// name is still recorded and loaded below.
				jList.setSelectedValue(result, true);
				accountNameSelected = result;
				displaySetting(result);

				// fire the refresh perform
				fireResfresh();
			} catch (DBConnectorException e) {
				String message = "Problem to add a new accountNameSelected setting";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			} catch (SWTemplateDataException e) {
				String message = "Problem to add a new accountNameSelected setting";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	private void jButtonDeleteAccountActionPerformed(ActionEvent evt) {
		// Without a selection there is nothing to delete, and no dialog is shown.
		if (jList.getSelectedValue() == null) {
			return;
		}
		String result = jList.getSelectedValue().toString();
		int answer = JOptionPane
				.showConfirmDialog(null,
						"Are you sure you want to delete the Account Name "
								+ result);
		// showConfirmDialog also offers No and Cancel; only Yes goes on to delete.
		if (answer == JOptionPane.YES_OPTION) {
			try {
				swTemplateConnector.removeSWTemplateAccountName(result);
				// Listeners are notified before the editor is blanked, and only when the removal
				// did not throw.
				displaySWTemplateAccountSettings();

				// fire the refresh perform
				fireResfresh();

				// blank the panel to setting
				this.jPanelTemplateSettingList.clean();
				// Save and Revert are disabled because no account is loaded now, so the old
				// accountNameSelected cannot be written to or reloaded until another name is
				// loaded.
				this.jButtonSave.setEnabled(false);
				this.jButtonRevert.setEnabled(false);
				this.jPanelTemplateSettingList.setEnabled(false);
			} catch (DBConnectorException e) {
				String message = "Problem to delete the selected Account Name";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	private void jListMouseClicked(MouseEvent evt) {
		// A double click on empty space with no selection is ignored. The name is recorded before
		// loading so that Save and Revert target it.
		if (evt.getClickCount() == 2 && jList.getSelectedValue() != null) {
			accountNameSelected = jList.getSelectedValue().toString();
			displaySetting(accountNameSelected);
		}
	}

	/**
	 * A null name is ignored. A non-null list enables Save, Revert and the editor and hands it the
	 * name and list. A null list disables all three but leaves the editor's old contents in place.
	 * A DBConnectorException disables only Save and Revert and shows the error.
	 */
	private void displaySetting(String name) {
		// retrieve the information from the database
		if (name != null) {
			TemplateSettingList templateSettingList = null;
			try {
				templateSettingList = swTemplateConnector
						.getSWTemplateAccountSetting(name);
				if (templateSettingList != null) {
					this.jButtonSave.setEnabled(true);
					this.jButtonRevert.setEnabled(true);
					this.jPanelTemplateSettingList.setEnabled(true);
					jPanelTemplateSettingList.setTemplateSettingList(name,
							templateSettingList);
				} else {
					this.jButtonSave.setEnabled(false);
					this.jButtonRevert.setEnabled(false);
					this.jPanelTemplateSettingList.setEnabled(false);
				}
			} catch (DBConnectorException e) {
				this.jButtonSave.setEnabled(false);
				this.jButtonRevert.setEnabled(false);
				String message = "Problem to load a accountNameSelected setting";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	private void jButtonCopyActionPerformed(ActionEvent evt) {
		// With no selection the earlier copied name is kept, so Copy with nothing selected leaves
		// Paste as it was.
		if (jList.getSelectedValue() != null) {
			accountNameCopied = jList.getSelectedValue().toString();
		}
		// enable the paste button
		if (accountNameCopied != null && !accountNameCopied.equals("")) {
			// Once enabled, Paste is not disabled again anywhere in this class.
			jButtonPaste.setEnabled(true);
		}
	}

	private void jButtonPasteActionPerformed(ActionEvent evt) {
		if (accountNameCopied != null) {
			// The name field is prefilled by prefixing the copied name, e.g. copying "Default"
			// suggests "CopyOfDefault". The result is cast to String and is null on Cancel.
			String pastedName = (String) JOptionPane.showInputDialog(null,
					"New Account Name", "Paste", JOptionPane.PLAIN_MESSAGE,
					null, null, "CopyOf" + accountNameCopied);
			if (pastedName != null) {
				try {
					// The source settings are read first; the new name is added before its
					// settings are written, because the settings are stored under that name.
					TemplateSettingList templateSettingList = swTemplateConnector
							.getSWTemplateAccountSetting(accountNameCopied);
					// A null source list means nothing is created and no message is shown.
					if (templateSettingList != null) {
						// add the new template name
						swTemplateConnector
								.addSWTemplateAccountName(pastedName);

						// save the copied configuration
						swTemplateConnector.setSWTemplateAccountSetting(
								pastedName, templateSettingList);

						// refresh the list of accounts
						displaySWTemplateAccountSettings();
						// As with New: the reload cleared the selection, so the pasted name is
						// reselected, recorded and loaded before listeners are notified.
						jList.setSelectedValue(pastedName, true);
						accountNameSelected = pastedName;
						displaySetting(pastedName);
						// fire the refresh perform
						fireResfresh();
					}
				} catch (DBConnectorException e) {
					String message = "Problem to add a new accountNameSelected setting";
					logger.error(message, e);
					MessageBoxUtility.displayMessageBox(null, message + " : "
							+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				} catch (SWTemplateDataException e) {
					String message = "Problem to add a new accountNameSelected setting";
					logger.error(message, e);
					MessageBoxUtility.displayMessageBox(null, message + " : "
							+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				}

			}
		}
	}

	private void jButtonSaveActionPerformed(ActionEvent evt) {
		// The confirmation names accountNameSelected, the account whose stored settings are
		// overwritten.
		int answer = JOptionPane.showConfirmDialog(null,
				"Are you sure you want to save " + accountNameSelected);
		if (answer == JOptionPane.YES_OPTION) {
			// The editor's current contents, including unsaved edits, are what gets written.
			TemplateSettingList templateSettingList = jPanelTemplateSettingList
					.getTemplateSettingList();

			// A null list from the editor means nothing is saved and no message is shown.
			// Listeners are not notified because the set of names does not change.
			if (templateSettingList != null) {
				try {
					swTemplateConnector.setSWTemplateAccountSetting(
							accountNameSelected, templateSettingList);
				} catch (DBConnectorException e) {
					String message = "Problem to save a accountNameSelected setting";
					logger.error(message, e);
					MessageBoxUtility.displayMessageBox(null, message + " : "
							+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				} catch (SWTemplateDataException e) {
					String message = "Problem to save a accountNameSelected setting";
					logger.error(message, e);
					MessageBoxUtility.displayMessageBox(null, message + " : "
							+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}

	private void jButtonRevertActionPerformed(ActionEvent evt) {
		// Reloads from the connector, discarding any unsaved edits in the editor.
		displaySetting(accountNameSelected);
	}

	private void jButtonRenameActionPerformed(ActionEvent evt) {
		// rename the selected account name
		if (jList.getSelectedValue() != null) {
			// The old name comes from the list's current selection, not from accountNameSelected,
			// so the account renamed is the one highlighted.
			String result = JOptionPane.showInputDialog(null,
					"New Account Name", "Rename", JOptionPane.PLAIN_MESSAGE);
			if (result != null) {
				try {
					swTemplateConnector.renameSWTemplateAccountName(
							jList.getSelectedValue().toString(), result);
					// After a successful rename the list is reloaded, the new name is reselected
					// and loaded, and listeners are notified; an exception stops these steps and
					// shows an error.
					displaySWTemplateAccountSettings();
					jList.setSelectedValue(result, true);
					accountNameSelected = result;
					displaySetting(result);
					// fire the refresh perform
					fireResfresh();
				} catch (DBConnectorException e) {
					String message = "Problem to rename a account setting";
					logger.error(message, e);
					MessageBoxUtility.displayMessageBox(null, message + " : "
							+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				} catch (SWTemplateDataException e) {
					String message = "Problem to rename a account setting";
					logger.error(message, e);
					MessageBoxUtility.displayMessageBox(null, message + " : "
							+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}

	private void jButtonRefreshActionPerformed(ActionEvent evt) {
		// Reloads the names and blanks the editor, but leaves the enabled state of Save and Revert
		// unchanged.
		this.displaySWTemplateAccountSettings();
		this.jPanelTemplateSettingList.clean();
	}

	/** ***********************Listener***************************** */
	public void addRefreshListener(RefreshListener listen) {
		// Listeners are kept under the RefreshListener class key in the EventListenerList.
		refreshListenerList.add(RefreshListener.class, listen);
	}

	public void removeRefreshListener(RefreshListener listen) {
		refreshListenerList.remove(RefreshListener.class, listen);
	}

	/**
	 * One EventObject with this panel as its source is shared by all listeners, which are called
	 * from the last registered to the first.
	 */
	protected void fireResfresh() {
		// Guaranteed to return a non-null array
		RefreshListener[] listeners = refreshListenerList
				.getListeners(RefreshListener.class);
		EventObject evento = new EventObject(this);
		// Process the listeners last to first
		for (int i = listeners.length - 1; i >= 0; i -= 1) {
			listeners[i].refreshPerformed(evento);
		}
	}
}

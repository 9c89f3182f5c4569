/*
 * Lists the Resource Service users and adds or deletes them through an RSConnectorIF given with
 * setRsConnector; until one is set, displayUsers and both buttons do nothing. Adding asks for a
 * name and a password. It then creates the user, gives it the roles 'tomcat', 'rcmsRole' and
 * 'manager', creates its home directory and reloads the list. Deleting asks for confirmation,
 * removes the selected user, reloads the list and notifies listeners. Each settled list selection
 * is copied into a read-only field and reported to UserManagerSelectionListeners through
 * fireUserSelected.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.RSConnectorIF;

/**
 * This JPanel is used to manage the users
 */
public class UsersManagerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setRsConnector is called; every DB action checks it first.
	 */
	private RSConnectorIF rsConnector;
	private JList jListUsers;
	private JButton jButtonAddUser;
	/**
	 * Mirrors the list selection; updated in jListUsersValueChanged.
	 */
	private JTextField jTextFieldSelectedUser;
	private JPanel jPanelSelectedUser;
	private JButton jButtonDeleteUser;
	private JScrollPane jScrollPaneUserList;
	private JLabel jLabelListOfUsers;
	/**
	 * UserManagerSelectionListener registrations used by fireUserSelected.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	private static Logger logger = Logger.getRootLogger();

	public UsersManagerPanel() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			// Content sits in column 3: the selected-user strip in row 1, the list in row 3, the
			// add button in row 5 and the delete button in row 7, with even rows as 7-pixel
			// spacers.
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0, 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 19, 7, 115, 7, 12, 7, 20, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0, 0.1 };
			thisLayout.columnWidths = new int[] { -7, -1, 7, 231, 7 };
			setLayout(thisLayout);
			setPreferredSize(new Dimension(321, 211));
			this.setBorder(BorderFactory.createCompoundBorder(null, null));
			{
				jButtonAddUser = new JButton();
				this.add(jButtonAddUser, new GridBagConstraints(3, 5, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
				jButtonAddUser.setText("Add a new user");
				jButtonAddUser.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonAddUserActionPerformed(evt);
					}
				});
			}
			{
				jScrollPaneUserList = new JScrollPane();
				this.add(jScrollPaneUserList, new GridBagConstraints(3, 3, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
						0));
				{
					// A DefaultComboBoxModel serves as the list's ListModel; it starts empty until
					// displayUsers loads data.
					ComboBoxModel jListUsersModel = new DefaultComboBoxModel(
							new String[] {});
					jListUsers = new JList();
					jScrollPaneUserList.setViewportView(jListUsers);
					jListUsers.setModel(jListUsersModel);
					jListUsers.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent evt) {
							jListUsersValueChanged(evt);
						}
					});
				}
			}
			{
				jButtonDeleteUser = new JButton();
				this.add(jButtonDeleteUser, new GridBagConstraints(3, 7, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
				jButtonDeleteUser.setText("Delete a user");
				jButtonDeleteUser.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonDeleteUserActionPerformed(evt);
					}
				});
			}

			{
				jPanelSelectedUser = new JPanel();
				GridBagLayout jPanelSelectedUserLayout = new GridBagLayout();
				jPanelSelectedUserLayout.rowWeights = new double[] { 0.1 };
				jPanelSelectedUserLayout.rowHeights = new int[] { 7 };
				jPanelSelectedUserLayout.columnWeights = new double[] { 0.0,
						0.0, 0.1 };
				jPanelSelectedUserLayout.columnWidths = new int[] { 57, 7, 7 };
				jPanelSelectedUser.setLayout(jPanelSelectedUserLayout);
				this.add(jPanelSelectedUser, new GridBagConstraints(3, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						0, 0));
				{
					jLabelListOfUsers = new JLabel();
					jPanelSelectedUser.add(jLabelListOfUsers,
							new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.NONE, new Insets(0, 0,
											0, 0), 0, 0));
					jLabelListOfUsers.setText("Selected user :");
				}
				{
					jTextFieldSelectedUser = new JTextField();
					jPanelSelectedUser.add(jTextFieldSelectedUser,
							new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(
											0, 0, 0, 0), 0, 0));
					// Read-only, transparent and borderless so it looks like a label.
					jTextFieldSelectedUser.setOpaque(false);
					jTextFieldSelectedUser.setBorder(BorderFactory
							.createEmptyBorder(0, 0, 0, 0));
					jTextFieldSelectedUser.setEditable(false);
				}
			}
		} catch (Exception e) {
			// Errors while building the layout are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Does not reload the list; call displayUsers afterwards. With null, the buttons and
	 * displayUsers do nothing.
	 */
	public void setRsConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}

	/**
	 * Display the users of the DB
	 */
	public void displayUsers() {
		// Builds a fresh model from getUsers(). JList.setModel clears the selection, which fires a
		// selection event, and thus a userSelected notification, when a user was selected. On
		// DBConnectorException the old list stays and the error is only logged.
		if (rsConnector != null) {
			try {
				ComboBoxModel jListUsersModel = new DefaultComboBoxModel(
						rsConnector.getUsers());
				jListUsers.setModel(jListUsersModel);
			} catch (DBConnectorException e) {
				logger.error("Problem in displayUsers : ", e);
			}
		}
	}

	/**
	 * Empties the list without touching rsConnector, so displayUsers can refill it later.
	 */
	public void clean() {
		ComboBoxModel jListUsersModel = new DefaultComboBoxModel(
				new String[] {});
		jListUsers.setModel(jListUsersModel);
	}

	/**
	 * Returns the selected entry's text, or null when nothing is selected.
	 */
	public String getUserSelected() {
		String userSelected = null;
		if (jListUsers != null && jListUsers.getSelectedValue() != null) {
			userSelected = jListUsers.getSelectedValue().toString();
		}
		return userSelected;
	}

	/*
	 * Method implementation to add a new user
	 */
	private void jButtonAddUserActionPerformed(ActionEvent evt) {
		// Steps run in order and stop at the first failure, which shows an error naming that step.
		// Earlier steps are not undone; for example, a failed 'rcmsRole' leaves the user and its
		// 'tomcat' role in place.
		if (rsConnector != null) {
			String newUserSelected = JOptionPane.showInputDialog(this,
					"Enter the new user", "Add user",
					JOptionPane.PLAIN_MESSAGE);
			// Cancel returns null and an empty name is ignored; both end the action without a
			// message.
			if (newUserSelected != null && !newUserSelected.equals("")) {

				// Ask the password
				JPasswordField passwordField = new JPasswordField(10);
				passwordField.setFocusTraversalKeysEnabled(true);
				// The password field is the dialog's message, so after OK its getPassword holds
				// the typed characters.
				int answer = JOptionPane.showConfirmDialog(this, passwordField,
						"Enter the password", JOptionPane.OK_CANCEL_OPTION);
				// Any answer other than OK, including closing the dialog, refuses the add.
				if (answer != JOptionPane.OK_OPTION) {
					JOptionPane.showMessageDialog(this,
							"Can not add a user without password");
				} else if (!new String(passwordField.getPassword()).equals("")) {
					// Add the user, roles and his home dir
					try {
						if (rsConnector.addUser(newUserSelected, new String(
								passwordField.getPassword()))) {
							if (rsConnector.addUserRole(newUserSelected,
									"tomcat")) {
								if (rsConnector.addUserRole(newUserSelected,
										"rcmsRole")) {
									if (rsConnector.addUserRole(newUserSelected,
											"manager")) {
										// Only a non-null home directory result counts as success;
										// the list is then reloaded to show the new user.
										if (rsConnector.addHomeDirectory(newUserSelected)!=null)
											displayUsers(); // to refresh
										else
											JOptionPane
												.showMessageDialog(
														this,
														"Can not add the home directory for the user "
														+ newUserSelected, "Error",
														JOptionPane.ERROR_MESSAGE);
									} else {
										JOptionPane
												.showMessageDialog(
														this,
														"Can not add the role 'manager' for the user "
																+ newUserSelected, "Error",
														JOptionPane.ERROR_MESSAGE);
									}
								} else {
									JOptionPane
											.showMessageDialog(
													this,
													"Can not add the role 'rcmsRole' for the user "
															+ newUserSelected, "Error",
													JOptionPane.ERROR_MESSAGE);
								}
							} else {
								JOptionPane
										.showMessageDialog(
												this,
												"Can not add the role 'tomcat' for the user "
														+ newUserSelected, "Error",
												JOptionPane.ERROR_MESSAGE);
							}
						} else {
							JOptionPane
									.showMessageDialog(
											this,
											"Can not add the user "
													+ newUserSelected
													+ ", it can already exist. ",
											"Error", JOptionPane.ERROR_MESSAGE);
						}
					} catch (DBConnectorException e) {
						// A DBConnectorException from any step is logged without a dialog, and the
						// list is not reloaded.
						logger.error(
								"Problem in jButtonAddUserActionPerformed to add a user : ",
								e);
					}
				} else {
					JOptionPane.showMessageDialog(this,
							"The password is empty : can not add the user");
				}
			}
		}
	}

	/*
	 * Method implementation to delete a user
	 */
	private void jButtonDeleteUserActionPerformed(ActionEvent evt) {
		if (rsConnector != null) {
			if (jListUsers.getSelectedValue() != null) {
				// Popup the confirmation panel
				int answer = JOptionPane.showConfirmDialog(this,
						"Are you sure you want delete the user "
								+ jListUsers.getSelectedValue().toString());
				// Delete the user
				if (answer == JOptionPane.YES_OPTION) {
					try {
						if (rsConnector.removeUser(jListUsers
								.getSelectedValue().toString())) {
							// Reloading clears the selection, so listeners notified next read
							// getUserSelected as null.
							displayUsers();
							fireUserSelected();
						} else {
							JOptionPane.showMessageDialog(this,
									"Can not remove the user selected",
									"Error", JOptionPane.ERROR_MESSAGE);
						}
					} catch (DBConnectorException e) {
						logger.error(
								"Problem in jButtonDeleteUserActionPerformed to remove a user : ",
								e);
					}
				}
			} else {
				// Deleting needs a selection; with none, an error dialog is shown.
				JOptionPane.showMessageDialog(this, "None user is selected",
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Registers new UserManagerSelection listener
	 * 
	 * @param userManagerSelectionListener
	 *            the new listener object
	 */
	public void addUserManagerSelectionListener(
			UserManagerSelectionListener userManagerSelectionListener) {
		listenerList.add(UserManagerSelectionListener.class,
				userManagerSelectionListener);
	}

	/**
	 * Removes exists UserManagerSelection listener
	 * 
	 * @param userManagerSelectionListener
	 *            the listener object to be removed
	 */
	public void removeUserManagerSelectionListener(
			UserManagerSelectionListener userManagerSelectionListener) {
		listenerList.remove(UserManagerSelectionListener.class,
				userManagerSelectionListener);
	}

	/**
	 * Informs the registered UserManagerSelection listeners that a user
	 * has been selected
	 */
	protected void fireUserSelected() {
		// Listeners are called from last registered to first, each with a new EventObject whose
		// source is this panel.
		UserManagerSelectionListener[] listeners = listenerList
				.getListeners(UserManagerSelectionListener.class);
		EventObject e = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; --i) {
			listeners[i].userSelected(e);
		}
	}

	private void jListUsersValueChanged(ListSelectionEvent evt) {
		// Skips intermediate events while the selection is still changing, so one change produces
		// one notification.
		if (!evt.getValueIsAdjusting()) {
			jTextFieldSelectedUser.setText(getUserSelected());
			fireUserSelected();
		}
	}

	/**
	 * Only the buttons, label and list change; super.setEnabled is not called, so the panel's own
	 * enabled state and the selected-user field stay as they are.
	 */
	public void setEnabled(boolean b) {
		jButtonAddUser.setEnabled(b);
		jButtonDeleteUser.setEnabled(b);
		jLabelListOfUsers.setEnabled(b);
		jListUsers.setEnabled(b);
	}

}

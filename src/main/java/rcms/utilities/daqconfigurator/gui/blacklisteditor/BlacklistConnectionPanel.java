/*
 * Lets the user pick MySQL or Oracle, enter connection details in an embedded DBConnectionPanel,
 * and open or close the shared BlacklistDBConnection singleton. connect hands the work to a
 * ThreadConnection, which connects off the event dispatch thread. Back on that thread, it sets the
 * status label, locks the inputs on success, and notifies listeners of success or failure.
 * disconnect closes the singleton on the caller's thread, unlocks the inputs and fires
 * connectionClosed. The setDefaultPort flag links the type setters to the combo handler, so a
 * caller can change the type without the port being reset.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.tools.guicomponents.DBConnectionPanel;
import rcms.utilities.daqconfigurator.blacklistdb.BlacklistDBConnection;

public class BlacklistConnectionPanel extends javax.swing.JPanel {
	private static final long serialVersionUID = 1L;
	private javax.swing.JComboBox jComboBoxDbType;
	private JProgressBar jProgressBar;
	private JLabel jLabelInfoConnection;
	private DBConnectionPanel dBConnectionPanel;
	protected EventListenerList listenerList;
	private static Logger logger = Logger.getRootLogger();
	/**
	 * One-shot flag: when false, the next combo selection event keeps the current port instead of
	 * loading the type's default, and the handler then sets it back to true.
	 */
	private boolean setDefaultPort = true;

	/**
	 * Create an instance of a BlacklistConnectionPanel
	 */
	public BlacklistConnectionPanel() {
		super();
		this.listenerList = new EventListenerList();
		initGUI();
		// Matches the connection fields to MySQL, the first combo entry, with its default port.
		dBConnectionPanel.setMysqlType();
		dBConnectionPanel.setDbPort("3306");
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Four rows from top to bottom: type combo in row 0, connection fields in row 1,
			// progress bar in row 2, status label in row 3.
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0,
					0.0 };
			thisLayout.rowHeights = new int[] { -142, 42, 25,
					43 };
			thisLayout.columnWeights = new double[] { 0.0 };
			thisLayout.columnWidths = new int[] { 323 };
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(450, 261));
			this.setBorder(javax.swing.BorderFactory
					.createTitledBorder("BlacklistDB connection details :"));
			this.setSize(450, 250);
			{
				jProgressBar = new JProgressBar();
				this.add(jProgressBar, new GridBagConstraints(0, 2, 2, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				// Hidden until a connection attempt starts.
				jProgressBar.setVisible(false);
			}
			{
				DefaultComboBoxModel<String> jComboBoxDbTypeModel = new DefaultComboBoxModel<String>(
						new String[] { "MySQL", "Oracle" });
				jComboBoxDbType = new JComboBox<String>();
				this.add(jComboBoxDbType, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jComboBoxDbType.setModel(jComboBoxDbTypeModel);
				jComboBoxDbType.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jComboBoxDbTypeActionPerformed(evt);
					}
				});
			}
			{
				dBConnectionPanel = new DBConnectionPanel();
				this.add(dBConnectionPanel, new GridBagConstraints(0, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
			}
			{
				jLabelInfoConnection = new JLabel();
				this.add(jLabelInfoConnection, new GridBagConstraints(0, 3, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jLabelInfoConnection.setText(" Not connected ");
				jLabelInfoConnection.setBorder(new LineBorder(
						new java.awt.Color(0, 0, 0), 1, false));
				jLabelInfoConnection.setOpaque(true);
				jLabelInfoConnection.setForeground(new java.awt.Color(255, 255,
						255));
				jLabelInfoConnection.setBackground(new java.awt.Color(255, 0, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: choosing Oracle while setDefaultPort is true switches the fields to Oracle and sets
	 * port 10121; after setOracleType(false) the Oracle switch happens but the port is kept.
	 */
	private void jComboBoxDbTypeActionPerformed(ActionEvent evt) {
		// get the Selected Item in the ComboBox
		String item = (String) ((JComboBox) evt.getSource()).getSelectedItem();
		// test item
		if (item.equals("Oracle")) {
			dBConnectionPanel.setOracleType();
			if (setDefaultPort) {
				dBConnectionPanel.setDbPort("10121");
			}
		}
		if (item.equals("MySQL")) {
			dBConnectionPanel.setMysqlType();
			if (setDefaultPort) {
				dBConnectionPanel.setDbPort("3306");
			}
		}
		// Reset after every selection event, so a false flag affects only one event.
		setDefaultPort = true;
	}

	public void connect() {

		// Perform the connection
		Thread perform = new ThreadConnection();
		// Returns at once; the result arrives later through the status label and the listeners.
		perform.start();

	}

	public void disconnect() {

		// Runs on the caller's thread and blocks it while the singleton closes.
		try {
			// close the blacklist DB connection
			BlacklistDBConnection.getInstance().disconnect();
		} catch (SQLException e) {
			logger.error("Problem in disconnect to close the Resource Service DB connection ",e);
			JOptionPane.showMessageDialog(this,
					"Can not close the Resource Service DB connection",
					"Error", JOptionPane.ERROR_MESSAGE);
		}

		// change the connection status panel
		this.jLabelInfoConnection.setText(" Not connected ");
		// The status is reset, the inputs are re-enabled and connectionClosed is fired even when
		// closing threw.
		this.jLabelInfoConnection.setBackground(java.awt.Color.RED);
		this.dBConnectionPanel.setEnabled(true);
		this.jComboBoxDbType.setEnabled(true);

		this.fireConnectionClosed();

	}

	public String getDbHostname() {
		return this.dBConnectionPanel.getDbHostname();
	}

	public void setDbHostname(String value) {
		this.dBConnectionPanel.setDbHostname(value);
	}

	public String getDbPort() {
		return this.dBConnectionPanel.getDbPort();
	}

	public void setDbPort(String value) {
		this.dBConnectionPanel.setDbPort(value);
	}

	public void setDbName(String value) {
		this.dBConnectionPanel.setDbName(value);
	}

	public String getDbName() {
		return this.dBConnectionPanel.getDbName();
	}

	public String getDbLoginName() {
		return this.dBConnectionPanel.getDbLoginName();
	}

	public void setDbLoginName(String value) {
		this.dBConnectionPanel.setDbLoginName(value);
	}

	// --------------------- Setters and getters -------------------
	public String getDbPassword() {
		return this.dBConnectionPanel.getDbPassword();
	}

	public void setDbPassword(String value) {
		this.dBConnectionPanel.setDbPassword(value);
	}

	/**
	 * JComboBox fires its action event from setSelectedItem, so the handler runs with this flag in
	 * place; passing false keeps the port already entered.
	 */
	public void setOracleType(boolean setDefaultPort) {
		this.setDefaultPort = setDefaultPort;
		this.dBConnectionPanel.setOracleType();
		this.jComboBoxDbType.setSelectedItem("Oracle");

	}

	public void setMysqlType(boolean setDefaultPort) {
		this.setDefaultPort = setDefaultPort;
		this.dBConnectionPanel.setMysqlType();
		this.jComboBoxDbType.setSelectedItem("MySQL");
	}

	// --------------------- Listener for connection panel
	// ---------------------
	/**
	 * Registers listeners
	 * 
	 * @param listener
	 *            instance of listener implementing
	 *            BlacklistConnectionPanelListener
	 */
	public void addBlacklistConnectionPanelListener(
			BlacklistConnectionPanelListener listener) {
		this.listenerList.add(BlacklistConnectionPanelListener.class, listener);
	}

	/**
	 * Unregisters listeners
	 * 
	 * @param listener
	 *            instance of listener implementing
	 *            BlacklistConnectionPanelListener
	 */
	public void removeRsConnectionPanelListener(
			BlacklistConnectionPanelListener listener) {
		this.listenerList.remove(BlacklistConnectionPanelListener.class,
				listener);
	}

	/**
	 * @return true if the selected database is Oracle, false otherwise
	 */
	public boolean isOracle() {
		return this.dBConnectionPanel.isOracle();
	}

	public void startProgressBar() {
		jProgressBar.setVisible(true);
		jProgressBar.setIndeterminate(true);
		jProgressBar.setString("In progress...");
		jProgressBar.setStringPainted(true);
	}

	public void stopProgressBar() {
		jProgressBar.setVisible(false);
		jProgressBar.setIndeterminate(false);
	}

	// ------------------- Fire events
	// -------------------------//

	/**
	 * Fires connection established event.
	 */
	protected void fireConnectionEstablished() {
		BlacklistConnectionPanelListener[] listeners = listenerList
				.getListeners(BlacklistConnectionPanelListener.class);
		EventObject e = new EventObject(this);
		// Walks from last to first, so the most recently added listener is told first; the other
		// two fire methods use the same order.
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionEstablished(e);
		}

	}

	/**
	 * Fires connection closed event.
	 */
	protected void fireConnectionClosed() {
		BlacklistConnectionPanelListener[] listeners = listenerList
				.getListeners(BlacklistConnectionPanelListener.class);
		EventObject e = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionClosed(e);
		}
	}

	/**
	 * Only the type combo and the connection fields are toggled; the panel's own enabled state is
	 * left as it is.
	 */
	public void setEnabled(boolean enabled) {

		jComboBoxDbType.setEnabled(enabled);
		dBConnectionPanel.setEnabled(enabled);
	}

	/**
	 * Fires connection failed event.
	 */
	protected void fireConnectionFailed() {
		BlacklistConnectionPanelListener[] listeners = listenerList
				.getListeners(BlacklistConnectionPanelListener.class);
		EventObject e = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionFailed(e);
		}
	}

	/**
	 * This inner class is used to establish the connection to the blacklist
	 * DB through a new thread.
	 */
	public class ThreadConnection extends Thread {
		/**
		 * Set to true at the end of run, so the loop body executes once per thread.
		 */
		protected boolean done = false;

		public void run() {

			while (!done) {
				// Stays null only if the combo held something other than its two entries.
				BlacklistDBConnection.DbType db_type = null;
				if (jComboBoxDbType.getSelectedItem().equals("MySQL")) {
					db_type = BlacklistDBConnection.DbType.MY_SQL;
				} else if (jComboBoxDbType.getSelectedItem().equals("Oracle")) {
					db_type = BlacklistDBConnection.DbType.ORACLE;
				}

				// Launch the progress bar
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						startProgressBar();
					}
				});

				// Connect to the blacklist DB
				BlacklistDBConnection rsDbConn = BlacklistDBConnection
						.getInstance();
				try {
					// An SQLException is only printed here; success is judged afterwards by
					// isConnected on the same singleton.
					rsDbConn.connect(dBConnectionPanel.getDbHostname(),
							dBConnectionPanel.getDbPort(),
							dBConnectionPanel.getDbName(),
							dBConnectionPanel.getDbLoginName(),
							dBConnectionPanel.getDbPassword(), db_type);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// Labels, panels and the dialog below are changed, and the listeners called, on the
				// event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Success disables the type combo and fields so the details cannot change
						// while connected; disconnect enables them again.
						if (rsDbConn.isConnected()) {

							// set labels and panels
							jLabelInfoConnection.setText(" Connected ");
							jLabelInfoConnection.setBackground(java.awt.Color.GREEN);
							dBConnectionPanel.setEnabled(false);
							jComboBoxDbType.setEnabled(false);

							// fire event to notify listeners that the connection is
							// established
							fireConnectionEstablished();

						} else {
							// A null parent centers the message on the screen rather than over
							// this panel.
							JOptionPane.showMessageDialog(null,
									"Can not connect to database "  + getDbHostname(),
									"Error", JOptionPane.ERROR_MESSAGE);

							// fire event to notify listeners that the connection has
							// failed
							fireConnectionFailed();

						}

						// Runs after either branch, once the listeners have been called.
						stopProgressBar();
					}
				});

				done = true;
			}
		}
	}
}

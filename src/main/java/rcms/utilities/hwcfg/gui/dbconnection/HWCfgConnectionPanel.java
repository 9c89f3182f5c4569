package rcms.utilities.hwcfg.gui.dbconnection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * JPanel to connect in the HWCfg database
 * 
 * 
 */
public class HWCfgConnectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JComboBox jComboBoxDbType;
	private JProgressBar jProgressBar;
	private JLabel jLabelInfoConnection;
	private HWCfgBaseConnectionPanel hwCfgBaseConnectionPanel;

	private DBConnectorIF dbConnector = null;
	private HWCfgConnector hwCfgConnector = null;

	/** List of listeners */
	protected EventListenerList listenerList;

	private static Logger logger = Logger
	.getLogger(HWCfgConnectionPanel.class);

	// Set or not the default port (when change the database type)
	private boolean setDefaultPort = true;

	/**
	 * A standalone frame that shows the panel for manual use.
	 */
	public static void main(String[] arg) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new HWCfgConnectionPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Constructor
	 */
	public HWCfgConnectionPanel() {
		super();

		listenerList = new EventListenerList();
		initGUI();
		// These match the combo box's first item, "MySQL". No action event fires for the initial
		// selection, so the type and port are set here directly.
		hwCfgBaseConnectionPanel.setMysqlType();
		hwCfgBaseConnectionPanel.setDbPort("3306");
	}

	/**
	 * The initialization of the GUI
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0};
			thisLayout.rowHeights = new int[] {-142, 42, 28, 7, 7};
			thisLayout.columnWeights = new double[] {0.0};
			thisLayout.columnWidths = new int[] {323};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(450, 260));
			this.setBorder(BorderFactory.createTitledBorder("HWCfg DB connection details :"));
			this.setSize(450, 260);
			{
				jProgressBar = new JProgressBar();
				// Kept hidden until startProgressBar shows it.
				jProgressBar.setVisible(false);
				this.add(jProgressBar, new GridBagConstraints(0, 2, 2, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jComboBoxDbType = new JComboBox();
				DefaultComboBoxModel jComboBoxDbTypeModel = new DefaultComboBoxModel(
						new String[] { "MySQL", "Oracle" });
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
				hwCfgBaseConnectionPanel = new HWCfgBaseConnectionPanel();
				this.add(hwCfgBaseConnectionPanel, new GridBagConstraints(0, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jLabelInfoConnection = new JLabel();
				this.add(jLabelInfoConnection, new GridBagConstraints(0, 3, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// The red " Not connected " state here is the same one disconnect restores.
				jLabelInfoConnection.setText(" Not connected ");
				jLabelInfoConnection.setBorder(new LineBorder(new java.awt.Color(0, 0, 0),
						1, false));
				jLabelInfoConnection.setBackground(new java.awt.Color(255, 0, 0));
				jLabelInfoConnection.setForeground(new java.awt.Color(255, 255, 255));
				jLabelInfoConnection.setOpaque(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When action on the combo box
	 * 
	 * @param evt
	 *            the event
	 */
	private void jComboBoxDbTypeActionPerformed(ActionEvent evt) {
		String selection = (String) ((JComboBox) evt.getSource())
		.getSelectedItem();

		// The model holds only "MySQL" and "Oracle", so exactly one of these branches runs.
		if (selection.equals("Oracle")) {
			hwCfgBaseConnectionPanel.setOracleType();
			if (setDefaultPort) {
				// Only the port box is overwritten. Host, name and login keep whatever was typed.
				hwCfgBaseConnectionPanel.setDbPort("10121");
			}
		}
		if (selection.equals("MySQL")) {
			hwCfgBaseConnectionPanel.setMysqlType();
			if (setDefaultPort) {
				hwCfgBaseConnectionPanel.setDbPort("3306");
			}
		}
		// Reset so that a later change made by the user in the combo box fills in the default port
		// again.
		setDefaultPort = true;
	}

	/**
	 * Connect to the HWCfg database
	 */
	public void connect() {
		// Each call starts a new thread. The connection work runs off the caller's thread while
		// the progress bar is shown.
		new ThreadConnection().start();
	}

	/**
	 * Disconnect to the HWCfgDatabase
	 */
	public void disconnect() {
		try {
			// Closing is attempted only when a connector exists. A failed close is reported, but
			// the state below is cleared anyway.
			if (dbConnector != null) {
				dbConnector.closeConnection();
			}
		} catch (DBConnectorException exDisconnect) {
			logger.error(
					"Problem in disconnect to close the HWCfg DB connection ",
					exDisconnect);
			JOptionPane.showMessageDialog(this,
					"Can not close the HWCfg DB connection", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		// Both references are dropped, so getHWCfgConnector returns null until the next successful
		// connect.
		dbConnector = null;
		hwCfgConnector = null;
		jLabelInfoConnection.setText(" Not connected ");
		jLabelInfoConnection.setBackground(Color.RED);
		hwCfgBaseConnectionPanel.setEnabled(true);
		jComboBoxDbType.setEnabled(true);
		// Listeners are notified last, after the controls are enabled again, even if closing the
		// connection failed.
		fireConnectionClosed();
	}

	/**
	 * Get the database host name
	 * 
	 * @return the database host name
	 */
	public String getDbHostname() {
		return hwCfgBaseConnectionPanel.getDbHostname();
	}

	/**
	 * Set the database host name
	 * 
	 * @param hostname
	 *            the host name
	 */
	public void setDbHostname(String hostname) {
		hwCfgBaseConnectionPanel.setDbHostname(hostname);
	}

	/**
	 * Get the database port
	 * 
	 * @return the database port
	 */
	public String getDbPort() {
		return hwCfgBaseConnectionPanel.getDbPort();
	}

	/**
	 * Set the database port
	 * 
	 * @param port
	 *            the port
	 */
	public void setDbPort(String port) {
		hwCfgBaseConnectionPanel.setDbPort(port);
	}

	/**
	 * Set the database name
	 * 
	 * @param name
	 *            the database name
	 */
	public void setDbName(String name) {
		hwCfgBaseConnectionPanel.setDbName(name);
	}

	/**
	 * Get the database name
	 * 
	 * @return the database name
	 */
	public String getDbName() {
		return hwCfgBaseConnectionPanel.getDbName();
	}

	/**
	 * Get the database login name
	 * 
	 * @return the database login name
	 */
	public String getDbLoginName() {
		return hwCfgBaseConnectionPanel.getDbLoginName();
	}

	/**
	 * Set the database login name
	 * 
	 * @param loginName
	 *            the login name
	 */
	public void setDbLoginName(String loginName) {
		hwCfgBaseConnectionPanel.setDbLoginName(loginName);
	}

	/**
	 * Get the password
	 * 
	 * @return the password
	 */
	public String getDbPassword() {
		return hwCfgBaseConnectionPanel.getDbPassword();
	}

	/**
	 * Set the password
	 * 
	 * @param password
	 *            the password
	 */
	public void setDbPassword(String password) {
		hwCfgBaseConnectionPanel.setDbPassword(password);
	}

	/**
	 * Set the Oracle database
	 * 
	 * @param setDefaultPort
	 *            set or not the default port on the type change
	 */
	public void setOracleType(boolean setDefaultPort) {
		// The flag is stored before the selection changes, because the combo-box listener reads it
		// when the item is selected.
		this.setDefaultPort = setDefaultPort;
		hwCfgBaseConnectionPanel.setOracleType();
		jComboBoxDbType.setSelectedItem("Oracle");
	}

	/**
	 * Set the MySQL database
	 * 
	 * @param setDefaultPort
	 *            set or not the default port on the type change
	 */
	public void setMysqlType(boolean setDefaultPort) {
		// Same order as setOracleType. The flag must be set before setSelectedItem triggers the
		// listener.
		this.setDefaultPort = setDefaultPort;
		hwCfgBaseConnectionPanel.setMysqlType();
		jComboBoxDbType.setSelectedItem("MySQL");
	}

	/**
	 * Say if the database is an Oracle database
	 * 
	 * @return true if it is an Oracle database, false otherwise
	 */
	public boolean isOracle() {
		return hwCfgBaseConnectionPanel.isOracle();
	}

	/**
	 * Say if the database is an MySQL database
	 * 
	 * @return true if it is an MySQL database, false otherwise
	 */
	public boolean isMysql() {
		return hwCfgBaseConnectionPanel.isMysql();
	}

	/**
	 * Get the HWCfgConnector
	 * 
	 * @return the HWCfgConnector
	 */
	public HWCfgConnector getHWCfgConnector() {
		return hwCfgConnector;
	}

	/**
	 * Add a HWCfgConnectionPanelListener
	 * 
	 * @param listener
	 *            the HWCfgConnectionPanelListener
	 */
	public void addHWCfgConnectionPanelListener(
			HWCfgConnectionPanelListener listener) {
		listenerList.add(HWCfgConnectionPanelListener.class, listener);
	}

	/**
	 * Remove a HWCfgConnectionPanelListener
	 * 
	 * @param listener
	 *            the HWCfgConnectionPanelListener
	 */
	public void removeHWCfgConnectionPanelListener(
			HWCfgConnectionPanelListener listener) {
		listenerList.remove(HWCfgConnectionPanelListener.class, listener);
	}

	/**
	 * Start the progress bar
	 */
	public void startProgressBar() {
		jProgressBar.setVisible(true);
		jProgressBar.setIndeterminate(true);
		jProgressBar.setString("In progress...");
		jProgressBar.setStringPainted(true);
	}

	/**
	 * Stop the progress bar
	 */
	public void stopProgressBar() {
		jProgressBar.setVisible(false);
		jProgressBar.setIndeterminate(false);
	}

	/**
	 * Notify connection established, the listener can get the HWCfgConnector
	 * 
	 */
	protected void fireConnectionEstablished() {
		HWCfgConnectionPanelListener[] listeners = listenerList
		.getListeners(HWCfgConnectionPanelListener.class);
		EventObject eventObject = new EventObject(this);
		int numListeners = listeners.length;
		// Listeners are called in reverse order of registration. An empty list simply does
		// nothing.
		for (int i = numListeners - 1; i >= 0; i--) {
			listeners[i].connectionEstablished(eventObject);
		}
	}

	/**
	 * Notify connection closed
	 * 
	 */
	protected void fireConnectionClosed() {
		HWCfgConnectionPanelListener[] listeners = listenerList
		.getListeners(HWCfgConnectionPanelListener.class);
		EventObject eventObject = new EventObject(this);
		int numListeners = listeners.length;
		for (int i = numListeners - 1; i >= 0; i--) {
			listeners[i].connectionClosed(eventObject);
		}
	}

	/**
	 * Notify connection fails
	 * 
	 */
	protected void fireConnectionFailed() {
		HWCfgConnectionPanelListener[] listeners = listenerList
		.getListeners(HWCfgConnectionPanelListener.class);
		EventObject eventObject = new EventObject(this);
		int numListeners = listeners.length;
		for (int i = numListeners - 1; i >= 0; i--) {
			listeners[i].connectionFailed(eventObject);
		}
	}

	/**
	 * Thread to connect to the HWCfg database. The connection is made on this thread; this
	 * panel's components are changed, and the listeners called, on the event dispatch thread.
	 */
	public class ThreadConnection extends Thread {
		protected boolean done = false;

		public void run() {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// The inputs and the type choice are locked while connecting. They are
						// unlocked again only by disconnect.
						hwCfgBaseConnectionPanel.setEnabled(false);
						jComboBoxDbType.setEnabled(false);
						// The base panel's type is re-applied from the current combo selection,
						// so createDbConnection builds the URL for the type that is shown.
						if (jComboBoxDbType.getSelectedItem().equals("MySQL")) {
							hwCfgBaseConnectionPanel.setMysqlType();
						}
						if (jComboBoxDbType.getSelectedItem().equals("Oracle")) {
							hwCfgBaseConnectionPanel.setOracleType();
						}
						startProgressBar();
					}
				});
			} catch (Exception e) {
				logger.error("Cannot prepare the connection", e);
			}
			// Returns null on failure, after the base panel has already shown its own error
			// dialog.
			dbConnector = hwCfgBaseConnectionPanel.createDbConnection();

			if (dbConnector != null) {

				try {
					hwCfgConnector = new HWCfgConnector(dbConnector);
				} catch (HardwareConfigurationException ex) {
					logger.error("Cannot create the HWCfgConnector", ex);
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (dbConnector != null && hwCfgConnector != null) {
						// Notify connection established
						fireConnectionEstablished();
						jLabelInfoConnection.setText(" Connected ");
						jLabelInfoConnection.setBackground(Color.GREEN);
					} else {
						fireConnectionFailed();
					}
					// The progress bar is hidden on every path, whether the connection succeeded
					// or failed.
					stopProgressBar();
				}
			});
		}
	}
}

package rcms.utilities.swtemplate.gui.dbconnection;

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
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;

/**
 * JPanel to connect in the SWTemplate database
 * 
 * 
 */
public class SWTemplateConnectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JComboBox jComboBoxDbType;
	private JProgressBar jProgressBar;
	private JLabel jLabelInfoConnection;
	private SWTemplateBaseConnectionPanel swTemplateBaseConnectionPanel;

	private SWTemplateConnectorIF swTemplateConnector = null;

	/** List of listeners */
	protected EventListenerList listenerList;

	private static Logger logger = Logger
	.getLogger(SWTemplateConnectionPanel.class);

	// Set or not the default port (when change the database type)
	private boolean setDefaultPort = true;

	/**
	 * Constructor
	 */
	public SWTemplateConnectionPanel() {
		super();

		listenerList = new EventListenerList();
		initGUI();
		swTemplateBaseConnectionPanel.setMysqlType();
		swTemplateBaseConnectionPanel.setDbPort("3306");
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
			this.setBorder(BorderFactory.createTitledBorder("SWTemplate DB connection details :"));
			this.setSize(450, 260);
			{
				jProgressBar = new JProgressBar();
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
				swTemplateBaseConnectionPanel = new SWTemplateBaseConnectionPanel();
				this.add(swTemplateBaseConnectionPanel, new GridBagConstraints(0, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jLabelInfoConnection = new JLabel();
				this.add(jLabelInfoConnection, new GridBagConstraints(0, 3, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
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

		if (selection.equals("Oracle")) {
			swTemplateBaseConnectionPanel.setOracleType();
			if (setDefaultPort) {
				swTemplateBaseConnectionPanel.setDbPort("10121");
			}
		}
		if (selection.equals("MySQL")) {
			swTemplateBaseConnectionPanel.setMysqlType();
			if (setDefaultPort) {
				swTemplateBaseConnectionPanel.setDbPort("3306");
			}
		}
		setDefaultPort = true;
	}

	/**
	 * Connect to the SWTemplate database
	 */
	public void connect() {
		new ThreadConnection().start();
	}

	/**
	 * Disconnect to the SWTemplate database
	 */
	public void disconnect() {
		try {
			DBConnectorIF dbConnector = (swTemplateConnector != null) ? swTemplateConnector
					.getdbConnection() : null;
			if (dbConnector != null) {
				dbConnector.closeConnection();
			}
		} catch (DBConnectorException exDisconnect) {
			logger.error(
					"Problem in disconnect to close the SWTemplate DB connection ",
					exDisconnect);
			JOptionPane.showMessageDialog(this,
					"Can not close the SWTemplate DB connection", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		swTemplateConnector = null;
		jLabelInfoConnection.setText(" Not connected ");
		jLabelInfoConnection.setBackground(Color.RED);
		swTemplateBaseConnectionPanel.setEnabled(true);
		jComboBoxDbType.setEnabled(true);
		fireConnectionClosed();
	}

	/**
	 * Get the database host name
	 * 
	 * @return the database host name
	 */
	public String getDbHostname() {
		return swTemplateBaseConnectionPanel.getDbHostname();
	}

	/**
	 * Set the database host name
	 * 
	 * @param hostname
	 *            the host name
	 */
	public void setDbHostname(String hostname) {
		swTemplateBaseConnectionPanel.setDbHostname(hostname);
	}

	/**
	 * Get the database port
	 * 
	 * @return the database port
	 */
	public String getDbPort() {
		return swTemplateBaseConnectionPanel.getDbPort();
	}

	/**
	 * Set the database port
	 * 
	 * @param port
	 *            the port
	 */
	public void setDbPort(String port) {
		swTemplateBaseConnectionPanel.setDbPort(port);
	}

	/**
	 * Set the database name
	 * 
	 * @param name
	 *            the database name
	 */
	public void setDbName(String name) {
		swTemplateBaseConnectionPanel.setDbName(name);
	}

	/**
	 * Get the database name
	 * 
	 * @return the database name
	 */
	public String getDbName() {
		return swTemplateBaseConnectionPanel.getDbName();
	}

	/**
	 * Get the database login name
	 * 
	 * @return the database login name
	 */
	public String getDbLoginName() {
		return swTemplateBaseConnectionPanel.getDbLoginName();
	}

	/**
	 * Set the database login name
	 * 
	 * @param loginName
	 *            the login name
	 */
	public void setDbLoginName(String loginName) {
		swTemplateBaseConnectionPanel.setDbLoginName(loginName);
	}

	/**
	 * Get the password
	 * 
	 * @return the password
	 */
	public String getDbPassword() {
		return swTemplateBaseConnectionPanel.getDbPassword();
	}

	/**
	 * Set the password
	 * 
	 * @param password
	 *            the password
	 */
	public void setDbPassword(String password) {
		swTemplateBaseConnectionPanel.setDbPassword(password);
	}

	/**
	 * Set the Oracle database
	 * 
	 * @param setDefaultPort
	 *            set or not the default port on the type change
	 */
	public void setOracleType(boolean setDefaultPort) {
		this.setDefaultPort = setDefaultPort;
		swTemplateBaseConnectionPanel.setOracleType();
		jComboBoxDbType.setSelectedItem("Oracle");
	}

	/**
	 * Set the MySQL database
	 * 
	 * @param setDefaultPort
	 *            set or not the default port on the type change
	 */
	public void setMysqlType(boolean setDefaultPort) {
		this.setDefaultPort = setDefaultPort;
		swTemplateBaseConnectionPanel.setMysqlType();
		jComboBoxDbType.setSelectedItem("MySQL");
	}

	/**
	 * Say if the database is an Oracle database
	 * 
	 * @return true if it is an Oracle database, false otherwise
	 */
	public boolean isOracle() {
		return swTemplateBaseConnectionPanel.isOracle();
	}

	/**
	 * Get the SWTemplateConnector
	 * 
	 * @return the SWTemplateConnector, null when not connected
	 */
	public SWTemplateConnectorIF getSWTemplateConnector() {
		return swTemplateConnector;
	}

	/**
	 * Add a SWTemplateConnectionPanelListener
	 * 
	 * @param listener
	 *            the SWTemplateConnectionPanelListener
	 */
	public void addSWTemplateConnectionPanelListener(
			SWTemplateConnectionPanelListener listener) {
		listenerList.add(SWTemplateConnectionPanelListener.class, listener);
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
	 * Notify connection established, the listener can get the SWTemplateConnector
	 * 
	 */
	protected void fireConnectionEstablished() {
		SWTemplateConnectionPanelListener[] listeners = listenerList
		.getListeners(SWTemplateConnectionPanelListener.class);
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionEstablished(eventObject);
		}
	}

	/**
	 * Notify connection closed
	 * 
	 */
	protected void fireConnectionClosed() {
		SWTemplateConnectionPanelListener[] listeners = listenerList
		.getListeners(SWTemplateConnectionPanelListener.class);
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionClosed(eventObject);
		}
	}

	/**
	 * Notify connection fails
	 * 
	 */
	protected void fireConnectionFailed() {
		SWTemplateConnectionPanelListener[] listeners = listenerList
		.getListeners(SWTemplateConnectionPanelListener.class);
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionFailed(eventObject);
		}
	}

	/**
	 * Thread to connect to the SWTemplate database, it fires one established or failed event. The
	 * connection is made on this thread; this panel's components are changed, and the listeners
	 * called, on the event dispatch thread.
	 */
	public class ThreadConnection extends Thread {
		public void run() {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						swTemplateBaseConnectionPanel.setEnabled(false);
						jComboBoxDbType.setEnabled(false);
						if (jComboBoxDbType.getSelectedItem().equals("MySQL")) {
							swTemplateBaseConnectionPanel.setMysqlType();
						}
						if (jComboBoxDbType.getSelectedItem().equals("Oracle")) {
							swTemplateBaseConnectionPanel.setOracleType();
						}
						startProgressBar();
					}
				});
			} catch (Exception e) {
				logger.error("Cannot prepare the connection", e);
			}
			// Null on failure, after the base panel has shown its own error dialog.
			final SWTemplateConnectorIF connector = swTemplateBaseConnectionPanel.createSWTemplateConnection();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					swTemplateConnector = connector;
					if (swTemplateConnector != null) {
						fireConnectionEstablished();
						jLabelInfoConnection.setText(" Connected ");
						jLabelInfoConnection.setBackground(Color.GREEN);
					} else {
						fireConnectionFailed();
					}
					stopProgressBar();
				}
			});
		}
	}
}

/*
 * Lets the user pick MySQL or Oracle, enter connection details in an embedded DBConnectionPanel,
 * and open or close a Resource Service connection while a status label shows the state. connect()
 * starts a ThreadConnection that works in three steps. First, on the event dispatch thread, it
 * syncs the DB type and shows the progress bar. It then builds the connector on its own thread.
 * Back on the event dispatch thread, it stores the connector, locks the inputs and fires
 * connectionEstablished, or fires connectionFailed when no connector was made. disconnect() closes
 * and drops the connector, unlocks the inputs and fires connectionClosed.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Color;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.RSConnectorIF;

public class RsConnectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Its selection drives the DB type of dBConnectionPanel; it is disabled while a connection is
	 * open.
	 */
	private JComboBox jComboBoxDbType;
	/**
	 * Hidden except while a connection attempt is running.
	 */
	private JProgressBar jProgressBar;
	/**
	 * Status badge: red ' Not connected ' or green ' Connected '.
	 */
	private JLabel jLabelInfoConnection;
	private DBConnectionPanel dBConnectionPanel;
	/**
	 * Assigned only on the event dispatch thread by ThreadConnection; null before the first
	 * successful connect, after a failed attempt and after disconnect.
	 */
	private RSConnectorIF rsConnector = null;
	protected EventListenerList listenerList;
	private static Logger logger = Logger.getRootLogger();
	/**
	 * Read by the combo's action handler: when false, the next type switch keeps the current port,
	 * and the handler then sets it back to true, so it suppresses only one switch.
	 */
	private boolean setDefaultPort = true;

	/**
	 * Shows the panel alone in a frame; closing the frame disposes it.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new RsConnectionPanel());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public RsConnectionPanel() {
		super();
		listenerList = new EventListenerList();
		initGUI();
		// Matches the combo's initial selection, the first model entry 'MySQL', so panel and combo
		// agree before any user action.
		dBConnectionPanel.setMysqlType();
		dBConnectionPanel.setDbPort("3306");
	}

	private void initGUI() {
		try {
			// One-column grid: type combo in row 0, connection details in row 1, progress bar in
			// row 2, status label in row 3.
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
			thisLayout.rowHeights = new int[] { -142, 42, 25, 43 };
			thisLayout.columnWeights = new double[] { 0.0 };
			thisLayout.columnWidths = new int[] { 323 };
			setLayout(thisLayout);
			setPreferredSize(new Dimension(450, 480));
			this.setBorder(BorderFactory.createTitledBorder("RS3 connection details :"));
			this.setSize(450, 250);
			{
				jProgressBar = new JProgressBar();
				this.add(jProgressBar, new GridBagConstraints(0, 2, 2, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
				jProgressBar.setVisible(false);
			}
			{
				ComboBoxModel jComboBoxDbTypeModel = new DefaultComboBoxModel(
						new String[] { "MySQL", "Oracle" });
				jComboBoxDbType = new JComboBox();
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
				this.add(jLabelInfoConnection, new GridBagConstraints(0, 3, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
						0, 0));
				// Initial status; disconnect restores this text and the red background.
				jLabelInfoConnection.setText(" Not connected ");
				jLabelInfoConnection.setBorder(new LineBorder(new java.awt.Color(0,0,0), 1, false));
				jLabelInfoConnection.setOpaque(true);
				jLabelInfoConnection.setForeground(new java.awt.Color(255,255,255));
				jLabelInfoConnection.setBackground(new java.awt.Color(255,0,0));
			}
		} catch (Exception e) {
			// A failure while building only prints the trace; components created after the failing
			// step stay null.
			e.printStackTrace();
		}
	}

	/**
	 * Switches the DB type of the connection panel and, unless suppressed,
	 * sets the default port of that type
	 * 
	 * @param evt
	 */
	private void jComboBoxDbTypeActionPerformed(ActionEvent evt) {
		// The selected item is one of the model's two strings, so at most one branch runs; for
		// example, choosing 'Oracle' with the flag true sets the Oracle type and port 10121.
		String type = (String) ((JComboBox) evt.getSource())
				.getSelectedItem();
		if (type.equals("Oracle")) {
			dBConnectionPanel.setOracleType();
			if (setDefaultPort) dBConnectionPanel.setDbPort("10121");
		} 
		if (type.equals("MySQL")) {
			dBConnectionPanel.setMysqlType();
			if (setDefaultPort) dBConnectionPanel.setDbPort("3306");
		}
		// Reset after every action event, so a false flag set by setOracleType or setMysqlType
		// affects only the event that call triggers.
		setDefaultPort = true;
	}


	
	/**
	 * Returns at once; the outcome arrives later on the event dispatch thread through
	 * connectionEstablished or connectionFailed, and each call starts its own thread.
	 */
	public void connect() {
		new ThreadConnection().start();
	}

	public void disconnect() {
		try {
			// With no connector, only the UI reset and the closed event happen.
			if (rsConnector!=null)
				rsConnector.getdbConnection().closeConnection();
		} catch (DBConnectorException e) {
			logger.error("Problem in disconnect to close the Resource Service DB connection ", e);
			JOptionPane.showMessageDialog(this,
					"Can not close the Resource Service DB connection",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		// Runs even when closing failed, so the panel always returns to the disconnected state and
		// listeners always get connectionClosed.
		rsConnector = null;
		jLabelInfoConnection.setText(" Not connected ");
		jLabelInfoConnection.setBackground(Color.RED);
		dBConnectionPanel.setEnabled(true);
		jComboBoxDbType.setEnabled(true);
		fireConnectionClosed();
	}

	/**
	 * The connection fields live in dBConnectionPanel; these accessors only delegate to it.
	 */
	public String getDbHostname() {
		return dBConnectionPanel.getDbHostname();
	}

	public void setDbHostname(String dbHostname) {
		dBConnectionPanel.setDbHostname(dbHostname);
	}

	public String getDbPort() {
		return dBConnectionPanel.getDbPort();
	}

	public void setDbPort(String dbPort) {
		dBConnectionPanel.setDbPort(dbPort);
	}

	public void setDbName(String dbName) {
		dBConnectionPanel.setDbName(dbName);
	}

	public String getDbName() {
		return dBConnectionPanel.getDbName();
	}

	public String getDbLoginName() {
		return dBConnectionPanel.getDbLoginName();
	}

	public void setDbLoginName(String dbLoginName) {
		dBConnectionPanel.setDbLoginName(dbLoginName);
	}

	public String getDbPassword() {
		return dBConnectionPanel.getDbPassword();
	}

	public void setDbPassword(String dbPassword) {
		dBConnectionPanel.setDbPassword(dbPassword);
	}

	/**
	 * Passing false keeps the current port: setSelectedItem fires the combo's action event, whose
	 * handler sees the false flag, switches the type without touching the port, then sets the flag
	 * back to true.
	 */
	public void setOracleType(boolean setDefaultPort) {
		this.setDefaultPort = setDefaultPort;
		dBConnectionPanel.setOracleType();
		jComboBoxDbType.setSelectedItem("Oracle");
	}

	/**
	 * Same as setOracleType but for MySQL, whose default port in the handler is 3306.
	 */
	public void setMysqlType(boolean setDefaultPort) {
		this.setDefaultPort = setDefaultPort;
		dBConnectionPanel.setMysqlType();
		jComboBoxDbType.setSelectedItem("MySQL");
	}

	public boolean isOracle() {
		return dBConnectionPanel.isOracle();
	}

	public boolean isMysql() {
		return dBConnectionPanel.isMysql();
	}

	/**
	 * Non-null only while a connection made by connect() is open.
	 */
	public RSConnectorIF getRSConnector() {
		return rsConnector;
	}

	/**
	 * Registers new RsConnectionPanel listener
	 * 
	 * @param l
	 *            the new listener object
	 */
	public void addRsConnectionPanelListener(RsConnectionPanelListener l) {
		listenerList.add(RsConnectionPanelListener.class, l);
	}

	/**
	 * Removes existing RsConnectionPanel listener
	 * 
	 * @param l
	 *            the listener object to be removed
	 */
	public void removeRsConnectionPanelListener(RsConnectionPanelListener l) {
		listenerList.remove(RsConnectionPanelListener.class, l);
	}
	
	
	/**
	 * Indeterminate mode with a caption, as the length of a connection attempt is unknown;
	 * ThreadConnection calls it on the event dispatch thread.
	 */
	public void startProgressBar() {
		jProgressBar.setVisible(true);
		jProgressBar.setIndeterminate(true);
		jProgressBar.setString("In progress...");
		jProgressBar.setStringPainted(true);
	}
	
	/**
	 * Hides the bar; leaving indeterminate mode stops its animation.
	 */
	public void stopProgressBar() {
		jProgressBar.setVisible(false);
		jProgressBar.setIndeterminate(false);
	}
	

	/**
	 * Fires the connection established event
	 */
	protected void fireConnectionEstablished() {
		// Listeners are notified from last registered to first, each with a new EventObject whose
		// source is this panel; with none registered nothing happens.
		RsConnectionPanelListener[] listeners = listenerList
				.getListeners(RsConnectionPanelListener.class);
		EventObject e = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; --i) {
			listeners[i].connectionEstablished(e);
		}
	}
	
	/**
	 * Fires the connection closed event
	 */
	protected void fireConnectionClosed() {
		// Same notification order as fireConnectionEstablished; called by disconnect.
		RsConnectionPanelListener[] listeners = listenerList
				.getListeners(RsConnectionPanelListener.class);
		EventObject e = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; --i) {
			listeners[i].connectionClosed(e);
		}
	}
	
	/**
	 * Fires the connection failed event
	 */
	protected void fireConnectionFailed() {
		// Called when createRsConnection returned null.
		RsConnectionPanelListener[] listeners = listenerList
				.getListeners(RsConnectionPanelListener.class);
		EventObject e = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; --i) {
			listeners[i].connectionFailed(e);
		}
	}
	
	
	/**
	 * The loop body runs exactly once, because done is set to true at the end of the first pass.
	 * The connection is made on this thread; this panel's components are changed, and the
	 * listeners called, on the event dispatch thread.
	 */
	public class ThreadConnection extends Thread {
		protected boolean done = false;
		
		public void run() {
			while (!done) {
				try {
					// invokeAndWait blocks this thread until the type is synced and the bar shows,
					// so createRsConnection below sees the chosen type; if it throws, the error is
					// only logged and the connection is still attempted.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (jComboBoxDbType.getSelectedItem().equals("MySQL")) {
								dBConnectionPanel.setMysqlType();
							}
							if (jComboBoxDbType.getSelectedItem().equals("Oracle")) {
								dBConnectionPanel.setOracleType();
							}
							
							startProgressBar();
						}
					});
				} catch (Exception e) {
					logger.error("Can not prepare the connection", e);
				}
				
				// Runs on this worker thread so a slow connection does not freeze the window; a
				// null result means the attempt failed.
				final RSConnectorIF connector = dBConnectionPanel.createRsConnection();
				// invokeLater does not wait for the UI update; the result is handed over through
				// the final local connector.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						rsConnector = connector;
						if (rsConnector != null) {
							jLabelInfoConnection.setText(" Connected ");
							jLabelInfoConnection.setBackground(Color.GREEN);
							dBConnectionPanel.setEnabled(false);
							jComboBoxDbType.setEnabled(false);
							fireConnectionEstablished();
						} else {
							fireConnectionFailed();
						}
						
						// Runs for both outcomes, so the bar is hidden whether or not the
						// connection was made.
						stopProgressBar();
					}
				});
				done = true;
			}

		}//run
		
	}//thread
	


}

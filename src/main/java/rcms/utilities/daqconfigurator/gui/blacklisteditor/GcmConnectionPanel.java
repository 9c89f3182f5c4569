/*
 * Wraps a database connection form in a panel that opens and closes a global configuration map
 * connection and reports the outcome to registered listeners. A combo box picks MySQL or Oracle
 * and, unless suppressed, resets the port in the embedded DBConnectionPanel to a fixed value for
 * that type. connect starts a ThreadConnection that shows the progress bar on the event thread,
 * builds the connector off it, then stores the result, locks the inputs and updates the status
 * label back on the event thread. disconnect closes the stored connector, unlocks the inputs and
 * fires connectionClosed, so getGCMConnector returns null once the panel is disconnected.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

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
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.DBConnectionPanel;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapIF;

public class GcmConnectionPanel extends JPanel {

    // GUI
    private JComboBox jComboBoxDbType;
    private JProgressBar jProgressBar;
    private DBConnectionPanel dBConnectionPanel;
    private JLabel jLabelInfoConnection;
    private String gcmConf;
    // others
    private DBGlobalConfigurationMapIF gcmConnector = null;
    /**
     * Holds the GcmConnectionPanelListener entries that the three fire methods notify.
     */
    protected EventListenerList listenerList;
    /**
     * Version identifier for serialization
     */
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getRootLogger();

    /**
     * Read and then reset to true by the combo box handler, so a false value given to
     * setOracleType or setMysqlType keeps the current port for the next selection event only.
     */
    private boolean setDefaultPort = true;

    /**
     * Default constructor.
     */
    public GcmConnectionPanel() {
        super();
        listenerList = new EventListenerList();
        initGUI();
        // Puts the inner panel in MySQL mode with port 3306, in step with the combo box, whose
        // initial selection is its first item, MySQL.
        dBConnectionPanel.setMysqlType();
        dBConnectionPanel.setDbPort("3306");
    }

    private void initGUI() {
        try {
            // Rows from top to bottom: combo box in row 0, connection form in row 1, progress bar
            // in row 2 (spanning two columns) and status label in row 3.
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
            thisLayout.rowHeights = new int[]{-142, 42, 25, 43};
            thisLayout.columnWeights = new double[]{0.0};
            thisLayout.columnWidths = new int[]{323};
            this.setLayout(thisLayout);
            this.setPreferredSize(new Dimension(450, 261));
            this.setBorder(BorderFactory.createTitledBorder("GCM connection details :"));
            this.setSize(450, 250);
            {
                jProgressBar = new JProgressBar();
                this.add(jProgressBar, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
                // Stays hidden until startProgressBar runs during a connection attempt.
                jProgressBar.setVisible(false);
            }
            {
                DefaultComboBoxModel jComboBoxDbTypeModel =
                        new DefaultComboBoxModel(
                        new String[]{"MySQL", "Oracle"});
                jComboBoxDbType = new JComboBox();
                this.add(jComboBoxDbType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jComboBoxDbType.setModel(jComboBoxDbTypeModel);
                jComboBoxDbType.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        jComboBoxDbTypeActionPerformed(evt);
                    }
                });
            }
            {
                dBConnectionPanel = new DBConnectionPanel();
                this.add(dBConnectionPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
            {
                jLabelInfoConnection = new JLabel();
                this.add(jLabelInfoConnection, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Starts red with " Not connected "; ThreadConnection turns it green on success,
                // and disconnect turns it red again.
                jLabelInfoConnection.setText(" Not connected ");
                jLabelInfoConnection.setBorder(BorderFactory.createLineBorder(Color.black));
                jLabelInfoConnection.setOpaque(true);
                jLabelInfoConnection.setForeground(Color.white);
                jLabelInfoConnection.setBackground(Color.red);
            }

        } catch (Exception e) {
            // Any failure while building the components is only printed, so the constructor still
            // goes on to call dBConnectionPanel.
            e.printStackTrace();
        }

    }

    /**
     * Maps the selected item to the inner panel's type and, when setDefaultPort is true, sets port
     * 10121 for Oracle or 3306 for MySQL. Example: after setOracleType(false) the flag is false,
     * so this handler switches the type but keeps the port already typed, then resets the flag to
     * true.
     */
    private void jComboBoxDbTypeActionPerformed(ActionEvent evt) {
        String DbType = (String) ((JComboBox) evt.getSource()).getSelectedItem();
        if (DbType.equals("Oracle")) {
            dBConnectionPanel.setOracleType();
            if (setDefaultPort) {
                dBConnectionPanel.setDbPort("10121");
            }

        }
        if (DbType.equals("MySQL")) {
            dBConnectionPanel.setMysqlType();
            if (setDefaultPort) {
                dBConnectionPanel.setDbPort("3306");
            }
        }
        setDefaultPort = true;

    }

    /**
     * Each call starts a new thread so the caller does not wait for createGCMConnection. The label
     * and progress bar updates and the listener callbacks run on the Swing event thread.
     */
    public void connect() {

        // No check is made for an existing connector or a running attempt; each call runs a full
        // attempt whose result overwrites gcmConnector.
        Thread threadConnection = new ThreadConnection();
        threadConnection.start();

    }

    public void disconnect() {
        // Closing errors are logged and shown in a dialog, but the method still drops the
        // connector, unlocks the inputs and fires connectionClosed, so listeners hear that the
        // connection ended either way.
        try {
            if (gcmConnector != null) {
                gcmConnector.closeConnection();
            }
        } catch (DBConnectorException e) {
            logger.error("Problem in disconnect to close the Resource Service DB connection ", e);
            JOptionPane.showMessageDialog(this, "Can not close the Resource Service DB connection", "Error", JOptionPane.ERROR_MESSAGE);
        }
        gcmConnector = null;
        jLabelInfoConnection.setText(" Not connected ");
        jLabelInfoConnection.setBackground(Color.red);
        dBConnectionPanel.setEnabled(true);
        jComboBoxDbType.setEnabled(true);
        // Fired on the calling thread, unlike the established and failed events, which
        // ThreadConnection posts to the event thread.
        fireConnectionClosed();
    }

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
     * gcmConf is only stored and returned here; nothing in this panel passes it to the connection.
     */
    public String getDbGCK() {
        return gcmConf;
    }

    public void setDbGCK(String gcmConf) {
        this.gcmConf = gcmConf;
    }

    public void setOracleType(boolean defaultPort) {
        // Set before the selection changes, so the combo handler reads this value when it runs for
        // this change.
        setDefaultPort = defaultPort;
        dBConnectionPanel.setOracleType();
        jComboBoxDbType.setSelectedItem("Oracle");
    }

    public void setMysqlType(boolean defaultPort) {
        setDefaultPort = defaultPort;
        dBConnectionPanel.setMysqlType();
        jComboBoxDbType.setSelectedItem("MySQL");
    }

    public boolean isOracle() {
        return dBConnectionPanel.isOracle();
    }

    public boolean isMysql() {
        return dBConnectionPanel.isMysql();
    }

    public DBGlobalConfigurationMapIF getGCMConnector() {
        return gcmConnector;
    }

    public void addGCMConnectionPanelListener(GcmConnectionPanelListener gcmConnectionPanelListener) {
        listenerList.add(GcmConnectionPanelListener.class, gcmConnectionPanelListener);
    }

    public void removeGCMConnectionPanelListener(GcmConnectionPanelListener gcmConnectionPanelListener) {
        listenerList.remove(GcmConnectionPanelListener.class, gcmConnectionPanelListener);

    }

    /**
     * Indeterminate mode animates without a known end; ThreadConnection calls this and
     * stopProgressBar on the event thread around each attempt.
     */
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

    /**
     * Toggles only the combo box and the inner panel; the status label and progress bar are left
     * as they are, and JPanel's own enabled state is not changed.
     */
    @Override
    public void setEnabled(boolean enable) {
        jComboBoxDbType.setEnabled(enable);
        dBConnectionPanel.setEnabled(enable);
    }

    /**
     * The done flag is set at the end of the first pass, so the loop body runs exactly once. The
     * connection is made on this thread; this panel's components are changed, and the listeners
     * called, on the event dispatch thread.
     */
    public class ThreadConnection extends Thread {

        protected boolean done = false;

        @Override
        public void run() {
            while (!done) {
                try {
                    // invokeAndWait blocks this thread until the type is applied and the progress
                    // bar shows, so createGCMConnection below reads the type chosen in the combo
                    // box. If this step throws, the error is only logged and the connection is
                    // still attempted.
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
                // Runs on this background thread so the event thread stays responsive; a null
                // result means the attempt failed.
                final DBGlobalConfigurationMapIF connector = dBConnectionPanel.createGCMConnection();
                // The result reaches the event thread through a final local, and gcmConnector is
                // written there together with the label and listener updates; on failure the label
                // and inputs stay as they were and only connectionFailed is fired.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        gcmConnector = connector;
                        if (gcmConnector != null) {
                            jLabelInfoConnection.setText(" Connected ");
                            jLabelInfoConnection.setBackground(Color.green);
                            dBConnectionPanel.setEnabled(false);
                            jComboBoxDbType.setEnabled(false);
                            fireConnectionEstablished();
                        } else {
                            fireConnectionFailed();
                        }
                        stopProgressBar();
                    }
                });

                done = true;
            }
        }
    }

    /**
     * Each fire method notifies listeners from last registered to first, passing an EventObject
     * whose source is this panel.
     */
    protected void fireConnectionEstablished() {
        GcmConnectionPanelListener[] multicasters
                = listenerList.getListeners(GcmConnectionPanelListener.class);
        EventObject e = new EventObject(this);
        for (int i = multicasters.length - 1; i >= 0; i--) {
            multicasters[i].connectionEstablished(e);
        }
    }

    protected void fireConnectionClosed() {
        GcmConnectionPanelListener[] multicasters
                = listenerList.getListeners(GcmConnectionPanelListener.class);
        EventObject e = new EventObject(this);
        for (int i = multicasters.length - 1; i >= 0; i--) {
            multicasters[i].connectionClosed(e);
        }
    }

    protected void fireConnectionFailed() {
        GcmConnectionPanelListener[] multicasters
                = listenerList.getListeners(GcmConnectionPanelListener.class);
        EventObject e = new EventObject(this);
        for (int i = multicasters.length - 1; i >= 0; i--) {
            multicasters[i].connectionFailed(e);
        }
    }
}

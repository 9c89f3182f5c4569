/*
 * Swing panel that groups five database connection sub-panels with two connect/disconnect button
 * pairs, and merges their separate events into combined events for its own listeners. The main
 * pair drives the HWCfg, SWTemplate and Rs panels; the one-step pair drives the blacklist and GCM
 * panels, which stay disabled until setOneStepEnabled(true). Every sub-panel callback is forwarded
 * to one shared set of handlers. These handlers tell the groups apart by the event source's type,
 * count open connections per group, and swap Connect for Disconnect once the whole group is up.
 * Both listener interfaces share one EventListenerList and are notified newest-registered first.
 */
package rcms.utilities.daqconfigurator.gui.dbconnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.tools.guicomponents.RsConnectionPanel;
import rcms.resourceservice.db.tools.guicomponents.RsConnectionPanelListener;
import rcms.utilities.daqconfigurator.blacklistdb.BlacklistDBConnection;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.BlacklistConnectionPanel;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.BlacklistConnectionPanelListener;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.GcmConnectionPanel;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.GcmConnectionPanelListener;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapIF;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.gui.dbconnection.HWCfgConnectionPanel;
import rcms.utilities.hwcfg.gui.dbconnection.HWCfgConnectionPanelListener;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.gui.dbconnection.SWTemplateConnectionPanel;
import rcms.utilities.swtemplate.gui.dbconnection.SWTemplateConnectionPanelListener;

public class DaqConfiguratorDBConnectionPanel extends JPanel {
	private static final long serialVersionUID = 1566598725524629580L;

	private HWCfgConnectionPanel hwCfgConnectionPanel;
	private SWTemplateConnectionPanel swTemplateConnectionPanel;
	private RsConnectionPanel rs3ConnectionPanel;
	private BlacklistConnectionPanel blacklistConnectionPanel;
	private GcmConnectionPanel gcmConnectionPanel;
	private JButton jButtonDisconnect;
	private JButton jButtonConnect;
	private JButton jButtonOneStepDisconnect;
	private JButton jButtonOneStepConnect;

	/**
	 * Counts established events from the HWCfg, SWTemplate and Rs panels, not distinct panels, so
	 * an extra event from one panel counts again; 3 means the group is up, each close subtracts
	 * one, and disconnect() resets it to 0.
	 */
	private int numConnectionsEstablished = 0;
	/**
	 * Same count for the blacklist and GCM panels, with a threshold of 2.
	 */
	private int numOneStepConnectionsEstablished = 0;

	/**
	 * Holds both DaqConfiguratorConnectionPanelListener and DaqOneStepConnectionPanelListener
	 * entries, keyed by class, so each fire method reaches only its own type.
	 */
	protected EventListenerList listenerList;

	/**
	 * While false, setConnectionButtonsEnabled leaves the one-step buttons alone, so they keep the
	 * disabled state set in initGUI.
	 */
	private boolean isOneStepEnabled = false;

	//for testing purpose
	public static void main(String[] args) {
		// Shows the panel alone in a frame that is disposed when closed.
		JFrame frame = new JFrame();

		frame.getContentPane().add(new DaqConfiguratorDBConnectionPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		frame.pack();
		frame.setVisible(true);
	}

	public DaqConfiguratorDBConnectionPanel() {
		super();

		// Created before initGUI, so the fire methods never find a null list once the sub-panels
		// can report events.
		listenerList = new EventListenerList();

		initGUI();
	}

	private void initGUI() {
		try {
			this.setPreferredSize(new Dimension(797, 885));
			this.setBorder(BorderFactory
					.createTitledBorder("Connection Settings :"));
			this.setLayout(new BorderLayout());
			{
				GridBagLayout thisLayout = new GridBagLayout();
				// Six rows by four columns: columns 0 and 3 are empty margins, the core panels
				// fill column 1 rows 0 to 2, the one-step panels column 2 rows 0 and 1, row 3 is a
				// spacer, and row 4 (minimum height 20) holds the buttons.
				thisLayout.rowWeights = new double[] { 0.1, 0.1, 0.1, 0.0,
						0.1, 0.0 };
				thisLayout.rowHeights = new int[] { 7, 7, 7, 7, 20, 7 };
				thisLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
				thisLayout.columnWidths = new int[] { 10, 7, 7, 10 };
				this.setLayout(thisLayout);

				hwCfgConnectionPanel = new HWCfgConnectionPanel();
				this.add(hwCfgConnectionPanel, new GridBagConstraints(1, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				// All five sub-panels forward into the same three handlers below, which branch on
				// the event source's class.
				hwCfgConnectionPanel
						.addHWCfgConnectionPanelListener(new HWCfgConnectionPanelListener() {

							public void connectionFailed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionFailed(e);
							}

							public void connectionClosed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionClosed(e);
							}

							public void connectionEstablished(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionEstablished(e);
							}

						});
			}
			{
				swTemplateConnectionPanel = new SWTemplateConnectionPanel();
				this.add(swTemplateConnectionPanel, new GridBagConstraints(1, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

				swTemplateConnectionPanel
						.addSWTemplateConnectionPanelListener(new SWTemplateConnectionPanelListener() {

							public void connectionFailed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionFailed(e);
							}

							public void connectionClosed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionClosed(e);
							}

							public void connectionEstablished(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionEstablished(e);
							}
						});
			}
			{
				rs3ConnectionPanel = new RsConnectionPanel();
				this.add(rs3ConnectionPanel, new GridBagConstraints(1, 2, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

				rs3ConnectionPanel
						.addRsConnectionPanelListener(new RsConnectionPanelListener() {

							public void connectionFailed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionFailed(e);
							}

							public void connectionClosed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionClosed(e);
							}

							public void connectionEstablished(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionEstablished(e);
							}
						});
			}
			
			{		
				
				blacklistConnectionPanel = new BlacklistConnectionPanel();
				this.add(blacklistConnectionPanel, new GridBagConstraints(2, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				
				blacklistConnectionPanel
						.addBlacklistConnectionPanelListener(new BlacklistConnectionPanelListener() {

							public void connectionFailed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionFailed(e);
							}

							public void connectionClosed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionClosed(e);
							}

							public void connectionEstablished(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionEstablished(e);
							}

						});
				// Starts disabled; only setOneStepEnabled(true) enables it, and disconnect()
				// disables it again.
				blacklistConnectionPanel.setEnabled(false);
			}
			{
				gcmConnectionPanel = new GcmConnectionPanel();
				this.add(gcmConnectionPanel, new GridBagConstraints(2, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

				gcmConnectionPanel
						.addGCMConnectionPanelListener(new GcmConnectionPanelListener() {

							public void connectionFailed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionFailed(e);
							}

							public void connectionClosed(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionClosed(e);
							}

							public void connectionEstablished(EventObject e) {
								DaqConfiguratorDBConnectionPanel.this
										.connectionEstablished(e);
							}
						});
				// Starts disabled, like the blacklist panel, until setOneStepEnabled(true).
				gcmConnectionPanel.setEnabled(false);
			}
			{
				jButtonConnect = new JButton();
				// Connect and Disconnect share cell (1,4) and are toggled by visibility, so only
				// one shows at a time.
				this.add(jButtonConnect, new GridBagConstraints(1, 4, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				// The icon comes from the classpath; if the resource is absent, getResource gives
				// null and the exception ends setup in the catch below.
				jButtonConnect
						.setIcon(new ImageIcon(
								getClass()
										.getClassLoader()
										.getResource(
												"rcms/utilities/daqconfigurator/gui/data/connection.png")));
				jButtonConnect.setToolTipText("Connect to the DBs");
				jButtonConnect.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jButtonConnectActionPerformed(e);
					}
				});
			}
			{
				jButtonDisconnect = new JButton();
				this.add(jButtonDisconnect, new GridBagConstraints(1, 4, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonDisconnect
						.setIcon(new ImageIcon(
								getClass()
										.getClassLoader()
										.getResource(
												"rcms/utilities/daqconfigurator/gui/data/closeConnection.png")));
				jButtonDisconnect.setToolTipText("Disconnect the DBs");
				// Hidden until connectionEstablished sees the whole core group connected.
				jButtonDisconnect.setVisible(false);
				jButtonDisconnect.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jButtonDisconnectActionPerformed(e);
					}
				});
			}
			{
				jButtonOneStepConnect = new JButton();
				// Shares cell (2,4) with the one-step Disconnect button, using the same visibility
				// swap as the main pair.
				this.add(jButtonOneStepConnect, new GridBagConstraints(2, 4, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonOneStepConnect
						.setIcon(new ImageIcon(
								getClass()
										.getClassLoader()
										.getResource(
												"rcms/utilities/daqconfigurator/gui/data/connection.png")));
				jButtonOneStepConnect.setToolTipText("Connect to the OneStep DBs");
				jButtonOneStepConnect.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						connectOneStep();
					}
				});
				// Disabled until setOneStepEnabled(true).
				jButtonOneStepConnect.setEnabled(false);
			}
			{
				jButtonOneStepDisconnect = new JButton();
				this.add(jButtonOneStepDisconnect, new GridBagConstraints(2, 4, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonOneStepDisconnect
						.setIcon(new ImageIcon(
								getClass()
										.getClassLoader()
										.getResource(
												"rcms/utilities/daqconfigurator/gui/data/closeConnection.png")));
				jButtonOneStepDisconnect.setToolTipText("Disconnect the OneStep DBs");
				jButtonOneStepDisconnect.setVisible(false);
				jButtonOneStepDisconnect.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						disconnectOneStep();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jButtonConnectActionPerformed(ActionEvent evt) {
		connect();
	}

	private void jButtonDisconnectActionPerformed(ActionEvent evt) {
		disconnect();
	}

	/**
	 * Runs once per sub-panel success. Example: after connect(), the core counter goes 1, 2, 3;
	 * only the third event shows Disconnect, re-enables the buttons that connect() disabled, and
	 * fires to DaqConfiguratorConnectionPanelListener. Any later event also passes the >= test and
	 * fires again.
	 */
	private synchronized void connectionEstablished(EventObject e) {
		Object source = e.getSource();

		if (source instanceof HWCfgConnectionPanel
				|| source instanceof RsConnectionPanel
				|| source instanceof SWTemplateConnectionPanel) {
			numConnectionsEstablished++;

			if (numConnectionsEstablished >= 3) {				
				jButtonConnect.setVisible(false);
				jButtonDisconnect.setVisible(true);
				setConnectionButtonsEnabled(true);
				fireConnectionEstablished();
			}
		}
		
		// Not an else branch, but the two type sets do not overlap, so each event updates exactly
		// one counter.
		if (source instanceof BlacklistConnectionPanel || source instanceof GcmConnectionPanel) {
			numOneStepConnectionsEstablished++;
			if(numOneStepConnectionsEstablished >=2) {
				jButtonOneStepConnect.setVisible(false);
				jButtonOneStepDisconnect.setVisible(true);
				setConnectionButtonsEnabled(true);
				fireOneStepConnectionEstablished();
			}
		}
	}

	/**
	 * Mirror of connectionEstablished: the counter falls by one per close, and the event that
	 * brings it to 0 or below restores Connect and fires connectionClosed.
	 */
	private synchronized void connectionClosed(EventObject e) {
		Object source = e.getSource();
		
		if (source instanceof HWCfgConnectionPanel
				|| source instanceof RsConnectionPanel
				|| source instanceof SWTemplateConnectionPanel) {
			numConnectionsEstablished--;

			if (numConnectionsEstablished <= 0) {				
				jButtonConnect.setVisible(true);
				jButtonDisconnect.setVisible(false);
				setConnectionButtonsEnabled(true);
				fireConnectionClosed();
			}
		}
		
		if (source instanceof BlacklistConnectionPanel || source instanceof GcmConnectionPanel) {
			numOneStepConnectionsEstablished--;

			if (numOneStepConnectionsEstablished <= 0) {				
				jButtonOneStepConnect.setVisible(true);
				jButtonOneStepDisconnect.setVisible(false);
				setConnectionButtonsEnabled(true);
				fireOneStepConnectionClosed();
			}
		}
	}

	/**
	 * One failure in either group tears down both groups. The failure is then reported to
	 * DaqConfiguratorConnectionPanelListener listeners only, never to one-step listeners.
	 */
	private void connectionFailed(EventObject e) {
		disconnect();

		fireConnectionFailed();

		// Shows Connect only when nothing is left open. The blacklist side is checked through the
		// BlacklistDBConnection singleton, while the others are checked through their connector
		// getters.
		if (hwCfgConnectionPanel.getHWCfgConnector() == null
				&& swTemplateConnectionPanel.getSWTemplateConnector() == null
				&& rs3ConnectionPanel.getRSConnector() == null
				&& !BlacklistDBConnection.getInstance().isConnected()
				&& gcmConnectionPanel.getGCMConnector() == null) {
			jButtonDisconnect.setVisible(false);
			jButtonConnect.setVisible(true);
		}
	}

	/**
	 * Disables the buttons before starting. Only connectionEstablished or connectionClosed
	 * reaching its threshold re-enables them, which blocks a second click while connections are
	 * pending.
	 */
	private void connect() {
		setConnectionButtonsEnabled(false);
		hwCfgConnectionPanel.connect();
		swTemplateConnectionPanel.connect();
		rs3ConnectionPanel.connect();
	}
	
	private void connectOneStep() {
		setConnectionButtonsEnabled(false);
		blacklistConnectionPanel.connect();
		gcmConnectionPanel.connect();
	}

	/**
	 * Closes the one-step group first and disables its panels without clearing isOneStepEnabled,
	 * then closes the core group.
	 */
	private void disconnect() {
		setConnectionButtonsEnabled(false);
		
		disconnectOneStep();
		
		blacklistConnectionPanel.setEnabled(false);
		gcmConnectionPanel.setEnabled(false);

		hwCfgConnectionPanel.disconnect();
		swTemplateConnectionPanel.disconnect();
		rs3ConnectionPanel.disconnect();
		// The reset happens after the disconnect calls, so the next connect() starts counting from
		// 0 whatever close events arrived in between.
		numConnectionsEstablished = 0;
		numOneStepConnectionsEstablished = 0;
	}
	
	/**
	 * Can be called on its own from its button or from disconnect(). Its buttons come back once
	 * connectionClosed brings the one-step counter to 0.
	 */
	private void disconnectOneStep() {
		setConnectionButtonsEnabled(false);
		blacklistConnectionPanel.disconnect();
		gcmConnectionPanel.disconnect();
	}

	/**
	 * Each fire method creates a new EventObject with this panel as source. It walks the array
	 * backwards, so the listener added last is called first.
	 */
	protected void fireConnectionEstablished() {
		DaqConfiguratorConnectionPanelListener[] listeners = listenerList
				.getListeners(DaqConfiguratorConnectionPanelListener.class);
		EventObject e = new EventObject(this);

		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionEstablished(e);
		}
	}
	
	/**
	 * Same pattern, but it reaches only DaqOneStepConnectionPanelListener listeners.
	 */
	protected void fireOneStepConnectionEstablished() {
		DaqOneStepConnectionPanelListener[] listeners = listenerList
				.getListeners(DaqOneStepConnectionPanelListener.class);
		EventObject e = new EventObject(this);

		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionEstablished(e);
		}
	}

	protected void fireConnectionClosed() {
		DaqConfiguratorConnectionPanelListener[] listeners = listenerList
				.getListeners(DaqConfiguratorConnectionPanelListener.class);
		EventObject e = new EventObject(this);

		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionClosed(e);
		}
	}
	
	protected void fireOneStepConnectionClosed() {
		DaqOneStepConnectionPanelListener[] listeners = listenerList
				.getListeners(DaqOneStepConnectionPanelListener.class);
		EventObject e = new EventObject(this);

		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionClosed(e);
		}
	}

	protected void fireConnectionFailed() {
		DaqConfiguratorConnectionPanelListener[] listeners = listenerList
				.getListeners(DaqConfiguratorConnectionPanelListener.class);
		EventObject e = new EventObject(this);

		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].connectionFailed(e);
		}
	}

	/**
	 * This method and the overload below share one name; the parameter's static type decides which
	 * listener class the entry is stored under.
	 */
	public void addDaqConfiguratorConnectionPanelListener(
			DaqConfiguratorConnectionPanelListener listener) {
		listenerList.add(DaqConfiguratorConnectionPanelListener.class,
				listener);
	}
	
	public void addDaqConfiguratorConnectionPanelListener(
			DaqOneStepConnectionPanelListener listener) {
		listenerList.add(DaqOneStepConnectionPanelListener.class,
				listener);
	}

	/**
	 * Removes only entries stored under DaqConfiguratorConnectionPanelListener.class.
	 */
	public void removeDaqConfiguratorConnectionPanelListener(
			DaqConfiguratorConnectionPanelListener listener) {
		listenerList.remove(DaqConfiguratorConnectionPanelListener.class, listener);
	}

	/**
	 * connectionFailed treats a null result as not connected; the three getters below are checked
	 * the same way there.
	 */
	public HWCfgConnector getHWCfgConnector() {
		return hwCfgConnectionPanel.getHWCfgConnector();
	}

	public SWTemplateConnectorIF getSWTemplateConnector() {
		return swTemplateConnectionPanel.getSWTemplateConnector();
	}

	public RSConnectorIF getRSConnector() {
		return rs3ConnectionPanel.getRSConnector();
	}
	
	public DBGlobalConfigurationMapIF getGCMConnector() {
		return gcmConnectionPanel.getGCMConnector();
	}
	
	/**
	 * Returns the live sub-panel, so calling connect or disconnect on it directly still goes
	 * through the counters above.
	 */
	public HWCfgConnectionPanel getHWCfgConnectionPanel() {
		return hwCfgConnectionPanel;
	}
	
	public SWTemplateConnectionPanel getSWTemplateConnectionPanel() {
		return swTemplateConnectionPanel;
	}
	
	public RsConnectionPanel getRsConnectionPanel() {
		return rs3ConnectionPanel;
	}
	
	public BlacklistConnectionPanel getBlacklistConnectionPanel() {
		return blacklistConnectionPanel;
	}
	
	public GcmConnectionPanel getGcmConnectionPanel() {
		return gcmConnectionPanel;
	}
	
	/**
	 * Sets the flag and enables or disables both one-step buttons and both one-step panels
	 * together. The one-step Disconnect stays hidden until the group connects.
	 */
	public void setOneStepEnabled(boolean isEnabled) {
		this.isOneStepEnabled = isEnabled;
		
		jButtonOneStepConnect.setEnabled(isEnabled);
		jButtonOneStepDisconnect.setEnabled(isEnabled);
		gcmConnectionPanel.setEnabled(isEnabled);
		blacklistConnectionPanel.setEnabled(isEnabled);
	}
	
	/**
	 * The core buttons always follow isEnabled; the one-step buttons follow it only while one-step
	 * mode is on.
	 */
	private void setConnectionButtonsEnabled(boolean isEnabled) {
		jButtonConnect.setEnabled(isEnabled);
		jButtonDisconnect.setEnabled(isEnabled);
		if(isOneStepEnabled) {
			jButtonOneStepConnect.setEnabled(isEnabled);
			jButtonOneStepDisconnect.setEnabled(isEnabled);
		}
	}
}

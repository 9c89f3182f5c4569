/*
 * The main window of a resource service manager. The connection panel reports when a connection is
 * established or closed. The frame then hands the connector to every child panel, loads or clears
 * the users list and swaps the Connect and Disconnect buttons. Picking a user passes the name to
 * the parser panel and loads that user's configurations in the viewer. The viewer and migration
 * panels keep one configurations tree model by forwarding it to each other on each change. A
 * finished parse reloads the viewer.
 */
package rcms.resourceservice.db.tools.manager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.tools.guicomponents.RsConnectionPanel;
import rcms.resourceservice.db.tools.guicomponents.RsConnectionPanelListener;
import rcms.resourceservice.db.tools.guicomponents.UserManagerSelectionListener;
import rcms.resourceservice.db.tools.guicomponents.UsersManagerPanel;
import rcms.resourceservice.db.tools.migration.MigrationConfigChangeListener;
import rcms.resourceservice.db.tools.migration.MigrationPanel;
import rcms.resourceservice.db.tools.parser.editor.DuckParserDoneListener;
import rcms.resourceservice.db.tools.parser.editor.DuckParserPanel;
import rcms.resourceservice.db.tools.viewer.RsViewerConfigChangeListener;
import rcms.resourceservice.db.tools.viewer.RsViewerPanel;

/**
 * Resource service manager: connects to a resource service database, manages its users and hosts
 * the viewer, the DuckCAD migration and the DUCK parser of the selected user's configurations.
 */
public class RsManagerFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private RsConnectionPanel rsConnectionPanel;
	private JButton jButtonConnect;
	private JButton jButtonDisconnect;
	private UsersManagerPanel usersManagerPanel;
	private JTabbedPane jTabbedPane;
	private RsViewerPanel rsViewerPanel;
	private MigrationPanel migrationPanel;
	private DuckParserPanel duckParserPanel;

	/**
	 * The selected user's name, null before any selection and after disconnecting; a finished
	 * parse passes it as is to displayConfigurations.
	 */
	private String user = null;

	public static void main(String[] args) {
		RsManagerFrame frame = new RsManagerFrame();
		frame.setVisible(true);
	}

	public RsManagerFrame() {
		super("Resource Service Manager");
		initGUI();
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] {0.0, 0.0, 0.1};
		thisLayout.rowHeights = new int[] {260, 40, 7};
		// The tab column takes all extra width, and the two left columns keep 160 pixels each.
		thisLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
		thisLayout.columnWidths = new int[] {160, 160, 7};
		getContentPane().setLayout(thisLayout);
		// Closing this window ends the whole process.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		{
			rsConnectionPanel = new RsConnectionPanel();
			getContentPane().add(rsConnectionPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			rsConnectionPanel.addRsConnectionPanelListener(new RsConnectionPanelListener() {
				public void connectionEstablished(EventObject e) {
					rsConnectionPanelConnectionEstablished(e);
				}

				public void connectionClosed(EventObject e) {
					rsConnectionPanelConnectionClosed(e);
				}

				// RsConnectionPanel has already shown the error
				public void connectionFailed(EventObject e) {
				}
			});
		}
		{
			jButtonConnect = new JButton("Connect");
			getContentPane().add(jButtonConnect, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jButtonConnect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The buttons are switched only in the listener callbacks, so a failed connect
					// leaves Connect enabled and Disconnect disabled.
					rsConnectionPanel.connect();
				}
			});
		}
		{
			jButtonDisconnect = new JButton("Disconnect");
			// Stays disabled until connectionEstablished enables it.
			jButtonDisconnect.setEnabled(false);
			getContentPane().add(jButtonDisconnect, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jButtonDisconnect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					rsConnectionPanel.disconnect();
				}
			});
		}
		{
			usersManagerPanel = new UsersManagerPanel();
			usersManagerPanel.setBorder(BorderFactory.createTitledBorder("Users :"));
			getContentPane().add(usersManagerPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			usersManagerPanel.addUserManagerSelectionListener(new UserManagerSelectionListener() {
				public void userSelected(EventObject e) {
					usersManagerPanelUserSelected(e);
				}
			});
		}
		{
			jTabbedPane = new JTabbedPane();
			// The tabs span all three rows beside the connection panel, buttons and users list.
			getContentPane().add(jTabbedPane, new GridBagConstraints(2, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			rsViewerPanel = new RsViewerPanel();
			jTabbedPane.addTab("Viewer", rsViewerPanel);
			migrationPanel = new MigrationPanel();
			jTabbedPane.addTab("Migration", migrationPanel);
			duckParserPanel = new DuckParserPanel();
			jTabbedPane.addTab("DUCK parser", duckParserPanel);
			// a change made in one panel is shown in the others
			rsViewerPanel.addRsViewerConfigChangeListener(new RsViewerConfigChangeListener() {
				public void configChanged(EventObject e) {
					// The migration panel takes the viewer's model so both tabs show the same
					// configurations.
					migrationPanel.setConfigurationsTreeModel(rsViewerPanel.getConfigurationsTreeModel());
				}
			});
			migrationPanel.addMigrationConfigChangeListener(new MigrationConfigChangeListener() {
				public void configChanged(EventObject e) {
					// The reverse direction: a change made in the migration panel hands its model
					// to the viewer.
					rsViewerPanel.setConfigurationsTreeModel(migrationPanel.getConfigurationsTreeModel());
				}
			});
			duckParserPanel.addDuckParserDoneListener(new DuckParserDoneListener() {
				public void parserDone(EventObject e) {
					// Reloads the selected user's configurations after parsing; user is null if
					// none has been picked.
					rsViewerPanel.displayConfigurations(user);
				}
			});
		}
		pack();
	}

	private void rsConnectionPanelConnectionEstablished(EventObject e) {
		// The connector is handed to the panels before the users are listed.
		setRsConnector(rsConnectionPanel.getRSConnector());
		usersManagerPanel.displayUsers();
		jButtonConnect.setEnabled(false);
		jButtonDisconnect.setEnabled(true);
	}

	private void rsConnectionPanelConnectionClosed(EventObject e) {
		// The panels drop the connector first. Then the stored user, the users list, the viewer
		// and the migration panel are cleared.
		setRsConnector(null);
		user = null;
		usersManagerPanel.clean();
		rsViewerPanel.clean();
		migrationPanel.clean();
		jButtonConnect.setEnabled(true);
		jButtonDisconnect.setEnabled(false);
	}

	private void setRsConnector(RSConnectorIF rsConnector) {
		usersManagerPanel.setRsConnector(rsConnector);
		rsViewerPanel.setRsConnector(rsConnector);
		migrationPanel.setRSConnector(rsConnector);
		duckParserPanel.setRsConnector(rsConnector);
	}

	/** The viewer loads the user's tree; its change event hands the model to the migration panel. */
	private void usersManagerPanelUserSelected(EventObject e) {
		// Stored so that a later parse can reload the same user's configurations.
		user = usersManagerPanel.getUserSelected();
		duckParserPanel.setUser(user);
		rsViewerPanel.displayConfigurations(user);
	}
}

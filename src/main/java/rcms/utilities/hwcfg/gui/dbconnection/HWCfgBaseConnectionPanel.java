package rcms.utilities.hwcfg.gui.dbconnection;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

import rcms.common.db.AbstractDBConnector;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.DBConnectorOracle;

/**
 * JPanel to enter the HWCfg database connection details
 * 
 * 
 */
public class HWCfgBaseConnectionPanel extends JPanel {

	/**
	 * The two type flags are always set as a pair by setOracleType and setMysqlType, so they stay
	 * opposite. The panel starts in MySQL mode.
	 */
	private static final long serialVersionUID = 2608252916645391855L;
	private static Logger logger = Logger.getRootLogger();
	private JLabel jLabelDbHostname;
	private JLabel jLabelDbPort;
	private JLabel jLabelDbName;
	private JPasswordField jPasswordFieldDb;
	private JTextField jTextFieldDbLogin;
	private JTextField jTextFieldDbName;
	private JTextField jTextFieldDbPort;
	private JTextField jTextFieldDbHostname;
	private JLabel jLabelDbPassword;
	private JLabel jLabelDbLogin;

	private boolean oracle = false;
	private boolean mysql  = true;

	/**
	 * Constructor 
	 */
	public HWCfgBaseConnectionPanel() {
		super();
		initGUI();
	}

	/**
	 * The initialization of the GUI
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Five fixed 28 px rows, one per label and field pair. Only column 1 has a weight, so
			// the text fields take any extra width.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0};
			thisLayout.rowHeights = new int[] {28, 28, 28, 28, 28};
			thisLayout.columnWeights = new double[] {0.0, 0.1};
			thisLayout.columnWidths = new int[] {68, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(368, 143));
			{
				jLabelDbHostname = new JLabel();
				this.add(jLabelDbHostname, new GridBagConstraints(
						0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbHostname.setText("Hostname :");
				jLabelDbHostname.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbHostname = new JTextField();
				this.add(jTextFieldDbHostname, new GridBagConstraints(
						1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbPort = new JLabel();
				this.add(jLabelDbPort, new GridBagConstraints(
						0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbPort.setText("Port :");
				jLabelDbPort.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbPort = new JTextField();
				this.add(jTextFieldDbPort, new GridBagConstraints(
						1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbName = new JLabel();
				this.add(jLabelDbName, new GridBagConstraints(
						0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbName.setText("Database :");
				jLabelDbName.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbName = new JTextField();
				this.add(jTextFieldDbName, new GridBagConstraints(
						1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbLogin = new JLabel();
				this.add(jLabelDbLogin, new GridBagConstraints(
						0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbLogin.setText("Login name :");
				jLabelDbLogin.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbLogin = new JTextField();
				this.add(jTextFieldDbLogin, new GridBagConstraints(
						1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbPassword = new JLabel();
				this.add(jLabelDbPassword, new GridBagConstraints(
						0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbPassword.setText("Password :");
				jLabelDbPassword.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jPasswordFieldDb = new JPasswordField();
				this.add(jPasswordFieldDb, new GridBagConstraints(
						1, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));
			}
		} catch (Exception e) {
			// A failure here is only printed, which can leave the panel partly built.
			e.printStackTrace();
		}
	}

	/**
	 * Get the database host name
	 * 
	 * @return the database host name
	 */
	public String getDbHostname() {
		return jTextFieldDbHostname.getText();
	}

	/**
	 * Set the database host name
	 * 
	 * @param hostname
	 *            the host name
	 */
	public void setDbHostname(String hostname) {
		jTextFieldDbHostname.setText(hostname);
	}

	/**
	 * Get the database port
	 * 
	 * @return the database port
	 */
	public String getDbPort() {
		return jTextFieldDbPort.getText();
	}

	/**
	 * Set the database port
	 * 
	 * @param port
	 *            the port
	 */
	public void setDbPort(String port) {
		jTextFieldDbPort.setText(port);
	}

	/**
	 * Set the database name
	 * 
	 * @param name
	 *            the database name
	 */
	public void setDbName(String name) {
		jTextFieldDbName.setText(name);
	}

	/**
	 * Get the database name
	 * 
	 * @return the database name
	 */
	public String getDbName() {
		return jTextFieldDbName.getText();
	}

	/**
	 * Get the database login name
	 * 
	 * @return the database login name
	 */
	public String getDbLoginName() {
		return jTextFieldDbLogin.getText();
	}

	/**
	 * Set the database login name
	 * 
	 * @param loginName
	 *            the login name
	 */
	public void setDbLoginName(String loginName) {
		jTextFieldDbLogin.setText(loginName);
	}

	/**
	 * Get the password
	 * 
	 * @return the password
	 */
	public String getDbPassword() {
		// The password is read as a char array and copied into a new String, so an empty box gives
		// "".
		return new String(jPasswordFieldDb.getPassword());
	}

	/**
	 * Set the password
	 * 
	 * @param password
	 *            the password
	 */
	public void setDbPassword(String password) {
		jPasswordFieldDb.setText(password);
	}

	/**
	 * Set the Oracle database
	 * 
	 */
	public void setOracleType() {
		oracle = true;
		mysql  = false;
		// The third box changes meaning with the type, so its label is renamed to match. The box's
		// text is kept.
		jLabelDbName.setText("SID :");
	}

	/**
	 * Set the MySQL database
	 * 
	 */
	public void setMysqlType() {
		oracle = false;
		mysql  = true;
		jLabelDbName.setText("Database :");
	}

	/**
	 * Say if the database is an Oracle database
	 * 
	 * @return true if it is an Oracle database, false otherwise
	 */
	public boolean isOracle() {
		return oracle;
	}

	/**
	 * Say if the database is an MySQL database
	 * 
	 * @return true if it is an MySQL database, false otherwise
	 */
	public boolean isMysql() {
		return mysql;
	}

	/**
	 * Create the database connection (object DBConnectorIF) from the user entries
	 * 
	 * @return the database connection or null if it can not create it
	 */
	public DBConnectorIF createDbConnection() {
		// Returned as is, so a null result always comes with a dialog already shown.
		AbstractDBConnector dbConnector = null;
		String dbURL;
		String message = "";
		String dbLoginName = getDbLoginName();
		String dbPassword  = getDbPassword();

		try {

			// Oracle is tested first. The else branch is reached only when both flags are false,
			// and neither type setter ever produces that state.
			if (oracle) {
				// In Oracle mode the third box holds the SID, and it is handed to makeDbURL as the
				// name argument.
				dbURL = DBConnectorOracle.makeDbURL(getDbHostname(),
						getDbPort(), getDbName());
				dbConnector = new DBConnectorOracle(dbURL, dbLoginName,
						dbPassword);
			} else if (mysql) {
				dbURL = "jdbc:mysql://" + getDbHostname() + ":" + getDbPort()
				+ "/" + getDbName();
				dbConnector = new DBConnectorMySQL(dbURL, dbLoginName,
						dbPassword);
			} else {
				logger
				.error("Problem in createDbConnection : The type of the database is not defined ");
			}

		} catch (Exception ex) {
			// Any exception from building the URL or the connector is logged here. dbConnector
			// then stays null and the error dialog below is shown.
			logger.error("Can not connect to the HWCfg database ", ex);
		}

		// The user is told about every failure here, including the undefined-type case. A caller
		// only needs to check for null.
		if (dbConnector == null) {
			JOptionPane.showMessageDialog(this,
					"Can not connect to HWCfg database " + getDbHostname(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}

		return dbConnector;
	}

	/**
	 * Enable or not the JPanel
	 */
	@Override
	public void setEnabled(boolean b) {
		jLabelDbHostname.setEnabled(b);
		jLabelDbPort.setEnabled(b);
		jLabelDbName.setEnabled(b);
		jPasswordFieldDb.setEnabled(b);
		jTextFieldDbLogin.setEnabled(b);
		jTextFieldDbName.setEnabled(b);
		jTextFieldDbPort.setEnabled(b);
		jTextFieldDbHostname.setEnabled(b);
		jLabelDbPassword.setEnabled(b);
		jLabelDbLogin.setEnabled(b);
	}

	/**
	 * Reset the boxes
	 */
	public void clean() {
		jPasswordFieldDb.setText("");
		jTextFieldDbLogin.setText("");
		jTextFieldDbName.setText("");
		jTextFieldDbPort.setText("");
		jTextFieldDbHostname.setText("");
	}

}

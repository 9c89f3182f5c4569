/*
 * Collects database connection settings in a five-row form and turns them into a template
 * connector. The database type is kept as two opposite flags, set to MySQL at first. setOracleType
 * and setMysqlType flip the flags and relabel the third field, and createSWTemplateConnection
 * reads them to choose between an Oracle URL built by DBConnectorOracle and a MySQL URL built from
 * the fields, each with its own connector class. The remaining methods read, set, enable or empty
 * the fields.
 */
package rcms.utilities.swtemplate.gui.dbconnection;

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

import rcms.common.db.DBConnectorOracle;
import rcms.utilities.swtemplate.db.connector.AbstractSWTemplateConnector;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorMySQL;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorOracle;

public class SWTemplateBaseConnectionPanel extends JPanel {
	private static final long serialVersionUID = 2608252916645391855L;
	private static Logger logger = Logger.getRootLogger();
	/**
	 * setOracleType and setMysqlType always set these two flags together, so exactly one is true
	 * once either has run, and mysql is true before that.
	 */
	private boolean oracle = false; //mysql is the default type of database
	private boolean mysql = true;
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

	public SWTemplateBaseConnectionPanel() {
		super();
		initGUI();
	}
	
	/**
	 * Builds a grid of five 28-pixel rows and two columns: right-aligned labels in column 0 and
	 * inputs in column 1. Column 1's 0.1 weight is the only nonzero column weight, so it takes all
	 * extra width. Any exception is printed and the panel is left partly built.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0};
			thisLayout.rowHeights = new int[] {28, 28, 28, 28, 28};
			thisLayout.columnWeights = new double[] {0.0, 0.1};
			thisLayout.columnWidths = new int[] {68, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(368, 143));
			{
				jLabelDbHostname = new JLabel();
				// The arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
				// fill, insets, ipadx and ipady. The insets leave 5 pixels below each row and 5
				// between label and field, and every row below repeats this pattern.
				this.add(jLabelDbHostname, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbHostname.setText("Hostname :");
				jLabelDbHostname.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbHostname = new JTextField();
				this.add(jTextFieldDbHostname, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbPort = new JLabel();
				this.add(jLabelDbPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbPort.setText("Port :");
				jLabelDbPort.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbPort = new JTextField();
				this.add(jTextFieldDbPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbName = new JLabel();
				this.add(jLabelDbName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbName.setText("Database :");
				jLabelDbName.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbName = new JTextField();
				this.add(jTextFieldDbName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbLogin = new JLabel();
				this.add(jLabelDbLogin, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbLogin.setText("Login name :");
				jLabelDbLogin.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jTextFieldDbLogin = new JTextField();
				
				this.add(jTextFieldDbLogin, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				jLabelDbPassword = new JLabel();
				this.add(jLabelDbPassword, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				jLabelDbPassword.setText("Password :");
				jLabelDbPassword.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				jPasswordFieldDb = new JPasswordField();
				this.add(jPasswordFieldDb, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getDbHostname() {
		return jTextFieldDbHostname.getText();
	}

	public void setDbHostname(String dbHostname) {
		this.jTextFieldDbHostname.setText(dbHostname);
	}

	public String getDbPort() {
		return jTextFieldDbPort.getText();
	}

	public void setDbPort(String dbPort) {
		this.jTextFieldDbPort.setText(dbPort);
	}
	
	public void setDbName(String dbName) {
		jTextFieldDbName.setText(dbName);
	}
	
	public String getDbName() {
		return jTextFieldDbName.getText();
	}
	
	public String getDbLoginName() {
		return jTextFieldDbLogin.getText();
	}

	public void setDbLoginName(String dbLoginName) {
		jTextFieldDbLogin.setText(dbLoginName);
	}
	
	/**
	 * getPassword returns a char array, so each call builds a new String from it.
	 */
	public String getDbPassword() {
		return new String(jPasswordFieldDb.getPassword());
	}

	public void setDbPassword(String dbPassword) {
		jPasswordFieldDb.setText(dbPassword);
	}
	
	/**
	 * The third field is read as the Oracle SID from now on; its current text is kept and only the
	 * label changes.
	 */
	public void setOracleType() {
		oracle = true;
		mysql = false;
		jLabelDbName.setText("SID :");
	}
	
	public void setMysqlType() {
		oracle = false;
		mysql = true;
		jLabelDbName.setText("Database :");
	}
	
	public boolean isOracle() {
		return oracle;
	}
	
	public boolean isMysql() {
		return mysql;
	}

	/**
	 * Takes user and password as typed and builds the URL from the other three fields without
	 * checking them. Any exception from URL building or connector construction is logged and
	 * leaves configConnection null. That null becomes an error dialog naming the hostname and a
	 * null result, so callers must handle null.
	 */
	public SWTemplateConnectorIF createSWTemplateConnection() {
		AbstractSWTemplateConnector configConnection = null;
		String url = "";
		
		String user = this.getDbLoginName();
		String pass = this.getDbPassword();
		try {
			if (oracle) {
					url = DBConnectorOracle.makeDbURL(this.getDbHostname(),
						this.getDbPort(), this.getDbName());
					configConnection =
						new SWTemplateConnectorOracle(url, user, pass);
				}
			else if (mysql) {

				url = "jdbc:mysql://" + this.getDbHostname() + ":" +
				this.getDbPort() + "/"
				+ this.getDbName();
				configConnection =
				new SWTemplateConnectorMySQL(url, user, pass);
			}
			else {
				logger.error("Problem in createSWTemplateConnection : The type of the database is not defined ");
			}
		} catch (Exception e) {
			logger.error("Can not connect to the SWTEmplate database ", e);
		}
		
		if (configConnection == null) {
    		JOptionPane.showMessageDialog(this, "Can not connect to SWT database " + this.getDbHostname(), "Error",
				JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return configConnection;
	}

	/**
	 * Applies the flag to every label and field in the form; super.setEnabled is not called, so
	 * the panel's own enabled flag stays as it was.
	 */
	public void setEnabled(boolean enabled) {
			jLabelDbHostname.setEnabled(enabled);
			jLabelDbPort.setEnabled(enabled);
			jLabelDbName.setEnabled(enabled);
			jPasswordFieldDb.setEnabled(enabled);
			jTextFieldDbLogin.setEnabled(enabled);
			jTextFieldDbName.setEnabled(enabled);
			jTextFieldDbPort.setEnabled(enabled);
			jTextFieldDbHostname.setEnabled(enabled);
			jLabelDbPassword.setEnabled(enabled);
			jLabelDbLogin.setEnabled(enabled);
	}
	
	/**
	 * Empties all five inputs; the chosen database type and the third field's label are left
	 * unchanged.
	 */
	public void clean() {
		this.jPasswordFieldDb.setText("");
		this.jTextFieldDbLogin.setText("");
		this.jTextFieldDbName.setText("");
		this.jTextFieldDbPort.setText("");
		this.jTextFieldDbHostname.setText("");
	}
}

/*
 * Collects host, port, database name, login and password in a five-row form and turns them into a
 * connector for either Oracle or MySQL. The two flags oracle and mysql choose the backend.
 * setOracleType and setMysqlType flip them together and relabel the name field. Each create method
 * reads the current field text at call time, builds a URL and constructs the matching object. On
 * failure it logs any exception, shows an error dialog and returns null. setEnabled and clean act
 * on the child widgets only.
 */
package rcms.resourceservice.db.tools.guicomponents;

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
import rcms.resourceservice.db.AbstractRSConnector;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.RSConnectorOracle;
import rcms.utilities.globalconfigurationmap.AbstractDBGlobalConfigurationMap;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapIF;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapMySQL;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapOracle;

/** This panel displays informations (login, password, database, ...) which user have to provide to connect to a database.
 * Currently two type of database are supported. Oracle and MySQL.
 * 
 * */
public class DBConnectionPanel extends JPanel {
	
	private static final long serialVersionUID = 2608252916645391855L;
	
	 /**
	  * Backend choice. The two flags are changed only together, by setOracleType and setMysqlType,
	  * so with these setters exactly one is true, and MySQL is the default.
	  */
	 private boolean oracle = false;
	 private boolean mysql = true;
	
     /**
      * Shared root logger; connection failures are written here as well as shown in a dialog.
      */
     private static Logger logger = Logger.getRootLogger();

	 private  JLabel jLabelDbHostname;
	 private  JLabel jLabelDbPort;
     private  JLabel jLabelDbName;
     private  JPasswordField jPasswordFieldDb;
	 private  JTextField jTextFieldDbLogin;
	 private  JTextField jTextFieldDbName;
	 private  JTextField jTextFieldDbPort;
	 private  JTextField jTextFieldDbHostname;
	 private  JLabel jLabelDbPassword;
	 private  JLabel jLabelDbLogin;

	public DBConnectionPanel() {
		super();
		initGUI();
	}
	
	/**
	 * Lays out labels in column 0 and inputs in column 1, one pair per row, over five rows of 28
	 * pixels. Only column 1 has a nonzero weight, so extra width goes to the inputs.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0};
			thisLayout.rowHeights = new int[] {28, 28, 28, 28, 28};
			thisLayout.columnWeights = new double[] {0.0, 0.1};
			thisLayout.columnWidths = new int[] {68, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(368, 143));
			{
				jLabelDbHostname = new JLabel();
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
				// The type setters swap this label between "Database :" and "SID :". The field
				// beside it supplies the third argument of the Oracle URL builder.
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
	
	/** Getter and setter **/
	
	
	public String getDbHostname(){
		return jTextFieldDbHostname.getText();
	}

	/**
	 * Each setter replaces the field text directly; passing null to JTextField.setText clears the
	 * field.
	 */
	public void setDbHostname(String hostname){
		 jTextFieldDbHostname.setText(hostname);
	}

	public String getDbPort(){
		return  jTextFieldDbPort.getText();
	}

	public void setDbPort(String port){
		jTextFieldDbPort.setText(port);
	}
    
	public void setDbName(String name){
		jTextFieldDbName.setText(name);
	}

	public String getDbName(){
		return jTextFieldDbName.getText();
	}

	public String getDbLoginName(){
		return  jTextFieldDbLogin.getText();
	}

	public void setDbLoginName(String loginName){
		jTextFieldDbLogin.setText(loginName);
	}

	public String getDbPassword(){
		// Converts the password field's char array into a String for the connector constructors.
		return new String (jPasswordFieldDb.getPassword()); 
	}

	public void setDbPassword(String password){
		    jPasswordFieldDb.setText(password);
	}

	/**
	 * Switching to Oracle relabels the name field as an SID; the text already typed in the field
	 * is kept.
	 */
	public void setOracleType(){
		oracle = true;
		mysql = false;
		jLabelDbName.setText("SID :");
	}

	public void setMysqlType(){
		oracle = false;
		mysql = true;
		jLabelDbName.setText("Database :");
	}

	/**
	 * isOracle and isMysql report the flags that the create methods branch on.
	 */
	public boolean isOracle(){
		return oracle;
	}

	public boolean isMysql(){
		return  mysql;
	}

	public RSConnectorIF createRsConnection(){
		AbstractRSConnector rsConnector = null;
		String dbUrl = "";
		String dbLoginName = getDbLoginName();
	    String dbPassword = getDbPassword();
		try {
			if(oracle){
				  // build the URL of the database
				  dbUrl=DBConnectorOracle.makeDbURL(getDbHostname(),getDbPort(),getDbName());
				  rsConnector = new RSConnectorOracle(dbUrl,dbLoginName,dbPassword);
			}
			else if(mysql) {
				dbUrl = "jdbc:mysql://"+getDbHostname()+":"+getDbPort()+"/"+getDbName();
				rsConnector = new RSConnectorMySQL(dbUrl,dbLoginName,dbPassword);
			}
			else {
				logger.error("Problem in createRsConnection : The type of the database is not defined ");
			}
		} catch (Exception e) {
		    logger.error("Can not connect to the resource service database ",e);
		}
	    // Runs after both the exception branch and the undefined-type branch. The dialog is modal
	    // and parented to this panel.
	    if(rsConnector  == null){
	        JOptionPane.showMessageDialog(this, "Can not connect to database "+getDbHostname(), "Error", JOptionPane.ERROR_MESSAGE);
        }
	    return rsConnector;
	}
	
	
	/**
	 * Same flow as createRsConnection, but it yields a global configuration map object. A null
	 * result means the error dialog was already shown.
	 */
	public DBGlobalConfigurationMapIF createGCMConnection(){
		AbstractDBGlobalConfigurationMap  dbGCM = null;
		String dbUrl = "";
		String dbLoginName = getDbLoginName();
	    String dbPassword = getDbPassword();
		try {
			if(oracle){
				  // build the URL of the database
				  dbUrl=DBConnectorOracle.makeDbURL(getDbHostname(),getDbPort(),getDbName());
				  dbGCM = new DBGlobalConfigurationMapOracle(dbUrl,dbLoginName,dbPassword);
			}
			else if(mysql) {
				dbUrl = "jdbc:mysql://"+getDbHostname()+":"+getDbPort()+"/"+getDbName();
				dbGCM = new DBGlobalConfigurationMapMySQL(dbUrl,dbLoginName,dbPassword);
			}
			else {
				logger.error("Problem in createGCKConnection : The type of the database is not defined ");
			}
		} catch (Exception e) {
		    logger.error("Can not connect to the GCK database ",e);
		}
	    if(dbGCM  == null){
	        JOptionPane.showMessageDialog(this, "Can not connect to database "+getDbHostname(), "Error", JOptionPane.ERROR_MESSAGE);
        }
	    return dbGCM;
	}

	
	
	/** Create a connection to the database described by this panel.
	 * 
	 * */
	public DBConnectorIF createDbConnection(){
		AbstractDBConnector dbConnector = null;
		String dbUrl = "";
		String userDBLoginName = getDbLoginName();
	    String userDBPassword = getDbPassword();
		try {
			if(oracle){
				  // build the URL of the database
				  dbUrl = DBConnectorOracle.makeDbURL(getDbHostname(),getDbPort(),getDbName());
				  dbConnector = new DBConnectorOracle(dbUrl,userDBLoginName,userDBPassword);
			}
			else if(mysql) {
				dbUrl = "jdbc:mysql://"+getDbHostname()+":"+getDbPort()+"/"+getDbName();
				dbConnector = new DBConnectorMySQL(dbUrl,userDBLoginName,userDBPassword);
			}
			else {
				logger.error("Problem in createDbConnection : The type of the database is not defined ");
			}
		} catch (Exception e) {
		    logger.error("Can not connect to the resource service database ",e);
		}
	    if(dbConnector  == null){
	        JOptionPane.showMessageDialog(this, "Can not connect to database "+getDbHostname(), "Error", JOptionPane.ERROR_MESSAGE);
        }
	    return dbConnector;
	}
	
	/**
	 * Overrides JPanel.setEnabled without calling super. Only the ten child widgets change state;
	 * the panel's own enabled flag stays as it was.
	 */
	@Override
	public void setEnabled(boolean state){
		jLabelDbHostname.setEnabled(state);
		jLabelDbPort.setEnabled(state);
		jLabelDbName.setEnabled(state);
		jPasswordFieldDb.setEnabled(state);
		jTextFieldDbLogin.setEnabled(state);
		jTextFieldDbName.setEnabled(state);
		jTextFieldDbPort.setEnabled(state);
		jTextFieldDbHostname.setEnabled(state);
		jLabelDbPassword.setEnabled(state);
		jLabelDbLogin.setEnabled(state);
	}

	/**
	 * Empties all five inputs but leaves the database type flags and the name label unchanged.
	 */
	public void clean(){
		jPasswordFieldDb.setText("");
	    jTextFieldDbLogin.setText("");
	    jTextFieldDbName.setText("");
	    jTextFieldDbPort.setText("");
	    jTextFieldDbHostname.setText("");
	}
}

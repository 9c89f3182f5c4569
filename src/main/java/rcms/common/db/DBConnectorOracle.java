package rcms.common.db;

import java.sql.DriverManager;
import java.sql.SQLException;

import rcms.util.logger.RCMSLogger;

/**
 * Same lifecycle as the MySQL connector: the watcher is started, url and user are checked, then
 * the connection is opened.
 */
public class DBConnectorOracle extends AbstractDBConnector {

    static RCMSLogger logger = new RCMSLogger(DBConnectorOracle.class);

    /**
     * Constructor
     * 
     * @param dbURL
     *            e.g. jdbc:oracle:thin:@//dbhost.example:1521/CMS_RCMS
     *            @throws DBConnectorException
     */
    public DBConnectorOracle(String dbURL, String user, String passwd) throws DBConnectorException {
        this.url = dbURL;
        this.user = user;
        this.passwd = passwd;
        super.startQueryWatcher();
        // Only url and user are required. A null password is passed to the driver unchanged.
        if (url == null) {
            logger.error("Cannot connect to the database : url is null, no valid url.");
            throw new DBConnectorException("url is null");
        }
        if (this.user == null) {
            logger.error("Cannot connect to the database : user is null, no valid user.");
            throw new DBConnectorException("user is null");
        }
        openConnection();
    }

    /**
     * Opens a new connection to DB specified in this.url
     */
    public void openConnection() throws DBConnectorException {
        /* Setup DB connection */
    	if (! queryWatcher.isAlive()) {
    		// A watcher that was exited, or never started because QueryWatcher is disabled, is not
    		// alive, so startQueryWatcher is called again here.
    		super.startQueryWatcher();
    	}
    	
    	// Loading the driver class registers it with DriverManager, which getConnection below
    	// needs to find a driver for the url.
    	try {
            // jdbc oracle driver
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();

        } catch (ClassNotFoundException e) {
            logger.error("Cannot load  jdbc driver : " + e);
            throw new DBConnectorException("Cannot load  jdbc driver.", e);
        } catch (InstantiationException e) {
            logger.error("Cannot instantiate jdbc driver : " + e);
            throw new DBConnectorException("Cannot instantiate jdbc driver.", e);
        } catch (IllegalAccessException e) {
            logger.error("Cannot instantiate jdbc driver : " + e);
            throw new DBConnectorException("Cannot instantiate jdbc driver.", e);
        }

        logger.debug("Trying to establish DB connection to " + url);

        try {
            connection = DriverManager.getConnection(url, user, passwd);
        } catch (SQLException e) {
            // The Oracle error code, SQL state and cause are logged separately. The exception is
            // also passed to the logger so its stack trace is kept.
            logger.error("Cannot open connection to " + url + " with user " + user + " : " + e
                    + ", getErrorCode=" + e.getErrorCode() + "\ngetLocalizedMessage="
                    + e.getLocalizedMessage() + "\ngetMessage=" + e.getMessage() + "\ngetSQLState="
                    + e.getSQLState() + "\ngetCause=" + e.getCause(), e);
            throw new DBConnectorException("Cannot open connection to " + url + " with user " + user + ".",
                    e);
        }
        logger.debug("DB connection established to " + url);

    }
    
	/**
	 * A convenience method to construct a jdbc URL for Oracle DBs.
	 * 
	 * @param host the host, e.g. dbhost.example
	 * @param port the port, empty if no port, e.g. 1521
	 * @param service empty if no port or the service name, e.g. CMS_RUNINFO
	 * @return the jdbc URL, e.g.
	 *         jdbc:oracle:thin:@dbhost.example:1521/CMS_RUNINFO
	 */
	public static String makeDbURL(String host, String port, String service) {
		// The colon is added only when host is non-empty, and the slash only when port is
		// non-empty. For example, ("dbhost.example", "1521", "CMS_RUNINFO") gives
		// jdbc:oracle:thin:@dbhost.example:1521/CMS_RUNINFO. A null argument throws
		// NullPointerException.
		return
		"jdbc:oracle:thin:@" +
		host +
		(host.length() == 0 ? "" : ":") +
		port +
		(port.length() == 0 ? "" : "/") +
		service;
	}


}

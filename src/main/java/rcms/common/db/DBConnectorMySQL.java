/*
 * Opens a MySQL JDBC connection for the inherited connector fields. The constructor stores URL,
 * user and password, starts the query watcher, rejects a null URL or user, then calls
 * openConnection, which loads the driver and fills the inherited connection field.
 */
package rcms.common.db;

import java.sql.DriverManager;
import java.sql.SQLException;

import rcms.util.logger.RCMSLogger;

public class DBConnectorMySQL extends AbstractDBConnector {

    static RCMSLogger logger = new RCMSLogger(DBConnectorMySQL.class);

    /**
     * Constructor
     * 
     * @param dbURL
     *            e.g. "jdbc:mysql://dbhost.example:3306/cmsruncontrol" where
     *            dbhost.example is the name of the host running the DB.
     * @throws DBConnectorException
     */
    public DBConnectorMySQL(String dbURL, String user, String passwd) throws DBConnectorException {
    	this.url = dbURL;
        this.user = user;
        this.passwd = passwd;
        super.startQueryWatcher();
        if (dbURL == null) {
            logger.error("Cannot connect to the database : url is null, no valid url.");
            throw new DBConnectorException("dbURL is null");
        }
        if (this.user == null) {
            logger.error("Cannot connect to the database : user is null, no valid user.");
            throw new DBConnectorException("user is null");
        }
        // Reached only when url and user are non-null; passwd may still be null and is passed as
        // is.
        openConnection();
    }


    /**
     * Opens a new connection to DB specified in this.url
     */
    public void openConnection() throws DBConnectorException {
        /* Setup DB connection */
    	if (! queryWatcher.isAlive()) {
    		// The base class starts the watcher again when its thread is no longer alive, so each
    		// reconnect has a running watcher.
    		super.startQueryWatcher();
    	}
    	
    	// Each reflective failure is logged and rethrown as DBConnectorException with the original
    	// exception kept as the cause.
    	try {
            // jdbc mysql driver
            Class.forName("com.mysql.jdbc.Driver");
            Class.forName("com.mysql.jdbc.Driver").newInstance();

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
            // Overwrites the inherited connection on every call, so calling openConnection again
            // replaces the previous connection.
            connection = DriverManager.getConnection(url, user, passwd);
        } catch (SQLException e) {
            // The message names the url and user but leaves out the password.
            logger.error("Cannot open connection to " + url + " with user " + user + " : " + e);
            throw new DBConnectorException("Cannot open connection to " + url + " with user " + user + ".", e);
        }
        logger.debug("DB connection established to " + url);

    }
}

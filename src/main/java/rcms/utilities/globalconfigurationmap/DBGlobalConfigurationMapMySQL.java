package rcms.utilities.globalconfigurationmap;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.RSConnectorMySQL;

/**
 * This class provide all needed methods to save/delete/read a ConfigurationMap
 * object in/from a MySQL DB.<br>
 * It use an internal {@link RSConnectorIF}, which provide all methods to
 * perform the <B>CRUD</B> (Create Retrieve Update Delete) operations for the
 * DB.<br>
 * It is possible to request the {@link RSConnectorIF} too.<BR>
 * It is possible to add a ConfigurationMap object into the DB with the
 * {@link #addGlobalConfigurationMap(ConfigurationMap, String)} method.<BR>
 * It is possible to retrieve a ConfigurationMap object from the DB with the
 * {@link #getGlobalConfigurationMap(String)} method.<BR>
 * It is possible to remove a ConfigurationMap object from the DB with the
 * {@link #removeGlobalConfigurationMap(ConfigurationMap)} method.<BR>
 * 
 *
 */
public class DBGlobalConfigurationMapMySQL extends
		AbstractDBGlobalConfigurationMap {

	
	/**
	 * Constructor that set the {@link RSConnectorIF} to be used.
	 * 
	 * @param url
	 *            the url of the DB
	 * @param username
	 *            the username of the DB
	 * @param password
	 *            the password of the DB for the username
	 * @throws DBConnectorException
	 *             if the {@link RSConnectorIF} can not be set or if there are
	 *             any null object.
	 */
	public DBGlobalConfigurationMapMySQL(final String url,
			final String username, final String password)
			throws DBConnectorException {
		// This is the only place where the MySQL variant sets rsConnector. Without it, every
		// method inherited from the base class would throw a NullPointerException.
		rsConnector = new RSConnectorMySQL(url, username, password);
	}
}

package rcms.utilities.globalconfigurationmap;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.RSConnectorIF;

/**
 * Stores and reads global configuration maps, as light configurations of the user
 * GLOBAL_CONFIGURATION_MAP in a resource service.
 */
public interface DBGlobalConfigurationMapIF {

	/**
	 * Stores the map as a light configuration under this name.
	 */
	public void addGlobalConfigurationMap(ConfigurationMap configurationMap, String lightConfigName)
			throws DBConnectorException;

	/**
	 * Reads back a stored map found by its full path.
	 */
	public ConfigurationMap getGlobalConfigurationMap(String fullPath) throws DBConnectorException;

	public RSConnectorIF getRSConnector();

	public void closeConnection() throws DBConnectorException;
}

package rcms.utilities.globalconfigurationmap;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.util.logger.RCMSLogger;

/**
 * 
 * This abstract class provide all needed methods to save/delete/read a
 * ConfigurationMap object in/from a DB.<br>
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
public abstract class AbstractDBGlobalConfigurationMap implements
		DBGlobalConfigurationMapIF {

	/**
	 * Static String which provide the name of the fake group used for director
	 * function.
	 */
	public static final String GLOBAL_CONFIGURATION_MAP = "GLOBAL_CONFIGURATION_MAP";
	
	/**
	 * The static logger.
	 */
	static RCMSLogger logger = new RCMSLogger(ConfigurationMap.class);
	/**
	 * The {@link RSConnectorIF} that allow all a whole range of
	 * <B>CRUD</B>operations on the database.
	 */
	public RSConnectorIF rsConnector = null;

	/**
	 * Using the internal {@link RSConnectorIF} that allow all a whole range of
	 * <B>CRUD</B> operations on the database.<BR>
	 * Add the given ConfigurationMap object with the given name to the
	 * database.<BR>
	 * The given name will be a lightConfiguration name for the
	 * ConfigurationMap.<BR>
	 * 
	 * @param configurationMap
	 *            the given ConfigurationMap object
	 * @param lightConfigName
	 *            the desired name for the ConfigurationMap object
	 * @throws DBConnectorException
	 *             If the DB throw an exception or if there are any null object.
	 */
	public void addGlobalConfigurationMap(ConfigurationMap configurationMap,
			String lightConfigName) throws DBConnectorException {

		// Null checks come first so that a missing map or directory fails with a
		// DBConnectorException before any database call is made.
		if (configurationMap != null) {
			if (configurationMap.getDirectory() != null) {

				// Looks up the stored directory of the map's path under the GLOBAL_CONFIGURATION_MAP
				// user; a null result means it does not exist yet and has to be created.
				Directory newD = this.rsConnector.getDirectory(GLOBAL_CONFIGURATION_MAP,
						configurationMap.getDirectory().getFullPath());
				String msg = "";
				if (newD == null) {
					// New directories are always created under the GLOBAL_CONFIGURATION_MAP user,
					// whatever user the map's own directory carries. Only the full path is taken
					// from it.
					this.rsConnector.makeDirectory(
							AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP,
							configurationMap.getDirectory().getFullPath());
					// The directory is read back after creation so that newD holds the stored copy
					// rather than the local object.
					newD = this.rsConnector.getDirectory(GLOBAL_CONFIGURATION_MAP,
							configurationMap.getDirectory().getFullPath());
				}

				// make sure the directory is linked to a light configuration
				if (!newD.isLinkedToConfiguration()) {
					// A light configuration can only hang off a linked directory, so the flag is
					// set and saved before addLightConfiguration runs.
					newD.setLinkedToLightConfiguration(true);
					this.rsConnector.makeDirectory(newD);
					// The directory is re-read so that newD reflects the saved link flag, not just
					// the local change.
					newD = this.rsConnector.getDirectory(GLOBAL_CONFIGURATION_MAP,
							configurationMap.getDirectory().getFullPath());
				}
				try {
					// The map is pointed at the stored directory so that the group saved next
					// refers to the database copy. If this throws, the error is only printed and
					// the save goes ahead with the previous directory.
					configurationMap.setDirectory(newD);
				} catch (ConfigurationMapException e1) {
					e1.printStackTrace();
				}

				// A false return from the connector carries no detail, so it is turned into an
				// exception and the caller has to look in the log for the cause.
				if (!this.rsConnector.addLightConfiguration(configurationMap
						.getGroup(), lightConfigName)) {
					msg = "Some error occurred, have a look at your log messages.";
					AbstractDBGlobalConfigurationMap.logger.error(msg);
					throw new DBConnectorException(msg);
				}

			} else {
				String msg = "The given Configuration Map has a null directory object.";
				AbstractDBGlobalConfigurationMap.logger.error(msg);
				throw new DBConnectorException(msg);
			}

		} else {
			String msg = "The given Configuration Map is null.";
			AbstractDBGlobalConfigurationMap.logger.error(msg);
			throw new DBConnectorException(msg + "");
		}

	}

	/**
	 * It use an internal {@link RSConnectorIF} that allow all a whole range of
	 * <B>CRUD</B> operations on the database.<BR>
	 * Retrieve the given ConfigurationMap object with the given full path from
	 * the database.<BR>
	 * The given fullPath will be a lightConfiguration name of the
	 * desired.<BR>
	 * Returns null if the full path is null or empty, or if no light
	 * configuration is found.
	 * 
	 * @param fullPath
	 *            the full path of the desired ConfigurationMap object
	 * @return returns the ConfigurationMap object with the given fullPath, or
	 *         null
	 * @throws DBConnectorException
	 *             if the directory or the ConfigurationMap can not be created.
	 */
	public ConfigurationMap getGlobalConfigurationMap(String fullPath)
			throws DBConnectorException {
		ConfigurationMap mTriGroup = null;

		// Null and "" are treated alike: no lookup is done and null is returned.
		if ((fullPath != null) && (!fullPath.equals(""))) {
			// A probe directory is built with the fixed GLOBAL_CONFIGURATION_MAP user, so only
			// maps stored under that user can be found here.
			Directory newD = new Directory();
			try {
				newD.setUser(AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP);
				newD.setFullPath(fullPath);
			} catch (DirectoryException e) {
				String msg = "Can not create Directrory object from User="
						+ AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP
						+ " and fullpath=" + fullPath;
				AbstractDBGlobalConfigurationMap.logger.error(msg, e);
				throw new DBConnectorException(msg, e);
			}
			// A null group means no light configuration exists at that path. That is not an error,
			// and the method returns null.
			Group triGroup = this.rsConnector.retrieveLightConfiguration(newD);
			if (triGroup != null) {
				try {
					// The retrieved group is wrapped as it is, with no new thisResource or
					// directory built around it.
					mTriGroup = new ConfigurationMap(triGroup);
				} catch (ConfigurationMapException e) {
					String msg = "Can not retrieve the Global Configuration Map with fullpath="
							+ fullPath;
					AbstractDBGlobalConfigurationMap.logger.error(msg, e);
					throw new DBConnectorException(msg, e);
				}
			}
		}

		return mTriGroup;
	}

	/**
	 * Remove the given ConfigurationMap object from the database by removing
	 * the directory of its group.<BR>
	 * 
	 * @param mTriGroup
	 *            the desired ConfigurationMap object
	 * @throws DBConnectorException
	 *             If the DB throw an exception or if there are any null object.
	 */
	public void removeGlobalConfigurationMap(ConfigurationMap mTriGroup)
			throws DBConnectorException {

		if (mTriGroup != null) {
			if (mTriGroup.getDirectory() != null) {
				// Removal deletes the group's directory, which is expected to remove the whole
				// stored map. The directory checked above comes from the same group, so the null
				// check also covers this call.
				if (!this.rsConnector.removeDirectory(mTriGroup.getGroup()
						.getDirectory())) {
					String msg = "Some error occurred, have a look at your log messages.";
					AbstractDBGlobalConfigurationMap.logger.error(msg);
					throw new DBConnectorException(msg);
				}

			} else {
				String msg = "The given Configuration Map has a null directory object.";
				AbstractDBGlobalConfigurationMap.logger.error(msg);
				throw new DBConnectorException(msg);
			}

		} else {
			String msg = "The given Configuration Map is null.";
			AbstractDBGlobalConfigurationMap.logger.error(msg);
			throw new DBConnectorException(msg + "");
		}

	}

	/**
	 * @return the rsConnector
	 */
	public RSConnectorIF getRSConnector() {
		return this.rsConnector;
	}

	/**
	 * @return the DBConnector object
	 */
	public DBConnectorIF getdbConnection() {
		// Throws a NullPointerException if rsConnector was never set. Only the MySQL and Oracle
		// subclasses assign it.
		return this.rsConnector.getdbConnection();
	}

	/**
	 * Close the underlying DB connection.
	 * 
	 * @throws DBConnectorException
	 */
	public void closeConnection() throws DBConnectorException {
		// Closes the connection shared with rsConnector, so every later call through this object
		// uses a closed connection.
		this.rsConnector.getdbConnection().closeConnection();
	}

	/**
	 * Retrive the directory with the given fullpath.<BR>
	 * The user will be automatically
	 * {@link AbstractDBGlobalConfigurationMap#GLOBAL_CONFIGURATION_MAP}<br>
	 * 
	 * @param childFullPath
	 *            name of the configuration
	 * @return the desired Directory object
	 * @throws DBConnectorException
	 *             if the full path do not exist or if there are null objects.
	 */
	public Directory getDirectory(String childFullPath)
			throws DBConnectorException {
		// The user is fixed to GLOBAL_CONFIGURATION_MAP, so callers pass only the path.
		return this.rsConnector.getDirectory(
				AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP,
				childFullPath);
	}

	/**
	 * Retrieve the directory at the given depth
	 * 
	 * @param childFullPath
	 *            path to the directory to be retrieved
	 * @param depth
	 *            how many children should be fetched
	 * @return an instance of a Directory class
	 * @throws DBConnectorException
	 */
	public Directory getDirectory(String childFullPath, int depth)
			throws DBConnectorException {
		return this.rsConnector.getDirectory(
				AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP,
				childFullPath, depth);
	}

	/**
	 * Remove the given directory.
	 * 
	 * @param dir
	 *            the directory to be removed
	 * @return true if removed false otherwise
	 * @throws DBConnectorException
	 */
	public boolean removeDirectory(Directory dir) throws DBConnectorException {
		return this.rsConnector.removeDirectory(dir);
	}

	/**
	 * Save the given directory into the RSDB.
	 * 
	 * @param dir
	 *            directory associated with the group to be saved
	 * @return the saved directory
	 * @throws DBConnectorException
	 */
	public Directory makeDirectory(Directory dir) throws DBConnectorException {
		return this.rsConnector.makeDirectory(dir);
	}
	
	/**
	 * Save the given directory into the RSDB.
	 * 
	 * @param fullPath - full path of the direcory to be produced
	 * @return newly created directory
	 * @throws DBConnectorException
	 */
	public Directory makeDirectory(String fullPath) throws DBConnectorException {
		// Creates the directory under the GLOBAL_CONFIGURATION_MAP user, the same owner that
		// addGlobalConfigurationMap uses.
		return this.rsConnector.makeDirectory(AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP, fullPath);
	}

	/**
	 * Check wether the given directory already exists
	 * 
	 * @param dir
	 *            directory associated with the group to be checked
	 * @return true is exists false otherwise
	 * @throws DBConnectorException
	 */
	public boolean directoryExist(Directory dir, boolean caseSensitive) throws DBConnectorException{
		return this.rsConnector.directoryExist(dir, caseSensitive);
	}


}

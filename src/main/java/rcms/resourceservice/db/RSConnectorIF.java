/*
 * Declares what a resource-service storage backend offers: user accounts, home and
 * sub-directories, stored configuration versions under a directory, and their config properties.
 * Apart from the two accessors for the database connection and the timer map, every method
 * declares DBConnectorException for storage failures, and several mutators report their outcome as
 * a boolean.
 */
package rcms.resourceservice.db;

import java.util.List;
import java.util.Map;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.resourceservice.db.resource.config.ConfigProperty;

/**
 * The resource service: users, their directories (paths "/user/dir/.../"), and the versions of
 * the light and full configurations stored in them.
 */
public interface RSConnectorIF {

	public DBConnectorIF getdbConnection();

	public Map<String, Long> getTimerMap();

	public String[] getUsers() throws DBConnectorException;

	public boolean addUser(String userName, String password) throws DBConnectorException;

	public boolean addUserRole(String userName, String role) throws DBConnectorException;

	public boolean removeUser(String userName) throws DBConnectorException;

	/**
	 * Directories are addressed either by a Directory object or by a user name with a full path;
	 * Directory.isValid accepts a Directory whose id is above zero, or whose user and full path
	 * are both non-empty.
	 */
	public Directory addHomeDirectory(String userName) throws DBConnectorException;

	public Directory getHomeDirectory(String userName) throws DBConnectorException;

	public Directory makeDirectory(Directory directory) throws DBConnectorException;

	public Directory makeDirectory(String userName, String fullPath) throws DBConnectorException;

	public boolean directoryExist(Directory directory, boolean caseSensitive) throws DBConnectorException;

	public Directory getDirectory(Directory directory) throws DBConnectorException;

	public Directory getDirectory(String userName, String fullPath) throws DBConnectorException;

	public Directory getDirectory(String userName, String fullPath, int depth) throws DBConnectorException;

	/**
	 * Lists the entries held in the given directory as an array, while getVersionsForDirectory
	 * returns the stored versions of one configuration path as a list.
	 */
	public Directory[] lsDirectory(Directory directory) throws DBConnectorException;

	public List<Directory> getVersionsForDirectory(Directory directory) throws DBConnectorException;

	public boolean removeDirectory(Directory directory) throws DBConnectorException;

	public boolean renameDirectory(String newName, Directory directory) throws DBConnectorException;

	public boolean copyDirectory(Directory source, Directory destination, String newName) throws DBConnectorException;

	/**
	 * Light and full configurations are stored from a Group together with a version comment; the
	 * matching retrieve methods rebuild a Group from the Directory of one stored version.
	 */
	public boolean addLightConfiguration(Group group, String versionComment) throws DBConnectorException;

	public boolean addFullConfiguration(Group group, String versionComment) throws DBConnectorException;

	public Group retrieveLightConfiguration(Directory directory) throws DBConnectorException;

	public Group retrieveFullConfiguration(Directory directory) throws DBConnectorException;

	public List<ConfigProperty> getConfigProperties(Directory directory) throws DBConnectorException;

	public boolean addConfigProperties(Directory directory, List<ConfigProperty> properties) throws DBConnectorException;
}

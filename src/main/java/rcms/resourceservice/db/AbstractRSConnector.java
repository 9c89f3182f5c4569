/*
 * Keeps users, versioned directories and configurations in tables through a DBConnectorIF, and
 * leaves sequences, timestamps, CLOBs and BLOBs to the subclass. A path resolves one
 * Configurations row per name. A configuration is rebuilt from the groupBlob of each function
 * manager, or from its ConfigResources rows when no blob can be read. A save first opens a
 * transaction, zeroes every id and inserts each resource under fresh sequence ids. Each group's
 * one-level blob is written after its resources, and the directory's type is set last. The id
 * maps, timers and blob totals are instance state shared across these calls.
 */
package rcms.resourceservice.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.resourceservice.db.resource.GenericResource;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.fm.SubsystemResource;
import rcms.resourceservice.db.resource.service.JobControlResource;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGenerator;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGeneratorException;
import rcms.util.logger.RCMSLogger;

/**
 * The resource service storage that is the same for every database: users, directories, reading
 * configurations back, and the save pipeline of light and full configurations. A subclass opens
 * the connection and gives what differs: the sequence query, the current time, the LOB columns
 * and the insert of the connections.
 */
public abstract class AbstractRSConnector implements RSConnectorIF {

	/**
	 * The connection to the resource service database, opened by the subclass constructor.
	 */
	protected DBConnectorIF dbConnection = null;

	/**
	 * The logger is named after the concrete subclass, since getClass() runs on the instance, so
	 * log lines show which connector wrote them.
	 */
	protected RCMSLogger logger = new RCMSLogger(getClass());

	/**
	 * Durations in nanoseconds of the steps of the last full save.
	 */
	protected Map<String, Long> timerMap = new HashMap<String, Long>();

	/**
	 * The end points and resources of the configuration being read, by id.
	 */
	protected Hashtable<Integer, ConfigEndPoint> configEndPointsOfAConfiguration = new Hashtable<Integer, ConfigEndPoint>();

	protected Hashtable<Integer, Resource> resourcesOfAConfiguration = new Hashtable<Integer, Resource>();

	/**
	 * Every directory query selects exactly these columns so that readDirectory can read any of
	 * their rows by column name. If a query left one out, readDirectory would fail on it with an
	 * SQLException.
	 */
	private static final String DIRECTORY_COLUMNS = "Configurations.configurationId, Configurations.name,"
			+ " Configurations.user_name, Configurations.parent, Configurations.type, Configurations.creationDate,"
			+ " Configurations.modificationDate, Configurations.version, Configurations.versionComment";

	/**
	 * These are nanosecond sums for the parts of one full save. setFullConfiguration zeroes them
	 * before it starts, the nested set methods add to them, and they are written to the debug log
	 * only when the save succeeds. They are fields rather than locals because many nested and
	 * recursive calls add to the same sums.
	 */
	private long t_allapps = 0;
	private long t_allexecs = 0;
	private long t_allblobs = 0;
	private long t_allappattr = 0;
	private long t_allappprop = 0;
	private long t_allapppropclob = 0;
	private long t_allprop = 0;
	private long t_allpropclob = 0;
	
	/**
	 * Running byte totals of the blobs written by compressBlob and read by testAndUnzipByteArray
	 * over the life of this connector. They only feed log lines and are only ever added to, never
	 * reset.
	 */
	private long totUncompressedBlobTx=0;
	private long totcompressedBlobTx=0;
	private long totUncompressedBlobRx=0;
	private long totcompressedBlobRx=0;
	/**
	 * Read size in bytes used by testAndUnzipByteArray to inflate a gzip stream, 65536 per read
	 * call. The field is static and not final, so one assignment changes it for every connector at
	 * once.
	 */
	static  int ZIPBUFFERSIZE = 65536;
	static boolean WRITECOMPRESSEDBLOB=true; // false means write uncompressed  (default = true)
	/**
	 * Switches on the System.out timing lines of the full-save helpers. Because it is static, it
	 * switches them for all connectors together.
	 */
	static boolean debug=false;

	/**
	 * Only setLightResource reads this flag. When it is false, a light save writes ConfigResources
	 * rows only for function managers and reports every other resource as saved without writing
	 * it, so those resources exist only inside the group blobs.
	 */
	private boolean _writeRelationalSchema=false;

	/**
	 * The query that returns the next value of a sequence, e.g. sq_configResourceId.
	 */
	protected abstract String nextvalQuery(String sequence);

	/**
	 * The SQL of the current time in an INSERT.
	 */
	protected abstract String currentTimestamp();

	/**
	 * The SQL of an empty CLOB in an INSERT; setClob writes the text afterwards.
	 */
	protected abstract String emptyClob();

	/**
	 * The BLOB in a column of the current row, or null.
	 */
	protected abstract Blob getGroupBlob(ResultSet rs, String column) throws SQLException;

	/**
	 * Inserts the SOAP and XDAQ connections of a configuration whose resources and end points are
	 * saved already; false on failure.
	 */
	protected abstract boolean fastAddConnections(List<ConfigConnection> connections);

	/**
	 * Stores one level of a group (its resource and children resources) in the groupBlob of its
	 * resource.
	 */
	public abstract void setBlobGroup(Group group) throws DBConnectorException;

	/**
	 * Writes attvalue into the CLOB column attname of the row whereAttname = idValue.
	 */
	public abstract void setClob(String tableName, String whereAttname, int idValue, String attname, String attvalue)
			throws SQLException, DBConnectorException;

	/**
	 * Creates or replaces the CLOB column attname of the row whereAttname = idValue.
	 */
	public abstract void makeClob(String tableName, String whereAttname, int idValue, String attname, String attvalue)
			throws SQLException, DBConnectorException;

	/**
	 * Refuses a database whose RsVersion is not "RS3.2"; an empty RsVersion table reads as "".
	 * The connection is closed when the version is refused.
	 */
	protected void checkVersion() throws DBConnectorException {
		String connector = getClass().getSimpleName();
		// DBExecuteQuery returns a scrollable result set, which is what lets first() below jump
		// straight to the single row.
		ResultSet resultSet = this.dbConnection
				.DBExecuteQuery("SELECT RsVersion.version FROM RsVersion");
		// This default survives only when the table has no row, and it then takes the refusal
		// branch below like any other wrong version.
		String versionDB = "";
		try {
			if (resultSet.first()) {
				versionDB = resultSet.getString("version");
			}
		} catch (SQLException e) {
			logger.error("Problems in " + connector + " : can not retrieve the version of RS3  ", e);
			// The result set and its plain statement are closed before the exception leaves,
			// because nothing after the throw would close them.
			this.dbConnection.closeResultSet(resultSet);
			throw new DBConnectorException("Problems in " + connector + " : can not retrieve the version of RS3 ", e);
		}
		this.dbConnection.closeResultSet(resultSet);
		String rsVer = "RS3.2";
		if (!versionDB.equals(rsVer)) {
			// Per the DBConnectorIF contract, closing the connection also stops the QueryWatcher.
			// For example, a row holding RS3.1 gives an exception naming both RS3.1 and RS3.2.
			this.dbConnection.closeConnection();
			throw new DBConnectorException("Problems in " + connector + " : The database version found ("
					+ versionDB
					+ ") is incompatible with this program version. "
					+  "This version of the " + connector + " needs DB version " + rsVer);
		}
	}

	/**
	 * Returns the connector itself, so a caller shares its connection and its autocommit state
	 * with the transactions that the saves of this class open.
	 */
	public DBConnectorIF getdbConnection() {
		return this.dbConnection;
	}

	/**
	 * Durations in nanoseconds of the last full save: "xml", "save" and "save-connections".
	 */
	public Map<String, Long> getTimerMap() {
		// The map itself is returned, not a copy, so a caller holding it sees its values replaced
		// by each later full save.
		return this.timerMap;
	}

	// ---------------------------------------------------------------- users

	public String[] getUsers() throws DBConnectorException {
		List<String> users = new ArrayList<String>();
		// The rows are ordered by user name, so the returned array is sorted the way the database
		// compares names.
		DBPreparedStatement ps = new DBPreparedStatement("SELECT users.user_name FROM users ORDER BY users.user_name");
		ResultSet rs = null;
		try {
			rs = query(ps);
			while (rs.next()) {
				users.add(rs.getString("user_name"));
			}
		} catch (SQLException e) {
			throw error("getUsers", e);
		} finally {
			// Both are closed in finally whether the loop ends or throws. closeResultSet accepts
			// the null that rs still holds when query itself failed.
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		// An empty users table gives an empty array, never null.
		return users.toArray(new String[users.size()]);
	}

	/**
	 * Returns false when the name or password is missing or the user exists already.
	 */
	public boolean addUser(String userName, String password) throws DBConnectorException {
		// The name must be neither null nor empty, but an empty password passes; only a null
		// password is refused.
		if (userName == null || userName.equals("") || password == null) {
			return false;
		}
		// The duplicate test loads every user name and compares with equals, so names that differ
		// only in case count as different users.
		for (String user : getUsers()) {
			if (user.equals(userName)) {
				logger.error("Problems in addUser : the user " + userName + " exists already");
				return false;
			}
		}
		// True only when the insert reports a changed row. The new user has no role until
		// addUserRole is called for it.
		return update("INSERT INTO users(users.user_name, users.user_pass) VALUES(?, ?)", userName, password) > 0;
	}

	public boolean addUserRole(String userName, String role) throws DBConnectorException {
		// Only nulls are refused here. Any rule the database enforces on user_roles surfaces as
		// the DBConnectorException of the insert.
		if (userName == null || role == null) {
			return false;
		}
		return update("INSERT INTO user_roles(user_roles.user_name, user_roles.role_name) VALUES(?, ?)", userName, role) > 0;
	}

	/**
	 * Removes the user and its roles; its directories and configurations stay.
	 */
	public boolean removeUser(String userName) throws DBConnectorException {
		// Roles are deleted first so that no user_roles row keeps naming a user whose row is gone.
		// Their row count is ignored because a user may have no role at all.
		update("DELETE FROM user_roles WHERE user_roles.user_name = ?", userName);
		// The result reflects only the users row: false when no user had that name.
		return update("DELETE FROM users WHERE users.user_name = ?", userName) > 0;
	}

	// ---------------------------------------------------------------- directories

	public Directory getHomeDirectory(String userName) throws DBConnectorException {
		// The home path is the user name between slashes, e.g. user1 gives /user1/, the same row
		// that addHomeDirectory creates.
		return getDirectory(userName, "/" + userName + "/");
	}

	/**
	 * The row of the directory's id when it has one, else the row of its user and path: the
	 * directory's version if it has one, else the highest. Null when there is none.
	 */
	public Directory getDirectory(Directory directory) throws DBConnectorException {
		// Names are matched case-sensitively; only directoryExist offers the case-insensitive
		// match.
		return findDirectory(directory, true);
	}

	/**
	 * The highest version of the directory at fullPath ("/user/dir/.../name", with or without a
	 * trailing "/"), or null.
	 */
	public Directory getDirectory(String userName, String fullPath) throws DBConnectorException {
		// A version of -1 and a depth of 0 tell findDirectory to take the highest version at every
		// level and to use the whole path.
		return findDirectory(userName, fullPath, -1, true, 0);
	}

	/**
	 * The directory that the first depth segments of fullPath name (the whole path when depth
	 * is not positive), or null.
	 */
	public Directory getDirectory(String userName, String fullPath, int depth) throws DBConnectorException {
		// For example, depth 2 on /user1/a/b/c keeps the names user1 and a and returns /user1/a/.
		// A depth at or above the number of names changes nothing.
		return findDirectory(userName, fullPath, -1, true, depth);
	}

	/**
	 * A version of -1 matches any version of the directory.
	 */
	public boolean directoryExist(Directory directory, boolean caseSensitive) throws DBConnectorException {
		// With caseSensitive false the names are compared through UPPER in SQL, but the owner of
		// the home level is still matched exactly. A positive id on the directory bypasses the
		// name test altogether.
		return findDirectory(directory, caseSensitive) != null;
	}

	/**
	 * Makes the directories of fullPath that do not exist yet, the user's home included, and
	 * returns the last one.
	 */
	public Directory makeDirectory(String userName, String fullPath) throws DBConnectorException {
		if (userName == null || fullPath == null) {
			return null;
		}
		Directory directory = null;
		// path grows by one name per pass and always ends in a slash, the form that findDirectory
		// splits and readDirectory produces for plain directories.
		String path = "/";
		try {
			// Splitting /user1/a/b on slashes gives an empty first item, skipped below, then
			// user1, a and b. Doubled slashes give further empty items, which are skipped the same
			// way.
			for (String segment : fullPath.split("/")) {
				if (segment.equals("")) {
					continue;
				}
				path = path + segment + "/";
				// Each level is looked up in its highest version and reused when it exists.
				// Calling this on a path that exists in full therefore makes nothing and returns
				// its last directory.
				Directory next = getDirectory(userName, path);
				// Only the first name can lack a previous directory. When it is not found it is
				// created only if it equals the user's name; any other missing first name ends the
				// walk with null.
				if (next == null && directory == null) {
					next = segment.equals(userName) ? addHomeDirectory(userName) : null;
				} else if (next == null) {
					// A missing deeper level is built under the directory found or made just
					// before it. makeDirectory(Directory) throws rather than returning null when
					// that parent is a configuration.
					next = new Directory();
					next.setUser(userName);
					next.setName(segment);
					next.setFullPath(path);
					next.setParent(directory);
					next = makeDirectory(next);
				}
				// A level that could not be found or made stops the walk. Levels made before it
				// stay in the database, since no transaction is open here.
				if (next == null) {
					logger.error("Problems in makeDirectory : can not make the directory " + path + " of the user " + userName);
					return null;
				}
				directory = next;
			}
		} catch (DirectoryException e) {
			// The Directory setters can throw DirectoryException; it is logged and wrapped in the
			// same way as SQL errors.
			throw error("makeDirectory", e);
		}
		// A path with no names, such as / or an empty string, never enters the loop and returns
		// null.
		return directory;
	}

	/**
	 * The children of a directory, each in its highest version, by name.
	 */
	public Directory[] lsDirectory(Directory directory) throws DBConnectorException {
		List<Directory> children = new ArrayList<Directory>();
		// A directory that already has an id is used as given and not read again. Otherwise it is
		// resolved by path, and a null or unknown directory gives an empty array.
		Directory parent = (directory != null && directory.getId() > 0) ? directory : getDirectory(directory);
		if (parent == null) {
			return new Directory[0];
		}
		// Rows come sorted by name and then by version from highest down, so the first row of each
		// name is its newest version.
		DBPreparedStatement ps = new DBPreparedStatement("SELECT " + DIRECTORY_COLUMNS
				+ " FROM Configurations WHERE Configurations.parent = ? ORDER BY Configurations.name, Configurations.version DESC");
		ResultSet rs = null;
		try {
			rs = query(ps, parent.getId());
			while (rs.next()) {
				// A row is kept only when its name differs from the last kept one. For rows (a,2),
				// (a,1), (b,1) the result is a in version 2 and b in version 1.
				if (children.isEmpty() || !children.get(children.size() - 1).getName().equals(rs.getString("name"))) {
					// The parent object becomes each child's parent, which also gives each child
					// its full path without another query.
					children.add(readDirectory(rs, parent));
				}
			}
		} catch (SQLException e) {
			throw error("lsDirectory", e);
		} catch (DirectoryException e) {
			throw error("lsDirectory", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		return children.toArray(new Directory[children.size()]);
	}

	/**
	 * Every version of the directory, from version 1 up; empty when it does not exist.
	 */
	public List<Directory> getVersionsForDirectory(Directory directory) throws DBConnectorException {
		List<Directory> versions = new ArrayList<Directory>();
		// The directory is resolved first only to learn its parent and name; every row sharing
		// both is one of its versions.
		Directory d = getDirectory(directory);
		if (d == null) {
			return versions;
		}
		DBPreparedStatement ps;
		ResultSet rs = null;
		// A home directory has no parent row, so its versions are matched by name and owner
		// instead of by parent id.
		if (d.getParent() == null) {
			ps = new DBPreparedStatement("SELECT " + DIRECTORY_COLUMNS + " FROM Configurations WHERE Configurations.parent IS NULL"
					+ " AND Configurations.name = ? AND Configurations.user_name = ? ORDER BY Configurations.version");
		} else {
			ps = new DBPreparedStatement("SELECT " + DIRECTORY_COLUMNS + " FROM Configurations WHERE Configurations.parent = ?"
					+ " AND Configurations.name = ? ORDER BY Configurations.version");
		}
		try {
			// The parameters follow the placeholder order of whichever of the two queries was
			// built above.
			rs = d.getParent() == null ? query(ps, d.getName(), d.getUser()) : query(ps, d.getParent().getId(), d.getName());
			while (rs.next()) {
				// Rows arrive in ascending version order, so index 0 holds the oldest version.
				// Each version gets the same parent object.
				versions.add(readDirectory(rs, d.getParent()));
			}
		} catch (SQLException e) {
			throw error("getVersionsForDirectory", e);
		} catch (DirectoryException e) {
			throw error("getVersionsForDirectory", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		return versions;
	}

	/**
	 * Removes the version of the directory that its id or version names, else all its versions,
	 * with everything below them and the rows of their configurations, in one transaction.
	 */
	public boolean removeDirectory(Directory directory) throws DBConnectorException {
		List<Directory> versions = new ArrayList<Directory>();
		// An id or a positive version selects that single version. Otherwise every version with
		// the same parent and name is removed.
		if (directory != null && (directory.getId() > 0 || directory.getVersion() > 0)) {
			Directory d = getDirectory(directory);
			if (d != null) {
				versions.add(d);
			}
		} else {
			versions = getVersionsForDirectory(directory);
		}
		if (versions.isEmpty()) {
			logger.error("Problems in removeDirectory : the directory doesn't exist " + directory);
			return false;
		}
		// The connector's own connection is used, so the deletes that update sends through the
		// same connector run inside this transaction.
		Connection connection = this.dbConnection.getConnection();
		try {
			// With autocommit off, the deletes for all chosen versions commit together or roll
			// back together.
			connection.setAutoCommit(false);
			try {
				for (Directory d : versions) {
					removeConfigurationRows(d.getId());
				}
				connection.commit();
			} catch (DBConnectorException e) {
				// A failed delete rolls back everything removed so far, and the original
				// DBConnectorException reaches the caller.
				connection.rollback();
				throw e;
			} finally {
				// Autocommit is restored in every case, so later calls on the shared connection
				// commit on their own again.
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			// An SQLException from setAutoCommit, commit or rollback is logged and wrapped here.
			throw error("removeDirectory", e);
		}
		return true;
	}

	/**
	 * Deletes the Configurations row of the id, the rows below it and the rows of its
	 * configuration.
	 */
	private void removeConfigurationRows(int id) throws DBConnectorException {
		// Children are removed first, depth first, so no Configurations row is left whose parent
		// column points at a deleted row.
		for (int child : ids("SELECT Configurations.configurationId FROM Configurations WHERE Configurations.parent = ?", id)) {
			removeConfigurationRows(child);
		}
		// This is subquery text for the resource ids of this configuration. Every statement below
		// holds exactly one placeholder, so the single id binds to it wherever the subquery sits.
		String resources = "(SELECT ConfigResources.configResourceId FROM ConfigResources WHERE ConfigResources.configurationId = ?)";
		// Rows that refer to others go before the rows they refer to: XDAQ connection rows before
		// connections, end point attributes before end points, every per-resource table before
		// ConfigResources, and the Configurations row last.
		String[] deletes = {
				"DELETE FROM ConfigXdaqConnections WHERE ConfigXdaqConnections.configXdaqConnectionId IN"
						+ " (SELECT ConfigConnections.configConnectionId FROM ConfigConnections WHERE ConfigConnections.configurationId = ?)",
				"DELETE FROM ConfigConnections WHERE ConfigConnections.configurationId = ?",
				"DELETE FROM ConfigEndPointAttributes WHERE ConfigEndPointAttributes.configEndPointId IN"
						+ " (SELECT ConfigEndPoints.configEndPointId FROM ConfigEndPoints WHERE ConfigEndPoints.configContextId IN " + resources + ")",
				"DELETE FROM ConfigEndPoints WHERE ConfigEndPoints.configContextId IN " + resources,
				"DELETE FROM ConfigApplications WHERE ConfigApplications.configApplicationId IN " + resources,
				"DELETE FROM ConfigContexts WHERE ConfigContexts.configContextId IN " + resources,
				"DELETE FROM ConfigFM WHERE ConfigFM.configFMId IN " + resources,
				"DELETE FROM ConfigResourceAttributes WHERE ConfigResourceAttributes.configResourceId IN " + resources,
				"DELETE FROM ConfigResourceProperties WHERE ConfigResourceProperties.configResourceId IN " + resources,
				"DELETE FROM ConfigResources WHERE ConfigResources.configurationId = ?",
				"DELETE FROM ConfigHosts WHERE ConfigHosts.configurationId = ?",
				"DELETE FROM ConfigProperties WHERE ConfigProperties.configurationId = ?",
				"DELETE FROM Configurations WHERE Configurations.configurationId = ?" };
		// Row counts are ignored because a configuration may have nothing in some tables; only a
		// failing statement stops the removal.
		for (String delete : deletes) {
			update(delete, id);
		}
	}

	/**
	 * Renames every version of a directory; false for a home directory or when the parent holds
	 * the new name already.
	 */
	public boolean renameDirectory(String newName, Directory directory) throws DBConnectorException {
		Directory d = getDirectory(directory);
		// A home directory has no parent and is refused here, as are a null or empty new name and
		// a directory that is not found.
		if (newName == null || newName.equals("") || d == null || d.getParent() == null) {
			logger.error("Problems in renameDirectory : can not rename the directory " + directory + " to " + newName);
			return false;
		}
		Directory sibling = new Directory();
		try {
			sibling.setUser(d.getUser());
			// The parent of a renamed directory is a plain directory whose path ends in a slash,
			// so appending the new name gives the sibling path, e.g. /user1/a/ and b give
			// /user1/a/b.
			sibling.setFullPath(d.getParent().getFullPath() + newName);
		} catch (DirectoryException e) {
			throw error("renameDirectory", e);
		}
		// A directory that already holds the new name blocks the rename. The lookup takes the
		// highest version at each level, so an existing name in any version is found.
		if (directoryExist(sibling, true)) {
			logger.error("Problems in renameDirectory : " + sibling.getFullPath() + " exists already");
			return false;
		}
		// One UPDATE renames every row with this parent and the old name, so all versions keep
		// sharing one name. The result is true when at least one row changed.
		return update("UPDATE Configurations SET name = ? WHERE Configurations.parent = ? AND Configurations.name = ?",
				newName, d.getParent().getId(), d.getName()) > 0;
	}

	/**
	 * Copies a directory with its content, or the version of a configuration that the source
	 * names, under destination as newName (the source's name when newName is null or empty).
	 */
	public boolean copyDirectory(Directory source, Directory destination, String newName) throws DBConnectorException {
		Directory from = getDirectory(source);
		Directory parent = getDirectory(destination);
		// A destination that is a configuration cannot hold children, so it is refused, just like
		// a missing source or destination.
		if (from == null || parent == null || parent.isLinkedToConfiguration()) {
			logger.error("Problems in copyDirectory : can not copy " + source + " into " + destination);
			return false;
		}
		// A null or empty newName keeps the source's name, and copy then fails if the destination
		// already holds a directory of that name.
		return copy(from, parent, (newName == null || newName.equals("")) ? from.getName() : newName);
	}

	/**
	 * Copies one level under parent as name. It recurses into the children of a plain directory
	 * and saves the configuration of a linked one again under the copy. It returns false at the
	 * first failure.
	 */
	private boolean copy(Directory from, Directory parent, String name) throws DBConnectorException {
		Directory target = new Directory();
		Group group = null;
		List<ConfigProperty> properties = null;
		try {
			target.setUser(parent.getUser());
			target.setName(name);
			target.setFullPath(parent.getFullPath() + name);
			target.setParent(parent);
			// A configuration is read in full before anything is made, so a source that cannot be
			// read leaves the destination untouched.
			if (from.isLinkedToConfiguration()) {
				group = from.isLinkedToFullConfiguration() ? retrieveFullConfiguration(from) : retrieveLightConfiguration(from);
				// The properties belong to the source's Configurations row, so they are read here
				// and written to the copy only after its configuration is saved.
				properties = getConfigProperties(from);
				if (group == null) {
					return false;
				}
			}
			// makeDirectory returns null when the target already exists, which ends the copy with
			// false.
			target = makeDirectory(target);
			if (target == null) {
				return false;
			}
			if (group != null) {
				// Pointing the group at the new directory makes the save below write its rows
				// under the copy instead of under the source.
				group.setDirectory(target);
			}
		} catch (DirectoryException e) {
			throw error("copyDirectory", e);
		} catch (GroupException e) {
			throw error("copyDirectory", e);
		}
		if (group == null) {
			// A plain directory copies each child in its newest version only, since lsDirectory
			// lists one version per name. Copies made before a failing child stay in place.
			for (Directory child : lsDirectory(from)) {
				if (!copy(child, target, child.getName())) {
					return false;
				}
			}
			return true;
		}
		// The target was just made as a plain directory, so the save links it in place without
		// adding a version, carrying over the source's version comment.
		boolean saved = from.isLinkedToFullConfiguration() ? addFullConfiguration(group, from.getVersionComment())
				: addLightConfiguration(group, from.getVersionComment());
		if (!saved) {
			// The target was created outside the save's transaction, so a failed save leaves it
			// behind and it is removed here. It has an id, so only that row and what hangs below
			// it are deleted.
			removeDirectory(target);
			return false;
		}
		// properties cannot be null at this point, because group is set only when the source was a
		// configuration. An empty list simply skips the write.
		return properties.isEmpty() || addConfigProperties(group.getDirectory(), properties);
	}

	/**
	 * The directory of a Configurations row, with its parents.
	 */
	private Directory getDirectoryById(int id) throws DBConnectorException {
		DBPreparedStatement ps = new DBPreparedStatement("SELECT " + DIRECTORY_COLUMNS
				+ " FROM Configurations WHERE Configurations.configurationId = ?");
		ResultSet rs = null;
		try {
			rs = query(ps, id);
			if (!rs.next()) {
				return null;
			}
			// A NULL parent column reads as 0 through getInt, so this test separates a top-level
			// row from one that has a parent.
			int parentId = rs.getInt("parent");
			// The parent chain is read first by recursion, one query per level up to the home row,
			// so the returned directory gets its full path from the stored names.
			return readDirectory(rs, parentId > 0 ? getDirectoryById(parentId) : null);
		} catch (SQLException e) {
			throw error("getDirectory", e);
		} catch (DirectoryException e) {
			throw error("getDirectory", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
	}

	private Directory findDirectory(Directory directory, boolean caseSensitive) throws DBConnectorException {
		if (directory == null) {
			return null;
		}
		// A positive id wins, and the object's path and version are then ignored.
		if (directory.getId() > 0) {
			return getDirectoryById(directory.getId());
		}
		// The object's version applies only to the last name, and depth 0 means the whole path.
		return findDirectory(directory.getUser(), directory.getFullPath(), directory.getVersion(), caseSensitive, 0);
	}

	/**
	 * Walks fullPath from the user's home one name at a time, taking the highest version of each,
	 * or the given version for the last name.
	 */
	private Directory findDirectory(String userName, String fullPath, int version, boolean caseSensitive, int depth)
			throws DBConnectorException {
		if (userName == null || fullPath == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		// Empty items from leading, trailing or doubled slashes are dropped, so /user1/a and
		// /user1/a/ name the same directory.
		for (String segment : fullPath.split("/")) {
			if (!segment.equals("")) {
				names.add(segment);
			}
		}
		// A positive depth below the number of names shortens the path; any other value leaves it
		// whole.
		if (depth > 0 && depth < names.size()) {
			names = names.subList(0, depth);
		}
		// The name test is chosen once for every level. The case-insensitive form compares both
		// sides in upper case.
		String nameTest = caseSensitive ? " AND Configurations.name = ?" : " AND UPPER(Configurations.name) = UPPER(?)";
		Directory directory = null;
		// For /user1/a/cfg with version 3, the first pass reads the home row user1, the second
		// reads a under it in its highest version, and the third reads cfg under a with version 3.
		for (int i = 0; i < names.size(); i++) {
			// Only a positive version is applied, and only at the last level, so 0 and -1 take the
			// highest version there too.
			boolean last = (i == names.size() - 1) && version > 0;
			// The first level is the home row, which has no parent and is found by its owner.
			// Deeper levels are found under the id of the previous level. Rows come newest version
			// first, and the first row is the one taken.
			String sql = "SELECT " + DIRECTORY_COLUMNS + " FROM Configurations WHERE "
					+ (directory == null ? "Configurations.parent IS NULL AND Configurations.user_name = ?" : "Configurations.parent = ?")
					+ nameTest + (last ? " AND Configurations.version = ?" : "") + " ORDER BY Configurations.version DESC";
			DBPreparedStatement ps = new DBPreparedStatement(sql);
			ResultSet rs = null;
			try {
				// The boxed type decides how bind sets the value: a String for the owner, an
				// Integer for a parent id.
				Object where = (directory == null) ? (Object) userName : (Object) directory.getId();
				rs = last ? query(ps, where, names.get(i), version) : query(ps, where, names.get(i));
				// If any level is missing, the whole lookup returns null.
				if (!rs.next()) {
					return null;
				}
				// Each level read becomes the parent of the next, so the result's path is built
				// from the stored names, even when they were matched case-insensitively.
				directory = readDirectory(rs, directory);
			} catch (SQLException e) {
				throw error("getDirectory", e);
			} catch (DirectoryException e) {
				throw error("getDirectory", e);
			} finally {
				this.dbConnection.closeResultSet(rs);
				ps.close();
			}
		}
		// A path without any name never enters the loop and returns null.
		return directory;
	}

	/**
	 * The directory of the current row; its path is the parent's path and its name, with a
	 * trailing "/" unless it is a configuration.
	 */
	private Directory readDirectory(ResultSet rs, Directory parent) throws SQLException, DirectoryException {
		Directory directory = new Directory();
		directory.setId(rs.getInt("configurationId"));
		directory.setName(rs.getString("name"));
		directory.setUser(rs.getString("user_name"));
		directory.setParent(parent);
		String type = rs.getString("type");
		// Only the type values lightConfiguration and fullConfiguration mark a configuration. The
		// values directory and home_directory, written by makeDirectory and addHomeDirectory,
		// leave both flags false.
		directory.setLinkedToLightConfiguration("lightConfiguration".equals(type));
		directory.setLinkedToFullConfiguration("fullConfiguration".equals(type));
		// A plain directory gets a trailing slash and a configuration does not. For example, a
		// home row user1 with no parent gives /user1/, and a configuration cfg under /user1/a/
		// gives /user1/a/cfg.
		String parentPath = (parent == null) ? "/" : parent.getFullPath();
		directory.setFullPath(parentPath + (parentPath.endsWith("/") ? "" : "/") + directory.getName()
				+ (directory.isLinkedToConfiguration() ? "" : "/"));
		directory.setCreationDate(rs.getTimestamp("creationDate"));
		directory.setModificationDate(rs.getTimestamp("modificationDate"));
		directory.setVersion(rs.getInt("version"));
		// A NULL comment becomes an empty string, so callers can compare comments without a null
		// test.
		directory.setVersionComment(rs.getString("versionComment") == null ? "" : rs.getString("versionComment"));
		return directory;
	}

	// ---------------------------------------------------------------- reading configurations

	/**
	 * The properties of a configuration, as a tree in the order of their sequence numbers.
	 */
	public List<ConfigProperty> getConfigProperties(Directory directory) throws DBConnectorException {
		// A null directory gives null, but a directory that is not found gives an empty list.
		// addConfigProperties relies on the list when it counts the stored properties.
		if (directory == null) {
			return null;
		}
		// A directory that isFullFilled accepts is used as given, without being read again.
		Directory d = Directory.isFullFilled(directory) ? directory : getDirectory(directory);
		if (d == null) {
			return new ArrayList<ConfigProperty>();
		}
		// The id column is aliased so that readProperties can serve both this table and
		// ConfigResourceProperties with the same code.
		return readProperties("SELECT ConfigProperties.configPropertyId AS id, ConfigProperties.parent, ConfigProperties.name,"
				+ " ConfigProperties.type, ConfigProperties.value FROM ConfigProperties WHERE ConfigProperties.configurationId = ?"
				+ " ORDER BY ConfigProperties.sequenceNumber, ConfigProperties.configPropertyId", d.getId());
	}

	/**
	 * A full configuration: its groups from their blobs, which hold each resource in full, its
	 * virtual resources and connections from the tables.
	 */
	public Group retrieveFullConfiguration(Directory directory) throws DBConnectorException {
		// The light read also empties the two id maps, so from here on they hold only this
		// configuration.
		Group group = retrieveLightConfiguration(directory);
		if (group == null) {
			return null;
		}
		Directory defConfig = group.getDirectory();
		// The resources, applications and end points of the tree just read are indexed by id, so
		// the connection rows below can be turned into object references.
		registerResources(group);
		// The LEFT JOIN keeps SOAP connections, which have no ConfigXdaqConnections row; their end
		// point columns are read only for XDAQ rows.
		DBPreparedStatement ps = new DBPreparedStatement("SELECT ConfigConnections.configConnectionId, ConfigConnections.sourceResourceId,"
				+ " ConfigConnections.destinationResourceId, ConfigConnections.type, ConfigXdaqConnections.sourceEndPointId,"
				+ " ConfigXdaqConnections.destinationEndPointId FROM ConfigConnections LEFT JOIN ConfigXdaqConnections"
				+ " ON ConfigXdaqConnections.configXdaqConnectionId = ConfigConnections.configConnectionId"
				+ " WHERE ConfigConnections.configurationId = ? ORDER BY ConfigConnections.configConnectionId");
		ResultSet rs = null;
		try {
			// Virtual resources are the top-level VirtualResource rows of the configuration, which
			// is how setFullConfiguration stores them.
			for (int id : ids("SELECT ConfigResources.configResourceId FROM ConfigResources WHERE ConfigResources.configurationId = ?"
					+ " AND ConfigResources.parent IS NULL AND ConfigResources.resourceType = 'VirtualResource'"
					+ " ORDER BY ConfigResources.configResourceId", defConfig.getId())) {
				// The cast holds because the query returns only VirtualResource rows, and
				// getLightResource builds those as VirtualResource objects.
				VirtualResource virtualResource = (VirtualResource) getLightResource(defConfig, id);
				// Virtual resources are in no group blob, so their attributes and properties are
				// read from their tables.
				virtualResource.setAttributes(readAttributes(id));
				virtualResource.setProperties(readProperties("SELECT ConfigResourceProperties.configResourcePropertyId AS id,"
						+ " ConfigResourceProperties.parent, ConfigResourceProperties.name, ConfigResourceProperties.type,"
						+ " ConfigResourceProperties.value FROM ConfigResourceProperties WHERE ConfigResourceProperties.configResourceId = ?"
						+ " ORDER BY ConfigResourceProperties.sequenceNumber, ConfigResourceProperties.configResourcePropertyId", id));
				group.addVirtualResource(virtualResource);
				// Registered so that connection rows can refer to virtual resources as well.
				this.resourcesOfAConfiguration.put(id, virtualResource);
			}
			rs = query(ps, defConfig.getId());
			while (rs.next()) {
				// An id that is in neither map gives null here, and the connection is then built
				// with that null end.
				Resource source = this.resourcesOfAConfiguration.get(rs.getInt("sourceResourceId"));
				Resource destination = this.resourcesOfAConfiguration.get(rs.getInt("destinationResourceId"));
				ConfigConnection connection;
				// The type column picks the connection class, and every value other than
				// ConfigXdaqConnections becomes a SOAP connection.
				if ("ConfigXdaqConnections".equals(rs.getString("type"))) {
					connection = new XdaqConfigConnection(defConfig, source, destination,
							this.configEndPointsOfAConfiguration.get(rs.getInt("sourceEndPointId")),
							this.configEndPointsOfAConfiguration.get(rs.getInt("destinationEndPointId")));
				} else {
					connection = new ConfigSoapConnection(defConfig, source, destination);
				}
				// The connection keeps the id of its row.
				connection.setId(rs.getInt("configConnectionId"));
				group.addConfigConnection(connection);
			}
		} catch (SQLException e) {
			throw error("retrieveFullConfiguration", e);
		} catch (ResourceException e) {
			throw error("retrieveFullConfiguration", e);
		} catch (ConfigException e) {
			throw error("retrieveFullConfiguration", e);
		} catch (GroupException e) {
			throw error("retrieveFullConfiguration", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		return group;
	}

	/**
	 * Puts the resources, applications and end points of the group tree in the maps of the
	 * configuration being read, by id.
	 */
	private void registerResources(Group group) {
		// A copy of the child list is made so that adding the group's own resource does not change
		// the group.
		List<Resource> resources = new ArrayList<Resource>(group.getChildrenResources());
		resources.add(group.getThisResource());
		for (Resource resource : resources) {
			this.resourcesOfAConfiguration.put(resource.getId(), resource);
			// Applications and end points live inside executives, so they are indexed here too,
			// because XDAQ connection rows refer to them by id.
			if (resource instanceof XdaqExecutiveResource) {
				for (XdaqApplicationResource application : ((XdaqExecutiveResource) resource).getApplications()) {
					this.resourcesOfAConfiguration.put(application.getId(), application);
				}
				for (ConfigEndPoint endPoint : ((XdaqExecutiveResource) resource).getConfigEndpoints()) {
					this.configEndPointsOfAConfiguration.put(endPoint.getId(), endPoint);
				}
			}
		}
		// The recursion covers every child group of the tree.
		for (Group child : group.getChildrenGroups()) {
			registerResources(child);
		}
	}

	/**
	 * The stored resource of the same id, or of the same name in its directory when it has no id
	 * yet; null when there is none.
	 */
	protected Resource getLightResource(Resource resource) throws DBConnectorException {
		if (resource == null || resource.getDirectory() == null) {
			return null;
		}
		// A directory without a full set of fields is resolved first, because its id is needed by
		// the queries.
		Directory directory = Directory.isFullFilled(resource.getDirectory()) ? resource.getDirectory()
				: getDirectory(resource.getDirectory());
		if (directory == null) {
			return null;
		}
		int id = resource.getId();
		// Without an id, the resource is found by name within its configuration. When several rows
		// share that name the lowest id wins, since the ids are sorted and the first is taken.
		if (id < 1) {
			List<Integer> found = ids("SELECT ConfigResources.configResourceId FROM ConfigResources WHERE"
					+ " ConfigResources.configurationId = ? AND ConfigResources.name = ? ORDER BY ConfigResources.configResourceId",
					directory.getId(), resource.getName());
			if (found.isEmpty()) {
				return null;
			}
			id = found.get(0);
		}
		return getLightResource(directory, id);
	}

	/**
	 * A resource of the class its resourceType names, built from its row and those of ConfigFM,
	 * ConfigContexts or ConfigApplications, without properties, attributes, applications or end
	 * points; null when there is no such row.
	 */
	protected Resource getLightResource(Directory directory, int id) throws DBConnectorException {
		// Each LEFT JOIN matches at most the one table of the resource's type, so one row carries
		// everything and the columns of the other types read as NULL. className and instance exist
		// in two tables each, hence the aliases.
		DBPreparedStatement ps = new DBPreparedStatement("SELECT ConfigResources.resourceType, ConfigResources.name,"
				+ " ConfigResources.urn, ConfigResources.portNumber, ConfigResources.qualifiedResourceType, ConfigResources.roleName,"
				+ " ConfigResources.configFile, ConfigHosts.hostname, ConfigFM.sourceURL, ConfigFM.className AS fmClassName,"
				+ " ConfigFM.userXml, ConfigContexts.instance AS contextInstance, ConfigContexts.logURL, ConfigContexts.logLevel,"
				+ " ConfigContexts.pathToExecutive, ConfigContexts.unixUser, ConfigContexts.environmentString,"
				+ " ConfigApplications.className AS appClassName, ConfigApplications.modulePath, ConfigApplications.xdaqPath,"
				+ " ConfigApplications.instance AS appInstance FROM ConfigResources"
				+ " LEFT JOIN ConfigHosts ON ConfigHosts.configHostId = ConfigResources.configHostId"
				+ " LEFT JOIN ConfigFM ON ConfigFM.configFMId = ConfigResources.configResourceId"
				+ " LEFT JOIN ConfigContexts ON ConfigContexts.configContextId = ConfigResources.configResourceId"
				+ " LEFT JOIN ConfigApplications ON ConfigApplications.configApplicationId = ConfigResources.configResourceId"
				+ " WHERE ConfigResources.configResourceId = ?");
		ResultSet rs = null;
		try {
			rs = query(ps, id);
			if (!rs.next()) {
				return null;
			}
			// The stored type name picks the class, and a name not listed here falls back to
			// GenericResource.
			String type = rs.getString("resourceType");
			Resource resource;
			if (type.equals("FunctionManagerResource")) {
				FunctionManagerResource fm = new FunctionManagerResource();
				// A function manager's row must hold a sourceURL that parses; otherwise the
				// MalformedURLException is wrapped below.
				fm.setSourceURL(new URL(rs.getString("sourceURL")));
				fm.setClassName(rs.getString("fmClassName"));
				fm.setUserXml(rs.getString("userXml"));
				resource = fm;
			} else if (type.equals("XdaqExecutiveResource")) {
				XdaqExecutiveResource executive = new XdaqExecutiveResource();
				executive.setInstance(rs.getInt("contextInstance"));
				// A NULL logURL stays null instead of being parsed.
				executive.setLogURL(rs.getString("logURL") == null ? null : new URI(rs.getString("logURL")));
				executive.setLogLevel(rs.getString("logLevel"));
				executive.setPathToExecutive(rs.getString("pathToExecutive"));
				executive.setUnixUser(rs.getString("unixUser"));
				executive.setEnvironmentString(rs.getString("environmentString"));
				resource = executive;
			} else if (type.equals("XdaqApplicationResource")) {
				XdaqApplicationResource application = new XdaqApplicationResource();
				application.setClassName(rs.getString("appClassName"));
				application.setModulePath(rs.getString("modulePath"));
				application.setXdaqPath(rs.getString("xdaqPath"));
				application.setInstance(rs.getInt("appInstance"));
				resource = application;
			} else if (type.equals("VirtualResource")) {
				VirtualResource virtualResource = new VirtualResource();
				// A virtual resource keeps its instance in ConfigApplications, where
				// setVirtualResource writes it, so the instance is read from the appInstance
				// column.
				virtualResource.setInstance(rs.getInt("appInstance"));
				resource = virtualResource;
			} else if (type.equals("JobControlResource")) {
				resource = new JobControlResource();
			} else if (type.equals("SubsystemResource")) {
				resource = new SubsystemResource();
			} else {
				resource = new GenericResource();
			}
			resource.setId(id);
			resource.setName(rs.getString("name"));
			if (rs.getString("hostname") != null || rs.getString("urn") != null) {
				resource.setURI(new URI("http", null, rs.getString("hostname"), rs.getInt("portNumber"), rs.getString("urn"), null, null));
			}
			// An empty qualifiedResourceType is not set, so the new object keeps the value its
			// class gives it.
			if (rs.getString("qualifiedResourceType") != null && !rs.getString("qualifiedResourceType").equals("")) {
				resource.setQualifiedResourceType(rs.getString("qualifiedResourceType"));
			}
			resource.setRole(rs.getString("roleName"));
			resource.setConfigFile(rs.getString("configFile"));
			// The directory passed in is attached as given, so resources read for one
			// configuration share the caller's Directory object.
			resource.setDirectory(directory);
			return resource;
		} catch (SQLException e) {
			throw error("getLightResource", e);
		} catch (ResourceException e) {
			throw error("getLightResource", e);
		} catch (URISyntaxException e) {
			throw error("getLightResource", e);
		} catch (MalformedURLException e) {
			throw error("getLightResource", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
	}

	/**
	 * One level of a group from the tables: the resource and the light resources whose parent
	 * it is.
	 */
	protected Group retrieveLightGroupWithoutBlob(Resource resource) throws DBConnectorException {
		if (resource == null) {
			return null;
		}
		try {
			// The group is built without a parent resource; callers that know the parent set it
			// afterwards.
			Group group = new Group(resource, null, resource.getDirectory());
			// Every row whose parent column holds this resource's id becomes a light child, in id
			// order. Child groups are not built here.
			for (int id : ids("SELECT ConfigResources.configResourceId FROM ConfigResources WHERE ConfigResources.parent = ?"
					+ " ORDER BY ConfigResources.configResourceId", resource.getId())) {
				group.addChildResource(getLightResource(resource.getDirectory(), id));
			}
			return group;
		} catch (GroupException e) {
			throw error("retrieveLightGroupWithoutBlob", e);
		}
	}

	/**
	 * Checks before a full save what the save relies on: function managers with a source URL,
	 * executives with a log URL and numeric end point ports, and connections whose ends are
	 * resources of the group.
	 */
	protected boolean checkFullGroupConsistency(Group group) {
		// An identity set compares objects, not equals(), because a connection must point at the
		// very objects in the tree; an equal copy would not be found.
		Set<Object> members = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		collectMembers(group, members);
		for (Object member : members) {
			if (member instanceof FunctionManagerResource && ((FunctionManagerResource) member).getSourceURL() == null) {
				logger.error("Problems in checkFullGroupConsistency : no source URL for " + member);
				return false;
			}
			if (member instanceof XdaqExecutiveResource) {
				XdaqExecutiveResource executive = (XdaqExecutiveResource) member;
				if (executive.getLogURL() == null) {
					logger.error("Problems in checkFullGroupConsistency : no log URL for " + executive);
					return false;
				}
				for (ConfigEndPoint endPoint : executive.getConfigEndpoints()) {
					// setConfigEndPointsForExecutive parses the port with Integer.parseInt, so
					// only digits pass. For example, 40000 passes, while 4x or an empty string
					// fails here instead of during the save.
					if (!endPoint.getPortNumber().matches("\\d+")) {
						logger.error("Problems in checkFullGroupConsistency : the port of an end point of " + executive + " is not a number");
						return false;
					}
				}
			}
		}
		List<ConfigConnection> connections = new ArrayList<ConfigConnection>();
		collectConnections(group, connections);
		for (ConfigConnection connection : connections) {
			// Connections from every level are checked against the members of every level, so a
			// connection may join resources of different groups.
			if (!members.contains(connection.getSourceResource()) || !members.contains(connection.getDestinationResource())) {
				logger.error("Problems in checkFullGroupConsistency : a connection joins a resource that is not in the configuration: "
						+ connection.getSourceResource() + " to " + connection.getDestinationResource());
				return false;
			}
		}
		return true;
	}

	/**
	 * The resources of a group tree, the applications of its executives and its virtual resources.
	 */
	private void collectMembers(Group group, Set<Object> members) {
		// At each level the group's own resource, its children, its virtual resources and the
		// applications of child executives are added.
		members.add(group.getThisResource());
		List<Resource> resources = new ArrayList<Resource>(group.getChildrenResources());
		resources.addAll(group.getVirtualResources());
		for (Resource resource : resources) {
			members.add(resource);
			if (resource instanceof XdaqExecutiveResource) {
				members.addAll(((XdaqExecutiveResource) resource).getApplications());
			}
		}
		for (Group child : group.getChildrenGroups()) {
			collectMembers(child, members);
		}
	}

	/**
	 * Gathers the connection lists of a group and of every group below it, the top group first.
	 */
	private void collectConnections(Group group, List<ConfigConnection> connections) {
		connections.addAll(group.getConfigConnections());
		for (Group child : group.getChildrenGroups()) {
			collectConnections(child, connections);
		}
	}

	/**
	 * Reads a resource's attribute rows as name and value pairs, ordered by their ids.
	 */
	private List<ConfigAttribute> readAttributes(int resourceId) throws DBConnectorException {
		List<ConfigAttribute> attributes = new ArrayList<ConfigAttribute>();
		DBPreparedStatement ps = new DBPreparedStatement("SELECT ConfigResourceAttributes.name, ConfigResourceAttributes.value"
				+ " FROM ConfigResourceAttributes WHERE ConfigResourceAttributes.configResourceId = ?"
				+ " ORDER BY ConfigResourceAttributes.configResourceAttributeId");
		ResultSet rs = null;
		try {
			rs = query(ps, resourceId);
			while (rs.next()) {
				attributes.add(new ConfigAttribute(rs.getString("name"), rs.getString("value")));
			}
		} catch (SQLException e) {
			throw error("readAttributes", e);
		} catch (ConfigException e) {
			throw error("readAttributes", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		return attributes;
	}

	/**
	 * Builds a property tree from rows (id, parent, name, type, value) ordered by sequence number.
	 */
	private List<ConfigProperty> readProperties(String sql, int id) throws DBConnectorException {
		List<ConfigProperty> properties = new ArrayList<ConfigProperty>();
		List<ConfigProperty> rows = new ArrayList<ConfigProperty>();
		// parents runs parallel to rows: entry i holds the parent id of row i, which is 0 for a
		// NULL parent.
		List<Integer> parents = new ArrayList<Integer>();
		Map<Integer, ConfigProperty> byId = new HashMap<Integer, ConfigProperty>();
		DBPreparedStatement ps = new DBPreparedStatement(sql);
		ResultSet rs = null;
		try {
			rs = query(ps, id);
			while (rs.next()) {
				ConfigProperty property = new ConfigProperty(rs.getString("name"), rs.getString("type"), rs.getString("value"));
				property.setId(rs.getInt("id"));
				rows.add(property);
				parents.add(rs.getInt("parent"));
				byId.put(property.getId(), property);
			}
			// A second pass is needed because rows come in sequence order, where a child can come
			// before its parent. With rows (10, NULL, seq 1) and (11, parent 10, seq 0), row 11 is
			// read first, yet this pass hangs it under 10 and returns only 10 at the top level.
			for (int i = 0; i < rows.size(); i++) {
				if (byId.containsKey(parents.get(i))) {
					byId.get(parents.get(i)).addChildProperty(rows.get(i));
				} else {
					// A parent id of 0, or one that is not among the rows, makes the property a
					// top-level one.
					properties.add(rows.get(i));
				}
			}
		} catch (SQLException e) {
			throw error("readProperties", e);
		} catch (ConfigException e) {
			throw error("readProperties", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		return properties;
	}

	// ---------------------------------------------------------------- statements

	/**
	 * Binds Strings and Integers to the parameters of ps, in order.
	 */
	private void bind(DBPreparedStatement ps, Object... parameters) {
		for (int i = 0; i < parameters.length; i++) {
			// Indexes are 1-based, as JDBC requires. Anything that is not an Integer is cast to
			// String, so a null is passed on through setString.
			if (parameters[i] instanceof Integer) {
				ps.setInt(i + 1, (Integer) parameters[i]);
			} else {
				ps.setString(i + 1, (String) parameters[i]);
			}
		}
	}

	/**
	 * Binds and runs ps. The caller owns both the result set and ps and closes them, as the
	 * finally blocks of this class do.
	 */
	private ResultSet query(DBPreparedStatement ps, Object... parameters) throws DBConnectorException {
		bind(ps, parameters);
		return this.dbConnection.DBPreparedStatementExecuteQuery(ps);
	}

	/**
	 * Runs one update on a statement of its own and closes that statement even when the update
	 * throws. Returns the row count.
	 */
	private int update(String sql, Object... parameters) throws DBConnectorException {
		DBPreparedStatement ps = new DBPreparedStatement(sql);
		try {
			bind(ps, parameters);
			return this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
		} finally {
			ps.close();
		}
	}

	/**
	 * The ints of the first column of a query.
	 */
	private List<Integer> ids(String sql, Object... parameters) throws DBConnectorException {
		List<Integer> ids = new ArrayList<Integer>();
		DBPreparedStatement ps = new DBPreparedStatement(sql);
		ResultSet rs = null;
		try {
			rs = query(ps, parameters);
			while (rs.next()) {
				// A NULL in the first column reads as 0.
				ids.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			throw error("ids", e);
		} finally {
			this.dbConnection.closeResultSet(rs);
			ps.close();
		}
		return ids;
	}

	/**
	 * Logs the error and returns the exception instead of throwing it, so callers write throw
	 * error(...) and the compiler sees that the branch ends.
	 */
	private DBConnectorException error(String method, Exception e) {
		String message = "Problems in " + method + " ";
		logger.error(message, e);
		return new DBConnectorException(message, e);
	}


	/**
	 * Creates the top-level home directory of an existing user: parent NULL, version 1, path "/"
	 * plus the user name plus "/". Returns null if the home already exists or the user is unknown. It
	 * throws only on SQL errors.
	 */
	public Directory addHomeDirectory(String userName) throws DBConnectorException {

		if (userName == null)
			return null;
		DBPreparedStatement ps = null;
		ResultSet rs = null;
		// check if the home directory exist already
		ps = new DBPreparedStatement("SELECT Configurations.configurationId FROM Configurations WHERE Configurations.name= ? AND Configurations.parent IS NULL");
		try {
			// Any top-level row with this name blocks the creation, whatever its owner.
			ps.setString(1, userName);
			rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
			if (rs.next()) {
				logger.error("Problems in addHomeDirectory : Can not create the home directory for user "
						+ userName + " because the home directory exists already");
				return null;
			}
			// closeResultSet returns null, and storing it keeps the catch below from closing this
			// result set a second time.
			rs = this.dbConnection.closeResultSet(rs);

			// A home directory is made only for a name that is in the users table.
			ps = new DBPreparedStatement("SELECT users.user_name FROM users WHERE users.user_name = ?");
			ps.setString(1, userName);
			rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
			if (!rs.next()) {
				logger.error("Problems in addHomeDirectory : Can not create the home directory for user "
								+ userName
								+ " because the user doesn't exist ");
				return null;
			}
			rs = this.dbConnection.closeResultSet(rs);
			ps.close();

			// The id is drawn from the sequence before the insert so that the returned Directory
			// can carry it. If the query gives no row, the id stays -1.
			rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configurationId"));
			int idNext = -1;
			if (rs.first()) {
				idNext = rs.getInt(1);
			}
			rs = this.dbConnection.closeResultSet(rs);

			// Both dates take the database's current time through currentTimestamp, and the parent
			// column is written as NULL, which is what marks a top-level row.
			ps = new DBPreparedStatement(
					"INSERT INTO Configurations(Configurations.configurationId,Configurations.name,Configurations.user_name,Configurations.parent, Configurations.type, Configurations.creationDate, Configurations.modificationDate, Configurations.version) VALUES(?, ?, ?, NULL, ?, " + currentTimestamp() + ", " + currentTimestamp() + ", ?)");
			ps.setInt(1, idNext);
			ps.setString(2, userName);
			ps.setString(3, userName);
			// The type home_directory leaves both configuration flags false when readDirectory
			// reads the row back.
			ps.setString(4, "home_directory");
			ps.setInt(5, 1);

			// execute the query
			int result = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
			if (result > 0) {
				ps.close();
				Directory d = new Directory();
				try {
					// The returned object mirrors the row. For example, user1 gives the drawn id,
					// name and owner user1, path /user1/, version 1 and an empty comment.
					d.setFullPath("/" + userName + "/");
					d.setId(idNext);
					d.setName(userName);
					d.setUser(userName);
					d.setParent(null);
					d.setVersion(1);
					d.setVersionComment("");
					return d;
				} catch (DirectoryException e) {
					logger.error("Problems in addHomeDirectory ",e);
					return null;
				}
			} else {
				logger.error("Problems in addHomeDirectory : Can not add the home directory ");
				ps.close();
				return null;
			}
		} catch (SQLException e) {
			logger.error("Problems in addHomeDirectory with the user : "
					+ userName + " ", e);
			this.dbConnection.closeResultSet(rs);
			ps.close();
			throw new DBConnectorException(
					"Problems in addHomeDirectory with the user : " + userName
							+ " ", e);
		} 
	}

	public Directory makeDirectory(Directory directory) throws DBConnectorException {

		if (directory == null)
			return null;
		// directory does not exist already
		if (this.directoryExist(directory, true)) {
			// A directory that already exists, found by the object's id or else by its path and
			// version, ends with null and an info line rather than an error.
			logger
					.info("Problems in makeDirectory : the directory exist already with the same parent ");
			return null;
		}
		// check if the parent of the directory is not a directory associated to
		// a configuration
		if (directory.getParent() != null
				&& directory.getParent().isLinkedToConfiguration()) {
			// A configuration cannot hold children. In this case the method throws instead of
			// returning null, so callers see it as a failure, not as "nothing made".
			logger.error("makeDirectory(): requested to create sub-directory in a Configuration. Directory : "
					+ directory.getFullPath()
					+ ", Directory "
					+ directory.getParent().getFullPath()
					+ " is a configuration.");
			throw new DBConnectorException("Requested to create sub-directory in a Configuration. Directory : "
							+ directory.getFullPath() + ", Directory "
							+ directory.getParent().getFullPath()
							+ " is a configuration.");
		}

		// A null parent also fails this test, so home directories cannot be made here;
		// addHomeDirectory makes them.
		if (this.directoryExist(directory.getParent(), true)) {
			DBPreparedStatement ps = null;
			ResultSet rs = null;
			try {
				if (directory.getName() == null
						|| directory.getUser() == null
						|| directory.getParent() == null) {
					logger
							.error("Problems in makeDirectory  : the name or the user or the id of the parent directory of the directory object doesn't exist ");
					return null;
				}

				// A directory must belong to the same user as its parent.
				if (!directory.getUser().equals(
						directory.getParent().getUser())) {
					logger
							.error("Problems in makeDirectory  : the user of a directory object is not the same as its parent directory ");
					return null;
				}

				// check if the version of the object directory is empty
				if (directory.getVersion() == -1) {
					// we don't know anything we can just set the version to 1
					directory.setVersion(1);
				}

				// check if the version comment of the object directory is empty
				if (directory.getVersionComment() == null) {
					// we don't know anything we can just set it empty
					directory.setVersionComment("");
				}

				// change the creation date
				if (directory.getCreationDate() == null) {
					// was created just now, we can let the value by default
					rs = this.dbConnection
							.DBExecuteQuery(nextvalQuery("sq_configurationId"));
					// A directory without a creation date is new, so both dates come from the
					// database clock.
					int idNext = -1;
					if (rs.first()) {
						idNext = rs.getInt(1);
					}
					rs = this.dbConnection.closeResultSet(rs);
					// make a statement which contain the INSERT query for the
					// table 'Configurations' in the database schema
					// the idNext is the new config id
					ps = new DBPreparedStatement(
							"INSERT INTO Configurations(Configurations.configurationId,Configurations.name,Configurations.user_name,Configurations.parent, Configurations.type, Configurations.creationDate, Configurations.modificationDate, Configurations.version, Configurations.versionComment) VALUES(?, ?, ?, ?, ?, " + currentTimestamp() + ", " + currentTimestamp() + ", ?, ?)");
					ps.setInt(1, idNext);
					ps.setString(2, directory.getName());
					ps.setString(3, directory.getUser());
					ps.setInt(4, directory.getParent().getId());
					ps.setString(5, "directory");
					ps.setInt(6, directory.getVersion());
					ps.setString(7, directory.getVersionComment());
					// The drawn id is put on the object before the insert runs.
					directory.setId(idNext);
				} else {
					// A creation date on the object is kept and bound as a parameter, while the
					// modification date still comes from the database clock. This is how a new
					// version of a configuration keeps the date of its first version.
					rs = this.dbConnection
							.DBExecuteQuery(nextvalQuery("sq_configurationId"));
					int idNext = -1;
					if (rs.first()) {
						idNext = rs.getInt(1);
					}
					rs = this.dbConnection.closeResultSet(rs);

					// make a statement which contain the INSERT query for the
					// table 'Configurations' in the database schema
					// the idNext is the new config id
					ps = new DBPreparedStatement(
							"INSERT INTO Configurations(Configurations.configurationId,Configurations.name,Configurations.user_name,Configurations.parent, Configurations.type, Configurations.creationDate, Configurations.modificationDate, Configurations.version, Configurations.versionComment) VALUES(?, ?, ?, ?, ?, ?, " + currentTimestamp() + ", ?, ?)");
					ps.setInt(1, idNext);
					ps.setString(2, directory.getName());
					ps.setString(3, directory.getUser());
					ps.setInt(4, directory.getParent().getId());
					ps.setString(5, "directory");
					// The Timestamp is rebuilt from the date's milliseconds.
					ps.setTimestamp(6, new Timestamp(directory.getCreationDate().getTime()));
					ps.setInt(7, directory.getVersion());
					ps.setString(8, directory.getVersionComment());
					directory.setId(idNext);
				}
				// execute the query
				int result = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);

				if (result > 0) {
					ps.close();
					try {
						// The path is rebuilt from the parent's path, which ends in a slash, e.g.
						// /user1/a/ and b give /user1/a/b/. A configuration save later strips the
						// final slash.
						directory.setFullPath(directory.getParent()
								.getFullPath()
								+ directory.getName() + "/");
					} catch (DirectoryException e) {
						logger.error("Problems in makeDirectory ",e);
						return null;
					}
					logger.info("Directory " + directory.getFullPath()
							+ " has been created ");
					return directory;
				} else {
					logger
							.error("Problems in makeDirectory : can not make the Directory");
					ps.close();
					return null;
				}
			} catch (SQLException e) {
				logger.error("Problems in makeDirectory ", e);
				this.dbConnection.closeResultSet(rs);
				if (ps != null)
					ps.close();
				ps = null;
				throw new DBConnectorException("Problems in makeDirectory ", e);
			} 
		} else {
			logger
					.error("Problems in makeDirectory  : a parent directory object doesn't exist ");
			return null;
		}
	}

	public Group retrieveLightRootGroup(Directory directory) throws DBConnectorException {
		
		if (directory == null)
			return null;
		Directory rootDirectory = this.getDirectory(directory);
		if (rootDirectory == null)
			return null;
		Group rootGroup = null;
		int idRootResource = 0;
		// get the id of the root resource
		DBPreparedStatement ps = new DBPreparedStatement(
				"SELECT ConfigResources.configResourceId FROM ConfigResources WHERE ConfigResources.configurationId = ? AND ConfigResources.parent IS NULL AND ConfigResources.resourceType='FunctionManagerResource'");
		ResultSet rs = null;
		try {
			// The root is the top-level FunctionManagerResource row of the configuration. When
			// several exist, the first row the database returns is used, since the query has no
			// ORDER BY.
			ps.setInt(1, rootDirectory.getId());
			rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);

			if (rs.next()) {
				idRootResource = rs.getInt("configResourceId");
			}
			rs = this.dbConnection.closeResultSet(rs);

			ps.close();
		} catch (SQLException e) {
			logger.error("Problems in retrieveLightRootGroup ", e);
			this.dbConnection.closeResultSet(rs);
			ps.close();
			throw new DBConnectorException("Problems in retrieveLightRootGroup ", e);
		} 

		// An id of 0 means there is no root row, and the method returns null.
		if (idRootResource > 0) {
			// retrieveLightGroup returns one level only: the root and its direct children, without
			// child groups.
			rootGroup = retrieveLightGroup(getLightResource(rootDirectory,
					idRootResource));
		}
		if (rootGroup != null)
			logger.debug(rootGroup.toString());
		return rootGroup;
	}

	public Group retrieveLightGroup(Resource resource) throws DBConnectorException {
		if (resource == null)
			return null;

		long t_start = System.currentTimeMillis();
		long t_end;
		Group group = null;
		// The resource is read again from the tables, by id or else by name. Only a function
		// manager has a group, so any other resource gives null.
		Resource rLight = this.getLightResource(resource);
		if (rLight != null && rLight instanceof FunctionManagerResource) {
            // try and get the light group from the BLOB
			DBPreparedStatement ps = new DBPreparedStatement(
					"SELECT ConfigResources.groupBlob FROM ConfigResources WHERE ConfigResources.configResourceId = ?");
			ResultSet rs = null;
			Blob groupBlob = null;
			try {
				ps.setInt(1, rLight.getId());
				rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);

				if (rs.next()) {
					// Reading the BLOB column is left to the subclass, since BLOB access differs
					// between databases.
					groupBlob = getGroupBlob(rs, "groupBlob");
				}
				rs = this.dbConnection.closeResultSet(rs);

				ps.close();
			} catch (SQLException e) {
				logger.error("Problems in retrieveLightGroup ", e);
				this.dbConnection.closeResultSet(rs);
				throw new DBConnectorException("Problems in retrieveLightGroup ", e);
			} 
			boolean groupFromBlob = false; // true if group filled from the blob
			if (groupBlob != null) {
				logger.info("Retrieve the Group " + rLight.getName() + " from BLOB");
				try {
                    // Blob positions start at 1 in JDBC, and the length is cast to int.
                    // testAndUnzipByteArray accepts both gzip and plain content, so either form of
                    // blob can be read.
                    byte[] barray = testAndUnzipByteArray(groupBlob.getBytes(1, (int) groupBlob
                            .length()));
                    t_end = System.currentTimeMillis();
                    long retrievalTime = t_end - t_start;
                    logger.info("Time to get bytes from blob = "
                            + retrievalTime + " ms");

                    // A null result, or an exception while reading, leaves groupFromBlob false, so
                    // the group is then built from the tables instead.
                    group = Group.deserialize(barray);
                    if (group != null) {
                        groupFromBlob = true;
                        // set the directory
                        group.setDirectory(rLight.getDirectory());
                    }
                } catch (SQLException e) {
					logger.error("Problems in retrieveLightGroup ", e);
				} catch (GroupException e) {
					logger.error("Problems in retrieveLightGroup ", e);
				}
			}
			if (!groupFromBlob) {
				// no blob found, construct the Group from the tables
				logger.info("Retrieve the Group " + rLight.getName()+ " from the infos of the tables");
				t_start = System.currentTimeMillis();
				group = this.retrieveLightGroupWithoutBlob(rLight);
				t_end = System.currentTimeMillis();
				long retrievalTime = t_end - t_start;
				logger.info("Time to retrieve Group from infos of tables = " + retrievalTime + " ms");
			}
		}
		if (group != null)
			logger.debug(group.toString());
		return group;
	}

	/**
	 * Builds the group of one function manager and, recursively, the groups of its
	 * function-manager children. Other resources give null, and callers skip them.
	 */
	private Group retrieveLightChildGroup(Resource resource) throws DBConnectorException {
		if (resource == null)
			return null;

		Group group = null;
		// A resource without an id is first resolved by name within its directory.
		if (resource.getId() < 1) {
			resource = this.getLightResource(resource);
		}
		if (resource != null && resource instanceof FunctionManagerResource) {
			DBPreparedStatement ps = new DBPreparedStatement(
					"SELECT ConfigResources.groupBlob FROM ConfigResources WHERE ConfigResources.configResourceId = ?");
			ResultSet rs = null;
			Blob groupBlob = null;
			try {
				ps.setInt(1, resource.getId());
				rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);

				if (rs.next()) {
					groupBlob = getGroupBlob(rs, "groupBlob");
				}
				rs = this.dbConnection.closeResultSet(rs);

				ps.close();
			} catch (SQLException e) {
				logger.error("Problems in retrieveLightChildGroup ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				throw new DBConnectorException("Problems in retrieveLightChildGroup ", e);
			}
			boolean groupFromBlob=false;
			if (groupBlob != null) {
				logger.info("Retrieve group from blob"); 
				long t_start = System.currentTimeMillis();
				try {
					byte[] barray = testAndUnzipByteArray(groupBlob.getBytes(1, (int) groupBlob
							.length()));
					long t_end = System.currentTimeMillis();
					long retrievalTime = t_end - t_start;
					logger.info("Time to get bytes from blob = " + retrievalTime + " ms");
					logger.info("Blob = " + groupBlob.length() + " bytes");
					group = Group.deserialize(barray);
					if (group != null) {
						groupFromBlob=true;
						// set the directory
						group.setDirectory(resource.getDirectory());
						// Each child resource is tried as the root of a deeper group. Children
						// that are not function managers return null and stay plain children.
						for (int i = 0; i < group.getNumChildrenResources(); i++) {
							Group childGroup = retrieveLightChildGroup(group
									.getChildResourceAt(i));
							if (childGroup != null) {
								try {
									// The child group's own resource is replaced by the object
									// held in this group, so this group's child entry and the
									// child group's root are one object.
									childGroup.setThisResource(group
											.getChildResourceAt(i));
								} catch (GroupException e) {
									logger.error("Problems in retrieveLightChildGroup ", e);
									// A failure here drops the whole subtree. Null is returned,
									// and the caller skips it after the log line.
									return null;
								}
								childGroup.setParentResource(group
										.getThisResource());
								try {
									group.addChildGroup(childGroup);
								} catch (GroupException e) {
									logger.error("Problems in retrieveLightChildGroup ", e);
									return null;
								}
							}
						}
					}
				} catch (SQLException e) {
					logger.error("Problems in retrieveLightChildGroup ", e);
				} catch (GroupException e) {
					logger.error("Problems in retrieveLightChildGroup ", e);
				}
			}
			if (!groupFromBlob) {
				// no blob found, construct the Group from the tables
				logger.info("Retrieve the Group " + resource.getName() + " from the infos of the tables");
				long t_start = System.currentTimeMillis();
				group = this.retrieveLightGroupWithoutBlob(resource);
				long t_end = System.currentTimeMillis();
				long retrievalTime = t_end - t_start;
				logger.info("Time to retrieve Group from infos of tables = " + retrievalTime + " ms");
		        // Same recursion as for a group read from its blob.
		        for (int i = 0; i < group.getNumChildrenResources(); i++) {
	                Group childGroup = retrieveLightChildGroup(group
	                        .getChildResourceAt(i));
	                if (childGroup != null) {
	                    // note that we do not set the thisResource here as in
	                    // the case where we retrieve the group from the blob
	                    childGroup.setParentResource(group.getThisResource());
	                    try {
	                        group.addChildGroup(childGroup);
	                    } catch (GroupException e) {
	                    	logger.error("Problems in retrieveLightChildGroup ", e);
	                        return null;
	                    }
	                }
		        }
			}
		}
		return group;
	}

	/**
	 * Retrieves the configuration of a directory. The top level group is read
	 * from its blob if possible, otherwise it is assembled from the tables; the
	 * child groups are then retrieved recursively.
	 */
	public Group retrieveLightConfiguration(Directory directory) throws DBConnectorException {
		
        try {
    		if (directory == null)
    			return null;
          		
    		Directory defConfig = this.getDirectory(directory);
    		if (defConfig == null)
    			return null;

    		// The maps are emptied at the start of every read. They are instance fields, so two
    		// reads running on one connector at the same time would share them.
    		this.configEndPointsOfAConfiguration = new Hashtable<Integer, ConfigEndPoint>();
    		this.resourcesOfAConfiguration = new Hashtable<Integer, Resource>();

    		Group group= null;
    		// Get the root resource to build the top level group
    		int idRootResource = 0;
    		Blob groupBlob = null;
    		// get the id of the root resource
    		DBPreparedStatement ps = new DBPreparedStatement("SELECT ConfigResources.configResourceId, ConfigResources.groupBlob FROM ConfigResources WHERE ConfigResources.configurationId = ? AND ConfigResources.parent IS NULL AND ConfigResources.resourceType='FunctionManagerResource'");

    		ResultSet rs = null;
    		try {
    			// One query gives both the id and the blob of the root. When several top-level
    			// function managers exist, only the first row is used.
    			ps.setInt(1, defConfig.getId());
    			rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
    			if (rs.next()) {
    				idRootResource = rs.getInt("configResourceId");
    				groupBlob = getGroupBlob(rs, "groupBlob");
    			}
    			rs = this.dbConnection.closeResultSet(rs);

    			ps.close();
    		} catch (SQLException e) {
    			logger.error("Problems in retrieveLightConfiguration ", e);
    			this.dbConnection.closeResultSet(rs);
    			ps.close();
    			throw new DBConnectorException("Problems in retrieveLightConfiguration ", e);
    		}

    		// Without a root function manager, the configuration yields null.
    		if (idRootResource > 0) {
    			
    			// Loading first the topLevel group from blob, then its children
    			boolean groupFromBlob=false;
    			if (groupBlob != null) {
    				logger.info("Retrieve top group from blob"); 
    				long t_start = System.currentTimeMillis();
    				try {
    					byte[] barray = testAndUnzipByteArray(groupBlob.getBytes(1, (int) groupBlob.length()));
    					long t_end = System.currentTimeMillis();
    					long retrievalTime = t_end - t_start;
    					logger.info("Time to get bytes from blob = " + retrievalTime + " ms");
    					logger.info("Blob = " + groupBlob.length() + " bytes");
    					group = Group.deserialize(barray);
    					if (group != null) {
    						groupFromBlob=true;
    						// set the directory
    						group.setDirectory(defConfig);
    						// Each direct child that is a function manager gets its group built
    						// recursively and attached, sharing the child object of this group.
    						for (int i = 0; i < group.getNumChildrenResources(); i++) {
    							Group childGroup = retrieveLightChildGroup(group.getChildResourceAt(i));
    							if (childGroup != null) {
    								try {
    									childGroup.setThisResource(group.getChildResourceAt(i));
    								} catch (GroupException e) {
    									logger.error("Problems in retrieveLightConfiguration ", e);
    									return null;
    								}
    								childGroup.setParentResource(group.getThisResource());
    								try {
    									group.addChildGroup(childGroup);
    								} catch (GroupException e) {
    									logger.error("Problems in retrieveLightConfiguration ", e);
    									return null;
    								}
    							}
    						}
    					}
    				} catch (SQLException e) {
    					logger.error("Problems in retrieveLightConfiguration ", e);
    				} catch (GroupException e) {
    					logger.error("Problems in retrieveLightConfiguration ", e);
    				}
    			}
    			// A blob that is missing or cannot be read falls back to the root's
    			// ConfigResources row and the rows of its children.
    			if (!groupFromBlob) {
    				// no blob found, construct the Group from the tables
    				Resource rLight = getLightResource(defConfig, idRootResource);
    				logger.info("Retrieve the Group " + rLight.getName()+ " from the infos of the tables");
    				long t_start = System.currentTimeMillis();
    				group = this.retrieveLightGroupWithoutBlob(rLight);
    				long t_end = System.currentTimeMillis();
    				long retrievalTime = t_end - t_start;
    				logger.info("Time to retrieve Group from infos of tables = " + retrievalTime + " ms");
    				for (int i = 0; i < group.getNumChildrenResources(); i++) {
    					Group childGroup = retrieveLightChildGroup(group
    							.getChildResourceAt(i));
    					if (childGroup != null) {
    						try {
    							childGroup.setThisResource(group
    									.getChildResourceAt(i));
    						} catch (GroupException e) {
    							logger.error("Problems in retrieveLightConfiguration ", e);
    							return null;
    						}
    						childGroup.setParentResource(group
    								.getThisResource());
    						try {
    							group.addChildGroup(childGroup);
    						} catch (GroupException e) {
    							logger.error("Problems in retrieveLightConfiguration ", e);
    							return null;
    						}
    					}
    				}
    			}			
    		}
    		return group;    		
        }catch(Exception e) {
        	// Any exception, runtime ones included, is logged and rethrown as
        	// DBConnectorException.
        	String error = "Problems in retrieveLightConfiguration ";
			logger.error(error, e);
			throw new DBConnectorException(error, e);
        }
	}

	/**
	 * Saves a group as a light configuration in one transaction. It writes into the group's
	 * directory when that is plain, or into a new version when the directory already holds a
	 * configuration. It returns false for refused input and throws for database errors; after a
	 * failed write the transaction is rolled back and autocommit is restored.
	 */
	public boolean addLightConfiguration(Group group, String versionComment) throws DBConnectorException
	{
	    try {
    		if (group == null)
    			return false;
    		if (group.getDirectory() == null) {
    			logger.error("Problem in addLightConfiguration : the directory of the group is null ");
    			return false;
    		}
    		// The group's directory is read again by owner and path, which gives its highest
    		// version, so a save always builds on the newest version.
    		Directory directory = this.getDirectory(group.getDirectory().getUser(),group.getDirectory().getFullPath());
    		if (directory == null) {
    			logger.error("Problem in addLightConfiguration : can not add this group, its directory doesn't already exist in the DB");
    			return false;
    		}
    		// A row without a positive version cannot be given a next version.
    		if (directory.getVersion() <= 0) {
    			logger.error("Problem in addLightConfiguration : no version found for this configuration ");
    			return false;
    		}
    		
    		// start the transaction
			try {
				// From here on, every exit rolls back and restores autocommit, since the
				// connection is shared with every other call of this class.
				this.dbConnection.getConnection().setAutoCommit(false);
			} catch (SQLException e) {
				String error ="Problem in addLightConfiguration : can not set AutoCommit to false";
				logger.error(error, e);
				throw new DBConnectorException(error, e);
			}
    			
    		// if we have already a configuration under this directory, we need to
    		// create a new directory which is linked to the configuration
    		if (directory.isLinkedToConfiguration()) {
    			// The new version copies owner, path, name, parent and creation date and takes the
    			// next version number. For example, a configuration in version 2 gets a new row in
    			// version 3 carrying this comment.
    			Directory newDirectory = new Directory();
    			try {
    				newDirectory.setUser(directory.getUser());
    				newDirectory.setFullPath(directory.getFullPath());
    				newDirectory.setName(directory.getName());
    				newDirectory.setParent(directory.getParent());
    				newDirectory.setCreationDate(directory.getCreationDate());
    				newDirectory.setVersion(directory.getVersion() + 1);
    				newDirectory.setVersionComment(versionComment);
    			} catch (DirectoryException e) {
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e1) {
    					String error ="Problem in addLightConfiguration : can not commit";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e1);
    				}
    				try {
    					this.dbConnection.getConnection().setAutoCommit(true);
    				} catch (SQLException e1) {
    					String error ="Problem in addLightConfiguration : can not set AutoCommit to false";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e1);
    				}
    				logger.error("Problem in addLightConfiguration ",e);
    				return false;
    			}
    			// makeDirectory inserts the new version row inside the open transaction, so a
    			// later failure removes it as well.
    			if (this.makeDirectory(newDirectory) == null) {
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e) {
    					String error = "Problem in addLightConfiguration : can not commit";
    					logger.error(error, e);
    					throw new DBConnectorException(error, e);
    				}
    				try {
    					this.dbConnection.getConnection().setAutoCommit(true);
    				} catch (SQLException e) {
    					String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    					logger.error(error, e);
    					throw new DBConnectorException(error, e);
    				}
    				logger.error("Problem in addLightConfiguration : can not create the new directory for this new configuration to add");
    				return false;
    			}
    			try {
    				// The group now points at the new version, so the resources are written under
    				// it.
    				group.setDirectory(newDirectory);
    			} catch (GroupException e) {
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e1) {
    					String error = "Problem in addLightConfiguration : can not commit";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e);
    				}
    				try {
    					this.dbConnection.getConnection().setAutoCommit(true);
    				} catch (SQLException e1) {
    					String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e1);
    				}
    				logger.error("Problem in addLightConfiguration : can not the new directory to the Group ",e);
    				return false;
    			}
    		} else {
    			// A plain directory is linked in place, and a non-empty comment is written into
    			// its row first.
    			if (versionComment != null && !versionComment.equals(""))
    				this.updateVersionComment(group.getDirectory(),
    						versionComment);
    		}
    		// The whole group is written here; false rolls back every row written since autocommit
    		// was turned off.
    		if (!this.setLightConfiguration(group)) {
    			try {
    				this.dbConnection.getConnection().rollback();
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not commit";
    				logger.error(error, e);
    				throw new DBConnectorException(error, e);
    			}
    			try {
    				this.dbConnection.getConnection().setAutoCommit(true);
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    				logger.error(error, e);
    				throw new DBConnectorException(error, e);
    			}
    			logger.error("Problem in addLightConfiguration : can not add the configuration to the new directory ");
    			return false;
    		} else {
    			try {
    				// The commit makes the directory row, the resources, the blobs and the type
    				// visible together.
    				this.dbConnection.getConnection().commit();
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not commit";
    				logger.error(error, e);
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e1) {
    					String error2 = "Problem in addLightConfiguration : can not commit";
    					logger.error(error2, e1);
    					throw new DBConnectorException(error2, e1);
    				}
    				throw new DBConnectorException(error, e);
    			}
    			try {
    				this.dbConnection.getConnection().setAutoCommit(true);
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    				logger.error(error, e);
    				throw new DBConnectorException(error, e);
    			}
    		}

    		return true;
	    }catch(Exception e) {
	    	// Any exception, including one thrown by the branches above, rolls back and restores
	    	// autocommit before it is wrapped.
	    	try {
				this.dbConnection.getConnection().rollback();
			} catch (SQLException e1) {
				String error = "Problem in addLightConfiguration : can not commit";
				logger.error(error, e1);
				throw new DBConnectorException(error, e1);
			}
			try {
				this.dbConnection.getConnection().setAutoCommit(true);
			} catch (SQLException e1) {
				String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
				logger.error(error, e1);
				throw new DBConnectorException(error, e1);
			}
	    	String error = "Problems in addLightConfiguration ";
			logger.error(error, e);
			throw new DBConnectorException(error, e);
        } 
	}
	
	/**
	 * Uses the same transaction and versioning as addLightConfiguration, but writes the group
	 * through setFullConfiguration, which puts every resource, application, end point and
	 * connection into the tables.
	 */
	public boolean addFullConfiguration(Group group, String versionComment) throws DBConnectorException 
	{
	    try {
    		if (group == null) return false;
    		if (group.getDirectory() == null) {
    			logger.error("Problem in addLightConfiguration : the directory of the group is null ");
    			return false;
    		}
    		// The directory is read again by path so that the newest version is the base, as in
    		// the light save.
    		Directory directory = this.getDirectory(group.getDirectory().getUser(),	group.getDirectory().getFullPath());
    		if (directory == null) {
    			logger.error("Problem in addLightConfiguration : can not add this group, its directory doesn't already exist in the DB");
    			return false;
    		}
    		if (directory.getVersion() <= 0) {
    			logger.error("Problem in addLightConfiguration : no version found for this configuration ");
    			return false;
    		}
    		
    		// start the transaction
    		try {
    			// Autocommit is switched off only after the input checks, so refused input leaves
    			// the connection as it was.
    			this.dbConnection.getConnection().setAutoCommit(false);
    		} catch (SQLException e) {
    			String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    			logger.error(error, e);
    			throw new DBConnectorException(error, e);
    		}
    		
    		// if we have already a configuration under this directory, we need to
    		// create a new directory which is linked to the configuration
    		if (directory.isLinkedToConfiguration()) {
    			Directory newDirectory = new Directory();
    			try {
    				newDirectory.setUser(directory.getUser());
    				newDirectory.setFullPath(directory.getFullPath());
    				newDirectory.setName(directory.getName());
    				newDirectory.setParent(directory.getParent());
    				newDirectory.setCreationDate(directory.getCreationDate());
    				// Next version number on the same name and parent, with the first version's
    				// creation date kept.
    				newDirectory.setVersion(directory.getVersion() + 1);
    				newDirectory.setVersionComment(versionComment);
    			} catch (DirectoryException e) {
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e1) {
    					String error = "Problem in addLightConfiguration : can not commit";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e1);
    				}
    				try {
    					this.dbConnection.getConnection().setAutoCommit(true);
    				} catch (SQLException e1) {
    					String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e1);
    				}
    				logger.error("Problem in addLightConfiguration ",e);
    				return false;
    			}
    			if (this.makeDirectory(newDirectory) == null) {
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e) {
    					String error = "Problem in addLightConfiguration : can not commit";
    					logger.error(error, e);
    					throw new DBConnectorException(error, e);
    				}
    				try {
    					this.dbConnection.getConnection().setAutoCommit(true);
    				} catch (SQLException e) {
    					String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    					logger.error(error, e);
    					throw new DBConnectorException(error, e);
    				}
    				logger.error("Problem in addLightConfiguration : can not create the new directory for this new configuration to add");
    				return false;
    			}
    			try {
    				group.setDirectory(newDirectory);
    			} catch (GroupException e) {
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e1) {
    					String error = "Problem in addLightConfiguration : can not commit";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e);
    				}
    				try {
    					this.dbConnection.getConnection().setAutoCommit(true);
    				} catch (SQLException e1) {
    					String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    					logger.error(error, e1);
    					throw new DBConnectorException(error, e1);
    				}
    				logger.error("Problem in addLightConfiguration : can not the new directory to the Group ",e);
    				return false;
    			}
    		} else {
    			if (versionComment != null && !versionComment.equals(""))
    				this.updateVersionComment(group.getDirectory(), versionComment);
    		}
    		// setFullConfiguration also records its timings in timerMap. On false, everything
    		// since the transaction began is rolled back.
    		if (!this.setFullConfiguration(group)) {
    			try {
    				this.dbConnection.getConnection().rollback();
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not commit";
    				logger.error(error, e);
    				throw new DBConnectorException(error, e);
    			}
    			try {
    				this.dbConnection.getConnection().setAutoCommit(true);
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    				logger.error(error, e);
    				throw new DBConnectorException(error, e);
    			}
    			logger.error("Problem in addLightConfiguration : can not add the configuration to the new directory ");
    			return false;
    		} else {
    			try {
    				// The commit makes all rows of the new configuration visible together.
    				this.dbConnection.getConnection().commit();
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not commit";
    				logger.error(error, e);
    				try {
    					this.dbConnection.getConnection().rollback();
    				} catch (SQLException e1) {
    					String error2 = "Problem in addLightConfiguration : can not commit";
    					logger.error(error2, e1);
    					throw new DBConnectorException(error2, e1);
    				}
    				throw new DBConnectorException(error, e);
    			}
    			try {
    				this.dbConnection.getConnection().setAutoCommit(true);
    			} catch (SQLException e) {
    				String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
    				logger.error(error, e);
    				throw new DBConnectorException(error, e);
    			}
    		}
    		return true;
	    }catch(Exception e) {
	    	// Same cleanup as the light save: roll back, restore autocommit, then wrap the
	    	// exception.
	    	try {
				this.dbConnection.getConnection().rollback();
			} catch (SQLException e1) {
				String error = "Problem in addLightConfiguration : can not commit";
				logger.error(error, e1);
				throw new DBConnectorException(error, e1);
			}
			try {
				this.dbConnection.getConnection().setAutoCommit(true);
			} catch (SQLException e1) {
				String error = "Problem in addLightConfiguration : can not set AutoCommit to false";
				logger.error(error, e1);
				throw new DBConnectorException(error, e1);
			}
	    	String error = "Problems in addLightConfiguration ";
			logger.error(error, e);
			throw new DBConnectorException(error, e);
        }
	}
		
	/**
	 * Writes a group tree into its plain, non-home directory inside the caller's transaction and
	 * marks the directory as a light configuration. It returns false at the first refused check or
	 * failed write.
	 */
	private boolean setLightConfiguration(Group group) throws DBConnectorException{
		if (group == null)
			return false;
		if (!this.directoryExist(group.getDirectory(), true)) {
			logger.error("Problems in setLightConfiguration : the directory object of the group doesn't exist ");
			return false;
		}

		// Configurations live below a home directory, never in the home itself.
		if (group.getDirectory().getParent() == null) {
			logger
					.error("Problems in setLightConfiguration : can not add a configuration to a home directory ");
			return false;
		}

		if (group.getDirectory().isLinkedToConfiguration()) {
			logger
					.error("Problems in setLightConfiguration : the directory object of the group is already linked to a configuration ");
			return false;
		}

		// The group's directory must equal the directory of its own resource, since each resource
		// row takes its configuration id from the resource's directory.
		if (!group.getDirectory().equals(group.getThisResource().getDirectory())) {
			logger
					.error("Problems in setLightConfiguration : the directory of the group is different of the directory of this resource ");
			return false;
		}
		
		// we can not have at the end of the Fullpath the / sign because in the
		// function makeDir we add the / sign
		if (group.getDirectory().getFullPath().lastIndexOf("/") == group
				.getDirectory().getFullPath().length() - 1) {
			// A path ending in a slash loses it, e.g. /user1/a/cfg/ becomes /user1/a/cfg, the form
			// readDirectory gives configurations.
			try {
				group.getDirectory().setFullPath(
					group.getDirectory().getFullPath().substring(0,
						group.getDirectory().getFullPath().length() - 1));
				// Modify the directory of all the resources of the Group
				group.setDirectory(group.getDirectory());
			} catch (DirectoryException e) {
				logger.error("Problems in setLightConfiguration : can not remove the last /  of the full path of the Directory of this configuration ",e);
				return false;
			} catch (GroupException e) {
				logger.error("Problems in setLightConfiguration : can not remove the last /  of the full path of the Directory of this configuration ",e);
			}
		}

		// The ids are zeroed in the group itself, not in a copy. The set methods insert only a
		// resource whose id is 0, so every resource gets a fresh row, and the caller's group ends
		// up holding the new ids.
		Group groupCopy = this.resetIdForAllGroup(group);

		// recursively go through the group tree to add all the resources
		
        // save the top level resource
        if (groupCopy.getResourceParent() == null) { // means this is the root of the configuration
    		// Parent id 0 is written as a NULL parent, which marks the top level.
    		if (!setLightResource(0, groupCopy.getThisResource())) {
    			return false;
    		}
        } else {
    		if (!setLightResource(groupCopy.getResourceParent().getId(), groupCopy.getThisResource())) {
    			return false;
    		}
        }
        
        // save the children resources of the top level resource
		for (int i = 0; i < groupCopy.getNumChildrenResources(); i++) {
			Resource tmp = groupCopy.getChildResourceAt(i);
			if (!groupCopy.getDirectory().equals(tmp.getDirectory())) {
				logger
						.error("Problems in addLightConfiguration  : the directory of the group is different of the directory of a resource ");
				return false;
			}
			// Children are written with the id just given to this group's resource as their
			// parent. Without the relational schema, only function-manager children get rows.
			if (!setLightResource(groupCopy.getThisResource().getId(), tmp))
				return false;
		}
		
		// create the blob for the group of the root resource and its children resources, without the child groups
		Group rootGroup = new Group();
		try {
			rootGroup.setDirectory(groupCopy.getDirectory());
			rootGroup.setThisResource(groupCopy.getThisResource());
			rootGroup.setChildrenResources(groupCopy.getChildrenResources());
			rootGroup.setParentResource(groupCopy.getResourceParent());
		} catch (GroupException e) {
			logger.error("Problems in setLightConfiguration ",e);
			return false;
		}	
		// A DBConnectorException from the blob write leaves this method and reaches the caller's
		// catch, which rolls back.
		this.setBlobGroup(rootGroup);
		
		// for all the child groups of the full group
		Group childGroup;
		for (int i = 0; i < groupCopy.getNumChildrenGroups(); i++) {
			childGroup = groupCopy.getChildGroupAt(i);
			if (!groupCopy.getDirectory().equals(childGroup.getDirectory())) {
				logger
						.error("Problems in addLightConfiguration  : the directory of the group is different of the directory of a child group ");
				return false;
			}
			// Each child group is written after its parent's resource, whose new id it uses as
			// parent. The type is set only after every child group succeeded, so until then the
			// directory still reads as a plain directory.
			if (!addLightChildGroup(childGroup))
				return false;
		}

		// the new directory of the resource is linked to the new configuration now
		if (setConfigurationType(groupCopy.getDirectory(), "lightConfiguration")) {
			// Once the type column is written, the directory object is updated to match, so the
			// caller's object reads as a light configuration without a new lookup.
			groupCopy.getDirectory().setLinkedToLightConfiguration(true);
			groupCopy.getDirectory().setLinkedToFullConfiguration(false);
			return true;
		}
		return false;
	}
	
	private boolean setFullConfiguration(Group group)
	throws DBConnectorException {
		if (group == null)
			return false;
		if (!this.directoryExist(group.getDirectory(), true)) {
			logger.error("Problems in setFullConfiguration : the directory object of the group doesn't exist ");
			return false;
		}

		if (group.getDirectory().getParent() == null) {
			logger.error("Problems in setFullConfiguration : can not add a configuration to a home directory ");
			return false;
		}

		if (group.getDirectory().isLinkedToConfiguration()) {
			logger
					.error("Problems in setFullConfiguration : the directory object of the group is already linked to a configuration ");
			return false;
		}

		if (!group.getDirectory().equals(group.getThisResource().getDirectory())) {
			logger
					.error("Problems in setFullConfiguration : the directory of the group is different of the directory of this resource ");
			return false;
		}

		// The full save writes end point ports, log URLs and source URLs into columns, so these
		// are checked before anything is written.
		if (!this.checkFullGroupConsistency(group)) {
			logger
					.error("Problems in setFullConfiguration : the consistency of the group is wrong ");
			return false;
		}

		// we can't have at the end of the Full path the / sign because in the
		// function makeDir we add the / sign
		if (group.getDirectory().getFullPath().lastIndexOf("/") == group
				.getDirectory().getFullPath().length() - 1) {
			try {
				group.getDirectory().setFullPath(
						group.getDirectory().getFullPath().substring(
								0,
								group.getDirectory().getFullPath().length() - 1));
				// Modify the directory of all the resources of the Group
				group.setDirectory(group.getDirectory());
			} catch (DirectoryException e) {
				logger
						.error("Problems in setFullConfiguration : can not remove the last /  of the full path of the Directory of this configuration ",
								e);
				return false;
			} catch (GroupException e) {
				logger
						.error("Problems in setFullConfiguration : can not remove the last /  of the full path of the Directory of this configuration ",
								e);
				return false;
			}
		}
		
		//we must have the id=0 for all the resources even the new ones not yet in the db
		Group gCopy = this.resetIdForAllGroup(group);
		
		/*
		 * Before we add the Resources to the Db we generate and append to the
		 * Resources their XML configuration
		 */
		long xml_t_start = System.nanoTime();
		
		XdaqConfigurationGenerator xcg;
		try {
			// The generator sees the whole tree after the ids are zeroed; if its constructor
			// fails, the save ends.
			xcg = new XdaqConfigurationGenerator(gCopy);
		} catch (XdaqConfigurationGeneratorException e) {
			logger
					.error("Problems in setFullConfiguration : can not create the XdaqConfigurationGenerator");
			return false;
		}
		long xml_t_tmp = System.nanoTime();
		for (int i = 0; i < xcg.getNumExecutives(); i++) {
			XdaqExecutiveResource xe = xcg.getExecutiveAt(i);
			String xmlExec = "";
			try {
				xmlExec = xcg.getXmlForExecutive(xe); 
			} catch (XdaqConfigurationGeneratorException e) {
				logger
						.error(
								"Problems in setFullConfiguration : can not build the Xdaq XML file for the Executive "
										+ xe.toString(), e);
				return false;
			}
			// The generated XML replaces each executive's config file, so makeClob stores it as
			// the configFile of the executive's row.
			xe.setConfigFile(xmlExec);
		}
		long xml_t_end = System.nanoTime();

		// time to build the group and the xdaq configuration
		double xml_t_build = ((double) (xml_t_end - xml_t_start)) / 1000000000.;
		// Durations are logged in seconds, nanoseconds divided by 1e9: 2 500 000 000 ns gives 2.5
		// sec. timerMap keeps the raw nanoseconds.
		double xml_t_createxcg = ((double) (xml_t_tmp - xml_t_start)) / 1000000000.;
		logger.debug("HS: Time to generate XML for all executives: "+xml_t_build+" sec");
		logger.debug("HS: Time to make new  XdaqConfigurationGenerator: "+xml_t_createxcg+" sec");
		// "xml" covers building the generator and the XML for every executive.
		timerMap.put("xml",(xml_t_end - xml_t_start));
		
		// recursively go through the group tree to add all the resources
		
		// zero our timers for saving the sub parts
		t_allapps=0;    // total time spent saving all the applications
		t_allexecs=0;    // total time spent saving all the executives (including the apps)
		t_allblobs=0;   // total time spent for all BLOBs
		t_allappattr=0; // total time spent saving all the application attributes
		t_allappprop=0; // total time spent saving all the application properties
		t_allapppropclob=0; // total time spent saving all the application properties clobs
		t_allprop=0;    // total time spent saving all the properties 
		t_allpropclob=0;    // total time spent saving all the properties clobs 
		
		// save function resources, applications, groups and all their children
		long t_start = System.nanoTime();
		long t_s1 = System.nanoTime();

		// first save the top level resource
		if (gCopy.getResourceParent() == null) { // this is the root of the configuration
		    // The top resource goes through setFullResource, which writes every type, unlike the
		    // light save.
		    if (!setFullResource(0, gCopy.getThisResource())) {
		        return false;
		    }
		} else {
		    if (!setFullResource(gCopy.getResourceParent().getId(), gCopy.getThisResource())) {
		        return false;
		    }
		}
		long t_s2 = System.nanoTime();
		double t_thisResource = ((double) (t_s2 - t_s1)) / 1000000000.;
		logger.debug("HS: Time to save thisResource: "+t_thisResource+" sec");
		
		// second save the children resources of the top level resource
		t_s1 = System.nanoTime();
		for (int i = 0; i < gCopy.getNumChildrenResources(); i++) {
			Resource tmp = gCopy.getChildResourceAt(i);
			if (!gCopy.getDirectory().equals(tmp.getDirectory())) {
				logger.error("Problems in setFullConfiguration  : the directory of the group is different of the directory of a resource ");
				return false;
			}
			if (!setFullResource(gCopy.getThisResource().getId(), tmp))
				return false;
		}
		t_s2 = System.nanoTime();
		double t_childResources = ((double) (t_s2 - t_s1)) / 1000000000.;
		logger.debug("HS: Time to save child resources: "+t_childResources+" sec");

		// third create the blob for the group of the root resource and its children resources, after saving its resources
		t_s1 = System.nanoTime();
		Group rootGroup = new Group();
		try {
			rootGroup.setDirectory(gCopy.getDirectory());
			rootGroup.setThisResource(gCopy.getThisResource());
			rootGroup.setChildrenResources(gCopy.getChildrenResources());
			rootGroup.setParentResource(gCopy.getResourceParent());
		} catch (GroupException e) {
			logger.error("Problems in setFullConfiguration ",e);
			return false;
		}	
		// The blob is written after its resources, so the serialized objects carry the ids just
		// assigned.
		this.setBlobGroup(rootGroup);
		t_s2 = System.nanoTime();
		double t_blobtime =  ((double) (t_s2 - t_s1)) / 1000000000.;
		logger.debug("HS: Time to create and save group blob: "+t_blobtime+" sec");
		// t_allblobs sums this blob and the blobs of every child group written during the
		// recursion below.
		t_allblobs += t_s2 - t_s1;

		// fourth go through the child groups
		// this goes recursively also to all of their resources
		t_s1 = System.nanoTime();
		Group childGroup;
		for (int i = 0; i < gCopy.getNumChildrenGroups(); i++) {
			childGroup = gCopy.getChildGroupAt(i);
			if (!gCopy.getDirectory().equals(childGroup.getDirectory())) {
				logger
						.error("Problems in setFullConfiguration  : the directory of the group is different of the directory of a child group ");
				return false;
			}
			if (!addFullChildGroup(childGroup))
				return false;
		}
		t_s2 = System.nanoTime();
		double t_childgroups = ((double) (t_s2 - t_s1)) / 1000000000.;
		logger.debug("HS: Time to create and child groups: "+t_childgroups+" sec");

		
		// fifth go through the virtual resources
		t_s1 = System.nanoTime();
		// Only the top group's virtual resources are written here, each with a NULL parent.
		// retrieveFullConfiguration reads them back as the top-level VirtualResource rows.
		for (int i = 0; i < gCopy.getNumVirtualResources(); i++) {
			if (!setFullResource(0, gCopy.getVirtualResourceAt(i)))
				return false;
		}
		t_s2 = System.nanoTime();
		double t_virtual = ((double) (t_s2 - t_s1)) / 1000000000.;
		logger.debug("HS: Time to save virtual resources: "+t_virtual+" sec");

		// insert the connections
		t_s1 = System.nanoTime();
		// Connections come last because their rows refer to the resource and end point ids
		// assigned above. Only the top group's connection list is passed on.
		if (!this.fastAddConnections(gCopy.getConfigConnections())) return false;
		t_s2 = System.nanoTime();
		double t_connections = ((double) (t_s2 - t_s1)) / 1000000000.;
		logger.debug("HS: Time to save connections: "+t_connections+" sec");
        this.timerMap.put("save-connections",(t_s2 - t_s1));

		
		// the new directory of the resource is linked to the new configuration now
		if (!setConfigurationType(gCopy.getDirectory(), "fullConfiguration")) {
			return false;
		} else {
			gCopy.getDirectory().setLinkedToFullConfiguration(true);
			gCopy.getDirectory().setLinkedToLightConfiguration(false);
			logger.debug("HS: Time to save all executives (incl. apps): "+this.t_allexecs/1000000000.+" sec");
			logger.debug("HS: Time to save all applications (incl. attrs+props): "+this.t_allapps/1000000000.+" sec");
			logger.debug("HS: Time to save all application attributes: "+this.t_allappattr/1000000000.+" sec");
			logger.debug("HS: Time to save all application properties: "+this.t_allappprop/1000000000.+" sec");
			logger.debug("HS: Time to save all application property CLOBs: "+this.t_allapppropclob/1000000000.+" sec");
			logger.debug("HS: Time to save all properties: "+this.t_allprop/1000000000.+" sec");
			logger.debug("HS: Time to save all property CLOBs: "+this.t_allpropclob/1000000000.+" sec");
			logger.debug("HS: Time to save all BLOBs: "+this.t_allblobs/1000000000.+" sec");

			// time to insert the whole group info into the DB
			long t_end = System.nanoTime();
			// "save" covers everything from the first resource to the type update, connections
			// included, but not the XML generation timed under "xml".
			this.timerMap.put("save",(t_end - t_start));
			return true;
		}
	}
	
	/**
	 * Writes one child group and its descendants in the same way as the top level, but without
	 * setting the configuration type. A blob failure returns false here instead of throwing.
	 */
	private boolean addLightChildGroup(Group group) {
		if (group == null)
			return false;
		if (!group.getDirectory().equals(group.getThisResource().getDirectory())) {
			logger
					.error("Problems in addLightChildGroup : the directory of the group is different of the directory of this resource ");
			return false;
		}

		// save the top level resource
        if (group.getResourceParent() == null) { // means this is the root of the configuration
            if (!setLightResource(0, group.getThisResource()))
                return false;
        } else {
            // The parent resource is the object from the level above, which was written first and
            // so already holds its new id.
            if (!setLightResource(group.getResourceParent().getId(), group.getThisResource()))
                return false;
        }
        
        // save the children resources of this top level resource
		for (int i = 0; i < group.getNumChildrenResources(); i++) {
			Resource resource = group.getChildResourceAt(i);
			if (!group.getDirectory().equals(resource.getDirectory())) {
				logger
						.error("Problems in addLightChildGroup : the directory of the group is different of the directory of a resource ");
				return false;
			}
			if (!setLightResource(group.getThisResource().getId(), resource))
				return false;
		}

        // create the blob for the group of this resource and its children resources
		Group rootGroup = new Group();
		try {
			rootGroup.setDirectory(group.getDirectory());
			rootGroup.setThisResource(group.getThisResource());
			rootGroup.setChildrenResources(group.getChildrenResources());
			rootGroup.setParentResource(group.getResourceParent());
		} catch (GroupException e) {
			logger.error("Problems in addLightChildGroup ",e);
			return false;
		}
		
		try {
			this.setBlobGroup(rootGroup);
		} catch (DBConnectorException e) {
			logger.error("Problems in addLightChildGroup to set the blob of the group "+ rootGroup.getThisResource());
			return false;
		}

		Group childGroup;
		for (int i = 0; i < group.getNumChildrenGroups(); i++) {
			childGroup = group.getChildGroupAt(i);
			if (!group.getDirectory().equals(childGroup.getDirectory())) {
				logger
						.error("Problems in addLightChildGroup : the directory of the group is different of the directory of a child group ");
				return false;
			}
			if (!addLightChildGroup(childGroup))
				return false;
		}
		return true;
	}
	
	/* Recursively saves a child group with all its resources and child groups
	 */
	private boolean addFullChildGroup(Group group) {
		if (group == null)
			return false;
		if (!group.getDirectory().equals(group.getThisResource().getDirectory())) {
			logger
					.error("Problems in addFullChildGroup : the directory of the group is different of the directory of this resource ");
			return false;
		}

		// save the top level resource
		
		long t_start = System.nanoTime();
		if (group.getResourceParent() == null) { // means this is the root of the configuration
		    if (!setFullResource(0, group.getThisResource()))
		        return false;
		} else {
		    // The parent was written one level up, so its id is already the new one.
		    if (!setFullResource(group.getResourceParent().getId(),group.getThisResource()))
		        return false;
		}
		long t_end = System.nanoTime();
		double t_thisResource = ((double) (t_end - t_start)) / 1000000000.;
		if (debug) System.out.println("\n\nHS: ThisResource name="+((FunctionManagerResource)group.getThisResource()).getName());
		if (debug) System.out.println("HS-Ch: Time to save thisResource: "+t_thisResource+" sec");
		
		// save the children resources of the top level resource

		t_start = System.nanoTime();
		long t_jc=0;
		long t_ex=0;
		long t_ap=0;
		for (int i = 0; i < group.getNumChildrenResources(); i++) {
			Resource resource = group.getChildResourceAt(i);
			if (!group.getDirectory().equals(resource.getDirectory())) {
				logger.error("Problems in addFullChildGroup  : the directory of the group is different of the directory of a resource ");
				return false;
			}
			long t_s1 = System.nanoTime();
			if (!setFullResource(group.getThisResource().getId(), resource))
				return false;
			long t_s2 = System.nanoTime();
			// Per-type sums, printed only when debug is on; JobControlResource is tested first.
			if (resource instanceof JobControlResource) t_jc += t_s2 - t_s1; else  
			if (resource instanceof XdaqExecutiveResource) t_ex += t_s2 - t_s1; else 
			if (resource instanceof XdaqApplicationResource) t_ap += t_s2 - t_s1;
		}
		t_end = System.nanoTime();
		double t_childResources = ((double) (t_end - t_start)) / 1000000000.;
		if (debug) System.out.println("HS-Ch: Time to save child resources: "+t_childResources+" sec  (jc = "+t_jc/1000000000.+" sec, ex = "+t_ex/1000000000.+" sec, ap= "+t_ap/1000000000.+" sec)");
		
		// now create the blob for the group of the top level resource and its children resources,
		// after saving its resources
		t_start = System.nanoTime();
		Group rootGroup = new Group();
		try {
			rootGroup.setDirectory(group.getDirectory());
			rootGroup.setThisResource(group.getThisResource());
			rootGroup.setChildrenResources(group.getChildrenResources());
			rootGroup.setParentResource(group.getResourceParent());
		} catch (GroupException e) {
			logger.error("Problems in addFullChildGroup ",e);
			return false;
		}
		try {
			this.setBlobGroup(rootGroup);
		} catch (DBConnectorException e) {
			logger.error("Problems in addFullChildGroup to set the blob of the group "+ rootGroup.getThisResource());
			return false;
		}		
		t_end =  System.nanoTime();
		double t_blobtime =  ((double) (t_end - t_start)) / 1000000000.;
		if (debug) System.out.println("HS-Ch: Time to create and save group blob: "+t_blobtime+" sec");
		// Added to the shared sum that setFullConfiguration logs at the end.
		t_allblobs += t_end - t_start;

		// for all the child groups of this top level resource
		
		t_start = System.nanoTime();
		Group childGroup;
		for (int i = 0; i < group.getNumChildrenGroups(); i++) {
			childGroup = group.getChildGroupAt(i);
			if (!group.getDirectory().equals(childGroup.getDirectory()))
			{
				logger.error("Problems in addFullChildGroup  : the directory of the group is different of the directory of a child group ");
				return false;
			}
			if (!addFullChildGroup(childGroup))
				return false;
		}
		t_end =  System.nanoTime();
		double t_childgroups = ((double) (t_end - t_start)) / 1000000000.;
		if (debug) System.out.println("HS-Ch: Time to save child groups: "+t_childgroups+" sec");
		return true;
	}

	
	/**
	 * Recursive function to set all Ids to zero !!
	 */
	private Group resetIdForAllGroup(Group group) {
		// Zeroes this resource, its parent, the children and their applications, then recurses
		// into child groups and zeroes the virtual resources last. End points and properties keep
		// their ids, since their set methods insert every entry and then overwrite its id.
		group.getThisResource().setId(0);
		if (group.getResourceParent() != null)
			group.getResourceParent().setId(0);
		for (int i = 0; i < group.getNumChildrenResources(); i++) {
			group.getChildResourceAt(i).setId(0);
			if (group.getChildResourceAt(i) instanceof XdaqExecutiveResource) {
				for (XdaqApplicationResource app : ((XdaqExecutiveResource) group.getChildResourceAt(i)).getApplications()) {
					app.setId(0);
				}
			}
		}
		Group childGroup;
		for (int i = 0; i < group.getNumChildrenGroups(); i++) {
			childGroup = group.getChildGroupAt(i);
			this.resetIdForAllGroup(childGroup);
		}
		for (int i = 0; i < group.getNumVirtualResources(); i++) {
			group.getVirtualResourceAt(i).setId(0);
		}
		
		// The same group object is returned, not a copy.
		return group;
	}
	
	private boolean setLightResource(int parentId, Resource resource) {
		// default : we don't insert into relational schema
		boolean retval=false;
		// With the relational schema off, every resource that is not a function manager counts as
		// saved without being written.
		if (!_writeRelationalSchema)
			retval=true;
		if (resource == null)
			return false;
		// the resource needs a directory
		if (resource.getDirectory() == null) {
			logger.error("Problems in setLightResource  : the directory of the resource doesn't exist ");
			return false;
		}

		if (resource.getName() == null || resource.getName().equals("")) {
			logger.error("Problems in setLightResource  : the name of the resource doesn't exist ");
			return false;
		}
		
		// GenericResource is tested apart from the chain below, so its result stands unless one of
		// the chained types also matches. For example, with the schema off an
		// XdaqExecutiveResource returns true with no row, while a FunctionManagerResource is
		// inserted.
		if (_writeRelationalSchema && resource instanceof GenericResource)
			retval = setGenericResource(parentId, (GenericResource) resource);
		
		// Executives take the light writer here, which stores the context row but neither
		// applications nor end points. Applications written here get sequence number 0.
		if (_writeRelationalSchema && resource instanceof JobControlResource)
			retval = setJobControlResource(parentId, (JobControlResource) resource);
		else if (_writeRelationalSchema && resource instanceof XdaqExecutiveResource)
			retval = setLightXdaqExecutiveResource(parentId, (XdaqExecutiveResource) resource);
		else if (_writeRelationalSchema && resource instanceof XdaqApplicationResource)
			retval = setXdaqApplicationResource(parentId, 0,(XdaqApplicationResource) resource);
		else if (resource instanceof FunctionManagerResource)
			// function manager resources are always written, also without the relational schema
			retval = setFunctionManagerResource(parentId, (FunctionManagerResource) resource);
		else if (_writeRelationalSchema && resource instanceof SubsystemResource)
			retval = setSubsystemResource(parentId, (SubsystemResource) resource);
		else if (_writeRelationalSchema && resource instanceof VirtualResource)
			retval = setVirtualResource(parentId, (VirtualResource) resource);
		return retval;
	}

	private boolean setFullResource(int parentId, Resource resource) {
		boolean retval = false;
		if (resource == null)
			return false;
		// the resource needs a directory
		if (resource.getDirectory() == null) {
			logger.error("Problems in setFullResource  : the directory of the resource doesn't exist ");
			return false;
		}
		if (resource.getName() == null || resource.getName().equals("")) {
			logger.error("Problems in setFullResource  : the name of the resource doesn't exist ");
			return false;
		}
		// for a general Resource which is not in the following case
		if (resource instanceof GenericResource)
			retval = this.setGenericResource(parentId, (GenericResource) resource);
		// Executives use the full writer, which also stores their applications and end points. The
		// time spent is added to the executive and application sums.
		if (resource instanceof JobControlResource)
			retval = this.setJobControlResource(parentId, (JobControlResource) resource);
		else if (resource instanceof XdaqExecutiveResource) {
			long t_s1 = System.nanoTime();
			retval = this.setFullXdaqExecutiveResource(parentId, (XdaqExecutiveResource) resource);
			long t_s2 = System.nanoTime();
			t_allexecs +=t_s2 - t_s1;
		}
		else if (resource instanceof XdaqApplicationResource)  {
			long t_s1 = System.nanoTime();
			retval = this.setXdaqApplicationResource(parentId, 0,(XdaqApplicationResource) resource);
			long t_s2 = System.nanoTime();
			t_allapps += t_s2 - t_s1;
		}
		else if (resource instanceof FunctionManagerResource)
			retval = this.setFunctionManagerResource(parentId,(FunctionManagerResource) resource);
		else if (resource instanceof SubsystemResource)
			retval = this.setSubsystemResource(parentId, (SubsystemResource) resource);
		else if (resource instanceof VirtualResource)
			retval = this.setVirtualResource(parentId, (VirtualResource) resource);
		// A resource of none of the listed classes leaves retval false, so the save fails on it.
		return retval;
	}

	private boolean setGenericResource(int parentId, GenericResource resource) {
		// An id other than 0 means this object was already written earlier in the same save, so it
		// is not written again.
		if (resource.getId() == 0) {
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new resource
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				// The new id is drawn from the sequence before the insert, because the host link,
				// CLOB, attribute and property rows all need it. If the query returns no row, the
				// insert goes ahead with -1.
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// The flag records which of properties and attributes exist: 0 none, 1 properties
				// only, 2 attributes only, 3 both. For example, 2 properties and no attributes
				// give 1.
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;
				// insert the resource now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName,ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'GenericResource', ?, ?, ?, ?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				// A parent id of 0 is stored as NULL.
				if (parentId == 0) {
					ps.setNull(3, java.sql.Types.INTEGER);
				}					
				else {
					ps.setInt(3, parentId);
				}
				ps.setString(4, resource.getName());
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setString(7, resource.getQualifiedResourceType());
				ps.setString(8, resource.getRole());
				ps.setInt(9, flagPropertiesAttributes);

				// execute the query
				int out = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger
							.error("Problems in setGenericResource : can not fill the table 'ConfigResources' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// check if a host is given to the resource
				if (resource.getHostName() != null
						&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table
					// ConfigHosts
					ps = new DBPreparedStatement(
							"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					// Hosts are shared within one configuration. A hostname already stored for
					// this configuration id is reused, otherwise a new ConfigHosts row is made, so
					// two resources on host h1 point at one row.
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts
						// get a new ID for the hostname
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.first()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contain the INSERT query
						// for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement("INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger
									.error("Problems in setGenericResource : can not fill the host of GenericResource ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to
					// change the host id of the resource
					ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					// The resource row was inserted first without a host, and it is linked to the
					// host afterwards.
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger
								.error("Problems in setGenericResource : can not update the host of GenericResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}

				// check if there is an xml
				if (resource.getConfigFile() != null
						&& !resource.getConfigFile().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResources", "configResourceId", idNew,	"configFile", resource.getConfigFile());
				}
				// The config file went to a CLOB column through makeClob once the row existed. The
				// id is set before attributes and properties are written, since their rows take it
				// as the resource id.
				resource.setId(idNew);

				// set the attributes and the properties of the resource
				if (!this.setConfigResourceAttributes(resource)) {
					logger
							.error("Problems in setGenericResource : to add the attributes ");
					return false;
				}
				if (!this.setConfigResourceProperties(resource)) {
					logger
							.error("Problems in setGenericResource : to add the properties ");
					return false;
				} else {
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setGenericResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setGenericResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}

	private boolean setJobControlResource(int parentId, JobControlResource resource) {
		// Same steps as setGenericResource with the type JobControlResource: a new id, the
		// resource row, the shared host, the config file, then attributes and properties.
		if (resource.getId() == 0) {
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new resource
				rs = this.dbConnection
						.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;
				// insert the resource now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName,ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'JobControlResource', ?, ?, ?, ?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				// The parent column is NULL for a top-level resource.
				if (parentId == 0) {
					ps.setNull(3, java.sql.Types.INTEGER);
				}					
				else {
					ps.setInt(3, parentId);
				}					
				ps.setString(4, resource.getName());
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setString(7, resource.getQualifiedResourceType());
				ps.setString(8, resource.getRole());
				ps.setInt(9, flagPropertiesAttributes);

				// execute the query
				int out = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger
							.error("Problems in setJobControlResource : can not fill the table 'ConfigResources' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// check if a host is given to the resource
				if (resource.getHostName() != null
						&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table
					// ConfigHosts
					ps = new DBPreparedStatement(
							"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					// A hostname already stored in this configuration reuses its id; otherwise a
					// new one is drawn from sq_configHostId.
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts
						// get a new ID for the hostname
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.first()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contain the INSERT query
						// for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement("INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger
									.error("Problems in setJobControlResource : can not fill the host of JobControlResource   ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to
					// change the host id of the resource
					ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger
								.error("Problems in setJobControlResource : can not update the host of JobControlResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}

				// check if there is an xml config file
				if (resource.getConfigFile() != null
						&& !resource.getConfigFile().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResources", "configResourceId", idNew,"configFile", resource.getConfigFile());
				}
				// The id is set before the attribute and property rows, which refer to it.
				resource.setId(idNew);

				// set the attributes and the properties of the resource
				if (!this.setConfigResourceAttributes(resource)) {
					logger
							.error("Problems in setJobControlResource : to add the attributes ");
					return false;
				}
				if (!this.setConfigResourceProperties(resource)) {
					logger
							.error("Problems in setJobControlResource : to add the properties ");
					return false;
				} else {
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setJobControlResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setJobControlResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}
	
	private boolean setVirtualResource(int parentId,
			VirtualResource resource) {
		// A virtual resource is written only once per save, on its first visit, while its id is
		// still 0.
		if (resource.getId() == 0) {
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new resource
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;

				// insert the resource now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'VirtualResource', ?, ?, ?, ?)");
				// Virtual resources bind no qualified type or role; their row holds the id,
				// configuration, parent, name, URN, port and flag.
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				if (parentId == 0) {
					ps.setNull(3, java.sql.Types.INTEGER);
				}					
				else {
					ps.setInt(3, parentId);
				}					
				ps.setString(4, resource.getName());
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setInt(7, flagPropertiesAttributes);
				// execute the query
				int out = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger
							.error("Problems in setVirtualResource : can not fill the table 'ConfigResources' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// check if a host is given to the virtual resource
				if (resource.getHostName() != null
						&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table
					// ConfigHosts
					ps = new DBPreparedStatement(
							"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts
						// get a new ID for the hostname
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.first()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contain the INSERT query
						// for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement("INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger.error("Problems in setVirtualResource : can not fill the host of the VirtualResource ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to
					// change the host id of the resource
					ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger
								.error("Problems in setVirtualResource : can not update the host of the VirtualResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}

				// check if there is an xml config file
				if (resource.getConfigFile() != null
						&& !resource.getConfigFile().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResources", "configResourceId", idNew,"configFile", resource.getConfigFile());
				}
				// The id is set on the object here, after the host link and config file used idNew
				// directly.
				resource.setId(idNew);
				// insert in the table ConfigApplications
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigApplications(ConfigApplications.configApplicationId,ConfigApplications.instance) VALUES(?, ?)");
				// The instance goes into ConfigApplications under the resource's id, where
				// getLightResource reads it back as appInstance.
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getInstance());

				// execute the query
				int out3 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out3 <= 0) {
					logger
							.error("Problems in setVirtualResource : can not fill the table 'ConfigApplications' with the instance of the Virtual Resource ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// set the attributes and the properties of the resource
				if (!this.setConfigResourceAttributes(resource)) {
					logger
							.error("Problems in setVirtualResource : to add the attributes ");
					return false;
				}
				if (!this.setConfigResourceProperties(resource)) {
					logger
							.error("Problems in setVirtualResource : to add the properties ");
					return false;
				} else {
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setVirtualResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setVirtualResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}

	private boolean setLightXdaqExecutiveResource(int parentId, XdaqExecutiveResource resource) {
		// The light executive write covers the resource row, host, config file, context row,
		// environment string, attributes and properties, but no applications or end points.
		if (resource.getId() == 0) {
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new resource
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;

				// insert the resource now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'XdaqExecutiveResource', ?, ?, ?, ?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				if (parentId == 0) {
					ps.setNull(3, java.sql.Types.INTEGER);
				}					
				else {
					ps.setInt(3, parentId);
				}					
				ps.setString(4, resource.getName());
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setString(7, resource.getQualifiedResourceType());
				ps.setString(8, resource.getRole());
				ps.setInt(9, flagPropertiesAttributes);
				// execute the query
				int out = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger
							.error("Problems in setLightXdaqExecutiveResource : can not fill the table ConfigResources ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// check if a host is given to the xdaq executive resource
				if (resource.getHostName() != null
						&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table
					// ConfigHosts
					ps = new DBPreparedStatement(
							"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts
						// get a new ID for the hostname
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.next()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contain the INSERT query
						// for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement("INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection
								.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger.error("Problems in setLightXdaqExecutiveResource : can not fill the host of XdaqExecutiveResource ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to
					// change the host id of the resource
					ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger
								.error("Problems in setLightXdaqExecutiveResource : can not update the host of the XdaqExecutiveResource");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}

				// check if there is an xml config file
				if (resource.getConfigFile() != null
						&& !resource.getConfigFile().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResources", "configResourceId", idNew,"configFile", resource.getConfigFile());
				}

				// insert in the table ConfigContexts
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigContexts(ConfigContexts.configContextId,ConfigContexts.instance,ConfigContexts.logURL,ConfigContexts.logLevel,ConfigContexts.pathToExecutive,ConfigContexts.unixUser,ConfigContexts.environmentString) VALUES(?, ?, ?, ?, ?, ?, " + emptyClob() + ")");
				// The context row is keyed by the resource id. environmentString is inserted as an
				// empty CLOB and filled by setClob once the row exists.
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getInstance());
				// On a full save, checkFullGroupConsistency has already required a log URL for
				// every executive.
				ps.setString(3, resource.getLogURL().toString());
				ps.setString(4, resource.getLogLevel());
				ps.setString(5, resource.getPathToExecutive());
				ps.setString(6, resource.getUnixUser());

				// execute the query
				int out3 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				if (out3 <= 0) {
					logger.error("Problems in setLightXdaqExecutiveResource : can not fill the table 'ConfigContexts'");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// The id goes on the object before the attributes and properties, which read it
				// from the resource.
				resource.setId(idNew);

				// check if there is an environment string
				if (resource.getEnvironmentString() != null
						&& !resource.getEnvironmentString().equals("")) {
					// write it into the CLOB
					this.setClob("ConfigContexts", "configContextId", idNew,"environmentString", resource.getEnvironmentString());
				}

				// set the attributes and the properties of the resource
				if (!this.setConfigResourceAttributes(resource)) {
					logger
							.error("Problems in setLightXdaqExecutiveResource : to add the attributes ");
					return false;
				}
				if (!this.setConfigResourceProperties(resource)) {
					logger
							.error("Problems in setLightXdaqExecutiveResource : to add the properties ");
					return false;
				} else {
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setLightXdaqExecutiveResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setLightXdaqExecutiveResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}

	private boolean setFullXdaqExecutiveResource(int parentId, XdaqExecutiveResource resource) {
		// An executive is written only on its first visit in a save, while its id is still 0.
		if (resource.getId() == 0) {
			ResultSet rs = null;
			DBPreparedStatement ps = null;

			try {
				// get the id of the new resource
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0		&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0   && resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0  && resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0   && resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;

				// insert the Resource now
				long t_s1 = System.nanoTime();
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'XdaqExecutiveResource', ?, ?, ?, ?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				if (parentId == 0) {
					ps.setNull(3, java.sql.Types.INTEGER);
				}					
				else {
					ps.setInt(3, parentId);
				}					
				ps.setString(4, resource.getName());
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setString(7, resource.getQualifiedResourceType());
				ps.setString(8, resource.getRole());
				ps.setInt(9, flagPropertiesAttributes);

				// execute the query
				int out = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger.error("Problems in setFullXdaqExecutiveResource : can not fill the table 'ConfigResources' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				long t_s2 = System.nanoTime();
				double t_Resource2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save ConfigResource: "+t_Resource2+" sec");

				// check if a host is given to the xdaq executive resource
				t_s1 = System.nanoTime();
				if (resource.getHostName() != null	&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table ConfigHosts
					ps = new DBPreparedStatement("SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts get a new ID for the hostname
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.first()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contains the INSERT query for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement("INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger.error("Problems in setFullXdaqExecutiveResource : can not fill the host of XdaqExecutiveResource ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to change the host id of the resource
					ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger.error("Problems in setFullXdaqExecutiveResource : can not update the host of XdaqExecutiveResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}
				t_s2 = System.nanoTime();
				double t_Host2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save ConfigHost: "+t_Host2+" sec");
				
				// check if there is an xml config file
				t_s1 = System.nanoTime();
				if (resource.getConfigFile() != null && !resource.getConfigFile().equals("")) {
					// make a CLOB and write the config file into it
					this.makeClob("ConfigResources", "configResourceId", idNew, "configFile", resource.getConfigFile());
				}
				t_s2 = System.nanoTime();
				double t_xml2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save ConfigFile: "+t_xml2+" sec");

				// insert in the table ConfigContexts 
				t_s1 = System.nanoTime();
				ps = new DBPreparedStatement("INSERT INTO ConfigContexts(ConfigContexts.configContextId,ConfigContexts.instance,ConfigContexts.logURL,ConfigContexts.logLevel,ConfigContexts.pathToExecutive,ConfigContexts.unixUser,ConfigContexts.environmentString) VALUES(?, ?, ?, ?, ?, ?, " + emptyClob() + ")");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getInstance());
				ps.setString(3, resource.getLogURL().toString());
				ps.setString(4, resource.getLogLevel());
				ps.setString(5, resource.getPathToExecutive());
				ps.setString(6, resource.getUnixUser());

				// execute the query
				int out3 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				if (out3 <= 0) {
					logger.error("Problems in setFullXdaqExecutiveResource : can not fill the table 'ConfigContexts' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				t_s2 = System.nanoTime();
				double t_ConfigContext2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save ConfigContext: "+t_ConfigContext2+" sec");
				
				
				t_s1 = System.nanoTime();
				// The id is set before applications and end points are written, because both store
				// it as their configContextId.
				resource.setId(idNew);
				// check if there is an environment string
				if (resource.getEnvironmentString() != null	&& !resource.getEnvironmentString().equals("")) {
					// write it into the CLOB
					this.setClob("ConfigContexts", "configContextId", idNew,"environmentString", resource.getEnvironmentString());
				}

				t_s2 = System.nanoTime();
				double t_ConfigContextEnv2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save ConfigConext Env String: "+t_ConfigContextEnv2+" sec");

				// set the attributes of the resource
				t_s1 = System.nanoTime();
				if (!this.setConfigResourceAttributes(resource)) {
					logger.error("Problems in setFullXdaqExecutiveResource : to add the attributes ");
					return false;
				}
				t_s2 = System.nanoTime();
				double t_attr2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save Attributes: "+t_attr2+" sec");

				// set the property of the configResource
				t_s1 = System.nanoTime();
				if (!this.setConfigResourceProperties(resource)) {
					logger.error("Problems in setFullXdaqExecutiveResource : to add the properties ");
					return false;
				}
				t_s2 = System.nanoTime();
				double t_prop2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save Properties: "+t_prop2+" sec");

				// set the applications
				t_s1 = System.nanoTime();
				// Applications are written before end points.
				if (!this.setXdaqApplicationResourcesForExecutive(resource)) {
					logger.error("Problems in setFullXdaqExecutiveResource : to add the applications ");
					return false;
				}
				t_s2 = System.nanoTime();
				double t_apps2 = ((double) (t_s2 - t_s1)) / 1000000000.;
				if (debug) System.out.println("HS-Ex: Time to save ApplicationResources: "+t_apps2+" sec");
				// This is added on top of the executive's own time, so application time counts in
				// both the application and the executive sums.
				this.t_allapps += t_s2 - t_s1;
				
				// set the configEndPoints
				t_s1 = System.nanoTime();
				// End points come last, and each end point also writes its attributes.
				if (!this.setConfigEndPointsForExecutive(resource)) {
					logger.error("Problems in setFullXdaqExecutiveResource : to add the end points ");
					return false;
				} else {
					t_s2 = System.nanoTime();
					double t_ep2 = ((double) (t_s2 - t_s1)) / 1000000000.;
					if (debug) System.out.println("HS-Ex: Time to add endpoints: "+t_ep2+" sec");
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setFullXdaqExecutiveResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setFullXdaqExecutiveResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the applications of one executive in list order, with the list index becoming each
	 * application's sequence number. It returns false at the first failure.
	 */
	private boolean setXdaqApplicationResourcesForExecutive(XdaqExecutiveResource executive) {
		for (int i = 0; i < executive.getNumApplications(); i++) {

			long t_s1;
			long t_s2;
			double t_1;
			double t_2;
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			if (debug) System.out.println("\nHS-App: "+i);
			try {
				XdaqApplicationResource app = executive.getApplicationAt(i);
				// An application already written in this save is only moved to this executive and
				// given its new sequence number.
				if (app.getId() > 0) {
					// update the id executive and the sequence number of the
					// XdaqApplication
					ps = new DBPreparedStatement(
							"UPDATE ConfigApplications SET configContextId = ?, sequenceNumber = ? WHERE  ConfigApplications.configApplicationId = ?");
					ps.setInt(1, executive.getId());
					ps.setInt(2, i);
					ps.setInt(3, app.getId());

					// execute the query
					int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
					if (out1 <= 0) {
						logger.error("Problems in setXdaqApplicationResourcesForExecutive ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				} else {
					if (app.getId() > 0) {
						ps = new DBPreparedStatement(
								"UPDATE ConfigResources SET parent = 'NULL' WHERE  ConfigResources.configResourceId = ?");
						ps.setInt(1, app.getId());

						// execute the query
						int out1 = this.dbConnection
								.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger
									.error("Problems in setXdaqApplicationResourcesForExecutive ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					} else {
						// A new application is inserted with a NULL parent, because it is tied to
						// its executive through the configContextId of its ConfigApplications row
						// instead.
						t_s1 = System.nanoTime();
						// get the id of the new resource
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
						int idNew = -1;
						if (rs.first()) {
							idNew = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						int flagPropertiesAttributes = 0;
						if (app.getNumProperties() == 0
								&& app.getNumAttributes() == 0)
							flagPropertiesAttributes = 0;
						else if (app.getNumProperties() > 0
								&& app.getNumAttributes() == 0)
							flagPropertiesAttributes = 1;
						else if (app.getNumProperties() == 0
								&& app.getNumAttributes() > 0)
							flagPropertiesAttributes = 2;
						else if (app.getNumProperties() > 0
								&& app.getNumAttributes() > 0)
							flagPropertiesAttributes = 3;

						// insert the Resource now
						ps = new DBPreparedStatement(
								"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, NULL, 'XdaqApplicationResource', ?, ?, ?, ?, ?, ?)");
						ps.setInt(1, idNew);
						ps.setInt(2, app.getDirectory().getId());
						ps.setString(3, app.getName());
						if (app.getURN() != null) {
							ps.setString(4, app.getURN().toString());
						} else
							ps.setNull(4, java.sql.Types.VARCHAR);
						ps.setInt(5, app.getPortNumber());
						ps.setString(6, app.getQualifiedResourceType());
						ps.setString(7, app.getRole());
						ps.setInt(8, flagPropertiesAttributes);

						// execute the query
						int out = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
						if (out <= 0) {
							logger.error("Problems in setXdaqApplicationResourcesForExecutive : can not fill the table 'ConfigResources' ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
						t_s2 = System.nanoTime();
						t_1 = ((double) (t_s2 - t_s1)) / 1000000000.;
						if (debug) System.out.println("HS-App: ConfigResource: "+t_1+" sec");
						
						// check if a host is given to the xdaq application
						// resource
						t_s1 = System.nanoTime();
						if (app.getHostName() != null && !app.getHostName().equals("")) {
							// check if this host already exists in the table
							// ConfigHosts
							ps = new DBPreparedStatement(
									"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
							// pass the name of the host in the query
							ps.setString(1, app.getHostName());
							ps.setInt(2, app.getDirectory().getId());
							// execute the query
							rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
							// if the host exists already, retrieve its ID in
							// the db
							int idhost = 0;
							if (rs.next()) {
								idhost = rs.getInt("configHostId");
								rs = this.dbConnection.closeResultSet(rs);
								ps.close();
							} else {
								rs = this.dbConnection.closeResultSet(rs);
								ps.close();
								// insert into the table configHosts
								// get a new ID for the hostname
								rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
								if (rs.first()) {
									idhost = rs.getInt(1);
								}
								rs = this.dbConnection.closeResultSet(rs);
								// make a statement which contain the INSERT
								// query for the table 'ConfigHosts' in the db
								// schema
								ps = new DBPreparedStatement(
										"INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
								ps.setInt(1, idhost);
								ps.setInt(2, app.getDirectory().getId());
								ps.setString(3, app.getHostName());

								// execute the query
								int out1 = this.dbConnection
										.DBPreparedStatementExecuteUpdate(ps);
								if (out1 <= 0) {
									logger
											.error("Problems in setXdaqApplicationResourcesForExecutive : can not fill the host of XdaqApplicationResources ");
									ps.close();
									return false;
								} else {
									ps.close();
									ps = null;
								}
							}

							// check if a host is given to the resource, we have
							// to change the host id of the resource
							ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
							ps.setInt(1, idhost);
							ps.setInt(2, idNew);

							// execute the query
							int out2 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
							if (out2 <= 0) {
								logger.error("Problems in setXdaqApplicationResourcesForExecutive : can not update the host of XdaqApplicationResources ");
								ps.close();
								return false;
							} else {
								ps.close();
								ps = null;
							}
						}
						t_s2 = System.nanoTime();
						t_2 = ((double) (t_s2 - t_s1)) / 1000000000.;
						if (debug) System.out.println("HS-App: ConfigHost: "+t_2+" sec");
						
						// check if there is an xml config file
						t_s1 = System.nanoTime();
						if (app.getConfigFile() != null && !app.getConfigFile().equals("")) {
							// make a CLOB
							this.makeClob("ConfigResources", "configResourceId", idNew,"configFile", app.getConfigFile());
						}
						t_s2 = System.nanoTime();
						t_2 = ((double) (t_s2 - t_s1)) / 1000000000.;
						if (debug) System.out.println("HS-App: ConfigFile: "+t_2+" sec");
						
						// insert in the table ConfigApplications
						t_s1 = System.nanoTime();
						// The id is set before the ConfigApplications insert and the attribute and
						// property writes, which all use it.
						app.setId(idNew);
						ps = new DBPreparedStatement(
								"INSERT INTO ConfigApplications(ConfigApplications.configApplicationId,ConfigApplications.configContextId,ConfigApplications.className,ConfigApplications.modulePath,ConfigApplications.xdaqPath,ConfigApplications.instance,ConfigApplications.sequenceNumber) VALUES(?, ?, ?, ?, ?, ?, ?)");
						ps.setInt(1, idNew);
						ps.setInt(2, executive.getId());
						ps.setString(3, app.getClassName());
						ps.setString(4, app.getModulePath());
						ps.setString(5, app.getXdaqPath());
						ps.setInt(6, app.getInstance());
						// The list index i is the sequence number, so the stored order follows the
						// executive's list.
						ps.setInt(7, i);

						// execute the query
						int out3 = this.dbConnection
								.DBPreparedStatementExecuteUpdate(ps);
						if (out3 <= 0) {
							logger
									.error("Problems in setXdaqApplicationResourcesForExecutive : can not fill the table 'ConfigApplications' ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
						t_s2 = System.nanoTime();
						t_2 = ((double) (t_s2 - t_s1)) / 1000000000.;
						if (debug) System.out.println("HS-App: ConfigApp: "+t_2+" sec");
						
						// set the attributes of the configResource
						t_s1 = System.nanoTime();
						if (!this.setConfigResourceAttributes(app)) {
							logger
									.error("Problems in setXdaqApplicationResourcesForExecutive : to add the attributes ");
							return false;
						}
						t_s2 = System.nanoTime();
						t_2 = ((double) (t_s2 - t_s1)) / 1000000000.;
						if (debug) System.out.println("HS-App: ConfigAttr: "+t_2+" sec");

						
						// set the property of the configResource
						t_s1 = System.nanoTime();
						if (!this.setConfigResourceProperties(app)) {
							logger
									.error("Problems in setXdaqApplicationResourcesForExecutive : to add the properties ");
							return false;
						}
						t_s2 = System.nanoTime();
						t_2 = ((double) (t_s2 - t_s1)) / 1000000000.;
						if (debug) System.out.println("HS-App: ConfigProp: "+t_2+" sec");

					}
				}

			} catch (DBConnectorException e) {
				logger
						.error(
								"Problems in setXdaqApplicationResourcesForExecutive ",
								e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (SQLException e) {
				logger
						.error(
								"Problems in setXdaqApplicationResourcesForExecutive ",
								e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}

	/**
	 * Writes an application outside any executive, or moves one that is already written.
	 */
	private boolean setXdaqApplicationResource(int parentId, int sequenceNumber, XdaqApplicationResource resource) {
		ResultSet rs = null;
		DBPreparedStatement ps = null;
		try {
			// An application already written only has its parent changed, and only when parentId
			// is 0 or more, with 0 written as NULL. A negative parentId leaves the row untouched.
			if (resource.getId() > 0) {
				if (parentId > -1) {
					ps = new DBPreparedStatement("UPDATE ConfigResources SET parent = ? WHERE  ConfigResources.configResourceId = ?");
					if (parentId == 0) {
						ps.setNull(1, java.sql.Types.INTEGER);
					}
					else {
						ps.setInt(1, parentId);
					}
					ps.setInt(2, resource.getId());
					// execute the query
					int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
					if (out1 <= 0) {
						logger.error("Problems in setXdaqApplicationResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}
				return true;
			}
			// get the id of the new resource
			rs = this.dbConnection
					.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
			int idNew = -1;
			if (rs.first()) {
				idNew = rs.getInt(1);
			}
			rs = this.dbConnection.closeResultSet(rs);
			int flagPropertiesAttributes = 0;
			if (resource.getNumProperties() == 0
					&& resource.getNumAttributes() == 0)
				flagPropertiesAttributes = 0;
			else if (resource.getNumProperties() > 0
					&& resource.getNumAttributes() == 0)
				flagPropertiesAttributes = 1;
			else if (resource.getNumProperties() == 0
					&& resource.getNumAttributes() > 0)
				flagPropertiesAttributes = 2;
			else if (resource.getNumProperties() > 0
					&& resource.getNumAttributes() > 0)
				flagPropertiesAttributes = 3;

			// insert the resource now
			ps = new DBPreparedStatement(
					"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'XdaqApplicationResource', ?, ?, ?, ?, ?, ?)");
			ps.setInt(1, idNew);
			ps.setInt(2, resource.getDirectory().getId());
			if (parentId == 0) {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			else {
				ps.setInt(3, parentId);
			}					
			ps.setString(4, resource.getName());
			if (resource.getURN() != null) {
				ps.setString(5, resource.getURN().toString());
			} else
				ps.setNull(5, java.sql.Types.VARCHAR);
			ps.setInt(6, resource.getPortNumber());
			ps.setString(7, resource.getQualifiedResourceType());
			ps.setString(8, resource.getRole());
			ps.setInt(9, flagPropertiesAttributes);

			// execute the query
			int out = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
			if (out <= 0) {
				logger.error("Problems in setXdaqApplicationResource : can not fill the table 'ConfigResources' ");
				ps.close();
				return false;
			} else {
				ps.close();
				ps = null;
			}
			// check if a host is given to the xdaq application resource
			if (resource.getHostName() != null && !resource.getHostName().equals("")) {
				// check if this host already exists in the table
				// ConfigHosts
				ps = new DBPreparedStatement(
						"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ? AND ConfigHosts.ConfigurationId = ?");
				// pass the name of the host in the query
				ps.setString(1, resource.getHostName());
				ps.setInt(2, resource.getDirectory().getId());
				// execute the query
				rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
				// if the host exists already, retrieve its ID in the db
				int idhost = 0;
				if (rs.next()) {
					idhost = rs.getInt("configHostId");
					rs = this.dbConnection.closeResultSet(rs);
					ps.close();
				} else {
					rs = this.dbConnection.closeResultSet(rs);
					ps.close();
					// insert into the table configHosts
					// get a new ID for the hostname
					rs = this.dbConnection
							.DBExecuteQuery(nextvalQuery("sq_configHostId"));
					if (rs.first()) {
						idhost = rs.getInt(1);
					}
					rs = this.dbConnection.closeResultSet(rs);
					// make a statement which contain the INSERT query
					// for the table 'ConfigHosts' in the db schema
					ps = new DBPreparedStatement(
							"INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
					ps.setInt(1, idhost);
					ps.setInt(2, resource.getDirectory().getId());
					ps.setString(3, resource.getHostName());

					// execute the query
					int out1 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out1 <= 0) {
						logger
								.error("Problems in setXdaqApplicationResource : can not fill the host of XdaqApplicationResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}

				// check if a host is given to the resource, we have to change
				// the host id of the resource
				ps = new DBPreparedStatement(
						"UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
				ps.setInt(1, idhost);
				ps.setInt(2, idNew);

				// execute the query
				int out2 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out2 <= 0) {
					logger
							.error("Problems in setXdaqApplicationResource : can not update the host of XdaqApplicationResource ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
			}

			// check if there is an xml config file
			if (resource.getConfigFile() != null
					&& !resource.getConfigFile().equals("")) {
				// make a CLOB
				this.makeClob("ConfigResources", "configResourceId", idNew,
						"configFile", resource.getConfigFile());
			}
			resource.setId(idNew);

			// insert in the table ConfigApplications
			ps = new DBPreparedStatement(
					"INSERT INTO ConfigApplications(ConfigApplications.configApplicationId,ConfigApplications.className,ConfigApplications.modulePath,ConfigApplications.xdaqPath,ConfigApplications.instance,ConfigApplications.sequenceNumber) VALUES(?, ?, ?, ?, ?, ?)");
			// This path writes no configContextId. The sequence number comes from the caller, and
			// every caller in this class passes 0.
			ps.setInt(1, idNew);
			ps.setString(2, resource.getClassName());
			ps.setString(3, resource.getModulePath());
			ps.setString(4, resource.getXdaqPath());
			ps.setInt(5, resource.getInstance());
			ps.setInt(6, sequenceNumber);

			// execute the query
			int out3 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
			if (out3 <= 0) {
				logger
						.error("Problems in setXdaqApplicationResource : can not fill the table 'ConfigApplications' ");
				ps.close();
				return false;
			} else {
				ps.close();
				ps = null;
			}

			// set the attributes and the properties of the resource
			if (!this.setConfigResourceAttributes(resource)) {
				logger
						.error("Problems in setXdaqApplicationResource : to add the attributes ");
				return false;
			}
			if (!this.setConfigResourceProperties(resource)) {
				logger
						.error("Problems in setXdaqApplicationResource : to add the properties ");
				return false;
			} else {
				return true;
			}
		} catch (SQLException e) {
			logger.error("Problems in setXdaqApplicationResource ", e);
			this.dbConnection.closeResultSet(rs);
			ps.close();
			return false;
		} catch (DBConnectorException e) {
			logger.error("Problems in setXdaqApplicationResource ", e);
			this.dbConnection.closeResultSet(rs);
			ps.close();
			return false;
		} 
	}

	/**
	 * Each attribute row is inserted with an empty CLOB value (emptyClob()), then filled through
	 * setClob. Values therefore have no length limit from the INSERT. Time is added to
	 * t_allappattr only for application resources.
	 */
	private boolean setConfigResourceAttributes(Resource resource) {
		long t_s1 = System.nanoTime();
		for (int i = 0; i < resource.getNumAttributes(); i++) {
			ConfigAttribute att = resource.getAttributeAt(i);
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new ConfigResourceAttribute, insert a
				// ConfigAttribute
				rs = this.dbConnection
						.DBExecuteQuery(nextvalQuery("sq_configResourceAttributeId"));
				// Each attribute takes its own id from sq_configResourceAttributeId.
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the attribute now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResourceAttributes(ConfigResourceAttributes.configResourceAttributeId,ConfigResourceAttributes.configResourceId,ConfigResourceAttributes.name,ConfigResourceAttributes.value) VALUES(?, ?, ?, " + emptyClob() + ")");
				ps.setInt(1, idNew);
				// resource.getId() must already hold the new resource id, which every caller sets
				// before this call.
				ps.setInt(2, resource.getId());
				ps.setString(3, att.getName());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger
							.error("Problems in setConfigResourceAttributes ");
					ps.close();
					return false;
				} else {
					// The value is written only after the insert succeeded, into the row just
					// made. A failure there is caught below in the same way as an insert failure.
					ps.close();
					ps = null;
				
					// now write into the CLOB
					this.setClob("ConfigResourceAttributes",
							"configResourceAttributeId", idNew, "value",
							att.getValue());
			    }
			} catch (SQLException e) {
				logger.error("Problems in setConfigResourceAttributes ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setConfigResourceAttributes ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			}
		}

		long t_s2 = System.nanoTime();
		if (resource instanceof XdaqApplicationResource)
			this.t_allappattr += t_s2 - t_s1;
  		return true;
	}

	/**
	 * Appends top-level properties, with their children, to a configuration and numbers them after
	 * the ones already stored. Nothing here opens a transaction, so each insert follows the
	 * connection's current commit mode.
	 */
	public boolean addConfigProperties(Directory directory,
			List<ConfigProperty> properties) throws DBConnectorException {
		if (directory == null) {
			logger
					.error("Problems in addConfigProperties : the given directory is null ");
			return false;
		}
		if (!Directory.isFullFilled(directory)) {
			directory = this.getDirectory(directory);
		}
		if (directory == null) {
			logger
					.error("Problems in addConfigProperties : the given directory is wrong ");
			return false;
		}
		if (properties == null) {
			logger
					.error("Problems in addConfigProperties : the given properties is null ");
			return false;
		}
		int nbCp = 0;
		// The count covers top-level properties only, because getConfigProperties nests children.
		// With 3 stored, the new ones get sequence numbers 4, 5 and so on.
		List<ConfigProperty> listProperties = this.getConfigProperties(directory);
		if (listProperties != null)
			nbCp = listProperties.size();
		Iterator<ConfigProperty> it = properties.iterator();
		ConfigProperty cp;
		ResultSet rs = null;
		DBPreparedStatement ps = null;
		while (it.hasNext()) {
			cp = it.next();
			nbCp++;
			try {
				// get the id of the new ConfigProperty, insert a ConfigProperty
				// of no parent
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configPropertyId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the property now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigProperties(ConfigProperties.configPropertyId,ConfigProperties.configurationId,ConfigProperties.parent,ConfigProperties.sequenceNumber,ConfigProperties.name,ConfigProperties.type) VALUES(?, ?, NULL,?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, directory.getId());
				ps.setInt(3, nbCp);
				ps.setString(4, cp.getName());
				ps.setString(5, cp.getType());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger.error("Problems in addConfigProperties ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}

				// The id is set on the caller's object so that its children can use it as their
				// parent.
				cp.setId(idNew);

				// A null or empty value writes no CLOB.
				if (cp.getValue() != null && !cp.getValue().equals("")) {
					// make a CLOB
					this.makeClob("ConfigProperties", "configPropertyId",
							idNew, "value", cp.getValue());
				}
			} catch (SQLException e) {
				logger.error("Problems in addConfigProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in addConfigProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			}
			// set children properties of cp with the parent (cp)
			if (!this.setChildrenConfigProperties(directory.getId(), cp))
				return false;
		}
		return true;
	}

	public boolean addConfigProperty(Directory directory, ConfigProperty property)
			throws DBConnectorException {
		if (directory == null) {
			logger
					.error("Problems in addConfigProperty : the given directory is null ");
			return false;
		}
		if (!Directory.isFullFilled(directory)) {
			directory = this.getDirectory(directory);
		}
		if (directory == null) {
			logger
					.error("Problems in addConfigProperty : the given directory is wrong ");
			return false;
		}
		if (property == null) {
			logger
					.error("Problems in addConfigProperty : the given property is null ");
			return false;
		}
		// A single property is numbered after the stored top-level ones: with 3 stored, it gets 4.
		int nbCp = 0;
		List<ConfigProperty> listProperties = this.getConfigProperties(directory);
		if (listProperties != null)
			nbCp = listProperties.size();
		nbCp++;
		ResultSet rs = null;
		DBPreparedStatement ps = null;
		try {
			// get the id of the new ConfigProperty, insert a ConfigProperty of
			// no parent
			rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configPropertyId"));
			int idNew = -1;
			if (rs.first()) {
				idNew = rs.getInt(1);
			}
			rs = this.dbConnection.closeResultSet(rs);
			// insert the property now
			ps = new DBPreparedStatement(
					"INSERT INTO ConfigProperties(ConfigProperties.configPropertyId,ConfigProperties.configurationId,ConfigProperties.parent,ConfigProperties.sequenceNumber,ConfigProperties.name,ConfigProperties.type) VALUES(?, ?, NULL,?, ?, ?)");
			ps.setInt(1, idNew);
			ps.setInt(2, directory.getId());
			ps.setInt(3, nbCp);
			ps.setString(4, property.getName());
			ps.setString(5, property.getType());

			// execute the query
			int out1 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
			if (out1 <= 0) {
				logger.error("Problems in addConfigProperty ");
				ps.close();
				return false;
			} else {
				ps.close();
				ps = null;
			}

			property.setId(idNew);

			if (property.getValue() != null && !property.getValue().equals("")) {
				// make a CLOB
				this.makeClob("ConfigProperties", "configPropertyId", idNew,"value", property.getValue());
			}
		} catch (SQLException e) {
			logger.error("Problems in addConfigProperty ", e);
			this.dbConnection.closeResultSet(rs);
			ps.close();
			return false;
		} catch (DBConnectorException e) {
			logger.error("Problems in addConfigProperty ", e);
			this.dbConnection.closeResultSet(rs);
			ps.close();
			return false;
		} 
		if (!this.setChildrenConfigProperties(directory.getId(), property))
			return false;
		return true;
	}

	/**
	 * Writes the children of a property depth first, each under its parent's id and numbered 0, 1
	 * and so on within that parent. It returns false at the first failure.
	 */
	private boolean setChildrenConfigProperties(int idDir, ConfigProperty property) {
		for (int i = 0; i < property.getNumChildrenProperties(); i++) {
			ConfigProperty prop = property.getChildrenPropertiesAt(i);
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new ConfigProperty, insert a
				// ConfigProperty with the given parent
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configPropertyId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the property now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigProperties(ConfigProperties.configPropertyId,ConfigProperties.configurationId,ConfigProperties.parent,ConfigProperties.sequenceNumber,ConfigProperties.name,ConfigProperties.type) VALUES(?, ?, ?,?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, idDir);
				// property.getId() holds the id that the caller has just given the parent.
				ps.setInt(3, property.getId());
				ps.setInt(4, i);
				ps.setString(5, prop.getName());
				ps.setString(6, prop.getType());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger.error("Problems in addConfigProperties ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}

				prop.setId(idNew);

				if (prop.getValue() != null && !prop.getValue().equals("")) {
					// make a CLOB
					this.makeClob("ConfigProperties", "configPropertyId",
							idNew, "value", prop.getValue());
				}
			} catch (SQLException e) {
				logger.error("Problems in setChildrenConfigProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;

			} catch (DBConnectorException e) {
				logger.error("Problems in setChildrenConfigProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 

			if (!this.setChildrenConfigProperties(idDir, prop))
				return false;
		}
		return true;
	}

	/**
	 * Writes a resource's properties with sequence numbers starting at 0, each followed by its
	 * children, and adds the time spent to the property sums.
	 */
	private boolean setConfigResourceProperties(Resource resource) {
		long t_s1 = System.nanoTime();
		for (int i = 0; i < resource.getNumProperties(); i++) {
			ConfigProperty prop = resource.getPropertyAt(i);
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new ConfigProperty, insert a ConfigProperty
				// of no parent
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourcePropertyId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the property now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResourceProperties(ConfigResourceProperties.configResourcePropertyId,ConfigResourceProperties.configResourceId,ConfigResourceProperties.parent,ConfigResourceProperties.sequenceNumber,ConfigResourceProperties.name,ConfigResourceProperties.type) VALUES(?, ?, NULL,?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getId());
				ps.setInt(3, i);
				ps.setString(4, prop.getName());
				ps.setString(5, prop.getType());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger.error("Problems in setConfigResourceProperties ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}

				prop.setId(idNew);

				if (prop.getValue() != null && !prop.getValue().equals("")) {
					// make a CLOB
					long t_cs1 = System.nanoTime();
					this.makeClob("ConfigResourceProperties",
							"configResourcePropertyId", idNew, "value", prop
									.getValue());
					long t_cs2 = System.nanoTime();

					// The CLOB time of an application's property counts in both the application
					// sum and the general sum.
					if (resource instanceof XdaqApplicationResource) 
						this.t_allapppropclob += t_cs2 - t_cs1;
					this.t_allpropclob += t_cs2 - t_cs1;
				}
			} catch (SQLException e) {
				logger.error("Problems in setConfigResourceProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setConfigResourceProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
			// Children follow right after their parent, whose id they need.
			if (!this.setChildrenConfigResourceProperties(resource.getId(),	prop))
				return false;
		}
		long t_s2 = System.nanoTime();
		if (resource instanceof XdaqApplicationResource) 
			this.t_allappprop += t_s2 - t_s1;
		this.t_allprop += t_s2 - t_s1;
		return true;
	}

	/**
	 * Depth first, like setChildrenConfigProperties, but for the ConfigResourceProperties rows of
	 * one resource.
	 */
	private boolean setChildrenConfigResourceProperties(int idResource, ConfigProperty property) {
		for (int i = 0; i < property.getNumChildrenProperties(); i++) {
			ConfigProperty prop = property.getChildrenPropertiesAt(i);
			ResultSet rs = null;
			DBPreparedStatement ps = null;

			try {
				// get the id of the new ConfigProperty, insert a
				// ConfigProperty with the given parent
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourcePropertyId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the property now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResourceProperties(ConfigResourceProperties.configResourcePropertyId,ConfigResourceProperties.configResourceId,ConfigResourceProperties.parent,ConfigResourceProperties.sequenceNumber,ConfigResourceProperties.name,ConfigResourceProperties.type) VALUES(?, ?, ?,?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, idResource);
				ps.setInt(3, property.getId());
				ps.setInt(4, i);
				ps.setString(5, prop.getName());
				ps.setString(6, prop.getType());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger.error("Problems in setChildrenConfigResourceProperties ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}

				prop.setId(idNew);

				if (prop.getValue() != null && !prop.getValue().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResourceProperties",
							"configResourcePropertyId", idNew, "value", prop
									.getValue());
				}
			} catch (SQLException e) {
				logger.error("Problems in setChildrenConfigResourceProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setChildrenConfigResourceProperties ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 

			if (!this.setChildrenConfigResourceProperties(idResource, prop)) {
				return false;
			}
		}
		return true;
	}

	private boolean setConfigEndPointsForExecutive(XdaqExecutiveResource resource) {
		ConfigEndPoint endPoint = null;
		for (int i = 0; i < resource.getNumEndPoints(); i++) {
			endPoint = resource.getConfigEndPointAt(i);
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new ConfigEndPoint, insert a ConfigEndPoint
				rs = this.dbConnection
						.DBExecuteQuery(nextvalQuery("sq_configEndPointId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the end point now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigEndPoints(ConfigEndPoints.configEndPointId,ConfigEndPoints.configContextId,ConfigEndPoints.hostname,ConfigEndPoints.portNumber,ConfigEndPoints.service,ConfigEndPoints.protocol,ConfigEndPoints.logicalNetworkName) VALUES(?, ?, ?,?, ?, ?, ?)");
				ps.setInt(1, idNew);
				// The end point row is tied to its executive through configContextId, which holds
				// the executive's id.
				ps.setInt(2, resource.getId());
				ps.setString(3, endPoint.getHostName());
				// On a full save, checkFullGroupConsistency has already checked that the port is
				// made of digits.
				ps.setInt(4, Integer.parseInt(endPoint.getPortNumber()));
				ps.setString(5, endPoint.getService());
				ps.setString(6, endPoint.getProtocol());
				ps.setString(7, endPoint.getLogicalNetworkName());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger.error("Problems in setConfigEndPointsForExecutive ");
					ps.close();
					return false;
				} else {
					ps.close();
					// The id is set only after the insert succeeded; the attributes and the XDAQ
					// connection rows use it.
					endPoint.setId(idNew);
					ps = null;
				}
			} catch (SQLException e) {
				logger.error("Problems in setConfigEndPointsForExecutive ", e);
				this.dbConnection.closeResultSet(rs);
				if (ps != null) ps.close();
				ps = null;
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setConfigEndPointsForExecutive ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
			// Attributes are written after each end point.
			if (!setEndPointAttributesForEndPoint(endPoint)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Inserts each attribute of an end point with an empty CLOB value, then writes the value
	 * through setClob, in the same way as resource attributes.
	 */
	private boolean setEndPointAttributesForEndPoint(ConfigEndPoint endPoint) {
		for (int i = 0; i < endPoint.getNumAttributes(); i++) {
			ConfigAttribute attribute = endPoint.getAttributeAt(i);
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new ConfigEndPointAttribute, insert a
				// ConfigEndPointAttribute
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configEndPointAttributeId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				// insert the attribute now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigEndPointAttributes(ConfigEndPointAttributes.configEndPointAttributeId,ConfigEndPointAttributes.configEndPointId,ConfigEndPointAttributes.name,ConfigEndPointAttributes.value) VALUES(?, ?, ?," + emptyClob() + ")");
				ps.setInt(1, idNew);
				ps.setInt(2, endPoint.getId());
				ps.setString(3, attribute.getName());

				// execute the query
				int out1 = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out1 <= 0) {
					logger
							.error("Problems in setEndPointAttributesForEndPoint ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;

					// now write into the CLOB
					this.setClob("ConfigEndPointAttributes",
							"configEndPointAttributeId", idNew, "value",
							attribute.getValue());
				}
			} catch (SQLException e) {
				logger.error("Problems in setEndPointAttributesForEndPoint ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setEndPointAttributesForEndPoint ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}

	private boolean setFunctionManagerResource(int parentId, FunctionManagerResource resource) {
		if (resource.getId() == 0) {
			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new resource
				rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;

				// insert the resource now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'FunctionManagerResource', ?, ?, ?, ?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				if (parentId == 0) {
					ps.setNull(3, java.sql.Types.INTEGER);
				}
				else {
					ps.setInt(3, parentId);
				}
				ps.setString(4, resource.getName());				
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setString(7, resource.getQualifiedResourceType());
				ps.setString(8, resource.getRole());
				ps.setInt(9, flagPropertiesAttributes);
				// execute the query
				int out = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger.error("Problems in setFunctionManagerResource : can not fill the table 'ConfigResources' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// check if a host is given to the resource
				if (resource.getHostName() != null	&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table
					// ConfigHosts
					ps = new DBPreparedStatement(
							"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ?  AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts
						// get a new ID for the hostname
						rs = this.dbConnection.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.first()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contain the INSERT query
						// for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement(
								"INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection
								.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger
									.error("Problems in setFunctionManagerResource : can not fill the host of FunctionManagerResource ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to
					// change the host id of the resource
					ps = new DBPreparedStatement("UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger
								.error("Problems in setFunctionManagerResource : can not upload the host of FunctionManagerResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}

				// check if there is an xml config file
				if (resource.getConfigFile() != null
						&& !resource.getConfigFile().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResources", "configResourceId", idNew,"configFile", resource.getConfigFile());
				}
				// insert in the table ConfigFM
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigFM(ConfigFM.configFMId,ConfigFM.sourceURL,ConfigFM.className) VALUES(?, ?, ?)");
				// ConfigFM holds the source URL and class name under the resource's id. On full
				// saves, checkFullGroupConsistency ensures that the source URL is set.
				ps.setInt(1, idNew);
				ps.setString(2, resource.getSourceURL().toString());
				ps.setString(3, resource.getClassName());

				// execute the query
				int out3 = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
				if (out3 <= 0) {
					logger.error("Problems in setFunctionManagerResource : can not fill the table 'ConfigFM' ");
					ps.close();
					return false;
				} else {
					rs = this.dbConnection.closeResultSet(rs);
					ps.close();
					ps = null;
				}
				// check if there is userXML
				if (resource.getUserXml() != null && !resource.getUserXml().equals("")) {
					// make a CLOB
					this.makeClob("ConfigFM", "configFMId",	idNew, "userXml", resource.getUserXml());
				}
				// The id is set only now, after ConfigFM and userXml were written with idNew,
				// because the attributes and properties read it from the object. setBlobGroup
				// writes this row's groupBlob later.
				resource.setId(idNew);

				// set the attributes and the properties of the resource
				if (!this.setConfigResourceAttributes(resource)) {
					logger.error("Problems in setFunctionManagerResource : to add the attributes ");
					return false;
				}
				if (!this.setConfigResourceProperties(resource)) {
					logger.error("Problems in setFunctionManagerResource : to add the properties ");
					return false;
				} else {
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setFunctionManagerResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setFunctionManagerResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}

	private boolean setSubsystemResource(int parentId, SubsystemResource resource) {
		if (resource.getId() == 0) {
			if (resource.getHostName() == null || resource.getHostName().equals("")) {
				// If the SubsystemResource has no hostname, we can't link it to
				// a ConfigHosts
				try {
					if (resource.getRole() == null || resource.getRole().equals("")) {
						URI uri = new URI("http://"+ resource.hashCode()+ ":1000/urn:subsystem");
						resource.setURI(uri);
					} else {
						URI uri = new URI("http://"+ resource.getRole()+ ":1000/urn:subsystem");
						resource.setURI(uri);
					}
				} catch (ResourceException e) {
					logger.error("Problems in setSubsystemResource ", e);
					return false;
				} catch (URISyntaxException e) {
					logger.error("Problems in setSubsystemResource ", e);
					return false;
				}
			}

			ResultSet rs = null;
			DBPreparedStatement ps = null;
			try {
				// get the id of the new resource
				rs = this.dbConnection
						.DBExecuteQuery(nextvalQuery("sq_configResourceId"));
				int idNew = -1;
				if (rs.first()) {
					idNew = rs.getInt(1);
				}
				rs = this.dbConnection.closeResultSet(rs);
				int flagPropertiesAttributes = 0;
				if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 0;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() == 0)
					flagPropertiesAttributes = 1;
				else if (resource.getNumProperties() == 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 2;
				else if (resource.getNumProperties() > 0
						&& resource.getNumAttributes() > 0)
					flagPropertiesAttributes = 3;

				// insert the resource now
				ps = new DBPreparedStatement(
						"INSERT INTO ConfigResources(ConfigResources.configResourceId,ConfigResources.configurationId,ConfigResources.parent,ConfigResources.resourceType,ConfigResources.name,ConfigResources.urn,ConfigResources.portNumber,ConfigResources.qualifiedResourceType,ConfigResources.roleName, ConfigResources.flagPropertiesAttributes) VALUES(?, ?, ?, 'SubsystemResource', ?, ?, ?, ?, ?, ?)");
				ps.setInt(1, idNew);
				ps.setInt(2, resource.getDirectory().getId());
				if (parentId == 0){
					ps.setNull(3, java.sql.Types.INTEGER);
				}
				else { 
					ps.setInt(3, parentId);
				}					
				ps.setString(4, resource.getName());
				if (resource.getURN() != null) {
					ps.setString(5, resource.getURN().toString());
				} else
					ps.setNull(5, java.sql.Types.VARCHAR);
				ps.setInt(6, resource.getPortNumber());
				ps.setString(7, resource.getQualifiedResourceType());
				ps.setString(8, resource.getRole());
				ps.setInt(9, flagPropertiesAttributes);

				// execute the query
				int out = this.dbConnection
						.DBPreparedStatementExecuteUpdate(ps);
				if (out <= 0) {
					logger
							.error("Problems in setSubsystemResource : can not fill the table 'ConfigResources' ");
					ps.close();
					return false;
				} else {
					ps.close();
					ps = null;
				}
				// check if a host is given to the resource
				if (resource.getHostName() != null
						&& !resource.getHostName().equals("")) {
					// check if this host already exists in the table
					// ConfigHosts
					ps = new DBPreparedStatement(
							"SELECT ConfigHosts.configHostId FROM ConfigHosts WHERE ConfigHosts.hostname = ?  AND ConfigHosts.ConfigurationId = ?");
					// pass the name of the host in the query
					ps.setString(1, resource.getHostName());
					ps.setInt(2, resource.getDirectory().getId());
					// execute the query
					rs = this.dbConnection.DBPreparedStatementExecuteQuery(ps);
					// if the host exists already, retrieve its ID in the db
					int idhost = 0;
					if (rs.next()) {
						idhost = rs.getInt("configHostId");
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
					} else {
						rs = this.dbConnection.closeResultSet(rs);
						ps.close();
						// insert into the table configHosts
						// get a new ID for the hostname
						rs = this.dbConnection
								.DBExecuteQuery(nextvalQuery("sq_configHostId"));
						if (rs.first()) {
							idhost = rs.getInt(1);
						}
						rs = this.dbConnection.closeResultSet(rs);
						// make a statement which contain the INSERT query
						// for the table 'ConfigHosts' in the db schema
						ps = new DBPreparedStatement(
								"INSERT INTO ConfigHosts(ConfigHosts.configHostId, ConfigHosts.configurationId, ConfigHosts.hostname) VALUES(?, ?, ?)");
						ps.setInt(1, idhost);
						ps.setInt(2, resource.getDirectory().getId());
						ps.setString(3, resource.getHostName());

						// execute the query
						int out1 = this.dbConnection
								.DBPreparedStatementExecuteUpdate(ps);
						if (out1 <= 0) {
							logger
									.error("Problems in setSubsystemResource : can not fill the host of the SubsystemResource ");
							ps.close();
							return false;
						} else {
							ps.close();
							ps = null;
						}
					}

					// check if a host is given to the resource, we have to
					// change the host id of the resource
					ps = new DBPreparedStatement(
							"UPDATE ConfigResources SET configHostId = ? WHERE ConfigResources.configResourceId = ?");
					ps.setInt(1, idhost);
					ps.setInt(2, idNew);

					// execute the query
					int out2 = this.dbConnection
							.DBPreparedStatementExecuteUpdate(ps);
					if (out2 <= 0) {
						logger
								.error("Problems in setSubsystemResource : can not upload the host of SubsystemResource ");
						ps.close();
						return false;
					} else {
						ps.close();
						ps = null;
					}
				}
				// check if there is an xml config file
				if (resource.getConfigFile() != null
						&& !resource.getConfigFile().equals("")) {
					// make a CLOB
					this.makeClob("ConfigResources", "configResourceId", idNew,
							"configFile", resource.getConfigFile());
				}
				resource.setId(idNew);
				// set the attributes and the properties of the resource
				if (!this.setConfigResourceAttributes(resource)) {
					logger
							.error("Problems in setSubsystemResource : to add the attributes ");
					return false;
				}
				if (!this.setConfigResourceProperties(resource)) {
					logger
							.error("Problems in setSubsystemResource : to add the properties ");
					return false;
				} else {
					return true;
				}
			} catch (SQLException e) {
				logger.error("Problems in setSubsystemResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} catch (DBConnectorException e) {
				logger.error("Problems in setSubsystemResource ", e);
				this.dbConnection.closeResultSet(rs);
				ps.close();
				return false;
			} 
		}
		return true;
	}


	/**
	 * Sets the type column that readDirectory turns into the configuration flags. It returns false
	 * when no row has the directory's id or the update fails.
	 */
	private boolean setConfigurationType(Directory directory, String type) {
		DBPreparedStatement ps = null;
		try {
			// make a statement which contain the UPDATE query for the table
			// 'Configurations' in the db schema
			ps = new DBPreparedStatement(
					"UPDATE Configurations SET Configurations.type = ? WHERE Configurations.configurationId = ?");
			ps.setString(1, type);
			ps.setInt(2, directory.getId());

			// execute the query
			int result = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
			if (result <= 0) {
				logger
						.error("Problems in setConfigurationType : can not set the type of a configuration ");
				ps.close();
				return false;
			} else {
				ps.close();
				ps = null;
			}
			return true;
		} catch (DBConnectorException e) {
			logger.error("Problem in setConfigurationType ", e);
			ps.close();
			return false;
		}
	}

	/**
	 * Writes a version comment into the directory's row. Failures are only logged, and the
	 * caller's save carries on.
	 */
	private void updateVersionComment(Directory directory, String versionComment) {
		DBPreparedStatement ps = null;
		try {
			// make a statement which contain the UPDATE query for the table
			// 'Configurations' in the db schema
			ps = new DBPreparedStatement(
					"UPDATE Configurations SET versionComment = ? WHERE Configurations.configurationId = ?");
			ps.setString(1, versionComment);
			ps.setInt(2, directory.getId());

			// execute the query
			int result = this.dbConnection.DBPreparedStatementExecuteUpdate(ps);
			if (result <= 0) {
				logger
						.error("Problems in updateVersionComment : can not update the version comment of a directory ");
				ps.close();
			} else {
				ps.close();
				ps = null;
			}
		} catch (DBConnectorException e) {
			logger
					.error(
							"Problem in updateVersionComment : can not update the version comment of the directory "
									+ directory.getFullPath() + " ", e);
			ps.close();
			ps = null;
		}
	}

	/**
	 * The flag affects light saves only; full saves write every resource regardless.
	 */
	public boolean isWriteRelationalSchema() {
		return _writeRelationalSchema;
	}

	/**
	 * Takes effect on the next light save; rows already written are not changed.
	 */
	public void setWriteRelationalSchema(boolean writeRelationalSchema) {
		this._writeRelationalSchema = writeRelationalSchema;
	}
	
	/**
	 * Gzips a whole byte array in memory and adds both sizes to the write totals. On an
	 * IOException the input is returned unchanged, which testAndUnzipByteArray can still read as a
	 * plain blob.
	 */
	public byte[] compressBlob(byte barray[]) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Compress the bytes
			GZIPOutputStream zout = new GZIPOutputStream(out);
			zout.write(barray);
			// close finishes the gzip stream and writes its trailer before the compressed size is
			// taken.
			zout.close();
		} catch (IOException e) { 
			logger.error("Exception during creation of compressed blob: "+e.toString());
			return barray;
		}
		int origlen = barray.length;
		int complen = out.size();
		
		totUncompressedBlobTx += origlen;
		totcompressedBlobTx += complen;
		logger.info("Wrote compressed blob: uncompressed "+origlen+" compressed "+complen+
				" tot uncompressed Tx="+totUncompressedBlobTx+" tot compressed Tx="+totcompressedBlobTx);
		return out.toByteArray();
	}
	
	public byte[] testAndUnzipByteArray(byte[] barray) {
		int inlen = barray.length;
		int origlen = 0;
		ByteArrayInputStream in = new ByteArrayInputStream(barray);
		try {
			// Decompress the bytes; an IOException means the array was not compressed
			GZIPInputStream zin = new GZIPInputStream(in);
			// The inflated data is read in chunks of ZIPBUFFERSIZE bytes until read returns -1.
			byte[] buf = new byte[ZIPBUFFERSIZE];
			int len = 0;
			ByteArrayOutputStream out = new ByteArrayOutputStream(); 
			while ((len = zin.read(buf)) != -1) {
				out.write(buf, 0, len);
				origlen += len;
			}
			zin.close();
			// barray is replaced only after the whole stream has been read, so a failure part way
			// through returns the original bytes.
			barray=out.toByteArray();  
			out.close();
			totUncompressedBlobRx += origlen;
			totcompressedBlobRx += inlen;
			logger.info("Reading a compressed blob: orig length "+inlen+
					" uncompressed length "+origlen+" tot compressed Rx="+totcompressedBlobRx+" tot uncompressed Rx="+totUncompressedBlobRx);
		} catch (IOException x) {
			// Input that is not gzip, including an empty array, throws while the header is read.
			// It is counted as uncompressed and returned as it came.
			totUncompressedBlobRx += inlen;
			logger.info(x.toString());
			logger.info("Reading an uncompressed blob: orig length "+inlen+ 
					" tot compressed Rx="+totcompressedBlobRx+" tot uncompressed Rx="+totUncompressedBlobRx);

		}
		return barray;
	}
}

/*
 * Copies one configuration from a DuckCAD database into the resource service as a new directory
 * holding a full configuration. The DuckCAD side is read through duckCadDbConnector and the
 * resource service side is written through rsConnector, so both setters must be called before a
 * migration. The static listing methods take their connector as an argument instead, so they can
 * browse DuckCAD before any migration. fillResourceService first builds the whole Group tree in
 * memory with retrieveDuckCadConfiguration, then stores it, and records timings in fields that the
 * getters report afterwards.
 */
package rcms.resourceservice.db.tools.migration;

import java.net.URI;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;

/**
 * Copies configurations of a DuckCAD database (tables DuckCadVersion, Directories, Resources) into
 * the resource service as full configurations. No method throws: failures are logged and give
 * false, null or an empty listing.
 */
public class MigrationUtilities {

	/** The DuckCAD versions this migrator reads. */
	public static final String[] DUCKCAD_VERSION = { "1.13", "1.14" };

	/**
	 * Prefix joined to the DuckCAD type column to form the qualified resource type:
	 * "FunctionManager" becomes "rcms.fm.resource.qualifiedresource.FunctionManager".
	 */
	private static final String QUALIFIED_TYPE = "rcms.fm.resource.qualifiedresource.";

	private DBConnectorIF duckCadDbConnector = null;

	private RSConnectorIF rsConnector = null;

	/**
	 * Milliseconds spent reading DuckCAD during the latest fillResourceService call.
	 */
	private long timeToRetrieveFromDuckCAD = 0;

	/**
	 * Milliseconds spent writing the resource service during the latest fillResourceService call,
	 * computed as that call's total time minus its retrieval time.
	 */
	private long timeToFillRS3 = 0;

	/**
	 * Sum of the full durations of every fillResourceService call since construction or since the
	 * last resetTotalTime.
	 */
	private long totalTime = 0;

	private static Logger logger = Logger.getRootLogger();

	public DBConnectorIF getDuckCadDbConnector() {
		return duckCadDbConnector;
	}

	public void setDuckCadDbConnector(DBConnectorIF duckCadDbConnector) {
		this.duckCadDbConnector = duckCadDbConnector;
	}

	public RSConnectorIF getRSConnector() {
		return rsConnector;
	}

	public void setRSConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}

	/** True when the DuckCAD database holds one of DUCKCAD_VERSION. */
	public boolean checkDuckCadVersion() {
		try {
			ResultSet rs = duckCadDbConnector.DBExecuteQuery("SELECT version FROM DuckCadVersion");
			// Only the first row is read; an empty table gives a null version, which the contains
			// check below rejects.
			String version = rs.next() ? rs.getString(1) : null;
			duckCadDbConnector.closeResultSet(rs);
			logger.info("DuckCAD database version " + version);
			return Arrays.asList(DUCKCAD_VERSION).contains(version);
		} catch (Exception e) {
			logger.error("Problem in checkDuckCadVersion ", e);
			return false;
		}
	}

	/** Closes the DuckCAD connection; true when none is left open. */
	public boolean closeDuckCadDbConnection() {
		try {
			if (duckCadDbConnector != null)
				duckCadDbConnector.closeConnection();
			// Reached only when closeConnection did not throw, and a connector that was already
			// null also counts as closed.
			duckCadDbConnector = null;
			return true;
		} catch (DBConnectorException e) {
			logger.error("Problem in closeDuckCadDbConnection ", e);
			return false;
		}
	}

	/** Closes the resource service connection; true when none is left open. */
	public boolean closeResourceServiceDbConnection() {
		try {
			if (rsConnector != null)
				rsConnector.getdbConnection().closeConnection();
			rsConnector = null;
			return true;
		} catch (DBConnectorException e) {
			logger.error("Problem in closeResourceServiceDbConnection ", e);
			return false;
		}
	}

	public void resetTotalTime() {
		totalTime = 0;
	}

	public long getTimeToRetrieveFromDuckCAD() {
		return timeToRetrieveFromDuckCAD;
	}

	public long getTimeToFillRS3() {
		return timeToFillRS3;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/** The DuckCAD root directories, or null when there are none. */
	public static Directory[] lsDuckCadDbRootDirectories(DBConnectorIF dbConnector) {
		Directory[] directories = lsDuckCadDbDirectory(dbConnector, null);
		// An empty listing becomes null here, so callers of this method must test for null, unlike
		// callers of lsDuckCadDbDirectory.
		return directories.length > 0 ? directories : null;
	}

	/**
	 * The subdirectories of a DuckCAD directory (of the root for null), by name; never null. A
	 * directory that holds resources is marked as linked to a full configuration.
	 */
	public static Directory[] lsDuckCadDbDirectory(DBConnectorIF dbConnector, Directory directory) {
		List<Directory> directories = new ArrayList<Directory>();
		try {
			// The EXISTS subquery supplies the linked flag in the same query. The root case uses
			// IS NULL because an SQL comparison "= NULL" never matches, and it has no parameter to
			// bind.
			DBPreparedStatement ps = new DBPreparedStatement("SELECT id, name, EXISTS(SELECT 1 FROM Resources"
					+ " WHERE directoryId = Directories.id) FROM Directories WHERE "
					+ (directory == null ? "parentId IS NULL" : "parentId = ?") + " ORDER BY name");
			if (directory != null)
				ps.setInt(1, directory.getId());
			ResultSet rs = dbConnector.DBPreparedStatementExecuteQuery(ps);
			while (rs.next()) {
				Directory child = new Directory();
				child.setId(rs.getInt(1));
				child.setName(rs.getString(2));
				child.setLinkedToFullConfiguration(rs.getBoolean(3));
				// Root entries get a null parent, since directory is null for them.
				child.setParent(directory);
				directories.add(child);
			}
			dbConnector.closeResultSet(rs);
			ps.close();
		} catch (Exception e) {
			// Rows read before a failure are still returned, so a partial listing is possible.
			logger.error("Problem in lsDuckCadDbDirectory ", e);
		}
		return directories.toArray(new Directory[directories.size()]);
	}

	/**
	 * Stores the DuckCAD configuration of duckCadDirectory as the full configuration
	 * rsParent.getFullPath() + newName, a new directory of the user of rsParent.
	 */
	public boolean fillResourceService(Directory duckCadDirectory, Directory rsParent, String newName, String comment) {
		long start = System.currentTimeMillis();
		Directory directory = new Directory();
		boolean made = false;
		boolean done = false;
		try {
			directory.setUser(rsParent.getUser());
			directory.setName(newName);
			// Plain concatenation with no separator added: a parent path "/u/cfg/" and the name
			// "run1" give "/u/cfg/run1".
			directory.setFullPath(rsParent.getFullPath() + newName);
			directory.setParent(rsParent);
			// The DuckCAD data is read before anything is made in the resource service, so a
			// directory with no top function manager leaves the resource service untouched.
			Group group = retrieveDuckCadConfiguration(duckCadDirectory, directory);
			timeToRetrieveFromDuckCAD = System.currentTimeMillis() - start;
			if (group == null) {
				logger.error("Problem in fillResourceService : no configuration in the DuckCAD directory " + duckCadDirectory);
			} else if (rsConnector.makeDirectory(directory) != null) {
				made = true;
				done = rsConnector.addFullConfiguration(group, comment);
			}
		} catch (Exception e) {
			logger.error("Problem in fillResourceService ", e);
		}
		try {
			// Rolls back a directory that was made but whose configuration was not stored, whether
			// addFullConfiguration returned false or threw, so that no empty directory remains.
			if (made && !done)
				rsConnector.removeDirectory(directory);
		} catch (DBConnectorException e) {
			logger.error("Problem in fillResourceService : can not remove " + directory.getFullPath(), e);
		}
		long time = System.currentTimeMillis() - start;
		// Example: a call lasting 500 ms whose retrieval took 120 ms sets timeToFillRS3 to 380 and
		// adds 500 to totalTime.
		timeToFillRS3 = time - timeToRetrieveFromDuckCAD;
		totalTime += time;
		return done;
	}

	/**
	 * The group of the top function manager of a DuckCAD configuration, every resource in the
	 * given directory; null when the DuckCAD directory holds none.
	 */
	private Group retrieveDuckCadConfiguration(Directory duckCadDirectory, Directory directory) throws Exception {
		// Rows come in id order. Parents are resolved in a second pass below, so a parent row may
		// come after its child.
		DBPreparedStatement ps = new DBPreparedStatement("SELECT id, parentId, type, url, name, className, sourceURL,"
				+ " logURL, modulePath, instance FROM Resources WHERE directoryId = ? ORDER BY id");
		ps.setInt(1, duckCadDirectory.getId());
		ResultSet rs = duckCadDbConnector.DBPreparedStatementExecuteQuery(ps);
		Map<Integer, Resource> resources = new HashMap<Integer, Resource>();
		// Only function managers get a Group. The map is keyed by identity so each Resource object
		// finds its own Group.
		Map<Resource, Group> groups = new IdentityHashMap<Resource, Group>();
		// order and parentIds are parallel lists: index i holds the i-th row's resource and its
		// raw parentId.
		List<Resource> order = new ArrayList<Resource>();
		List<Integer> parentIds = new ArrayList<Integer>();
		while (rs.next()) {
			String type = rs.getString("type");
			// The url column supplies host and port. URI.getPort gives -1 when the URI has no
			// port, which is then passed as "-1".
			URI uri = new URI(rs.getString("url"));
			Resource resource;
			if (type.equals("FunctionManager")) {
				resource = new FunctionManagerResource(directory, rs.getString("name"), uri.getHost(),
						String.valueOf(uri.getPort()), QUALIFIED_TYPE + type, "", "", rs.getString("sourceURL"),
						rs.getString("className"), "");
				groups.put(resource, new Group(resource, null, directory));
			} else if (type.equals("XdaqExecutive")) {
				XdaqExecutiveResource executive = new XdaqExecutiveResource();
				executive.setURI(uri);
				executive.setLogURL(new URI(rs.getString("logURL")));
				executive.setInstance(rs.getInt("instance"));
				resource = executive;
			} else {
				XdaqApplicationResource application = new XdaqApplicationResource();
				application.setURI(uri);
				application.setClassName(rs.getString("className"));
				application.setModulePath(rs.getString("modulePath"));
				application.setInstance(rs.getInt("instance"));
				resource = application;
			}
			resource.setDirectory(directory);
			resource.setQualifiedResourceType(QUALIFIED_TYPE + type);
			resources.put(rs.getInt("id"), resource);
			order.add(resource);
			// getObject keeps an SQL NULL parentId as null, where getInt would give 0.
			// HashMap.get(null) then yields no parent below.
			parentIds.add((Integer) rs.getObject("parentId"));
		}
		duckCadDbConnector.closeResultSet(rs);
		ps.close();

		Group top = null;
		for (int i = 0; i < order.size(); i++) {
			Resource resource = order.get(i);
			Resource parent = resources.get(parentIds.get(i));
			// An application is linked in both directions to its parent, which is cast to an
			// executive.
			if (resource instanceof XdaqApplicationResource) {
				((XdaqApplicationResource) resource).setXdaqExecutiveResourceParent((XdaqExecutiveResource) parent);
				((XdaqExecutiveResource) parent).addApplication((XdaqApplicationResource) resource);
			} else if (parent == null) {
				// The last parentless non-application row decides the top; a parentless executive
				// here sets top to null, because executives have no Group.
				top = groups.get(resource);
			} else {
				// The parent must be a function manager, since only those have a Group. A child
				// function manager additionally becomes a child group linked back to its parent.
				groups.get(parent).addChildResource(resource);
				if (groups.containsKey(resource)) {
					groups.get(resource).setParentResource(parent);
					groups.get(parent).addChildGroup(groups.get(resource));
				}
			}
		}
		return top;
	}
}

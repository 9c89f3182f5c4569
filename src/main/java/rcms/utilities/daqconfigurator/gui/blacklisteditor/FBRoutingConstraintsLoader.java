/*
 * Fills one map from FED builder ids to mask values by one of three routes: a class created by
 * reflection, a database query by constraint-set name, or a built-in table. Each route replaces
 * the map and records the set name when it succeeds. On failure, loadFromClass and loadHardCoded
 * clear both fields. The two getters return the map and name exactly as held, so callers see the
 * result of whichever load ran last.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.hwcfg.fillertools.FBRoutingConstraints;

/*******************************************************************************
 * This class implements the functions to load routing constraints for a given set of
 * FED builders. However, only dummy implementations are prepared for now.
 *******************************************************************************/
public class FBRoutingConstraintsLoader implements FBRoutingConstraints {

	// The name of the loaded constraint set (null if none loaded or all constraints hardcoded)
	private String loadedName = null;

	// The hash map between FB ids and FED enable masks
	private Map<Long, Long> fbrc = null;

	/***************************************************************************
	 * getLoadedName()
	 **************************************************************************/
	public String getLoadedName() {
		return loadedName;
	}

	/***************************************************************************
	 * getFBRoutingConstraints()
	 **************************************************************************/
	public Map<Long, Long> getFBRoutingConstraints() {
		return fbrc;
	}

	/***************************************************************************
	 * loadFromClass()
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public void loadFromClass(String name) throws ClassNotFoundException,
			SecurityException {
		// Looks up a class named "FBRoutingConstraints" followed by the given name, in the package
		// of FBRoutingConstraints, and takes the map from a new instance created with the
		// no-argument constructor.
		Class c = null;
		try {
			try {
				// For example, a name of "X" looks up the class
				// rcms.utilities.hwcfg.fillertools.FBRoutingConstraintsX.
				c = Class.forName(FBRoutingConstraints.class.getName() + name);
				Constructor con;
				con = c.getConstructor();
				// A class that does not implement FBRoutingConstraints fails this cast with
				// ClassCastException, which no catch here handles, so it reaches the caller and
				// the earlier map and name stay in place.
				FBRoutingConstraints irc = (FBRoutingConstraints) con
						.newInstance();
				fbrc = irc.getFBRoutingConstraints();
				this.loadedName = name;
			} catch (IllegalArgumentException e) {
				throw new ClassNotFoundException();
			} catch (InstantiationException e) {
				throw new ClassNotFoundException();
			} catch (IllegalAccessException e) {
				throw new ClassNotFoundException();
			} catch (InvocationTargetException e) {
				throw new ClassNotFoundException();
			} catch (NoSuchMethodException e) {
				throw new ClassNotFoundException();
			}
		} catch (ClassNotFoundException e) {
			// Any handled failure clears both fields, so getFBRoutingConstraints then returns null
			// rather than a map from an earlier load.
			fbrc = null;
			loadedName = null;
		}
	}

	/***************************************************************************
	 * load()
	 **************************************************************************/
	public void load(DBConnectorIF mDBConnector, String name)
			throws DBConnectorException {
		// The subquery picks the tag of the named set; when no info row has that name it yields no
		// value, the outer WHERE matches nothing, and the result is an empty, non-null map with
		// loadedName still set.
		String query = "SELECT FBRoutConstr_routes.* FROM FBRoutConstr_routes "
				+ "WHERE FBRoutConstr_routes.tag = "
				+ "(SELECT FBRoutConstr_info.tag FROM FBRoutConstr_info "
				+ "WHERE FBRoutConstr_info.name = ? )";
		DBPreparedStatement ps = new DBPreparedStatement(query, mDBConnector);
		ps.setString(1, name);
		ResultSet rs = mDBConnector.DBPreparedStatementExecuteQuery(ps);
		try {
			// The map is replaced before reading, so a read error leaves it holding the rows read
			// so far while loadedName keeps its earlier value.
			fbrc = new HashMap<Long, Long>();
			while (rs.next()) {
				// If fb_id repeats, the mask of the last row read is kept.
				fbrc.put(rs.getLong("fb_id"), rs.getLong("fed_enable_mask"));
			}
			loadedName = name;
		} catch (SQLException e) {
			throw new DBConnectorException("Cannot read the routing constraints " + name + ".", e);
		} finally {
			// Runs on success and on error, closing the result set before its statement.
			mDBConnector.closeResultSet(rs);
			ps.close();
		}
	}

	/***************************************************************************
	 * loadHardCoded()
	 **************************************************************************/
	public void loadHardCoded(String name) {
		// The match is exact and case-sensitive; a null name throws NullPointerException here, and
		// any other name clears both fields.
		if (name.equals("Apr09")) {
			fbrc = new HashMap<Long, Long>();
			fbrc.put(4L, 1L);
			fbrc.put(5L, 1L);
			fbrc.put(6L, 1L);
			fbrc.put(7L, 2L);
			fbrc.put(8L, 0L);
			fbrc.put(9L, 0L);
			fbrc.put(10L, 0L);
			fbrc.put(11L, 0L);
			fbrc.put(12L, 0L);
			fbrc.put(13L, 0L);
			fbrc.put(14L, 2L);
			fbrc.put(15L, 2L);
			fbrc.put(20L, 1L);
			fbrc.put(21L, 1L);
			fbrc.put(22L, 1L);
			fbrc.put(23L, 1L);
			fbrc.put(24L, 1L);
			fbrc.put(25L, 1L);
			fbrc.put(26L, 2L);
			fbrc.put(27L, 2L);
			fbrc.put(28L, 2L);
			fbrc.put(29L, 0L);
			fbrc.put(30L, 0L);
			fbrc.put(31L, 0L);
			fbrc.put(36L, 1L);
			fbrc.put(37L, 2L);
			fbrc.put(38L, 2L);
			fbrc.put(39L, 2L);
			fbrc.put(40L, 2L);
			fbrc.put(41L, 2L);
			fbrc.put(42L, 1L);
			fbrc.put(43L, 1L);
			fbrc.put(44L, 0L);
			fbrc.put(45L, 0L);
			fbrc.put(46L, 0L);
			fbrc.put(47L, 2L);
			loadedName = "Apr09";
		}
		else {
			fbrc = null;
			loadedName = null;
		}
	}
}

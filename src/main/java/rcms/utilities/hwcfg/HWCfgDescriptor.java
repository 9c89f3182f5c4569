package rcms.utilities.hwcfg;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.DBConnectorOracle;
import rcms.common.db.preparedstatement.DBPreparedStatement;

/**
 * This class is responsible for controlling access to an XDAQ configuration stored in a database.
 */
public class HWCfgDescriptor {

    /** Full path within hwcfg Database **/
    private String _fullpath = null;
    /** Description at this node **/
    private String _description = null;
    /** Tag such as cvs tag or svn tag or other **/
    private String _tag = null;
    /** EQ set id (db primary key to eq set table) **/
    private Long _eqset_id;
    /** FB set id (db primary key to fb set table) **/
    private Long _fbset_id;
    /** DP set id (db primary key to dp set table) **/
    private Long _dpset_id;
    /** Parent node id (db primary key same table as new node) **/
    private Long _parent_id;
    /** Creation time **/
    private Timestamp _creationTime;
    /** Is that a directory like node or leaf node **/
    private boolean _isDirectory;

    /**
     * Stores the given values only and touches no database; used to build the synthetic root and
     * the nodes read from the tables.
     */
    private HWCfgDescriptor(final String fullpath,
                            final String description,
                            final String tag,
                            final Long eqset_id,
                            final Long fbset_id,
                            final Long dpset_id,
                            final Long parent_id,
                            final boolean isDirectory,
                            final Timestamp ctime) {
        _fullpath = fullpath;
        _description = description;
        _tag = tag;
        _eqset_id = eqset_id;
        _fbset_id = fbset_id;
        _dpset_id = dpset_id;
        _parent_id = parent_id;
        _isDirectory = isDirectory;
        _creationTime = ctime;
    }

    /**
     * Tries to get a hardware configuration node from the data base.
     * @param dbcif db connector interface.
     * @param path the name and path of the node that should be retrieved.
     * @throws PathNotFoundException is thrown when a node was not found.
     * @throws HardwareConfigurationException is thrown when a database error occurs.
     */
    public HWCfgDescriptor(final DBConnectorIF dbcif, final String path)
        throws PathNotFoundException, HardwareConfigurationException {

        // Empty segments from a leading, trailing or doubled '/' are skipped in the loop below, so
        // "/a//b" resolves the same as "a/b".
        String[] parts = path.split("/");

        // Synthetic root with all ids null and marked as directory: isEQSet() is true for it, so
        // its children are the EQ sets whose parent_id IS NULL.
        HWCfgDescriptor current = new HWCfgDescriptor("", "", null, null, null, null, null, true, null);

        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("")) {
            } else {
                // Each path segment costs one child query, walking down from the root.
                Map<String, HWCfgDescriptor> children = current.getChildNodes(dbcif);
                if (children.containsKey(parts[i])) {
                    current = children.get(parts[i]);
                } else {
                    // The level counts empty segments too, so a missing "b" in "/a/b" is reported
                    // at level 2.
                    throw new PathNotFoundException(
                            "Path not found: " + path + "; could not find entry " + parts[i] + " at level " + i);
                }
            }
        }
        // An empty path, or one made only of '/', leaves current at the root, so the result is the
        // root with an empty full path.
        _fullpath = current.getFullPath();
        _description = current.getDescription();
        _tag = current.getTag();
        _eqset_id = current.getEQSetID();
        _fbset_id = current.getFBSetID();
        _dpset_id = current.getDPSetID();
        _parent_id = current.getParentID();
        _isDirectory = current.isDirectory();
        _creationTime = current.getCreationTime();
    }

    /**
     * Returns the full path of the object's node within the data base.
     */
    public String getFullPath() {
        return _fullpath;
    }

    public Long getEQSetID() {
        return _eqset_id;
    }

    public Long getFBSetID() {
        return _fbset_id;
    }

    public Long getDPSetID() {
        return _dpset_id;
    }

    /**
     * The id of the parent node. If the parent node is root the id is null.
     */
    public Long getParentID() {
        return _parent_id;
    }


    /**
     * true if and only if the current node is a directory node
     */
    public boolean isDirectory() {
        return _isDirectory;
    }

    /**
     * true if the current node contains equipment configurations.
     */
    public boolean isEQSet() {
        // True whenever the FB and DP ids are both null, which includes the root, whose ids are
        // all null.
        if (_fbset_id == null && _dpset_id == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true if the current node contains fed builder configurations.
     */
    public boolean isFBSet() {
        // A node whose ids are all set is a DP set, not an FB set; the checks are exclusive.
        if (_eqset_id != null && _fbset_id != null && _dpset_id == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true if the current node contains data point configurations.
     */
    public boolean isDPSet() {
        if (_eqset_id != null && _fbset_id != null && _dpset_id != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the child nodes of the current node.
     * @param dbcif the database connection.
     * @throws HardwareConfigurationException
     *         is thrown when a database error occurs.
     */
    public Map<String, HWCfgDescriptor> getChildNodes (final DBConnectorIF dbcif)
        throws HardwareConfigurationException {

        Map<String, HWCfgDescriptor> m = new HashMap<String, HWCfgDescriptor>();
        // A DP leaf never has children, so this returns the empty map without a query.
        if (isDPSet() && !_isDirectory) {
            return m;
        }

        DBPreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Same type dispatch as mkChildNode: a DP directory or an FB leaf lists DP sets, an FB
            // directory or an EQ leaf lists FB sets, and anything else lists EQ sets.
            if (isDPSet() || (isFBSet() && !_isDirectory)) {
                // Null when this node is an FB leaf, so its children are the top-level DP sets of
                // its EQ/FB pair.
                Long parent_id = _dpset_id;
                String query =
                    "SELECT "
                    + "DAQ_DPCFG_DPSET.dpset_id, "
                    + "       DAQ_DPCFG_DPSET.cfgkey, "
                    + "       DAQ_DPCFG_DPSET.description, "
                    + "       DAQ_DPCFG_DPSET.ctime, "
                    + "       DAQ_DPCFG_DPSET.is_directory, "
                    + "       DAQ_DPCFG_DAQPARTITION.dp_id "
                    + "FROM DAQ_DPCFG_DPSET "
                    + "LEFT JOIN DAQ_DPCFG_DAQPARTITION "
                    + "ON DAQ_DPCFG_DPSET.dpset_id = DAQ_DPCFG_DAQPARTITION.dpset_id "
                    + "WHERE DAQ_DPCFG_DPSET.eqset_id = ? "
                    + "AND DAQ_DPCFG_DPSET.fbset_id = ? "
                    + "AND DAQ_DPCFG_DPSET.parent_id ";
                // SQL "= NULL" never matches, so a null parent needs IS NULL. The third parameter
                // is bound only in the "= ?" case, so the placeholder count and the bindings must
                // change together.
                if (parent_id == null) {
                    query += " IS NULL";
                } else {
                    query += " = ? ";
                }

                stmt = new DBPreparedStatement(query, dbcif);
                // Both ids are non-null in this branch, because isDPSet() and isFBSet() require
                // them.
                stmt.setLong(1, _eqset_id.longValue());
                stmt.setLong(2, _fbset_id.longValue());
                if (parent_id != null) {
                    stmt.setLong(3, parent_id.longValue());
                }
                rs = dbcif.DBPreparedStatementExecuteQuery(stmt);

                while (rs.next()) {
                    // getBoolean returns false for SQL NULL, so wasNull() must be checked right
                    // after it.
                    boolean isDirectory = rs.getBoolean("is_directory");
                    if (rs.wasNull()) {
                        // a set without a partition entry is treated as a directory
                        rs.getLong("dp_id");
                        isDirectory = rs.wasNull();
                    }

                    // The child's parent id is this node's id (or null for top-level entries). DP
                    // and FB children carry no tag.
                    HWCfgDescriptor result = new HWCfgDescriptor(
                            _fullpath + "/" + rs.getString("cfgkey"),
                            rs.getString("description"),
                            null,
                            _eqset_id,
                            _fbset_id,
                            rs.getLong("dpset_id"),
                            parent_id,
                            isDirectory,
                            rs.getTimestamp("ctime"));
                    // The LEFT JOIN returns one row per joined partition row, so a set can appear
                    // several times. Only the first row per cfgkey is kept.
                    if (!m.containsKey(rs.getString("cfgkey"))) {
                        m.put(rs.getString("cfgkey"), result);
                    }
                }
                // Closed and nulled here so the finally block does not close them a second time.
                rs = dbcif.closeResultSet(rs);
                stmt.close();
                stmt = null;

            } else if (isFBSet() || (isEQSet() && !_isDirectory)) {
                Long parent_id = _fbset_id;
                String query =
                    "SELECT "
                    + "DAQ_FBCFG_FBSET.fbset_id, "
                    + "       DAQ_FBCFG_FBSET.cfgkey, "
                    + "       DAQ_FBCFG_FBSET.description, "
                    + "       DAQ_FBCFG_FBSET.ctime, "
                    + "       DAQ_FBCFG_FBSET.is_directory, "
                    + "       DAQ_FBCFG_FEDBUILDER.fb_id "
                    + "FROM DAQ_FBCFG_FBSET "
                    + "LEFT JOIN DAQ_FBCFG_FEDBUILDER "
                    + "ON DAQ_FBCFG_FBSET.fbset_id = DAQ_FBCFG_FEDBUILDER.fbset_id "
                    + "WHERE DAQ_FBCFG_FBSET.eqset_id = ? "
                    + "AND DAQ_FBCFG_FBSET.parent_id ";

                if (parent_id == null) {
                    query += " IS NULL";
                } else {
                    query += " = ?";
                }

                stmt = new DBPreparedStatement(query, dbcif);
                stmt.setLong(1, _eqset_id.longValue());
                if (parent_id != null) {
                    stmt.setLong(2, parent_id.longValue());
                }
                rs = dbcif.DBPreparedStatementExecuteQuery(stmt);
                while (rs.next()) {
                    boolean isDirectory = rs.getBoolean("is_directory");
                    if (rs.wasNull()) {
                        rs.getLong("fb_id");
                        isDirectory = rs.wasNull();
                    }

                    HWCfgDescriptor result = new HWCfgDescriptor(
                            _fullpath + "/" + rs.getString("cfgkey"),
                            rs.getString("description"),
                            null,
                            _eqset_id,
                            rs.getLong("fbset_id"),
                            null,
                            parent_id,
                            isDirectory,
                            rs.getTimestamp("ctime")
                            );
                    if (!m.containsKey(rs.getString("cfgkey"))) {
                        m.put(rs.getString("cfgkey"), result);
                    }
                }
                rs = dbcif.closeResultSet(rs);
                stmt.close();
                stmt = null;

            } else { // isEQSet
                Long parent_id = _eqset_id;
                String query =
                    "SELECT " 
                    + "DAQ_EQCFG_EQSET.eqset_id, "
                    + "       DAQ_EQCFG_EQSET.cfgkey, "
                    + "       DAQ_EQCFG_EQSET.description, "
                    + "       DAQ_EQCFG_EQSET.tag, " 
                    + "       DAQ_EQCFG_EQSET.ctime, " 
                    + "       DAQ_EQCFG_EQSET.is_directory, "
                    + "       DAQ_EQCFG_SUBSYSTEM.subs_id " 
                    + "FROM DAQ_EQCFG_EQSET "
                    + "LEFT JOIN DAQ_EQCFG_SUBSYSTEM " 
                    + "ON DAQ_EQCFG_EQSET.eqset_id = " 
                    + "DAQ_EQCFG_SUBSYSTEM.eqset_id " 
                    + "WHERE DAQ_EQCFG_EQSET.parent_id ";
                if (parent_id == null) {
                    query += " IS NULL";
                } else {
                    query += " = ?";
                }

                stmt = new DBPreparedStatement(query, dbcif);
                if (parent_id != null) {
                    stmt.setLong(1, parent_id.longValue());
                }

                rs = dbcif.DBPreparedStatementExecuteQuery(stmt);
                while (rs.next()) {
                    boolean isDirectory = rs.getBoolean("is_directory");
                    if (rs.wasNull()) {
                        rs.getLong("subs_id");
                        isDirectory = rs.wasNull();
                    }

                    HWCfgDescriptor result = new HWCfgDescriptor(
                        _fullpath + "/" + rs.getString("cfgkey"),
                        rs.getString("description"),
                        rs.getString("tag"),
                        rs.getLong("eqset_id"),
                        null,
                        null,
                        parent_id,
                        isDirectory,
                        rs.getTimestamp("ctime")
                    );
                    if (!m.containsKey(rs.getString("cfgkey"))) {
                        m.put(rs.getString("cfgkey"), result);
                    }
                }
                rs = dbcif.closeResultSet(rs);
                stmt.close();
                stmt = null;
            }
        } catch (DBConnectorException e) {
            throw new HardwareConfigurationException(
                    "Error in HWCfgDescriptor::HWCfgDescriptor. Caught DBConnectorException.", e);
        } catch (SQLException e) {
            throw new HardwareConfigurationException(
                    "Error in HWCfgDescriptor::HWCfgDescriptor. Caught SQLException. ", e);
        } finally {
            // Closes only what the normal path left open, that is, after an exception.
            if (rs != null) {
                dbcif.closeResultSet(rs);
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        return m;
    }

    /**
     * Since the path of a node is built from the "/" character it is not allowed to have "/" characters in a name.
     */
    private void checkValidNodeName(final String name) throws InvalidNodeNameException {
        // Names become path segments, so a '/' would split into two levels on lookup.
        int pos = name.lastIndexOf("/");
        if (pos != -1) {
            throw new InvalidNodeNameException("Invalid node name '"+name+" '. Node name must not contain a '/' character.");
        }
        if (name.equals("")) {
            throw new InvalidNodeNameException("Invalid node name '"+name+" '. Node must not be empty.");
        }
    }

    /**
     * Creates a child node.
     * @param dbcif
     *        database connection.
     * @param name
     *        the name of the new node. Must not contain the character '/'.
     * @param description
     *        a description for the new node.
     * @param tag
     *        a tag for the new node (only stored for EQSet nodes).
     * @param isDirectory
     *        true if the new node is a directory node or false if it is a leaf node.
     * @throws DuplicateNodeNameException
     *         is thrown when a node with the same name exists already.
     * @throws InvalidNodeTypeException
     *         is thrown when the current node is configuration set.
     * @throws HardwareConfigurationException
     *         is thrown when a database error occurs.
     */
    public HWCfgDescriptor mkChildNode(final DBConnectorIF dbcif,
                                       final String name,
                                       final String description,
                                       final String tag,
                                       final boolean isDirectory)
        throws DuplicateNodeNameException, InvalidNodeTypeException, HardwareConfigurationException, InvalidNodeNameException {
        checkValidNodeName(name);
        // The creation time is set by the database clock. The function name is put into the SQL
        // text because it is not a bindable value.
        String current_time_function = "NOW()";
        if (dbcif instanceof DBConnectorOracle) {        
            current_time_function = "SYSTIMESTAMP";
        }

        // Mirrors getChildNodes, where a DP leaf has no children.
        if (isDPSet() && !_isDirectory) {
            throw new InvalidNodeTypeException("Cannot add child node to a DPSet.");
        }

        // The duplicate check is a separate read before the insert. It compares the names within
        // the child table this node lists.
        Map<String, HWCfgDescriptor> children = this.getChildNodes(dbcif);
        if (children.containsKey(name)) {
            throw new DuplicateNodeNameException("Node already contains child with name " + name);
        }

        DBPreparedStatement stmt = null;
        try {
            // Same dispatch as getChildNodes, so the new row lands in the table that listing will
            // read.
            if (isDPSet() || (isFBSet() && !_isDirectory)) {
                Long newID = getNewId(dbcif, "DAQ_DPCFG_DPSET", "DPSET_ID");
                String query =
                    "INSERT INTO DAQ_DPCFG_DPSET (dpset_id, fbset_id, eqset_id, parent_id, cfgkey, description, ctime, is_directory) VALUES (?, ?, ?, ?, ?, ?, "
                        + current_time_function + ", ?)";
                stmt = new DBPreparedStatement(query, dbcif);
                stmt.setLong(1, newID.longValue());
                stmt.setLong(2, _fbset_id.longValue());
                stmt.setLong(3, _eqset_id.longValue());
                // Null when this node is an FB leaf, which makes the new DP set top-level.
                if (_dpset_id == null) {
                    stmt.setNull(4, java.sql.Types.INTEGER);
                } else {
                    stmt.setLong(4, _dpset_id.longValue());
                }
                stmt.setString(5, name);
                stmt.setString(6, description);
                // is_directory is stored as 1 or 0; a NULL read back is instead derived from the
                // join in getChildNodes.
                stmt.setInt(7, isDirectory ? 1 : 0);
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
                // ctime was generated by the database, so it is read back to make the returned
                // descriptor match the stored row.
                stmt = new DBPreparedStatement("SELECT ctime FROM DAQ_DPCFG_DPSET where dpset_id = ?", dbcif);
                stmt.setLong(1, newID.longValue());
                ResultSet rs = dbcif.DBPreparedStatementExecuteQuery(stmt);
                rs.next();
                Timestamp ctime = rs.getTimestamp("ctime");
                dbcif.closeResultSet(rs);
                stmt.close();
                // The new id goes into this node's own type slot, and this node's id becomes its
                // parent id.
                return new HWCfgDescriptor(_fullpath + "/" + name, description, null, _eqset_id, _fbset_id, newID, _dpset_id, isDirectory, ctime);
            } else if (isFBSet() || (isEQSet() && !_isDirectory)) {
                Long newID = getNewId(dbcif, "DAQ_FBCFG_FBSET", "FBSET_ID");
                String query =
                    "INSERT INTO DAQ_FBCFG_FBSET (fbset_id, eqset_id, parent_id, cfgkey, description, ctime, is_directory) VALUES (?, ?, ?, ?, ?, "
                        + current_time_function + ", ?)";
                stmt = new DBPreparedStatement(query, dbcif);

                stmt.setLong(1, newID.longValue());
                stmt.setLong(2, _eqset_id.longValue());
                if (_fbset_id == null) {
                    stmt.setNull(3, java.sql.Types.INTEGER);
                } else {
                    stmt.setLong(3, _fbset_id.longValue());
                }
                stmt.setString(4, name);
                stmt.setString(5, description);
                stmt.setInt(6, (isDirectory ? 1 : 0));
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
                stmt = new DBPreparedStatement("SELECT ctime FROM DAQ_FBCFG_FBSET where FBset_id = ?", dbcif);
                stmt.setLong(1, newID.longValue());
                ResultSet rs = dbcif.DBPreparedStatementExecuteQuery(stmt);
                rs.next();
                Timestamp ctime = rs.getTimestamp("ctime");
                dbcif.closeResultSet(rs);
                stmt.close();
                return new HWCfgDescriptor(_fullpath + "/" + name, description, null, _eqset_id, newID, null, _fbset_id, isDirectory, ctime);
            } else { // is EQSet node
                Long newID = getNewId(dbcif, "DAQ_EQCFG_EQSET", "EQSET_ID");
                String query =
                    "INSERT INTO DAQ_EQCFG_EQSET (eqset_id, parent_id, cfgkey, description, ctime, tag, is_directory) VALUES (?, ?, ?, ?, "
                        + current_time_function + ", ?, ?)";
                stmt = new DBPreparedStatement(query, dbcif);
                stmt.setLong(1, newID);
                if (_eqset_id == null) {
                    stmt.setNull(2, java.sql.Types.INTEGER);
                } else {
                    stmt.setLong(2, _eqset_id.longValue());
                }
                stmt.setString(3, name);
                stmt.setString(4, description);
                // Only the EQ set table has a tag column; the other branches ignore tag.
                stmt.setString(5, tag);
                stmt.setInt(6, (isDirectory ? 1 : 0));
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
                stmt = new DBPreparedStatement("SELECT ctime FROM DAQ_EQCFG_EQSET where eqset_id = ?", dbcif);
                stmt.setLong(1, newID.longValue());
                ResultSet rs = dbcif.DBPreparedStatementExecuteQuery(stmt);
                rs.next();
                Timestamp ctime = rs.getTimestamp("ctime");
                dbcif.closeResultSet(rs);
                stmt.close();
                return new HWCfgDescriptor(_fullpath + "/" + name, description, tag, newID, null, null, _eqset_id, isDirectory, ctime);
            }
        } catch (DBConnectorException e) {
            throw new HardwareConfigurationException(
                    "Error in HWCfgDescriptor::HWCfgDescriptor. Caught DBConnectorException Query="
                            + stmt.getSQLQuery(), e);
        } catch (SQLException e) {
            throw new HardwareConfigurationException(
                    "Error in HWCfgDescriptor::HWCfgDescriptor. Caught SQLException. Query=" + stmt.getSQLQuery(), e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Returns the parent node of the current node.
     * @param dbcif
     *             database connection.
     * @throws PathNotFoundException
     *        is thrown when a node was not found.
     * @throws HardwareConfigurationException
     *        is thrown when a database error occurs.
     * @return
     *        a parent node.
     */
    public HWCfgDescriptor getParentNode(final DBConnectorIF dbcif)
        throws PathNotFoundException, HardwareConfigurationException {
        // The parent is found again from the root through the database. "/a" gives "", which is
        // the root, and the root itself also yields the root.
        String parent_path = "";
        int pos = _fullpath.lastIndexOf("/");
        if (pos != -1) {
            parent_path = _fullpath.substring(0, pos);
        }
        return new HWCfgDescriptor(dbcif, parent_path);
    }

    /**
     * Renames the node.
     * @param dbcif
     *      a connection to the database.
     * @param name
     *      the new name of the node.
     * @throws InvalidNodeNameException
     *      is thrown when the node name is invalide (for example empty or containing the character '/').
     * @throws DuplicateNodeNameException
     *      is thrown when the parent node has already a child with the name name.
     * @throws HardwareConfigurationException
     *      is thrown when a database error occurs.
     */
    public void renameNode(final DBConnectorIF dbcif, final String name)
        throws InvalidNodeNameException,
               DuplicateNodeNameException,
               HardwareConfigurationException, PathNotFoundException {
        checkValidNodeName(name);
        // The sibling listing includes this node, so renaming a node to its current name throws
        // DuplicateNodeNameException.
        HWCfgDescriptor parentNode = getParentNode(dbcif);
        Map<String, HWCfgDescriptor> children = parentNode.getChildNodes(dbcif);
        if (children.containsKey(name)) {
            throw (new DuplicateNodeNameException("Parent node already contains child with name '" + name + "'."));
        }
        DBPreparedStatement stmt = null;
        // Only cfgkey changes in the database. This object's full path keeps the old name, so
        // paths computed from it afterwards are stale.
        if (isEQSet()) {
            try {
                stmt = new DBPreparedStatement("UPDATE DAQ_EQCFG_EQSET SET cfgkey = ? WHERE eqset_id = ?", dbcif);
                stmt.setString(1, name);
                stmt.setLong(2, _eqset_id.longValue());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
            } catch (DBConnectorException e) {
                throw new HardwareConfigurationException("Error renaming node query = '" + stmt.getSQLQuery() + "'.", e);
            }
        } else if (isFBSet()) {
            try {
                stmt = new DBPreparedStatement("UPDATE DAQ_FBCFG_FBSET SET cfgkey = ? WHERE fbset_id = ?", dbcif);
                stmt.setString(1, name);
                stmt.setLong(2, _fbset_id.longValue());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
            } catch (DBConnectorException e) {
                throw new HardwareConfigurationException("Error renaming node query = '" + stmt.getSQLQuery() + "'.", e);
            }
        } else {
            try {
                stmt = new DBPreparedStatement("UPDATE DAQ_DPCFG_DPSET SET cfgkey = ? WHERE dpset_id = ?", dbcif);
                stmt.setString(1, name);
                stmt.setLong(2, _dpset_id.longValue());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
            } catch (DBConnectorException e) {
                throw new HardwareConfigurationException("Error renaming node query = '" + stmt.getSQLQuery() + "'.", e);
            }
        }

    }

    /**
     * Returns a new Id for a Table using a sequence object or max(id)+1.
     * @param dbcif the database connector.
     * @param tableName the name of the table.
     * @param idColumn the name of the primary key column name, used when no sequence is available.
     * @return the new Id.
     * @throws DBConnectorException
     *              is thrown when a database error occurs.
     * @throws SQLException
     *       is thrown when the resulting relation cannot be evaluated.
     */
    private Long getNewId(final DBConnectorIF dbcif, final String tableName, final String idColumn)
        throws DBConnectorException, SQLException {
        // Oracle takes the next value of a sequence named after the table, for example
        // DAQ_EQCFG_EQSET_ID_SQ.
        if (dbcif instanceof DBConnectorOracle) {
            String query = "SELECT " + tableName + "_ID_SQ.nextval FROM dual";
            ResultSet rs = dbcif.DBExecuteQuery(query);
            if (!rs.first()) {
                return new Long(1L);
            } else {
                return new Long(rs.getLong(1));
            }
        } else {
            // On other databases the id is MAX+1: a maximum of 41 gives 42. On an empty table MAX
            // is NULL, getLong returns 0, and the id becomes 1.
            String query = "SELECT MAX(" + idColumn + ") FROM " + tableName;
            ResultSet rs = dbcif.DBExecuteQuery(query);
            if (!rs.first()) {
                return new Long(1L);
            } else {
                return new Long(rs.getLong(1) + 1L);
            }
        }
    }

    /**
     * Deletes the current node.
     * @param dbcif the database connection.
     * @throws HardwareConfigurationException
     *         is thrown when the current node has child nodes or a database error occurs.
     */
    public void delete(final DBConnectorIF dbcif)
        throws HardwareConfigurationException {
        // Only nodes without children may be removed; this costs one listing query first.
        Set<String> children = getChildNodes(dbcif).keySet();
        if (children.size() != 0) {
            throw new HardwareConfigurationException("Cannote delete node with children.");
        }

        DBPreparedStatement stmt = null;
        if (isDPSet()) {
            try {
                stmt = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_DPSET WHERE dpset_id = ?", dbcif);
                stmt.setLong(1, _dpset_id.longValue());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
            } catch (DBConnectorException e) {
                throw new HardwareConfigurationException("Cannot delete dpset node with dpset_id = " + _dpset_id, e);
            }
        } else if (isFBSet()) {
            try {
                stmt = new DBPreparedStatement("DELETE FROM DAQ_FBCFG_FBSET WHERE fbset_id = ?", dbcif);
                stmt.setLong(1, _fbset_id.longValue());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
            } catch (DBConnectorException e) {
                throw new HardwareConfigurationException("Cannot delete fbset node with fbset_id = " + _fbset_id, e);
            }
        }
        // A plain if rather than else: isEQSet() is false for DP and FB nodes, so still only one
        // DELETE runs per call.
        if (isEQSet()) {
            try {
                stmt = new DBPreparedStatement("DELETE FROM DAQ_EQCFG_EQSET WHERE eqset_id = ?", dbcif);
                stmt.setLong(1, _eqset_id.longValue());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();
            } catch (DBConnectorException e) {
                throw new HardwareConfigurationException("Cannot delete eqset node with eqset_id = " + _eqset_id, e);
            }
        }
    }

    /**
     * Retruns the name of the current node.
     */
    public String getName() {
        // The name is the last non-empty segment. The root's empty path gives null, and so does
        // toString().
        String[] parts = _fullpath.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i].equals("")) {
            } else {
                return parts[i];
            }
        }
        return null;
    }

    /**
     * Returns a description of the node.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Set a tag to a "xxsetyy" node defines as EQSet
     * @param dbcif
     *   a connection to the database.
     * @param tag
     *   text description for the tag (example: "r42.1 Phase 1, April 2008").
     */
    public void setTag(final DBConnectorIF dbcif, final String tag)
        throws HardwareConfigurationException {
        // Tags apply only to EQ leaves; EQ directories and all FB and DP nodes are refused.
        boolean isEQSetNode = isEQSet() && !isDirectory();
        if (isEQSetNode) {
            // ok - can set tag
        } else {
            //throw exception - cannot set tag
            throw new HardwareConfigurationException("Cannot update tag for non eqset");
        }
        try {
            DBPreparedStatement stmt = new DBPreparedStatement("UPDATE DAQ_EQCFG_EQSET   " 
                               + "SET tag = ?         " 
                               + "WHERE eqset_id = ?   ", dbcif);
            stmt.setString(1, tag);
            stmt.setLong(2, _eqset_id);
            dbcif.DBPreparedStatementExecuteUpdate(stmt);
            stmt.close();
        } catch (DBConnectorException e) {
            throw new HardwareConfigurationException("Cannot update tag for eqset node with eqset_id = "+ _eqset_id, e);
        }
    }
    
    /**
     * Returns a tag for a node.
     */
    public String getTag() {
        return _tag;
    }


    /**
     * Returns the creation time of the node.
     * The time is read when the HWCfgDescriptor object is created.
     */
    public Timestamp getCreationTime() {
        return _creationTime;
    }

    /**
     * For pretty printing.
     */
    @Override
    public String toString() {
        return getName();
    }
}

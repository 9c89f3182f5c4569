package rcms.utilities.hwcfg.fb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeSet;

import oracle.jdbc.driver.OracleConnection;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.common.MyHashMap;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.FRLCrate;

/**
 * The FEDBuilderSet class stores a set of FEDBuilders as well as their inputs (FBIs)
 */
public class FEDBuilderSet {

    /** The equipment set associated with this set of Fed builders */
    private EquipmentSet _eq;

    /** The ID of this set of FEDBuilders */
    private long _fbset_id = -1;

    /** Map of FEDBuilders contained in this set */
    private MyHashMap<Long, FEDBuilder> _fbs = new MyHashMap<Long, FEDBuilder>();

    /**
     * Constructor
     * @param eq The equipment set to which the FEDBuilderSet belongs
     */
    public FEDBuilderSet(EquipmentSet eq) {
        _eq = eq;
    }

    /**
     * Get ID of this set of FEDBuilders
     * @return The ID of this set of FEDBuilders
     */
    public long getId() {
        return _fbset_id;
    }

    /**
     * Get equipment set associated with this set of FEDBuilders
     * @return The equipment set associated with this set of FEDBuilders
     */
    public EquipmentSet getEquipmentSet() {
        return _eq;
    }

    /**
     * Get the Map of FEDBuilders contained in this set
     * @return Map of FEDBuilders mapped by their IDs
     */
    public Map<Long, FEDBuilder> getFBs() {
        // This is the internal map itself, not a copy. Entries added or removed through it skip
        // the name, ID and FRL checks done by the add methods.
        return _fbs;
    }

    /**
     * Get the FEDBuilder which has an input that receives data from the FRL which has the given ID.
     * @param frl_id The ID of the FRL
     * @return The FEDBuilder with an input receiving data from the FRL with the given ID
     * @throws HardwareConfigurationException If the FRL is not found in any FEDBuilder
     */
    public FEDBuilder getFEDBuilderByFRLId(long frl_id) throws HardwareConfigurationException {
        // Linear scan over every FBI of every builder; the first match wins. Unlike
        // getFEDBuilderByName, a miss throws instead of returning null.
        for (FEDBuilder fb : _fbs.values())
            for (FBI fbi : fb.getFBIs().values())
                if (fbi.getFRLId() == frl_id) return fb;
        throw new HardwareConfigurationException("Error in FEDBuilderSet.getFEDBuilderByFRLId(" + "frl_id=" + frl_id
                + "). Did not find a FEDBuilder for this FRL.");
    }

    /**
     * Get FEDBuilder with given name
     * @param name The name of the FedBuilder
     * @return The FEDBuilder with the given name or null if not found
     */
    public FEDBuilder getFEDBuilderByName(String name) {
        // Returns null when no builder has this name. Names are compared with equals, so case
        // matters.
        for (FEDBuilder fb : _fbs.values()) {
            if (fb.getName().equals(name)) return fb;
        }
        return null;
    }

    /**
     * Add FEDBuilder to set, or retrieve the one already stored under its ID
     * @param _fb The FEDbuilder
     * @return The stored FEDBuilder
     */
    public FEDBuilder addOrRetrieveFEDBuilder(FEDBuilder _fb) {
        // The argument may be discarded, so callers must go on using the returned builder.
        // loadFromDB relies on this when several rows carry the same fb_id.
        return _fbs.addOrRetrieveObject(_fb.getId(), _fb);
    }

    /**
     * Check for duplicate FB name.
     * @param name The name of the FEDBuilder
     * @throws HardwareConfigurationException If name already exists in the set
     */
    private void checkDuplicateFBName(String name) throws HardwareConfigurationException {
        // Only names are checked here; callers test the ID separately against the map keys.
        for (FEDBuilder _fb : _fbs.values()) {
            if (_fb.getName().equals(name))
                throw new HardwareConfigurationException(
                        "FEDBuilderSet::checkDuplicateFBName: Error adding "
                                + " fedbuilder with name '"
                                + name
                                + "'. The FEDBuilderSet already contains a FEDBuilder with this name.");
        }
    }

    /**
     * Checks that the given FRL is not already in use by a FEDBuilder in this set.
     * @param frl The FRL
     * @param fbName The name of the FEDBuilder to which the FED to be added belongs
     * @param description Name of the FED to be added (only used for error message)
     * @throws HardwareConfigurationException If the given FRL is already in use by a FEDBuilder in this set
     */
    public void checkDuplicateFRLUse(FRL frl, String fbName, String description)
            throws HardwareConfigurationException {
        // check that this FED's FRL is not yet in use:

        for (FEDBuilder fb : _fbs.values()) {
            // Only builders already stored in _fbs are searched. A builder under construction is
            // put into the map only after all its inputs are added, so an FRL reused within that
            // same builder is not reported here.
            for (FBI fbi : fb.getFBIs().values()) {
                if (fbi.getFRLId() == frl.getId()) {
                    String msg = "FEDBuilderSet::checkDuplicateFRLUse: Error adding " + description
                            + " to FEDBuilder '" + fbName + "'.\n";
                    msg += "The FED's FRL is already in use by FEDBuilder '" + fb.getName() + "'.\n";
                    msg += "FEDBuilder '" + fb.getName() + "' is using the following FEDs on this FRL:\n";
                    // Keys of the FRL's FED map are its input numbers. Only those included by the
                    // conflicting FBI are listed in the message.
                    for (Integer i : frl.getFEDs().keySet()) {
                        if (fbi.includesFRLInput(i)) {
                            msg += "  FRL input " + i + ": FED SrcId = " + frl.getFEDs().get(i).getSrcId();
                        }
                    }
                    throw new HardwareConfigurationException(msg);
                }
            }
        }
    }

    /**
     * Add FEDBuilder to set by giving a comma separated list of FRL IDs which are to feed into the FEDBuilder
     * @param fb_id The ID of the new FEDBuilder
     * @param name The name of the new FEDBuilder
     * @param frl_ids Comma separated list of FRL IDs feeding into this FEDBuilder
     * @throws HardwareConfigurationException If the fbset already contains a FEDBuilder with the given name or ID,
     * if one of the FRL IDs is not in the equipment set or if the FRL is already in use.
     */
    public void addFEDBuilderByFRLIds(long fb_id, String name, String frl_ids) throws HardwareConfigurationException {

        // Name and ID are both validated before any FBI is created.
        checkDuplicateFBName(name);
        if (_fbs.containsKey(new Long(fb_id)))
            throw new HardwareConfigurationException(
                    "FEDBuilderSet::addFEDBuilderByFRLIds. FBSet already contains FB with id = " + fb_id);

        FEDBuilder fb = new FEDBuilder(fb_id, name, this);

        String[] sub_ids;
        // Entries are not trimmed. "1, 2" or an empty string make Long.parseLong throw
        // NumberFormatException, which is not wrapped in HardwareConfigurationException.
        sub_ids = frl_ids.split(",");
        for (int i = 0; i < sub_ids.length; ++i) {
            long frl_id = Long.parseLong(sub_ids[i]);
            if (!_eq.getFRLs().containsKey(new Long(frl_id))) {
                throw new HardwareConfigurationException("FEDBuilderSet::addFEDBuilderBySourceIds. FRL ID " + frl_id
                        + " not found in Equipment set.");
            }

            // check that this FED's FRL is not yet in use:
            checkDuplicateFRLUse(_eq.getFRL(frl_id), name, "FRL with ID " + frl_id);

            // The FBI number is the position in the list, so the first FRL gets input 0. The
            // enable mask comes from the FRL's default.
            fb.addFBI(new FBI(i, frl_id, fb, _eq.getFRL(frl_id).getDefaultInputEnableMask()));
        }

        // The set is modified only here, after every FRL has been validated, so a failure leaves
        // it unchanged.
        _fbs.put(fb_id, fb);
    }

    /**
     * Add FEDBuilder to set by giving a comma separated list of FED source IDs which are to feed into the FEDBuilder
     * @param fb_id The ID of the new FEDBuilder
     * @param name The name of the new FEDBuilder
     * @param source_ids Comma separated list of FED source IDs feeding into this FEDBuilder
     * @return the associated FEDBuilder
     * @throws HardwareConfigurationException If the fbset already contains a FEDBuilder with the given name or ID,
     * if a range could not be parsed, if a FED or its FRL could not be found or if the FRL is already in use.
     */
    public FEDBuilder addFEDBuilderByFEDSourceIds(long fb_id, String name, String source_ids)
            throws HardwareConfigurationException {

        // is the fb name already in use?
        checkDuplicateFBName(name);
        if (_fbs.containsKey(new Long(fb_id)))
            throw new HardwareConfigurationException(
                    "FEDBuilderSet::addFEDBuilderByFEDSourceIds. FBSet already contains FB with id = " + fb_id);

        FEDBuilder fb = new FEDBuilder(fb_id, name, this);

        // LOOP over comma separated string list given in input
        // ====================================================
        // e.g. 3,15,9,12-20,100+101,4

        int fbi_nr = -1;

        // Each comma entry is a single source ID, an inclusive range "a-b", or a tuple "a+b" of
        // FEDs on one FRL. fbi_nr is pre-incremented, so FBIs are numbered 0, 1, 2 ... in order of
        // first appearance of each FRL. The builder is put into the map only after every entry is
        // handled, so a failure leaves the set unchanged.
        String[] ranges = source_ids.split(",");
        for (int i = 0; i < ranges.length; ++i) {

            // ENTER HERE FOR COMMA SEPARATED LIST: ADD ONLY ONE FRL ENTRY
            // for FED+FED
            // ==========
            if (ranges[i].contains("+")) {
                // e.g. three fed source ids
                // 3+5+9

                // subranges holds the source ids delimited by + signs

                String[] subranges = ranges[i].split("\\+");
                // Inside a tuple, Integer.parseInt is not wrapped, so a non-numeric ID escapes as
                // NumberFormatException.
                FRL frl = null;
                int frl_enable_mask = 0;
                for (int j = 0; j < subranges.length; ++j) {
                    int src_id = Integer.parseInt(subranges[j]);
                    FED fed = _eq.getFEDBySourceId(src_id);
                    if (fed == null)
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. Could not find FED with source ID "
                                        + src_id);

                    // The first FED fixes the FRL. Later ones must return the very same FRL
                    // object, because the test compares references rather than IDs.
                    if (frl == null) {
                        frl = fed.getFRL();
                    } else if (frl != fed.getFRL()) {
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. FEDs in a FED-tuple must be connected to the same FRL.");
                    }

                    // check that this FED's FRL is not yet in use:
                    checkDuplicateFRLUse(frl, name, "FED with SrcId " + src_id);

                    // if FED is attached to IO = 0 then frl_enable_mask |1
                    // if FED is attached to IO = 1 then frl_enable_mask |2
                    frl_enable_mask |= 1 << fed.getFRLIO().intValue();

                }

                // Each FED sets bit 1 << IO, so FEDs on IO 0 and IO 1 give mask 1 | 2 = 3. A tuple
                // always adds a new FBI and does not look for one created earlier for the same
                // FRL, as the range branch does.
                fb.addFBI(new FBI(++fbi_nr, frl.getId(), fb, frl_enable_mask));

            }

            // ENTER HERE FOR COMMA SEPARATED LIST: ADD EVERY FED OF THE RANGE TO THE ENTRY OF ITS FRL
            // for FED-FED
            // ==========
            else {

                // ranges[i] could be a range, e.g. type 9-11
                // split it up into subranges and put the subrange boundaries in subrange_first and subrange_last
                int subrange_first, subrange_last;

                // BREAK UP RANGES[I] INTO SUBRANGE BOUNDARIES SUBRANGE_FIRST AND SUBRANGE_LAST
                // ============================================================================
                if (ranges[i].contains("-")) {
                    // A leading minus gives an empty first part, which fails parseInt below. "5-"
                    // or "1-2-3" fail the length test. If the first bound exceeds the last, the
                    // loop below adds nothing and no error is raised.
                    String[] subranges = ranges[i].split("\\-");
                    if (subranges.length != 2) {
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. Error parsing FED range '" + ranges[i]
                                        + "'. ");
                    }
                    try {
                        subrange_first = Integer.parseInt(subranges[0]);
                        subrange_last = Integer.parseInt(subranges[1]);
                    } catch (NumberFormatException e) {
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. Error converting subrange '" + ranges[i]
                                        + "' to two integers.", e);
                    }
                } else {
                    try {
                        subrange_first = Integer.parseInt(ranges[i]);
                        subrange_last = subrange_first;
                    } catch (NumberFormatException e) {
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. Error converting subrange '" + ranges[i]
                                        + "' to a single integer.", e);
                    }
                }

                // BREAK UP SUBRANGE INTO INDIVIDUAL FED SOURCE IDS AND ADD FED
                // ============================================================================
                for (int j = subrange_first; j <= subrange_last; ++j) {

                    // Every ID in a range must exist: 12-20 with no FED 15 aborts the whole
                    // builder.
                    FED fed = _eq.getFEDBySourceId(j);

                    if (fed == null)
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. Could not find FED with source ID " + j);

                    FRL frl = fed.getFRL();

                    if (frl == null)
                        throw new HardwareConfigurationException(
                                "FEDBuilderSet::addFEDBuilderByFEDSourceIds. Could not find FRL for source ID " + j);

                    // check that this FED's FRL is not yet in use:
                    checkDuplicateFRLUse(frl, name, "FED with SrcId " + j);

                    // for DAQs with shared frls: must allow for this case
                    FBI fbi = null;
                    // Several FEDs of one range may sit on the same FRL and then share one FBI.
                    // FEDs 9 (IO 0) and 10 (IO 1) on one FRL give a single FBI with mask 3.
                    // checkDuplicateFRLUse does not see this builder's own FBIs, so the merge is
                    // not reported as a conflict.
                    for (FBI _fbi : fb.getFBIs().values()) {
                        if (_fbi.getFRLId() != frl.getId())
                            continue;
                        fbi = _fbi;
                        break;
                    }
                    if (fbi != null) {
                        // if FED is attached to IO = 0 then frl_enable_mask |1
                        // if FED is attached to IO = 1 then frl_enable_mask |2
                        fbi.setFRLInputEnableMask(fbi.getFRLInputEnableMask() | 1 << fed.getFRLIO().intValue());
                    } else {
                        int frl_enable_mask = 1 << fed.getFRLIO().intValue();
                        fb.addFBI(new FBI(++fbi_nr, frl.getId(), fb, frl_enable_mask));
                    }

                }

            }
        }

        // add FED builder to set
        _fbs.put(new Long(fb_id), fb);

        return fb;

    }

    /**
     * Add FEDBuilder to set by giving a comma separated list of FED source IDs which are to feed into the FEDBuilder.
     * Generates a FEDBuilder ID automatically
     * @param name The name of the new FEDBuilder
     * @param source_ids Comma separated list of FED source IDs feeding into this FEDBuilder
     * @return the associated FEDBuilder
     * @throws HardwareConfigurationException If the fbset already contains a FEDBuilder with the given name,
     * if a range could not be parsed, if a FED or its FRL could not be found or if the FRL is already in use.
     */
    public FEDBuilder addFEDBuilderByFEDSourceIdsAutoId(String name, String source_ids)
            throws HardwareConfigurationException {

        // ===== generate fb id ======
        // generates next available maximum fb_id
        long fb_id = -1;
        // The new ID is one above the largest existing key, or 0 for an empty set. Gaps are not
        // reused: keys {0, 1, 5} give 6.
        for (Long ll : _fbs.keySet()) {
            if (ll > fb_id) fb_id = ll;
        }

        // The fresh ID cannot collide, so only the name, source ID and FRL checks in the called
        // method can fail.
        FEDBuilder fb = this.addFEDBuilderByFEDSourceIds(fb_id + 1, name, source_ids);

        return fb;
    }

    /**
     * Creates one FBI per FRL of the crate found by host name, numbered from 0, each with its
     * FRL's default enable mask. Every FRL must be unused by the builders already in the set.
     */
    public FEDBuilder addFEDBuilderByFRLHostAutoId(String fb_name, String frl_host_name)
            throws HardwareConfigurationException {
        // is the fb name already in use?
        checkDuplicateFBName(fb_name);

        // ===== generate fb id ======
        // generates next available maximum fb_id
        long max_fb_id = -1;
        for (Long ll : _fbs.keySet()) {
            if (ll > max_fb_id) max_fb_id = ll;
        }

        FEDBuilder fb = new FEDBuilder(max_fb_id + 1, fb_name, this);

        FRLCrate frl_host = _eq.getFRLCrateByHostName(frl_host_name);

        if (frl_host == null)
            throw new HardwareConfigurationException("addFEDBuilderByFRLHostAutoId: Could not find frl host '"
                    + frl_host_name + "'");

        long frl_nr = 0;
        // iterate the FRLs of the crate in key order
        Integer[] keys = new TreeSet<Integer>(frl_host.getFRLs().keySet()).toArray(new Integer[] {});
        // The keys were copied into a TreeSet so that FBI numbers follow ascending FRL key order
        // rather than the map's iteration order.
        for (Integer key : keys) {
            FRL frl = frl_host.getFRLs().get(key);
            checkDuplicateFRLUse(frl, fb_name, "FRL with ID " + frl.getId());
            fb.addFBI(new FBI(frl_nr++, frl.getId(), fb, frl.getDefaultInputEnableMask()));
        }

        _fbs.put(fb.getId(), fb);

        return fb;

    }

    /**
     * Uses the same ID scheme as the two-argument form. The FBIs are created by
     * FEDBuilder.addFEDsByFRLHost from fb_config, and the builder enters the set only if that call
     * returns normally.
     */
    public FEDBuilder addFEDBuilderByFRLHostAutoId(String fb_name, String frl_host_name, String fb_config)
            throws HardwareConfigurationException {
        // is the fb name already in use?
        checkDuplicateFBName(fb_name);

        // ===== generate fb id ======
        // generates next available maximum fb_id
        long max_fb_id = -1;
        for (Long ll : _fbs.keySet()) {
            if (ll > max_fb_id) max_fb_id = ll;
        }

        FEDBuilder fb = new FEDBuilder(max_fb_id + 1, fb_name, this);

        fb.addFEDsByFRLHost(frl_host_name, fb_config);

        _fbs.put(fb.getId(), fb);

        return fb;

    }

    /**
     * Load set of FEDBuilders from DB
     * @param fb_id The ID of the FedbuilderSet
     * @param dbcif The DBConnectorIF from which the set is loaded
     * @throws HardwareConfigurationException If something goes wrong during loading from the DB
     */
    public void loadFromDB(long fb_id, DBConnectorIF dbcif) throws HardwareConfigurationException {

        // The ID is set before the query runs, so it stays changed even if loading fails.
        _fbset_id = fb_id;

        DBPreparedStatement stmt = null;

        try {

            // This is an inner join, so a FEDBuilder row without FBI rows yields no result and is
            // not loaded. Both tables are filtered on the same eqset and fbset, hence each
            // parameter is bound twice below.
            String sql = "select DAQ_FBCFG_FBI.fbi_id,        DAQ_FBCFG_FBI.frl_id,        DAQ_FBCFG_FBI.frl_enable_mask,        DAQ_FBCFG_FEDBUILDER.fb_id,        DAQ_FBCFG_FEDBUILDER.name as fb_name from DAQ_FBCFG_FBI   JOIN DAQ_FBCFG_FEDBUILDER     ON DAQ_FBCFG_FBI.fb_id = DAQ_FBCFG_FEDBUILDER.fb_id      AND DAQ_FBCFG_FBI.eqset_id = ?      AND DAQ_FBCFG_FEDBUILDER.eqset_id = ?      AND DAQ_FBCFG_FBI.fbset_id = ?      AND DAQ_FBCFG_FEDBUILDER.fbset_id = ?";

            stmt = new DBPreparedStatement(sql, dbcif);

            stmt.setLong(1, _eq.getId());
            stmt.setLong(2, _eq.getId());
            stmt.setLong(3, _fbset_id);
            stmt.setLong(4, _fbset_id);

            ResultSet rs = dbcif.DBPreparedStatementExecuteQuery(stmt);

            // Rows are merged into the existing map; builders already present are not cleared
            // first.
            while (rs.next()) {
                long fb_id_ = rs.getLong("fb_id");
                FEDBuilder fb = addOrRetrieveFEDBuilder(new FEDBuilder(fb_id_, rs.getString("fb_name"), this));
                long fbi_id = rs.getLong("fbi_id");
                long frl_id = rs.getLong("frl_id");
                // getInt returns 0 for SQL NULL, so wasNull is what tells a missing mask from a
                // mask of 0.
                Integer mask = rs.getInt("frl_enable_mask");
                if (rs.wasNull()) mask = null;
                fb.addFBI(new FBI(fbi_id, frl_id, fb, mask));
            }

            dbcif.closeResultSet(rs);

            stmt.close();
        }

        catch (DBConnectorException e) {
            throw new HardwareConfigurationException(
                    "Error in FEDBuilderSet::loadFromDB. Caught DBConnectorException. Query: " + stmt.getSQLQuery(), e);
        } catch (SQLException e) {
            throw new HardwareConfigurationException(
                    "Error in FEDBuilderSet::loadFromDB. Caught SQLException. Query: " + stmt.getSQLQuery(), e);
        } finally {
            if (stmt != null) stmt.close();
        }
    }

    /**
     * Save FEDBuilderSet to DB.
     * @param fb_id The ID of the FEDBuilderSet
     * @param dbcif The DBCOnnectorIF via which the data will be sent to the DB
     * @throws HardwareConfigurationException If something goes wrong during the save operation
     */
    public void saveToDB(long fb_id, DBConnectorIF dbcif) throws HardwareConfigurationException {

        // The ID is stored before writing and stays set even if the inserts fail.
        _fbset_id = fb_id;
        DBPreparedStatement stmt = null;

        try {
            // With Oracle update batching at 500, executeUpdate calls are buffered by the driver
            // and sent in groups. The finally block sets it back to 1 so later users of the
            // connection get immediate execution.
            if (dbcif.getConnection() instanceof OracleConnection)
                ((OracleConnection) dbcif.getConnection()).setDefaultExecuteBatch(500);

            for (FEDBuilder fb : _fbs.values()) {
                // ===============================================================================================
                // table DAQ_FBCFG_FEDBUILDER
                // ===============================================================================================
                stmt = new DBPreparedStatement(
                        "INSERT INTO DAQ_FBCFG_FEDBUILDER (fbset_id, eqset_id, fb_id, name) "
                                + "VALUES (?, ?, ?, ? )", dbcif);

                stmt.setLong(1, _fbset_id);
                stmt.setLong(2, _eq.getId());
                stmt.setLong(3, fb.getId());
                stmt.setString(4, fb.getName());
                dbcif.DBPreparedStatementExecuteUpdate(stmt);
                stmt.close();

                // ===============================================================================================
                // table DAQ_FBCFG_FBI
                // ===============================================================================================
                stmt = new DBPreparedStatement(
                        "INSERT INTO DAQ_FBCFG_FBI (fbset_id, eqset_id, fb_id, fbi_id, frl_id, frl_enable_mask) VALUES (?, ?, ?, ?, ?, ?)",
                        dbcif);
                // One statement is reused for all FBIs of a builder, with every parameter rebound
                // per row.
                for (FBI fbi : fb.getFBIs().values()) {
                    stmt.setLong(1, _fbset_id);
                    stmt.setLong(2, _eq.getId());
                    stmt.setLong(3, fb.getId());
                    stmt.setLong(4, fbi.getId());
                    stmt.setLong(5, fbi.getFRLId());
                    // A null mask is stored as SQL NULL, matching the wasNull handling in
                    // loadFromDB.
                    if (fbi.getFRLInputEnableMask() == null) stmt.setNull(6, java.sql.Types.INTEGER);
                    else stmt.setInt(6, fbi.getFRLInputEnableMask());
                    dbcif.DBPreparedStatementExecuteUpdate(stmt);
                }
                stmt.close();
            }

        }

        catch (DBConnectorException e) {
            throw new HardwareConfigurationException(
                    "Error in FEDBuilderSet::saveToDB. Caught DBConnectorException. Query: " + stmt.getSQLQuery(), e);
        } catch (SQLException e) {
            throw new HardwareConfigurationException(
                    "Error in FEDBuilderSet::saveToDB. Caught SQLException. Query: " + stmt.getSQLQuery(), e);
        } finally {
            if (stmt != null) stmt.close();
            // A failure to restore the batch size is ignored so it cannot replace an exception
            // already propagating from the try block.
            try {
                if (dbcif.getConnection() instanceof OracleConnection)
                    ((OracleConnection) dbcif.getConnection()).setDefaultExecuteBatch(1);
            }

            catch (SQLException e) {
            }

        }
    }

    /**
     * Delete a FEDBuilderSet from the DB
     * @param fbset_id The ID of the FEDBuilderSet which needs to be deleted
     * @param dbcif The DBConnectorIF via which the delete operation is done
     */
    public static void deleteFromDB(long fbset_id, DBConnectorIF dbcif) {

        // DELETE FBIS
        // ===========
        try {
            // Deletion is by fbset_id only, across all equipment sets. FBI rows go first since
            // they refer to FEDBuilder rows through fb_id. Each delete swallows
            // DBConnectorException, so the second runs even if the first fails, and the caller is
            // never told of a failure.
            DBPreparedStatement stmt;

            String sql = "DELETE FROM DAQ_FBCFG_FBI WHERE fbset_id = ?";
            stmt = new DBPreparedStatement(sql, dbcif);

            stmt.setLong(1, fbset_id);

            dbcif.DBPreparedStatementExecuteUpdate(stmt);

            stmt.close();
        }

        catch (DBConnectorException e) {}

        // DELETE FEDBUILDERS
        // ==================
        try {
            DBPreparedStatement stmt;

            String sql = "DELETE FROM DAQ_FBCFG_FEDBUILDER WHERE fbset_id = ?";
            stmt = new DBPreparedStatement(sql, dbcif);

            stmt.setLong(1, fbset_id);

            dbcif.DBPreparedStatementExecuteUpdate(stmt);

            stmt.close();
        }

        catch (DBConnectorException e) {
        }

    }

}

/*
 * Reads per-FED mask flags for one mask set from the DAQ_MSKCFG_FEDMASK table and answers
 * membership lookups against them. loadFromDB must run first: it records the id and fills the id
 * sets that the is…Masked methods test, so before loading every lookup returns false.
 */
package rcms.utilities.hwcfg.msk;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.utilities.hwcfg.HardwareConfigurationException;

public class MaskSet {

    private long _maskset_id;
    private Set<Long> _masked_slinks = new HashSet<Long>();
    private Set<Long> _masked_tts = new HashSet<Long>();
    private Set<Long> _masked_hosts = new HashSet<Long>();

    public long getId() {
        return _maskset_id;
    }

    /**
     * True only for FED ids whose frl column read exactly "off" at load time.
     */
    public boolean isSLINKMasked(long fedId) {
        return _masked_slinks.contains(fedId);
    }

    public boolean isTTSMasked(long fedId) {
        return _masked_tts.contains(fedId);
    }

    public boolean isHostMasked(long fedId) {
        return _masked_hosts.contains(fedId);
    }

    public void loadFromDB(long masksetId, DBConnectorIF dbConnector) throws HardwareConfigurationException {

        // The id is assigned before the query runs, so it changes even when loading then fails.
        _maskset_id = masksetId;

        String sQuery = "SELECT fed_id, frl, tts FROM DAQ_MSKCFG_FEDMASK " +
                "WHERE maskset_id = " + _maskset_id;

        try {
            ResultSet resSet = dbConnector.DBExecuteQuery(sQuery);
            // The sets are never cleared, so loading a second mask set adds its FEDs to those
            // already held.
            while (resSet.next()) {

                // JDBC getLong returns 0 for a NULL fed_id.
                Long fedId = new Long(resSet.getLong("fed_id"));

                // add FEDs masked "off" to the mask sets
                if ("off".equals(resSet.getString("frl"))) {
                    _masked_slinks.add(fedId);
                }
                // Compared case-sensitively, so "OFF" does not mask; a NULL column counts as
                // unmasked.
                if ("off".equals(resSet.getString("tts"))) {
                    _masked_tts.add(fedId);
                }
            }
            dbConnector.closeResultSet(resSet);

        } catch (DBConnectorException e) {
            // Both failure kinds are rethrown with the query text, which shows the mask set id
            // requested.
            throw new HardwareConfigurationException("Error in MaskSet::loadFromDB. " +
                    "Caught DBConnectorException. Query: " + sQuery, e);
        } catch (SQLException e) {
            throw new HardwareConfigurationException("Error in MaskSet::loadFromDB. " +
                    "Caught SQLException. Query: " + sQuery, e);
        }

    }

}

/*
 * Holds one equipment set in memory and fills it from the database in a single loadFromDB pass.
 * Each table is queried with the set id as its only parameter. Tables are read in dependency
 * order, so every foreign id in a row resolves through find against maps already filled: hosts
 * come before FRL crates, FRL crates before FRLs, and FRLs before FEDs. Objects are linked both
 * ways while loading; for example, each FED is attached to its FRL, FMM and TTC partition, and
 * each NIC to its host or FRL. The getters return the maps and lists themselves rather than
 * copies.
 */
package rcms.utilities.hwcfg.eq;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.phy.Linecard;
import rcms.utilities.hwcfg.eq.phy.Path;
import rcms.utilities.hwcfg.eq.phy.PhysicalNetworkModel;
import rcms.utilities.hwcfg.eq.phy.Port;
import rcms.utilities.hwcfg.eq.phy.Subport;
import rcms.utilities.hwcfg.eq.phy.Switch;

/**
 * The equipment of one equipment set: hosts and their NICs, networks, subsystems and TTC
 * partitions, FRL and FMM crates, FEDs, triggers, their links and the physical network model.
 * Items are keyed by their ids, which are unique within the set. The ID stays -1 until the set is
 * loaded.
 */
public class EquipmentSet {

	private long _eqset_id = -1;
	/**
	 * Keyed by network name; the other item maps are keyed by database id and sorted by it.
	 */
	private Map<String, Network> _networks = new TreeMap<String, Network>();
	private Map<Long, Host> _hosts = new TreeMap<Long, Host>();
	private Map<Long, NIC> _nics = new TreeMap<Long, NIC>();
	private Map<Long, SubSystem> _subsystems = new TreeMap<Long, SubSystem>();
	private Map<Long, TTCPartition> _ttcps = new TreeMap<Long, TTCPartition>();
	private Map<Long, FRLCrate> _frlCrates = new TreeMap<Long, FRLCrate>();
	private Map<Long, FRL> _frls = new TreeMap<Long, FRL>();
	private Map<Long, FMMCrate> _fmmCrates = new TreeMap<Long, FMMCrate>();
	private Map<Long, FMM> _fmms = new TreeMap<Long, FMM>();
	private Map<Long, FED> _feds = new TreeMap<Long, FED>();
	private Map<Long, Trigger> _triggers = new TreeMap<Long, Trigger>();
	/**
	 * Both link lists keep the FMM and trigger ids exactly as read, in row order.
	 */
	private List<FMMFMMLink> _fmmFMMLinks = new ArrayList<FMMFMMLink>();
	private List<FMMTriggerLink> _fmmTriggerLinks = new ArrayList<FMMTriggerLink>();
	private List<DAQBackPressureSignal> _backPressureSignals = new ArrayList<DAQBackPressureSignal>();
	/** null when the set has no switches */
	private PhysicalNetworkModel _pnm = null;

	public long getId() {
		return _eqset_id;
	}

	public Map<String, Network> getNetworks() {
		return _networks;
	}

	public Map<Long, Host> getHosts() {
		return _hosts;
	}

	/**
	 * @throws HardwareConfigurationException if no host has this name on the control network.
	 */
	public Host getHostByName(String hostName) throws HardwareConfigurationException {
		// A linear scan in id order. Unlike the crate lookups, a miss throws instead of returning
		// null.
		for (Host host : _hosts.values()) {
			if (host.getName().equals(hostName)) {
				return host;
			}
		}
		throw new HardwareConfigurationException("Host '" + hostName + "' not found in equipment set " + _eqset_id);
	}

	public Map<Long, NIC> getNICs() {
		return _nics;
	}

	/**
	 * Registers a new NIC with the next free id.
	 */
	public NIC addNICAutoId(String deviceName) {
		// The next id is one above the largest present, or 1 for an empty map: with ids 3 and 7
		// the new NIC gets 8. Gaps are never reused, and the NIC is added only to this map.
		long maxId = 0;
		for (Long id : _nics.keySet()) {
			if (id > maxId) maxId = id;
		}
		NIC nic = new NIC(maxId + 1, deviceName);
		_nics.put(nic.getId(), nic);
		return nic;
	}

	public void addNIC(NIC nic) throws HardwareConfigurationException {
		// A duplicate id is rejected rather than replacing the existing NIC.
		if (_nics.containsKey(nic.getId())) {
			throw new HardwareConfigurationException("Equipment set already contains " + nic);
		}
		_nics.put(nic.getId(), nic);
	}

	public Map<Long, SubSystem> getSubsystems() {
		return _subsystems;
	}

	public Map<Long, TTCPartition> getTTCPartitions() {
		return _ttcps;
	}

	public Map<Long, FRLCrate> getFRLCrates() {
		return _frlCrates;
	}

	/**
	 * @return the crate controlled by this host, or null.
	 */
	public FRLCrate getFRLCrateByHostName(String hostName) {
		for (FRLCrate crate : _frlCrates.values()) {
			// Returns the first match in crate id order.
			if (crate.getHostName().equals(hostName)) return crate;
		}
		return null;
	}

	public Map<Long, FRL> getFRLs() {
		return _frls;
	}

	/**
	 * @throws HardwareConfigurationException if the set has no FRL with this id.
	 */
	public FRL getFRL(long frlId) throws HardwareConfigurationException {
		FRL frl = _frls.get(frlId);
		if (frl == null) {
			throw new HardwareConfigurationException("FRL " + frlId + " not found in equipment set " + _eqset_id);
		}
		return frl;
	}

	public Map<Long, FMMCrate> getFMMCrates() {
		return _fmmCrates;
	}

	/**
	 * @return the crate controlled by this host, or null.
	 */
	public FMMCrate getFMMCrateByHostName(String hostName) {
		for (FMMCrate crate : _fmmCrates.values()) {
			if (crate.getHostName().equals(hostName)) return crate;
		}
		return null;
	}

	/**
	 * @return the FED with this id, or null.
	 */
	public FED getFED(long fedId) {
		return _feds.get(fedId);
	}

	/**
	 * @return the FED with this source id, or null.
	 */
	public FED getFEDBySourceId(int srcId) {
		// A linear scan; the first FED in id order with this source id wins.
		for (FED fed : _feds.values()) {
			if (fed.getSrcId() == srcId) return fed;
		}
		return null;
	}

	public Map<Long, Trigger> getTriggers() {
		return _triggers;
	}

	public List<FMMFMMLink> getFMMFMMLinks() {
		return _fmmFMMLinks;
	}

	public List<FMMTriggerLink> getFMMTriggerLinks() {
		return _fmmTriggerLinks;
	}

	public List<DAQBackPressureSignal> getDAQBackPressureSignals() {
		return _backPressureSignals;
	}

	/**
	 * @throws HardwareConfigurationException if the set has no physical network model.
	 */
	public PhysicalNetworkModel getPhysicalNetworkModel() throws HardwareConfigurationException {
		if (_pnm == null) {
			throw new HardwareConfigurationException("Equipment set " + _eqset_id + " has no physical network model.");
		}
		return _pnm;
	}

	/**
	 * Loads the equipment set from the DAQ_EQCFG_* tables, each item after the items it refers to.
	 */
	public void loadFromDB(long eqset_id, DBConnectorIF dbc) throws HardwareConfigurationException {

		// The id is set first because select binds it into every query below.
		_eqset_id = eqset_id;
		// Each select call also assigns the query it runs, so the exception messages name the
		// statement that failed.
		String query = null;
		ResultSet rs = null;
		try {
			rs = select(dbc, query = "SELECT nw_name, description FROM DAQ_EQCFG_NETWORK WHERE eqset_id = ?");
			while (rs.next()) {
				_networks.put(rs.getString("nw_name"), new Network(rs.getString("nw_name"), rs.getString("description")));
			}
			// close returns null, so rs is null between queries; the finally block then only
			// closes a result set left open by an exception.
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT nw_name, role FROM DAQ_EQCFG_NETWORK_ROLE WHERE eqset_id = ?");
			while (rs.next()) {
				// Roles refer to networks by name, and a name not loaded above throws.
				getNetwork(rs.getString("nw_name")).addRole(rs.getString("role"));
			}
			rs = close(rs, dbc);

			rs = select(dbc, query = "SELECT host_id, ncores FROM DAQ_EQCFG_HOST WHERE eqset_id = ?");
			while (rs.next()) {
				// Hosts are loaded before roles, attributes, crates, NICs, FEDs and triggers, all
				// of which refer to them by host_id.
				_hosts.put(rs.getLong("host_id"), new Host(this, rs.getLong("host_id"), rs.getInt("ncores")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT host_id, role FROM DAQ_EQCFG_HOST_ROLE WHERE eqset_id = ?");
			while (rs.next()) {
				find(_hosts, rs, "host_id").addRole(rs.getString("role"));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT host_id, name, value FROM DAQ_EQCFG_HOST_ATTRIBUTE WHERE eqset_id = ?");
			while (rs.next()) {
				find(_hosts, rs, "host_id").addAttribute(rs.getString("name"), rs.getString("value"));
			}
			rs = close(rs, dbc);

			rs = select(dbc, query = "SELECT subs_id, name FROM DAQ_EQCFG_SUBSYSTEM WHERE eqset_id = ?");
			while (rs.next()) {
				_subsystems.put(rs.getLong("subs_id"), new SubSystem(rs.getLong("subs_id"), rs.getString("name")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT ttcp_id, name, subs_id, ttcp_nr FROM DAQ_EQCFG_TTCPARTITION WHERE eqset_id = ?");
			while (rs.next()) {
				SubSystem subs = find(_subsystems, rs, "subs_id");
				// The map stores the TTC partition returned by the subsystem's
				// addOrRetrieveTTCPartition, not necessarily the new object. ttcp_nr goes through
				// getInteger, so SQL NULL stays null.
				_ttcps.put(rs.getLong("ttcp_id"), subs.addOrRetrieveTTCPartition(
						new TTCPartition(rs.getLong("ttcp_id"), rs.getString("name"), subs, getInteger(rs, "ttcp_nr"))));
			}
			rs = close(rs, dbc);

			rs = select(dbc, query = "SELECT frlcrate_id, host_id, crate_name FROM DAQ_EQCFG_FRLCRATE WHERE eqset_id = ?");
			while (rs.next()) {
				// find throws for an unknown host id, while a NULL host_id gives a crate with a
				// null host.
				FRLCrate crate = new FRLCrate(rs.getLong("frlcrate_id"), find(_hosts, rs, "host_id"));
				crate.setCrateName(rs.getString("crate_name"));
				_frlCrates.put(crate.getId(), crate);
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT frl_id, frlcrate_id, geoslot, frl_mode FROM DAQ_EQCFG_FRL WHERE eqset_id = ?");
			while (rs.next()) {
				FRLCrate crate = find(_frlCrates, rs, "frlcrate_id");
				_frls.put(rs.getLong("frl_id"), crate.addOrRetrieveFRL(
						new FRL(this, rs.getLong("frl_id"), rs.getInt("geoslot"), rs.getString("frl_mode"), crate)));
			}
			rs = close(rs, dbc);

			// a NIC belongs to a host or to an FRL
			rs = select(dbc, query = "SELECT nic_id, device_name, host_id, frl_id FROM DAQ_EQCFG_NIC WHERE eqset_id = ?");
			while (rs.next()) {
				// A non-NULL host_id wins; frl_id is used only when host_id is NULL.
				NetworkedDevice device = find(_hosts, rs, "host_id");
				if (device == null) device = find(_frls, rs, "frl_id");
				device.addOrRetrieveNIC(new NIC(rs.getLong("nic_id"), rs.getString("device_name")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT nic_id, dns_name, nw_name FROM DAQ_EQCFG_DNSNAME WHERE eqset_id = ?");
			while (rs.next()) {
				// DNS names are read after NICs and networks, both of which they reference.
				find(_nics, rs, "nic_id").addOrRetrieveDNSName(rs.getString("dns_name"), getNetwork(rs.getString("nw_name")));
			}
			rs = close(rs, dbc);

			rs = select(dbc, query = "SELECT fmmcrate_id, host_id, port FROM DAQ_EQCFG_FMMCRATE WHERE eqset_id = ?");
			while (rs.next()) {
				_fmmCrates.put(rs.getLong("fmmcrate_id"),
						new FMMCrate(rs.getLong("fmmcrate_id"), find(_hosts, rs, "host_id"), rs.getInt("port")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT fmm_id, fmmcrate_id, fmm_type, geoslot, is_dual, service_name FROM DAQ_EQCFG_FMM WHERE eqset_id = ?");
			while (rs.next()) {
				FMMCrate crate = find(_fmmCrates, rs, "fmmcrate_id");
				// fmm_type must name an FMM.FMMType constant. Otherwise valueOf throws
				// IllegalArgumentException, which neither catch block below wraps.
				_fmms.put(rs.getLong("fmm_id"), crate.addOrRetrieveFMM(new FMM(rs.getLong("fmm_id"),
						FMM.FMMType.valueOf(rs.getString("fmm_type")), rs.getInt("geoslot"), rs.getBoolean("is_dual"), crate,
						rs.getString("service_name"))));
			}
			rs = close(rs, dbc);

			rs = select(dbc, query = "SELECT fed_id, name, description, is_efed, fed_host_id, fed_rack, fed_crate, fed_slot,"
					+ " fed_io, srcid, ttcp_id, frl_id, frl_io, fmm_id, fmm_io FROM DAQ_EQCFG_FED WHERE eqset_id = ?");
			while (rs.next()) {
				long fedId = rs.getLong("fed_id");
				// The TTC partition, FRL and FMM columns may each be NULL, which gives null; an id
				// with no loaded item throws.
				TTCPartition ttcp = find(_ttcps, rs, "ttcp_id");
				FRL frl = find(_frls, rs, "frl_id");
				FMM fmm = find(_fmms, rs, "fmm_id");
				// frl_io may be NULL and then stays null. fmm_io is read with getInt, so NULL
				// becomes 0; it is used only when the FED has an FMM.
				Integer frlIO = getInteger(rs, "frl_io");
				int fmmIO = rs.getInt("fmm_io");
				FED fed = new FED(fedId, rs.getString("name"), rs.getString("description"), rs.getBoolean("is_efed"),
						find(_hosts, rs, "fed_host_id"), rs.getString("fed_rack"), rs.getString("fed_crate"),
						getInteger(rs, "fed_slot"), getInteger(rs, "fed_io"), rs.getInt("srcid"), ttcp, frl, fmm, frlIO, fmmIO);
				// Each FED is attached under the input index given in the row;
				// DAQPartitionStructureExtractor later turns these indexes into mask bits.
				if (frl != null) frl.addFED(frlIO, fed);
				if (fmm != null) fmm.addFED(fmmIO, fed);
				ttcp.addFED(fedId, fed);
				_feds.put(fedId, fed);
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT source_fmm_id, source_fmm_io, target_fmm_id, target_fmm_io FROM DAQ_EQCFG_FMMFMMLINK WHERE eqset_id = ?");
			while (rs.next()) {
				_fmmFMMLinks.add(new FMMFMMLink(rs.getLong("source_fmm_id"), rs.getInt("source_fmm_io"),
						rs.getLong("target_fmm_id"), rs.getInt("target_fmm_io")));
			}
			rs = close(rs, dbc);

			rs = select(dbc, query = "SELECT trigger_id, name, host_id FROM DAQ_EQCFG_TRIGGER WHERE eqset_id = ?");
			while (rs.next()) {
				_triggers.put(rs.getLong("trigger_id"),
						new Trigger(rs.getLong("trigger_id"), rs.getString("name"), find(_hosts, rs, "host_id")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT trigger_id, pm_nr, pm_type, host_id, port, service_name, crate_name"
					+ " FROM DAQ_EQCFG_PARTITIONMANAGER WHERE eqset_id = ?");
			while (rs.next()) {
				// Partition managers and iCIs need their trigger loaded, and iCIs also need a TTC
				// partition. Their type columns go through valueOf, like the FMM type.
				Trigger trigger = find(_triggers, rs, "trigger_id");
				trigger.addPM(new TCDSPartitionManager(this, trigger, rs.getInt("pm_nr"),
						TCDSPartitionManager.PMType.valueOf(rs.getString("pm_type")), find(_hosts, rs, "host_id"),
						rs.getInt("port"), rs.getString("service_name"), rs.getString("crate_name")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT trigger_id, pm_nr, ici_nr, ici_type, host_id, port, service_name, crate_name, ttcp_id"
					+ " FROM DAQ_EQCFG_ICI WHERE eqset_id = ?");
			while (rs.next()) {
				Trigger trigger = find(_triggers, rs, "trigger_id");
				trigger.addICI(new TCDSiCI(this, trigger, rs.getInt("pm_nr"), rs.getInt("ici_nr"),
						TCDSiCI.ICIType.valueOf(rs.getString("ici_type")), find(_hosts, rs, "host_id"), rs.getInt("port"),
						rs.getString("service_name"), rs.getString("crate_name"), find(_ttcps, rs, "ttcp_id")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT fmm_id, fmm_io, trigger_id, trigger_io, lpm_nr, ici_nr FROM DAQ_EQCFG_FMMTRIGGERLINK WHERE eqset_id = ?");
			while (rs.next()) {
				_fmmTriggerLinks.add(new FMMTriggerLink(rs.getLong("fmm_id"), rs.getInt("fmm_io"), rs.getLong("trigger_id"),
						rs.getInt("trigger_io"), rs.getInt("lpm_nr"), rs.getInt("ici_nr")));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT frlcrate_id, fmm_id, fmm_io FROM DAQ_EQCFG_BACKPRESSURESIGNAL WHERE eqset_id = ?");
			while (rs.next()) {
				// Both the FRL crate and the FMM are resolved here, so an unknown id throws during
				// loading.
				_backPressureSignals.add(new DAQBackPressureSignal(find(_frlCrates, rs, "frlcrate_id"),
						find(_fmms, rs, "fmm_id"), rs.getInt("fmm_io")));
			}
			rs = close(rs, dbc);

			// physical network model: switches, linecards, ports, then subports cabled to NICs or subports
			PhysicalNetworkModel pnm = new PhysicalNetworkModel();
			// ORDER BY makes switches, linecards, ports and subports arrive in id order within
			// their parent, and each level is read after the level it hangs from.
			rs = select(dbc, query = "SELECT switch_id, name, role, subrole FROM DAQ_EQCFG_SWITCH WHERE eqset_id = ? ORDER BY switch_id");
			while (rs.next()) {
				pnm.addSwitch(new Switch(rs.getLong("switch_id"), rs.getString("name"), rs.getString("role"),
						rs.getString("subrole"), pnm));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT switch_id, linecard_id FROM DAQ_EQCFG_LINECARD WHERE eqset_id = ? ORDER BY switch_id, linecard_id");
			while (rs.next()) {
				Switch sw = pnm.getSwitch(rs.getLong("switch_id"));
				sw.addLinecard(new Linecard(rs.getLong("linecard_id"), sw));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT switch_id, linecard_id, port_id FROM DAQ_EQCFG_PORT WHERE eqset_id = ?"
					+ " ORDER BY switch_id, linecard_id, port_id");
			while (rs.next()) {
				Linecard lc = pnm.getSwitch(rs.getLong("switch_id")).getLinecard(rs.getLong("linecard_id"));
				lc.addPort(new Port(rs.getLong("port_id"), lc));
			}
			rs = close(rs, dbc);
			rs = select(dbc, query = "SELECT switch_id, linecard_id, port_id, subport_id, speed_mbps, nic_id, connected_path"
					+ " FROM DAQ_EQCFG_SUBPORT WHERE eqset_id = ? ORDER BY switch_id, linecard_id, port_id, subport_id");
			while (rs.next()) {
				// The port is reached through the switch and linecard loaded by the queries above.
				Port port = pnm.getSwitch(rs.getLong("switch_id")).getLinecard(rs.getLong("linecard_id"))
						.getPort(rs.getLong("port_id"));
				NIC nic = find(_nics, rs, "nic_id");
				String path = rs.getString("connected_path");
				// A NULL connected_path gives no path. Otherwise the string is parsed against the
				// model as loaded so far, in subport order.
				Subport subport = new Subport(rs.getLong("subport_id"), rs.getLong("speed_mbps"), port, nic,
						path == null ? null : Path.fromString(path, pnm));
				port.addSubport(subport);
				// Links both ways: the subport knows its NIC, and the NIC its subport.
				if (nic != null) nic.setConnectedSwitchPort(subport);
			}
			rs = close(rs, dbc);
			// The model is kept only if its iterator yields at least one element; otherwise _pnm
			// stays null and getPhysicalNetworkModel throws.
			if (pnm.iterator().hasNext()) _pnm = pnm;

		} catch (DBConnectorException e) {
			// Both failure kinds are wrapped together with the query that was running when they
			// occurred.
			throw new HardwareConfigurationException("Error in EquipmentSet::loadFromDB. Caught DBConnectorException. Query: " + query, e);
		} catch (SQLException e) {
			throw new HardwareConfigurationException("Error in EquipmentSet::loadFromDB. Caught SQLException. Query: " + query, e);
		} finally {
			// rs is non-null here only after an exception in the middle of a query. A close error
			// is swallowed so it cannot replace the exception already being thrown.
			if (rs != null) {
				try {
					close(rs, dbc);
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * Runs the query with this set's id as its parameter.
	 */
	private ResultSet select(DBConnectorIF dbc, String query) throws DBConnectorException {
		// Every query has exactly one parameter, the set id.
		DBPreparedStatement ps = new DBPreparedStatement(query, dbc);
		ps.setLong(1, _eqset_id);
		return dbc.DBPreparedStatementExecuteQuery(ps);
	}

	/**
	 * Closes the result set and its statement; returns null.
	 */
	private ResultSet close(ResultSet rs, DBConnectorIF dbc) throws SQLException {
		// The statement is fetched before the result set is closed and is then closed as well, so
		// each query releases its statement.
		Statement statement = rs.getStatement();
		dbc.closeResultSet(rs);
		statement.close();
		return null;
	}

	private Network getNetwork(String name) throws HardwareConfigurationException {
		Network network = _networks.get(name);
		if (network == null) {
			throw new HardwareConfigurationException("Network '" + name + "' not found in equipment set " + _eqset_id);
		}
		return network;
	}

	/**
	 * The item whose id is in the column: null for SQL NULL, an exception for an unknown id.
	 */
	private <T> T find(Map<Long, T> items, ResultSet rs, String column)
			throws SQLException, HardwareConfigurationException {
		// wasNull must follow getLong on this column because SQL NULL reads as 0. A FED row with a
		// NULL frl_id yields a null FRL, while an frl_id with no loaded FRL throws.
		long id = rs.getLong(column);
		if (rs.wasNull()) return null;
		T item = items.get(id);
		if (item == null) {
			throw new HardwareConfigurationException("Unknown " + column + " " + id + " in equipment set " + _eqset_id);
		}
		return item;
	}

	private static Integer getInteger(ResultSet rs, String column) throws SQLException {
		// getInt returns 0 for SQL NULL, so wasNull is what tells a real 0 from NULL.
		int value = rs.getInt(column);
		return rs.wasNull() ? null : value;
	}
}

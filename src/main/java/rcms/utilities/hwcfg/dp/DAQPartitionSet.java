/*
 * Holds the DAQ partitions of one partition set, keyed by partition ID, together with the
 * equipment set and FED builder set they refer to. It copies them to and from the DAQ_DPCFG
 * tables. loadFromDB runs five queries in turn and attaches each row to its partition: partitions
 * with their ru rows, then generic hosts, generic host parameters, properties and FED source
 * ports. saveToDB writes each partition row followed by its children, and deleteFromDB clears all
 * six tables for a set ID. Load and save both overwrite the stored set ID with their argument, so
 * getId reports the last one used.
 */
package rcms.utilities.hwcfg.dp;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

import oracle.jdbc.driver.OracleConnection;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.common.MyHashMap;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;

public class DAQPartitionSet {

	/**
	 * Stays -1 until loadFromDB or saveToDB assigns the set ID.
	 */
	private long _dpset_id;
	/**
	 * addDP rejects a second entry with the same key, while the load path merges many rows into
	 * one existing entry.
	 */
	private MyHashMap<Long, DAQPartition> _dps;
	/**
	 * saveToDB reads this for the eqset_id columns, and DAQUnitWithHost resolves host IDs through
	 * it, so it must be non-null for either to work.
	 */
	private EquipmentSet _eqset;
	private FEDBuilderSet _fbset;

	/**
	 * Starts with an empty partition map and no ID; both sets are kept exactly as passed.
	 */
	public DAQPartitionSet(FEDBuilderSet fbset, EquipmentSet eqset) {

		_dpset_id = -1;
		_dps = new MyHashMap<Long, DAQPartition>();
		_eqset = null;
		_fbset = null;

		_eqset = eqset;
		_fbset = fbset;

	}

	public long getId() {
		return _dpset_id;
	}

	public MyHashMap<Long, DAQPartition> getDPs() {
		return _dps;
	}

	public EquipmentSet getEquipmentSet() {
		return _eqset;
	}
	
	public FEDBuilderSet getFEDBuilderSet() {
		return _fbset;
	}

	/**
	 * A duplicate ID throws HardwareConfigurationException and leaves the map unchanged.
	 */
	public void addDP(final DAQPartition dp) throws HardwareConfigurationException {
		final Long id = new Long(dp.getId());

		if (_dps.keySet().contains(id)) {
			throw new HardwareConfigurationException("DAQPartitionSet already contains a DAQPartition with ID=" + id);
		}

		_dps.put(id, dp);
	}

	/**
	 * A fresh partition is handed to addOrRetrieveObject under its ID; the loaders attach children
	 * only to the object returned here, never to the one passed in.
	 */
	private DAQPartition addOrRetrieveDAQPartition(final DAQPartition dp_tmp) {

		return _dps.addOrRetrieveObject(dp_tmp.getId(), dp_tmp);
	}

	public void loadFromDB(final long dpset_id, final DBConnectorIF dbc) throws HardwareConfigurationException {

		// The ID is recorded before any query runs, so it stays set even when loading fails part
		// way.
		_dpset_id = dpset_id;

		DBPreparedStatement ps = null;
		try {
			// load DAQPartitions and their RUs
			long id_tmp_DP = -1;
			long id_tmp_RU = -1;
			long id_tmp_HOST = -1;
			boolean is_evm = true;
			long id_tmp_FB = -1;
			// The LEFT JOIN also returns partitions that have no RU, with a NULL ru_id.
			String query = "SELECT DAQ_DPCFG_DAQPARTITION.dp_id, DAQ_DPCFG_RU.ru_id, DAQ_DPCFG_RU.host_id, DAQ_DPCFG_RU.is_evm as ru_is_evm, DAQ_DPCFG_RU.fb_id FROM " +
				" DAQ_DPCFG_DAQPARTITION" +
				" LEFT JOIN DAQ_DPCFG_RU " +
				" ON DAQ_DPCFG_DAQPARTITION.dp_id = DAQ_DPCFG_RU.dp_id " +
				" AND DAQ_DPCFG_RU.dpset_id = ? " +
				" WHERE DAQ_DPCFG_DAQPARTITION.dpset_id = ?";
						
			// Both placeholders take the set ID. One restricts ru rows inside the join condition
			// and the other restricts partitions in WHERE; filtering ru rows in WHERE instead
			// would drop every partition that has none.
			ps = new DBPreparedStatement(query, dbc);
			ps.setLong(1, _dpset_id);
			ps.setLong(2, _dpset_id);
			ResultSet rs = dbc.DBPreparedStatementExecuteQuery(ps);

			while (rs.next()) {
				id_tmp_DP = rs.getLong("dp_id");

				// ADD OR GET NEW DP
				final DAQPartition dp_tmp = addOrRetrieveDAQPartition(new DAQPartition(id_tmp_DP, this));

				// wasNull refers to ru_id, the column just read, and a NULL there is the empty
				// side of the LEFT JOIN, so the partition is kept with nothing added.
				id_tmp_RU = rs.getLong("ru_id");
				if (rs.wasNull()) {
					// no RU for this DP
					continue;
				}

				// A NULL host_id comes back from getLong as 0, not -1; only fb_id gets mapped to
				// -1.
				id_tmp_HOST = rs.getLong("host_id");
				is_evm = rs.getBoolean("ru_is_evm");
				id_tmp_FB = rs.getLong("fb_id");
				if (rs.wasNull()) {
					id_tmp_FB = -1;
				}

				final RU ru_tmp = new RU(id_tmp_RU, id_tmp_HOST, id_tmp_FB, is_evm, dp_tmp);
				dp_tmp.addRU(ru_tmp);

			}

			dbc.closeResultSet(rs);
			ps.close();

			// load DAQPartitions and their generic hosts
			query = "SELECT DAQ_DPCFG_DAQPARTITION.dp_id, DAQ_DPCFG_DPGENERICHOST.dpgh_id, DAQ_DPCFG_DPGENERICHOST.role, DAQ_DPCFG_DPGENERICHOST.host_id FROM " +
				" DAQ_DPCFG_DAQPARTITION" +
				" JOIN DAQ_DPCFG_DPGENERICHOST " +
				" ON DAQ_DPCFG_DAQPARTITION.dp_id = DAQ_DPCFG_DPGENERICHOST.dp_id " +
				" AND DAQ_DPCFG_DAQPARTITION.dpset_id = ? " +
				" AND DAQ_DPCFG_DPGENERICHOST.dpset_id = ?";
						
			// This is an inner join, so it yields only partitions that have generic hosts;
			// partitions without any already exist from the first query.
			ps = new DBPreparedStatement(query, dbc);
			ps.setLong(1, _dpset_id);
			ps.setLong(2, _dpset_id);
			rs = dbc.DBPreparedStatementExecuteQuery(ps);

			while (rs.next()) {
				id_tmp_DP = rs.getLong("dp_id");

				// ADD OR GET NEW DP
				final DAQPartition dp_tmp = addOrRetrieveDAQPartition(new DAQPartition(id_tmp_DP, this));

				final long dpgh_id = rs.getLong("dpgh_id");

				final DPGenericHost gh = new DPGenericHost(dpgh_id, rs.getString("role"), rs.getLong("host_id"), dp_tmp);

				dp_tmp.addGenericHost(gh);
			}

			dbc.closeResultSet(rs);
			ps.close();

			// load dp generic host parameters
			query = "SELECT DAQ_DPCFG_DPGH_PARAMETER.dp_id, DAQ_DPCFG_DPGH_PARAMETER.dpgh_id, DAQ_DPCFG_DPGH_PARAMETER.name, DAQ_DPCFG_DPGH_PARAMETER.value FROM " +
				" DAQ_DPCFG_DPGH_PARAMETER" +
				" WHERE" +
				" DAQ_DPCFG_DPGH_PARAMETER.dpset_id = ?";
						
			// Parameter rows are matched through a direct getDPs lookup rather than
			// addOrRetrieveDAQPartition, so this query depends on the partitions and generic hosts
			// loaded by the two queries before it.
			ps = new DBPreparedStatement(query, dbc);
			ps.setLong(1, _dpset_id);
			rs = dbc.DBPreparedStatementExecuteQuery(ps);

			while (rs.next()) {
				id_tmp_DP = rs.getLong("dp_id");

				final DAQPartition dp = getDPs().get(id_tmp_DP);

				final long dpgh_id = rs.getLong("dpgh_id");

				DPGenericHost ghost = null;
				// find the corresponding generic host
				for (final DPGenericHost gh : dp.getGenericHosts()) {
					// The scan does not stop at the first match, so if two generic hosts share an
					// ID the last one wins.
					if (gh.getId() == dpgh_id) {
						ghost = gh;
					}
				}

				// A parameter whose dpgh_id matches no loaded generic host is dropped without
				// notice.
				if (ghost != null) {
					ghost.addParameter(rs.getString("name"), rs.getString("value"));
				}
			}

			dbc.closeResultSet(rs);
			ps.close();

			query = "SELECT DAQ_DPCFG_DPPROPERTY.dp_id, DAQ_DPCFG_DPPROPERTY.dpproperty_id, DAQ_DPCFG_DPPROPERTY.name, DAQ_DPCFG_DPPROPERTY.type, DAQ_DPCFG_DPPROPERTY.value, DAQ_DPCFG_DPPROPERTY.clob_value FROM" +
				" DAQ_DPCFG_DPPROPERTY " +
				" WHERE DAQ_DPCFG_DPPROPERTY.dpset_id = ?" +
				" ORDER BY DAQ_DPCFG_DPPROPERTY.dpproperty_id";
						
			// ORDER BY dpproperty_id restores the numbering saveToDB gave the properties, so each
			// partition gets them back in the order they were saved.
			ps = new DBPreparedStatement(query, dbc);
			ps.setLong(1, _dpset_id);
			rs = dbc.DBPreparedStatementExecuteQuery(ps);

			while (rs.next()) {
				id_tmp_DP = rs.getLong("dp_id");

				// ADD OR GET NEW DP
				final DAQPartition dp_tmp = addOrRetrieveDAQPartition(new DAQPartition(id_tmp_DP, this));

				String prop = rs.getString("value");
				// wasNull refers to value, and only then is clob_value consulted; if both are NULL
				// the property is built with a null value.
				if (rs.wasNull()) {
					// for large properties we use a CLOB field to store the data
					Clob tmp_clob = rs.getClob("clob_value" );
					if (!rs.wasNull()) {
						// getSubString counts from 1, so (1, clen) takes the whole CLOB, whose
						// length is narrowed to int.
						int clen =(int) tmp_clob.length();
						prop = tmp_clob.getSubString(1, clen);
					}
				}

				final DAQPartitionProperty property = new DAQPartitionProperty(rs.getString("name"), rs.getString("type"), prop);
				dp_tmp.addProperty(property);
			}

			dbc.closeResultSet(rs);
			ps.close();

			query = "SELECT DAQ_DPCFG_SOURCE_PORT.dp_id,  DAQ_DPCFG_SOURCE_PORT.fed_id, DAQ_DPCFG_SOURCE_PORT.source_port FROM" +
				" DAQ_DPCFG_SOURCE_PORT " +
				"  WHERE DAQ_DPCFG_SOURCE_PORT.dpset_id = ? ";
						
			ps = new DBPreparedStatement(query, dbc);
			ps.setLong(1, _dpset_id);
			rs = dbc.DBPreparedStatementExecuteQuery(ps);

			while (rs.next()) {
				id_tmp_DP = rs.getLong("dp_id");

				// ADD OR GET NEW DP
				final DAQPartition dp_tmp = addOrRetrieveDAQPartition(new DAQPartition(id_tmp_DP, this));

				dp_tmp.addFedSourcePortMapping(rs.getLong("fed_id"), rs.getInt("source_port"));
			}

			dbc.closeResultSet(rs);
			ps.close();
			
		} catch (DBConnectorException e) {
			// The message quotes the most recently created statement, which is the query running
			// when execution failed.
			throw new HardwareConfigurationException("Error in DAQPartitionSet::loadFromDB. Caught DBConnectorException. Query: " + (ps != null ? ps.getSQLQuery() : "null"), e);
		} catch (SQLException e) {
			throw new HardwareConfigurationException("Error in DAQPartitionSet::loadFromDB. Caught SQLException. Query: " + (ps != null ? ps.getSQLQuery() : "null"), e);
		} finally {
			// Closes the statement left open when an exception cut a step short.
			if (ps != null) { ps.close(); }
		}
	}

	/**
	 * Inserts only: it neither deletes nor checks for existing rows, and eq_id becomes the set ID
	 * written into every row and returned by getId.
	 */
	public void saveToDB(final long eq_id, final DBConnectorIF dbc) throws HardwareConfigurationException {

		_dpset_id = eq_id;

		DBPreparedStatement ps = null;
		// With Oracle update batching set to 500, the driver queues executions and sends them in
		// groups; the finally block resets it to 1.
		try {
			// performance tweaks
			if (dbc.getConnection() instanceof OracleConnection) {
				((OracleConnection)dbc.getConnection()).setDefaultExecuteBatch(500);
			}
			
			// Each partition is written as its DAQ_DPCFG_DAQPARTITION row first, then its ru rows,
			// generic hosts, their parameters, properties and source ports, each with one prepared
			// statement reused for all children.
			for (final Iterator dp = _dps.values().iterator(); dp.hasNext();) {
				final DAQPartition rdp = (DAQPartition) dp.next();

				// Insert DP1
				final String query = "INSERT INTO DAQ_DPCFG_DAQPARTITION(dpset_id, dp_id) VALUES (?, ?)";

				ps = new DBPreparedStatement(query, dbc);

				ps.setLong(1, _dpset_id);
				ps.setLong(2, rdp.getId());

				dbc.DBPreparedStatementExecuteUpdate(ps);
				ps.close();
				
				// insert DP2 RUs
				final String update = "INSERT INTO DAQ_DPCFG_RU (dpset_id, eqset_id, fbset_id, dp_id, ru_id, host_id, is_evm, fb_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

				ps = new DBPreparedStatement(update, dbc);

				// Every ru row reads _eqset and _fbset, so both must be non-null whenever a
				// partition has any.
				for (final Iterator it = rdp.getRUs().values().iterator(); it.hasNext();) {
					final RU ru = (RU) it.next();
					ps.setLong(1, _dpset_id);
					ps.setLong(2, _eqset.getId());
					ps.setLong(3, _fbset.getId());
					ps.setLong(4, rdp.getId());
					ps.setLong(5, ru.getId());
					ps.setLong(6, ru.getHostId());
					// Stored as 1 or 0; loadFromDB reads it back with getBoolean.
					ps.setLong(7, ru.isEVM() ? 1 : 0);
					ps.setLong(8, ru.getFBId());

					dbc.DBPreparedStatementExecuteUpdate(ps);

				}
				ps.close();

				// insert gen host
				final String query_dpgh = "INSERT INTO DAQ_DPCFG_DPGENERICHOST (dpset_id, dp_id, dpgh_id, role, eqset_id, host_id) VALUES (?, ?, ?, ?, ?, ?)";

				ps = new DBPreparedStatement(query_dpgh, dbc);

				for (final Iterator gh = rdp.getGenericHosts().iterator(); gh.hasNext();) {
					final DPGenericHost rgh = (DPGenericHost) gh.next();
					ps.setLong(1, _dpset_id);
					ps.setLong(2, rdp.getId());
					ps.setLong(3, rgh.getId());
					ps.setString(4, rgh.getRole());
					ps.setLong(5, _eqset.getId());
					ps.setLong(6, rgh.getHostId());

					dbc.DBPreparedStatementExecuteUpdate(ps);

				}
				ps.close();
				
				// insert gen host parameter
				final String query_dpghp = "INSERT INTO DAQ_DPCFG_DPGH_PARAMETER (dpset_id, dp_id, dpgh_id, name, value) VALUES (?, ?, ?, ?, ?)";

				ps = new DBPreparedStatement(query_dpghp, dbc);

				// A second pass over the same generic hosts inserts their own parameters once all
				// hosts of the partition are written.
				for (final Iterator gh = rdp.getGenericHosts().iterator(); gh.hasNext();) {
					final DPGenericHost rgh = (DPGenericHost) gh.next();

					for (Iterator it = rgh.getOwnParameters().entrySet().iterator(); it.hasNext();) {
						Map.Entry pa = (Map.Entry)it.next();
						
						// Null-valued parameters are skipped with a console message; all others
						// are stored via toString.
						if (pa.getValue() == null) {
							System.out.println("Found null value for key = " + (String)pa.getKey() + ", hn=" + rgh.getHostName());
							continue;
						}
						
						ps.setLong(1, _dpset_id);
						ps.setLong(2, rdp.getId());
						ps.setLong(3, rgh.getId());
						ps.setString(4, (String)pa.getKey());
						ps.setString(5, pa.getValue().toString());
	
						dbc.DBPreparedStatementExecuteUpdate(ps);
					}
				}
				ps.close();
				
				// insert DP PROPERTIES
				final String query_dpp = "INSERT INTO DAQ_DPCFG_DPPROPERTY (dpset_id, dp_id, dpproperty_id, name, type, value, clob_value) VALUES (?, ?, ?, ?, ?, ?, ?)";

				ps = new DBPreparedStatement(query_dpp, dbc);

				
				// Pre-incrementing from -1 numbers the properties 0, 1, 2 and so on, restarting
				// for each partition.
				long dpproperty_id = -1;
				
				// sequential property IDs keep the ordering at the next DB retrieve
				for (final Iterator dpp = rdp.getProperties().iterator(); dpp.hasNext();) {
					final DAQPartitionProperty dpp_tmp = (DAQPartitionProperty) dpp.next();
					
					ps.setLong(1, _dpset_id);
					ps.setLong(2, rdp.getId());
					ps.setLong(3, ++dpproperty_id);
					ps.setString(4, dpp_tmp.getName());
					ps.setString(5, dpp_tmp.getType());

					// Values shorter than 3999 characters go to value with clob_value NULL, longer
					// ones the other way round; for example 3998 characters use value and 3999 use
					// clob_value. This matches loadFromDB, which falls back to clob_value only
					// when value is NULL.
					if (dpp_tmp.getValue().length() < 3999) {
						ps.setString(6, dpp_tmp.getValue());
						ps.setNull(7, Types.CLOB);
					} else {
						ps.setNull(6, Types.VARCHAR);
						ps.setString(7, dpp_tmp.getValue());
					}

					dbc.DBPreparedStatementExecuteUpdate(ps);

				}
				ps.close();


				final String query_sp = "INSERT INTO DAQ_DPCFG_SOURCE_PORT (dpset_id, dp_id, eqset_id, fed_id, source_port) VALUES (?, ?, ?, ?, ?)";

				ps = new DBPreparedStatement(query_sp, dbc);
				
				long dpsrc_id = rdp.getId();
				long eqset_id = _eqset.getId();		
				
				for (Iterator it = rdp.getFedSourcePortMap().entrySet().iterator(); it.hasNext();) {
					Map.Entry tmp = (Map.Entry)it.next();
					long fedid = (Long)tmp.getKey();
					int port = (Integer)tmp.getValue();

					ps.setLong(1, _dpset_id);
					ps.setLong(2, dpsrc_id);
					ps.setLong(3, eqset_id);
					ps.setLong(4, fedid);
					ps.setInt(5, port);
					
					dbc.DBPreparedStatementExecuteUpdate(ps);
				}
				ps.close();
				
				// Cleared so the finally block does not close this statement a second time after a
				// completed partition.
				ps = null;

			}
			
		} catch (DBConnectorException e) {
			throw new HardwareConfigurationException("Error in DAQPartitionSet::saveToDB. Caught DBConnectorException. Query: " + (ps != null ? ps.getSQLQuery() : "null"), e);
		} catch (SQLException e) {
			throw new HardwareConfigurationException("Error in DAQPartitionSet::saveToDB. Caught SQLException. Query: " + (ps != null ? ps.getSQLQuery() : "null"), e);
		} finally {
			// The batch size is reset even after a failure, and an SQLException from the reset
			// itself is ignored.
			if (ps != null) { ps.close(); }
			// back to the default value
			try {
				if (dbc.getConnection() instanceof OracleConnection) {
					((OracleConnection)dbc.getConnection()).setDefaultExecuteBatch(1);
				}
			} catch (SQLException e) {
				// ignore exception
			}
		}
	}

	/**
	 * Removes every row of the given set ID from all six tables, child tables first and
	 * DAQ_DPCFG_DAQPARTITION last. Each delete has its own try, so a DBConnectorException in one
	 * is swallowed and the rest still run; the caller gets no sign of failure.
	 */
	public static void deleteFromDB(final long dpset_id, final DBConnectorIF dbc) {

		DBPreparedStatement ps = null;
		try {
			ps = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_DPGH_PARAMETER WHERE dpset_id = ?", dbc);
			ps.setLong(1, dpset_id);
			dbc.DBPreparedStatementExecuteUpdate(ps);
			ps.close();
		} catch (DBConnectorException e){
			// ignore exceptions
		}
		
		try {
			ps = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_DPGENERICHOST WHERE dpset_id = ?", dbc);
		ps.setLong(1, dpset_id);
		dbc.DBPreparedStatementExecuteUpdate(ps);
		ps.close();
		} catch (DBConnectorException e){
			// ignore exceptions
		}
		
		try {
			ps = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_RU WHERE dpset_id = ?", dbc);
		ps.setLong(1, dpset_id);
		dbc.DBPreparedStatementExecuteUpdate(ps);
		ps.close();
		} catch (DBConnectorException e){
			// ignore exceptions
		}
		
		try {
			ps = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_DPPROPERTY WHERE dpset_id = ?", dbc);
		ps.setLong(1, dpset_id);
		dbc.DBPreparedStatementExecuteUpdate(ps);
		ps.close();
		} catch (DBConnectorException e){
			// ignore exceptions
		}
		
		try {
			ps = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_SOURCE_PORT WHERE dpset_id = ?", dbc);
		ps.setLong(1, dpset_id);
		dbc.DBPreparedStatementExecuteUpdate(ps);
		ps.close();
		} catch (DBConnectorException e){
			// ignore exceptions
		}
		
		try {
			// Partition rows go last, after every table that carries a dp_id.
			ps = new DBPreparedStatement("DELETE FROM DAQ_DPCFG_DAQPARTITION WHERE dpset_id = ?", dbc);
		ps.setLong(1, dpset_id);
		dbc.DBPreparedStatementExecuteUpdate(ps);
		ps.close();
		}catch (DBConnectorException e){
			// ignore exceptions
		}
	}


}

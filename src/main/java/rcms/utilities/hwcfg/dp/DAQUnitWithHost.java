package rcms.utilities.hwcfg.dp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rcms.utilities.hwcfg.eq.Host;

/**
 * Class which implements DAQUnitIF as composition of various informations from
 * DB.
 */
public class DAQUnitWithHost implements DAQUnitIF {

	private String _role;
	private long _host_id;
	private DAQPartition _dp;
	private Map<String, Object> _parameters;
	private List<DAQSubUnitIF> _sub_units;

	/**
	 * Creates instance of DAQUnitWithHost based on data passed by paramters.
	 * NOTE: All parameters are nessesary to link DAQUnit with DB Tables
	 * 
	 * @param dpFBRole
	 *            role of DAQUnit (e.g. RU, BU1)
	 * @param hostId
	 *            id of host where DAQUnit is deployed
	 * @param dp
	 *            parent DAQPartition
	 */
	public DAQUnitWithHost(final String dpFBRole, final long hostId,
			final DAQPartition dp) {

		_parameters = new HashMap<String, Object>();
		_sub_units = new ArrayList<DAQSubUnitIF>();

		_role = dpFBRole;
		_host_id = hostId;
		_dp = dp;
	}

	/**
	 * Returns role of DAQUnit.
	 * 
	 * @return the role of DAQUnit
	 */
	public String getRole() {
		return _role;
	}

	/**
	 * Returns name of host where DAQUnit is deployed.
	 * 
	 * @return the name of host where DAQUnit is deployed
	 */
	public String getHostName() {
		return getHost().getName();
	}

	/**
	 * Returns list of parmeters for DAQUnit.
	 * 
	 * @return the list of parmeters for DAQUnit
	 */
	public Map<String, Object> getParameters(){
		// Unlike DAQUnitWithHostName, this returns the live map, so callers can change it
		// directly.
		return _parameters;
	}

	/**
	 * Adds single parameter to list of parameters for DAQUnit.
	 * 
	 * @param name
	 *            the parameter name
	 * @param value
	 *            the parameter value
	 */
	public void addParameter(final String name, final Object value) {
		_parameters.put(name, value);
	}

	/** 
	 * Adds map of parameters to list of parameters for DAQUnit.
	 * 
	 * @param parameters the map containing parameters (keys) and their values
	 */
	public void addParameters(final Map<String, Object> parameters){
		_parameters.putAll(parameters);
	}
	
	/**
	 * Returns list of sub-units for DAQUnit.
	 * 
	 * @return the list of sub-units for DAQUnit
	 */
	public List<DAQSubUnitIF> getSubUnits() {
		return _sub_units;
	}

	public DAQPartition getPartition() {
		return _dp;
	}

	/**
	 * Gets host id.
	 * 
	 * @return host id.
	 */
	public long getHostId() {
		return _host_id;
	}

	/**
	 * Gets host.
	 * 
	 * @return host.
	 */
	public Host getHost() {
		// An ID of -1 means no host, in which case getHostName throws NullPointerException. The
		// lookup also returns null for an ID that is not in the equipment set.
		if (this._host_id == -1) {
			return null;
		}
		return _dp.getDAQPartitionSet().getEquipmentSet().getHosts()
				.get(new Long(this._host_id));
	}
}

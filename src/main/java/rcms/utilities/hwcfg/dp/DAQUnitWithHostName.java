package rcms.utilities.hwcfg.dp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class implements DAQUnitIF interface and allows to create role-based data
 * structure for DAQUnit deployed to the host. It uses host name to indicate
 * where DAQUnit is placed. All paramters and subunits specified relatively to
 * the host in parent DAQPartition.
 */
public class DAQUnitWithHostName implements DAQUnitIF {

	private String _role;
	private String _hostname;
	private Map<String, Object> _parameters;
	private List<DAQSubUnitIF> _sub_units;

	/**
	 * Creates instance of UnitWithHostName based on data passed by parameters.
	 * 
	 * @param role
	 *            role of DAQUnit (e.g. RU)
	 * @param hostname
	 *            name of host where DAQUnit is deployed
	 */
	public DAQUnitWithHostName(final String role, final String hostname) {
		_parameters = new HashMap<String, Object>();
		_sub_units = new ArrayList<DAQSubUnitIF>();

		_role = role;
		_hostname = hostname;
	}

	/**
	 * Returns role of the DAQUnit.
	 * 
	 * @return the role of the DAQUnit
	 */
	public String getRole() {
		return _role;
	}

	/**
	 * Returns host name of the DAQUnit.
	 * 
	 * @return the host name of the DAQUnit
	 */
	public String getHostName() {
		return _hostname;
	}

	/**
	 * Returns map of parameters with their values for the DAQUnit.
	 * 
	 * @return the map of parameters with their values for the DAQUnit
	 */
	public Map<String, Object> getParameters() {
		// A read-only view; the sub-unit list from getSubUnits is returned without wrapping and
		// can still be changed.
		return Collections.unmodifiableMap(_parameters);
	}

	/**
	 * Adds single parameter to list of paramaters.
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
	 * Adds map of parameters to list of paramaters.
	 * 
	 * @param parameters
	 *            keyed map os string parameters
	 */
	public void addParameters(final Map<String, Object> parameters) {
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

	public String toString() {
		// Reports only the number of sub-units, not their contents.
		return "role=" + _role + ", host=" + _hostname + ", number of sub-units=" + _sub_units.size() + ", parameters=" + _parameters; 
	}
}

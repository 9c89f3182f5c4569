package rcms.utilities.hwcfg.dp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class represents sub-unit contained in DAQ unit.
 */
public class DAQSubUnit implements DAQSubUnitIF{

	private String _role;
	private Map<String, Object> _parameters;

	/**
	 * Creates instance of DAQSubUnit with given role.
	 * 
	 * @param role for sub-unit
	 */
	public DAQSubUnit(final String role){
		_role = role;
		_parameters = new HashMap<String, Object>();
	}

	/**
	 * Returns role of sub-unit.
	 * 
	 * @return role of sub-unit
	 */
	public String getRole() {
		return _role;
	}

	/**
	 * Returns parameters for sub-unit.
	 * 
	 * @return parameters for sub-unit 
	 */
	public Map<String, Object> getParameters(){
		// Callers get a read-only view, so changes go only through addParameter or addParameters.
		// The view still reflects later additions.
		return Collections.unmodifiableMap(_parameters);
	}

	/**
	 * Adds single parameter to parameters list for sub-unit.
	 * 
	 * @param name parameter name (key)
	 * @param value the parameter value 
	 */
	public void addParameter(final String name, final Object value){
		_parameters.put(name, value);
	}

	/**
	 * Adds map of parameters to parameters list for sub-unit.
	 * 
	 * @param parameters map of parameter names (keys) and their values
	 */
	public void addParameters(final Map<String, Object> parameters){
		_parameters.putAll(parameters);
	}	
}

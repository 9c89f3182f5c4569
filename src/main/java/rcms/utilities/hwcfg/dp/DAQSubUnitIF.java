package rcms.utilities.hwcfg.dp;

import java.util.Map;

/**
 * Interface provides read-only access to sub-unit contained in DAQ unit.
 */
public interface DAQSubUnitIF {

	/**
	 * Returns role of sub-unit.
	 * 
	 * @return role of sub-unit
	 */
	public String getRole();
	
	/**
	 * Returns parameters for sub-unit.
	 * 
	 * @return parameters for sub-unit 
	 */
	public Map<String, Object> getParameters();
	
}

package rcms.utilities.hwcfg.dp;

import java.util.List;
import java.util.Map;

import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * Interface which defines method requiered to access DAQ Unit structure (e.g.
 * Builder Unit with nested sub-units or Resource Unit).
 */
public interface DAQUnitIF {

	/**
	 * Returns role of DAQ unit.
	 * 
	 * @return role of DAQ unit
	 */
	public String getRole();

	/**
	 * Returns host name for DAQ unit.
	 * 
	 * @return host name for DAQ unit
	 */
	public String getHostName();

	/**
	 * Returns parameters for DAQ unit.
	 * 
	 * @return parameters for DAQ unit
	 * @throws HardwareConfigurationException
	 *             if errors occurs
	 */
	public Map<String, Object> getParameters()
			throws HardwareConfigurationException;

	/**
	 * Returns list of sub-units for DAQ unit.
	 * 
	 * @return list of sub-units for DAQ unit
	 */
	public List<DAQSubUnitIF> getSubUnits();
	
	

}

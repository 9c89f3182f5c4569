/*
 * Models a TTC partition as a named, identified configuration item that belongs to a subsystem,
 * may carry a number, and collects its FEDs keyed by id.
 */
package rcms.utilities.hwcfg.eq;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.common.MyHashMap;

/**
 * Represents a <em>TTCPartition</em>.
 *
 */
public class TTCPartition extends 
	ConfigurationItem{

	private SubSystem _subs=null;

	private Integer _ttcpNr=null;
	
	private MyHashMap<Long,FED> _feds=null;	

	public TTCPartition(final long id, final String name, final SubSystem subs, Integer ttcpNr) {
		super(name, id);
		_feds=new MyHashMap<Long,FED>();
		_subs=subs;
		_ttcpNr=ttcpNr;
	}

	public SubSystem getSubSystem() {
		return _subs;
	}
	public Integer getTTCPNr() {
		return _ttcpNr;
	}
	public MyHashMap<Long,FED> getFEDs(){
		return _feds;
	}

	/**
	 * Add a FED to this trigger partition
	 * @param id
	 * @param fed
	 * @throws HardwareConfigurationException
	 */
	public void addFED(long id, FED fed) throws HardwareConfigurationException{
		// Refuses a repeated id, so this method never replaces a FED already stored under that id;
		// the map returned by getFEDs has no such check.
		if (_feds.containsKey(id)){
			throw new HardwareConfigurationException("This TTCPartition already contains a FED with id "+id);
		}
		_feds.put(id, fed);
	}
	
	public String toString() {
		return "TTCPartition ID=" + this.getId() + ", name=" + this.getName();
	}
}

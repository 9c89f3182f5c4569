package rcms.utilities.hwcfg.dp;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rcms.utilities.hwcfg.eq.Host;

/**
 * Represents an DAQGenericHost.
 */
public class DPGenericHost implements DAQUnitIF, Comparable<DPGenericHost> {

    /** partition in which this EVM-like equipment plays its role */
    DAQPartition _dp;
    
    /** database id for dp_generic_host table */
    private long _dpgh_id;

    /** database id for host table */
    private long _host_id;
    
    /** role played by this equipment in the DAQPartition */
    private String _role;
    
    /** list of own DAQ parameters */
    private Map<String, Object> _parameters;

    /************************************************************************************
     * Constructor
     * @param dpgh_id id from dp_generic_host table
     * @param role role name e.g. BU_UNMERGED
     * @param host_id host_id from host table
     * @param dp parent DAQPartition in which this host plays the role
     ************************************************************************************/
    public DPGenericHost(
    	long dpgh_id, 
    	String role, 
    	long host_id, 
    	DAQPartition dp) {
    	
    	// Own parameters start empty; the host's parameters are not stored here but are merged in
    	// on each getParameters call.
    	_parameters = new HashMap<String, Object>();
       	_dpgh_id = dpgh_id;
    	_role = role;
    	_host_id = host_id;
    	_dp = dp;
    }
    
    /** getId: returns database id from dp_generic_host table */
    public long getId() {return _dpgh_id;}
    
    /** returns the role name */
    public String getRole() {return _role;}

    /** returns the hostname by using getHost and getName */
    public String getHostName() { return getHost().getName();}

    /** returns the connected DAQPartition */
    public DAQPartition getPartition() {return _dp;}
    
    /** returns the host_id from host table */
    public long getHostId() {return _host_id;};
    
    /** returns the connected host from the EquipmentSet or null if not existing */
    public Host getHost() {
    	// -1 marks equipment without a host. This then returns null, and getHostName, toString,
    	// getParameters and compareTo cannot be used.
    	if(_host_id == -1) return null;
    	// The host map is keyed by Long, so the id is boxed before the lookup.
    	return _dp.getDAQPartitionSet().getEquipmentSet().getHosts().get(new Long(_host_id));
    }
    
    /** 
     * returns the combined list of DAQ parameters of the host played by this equipment 
     * and the equipment specific DAQ parameters which overried the host parameters if identical 
     *
     * the combined parameter list is set unmodifiable. So users cannot change the returned
     * parameter list
     * 
     */ 
    public Map<String, Object> getParameters(){ 
    	// The host parameters are copied first so that the putAll below lets own parameters win on
    	// equal keys. Example: the host has port=1 and own has port=2, so the result has port=2.
    	Map<String, Object> pl = new HashMap<String, Object>(getHost().getParameters());
    	pl.putAll(_parameters);
    	return Collections.unmodifiableMap(pl);
    }
    
    /** returns only the equipment specific DAQ parameters (not those from the played host) */
    public Map<String, Object> getOwnParameters(){ 
    	// This is a read-only view, not a copy, so later addParameter calls show through it.
    	return Collections.unmodifiableMap(_parameters);
    }

    /** adds a single equipment specific DAQ parameter */
    public void addParameter(String key, Object value) { _parameters.put(key, value);}

    /** adds a set of equipment specific DAQ parameters */
    public void addParameters(Map<String, Object> parameters) {_parameters.putAll(parameters);}
    
    /** 
     * getSubUnits gets a list of DAQSubUnits
     * not supported for generic equipment types, returns null 
     */
    public List<DAQSubUnitIF> getSubUnits() {return null;} // not supportd for EVM-like equipment
    
    /** printable representation of the object's content */
    public String toString() {
        return "DPGenericHost id=" + _dpgh_id + ", role=" + _role + ", hn=" + getHostName();
    }
    	
    /** comparrison implementation for sorting */
    public int compareTo(DPGenericHost ge) {
    	// Orders by role first, then by host name, so both hosts must resolve.
    	int pos = this.getRole().compareTo(ge.getRole());
    	if(pos!=0) return pos;
    	return this.getHostName().compareTo(ge.getHostName());
	}
}

/*
 * Holds one DAQ partition's RUs keyed by id, its generic hosts, its properties and its FED
 * source-port mappings. The back-reference to DAQPartitionSet is used to resolve host names and
 * FED builder names into ids when entries are created. The getters return the live collections, so
 * callers can modify them.
 */
package rcms.utilities.hwcfg.dp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.Host;

public class DAQPartition
{

	private DAQPartitionSet							_dpset							= null ;
	private long									_dp_id							= -1 ;
	/**
	 * A port of -1 is never stored, because -1 is what lookups return when a FED has no mapping.
	 */
	private Map<Long,Integer>						_fedSourcePortMap				= new HashMap<Long,Integer>() ;
	private Map<Long, RU>							_rus							= new HashMap<Long, RU>() ;
	private List<DPGenericHost>						_genericHosts					= new ArrayList<DPGenericHost>() ;
	private List<DAQPartitionProperty>				_dpProperties					= new ArrayList<DAQPartitionProperty>() ;

	public DAQPartition(long id, DAQPartitionSet daqPartitionSet){
	
		_dp_id = id;
		_dpset = daqPartitionSet;

	}//DAQPartition

	public long getId() {
		return _dp_id ;
	}//getId
	
	public DAQPartitionSet getDAQPartitionSet() {
		return _dpset ;
	}//getDAQPartitionSet
	
	public List<DPGenericHost> getGenericHosts() {
		return _genericHosts;
	}//getGenericHosts
	
	public List<DAQPartitionProperty> getProperties() {
		return _dpProperties;
	}//getProperties
	

	public Map<Long,Integer> getFedSourcePortMap() {
		return _fedSourcePortMap;
	}//getFedSourcePortMap
	
	public void addGenericHost(DPGenericHost genericHost){
		_genericHosts.add(genericHost);
	}//addGenericHost
	
	/**
	 * The new id is one more than the highest existing id, or 0 when the list is empty; ids 0 and
	 * 3 give 4. The host must exist in the equipment set.
	 */
	public DPGenericHost createAndAddGenericHost(String name, String hostName) throws HardwareConfigurationException {
		long maxId = -1;
		for (DPGenericHost gh : _genericHosts) {
			if (gh.getId() > maxId)
				maxId = gh.getId();
		}
		Host h = _dpset.getEquipmentSet().getHostByName(hostName);
		if (null == h)
			throw new HardwareConfigurationException ("Error in DAQPartition.createAndAddGenericHost: Host '" + hostName + "' not found in equipment set.");
		DPGenericHost gh = new DPGenericHost(maxId + 1, name, h.getId(), this);
		_genericHosts.add(gh);
		return gh;
	}
	
	public RU createAndAddRUOrEVM(String hostName, String fedBuilderName, boolean isEVM) throws HardwareConfigurationException {

		Host h = this.getDAQPartitionSet().getEquipmentSet().getHostByName(hostName);
		if (null == h)
			throw new HardwareConfigurationException ("Error in DAQSlice.createAndAddRUOrEVM: Host '" + hostName + "' not found in equipment set.");
		long hostID = h.getId();
		long builderID = this.getDAQPartitionSet().getFEDBuilderSet().getFEDBuilderByName(fedBuilderName).getId();
		RU ru = new RU(getNextRUId(), hostID, builderID, isEVM, this);
		this._rus.put(new Long(ru.getId()), ru);
		return ru;
	}
	
	/**
	 * Uses the same max-plus-one rule: keys 2 and 5 give 6, and no keys give 0.
	 */
	private long getNextRUId()
	{
		long max = -1;
		for (Long l : _rus.keySet()) {
			if (l > max)
				max = l;
		}
		return max + 1;
	}
	
	public void addProperty(DAQPartitionProperty prop)
	{
		_dpProperties.add(prop);
	}
	
	/**
	 * An RU whose id is already present replaces the stored one.
	 */
	public void addRU(RU ru)
	{
		_rus.put(ru.getId(), ru);
	}
	
	public Map<Long, RU> getRUs()
	{
		return _rus;
	}
	
	public String toString()
	{
		return "DAQPartition: id=" + _dp_id;
	}
	
	/**
	 * Linear scan that returns the first RU with a matching host name, or null when none matches.
	 */
	public RU getRUByHostName(String hostName)
	{
		for (RU r : _rus.values()) {
			if (r.getHostName().equals(hostName))
				return r;
		}
		return null;
	}
	
	public void addFedSourcePortMapping(long fedSrcId, int fedSrcPort)
	{
		// A port of -1 means no port and is dropped, so a later lookup still returns -1 through
		// the default.
		if( fedSrcPort == -1 ) return; 
		
		_fedSourcePortMap.put(fedSrcId, fedSrcPort);
	}//addFedSourcePortMapping
	
	public int getFedSourcePortMapping(long fedSrcId) {
		int res = -1;
		if(_fedSourcePortMap.containsKey(fedSrcId)){
			res = _fedSourcePortMap.get(fedSrcId);
		}
		return res ;
	}//getFedSourcePortMapping
	
}//DAQPartition

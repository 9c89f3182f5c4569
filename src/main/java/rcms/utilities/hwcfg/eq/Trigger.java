/*
 * Groups a trigger's TCDS partition managers and iCIs and answers lookups on them. addPM keeps one
 * manager per pmNr. addICI builds a three-level index of pmNr, iCI type and iciNr as needed and
 * refuses a repeated triple. getICIByTTCPName searches that index for the iCI serving a TTC
 * partition, and compareTo orders triggers by id.
 */
package rcms.utilities.hwcfg.eq;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * This class defines a hardware level trigger with its host, 
 * TCDS partition managers and iCIs.
 * 
 */
public class Trigger implements Comparable<Trigger> {
	
	private long _triggerId;
	private String _name;
	private Host   _host;
	private List<TCDSiCI> _iCIs;
	
	private Map<Integer, TCDSPartitionManager> _pmsByPMNr 
		= new TreeMap<Integer, TCDSPartitionManager>();
	
	/**
	 * Nested TreeMaps keep every level sorted: pmNr ascending, iCI type in enum order (ici before
	 * apve), then iciNr ascending; getICIs returns this structure itself.
	 */
	private Map<Integer,Map<TCDSiCI.ICIType,Map<Integer,TCDSiCI>>> _icisByPMNrTypeICINr
		= new TreeMap<Integer,Map<TCDSiCI.ICIType,Map<Integer,TCDSiCI>>>();
	
	//constructor
    public Trigger(long trgId, String name, Host host ) {
        _triggerId = trgId;
        _name = name;
        _host = host;
    }
    
    public void addPM(TCDSPartitionManager pm) throws HardwareConfigurationException {
    	int pmNr = pm.getPMNr();
    	if (_pmsByPMNr.get(pmNr)==null) {
    		_pmsByPMNr.put(pmNr, pm);
    	} else {
    		throw new HardwareConfigurationException("Partitionmanager with pmNr = " + pmNr + " exists already."); 
    	}
    }
    
    public void addICI(TCDSiCI ici) throws HardwareConfigurationException {
    	int pmNr = ici.getPMNr();

    	// Inner maps are created only when first needed, so a pmNr or type key exists only once an
    	// iCI with it has been added.
    	if (_icisByPMNrTypeICINr.get(pmNr)==null) {
    		_icisByPMNrTypeICINr.put(pmNr,new TreeMap<TCDSiCI.ICIType,Map<Integer,TCDSiCI>>());
    	}
    	if ((_icisByPMNrTypeICINr.get(pmNr)).get(ici.getICItype())==null) {
    		(_icisByPMNrTypeICINr.get(pmNr)).put(ici.getICItype(), new TreeMap<Integer,TCDSiCI>());
    	}
    	
    	// Scans the stored iciNr keys for the new number. For example, with iCIs 1 and 3 under
    	// pmNr 2 of type ici, adding iciNr 3 throws and adding 4 is stored.
    	for (Integer iciNr:(_icisByPMNrTypeICINr.get(pmNr)).get(ici.getICItype()).keySet()) {
    		if (iciNr==ici.getICINr()) {
        		throw new HardwareConfigurationException("TCDSiCI with pmNr = " + pmNr 
        				+ ", iciNR=" + ici.getICINr() + ", iciType=" + ici.getICItype().name() + " exists already."); 		
    		}
    	}
    	
    	(_icisByPMNrTypeICINr.get(pmNr)).get(ici.getICItype()).put(ici.getICINr(), ici);
    }
    
    // Getters :
    public long getId() {
    	return _triggerId; 
    }
    
    public String getName() {
    	return _name; 
    }
    
    public Host getHost() {
    	return _host; 
    }
    
    public String getHostName() {
    	return _host==null?"":_host.getName(); 
    }
        
    // Summary string.
    public String toString() {
    	String ostr = "Trigger: ID=" + _triggerId 
    		+ ", name=" + _name 
    		+ ", host="+_host;
    	return ostr;
    }

	@Override
	public int compareTo(Trigger o) {
		Long id1 = new Long(this._triggerId);
		Long id2 = new Long(o.getId());
		return id1.compareTo(id2);
	}
	
	public TCDSPartitionManager getPM(int pmNr) {
		return _pmsByPMNr.get(pmNr);
	}
	
	public Map<Integer,TCDSPartitionManager> getPMs(){
		return _pmsByPMNr;
	}
	
	public Map<Integer,Map<TCDSiCI.ICIType,Map<Integer,TCDSiCI>>> getICIs(){
		return _icisByPMNrTypeICINr;
	}
	
	/**
	 * Walks the index in its sorted order and returns the first iCI whose TTC partition name
	 * equals ttcpName, so when two iCIs match, the one with the lower pmNr wins; no match throws.
	 */
	public TCDSiCI getICIByTTCPName(String ttcpName) throws HardwareConfigurationException {
		for (Integer pmNr:_icisByPMNrTypeICINr.keySet()) {
			for (TCDSiCI.ICIType iciType:_icisByPMNrTypeICINr.get(pmNr).keySet()) {
				for (Integer iciNr:_icisByPMNrTypeICINr.get(pmNr).get(iciType).keySet()) {
					TCDSiCI currentICI = _icisByPMNrTypeICINr.get(pmNr).get(iciType).get(iciNr);
					if (currentICI.getTTCPartition().getName().equals(ttcpName)) {
						return currentICI;
					}
				}
			}
		}
		throw new HardwareConfigurationException("No CI found connected for ttcp '" + ttcpName + "'");
	}

}

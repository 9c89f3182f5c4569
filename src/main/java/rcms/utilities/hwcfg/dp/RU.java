package rcms.utilities.hwcfg.dp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.hwcfg.fb.FBI;
import rcms.utilities.hwcfg.fb.FEDBuilder;

/**
 * Represents an RU or the EVM.
 *
 */
public class RU implements DAQUnitIF, Comparable<RU> {

    /** partition in which this RU plays its role */
    DAQPartition _partition;
    
    /** database id to dp_ru_table table */
   private long _ru_id;

    /** host id from host table */
    private long _host_id;

    /** FEDB id from fedb table */
    private long _fb_id;

    /** is this RU the EVM ? */
   private boolean _isEVM;
   

    /************************************************************************************
     * Constructor
     * @param ru_id id from dp_ru table
     * @param host_id host_id from host table
     * @param fb_id fb_id from fedb table
     * @param isEVM is this the dp's EVM
     * @param partition parent DAQPartition in which this RU plays the role
     ************************************************************************************/
    public RU(long ru_id,  long host_id, long fb_id, boolean isEVM, DAQPartition partition) {
        // The EVM flag changes only the role name and the unit group name. Parameter collection is
        // otherwise the same for RU and EVM.
        _ru_id = ru_id;
        _host_id = host_id;
        _fb_id = fb_id;
        _isEVM = isEVM;
        _partition = partition;
    }

    /** returns the role name */
    public String getRole() {return _isEVM?"EVM":"RU";}

    /** returns the hostname by using getHost and getName */
    public String getHostName() { return getHost().getName();}

    /** getId: returns database id from dp_ru table */
    public long getId() {return _ru_id;}
    
    /** returns the host_id from host table */
    public long getHostId() {return _host_id;};
    
    /** returns the fb_id from fedb table */
    public long getFBId() {return _fb_id;};
    
    /** is this RU the EVM? */
    public boolean isEVM() {return _isEVM;}
    
    /** returns the connected DAQPartition */
    public DAQPartition getPartition() {return _partition;}
    
    /** returns the connected host from the EquipmentSet or null if not existing */
    public Host getHost() {
    	// -1 means no host, so this returns null. getHostName, toString, compareTo and
    	// getParameters then cannot be used.
    	if(_host_id == -1) return null;
    	return _partition.getDAQPartitionSet().getEquipmentSet().getHosts().get(new Long(_host_id));
    }
    
    /** 
     * returns the combined list of DAQ parameters of the host played by this equipment 
     * and the equipment specific DAQ parameters. Parameters set here overwrite parameters
     * specified for the host.
     * 
     */ 
    public Map<String, Object> getParameters() throws HardwareConfigurationException{ 
        // combine parameters of RU host with parameters of EVM/RU

        // get parameters from host
        Map<String, Object> pl = getHost().getParameters();

        // add the FEDSourceID param
        // add the FEROLDNSName param
        String gn = "unit_" + (_isEVM ?"EVM":"RU") + String.format(",fb_%02d", _fb_id);
        //1) RU DNS names of FRL host for FEDB network the FED plugged in
        //2) SourcePort numbers
        ArrayList<Integer> srcIds = new ArrayList<Integer>();
        // The three lists are filled in step with one entry per enabled FED, so index i in each
        // list refers to the same FED.
        ArrayList<String> dnsNames = new ArrayList<String>();
        // The port comes from the partition mapping, or is 60500 + 100 * FRLIO when the mapping
        // returns -1. Example: FRLIO 0 gives 60500 and FRLIO 1 gives 60600.
        ArrayList<Integer> srcPorts = new ArrayList<Integer>();
        // With no FED builder for _fb_id, all three lists stay empty and groups holds only the
        // unit and fb entries.
        FEDBuilder fb = _partition.getDAQPartitionSet().getFEDBuilderSet().getFBs().get(_fb_id);
        if(fb!=null){
            //iterate over all inputFBIs
	        for(FBI fbi:fb.getFBIs().values()) {
                // from FRL host
                FRL frl = _partition.getDAQPartitionSet().getEquipmentSet().getFRL(fbi.getFRLId());
                // An FBI whose FRL is not in the equipment set contributes nothing.
                if(frl!=null){
                    //iterate over all FEDs of the FRL
	                for(FED fed:frl.getFEDs().values()) {
                        // A FED is taken only if its FRL input is enabled (a null mask enables all).
                        if(fbi.includesFRLInput(fed.getFRLIO())){
                            // collect srcIds
                            srcIds.add(fed.getSrcId());
                            // collect dns names
                            dnsNames.add(frl.getDNSNameByNetworkRole("fedb").getDNSName());
                            // collect source ports (make sure each FED has a port)
                            if(_partition.getFedSourcePortMapping(fed.getId())!=-1){
                                // from configuration
                                srcPorts.add(_partition.getFedSourcePortMapping(fed.getId()));
                            } else {
                                // default numbering scheme based on FED IO (slot id)
                                srcPorts.add(60500 + 100 * fed.getFRLIO());
                            }
                        }
                        // add TTCP_xy and SUBS_xy to groups
                        String ttcpgn = "ttcp_" + fed.getTTCPartition().getName(); 
                        // Subsystem and TTCP groups are added for every FED on the FRL, including
                        // those whose input is not enabled.
                        String subsgn = "subs_" + fed.getTTCPartition().getSubSystem().getName(); 
                        // The trailing commas make this a whole-entry match. Without them an
                        // existing "ttcp_A12" would hide a new "ttcp_A1".
                        if(!(gn+",").contains(subsgn+",")) {
                        	gn = gn + "," + subsgn;
                        }
                        if(!(gn+",").contains(ttcpgn+",")) {
                        	gn = gn + "," + ttcpgn;
                        }
                    }
                }
            }
        }
        
        // add DAQ parameter 
        pl.put("FEDSourceIDs", srcIds);
        pl.put("FEROLDNSNames", dnsNames);
        pl.put("SourcePorts", srcPorts);
        // groups is one comma-separated string, e.g. "unit_RU,fb_03,subs_X,ttcp_Y" for fb id 3;
        // %02d pads the id to two digits.
        pl.put("groups", gn);
        
        // This is the map obtained from the host, now holding the four entries added above.
        return pl;
    }
    
    /** 
     * getSubUnits gets a list of DAQSubUnits
     * not supported for EVM or EVM-like equipment types, returns null 
     */
    public List<DAQSubUnitIF> getSubUnits() {return null;} // not supportd for EVM-like equipment
    
    /** printable representation of the object's content */
    public String toString() {
        // Both the host and the FED builder for _fb_id must resolve here.
        return "RU: id=" + _ru_id + ", hn=" + getHostName() + ", fb_id=" + _fb_id + " (name=" + _partition.getDAQPartitionSet().getFEDBuilderSet().getFBs().get(_fb_id).getName() + ")" + ", isEVM=" + _isEVM;
    }
    	
    /** comparrison implementation for sorting */
    public int compareTo(RU ru) {
    	// Orders by host name only; role, EVM flag and FB id are ignored.
    	return this.getHostName().compareTo(ru.getHostName());
	}
}

/*
 * Builds a DAQ partition set from a FED builder set and fills one partition in it with RCMS hosts,
 * optimizer-assigned RUs and source ports, and BUs, skipping disabled hosts. The intended call
 * order is constructDPSet, which loads the sets and resets per-set state, then
 * buildDPSetBlacklist, then getDPSet. Properties gathered in the shared map along the way,
 * including those from addDAQPartitionProperty, are copied onto the partition when it is filled.
 * The combined optimizer warning is kept for getAlertMsg.
 */
package rcms.utilities.daqconfigurator.onestep;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import rcms.utilities.daqconfigurator.blacklistdb.Host;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;
import rcms.utilities.daqconfigurator.gui.daqconfigurator.DPSetProperty;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionProperty;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizer;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory.Implementation;

public class GenericDPSetBuilder {

	/**
	 * Holds settings that fillDAQPartition copies onto the partition as string properties; it is
	 * null until constructDPSet creates it.
	 */
	private EnumMap<DPSetProperty, String> daqPartitionProperties;
	private DAQPartition dp;
	private DAQPartitionSet dpset;
	private EquipmentSet eqset;
	private FEDBuilderSet fbset;
	private HWCfgDescriptor fb_node; 
	/**
	 * Hostnames the optimizer must not use; constructDPSet sets this to null, and
	 * buildDPSetBlacklist or the setter provides it again.
	 */
	private List<String> disabledHosts;
	private String alertMsg;
	
	
	private HWCfgConnector hwconn = null;

	
	public GenericDPSetBuilder(HWCfgConnector dbconn) {
		this.hwconn = dbconn;		
	}

	public List<String> getDisabledHosts() {
		return disabledHosts;
	}


	public void setDisabledHosts(List<String> disabledHosts) {
		this.disabledHosts = disabledHosts;
	}

	/**
	 * The number of BUs the default optimizer adds to an empty partition when not limited, with
	 * the disabled hosts left out.
	 */
	public int maxBUs() throws HardwareConfigurationException {
		// Works on a throwaway partition with id 0, so the builder's own partition is untouched;
		// dpset must already exist, so constructDPSet has to run first.
		return RoutingOptimizerFactory
				.createOptimizer(RoutingOptimizerFactory.Implementation.getDefault())
				.addBUs(new DAQPartition(0, dpset), disabledHosts, Integer.MAX_VALUE, null, "bu", "fu");
	}
	
	
	public String fillDAQPartition(String mainRCMSHost, int nBUs,	Implementation implementation,
			 String ruType, String buSetup, String buVersion) throws HardwareConfigurationException {
		String warning = null; 
		dp = new DAQPartition (0, dpset);
		dp.createAndAddGenericHost("RCMS", mainRCMSHost);
		dp.createAndAddGenericHost("RCMSNotificationReceiver", mainRCMSHost);
		String subsystem = "TCDS";
		RoutingOptimizer optimizer = RoutingOptimizerFactory.createOptimizer(implementation);		
		String ruWarning = optimizer.autoAssignRUs(dp,disabledHosts,subsystem,ruType);
		
		String sourcePortWarning = optimizer.autoAssignSourcePorts(dp, disabledHosts, ruType);
		  
		// The count that addBUs returns is ignored here.
		optimizer.addBUs(dp, disabledHosts, nBUs, null, buSetup, buVersion);
			
		if (ruWarning != null) {
			if (warning == null) {
				warning = ruWarning;
			} else {
				warning += ruWarning; 
			}
		}
			
		// The two warnings are joined with a blank line unless the RU warning is empty: "A" and
		// "B" give "A\n\nB", while "" and "B" give "B".
		if (sourcePortWarning != null) {
			if (warning == null) {
    			warning = sourcePortWarning;
    		} else {
    			if (!warning.equals("")) {
    				warning += "\n\n";    				
    			}
    			warning += sourcePortWarning;	    		
    		}
		}
		 if(ruWarning == null && sourcePortWarning == null){
			 warning = null;
		 }

		// Stored before the copy loop below, so the warning, or "none", also becomes a partition
		// property.
		daqPartitionProperties.put(DPSetProperty.ROUTING_OPTIMIZER_WARNING,
					(warning == null) ? "none" : warning);
		
   	for (Map.Entry<DPSetProperty, String> entry : daqPartitionProperties.entrySet()) {
    			DAQPartitionProperty dpp = new DAQPartitionProperty(entry.getKey().toString(), "string", entry.getValue());
    			dp.addProperty(dpp);
    	}
    	return warning;
	}
	
	public void constructDPSet(String fbSetPath) throws  HardwareConfigurationException, PathNotFoundException, InvalidNodeTypeException {		
		// Cleared so that a partition or blacklist built for a previous FED builder set is not
		// reused with this one.
		dp = null;
		disabledHosts = null;
		
		fb_node = hwconn.getNode(fbSetPath);
		fbset = hwconn.retrieveFBSet(fb_node);
		eqset = fbset.getEquipmentSet();
		dpset = new DAQPartitionSet(fbset, eqset);		
		daqPartitionProperties = new EnumMap<DPSetProperty, String>(DPSetProperty.class);
	}
	
	@SuppressWarnings("unchecked")
	public void buildDPSetBlacklist(String tag, Long version) throws SQLException {
		// The list stays empty when tag or version is null, so no host is disabled and no
		// blacklist property is recorded.
		disabledHosts = new ArrayList<String>();
		
        if (tag != null && version != null) {
			daqPartitionProperties.put(DPSetProperty.BLACKLIST_SETUP, tag);
			daqPartitionProperties.put(DPSetProperty.BLACKLIST_VERSION, version.toString());
        	for (Host h : Host.findBlacklistHostsByTag(version, Setup.findByName(tag))) {
            	disabledHosts.add(h.getHostname());
            }
        }
	}
	
    public DAQPartitionSet getDPSet(String mainRCMSHost, Integer nBUs,
			Implementation routingOptimizerImplementation, String ruType, String buSetup, String buVersion) throws HardwareConfigurationException {
    	daqPartitionProperties.put(DPSetProperty.MAX_BUS, nBUs.toString());
		daqPartitionProperties.put(DPSetProperty.MAIN_RCMS_HOST, mainRCMSHost);
        	daqPartitionProperties.put(DPSetProperty.ROUTING_OPTIMIZER_IMPLEMENTATION, 
        			routingOptimizerImplementation.toString());
		alertMsg = fillDAQPartition(mainRCMSHost, nBUs, routingOptimizerImplementation, ruType, buSetup, buVersion);
		
		// dpset is replaced only by constructDPSet, so each getDPSet call adds one more partition
		// to the same set.
		dpset.addDP(dp);
	    return dpset;
    }
    
    public HWCfgDescriptor getFbNode(){
    	return fb_node;
    }
    public void addDAQPartitionProperty(DPSetProperty key, String value){
    	daqPartitionProperties.put(key,value);
    }
    
    public EquipmentSet getEQSet(){
    	return eqset;
    }
    
    public String getAlertMsg() {
		return alertMsg;
	}
    
}

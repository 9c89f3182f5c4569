/*
 * Routes a template connection across all of its resources as a single group: every source of the
 * named source type against every destination of the named destination type. It takes both
 * resource lists from the shared ResourceHash, sorts them by hostname, and passes them to the
 * inherited Router.createConnections.
 */
package rcms.utilities.daqconfigurator.configurator.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.utilities.daqconfigurator.configurator.common.ResourceHash;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;

public class GlobalRouter extends Router {
	private ResourceHash resources = null;
	private EquipmentSet equipmentSet = null;
	private TIDService tidService;		            
		
	public GlobalRouter(ResourceHash resources, EquipmentSet equipmentSet, TIDService tidService)
	{
		this.resources = resources;
		this.equipmentSet = equipmentSet;
		this.tidService = tidService;
	}
	
	/**
	 * Returns an empty list when either side has no resources, so a missing resource type is not
	 * treated as an error.
	 */
	public List<ConfigConnection> createConnections(TemplateConnection tc) throws RouterException, HardwareConfigurationException
	{                            
		List<ConfigConnection> lc = new ArrayList<ConfigConnection>();
		
		List<Resource> sources = (List<Resource>) resources.get(tc.getSourceResource());
		
		if(sources == null || sources.size() == 0)
		{
			return lc;
		}
	    
		//sort by hostname
		Collections.sort(sources, new ComparatorResourceHostname());
		
		List<Resource> destinations = (List<Resource>) resources.get(tc.getDestinationResource());
		
		if(destinations == null || destinations.size() == 0)
		{
			return lc;
		}

		//sort by hostname
		Collections.sort(destinations, new ComparatorResourceHostname());
		
		// The last argument is passed as null, the same as in the grouped router.
		lc = this.createConnections(sources, destinations, tc, 
				equipmentSet, tidService, null);

		return lc;
	}
}

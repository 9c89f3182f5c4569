/*
 * Routes a template connection separately within groups of resources that share the value of one
 * named attribute. Sources and destinations are each split into groups by that value. Both sides
 * must have the same number of groups, and every source value must also exist on the destination
 * side. Each matching pair of groups is then passed to the inherited Router.createConnections, and
 * the results are concatenated.
 */
package rcms.utilities.daqconfigurator.configurator.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.utilities.daqconfigurator.configurator.common.ResourceHash;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;

public class GroupByAttributeRouter extends Router {
	private ResourceHash resources = null;
	private EquipmentSet equipmentSet = null;
	private TIDService tidService;
	private String attrName;
	
	public GroupByAttributeRouter(ResourceHash resources, EquipmentSet equipmentSet, TIDService tidService, String attrName)
	{
		this.resources = resources;
		this.equipmentSet = equipmentSet;
		this.tidService = tidService;
		this.attrName = attrName;
	}
	
	/**
	 * Maps each attribute value to the resources carrying it, keeping their input order. A
	 * resource lacking the attribute raises RouterException. If the attribute appears more than
	 * once on a resource, the last match decides its group.
	 */
	private Map<String,List<Resource>> groupResourcesByAttrValue(List<Resource> resources) throws RouterException
	{
		Map<String,List<Resource>> groupedResources = new HashMap<String,List<Resource>>();
		
		for (Resource r : resources)
		{
			String value = null;
		
			for (ConfigAttribute attr : r.getAttributes())
			{
				if (attr.getName().equals(attrName))
					value = attr.getValue();
			}
			
			if (value == null)
			{
				throw new RouterException("Error in GroupByAttributeRouter. Attribute with name '" 
						+ attrName + "' not found on Resource " + r);
			}
			
			if (!groupedResources.containsKey(value))
				groupedResources.put(value, new ArrayList<Resource>());
			
			groupedResources.get(value).add(r);
		}
		
		return groupedResources;
	}
	
	/**
	 * Returns an empty list when either side is missing or empty. Unlike GlobalRouter, this method
	 * does not sort the lists. For example, sources with values A, A, B and destinations with A, B
	 * form groups A and B, with two sources routed to one destination in group A.
	 */
	public List<ConfigConnection> createConnections(TemplateConnection tc) throws RouterException, HardwareConfigurationException
	{
		List<ConfigConnection> lc = new ArrayList<ConfigConnection>();
		
		List<Resource> sources = (List<Resource>) resources.get(tc.getSourceResource());
		
		if(sources == null || sources.size() == 0)
		{
			return lc;
		}
		                                                                                               
		List<Resource> destinations = (List<Resource>) resources.get(tc.getDestinationResource());
		
		if(destinations == null || destinations.size() == 0)
		{
			return lc;
		}
		
		Map<String,List<Resource>> groupedSources = groupResourcesByAttrValue(sources);
		Map<String,List<Resource>> groupedDestinations = groupResourcesByAttrValue(destinations);
		
		// Only the number of groups is compared here; values are checked per group below.
		if (groupedSources.keySet().size() != groupedDestinations.keySet().size())
			throw new RouterException("Error in GroupByAttributeRouter. Different number of source and destination groups found.");
		
		// HashMap iteration order is unspecified, so the order of groups in the result is not
		// fixed. The order of connections within a group follows the input list order.
		for(String value : groupedSources.keySet())
		{
			if (!groupedDestinations.containsKey(value))
				throw new RouterException("Error in GroupByAttributeRouter. No destination group found for attribute value '" + value + "'.");
			lc.addAll(super.createConnections(groupedSources.get(value), groupedDestinations.get(value), 
					tc, equipmentSet, tidService, null));
		}
		
		return lc;
	}
}

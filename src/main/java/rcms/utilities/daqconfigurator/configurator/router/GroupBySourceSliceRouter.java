package rcms.utilities.daqconfigurator.configurator.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.utilities.daqconfigurator.configurator.common.ResourceHash;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;

/**
 * Routes the sources of each slice to all destinations, with TIDs of the sources' slice.
 */
public class GroupBySourceSliceRouter extends Router {
	private ResourceHash resources = null;
	private EquipmentSet equipmentSet = null;
	private TIDService tidService;

	public GroupBySourceSliceRouter(ResourceHash resources, EquipmentSet equipmentSet, TIDService tidService)
	{
		this.resources = resources;
		this.equipmentSet = equipmentSet;
		this.tidService = tidService;
	}

	public List<ConfigConnection> createConnections(TemplateConnection tc) throws RouterException, HardwareConfigurationException
	{
		List<ConfigConnection> lc = new ArrayList<ConfigConnection>();
		List<Resource> sources = resources.get(tc.getSourceResource());
		List<Resource> destinations = resources.get(tc.getDestinationResource());
		if (sources == null || destinations == null)
		{
			return lc;
		}

		//sort by hostname
		Collections.sort(sources, new ComparatorResourceHostname());
		Collections.sort(destinations, new ComparatorResourceHostname());

		for (Map.Entry<String, List<Resource>> slice : groupBySlice(sources).entrySet())
		{
			lc.addAll(createConnections(slice.getValue(), destinations, tc, equipmentSet, tidService, slice.getKey()));
		}
		return lc;
	}
}

/*
 * Splits only the destinations by slice and calls the inherited router once per destination slice
 * with the full, unsplit source list. Every source is therefore connected into each slice, and
 * that destination group's slice key is passed on. The connections of all slices are appended into
 * one list.
 */
package rcms.utilities.daqconfigurator.configurator.router;

import java.util.ArrayList;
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
 * Routes all sources to the destinations of each slice, with TIDs of the destinations' slice.
 */
public class GroupByDestinationSliceRouter extends GlobalRouter {

	public GroupByDestinationSliceRouter(ResourceHash resources, EquipmentSet equipmentSet, TIDService tidService)
	{
		super(resources, equipmentSet, tidService);
	}

	/** Splits the global router's sorted sources and destinations by slice. */
	public List<ConfigConnection> createConnections(List<Resource> sources, List<Resource> destinations,
			TemplateConnection tc, EquipmentSet equipmentSet, TIDService tidService, String slice)
	throws RouterException, HardwareConfigurationException
	{
		List<ConfigConnection> lc = new ArrayList<ConfigConnection>();
		for (Map.Entry<String, ArrayList<Resource>> s : groupBySlice(destinations).entrySet())
		{
			// The incoming slice parameter is not used; s.getKey() takes its place, and sources is
			// the same whole list on every pass.
			lc.addAll(super.createConnections(sources, s.getValue(), tc, equipmentSet, tidService, s.getKey()));
		}
		return lc;
	}
}

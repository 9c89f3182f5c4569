package rcms.utilities.daqconfigurator.configurator.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.utilities.daqconfigurator.configurator.common.ResourceHash;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;

/**
 * This class provides the method that lets the user to specify which connections
 * have to be routed through which networks. This class calculates the
 * configuration parameters defining each connection through each network.
 * 
 */
public class SelfRouter extends Router {
	
	// the hash table containing the lists of Resources divided by CompoundTemplates
	private ResourceHash resources = null;
	// the EquipmentSet containing the hosts of the system
	private EquipmentSet equipmentSet = null;
	
	/**
	 * Supplies TIDs to applications that have none; this router always asks for global TIDs.
	 */
	private TIDService tidService;

	/**
	 * Creates a new instance of SelfRouter.
	 * 
	 * @param resources
	 * @param equipmentSet
	 * @param tidService
	 */
    public SelfRouter(ResourceHash resources, EquipmentSet equipmentSet, TIDService tidService) {
		this.resources = resources;
		this.equipmentSet = equipmentSet;
        this.tidService = tidService;
	}

	/**
	 * Creates, for every source Resource of the TemplateConnection tc, the connections
	 * from that Resource to itself. The source resources are sorted by host name
	 * and instance first.
	 * 
	 * There are scenarios in which the user of SelfRouter is not able to determine
	 * a priori whether the compound template has two or more sources or not. In such
	 * cases one can use this method and live is peace that source can be singular
	 * or multiple
	 * 
	 * @param tc
	 * @return
	 */
	public List<ConfigConnection> createConnections(TemplateConnection tc)
	throws RouterException, HardwareConfigurationException {

		List<ConfigConnection> connections = new ArrayList<ConfigConnection>();
		List l_sourceResource;
		List<Resource> cps = new ArrayList<Resource>();
		
		// we know that everyone pushes SELF but not that there is no need
		// to really find the appropriate resources -> hence
		// get the list according to "type" only
		l_sourceResource = (List) this.resources.get(tc.getSourceResource());
		
		// When there is no resource of the template's source type, an empty list is returned.
		if (l_sourceResource == null || l_sourceResource.size() == 0) {
			// if no such resource is in list do nothing
			return connections;
		}
		// Sorts the list returned by the ResourceHash in place, which fixes the order of the
		// connections and of TID assignment.
		Collections.sort(l_sourceResource, new ComparatorResourceHostname());

		for (Iterator<Resource> it = l_sourceResource.iterator(); it.hasNext();) {
			// cps is both source and target, so each resource gets one connection to itself. With
			// one source and one destination, the network index is (0 - 0 + nrReferenceList) mod
			// nc = 0. The connection therefore always uses the template's first network, while
			// endpoints are still added on every network. cps can be cleared and reused because
			// the base method keeps only its elements, not the list.
			cps.clear();
			cps.add(it.next());
			connections.addAll(super.createConnections(cps, cps, tc, equipmentSet, tidService, null));
		}
		return connections;
	}

}

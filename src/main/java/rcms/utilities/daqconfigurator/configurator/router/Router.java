package rcms.utilities.daqconfigurator.configurator.router;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;
import rcms.utilities.daqconfigurator.configurator.common.HashtableOfArrayLists;
import rcms.utilities.daqconfigurator.configurator.common.TIDException;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateI2OConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;
import rcms.utilities.swtemplate.db.data.template.TemplateSOAPConnection;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateNetworkAttribute;

/**
 * This class provides the method that lets the user to specify which connections
 * have to be routed through which networks. This class calculates the
 * configuration parameters defining each connection through each network.
 * 
 */
public abstract class Router implements RouterIF {

	// logger
	static Logger logger = Logger.getLogger(Router.class);
	
	/**
	 * Creates a list of connections whose source is a Resource contained in fromResources,
	 * whose target is a Resource contained in toResources and whose connection, service and networks
	 * are described by the TemplateConnection tc.
	 * For I2O connections an endpoint is created on every network of tc for each resource,
	 * and applications without a TID get one from tidService.
	 * 
	 * @param fromResources
	 * @param toResources
	 * @param tc
	 * @param equipmentSet
	 * @param tidService
	 * @param slice the slice to take TIDs from, or null for global TIDs
	 * @return
	 * @throws RouterException
	 * @throws HardwareConfigurationException
	 */
	public List<ConfigConnection> createConnections(List<Resource> fromResources, List<Resource> toResources,
			TemplateConnection tc, EquipmentSet equipmentSet, TIDService tidService, String slice)
	throws RouterException, HardwareConfigurationException {

		// Always returned non-null. For null inputs, or a template that is neither SOAP nor I2O,
		// it stays empty.
		List<ConfigConnection> connections = new ArrayList<ConfigConnection>();

		if (fromResources == null || toResources == null) {
			return connections;
		}
		
		// SOAP gives one connection per (source, destination) pair, the full cross product, and
		// creates no endpoints.
		if (tc instanceof TemplateSOAPConnection) {
			for (Resource fr: fromResources) {
				for (Resource tr: toResources) {

					ConfigSoapConnection connection = new ConfigSoapConnection();
					try {
						connection.setSourceResource(fr);
						connection.setDestinationResource(tr);
					} catch (ConfigException e) {
						String msg = "Problem in createConnections";
						logger.error(msg, e);
						throw new RouterException(msg, e);
					}
					connections.add(connection);
				}
			}
		} 
		else if (tc instanceof TemplateI2OConnection) {
			TemplateI2OConnection i2 = (TemplateI2OConnection)tc;
			
			//This code has been written to implement the policy
			//on ruling the order with which an application
			//dispatches events over different executive and networks.
			
			Hashtable ht_fromEnpoint = new Hashtable(i2.getNumNetworks()); // network -> source endpoints
			Hashtable ht_toEnpoint = new Hashtable(i2.getNumNetworks()); // network -> destination endpoints

			List l_fromResources = null;
			List l_toResources = null;

			// First pass: for each network, build endpoint lists that run parallel to
			// fromResources and toResources, so index a or b below picks the endpoint of the same
			// resource.
			for (TemplateNetwork tn: i2.getNetworks()) {

				// deal with FROM
				l_fromResources = new ArrayList(fromResources.size());

				for (Resource fr: fromResources) {
									
					if (fr instanceof XdaqApplicationResource) {
						XdaqApplicationResource xapp = (XdaqApplicationResource) fr;
						// -1 marks an application without a TID. Once set, it is no longer -1, so
						// each application gets only one TID although this loop runs once per
						// network. A resource in both FROM and TO is numbered in the FROM loop.
						if (xapp.getTID().equals(-1)) {
							try {
							xapp.setTID(slice == null ? tidService.getNextGlobalTID() : tidService.getNextSliceTID(slice));
							} catch (TIDException e) {
								String msg = "Problem in createConnections";
								logger.error(msg, e);
								throw new RouterException(msg, e);
							}
						}
					}
					// Create a new endpiont for the given resource on the current network
					// in case there is an equal endpoint already defined
					// on the parent executive it is reused.
					ConfigEndPoint t_end = createEndPoint(fr, equipmentSet, tn, true);
					if (t_end == null) {
						String msg = "Problem in createConnections : " +
								"can not create the source endpoint for the resource " + fr;
						logger.error(msg);
						throw new RouterException(msg);
					}
					l_fromResources.add(t_end);
				}
				ht_fromEnpoint.put(tn, l_fromResources);

				// deal with TO
				l_toResources = new ArrayList(toResources.size());

				for (Resource tr: toResources) {
					
					if (tr instanceof XdaqApplicationResource) {
						XdaqApplicationResource xapp = (XdaqApplicationResource) tr;
						if (xapp.getTID().equals(-1)) {
							try {
								xapp.setTID(slice == null ? tidService.getNextGlobalTID() : tidService.getNextSliceTID(slice));
							} catch (TIDException e) {
								String msg = "Problem in createConnections";
								logger.error(msg, e);
								throw new RouterException(msg, e);
							}
						}
					}
					// Create a new endpiont for the given resource on the current network
					// in case there is an equal endpoint already defined
					// on the parent executive it is reused.
					ConfigEndPoint t_end = createEndPoint(tr, equipmentSet, tn, false);
					if (t_end == null) {
						String msg = "Problem in createConnections : " +
								"can not create the destination endpoint for the resource " + tr;
						logger.error(msg);
						throw new RouterException(msg);
					}
					l_toResources.add(t_end);
				}
				ht_toEnpoint.put(tn, l_toResources);
			}

			// create common connections
			int nc = i2.getNumNetworks();
			// Worked example: nc = 2 and 3 sources give 2 * (3/2 + 1) = 4. This is larger than
			// every index a and a multiple of nc, so b - a + 4 stays positive and the modulo
			// equals that of b - a.
			int nrReferenceList = nc * (fromResources.size() / nc + 1); // a multiple of nc larger than FROM.size(), keeps the index below non-negative

			// Pair (a, b) uses network (b - a) mod nc. With 2 networks, (0,0) and (1,1) use
			// network 0, while (0,1) and (1,0) use network 1. Each source thus alternates its
			// links across networks and each destination receives over all of them.
			for (int a = 0; a < fromResources.size(); a++) {
				for (int b = 0; b < toResources.size(); b++) {

					// Assign every incoming link to a corresponding outgoing link. Actually correct even when the number of
					// "to" executives is not a multiple of the number of "from" executives and/or the number of networks.
					TemplateNetwork tn = i2.getNetworkAt((b - a + nrReferenceList) % nc);

					XdaqConfigConnection connection = new XdaqConfigConnection();
					try {
						connection.setSourceResource(fromResources.get(a));

						connection.setDestinationResource(toResources.get(b));

						// Endpoints come from the chosen network's lists, at the same indexes as
						// the resources.
						connection.setSourceEndPoint((ConfigEndPoint)(((List)ht_fromEnpoint.get(tn)).get(a)));
						connection.setDestinationEndPoint((ConfigEndPoint)((List)ht_toEnpoint.get(tn)).get(b));
					} catch (ConfigException e) {
						String msg = "Problem in createConnections";
						logger.error(msg, e);
						throw new RouterException(msg, e);
					}
					connections.add(connection);

				}
			}
		}
		return connections;
	}

	/**
	 * Returns the endpoint for this network on the executive that hosts resource, adding it to the
	 * executive when no matching one exists. source selects the network's source or target
	 * physical role for the DNS name. resource must be an XdaqApplicationResource, since any other
	 * type fails the cast to find the executive.
	 */
	ConfigEndPoint createEndPoint(Resource resource, EquipmentSet equipmentSet,
			TemplateNetwork network, boolean source)
	throws RouterException, HardwareConfigurationException {

		if (resource == null) {
			String msg = "Problem in createEndPoint : the Resource is null";
			logger.error(msg);
			throw new RouterException(msg);
		}

		if (equipmentSet == null) {
			String msg = "Problem in createEndPoint : the EquipmentSet is null";
			logger.error(msg);
			throw new RouterException(msg);
		}

		if (network == null) {
			String msg = "Problem in createEndPoint : the TemplateNetwork is null";
			logger.error(msg);
			throw new RouterException(msg);
		}
		
		// find the host to which the executive of the given resource is assigned
		XdaqExecutiveResource xer = ((XdaqApplicationResource)resource).getXdaqExecutiveResourceParent();
		if (xer == null) {
			String msg = "Problem in createEndPoint : the parent executive is null.";
			logger.error(msg);
			throw new RouterException(msg);
		}
		
		// find the matching host object from the eq set
		Host host = equipmentSet.getHostByName(xer.getHostName());
		if (host == null) {
			String msg = "Problem in createEndPoint : the host '" + xer.getHostName() + 
					"' is not defined in the equipment set.";
			logger.error(msg);
			throw new RouterException(msg);
		}
		
		// find the pn corresponding to the given role for the current host
		String rhostDNSName = host.getDNSNameByNetworkRole(source ?
				network.getSourcePhysicalNetworkRole() :
				network.getTargetPhysicalNetworkRole()
	  	  ).getDNSName();

		// An empty DNS name is taken to mean the host has no address for that role.
		if (rhostDNSName.equals("")) {
			String msg = "Problem in createEndPoint : the HostAddressName corresponding to " +
					"the PhysicalNetworkRole " + (source ?
							network.getSourcePhysicalNetworkRole() :
							network.getTargetPhysicalNetworkRole()) + " hasn't been found";
			logger.error(msg);
			throw new RouterException(msg);
		}

		ConfigEndPoint endpoint = null;
		try {
			endpoint = new ConfigEndPoint(
					rhostDNSName,
					network.getPortNumber() + "",
					network.getService(),
					network.getProtocol(),
					network.getName());
			for (TemplateNetworkAttribute a : network.getAttributes()) {
				endpoint.addAttribute(new ConfigAttribute(a.getName(), a.getValue()));
			}
		} catch (ConfigException e) {
			String msg = "Problem in createEndPoint ";
			logger.error(msg, e);
			throw new RouterException(msg, e);
		}

		// The match leaves out the host name. The first endpoint on this executive with the same
		// network name, port, protocol and service is returned, and the new one is dropped.
		// Applications of one executive therefore share one endpoint per network, for both source
		// and target roles.
		ConfigEndPoint existingEndpoint = null;
		for (ConfigEndPoint ce : xer.getConfigEndpoints()) {
			if (compareEndpoints(endpoint, ce)) {
				existingEndpoint = ce;
				break;
			}
		}

		// Only an unmatched endpoint is added, so repeated calls for the same executive and
		// network add it once.
		if (existingEndpoint == null) {
			existingEndpoint = endpoint;
			try {
				xer.addEndPoint(existingEndpoint);
			} catch (ResourceException e) {
				String msg = "Problem in createEndPoint ";
				logger.error(msg, e);
				throw new RouterException(msg, e);
			}
		}

		return existingEndpoint;
	}

	/**
	 * True when logical network name, port, protocol and service are all equal. A null among these
	 * on e1 throws, is caught and gives false, so the caller then adds a new endpoint.
	 */
	boolean compareEndpoints(ConfigEndPoint e1, ConfigEndPoint e2) {
		boolean tmpRet = false;
		try {
			tmpRet = e1.getLogicalNetworkName().equals(e2.getLogicalNetworkName()) &&
				e1.getPortNumber().equals(e2.getPortNumber()) &&
				e1.getProtocol().equals(e2.getProtocol()) &&
				e1.getService().equals(e2.getService());
		} catch (NullPointerException npe) {
			logger.error("Problems in compareEndpoints ", npe);
		}
		return tmpRet;
	}

	/**
	 * Groups resources, in list order, by the slice of their DAQ unit role (the executive's role
	 * for an application); resources outside any slice fall under null.
	 */
	HashtableOfArrayLists<String, Resource> groupBySlice(List<Resource> resources) {
		HashtableOfArrayLists<String, Resource> slices = new HashtableOfArrayLists<String, Resource>();
		for (Resource r : resources) {
			slices.addListElement(TIDService.getSliceName(r instanceof XdaqApplicationResource ?
					((XdaqApplicationResource) r).getXdaqExecutiveResourceParent().getRole() : r.getRole()), r);
		}
		return slices;
	}

	/**
	 * This class implements a comparator between two resources; the comparison is done over the hostnames and over the
	 * alternative names the Virtual resource can have (e.g., Instance)
	 *
	 */
	class ComparatorResourceHostname implements Comparator<Resource> {

		/**
		 * Lets to compare two Resources; the comparison is done over the hostnames and over the
		 * alternative names the Virtual resource can have (e.g., Instance)
		 */
		@Override
		public int compare(Resource o1, Resource o2) {

			// Null arguments fail instanceof, so they raise ClassCastException rather than
			// NullPointerException.
			if(!(o1 instanceof Resource) || !(o2 instanceof Resource)) {
				throw new ClassCastException();
			}

			// The sort key is the host name plus "_" plus the instance for applications and
			// virtual resources; for example, host "a" with instance 2 gives "a_2". Other
			// resources sort by host name alone. Keys compare as strings, so "a_10" sorts before
			// "a_2".
			String name1 = o1.getHostName();
			if (o1 instanceof XdaqApplicationResource) {
				name1 += "_" + ((XdaqApplicationResource)o1).getInstance();
			} else if (o1 instanceof VirtualResource) {
				name1 += "_" + ((VirtualResource)o1).getInstance();
			}

			String name2 = o2.getHostName();
			if (o2 instanceof XdaqApplicationResource) {
				name2 += "_" + ((XdaqApplicationResource)o2).getInstance();
			} else if (o2 instanceof VirtualResource) {
				name2 += "_" + ((VirtualResource)o2).getInstance();
			}

			return name1.compareTo(name2);
		}
	}
}

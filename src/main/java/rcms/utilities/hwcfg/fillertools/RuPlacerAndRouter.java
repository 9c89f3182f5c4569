/*
 * Builds a network graph from descriptions of FED-builder-to-switch, switch-to-RU and
 * switch-to-switch links, then assigns RUs to FED builders and routes traffic between them. The
 * constructor fills the Network and blacklists the named nodes. Placement is done either by the
 * greedy placer, which also renders a Graphviz layout and prints an analysis, or by a simple
 * first-free-RU loop that adds to an existing placement set. The router takes a placement, builds
 * and optimises routes, then maps each FED ID to a TCP source port derived from the switch LAG
 * port of its builder's route. Results stay in setPlacement, sourcePortMap and
 * graphvizNetworkLayout for the getters.
 */
package rcms.utilities.hwcfg.fillertools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graphviz;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.MellanoxPortHash;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Network;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.PlaceAndRouteException;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.PlacerAlgoGreedy;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Route;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.RouterAlgoGreedy;

public class RuPlacerAndRouter {
	
	
	/**
	 * One FED builder's uplink to a switch, together with the FEROLs behind it. Equality and
	 * ordering use only the builder and switch names, so two entries for the same pair with
	 * different FEROLs count as equal and collapse in a set.
	 */
	static class LinkUnitFedBuilder implements Comparable<LinkUnitFedBuilder> {
		final public String fedBuilderName;
		final public String switchName;
		public static class Ferol {
			public final String dnsName;
			public Set<Integer> fedIdSet;
			public Ferol(String dnsName, Set<Integer> fedIdSet) {this.dnsName = dnsName; this.fedIdSet = fedIdSet;}
		}
		public Set<Ferol> ferolSet;
		
		public LinkUnitFedBuilder(String fedBuilderName, String switchName, Set<Ferol> ferolSet) {
			
			this.fedBuilderName = fedBuilderName;
			this.switchName = switchName;
			this.ferolSet = ferolSet;
		}
		
		/**
		 * Total FED IDs across all FEROLs; for example, FEROLs holding 2 and 3 IDs give 5.
		 */
		private int numFEDs() {
			int nFEDs = 0;
			for(Ferol ferol: ferolSet) {
				nFEDs += ferol.fedIdSet.size();
			}
			return nFEDs;
		}
		
		@Override
		public String toString() {
			return String.format("%20s => %-20s {#FED's: %d}", fedBuilderName, switchName, numFEDs());
		}
		
		@Override
	    public boolean equals(Object other){
			if (!(other instanceof LinkUnitFedBuilder)) {
				return false;
			}
			LinkUnitFedBuilder castOther = (LinkUnitFedBuilder) other;
			return this.fedBuilderName.equals(castOther.fedBuilderName) &&
					this.switchName.equals(castOther.switchName);	
	    }
		
		@Override
		public int hashCode() { // this might be sloppy (feds could completely interchange)
	        return 13 * (11 * fedBuilderName.hashCode() + 41 * switchName.hashCode());

		}
		
		public int compareTo(LinkUnitFedBuilder other) { // sorts first by fedbuilder name, then by switch name
			int res = this.fedBuilderName.compareTo(other.fedBuilderName);
			if (res == 0) {
				res = this.switchName.compareTo(other.switchName);
			}
			return res;
		}
		
	}
	
	/**
	 * A switch-to-RU or switch-to-switch link with its capacity; equality and ordering compare
	 * source and destination names only.
	 */
	static class LinkUnitGeneric implements Comparable<LinkUnitGeneric> {
		final public String srcName;
		final public String destName;
		public final Long maxThroughput;
		
		public LinkUnitGeneric(String srcName, String destName, Long maxThroughput) {
			this.srcName = srcName;
			this.destName = destName;
			this.maxThroughput = maxThroughput;
		}
		
		public String toString() {
			return String.format("%20s => %-20s {maxThroughput: %d}", srcName, destName, maxThroughput.intValue());
		}
		
		@Override
	    public boolean equals(Object other){
			if (!(other instanceof LinkUnitGeneric)) {
				return false;
			}
			LinkUnitGeneric castOther = (LinkUnitGeneric) other;
			return this.srcName.equals(castOther.srcName) &&
					this.destName.equals(castOther.destName);
	    }
		
		@Override
		public int hashCode() {
	        return 13 * (11 * srcName.hashCode() + 41 * destName.hashCode() + 3 * maxThroughput.hashCode());
		}
		
		public int compareTo(LinkUnitGeneric other) { // sorts first by source name, then by destination name
			int res = this.srcName.compareTo(other.srcName);
			if (res == 0) {
				res = this.destName.compareTo(other.destName);
			}
			return res;
		}
		
	}
	
	
	
	boolean debugIsRunningExternally = false; //set to true if you want to catch debug information and save to files
	
	Network net;
	List<LinkUnitFedBuilder> fedswLinks;
	List<LinkUnitGeneric> swruLinks;
	ArrayList<LinkUnitGeneric> swswLinks;
	List<String> blacklist;
	String rootSwitch;
	int switchLayers;
	
	/**
	 * Null until placerAlgoFatTreeGreedyPetr completes its optimisation; after that, each
	 * successful run replaces it.
	 */
	Set<Placement> setPlacement = null;
	/**
	 * Filled by routerAlgoFatTreeGreedyPetr with a mapping from FED ID to TCP source port.
	 */
	Map<Long, Integer> sourcePortMap = null;
	
    String graphvizNetworkLayout; // computed and stored inside
	
	public RuPlacerAndRouter(Set<LinkUnitFedBuilder> fedswLinks, Set<LinkUnitGeneric> swruLinks, ArrayList<LinkUnitGeneric> swswLinks, List<String> blacklist, String rootSwitch, int switchLayers) {
		
		// The three link collections are copied into new lists, so later changes to the caller's
		// sets do not reach this object. The blacklist is kept by reference and may be null.
		this.fedswLinks = new ArrayList<LinkUnitFedBuilder>(fedswLinks);
		this.swruLinks = new ArrayList<LinkUnitGeneric>(swruLinks);
		this.swswLinks = new ArrayList<LinkUnitGeneric>(swswLinks);
		this.blacklist = blacklist;
		this.rootSwitch = rootSwitch;
		this.switchLayers = switchLayers;
		
		// sort for consistent ordering in hard to debug problems
		Collections.sort(this.fedswLinks);
		// The switch-to-switch links keep the caller's order and are not sorted.
		Collections.sort(this.swruLinks);
		
		this.net = new Network();
		
		for(LinkUnitFedBuilder element: this.fedswLinks) {
			int throughput = 40; // max throughput
			// Starting throughput is 10 per FEROL, capped at 40, while the link capacity is always
			// 40. For example, 3 FEROLs give 30, and 5 FEROLs give 50, which is capped to 40.
			throughput = element.ferolSet.size() * 10; // assumes 10Gb/s per FEROL
			if (throughput > 40) {
				throughput = 40;
			}
			
			// A builder with at least one FED is first added with its FED count; one with none is
			// only reached through addConnection.
			if (element.numFEDs() > 0) {
				this.net.addNode(element.fedBuilderName, Graph.Node.NodeType.NODE_FEDBUILDER, element.numFEDs());
			}
			this.net.addConnection(element.fedBuilderName, Graph.Node.NodeType.NODE_FEDBUILDER, element.switchName, Graph.Node.NodeType.NODE_SWITCH, throughput, 40);
		}
		
		for(LinkUnitGeneric element: this.swruLinks) {
			// These links start at zero throughput and take their capacity from the input;
			// intValue keeps only the low 32 bits of the Long.
			this.net.addConnection(element.srcName, Graph.Node.NodeType.NODE_SWITCH, element.destName, Graph.Node.NodeType.NODE_RU, 0, element.maxThroughput.intValue());
		}
		
		for(LinkUnitGeneric element: this.swswLinks) {
			this.net.addConnection(element.srcName, Graph.Node.NodeType.NODE_SWITCH, element.destName, Graph.Node.NodeType.NODE_SWITCH, 0, element.maxThroughput.intValue());
		}
		
		// Blacklisting runs last, after nodes from all three link lists have been added; a null
		// blacklist skips it.
		if (blacklist != null) {
			for(String node: blacklist) {
				this.net.blacklistNodeByName(node);
			}
		}
	}
	
	/**
	 * A FED builder to RU assignment by name. It has no equals or hashCode, so a HashSet keeps
	 * separate entries for identical pairs.
	 */
	static class Placement {
		final public String fedbuilderName;
		final public String ruName;
		public Placement(String fedbuilderName, String ruName) {this.fedbuilderName = fedbuilderName; this.ruName = ruName;}
		
		public String toString() {
			return "Placement [fedbuilder=" + fedbuilderName + ", ru=" + ruName +
			"]";
		}
		
	}
	
	public String getGraphvizNetworkLayout() {return graphvizNetworkLayout;}
	
	//
	// PLACEMENT STEP
	//
	
	public String placerAlgoFatTreeGreedyPetr() throws HardwareConfigurationException {
		// An IllegalArgumentException from the placer is printed and its message is returned as
		// the result. A PlaceAndRouteException is rethrown wrapped. In both cases setPlacement
		// keeps its previous value.
		PlacerAlgoGreedy placer = new PlacerAlgoGreedy(this.net);
		try {
			placer.optimise();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch(PlaceAndRouteException ex) {
			ex.printStackTrace();
			String exceptionDesc = ex.getMessage();
			throw new HardwareConfigurationException(exceptionDesc, ex);
		}
		
		// Rebuilt from scratch on each successful run, with one entry per placer route from FED
		// builder to RU.
		setPlacement = new HashSet<Placement>();
		
		System.out.println("Placement:");
		List<Route> placement = placer.getPlacement();
		for(Route route: placement) {
			System.out.format("%s -> %s\n", route.source.name, route.destination.name);
			setPlacement.add(new Placement(route.source.name, route.destination.name));
		}
		
        
        // The layout is exported after optimisation, from the same network object the placer
        // worked on.
        Graphviz graphviz0 = new Graphviz(this.net, this.rootSwitch, this.switchLayers);
        this.graphvizNetworkLayout = graphviz0.export();
        if (debugIsRunningExternally) {
            // Only in external debug mode is the topology also written to output2.gv in the
            // working directory; write errors are printed and then ignored.
            String networkTopology = Graphviz.exportForDot(this.net, this.rootSwitch, false);
        	try {
        		PrintWriter out = new PrintWriter("output2.gv");
        		out.print(networkTopology);        	
        		out.close();
        	} catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
        
        
        System.out.println("=== Analysing placement =========");
        System.out.println();
        // This analysis text is the method's return value on success.
        String resultDescription = placer.analysePlacement();
        
        System.out.println();
        System.out.println("=== Debug information =========");
        System.out.println();
        // The full network dump goes to standard output only when debugging is not run externally.
        if (!debugIsRunningExternally) {
        	System.out.println(this.net.saveToString());
        }
        System.out.println();
        
		return resultDescription;
	}

	
	/**
	 * Gives each FED builder, in sorted order, the first non-blacklisted RU on its own switch that
	 * no placement yet uses, then moves on to the next builder. Both setPlacement and blacklist
	 * must be non-null. For example, builders A and B on switch S with RUs r1 and r2: A gets r1, B
	 * skips r1 and gets r2. A builder whose switch has no free RU gets nothing.
	 */
	public void placerAlgoDefaultKim() {
		for(LinkUnitFedBuilder fbElement: this.fedswLinks) {
			for(LinkUnitGeneric ruElement: this.swruLinks) {
				if (blacklist.contains(ruElement.destName))
					continue;
				
				if (fbElement.switchName.equals(ruElement.srcName)) {
					//check if this ru was assigned already
					boolean assigned = false;
					// The whole set is scanned by RU name, so RUs placed by an earlier greedy run
					// also count as taken.
					for(Placement pelement: this.setPlacement) {
						if (pelement.ruName.equals(ruElement.destName)) {
							assigned = true;
						}
					}
					if (!assigned) {
						// add placement entry
						Placement newPlacement = new Placement(fbElement.fedBuilderName, ruElement.destName);
						this.setPlacement.add(newPlacement);
						System.out.println("Assigned RU " + newPlacement.ruName + " to FB " + newPlacement.fedbuilderName);
						break; // use break to break ONLY from inner for loop
					}
				}
			}
		}
	}
	
	public Set<Placement> getPlacement() {
		return this.setPlacement;
	}
	
	//
	// ROUTING STEP
	//
	
	public String routerAlgoFatTreeGreedyPetr(Set<Placement> actualPlacement) {
		// Routes for the given placement are built on the shared network and then optimised. Any
		// error during setup or optimisation is printed, and its message is returned instead of
		// the analysis.
		RouterAlgoGreedy routerAlgo = new RouterAlgoGreedy(this.net);
		List<Route> parsedRouting = new ArrayList<Route>();
        try {
        	for (Placement placement: actualPlacement)
        		parsedRouting.add(routerAlgo.manuallyFindAndAddRoute(placement.fedbuilderName, placement.ruName));
        	routerAlgo.setPlacement(parsedRouting);
        	
        	routerAlgo.optimise();
        } catch(IllegalArgumentException e) {
        	e.printStackTrace();
        	return e.getMessage();
        } catch(PlaceAndRouteException ex) {
        	ex.printStackTrace();
        	return ex.getMessage();
        }
        
        Graphviz graphviz1 = new Graphviz(this.net, this.rootSwitch, this.switchLayers);
        // Port display is switched on so that the exported layout shows how routes spread over
        // link ports.
        graphviz1.setShowPorts(true);
        this.graphvizNetworkLayout = graphviz1.export();
        
        System.out.println("=== Analysing routing =========");
        System.out.println();
        String resultDescription = routerAlgo.analyseRouting();
        
        System.out.println();
        sourcePortMap = new HashMap<Long, Integer>(); // compute tcp port for each FED ID
        System.out.println("Routing:");
        try {
	        // Requires exactly one route per FED builder: the counts must match, and each builder
	        // must find a route whose source has its name. Otherwise the exception message is
	        // returned instead of the analysis, and sourcePortMap is left partly filled.
	        if (parsedRouting.size() != fedswLinks.size()) {
	        	throw new IllegalArgumentException("Internal ERROR: We have " + fedswLinks.size() + " fedbuilders defined, but routing information is for " + parsedRouting.size() + " fedbuilders! The numbers don't match!");
	        }
	             
	        for(LinkUnitFedBuilder linkFedBuilder: fedswLinks) {
	        	Route thisRoute = null;
	        	for(Route route: parsedRouting) {
	        		if (linkFedBuilder.fedBuilderName.equals(route.source.name)) {
	        			thisRoute = route;
	        			break;
	        		}
	        	}
	        	if (thisRoute == null) {
	            	throw new IllegalArgumentException("Internal ERROR: We didn't find a route information for " + linkFedBuilder.fedBuilderName);

	        	}
	        			
        		for(LinkUnitFedBuilder.Ferol ferol: linkFedBuilder.ferolSet) {
        			// Requests as many TCP ports as the FEROL has FED IDs, all derived from the
        			// route's switch LAG port; the ports are then handed out in the FED ID set's
        			// iteration order.
        			List<Integer> tcpPorts = MellanoxPortHash.getTcpPortsForLink(thisRoute.switchLagPort, ferol.fedIdSet.size());
        			int tcpPortsIndex = 0;
        			
        			for(Integer fedId: ferol.fedIdSet) {
        				int tcpPort = tcpPorts.get(tcpPortsIndex++);
        				// The FED ID is widened to long as the key. The same FED ID seen again,
        				// for example under another FEROL, overwrites the earlier port.
        				sourcePortMap.put(fedId.longValue(), tcpPort);
        				System.out.format("FB:%s FEROL:%s FedID:%d LagPort:%d TcpPort:%d\n", linkFedBuilder.fedBuilderName,
        						ferol.dnsName, fedId, thisRoute.switchLagPort, tcpPort);
        			}
        	        
        		}
	        }
        } catch(IllegalArgumentException e) {
        	e.printStackTrace();
        	return e.getMessage();
        }
        
        return resultDescription;
	}
	

	
	
	/**
	 * Keeps its previous value, initially null, when routing fails before the port-mapping step.
	 */
	public Map<Long, Integer> getSourcePortsForPlacement() {
		return this.sourcePortMap;
	}
	
}

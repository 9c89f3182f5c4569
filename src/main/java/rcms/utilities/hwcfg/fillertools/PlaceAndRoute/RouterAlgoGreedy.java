package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link.Port;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node.NodeType;

public class RouterAlgoGreedy extends PlacerAlgoGreedy
{
	static Debug debug;
	
	static final String VERSION = "Router Greedy Version 0.1,  3 August 2015";
	
	/**
	 * Trying ports 0 to 63 covers every member of any LAG with up to 64 members; modulo folds
	 * larger candidates back onto smaller LAGs.
	 */
	static final int MAX_LAG_PORTS = 64;
	
	public RouterAlgoGreedy(Network network)
	{
		super(network);
	}
	
	/**
	 * Sets the placement to be routed. The network itself is left untouched.
	 * 
	 * @param placementParam - the routes to be routed
	 */
	public void setPlacement(List<Route> placementParam)
	{
		placement = placementParam;
	}
	
	/**
	 * Set all links from NODE_SWITCH to NODE_RU or to NODE_SWITCH 
	 * to zero all ports. 
	 */
	void clearAllLagLinks()
	{
		for (Link l : net.graph.links)
		{
			// Only switch-side link loads are reset; fedbuilder uplinks keep their throughput,
			// which the placer relies on.
			if (l.nodeFrom.type == NodeType.NODE_SWITCH && (l.nodeTo.type == NodeType.NODE_SWITCH || l.nodeTo.type == NodeType.NODE_RU))
				l.setThroughputToZero();
		}
	}

	/**
	 * Claim a route - increment throughput on its links.
	 * 
	 * @param r - route to be claimed
	 * @param srcPort - source port number to set on the LAG of the route
	 */
	void useRoute(Route r, int srcPort) throws PlaceAndRouteException
	{
		Link l;
		int numPorts;

		for (Link lk : r.links)
		{
			l = lk;
			numPorts = l.getPortsSize();
			
			if (numPorts == 1)// Use as is
				l.throughput += r.throughput;
			else if (numPorts < 1)
				throw new PlaceAndRouteException("Wrong LAG size: " + numPorts);
			else // Get a port from the LAG GROUP
				l.getPort(srcPort % numPorts).throughput += r.throughput;
		}
	}
	
	/**
	 * Estimate link cost of the tentative Route as a sum of its components on all links.
	 *
	 * To achieve this we need to follow every link along the route and try the tentative port.
	 *
	 * @param switchLagPort - allocated port for this route on the last switch in the path
	 * @param r - the route along which the link cost is estimated
	 *
	 * @return Link cost
	 */
	int tryPortForRoute(int switchLagPort, Route r)
	{
		int cost = 0;

		Link l;
		int numPorts;

		for (Link lk : r.links)
		{
			l = lk;
			numPorts = l.getPortsSize();
			
			// A single-port link adds its current load, which is the same for every candidate
			// port, so it does not affect which port wins.
			if (numPorts == 1) 
				cost += l.throughput;
			else 
			{
				int chosenPort = switchLagPort % numPorts;

				// Sum of the squared port loads of this LAG group,
				// with the route added to the chosen port
				int sq = 0;
				for (int z = 0; z < numPorts; z++)
				{
					int porttp = l.getPort(z).throughput;// One link throughput == 0 in case it is fully unused
					if (chosenPort == z)
						porttp += r.throughput;

					// Squaring favours spreading the load. Example: loads 10 and 0 plus a route of
					// 10 give 400 on the busy port and 200 on the empty one.
					sq += porttp * porttp;
				}

				cost += sq;
			}
		}
		
		if (Debug.DEBUG_TRY_PORT_FOR_ROUTE)
		{
			// These fields are changed only to make the debug print show the candidate; the rank
			// is overwritten afterwards by findBestPortForRoute.
			r.rank = cost;
			r.switchLagPort = switchLagPort;
			System.out.println("  " + r);
			r.switchLagPort = -1;
		}

		return cost;
	}

	/**
	 * Try to find the 'best' LAG port number for a given route.
	 * Works even for direct routes without changing the route 'rank'
	 *
	 * @param r - route object to optimise
	 * @return The best (optimal) port number for the given Route.
	 */
	int findBestPortForRoute(Route r)
	{
		// Direct routes use port 0 and keep the rank the placer gave them.
		if (r.hops == 0)// Direct - unused by now
			return 0;

		int bestCost = Integer.MAX_VALUE;
		int portNumber = -1;
	
		// Try them all in a predefined order:
		// 0 1 2 3 4 5 ...
		for (int i = 0; i < MAX_LAG_PORTS; i++)
		{
			int cost = tryPortForRoute(i, r);

			// The strict less-than keeps the lowest port number when costs are equal.
			if (cost < bestCost)
			{
				bestCost = cost;
				portNumber = i;
			}
		}

		// Remember the cost of the chosen port
		r.rank = bestCost;
		return portNumber;
	}

	/**
	 * Method to add links' throughput to the links constructed by the Network class.
	 */
	@Override
	public void optimise() throws PlaceAndRouteException, IllegalArgumentException
	{
		System.out.println(VERSION);

		net.checkSwitchLinks();
		
		int portNumber;

		// At this point we have all fedbuilder->ru routes established and we
		// need to generate a list sorted by hops.
		// (Long hops are routed first, then by number of FEDs, then by name)

		List<Route> rList = new ArrayList<Route>(placement);

		Collections.sort(rList, new Comparator<Route>() {
			@Override
			public int compare(Route o1, Route o2)
			{
				// Longer routes are routed first, then sources with more FEDs, so the routes with
				// the fewest options choose ports first. Names give a fixed order for ties.
				int i = Integer.compare(o2.hops, o1.hops);
				if (i == 0)
				{
					i = Integer.compare(o2.source.numberOfFeds, o1.source.numberOfFeds);
					if (i == 0)
						i = o1.source.name.compareToIgnoreCase(o2.source.name);
				}
				return i;
			}
		});

		// The placer's link loads are dropped so that ports can be re-balanced from zero.
		clearAllLagLinks();

		for (Route myRoute : rList)
		{
			portNumber = findBestPortForRoute(myRoute);
			
			useRoute(myRoute, portNumber);
			// The port is stored after useRoute has claimed it.
			myRoute.switchLagPort = portNumber;

			if (Debug.DEBUG_SHOW_ROUTING)
				System.out.println(myRoute);
		}
	}

	/**
	 * Reports overcommitted switch to switch links and ports. This method has no side effects on the network.
	 *
	 * @return The report text, or null if no errors were detected
	 */
	public String analyseRouting()
	{
		StringBuilder sb = new StringBuilder();
		String ret = null;

		for (Link l : net.graph.links) // Extract links and filter out servers and fedbuilders
			if (l.nodeFrom.type == NodeType.NODE_SWITCH && l.nodeTo.type == NodeType.NODE_SWITCH)
			{
				int k = l.getPortsSize();
				if (k == 1)
				{
					if (l.throughput > l.maxThroughput)
						sb.append(String.format("%s -> %s port 0:\t Sending %d Gb/s over a %d Gb/s link, i.e. %3.0f%% of the link bandwidth\n", l.nodeFrom.name, l.nodeTo.name, l.throughput, l.maxThroughput, 100.0 * l.throughput / l.maxThroughput));
				}
				else for (int z = 0; z < k; z++)
				{
					Port p = l.getPort(z);
					if (p.throughput > p.maxThroughput)
						sb.append(String.format("%s -> %s port %d:\t Sending %d Gb/s over a %d Gb/s link, i.e. %3.0f%% of the link bandwidth\n", l.nodeFrom.name, l.nodeTo.name, z, p.throughput, p.maxThroughput, 100.0 * p.throughput / p.maxThroughput));
				}
			}

		if (sb.length() > 0)
		{
			sb.insert(0, "ROUTER ERROR !!!\n"
					+ "\n"
					+"The link router was not able to connect (assign source port numbers for) FEROLs to RUs without creating a congestion.\n"
					+ "\n"
					+ "Either you know what are you doing or you have to report this situation! Check also the log from the placement.\n" 
					+ "\n"
					+"Some switch-to-switch ports are OVERCOMMITTED, this configuration CAN ONLY RUN AT REDUCED SPEED.\n" 
					+ "\n"
					+"Switch to switch link occupancy:\n");

			// Return that string
			ret = sb.toString();
			System.out.print(ret);
		}

		return ret;
	}
	
	static class Debug
	{
		static boolean DEBUG_TRY_PORT_FOR_ROUTE = false;
		static boolean DEBUG_SHOW_ROUTING = false;
	}
	
}

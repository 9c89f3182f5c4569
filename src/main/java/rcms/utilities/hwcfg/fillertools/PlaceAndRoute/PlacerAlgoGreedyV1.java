package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node.NodeType;

/**
 * The first version of the Greedy algorithm. It prioritises FEROL to RU
 * placement, So it makes sure that in the first pass, FEROLs are placed in to
 * their local RUs if possible.
 */
public class PlacerAlgoGreedyV1
{
	static final String VERSION = "Placer Greedy Version 1.0,  12 June 2015";

	Network net;
	
	List<Route> placement;

	/**
	 * Set the implicit network parameter. Note that graph must be constructed
	 * by the caller.
	 *
	 * @param netParam
	 *            - the network to place routes in
	 */
	public PlacerAlgoGreedyV1(Network netParam)
	{
		net = netParam;
	}

	/**
	 * clear 'used' bits for all switches in the network
	 */
	private void clearSwitchNodes()
	{
		// Every route search starts from a cleared state; findRoute marks each switch it queues as
		// used so that a switch is entered at most once per search, which also stops cycles
		// between switches.
		for (Node s : net.switches)
			s.used = false;
	}

	/**
	 * Update link throughput by the route throughput.
	 *
	 * @param r
	 *            - the route along which links are changed
	 * @param sign
	 *            - the amount added to the throughput of every link
	 */
	private void updateLinks(Route r, int sign)
	{
		// Called with +throughput to claim a route; a negative value would release it again. Only
		// the links stored in the route are touched, not the node flags.
		for (Link link : r.links)
			link.throughput += sign;
	}

	/**
	 * Claim a route - set relevant bits for nodes, and increment throughput on
	 * links.
	 *
	 * @param r
	 *            - route to be claimed
	 */
	private void useRoute(Route r)
	{
		// The destination is marked before the source check, so a route without a source still
		// leaves its RU marked as used when the exception is thrown.
		r.destination.used = true;

		if (r.source == null)
			throw new IllegalArgumentException(
					"A route going into '" + r.destination.name
							+ "' doesn't have source fedbuilder assigned");

		r.destination.source_fedbuilder = r.source;

		// Zero hops means the source's switch links straight to the RU, so both ends are flagged
		// as local.
		if (r.hops == 0)
			r.source.isLocal = r.destination.isLocal = true;

		updateLinks(r, +r.throughput);
	}

	/**
	 * Find a route from a given start to a given end node. Throughput is
	 * assigned to determine link cost Such route keeps all fedbuilder traffic
	 * on a single link.
	 *
	 * @param start
	 *            - the node to start from
	 * @param end
	 *            - the final destination node to arrive to
	 * @param hops
	 *            - This is the number of hops between the 'start' and 'end'
	 *            nodes. This isn't changed at top level.
	 * @param throughput
	 *            - number of Gb/s which traverses every link in the route
	 *
	 * @return Route or null, if there is no route possible.
	 */
	private Route findRoute(Node start, Node end, int hops, int throughput)
	{
		ArrayList<Link> alternativeRoutes = new ArrayList<Link>();

		// We need look into all links to detect a direct link quickly
		for (Link link : net.graph.getAdjacentLinks(start))
		{
			// Only RUs and switches may hang off a switch; any other node type is treated as a
			// corrupted network.
			switch (link.nodeTo.type)
			{
			// A matching RU adjacent to the current switch ends the search at once, with rank 0
			// and this single link.
			case NODE_RU:
				if (link.nodeTo.equals(end))
				{
					Route r = new Route(0, hops, throughput, link.nodeTo);
					r.links.add(link);
					return r;
				}
				break;

			case NODE_SWITCH:
				// Switches are flagged when queued, not when visited, so a switch that two
				// branches can reach is explored only through the first link that reaches it.
				if (!link.nodeTo.used)
				{
					link.nodeTo.used = true;
					alternativeRoutes.add(link);
				}
				break;

			default:
				throw new IllegalArgumentException(
						"Unexpected node type'" + link.nodeTo.name + "' found");
			}
		}

		// This is depth-first search: the first branch that reaches the end is returned, so the
		// route found is not necessarily the cheapest one.
		for (Link link : alternativeRoutes)
		{
			Route r = findRoute(link.nodeTo, end, hops + 1, throughput);

			if (r != null)
			{
				// Example: a link already carrying 10 with a route of 10 gives cost 20, which adds
				// 8000 to the rank. Links that already carry traffic cost much more, which pushes
				// later routes onto other links.
				int cost = link.throughput + throughput;
				r.rank += cost * cost * cost;// This makes a far reaching route
												// less likely than direct one
												// as far as there is no direct
												// route.

				r.links.add(link);

				return r;
			}
		}

		return null;
	}

	/**
	 * Places a single fedbuilder node on a given RU. Searches for a route from
	 * a source fedbuilder to a destination RU and calls
	 * {@link #useRoute(rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Route)} on
	 * it.
	 *
	 * @param source
	 *            - the source fedbuilder node name
	 * @param destination
	 *            - the destination RU name
	 *
	 * @return The route as a path
	 * @throws PlaceAndRouteException
	 *             When a node is missing, has the wrong type, the RU is already
	 *             used or no route was found
	 */
	public Route manuallyFindAndAddRoute(String source, String destination) throws PlaceAndRouteException
	{
		Node fbNode = net.findNodeByName(source);
		Node ruNode = net.findNodeByName(destination);

		if (fbNode == null)
			throw new PlaceAndRouteException(String.format("Node %s doesn't exists in the network", source));
		if (ruNode == null)
			throw new PlaceAndRouteException(String.format("Node %s doesn't exists in the network", destination));

		if (fbNode.type != NodeType.NODE_FEDBUILDER)
			throw new PlaceAndRouteException(String.format("Node %s is supposed to be FEDBUILDER, but it is %s", source, fbNode.type));
		if (ruNode.type != NodeType.NODE_RU)
			throw new PlaceAndRouteException(String.format("Node %s is supposed to be RU, but it is %s", destination, ruNode.type));

		// A fedbuilder is assumed to have exactly one uplink; its switch is where the search
		// starts, and that link's throughput is the load of the route.
		Link l = net.graph.getAdjacentLink(fbNode);

		if (ruNode.used)
			throw new PlaceAndRouteException(String.format("Cannot use %s as a RU. It is already used in the configuration.", destination));
		
		clearSwitchNodes();
		Route r = findRoute(l.nodeTo, ruNode, 0, l.throughput);

		if (r == null)
			throw new PlaceAndRouteException("Failed to find a direct route! Perhaps the network structure is wrong?");

		r.source = fbNode;
		// The fedbuilder is marked as used so that optimise() skips it; only the RU is checked, so
		// placing the same fedbuilder twice is not rejected here.
		fbNode.used = true;
		useRoute(r);

		return r;
	}

	/**
	 * Try to find the 'best' RU node to a given FEROL node.
	 *
	 * @param fb
	 *            - the fedbuilder node to consider
	 *
	 * @return The best route to a RU node as defined by findRoute or null if
	 *         none was found.
	 */
	private Route findBestRUForFedbuilder(Node fb)
	{
		ArrayList<Route> takeBest = new ArrayList<Route>(); //non-direct routes: save for later

		// Every RU search for this fedbuilder starts from the same uplink switch.
		Link l = net.graph.getAdjacentLink(fb); // Assume 1 link

		for (Node ru : net.rus)
		{
			if (ru.used)
				continue;

			// The switch flags must be reset before each RU search, otherwise switches visited for
			// an earlier RU would block this one.
			clearSwitchNodes();

			Route r = findRoute(l.nodeTo, ru, 0, l.throughput);

			if (r == null) // There is no route
			{
				System.out.println(
						"WARNING: Way from " + fb.name + " to " + ru.name
								+ " was not found! Is some switch to switch connection missing?");
				continue;
			}

			// A rank of 0 can only come from a direct route, so the first free local RU is taken
			// without looking any further.
			if (r.rank == 0) // perfect (direct) route - no need to check other
			{
				r.source = fb;
				return r;
			}

			takeBest.add(r);// We still don't have perfect route, save it and
							// look on
		}

		if (takeBest.size() == 0) // no route found
		{
			return null;
		}

		Route bestRoute = null;

		for (Route r : takeBest)
		{
			// The strict less-than keeps the earliest RU in net.rus order when ranks are equal.
			if (bestRoute == null || r.rank < bestRoute.rank)
				bestRoute = r;
		}

		bestRoute.source = fb;
		return bestRoute;
	}

	/**
	 * @return The list of routes built by {@link #optimise()} or null if
	 *         optimise() was not called.
	 */
	public List<Route> getPlacement()
	{
		return placement;
	}

	/**
	 * This method builds the internal list of routes and after optimise() call
	 * it keeps that list internally in {@link #placement}.
	 * 
	 * @throws PlaceAndRouteException
	 *             When some items were missing from the network
	 * @throws IllegalArgumentException
	 *             When switch links are corrupted.
	 */
	public void optimise() throws PlaceAndRouteException, IllegalArgumentException
	{
		System.out.println(VERSION);

		net.checkSwitchLinks();

		placement = new ArrayList<Route>();
		ArrayList<Node> fbToDo = new ArrayList<Node>(); // Fedbuilders we need to assign.
		Route newRoute;

		// Add all not yet assigned fedbuilders to the list of
		// fedbuilders that we need to attach to RUs.
		for (Node fb : net.fedbuilders)// Fedbuilders can be local, we will
										// consider them too.
			if (!fb.blacklisted && !fb.used)
				fbToDo.add(fb);

		// Sort fedbuilders by throughput, starting with the greediest one
		Collections.sort(fbToDo, new Comparator<Node>() {
			@Override
			public int compare(Node o1, Node o2) {
				// Each fedbuilder is assumed to have exactly one uplink; the link's throughput
				// stands for the fedbuilder's load.
				Link l1 = net.graph.getAdjacentLink(o1);
				Link l2 = net.graph.getAdjacentLink(o2);
				// Equal throughputs compare as 0, so the sort keeps their original order.
				return Integer.compare(l2.throughput, l1.throughput);
			}});
		
		for (Node fb : fbToDo) {
			System.out.format("name=%s, throughput=%d\n", fb.name, net.graph.getAdjacentLink(fb).throughput);
		}

		while (!fbToDo.isEmpty()) // Continue until we have everything assigned
		{
			newRoute = null;

			// Every pass re-evaluates all remaining fedbuilders, because earlier claims change
			// link loads and which RUs are free. This costs roughly fedbuilders squared times RUs
			// route searches.
			for (Node fb : fbToDo)
			{
				// Try all FBs to find the best one
				Route r = findBestRUForFedbuilder(fb);

				if (r == null)
					throw new PlaceAndRouteException("ERROR: Insuficient amount of RUs!"); 

				System.out.format("  %s -> %s %d %d\n", r.source.name, r.destination.name, r.rank, r.hops);

				// A local placement is taken at once, so local routes are placed before any route
				// that crosses switches.
				if (r.rank == 0) // perfect
				{
					newRoute = r;
					break;
				}

				// otherwise take the most expensive fedbuilder first
				if (newRoute == null || r.rank > newRoute.rank)
					newRoute = r;
			}

			if (newRoute == null) // No route available, impossible
									// to continue
				throw new PlaceAndRouteException("ERROR: Do we have some fedbuilders were specified?" );

			System.out.format("* %s -> %s %d %d\n", newRoute.source.name, newRoute.destination.name, newRoute.rank, newRoute.hops);
			
			useRoute(newRoute);
			placement.add(newRoute);
			// Only one route is placed per pass, and the loop ends only when every fedbuilder has
			// been removed.
			if (!fbToDo.remove(newRoute.source))// will return false if not found
				throw new PlaceAndRouteException("ERROR: Consistency problem detected" );
		}
	}

	/**
	 * Find and return all placed routes over a specific link
	 * 
	 * @param link
	 *            - the link to look for
	 * @return a list of all routes over the link. Can be empty but not null
	 */
	protected List<Route> getRoutesOverLink(Link link)
	{
		List<Route> list = new ArrayList<Route>();

		for (Route r : placement)
			if (r.links.contains(link))
				list.add(r);

		return list;
	}

	/**
	 * Reports the occupancy of the switch to switch links. This method has no
	 * side effects on the network.
	 *
	 * @return The report text, or null if no switch to switch link carries
	 *         traffic.
	 */
	public String analysePlacement()
	{
		StringBuilder sb = new StringBuilder();
		String ret = null;
		List<Link> pruned = new ArrayList<Link>();
		int fullLinks = 0;

		// Only loaded switch-to-switch links are reported; local routes never appear here because
		// they use only switch-to-RU links.
		for (Link l : net.graph.links) // Extract links and filter out servers
										// and fedbuilders
			if (l.throughput > 0 && l.nodeFrom.type == NodeType.NODE_SWITCH && l.nodeTo.type == NodeType.NODE_SWITCH)
				pruned.add(l);// Fedbuilders have been removed here

		// sort highest throughput switch first
		// This is just to make the output more readable - no other effect
		Collections.sort(pruned, new Comparator<Link>() {
			@Override
			public int compare(Link o1, Link o2) {
				return Integer.compare(o2.throughput, o1.throughput);
			}});

		if (pruned.size() > 0)
		{
			sb.append(
					"Switch to switch link occupancy:\n");
			for (Link l : pruned)
			{
				sb.append(String.format(
						"%s -> %s:\t Sending %d Gb/s over a %d Gb/s link, i.e. %3.0f%% of the link bandwidth ",
						l.nodeFrom.name, l.nodeTo.name, l.throughput, l.maxThroughput,
						100.0 * l.throughput / l.maxThroughput));

				if (l.throughput > l.maxThroughput)
				{
					fullLinks++;
					sb.append("<- ERROR: This link is overcommited, congestion is going to happen!!! Involved nodes:\n");
					for (Route r : getRoutesOverLink(l))
						sb.append("    " + r.source.name + " -> "
								+ r.destination.name.replaceFirst(".cms", "") + '\n');
				} else
					sb.append('\n');
			}
			if (fullLinks > 0)
				sb.append(String.format(
						"ERROR: %d link(s) is/are overcommited, congestion is going to happen!!!\n", fullLinks));
			
			// The headline is inserted at the front after the per-link lines are built, because it
			// depends on the count of overcommitted links.
			if (fullLinks == 0)
				sb.insert(0,
						"PLACER INFO: This configuration can run at full speed, but\n"
								+ "\n"
								+ "FEROL to RU connections are crossing FEDBuilder switches because not enough RUs were available locally.\n"
								+ "\n"
								+ "Usually this means that you should try to get some RUs removed form the blacklist!\n"
								+ "\n"
								+ "Note that this situation is expected for a Heavy-Ion configuration.\n"
								+ "\n");
			else
				sb.insert(0, "PLACER ERROR: YOU ARE IN TROUBLE!!!\n"
						+ "\n"
						+ "FEROL to RU connections are crossing FEDBuilder switches because not enough RUs were available locally.\n"
						+ "Some switch-to-switch links are OVERCOMMITTED, the configuration CAN ONLY RUN AT REDUCED SPEED.\n"
						+ "\n"
						+ "You need to get some RUs removed form the blacklist!\n"
						+ "\n");
			
			// return that string
			ret = sb.toString();
		}
		else
			sb.append("Very good! Everything is placed locally, we don't cross switches.\n");

		System.out.print(sb.toString());
		
		return ret;
	}
}

package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node;

/**
 * Place and Route Algorithm - Simple and Greddy
 * 
 * The class is responsible for placing the fedbuilders to the RUs in a way to
 * optimise the traffic.
 * 
 *
 */
public class PlacerAlgoGreedy
{
    Network net;
    
    // The ranking of the route consideres:
    static final int RANK_BAD = 100000000; // how many links are overcommitted, 
    static final int RANK_HOP = 1000000; // how many hops
    // the ranks calculated on switches is:
    // rank_switch = RANK_BAD * link_overcommitting + Sum(i=1..Hops, RANK_HOP + (link_throughput * link_throughput))
    
    // The list of placed routes
    List<Route> placement; 
    
    public PlacerAlgoGreedy(Network net) {
        this.net = net;
    }

    static final String VERSION = "Placer Greedy Version 2.0,  14 September 2015";
    
    /**
     * Switch used flags double as the visited set for findRoute, so they must be reset before
     * every search.
     */
    private void clearSwitchNodes()
    {
        for(Node n : net.switches)
            n.used = false;
    }

    private void updateLinks(Route src, int throughputIncrement)
    {
        // Add the route's throughput to selected links
        for(Graph.Link l : src.links)
            l.throughput += throughputIncrement;
    }

    private void useRoute(Route src) 
    {
        // Marking the RU used keeps later searches from placing another fedbuilder on it.
        src.destination.used = true;
        if(src.source == null)
            throw new IllegalArgumentException("A route going into '" + src.destination.name + "' doesn't have source fedbuilder assigned");
        src.destination.source_fedbuilder = src.source;

        // A very local 0 hops direct fed builder connection on the same switch => set the isLocal flag
        if(src.hops == 0)
            src.source.isLocal = src.destination.isLocal = true;
        
        // Throughput is added only to links stored in the route, i.e. switch-to-switch hops and
        // the final RU link.
        updateLinks(src, src.throughput);
    }

    /**
     * Returns the rank and the list of links, which is the route!
     * 
     * This is recursive algorithm:
     * - Do not revisit the same switch nodes in the search path.
     * - During resolution, accumulate the route rank. Throughput or hope count is a part of the rank.
     * 
     * @param src
     * @param dstRu
     * @param hops
     * @param throughputIncrease
     * @return 
     */
    private Route findRoute(Node src, Node dstRu, int hops, int throughputIncrease)
    {
        // Iterate over adjacent links to this node
        List<Link> switch_nodes = new ArrayList<>();
        // Switch neighbours are marked used before recursing, so a switch reached from two paths
        // is searched only from the first.
        for(Link l : net.graph.getAdjacentLinks(src))
        {
            switch(l.nodeTo.type)
            {
                case NODE_RU:
                    if(l.nodeTo.equals(dstRu)) // This is it!
                    {
                        // A direct RU link costs nothing; rank grows only from the switch hops
                        // added while unwinding.
                        Route r = new Route(0, hops, throughputIncrease, l.nodeTo);
                        r.links.add(l);
                        return r;
                    }
                    break;

                case NODE_SWITCH:
                    if(!l.nodeTo.used) // visit only unused nodes
                    {
                        l.nodeTo.used = true;
                        switch_nodes.add(l);
                    } 
                    break;

                // That's bad, fedbuilder is connected to another fedbuilder
                default:                
                    throw new IllegalArgumentException("Unexpected node type'" + l.nodeTo.name + "' found");
            }
        }

        // Continue with the search, next call of findRoute(...)
        for(Link l : switch_nodes)
        {
            // Depth-first search: the first route found is returned, not the lowest-ranked one.
            Route r = findRoute(l.nodeTo, dstRu, hops + 1, throughputIncrease);
            if(r != null)
            {
                // Compute the rank of the route
                int throughput2send = l.throughput + throughputIncrease;
                // Example: a 40 link already carrying 30, asked to take 20 more, reaches 50 and
                // gets RANK_BAD plus RANK_HOP plus 2500.
                if(throughput2send > l.maxThroughput)
                    r.rank += RANK_BAD;
                r.rank += RANK_HOP + (throughput2send * throughput2send);
                
                r.links.add(l);
                return r;
            }
        }
        
        // The route was not found over this link
        return null;
    }
    
    public Route manuallyFindAndAddRoute(String srcfb, String dstru) throws PlaceAndRouteException
    {
        Node src = net.findNodeByName(srcfb);
        Node dst = net.findNodeByName(dstru);
        if(src == null)
            throw new PlaceAndRouteException(String.format("Node %s doesn't exists in the network", srcfb));
        if(dst == null)
            throw new PlaceAndRouteException(String.format("Node %s doesn't exists in the network", dstru));
        if(src.type != Node.NodeType.NODE_FEDBUILDER)
            throw new PlaceAndRouteException(String.format("Node %s is supposed to be FEDBUILDER, but it is %s", srcfb, src.type));
        if(dst.type != Node.NodeType.NODE_RU)
            throw new PlaceAndRouteException(String.format("Node %s is supposed to be RU, but it is %s", dstru, dst.type));
        // A fedbuilder is expected to have a single uplink to its switch; the search starts from
        // that switch.
        Link l = net.graph.getAdjacentLink(src);
        if(dst.used)
            throw new PlaceAndRouteException(String.format("Cannot use %s as a RU. It is already used in the configuration.", dstru));
        
        clearSwitchNodes();
        // The fedbuilder uplink throughput is the traffic the route adds to every link it crosses.
        Route r = findRoute(l.nodeTo, dst, 0, l.throughput);
        if(r == null)
            throw new PlaceAndRouteException("Failed to find a direct route! Perhaps the network structure is wrong?");
        r.source = src;
        src.used = true;
        useRoute(r);
        return r;
    }
    
    private Route findBestRUForFedbuilder(Node src)
    {
        List<Route> found = new ArrayList<>();
        Link srcLink = net.graph.getAdjacentLink(src);
        for(Node n : net.rus)
        {
            if(n.used) // Don't try to use this one again
                continue;

            clearSwitchNodes();
            Route r = findRoute(srcLink.nodeTo, n, 0, srcLink.throughput);
            if(r == null)
            {
                System.out.println("WARNING: Way from " + src.name + " to " + n.name + " was not found! "
                        + "Is some switch to switch connection missing?");
                continue;
            }
            // Rank 0 means a same-switch RU; nothing can beat it, so the search of further RUs
            // stops.
            if(r.rank == 0)
            {
                r.source = src;
                return r;
            }
            found.add(r);
        }
        // Null means no unused RU is reachable from this fedbuilder.
        if(found.size() == 0)
            return null; // We cannot route from this FEDBuilder to any of left unused RUs. Insufficient amount of RU. 
        Route best = null;
        for(Route r : found)
            if(best == null || r.rank < best.rank)
                best = r;
        best.source = src;
        return best;
    }
    
    public List<Route> getPlacement() {
        return placement;
    }
    
    /**
     * Places the not blacklisted and unused fedbuilders onto the RUs and fills the
     * 'placement' member with a list of routes.
     * 
     * This algorithm does not do any network reordering, but just places the fedbuilders
     * to block connections which are the fastest and closest to the fedbuilder output.
     * 
     * @throws PlaceAndRouteException 
     */
    public void optimise() throws PlaceAndRouteException, IllegalArgumentException
    {
        System.out.println(VERSION);
        
        // Check consistency of the network
        net.checkSwitchLinks();

        // The final placement is stored here
        placement = new ArrayList<Route>();
        
        List<Node> alignedFedbuilders = new ArrayList<>();
        for(Node fb : net.fedbuilders)
            if(!fb.blacklisted && !fb.used)
                alignedFedbuilders.add(fb);
        for(Node fb : alignedFedbuilders)
            System.out.format("name=%s, throughput=%d\n", fb.name, net.graph.getAdjacentLink(fb).throughput);
        
        // O(N^3) algorithm
        if(alignedFedbuilders.size() == 0)
        {
            throw new PlaceAndRouteException("ERROR: FedBuilder array is empty!");
        }
        List<Route> possible = new ArrayList<>();
        // Each round reranks every remaining fedbuilder against current link loads and places only
        // the single best, so each placement sees earlier traffic.
        while(!alignedFedbuilders.isEmpty())
        {
            possible.clear();
            Route bestRoute = null;
            for(Node fb : alignedFedbuilders)
            {
                Route found = findBestRUForFedbuilder(fb);
                if(found == null)
                    throw new PlaceAndRouteException("ERROR: Insuficient amount of RUs!");
                possible.add(found);
            }

            // Sort possible placement routes
            Collections.sort(possible, new Comparator<Route>()
            {
                public int compare(Route p1, Route p2)
                {
                    // Ties go to higher throughput, then more FEDs, then name, making the choice
                    // deterministic.
                    int comparison = Integer.valueOf(p1.rank).compareTo(p2.rank);
                    if(comparison == 0)
                    {
                        comparison = Integer.valueOf(p2.throughput).compareTo(p1.throughput);
                        if(comparison == 0)
                        {
                            comparison = Integer.valueOf(p2.source.numberOfFeds).compareTo(p1.source.numberOfFeds);
                            if(comparison == 0)
                                comparison = p1.source.name.compareToIgnoreCase(p2.source.name);
                        }
                    }
                    return comparison;
                }
            });
            Route potentialBestRoute = possible.get(0);

            // Use the best route ever found
            useRoute(potentialBestRoute);
            placement.add(potentialBestRoute);

            // Remove used fedbuilder
            if(!alignedFedbuilders.remove(potentialBestRoute.source))
                throw new PlaceAndRouteException("ERROR: Consistency problem detected");
        }
    }

    /**
     * Finds all routes which are currently included in the placement data structure
     * which cross particular edges.
     * 
     * @param l
     * @return 
     */
    protected List<Route> getRoutesOverLink(Link l)
    {
        List<Route> ret = new ArrayList<>();
        for(Route r : placement)
            if(r.links.contains(l))
                ret.add(r);
        return ret;
    }
    
    public String analysePlacement()
    {
        StringBuilder sb = new StringBuilder();
        String data = null;
        int congested = 0;
        ArrayList<Graph.Link> links = new ArrayList<>();
        

        // Only loaded switch-to-switch links are reported; same-switch placements load no such
        // link.
        for(Graph.Link l : net.graph.links)
            if(l.throughput > 0 && l.nodeFrom.type == Node.NodeType.NODE_SWITCH && l.nodeTo.type == Node.NodeType.NODE_SWITCH)
                links.add(l);
        Collections.sort(links, new Comparator<Graph.Link>() {
            @Override
            public int compare(Graph.Link l1, Graph.Link l2)
            {
                return Integer.compare(l2.throughput, l1.throughput);
            }
        });

        if(links.size() > 0)
        {
            sb.append("Switch to switch link occupancy:\n");
            for(Graph.Link l : links)
            {
                // A zero maxThroughput makes this percentage print as infinity or NaN rather than
                // throw.
                sb.append(String.format("%s -> %s:\t Sending %d Gb/s over a %d Gb/s link, i.e. %3.0f%% of the link bandwidth ", l.nodeFrom.name, l.nodeTo.name, l.throughput, l.maxThroughput, 100. * l.throughput / l.maxThroughput));
                if(l.throughput > l.maxThroughput)
                {
                    congested++;
                    sb.append("<- ERROR: This link is overcommited, congestion is going to happen!!! Involved nodes:\n");
                    List<Route> routes = getRoutesOverLink(l);
                    for(Route r : routes)
                    {
                        sb.append("    " + r.source.name + " -> " + r.destination.name.replaceFirst(".cms", "") + '\n');
                    }
                    
                } else
                    sb.append('\n');
            }
            if(congested > 0) 
                sb.append(String.format("ERROR: %d link(s) is/are overcommited, congestion is going to happen!!!\n", (Integer)congested));
            if(congested == 0)
                sb.insert(0, "PLACER INFO: This configuration can run at full speed, but\n\nFEROL to RU connections are crossing FEDBuilder switches because not enough RUs were available locally.\n\nUsually this means that you should try to get some RUs removed form the blacklist!\n\nNote that this situation is expected for a Heavy-Ion configuration.\n\n");
            else
                sb.insert(0, "PLACER ERROR: YOU ARE IN TROUBLE!!!\n\nFEROL to RU connections are crossing FEDBuilder switches because not enough RUs were available locally.\nSome switch-to-switch links are OVERCOMMITTED, the configuration CAN ONLY RUN AT REDUCED SPEED.\n\nYou need to get some RUs removed form the blacklist!\n\n");
            data = sb.toString();
        } else
            sb.append("Very good! Everything is placed locally, we don't cross switches.\n");

        System.out.print(sb.toString());
        
        // Null means every placement stayed local; the text is still printed.
        return data;
    }
}

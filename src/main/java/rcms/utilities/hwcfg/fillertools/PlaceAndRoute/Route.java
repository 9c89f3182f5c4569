package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.util.ArrayList;

import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node.NodeType;

/**
 * The Route class describes source to destination connection 
 */
public class Route {
	/**
	 * Placer: the sum of the cubed link costs, and 0 only for a direct route. Router: the load
	 * cost of the chosen LAG port.
	 */
	int 				rank;  //Cost of this route - used in the optimisation 
	int 				hops; //Switch hops to RU
	int 				throughput; //Traffic going through this route
	/**
	 * Links are stored from the RU end back to the source switch.
	 */
	ArrayList<Link> links;                                                                                                 
	public Node 		source;
	public Node 		destination;
	/**
	 * Stays at -1 until the router assigns a port.
	 */
	public int			switchLagPort; //This is the lagPort calculated by the Router
	
	public Route(int rankParam, int hopsParam, int throughputParam, Node pre) 
	{
		rank = rankParam;
		hops = hopsParam;
		throughput = throughputParam;
		links = new ArrayList<Link>(); // path in the network
		source = null;   	
		destination = pre; 		
		switchLagPort = -1;
	}
	
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		int n = links.size();
		
		s.append(String.format("Route [rank=%d, throughput=%d, port=%d, hops=%d, links=%d:", rank, throughput, switchLagPort, hops, n));
		// This assumes source is set and links is not empty; otherwise the call fails.
		s.append("[" + source.name +"->");
		Link l = null;
		// Walks the links in reverse so that the text reads from source to destination.
		for (int i = n-1; i >=0; i--) {
			l = links.get(i);
			s.append(l.nodeFrom.name);
			if (l.nodeTo.type == NodeType.NODE_SWITCH) {
				s.append('-');
				int k = l.getPortsSize();
				if (k > 1) {
					s.append("(");
					for (int j=0; j<k; j++) {
						// The star marks the LAG member picked by switchLagPort modulo the LAG
						// size, the same way useRoute picks it.
						if (switchLagPort % k == j)
							s.append('*');
						s.append(l.getPort(j).throughput);
						if (j < k-1)
							s.append(",");
					}
					s.append(")");
				} else {
					s.append("(" + l.throughput + ")");
				}
			}
			s.append("->");
		}
		s.append(l.nodeTo.name + "]");
		s.append("]");
		return s.toString();
	}	
}

/*
 * Models a directed network of FED builder, RU and switch nodes joined by capacity-limited links.
 * It keeps a node list, a link list and an adjacency list indexed by node position. addNode must
 * run before any link that touches the node, because Link copies the node index when it is built
 * and addLink uses orig.index to pick the adjacency bucket. Adding a second link between the same
 * ordered pair does not create a new Link; it turns the existing one into a multi-port link whose
 * capacities add up. Node and Link equality rest on node names only, so link lookups treat nodes
 * with equal names as the same node.
 */
package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Graph {

    public static class Node {

        public static enum NodeType {

            NODE_FEDBUILDER ("FEDBUILDER"),
            NODE_RU ("RU"),
            NODE_SWITCH ("SWITCH");

            private final String value;

            NodeType(String value) {
                this.value = value;
            }

            public String toString() {
                return this.value;
            }
        };

        /**
         * Set by Graph.addNode to the node's position; while it is still -1, any adjacency lookup
         * for the node throws.
         */
        int index; // in Graph.nodes
        public final String name;
	public final NodeType type;
        public boolean blacklisted;
        public final int numberOfFeds; // specifies number of FEDs for the FEDBUILDER nodeType, otherwise zero
        
        // computed
        boolean used; // has the input link for this RU, or the output link for this FB
        boolean isLocal;
        public Node source_fedbuilder; // pointer or null
        

        public Node(String name, NodeType type, int numberOfFeds) {
            this.name = name;
            this.type = type;
            this.numberOfFeds = numberOfFeds;
            index = -1;
            used = false;
            blacklisted = false;
            source_fedbuilder = null;
            isLocal = false;
        }
        
        public Node(String name, NodeType type) {
        	this(name, type, 0);
        }

        public String toString() {
        	return "Node [name=" + name + ", type=" + type + ", index=" + index + ", used=" + used + ", blacklisted=" + blacklisted
        			+ ", source_fedbuilder=" + source_fedbuilder + "]";
        }
        
        @Override
        public int hashCode() {
            // Hash and equality use only the name, so type, FED count, blacklist flag and computed
            // state play no part in identity.
            return name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Node other = (Node) obj;
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!name.equals(other.name)) {
                return false;
            }
            return true;
        }

        /**
         * Compares names ignoring case, so "RU1" and "ru1" compare as equal even though equals
         * treats them as different nodes.
         */
        static public Comparator<Node> getComparatorByName() {
            return new Comparator<Node>() {
                public int compare(Node left, Node right) {
                    return left.name.compareToIgnoreCase(right.name);
                }

            };
        }

    }


    /**
     * A directed link whose throughput and maxThroughput describe its only port until a second
     * port is added; after that, per-port values live in ports and maxThroughput holds the running
     * total.
     */
    public static class Link {
    	public int throughput;
    	public int maxThroughput;
    	
    	public Node nodeFrom;
    	public Node nodeTo;
    	/**
    	 * Copied from the nodes at construction, so they stay -1 if the link was built before its
    	 * nodes were added to a graph.
    	 */
    	int indexFrom;
    	int indexTo;

    	public static class Port {
    		public int throughput;
    		public int maxThroughput;

    		public Port(int throughput, int maxThroughput) {this.throughput = throughput; this.maxThroughput = maxThroughput;}
    		public String toString() {
    			return throughput + "/" + maxThroughput;
    		}
    	}
    	private List<Port> ports; // null if only one port is used
    	
    	public Link(Node nodeFrom, Node nodeTo, int throughput, int maxThroughput) {
    		this.nodeFrom = nodeFrom;
    		this.nodeTo = nodeTo;
    		indexFrom = nodeFrom.index;
    		indexTo = nodeTo.index;
    		this.ports = null;
    		this.throughput = throughput;
    		this.maxThroughput = maxThroughput;
    	}
    	
		/**
		 * On the first extra port, the link's own values are copied in as port 0, so a link with
		 * ports always lists every port. For example, a 0/40 link followed by addPort(10, 40)
		 * gives ports [0/40, 10/40] and a maxThroughput of 80, while the throughput field is left
		 * as it was.
		 */
		public void addPort(int throughput, int maxThroughput) {
    		if (this.ports == null) {
    			this.ports = new ArrayList<Port>();
    			this.ports.add(new Port(this.throughput, this.maxThroughput));
    		}
    		this.ports.add(new Port(throughput, maxThroughput));
    		this.maxThroughput += maxThroughput; // emulate Link as port0
    	}
    	
    	/**
    	 * Only valid once addPort has run; on a single-port link, ports is null and this call
    	 * throws.
    	 */
    	public Port getPort(int i) {
    		return ports.get(i);
    	}
    	
    	public void setThroughputToZero() {
    		throughput = 0;
    		if (ports != null)
    			for(Port port: ports) {
    				port.throughput = 0;
    			}
    	}
    	
    	
    	public int getThroughput() { // sum of all throughputs
    		// With ports, the throughput field is not read; the port list is summed instead, and
    		// it already holds the original value as port 0.
    		if (ports == null) {
    			return throughput;
    		} else {
    			int sumThroughput = 0;
    			for(Port port: ports) {
    				sumThroughput += port.throughput;
    			}
    			return sumThroughput;
    		}
    	}

    	/**
    	 * Returns null for a single-port link; use getPortsSize to tell the two cases apart.
    	 */
    	public List<Port> getPorts() {
			return ports;
		}


		/**
		 * Counts the implicit port 0, so a plain link reports 1.
		 */
		public int getPortsSize() {
    		if (ports == null)
    			return 1;
    		else
    			return ports.size();
    	}
    	
		public String toString() {
			if (ports == null) {
				return "Link [throughput=" + throughput + ", maxThroughput=" + maxThroughput + ", nodeFrom=" + nodeFrom
						+ ", nodeTo=" + nodeTo + ", indexFrom=" + indexFrom + ", indexTo=" + indexTo + "]";
			} else {
				return "Link [ports=" + ports + ", nodeFrom=" + nodeFrom
						+ ", nodeTo=" + nodeTo + ", indexFrom=" + indexFrom + ", indexTo=" + indexTo + "]";
			}
		}

		public int hashCode() {
		    // Matches equals: both use only the two endpoint nodes, so throughput and ports play
		    // no part in identity, and direction matters because the two names are weighted
		    // differently.
		    return 1 + nodeFrom.hashCode() + 13 * nodeTo.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Link other = (Link) obj;
			if (nodeFrom == null) {
				if (other.nodeFrom != null)
					return false;
			} else if (!nodeFrom.equals(other.nodeFrom))
				return false;
			if (nodeTo == null) {
				if (other.nodeTo != null)
					return false;
			} else if (!nodeTo.equals(other.nodeTo))
				return false;
			return true;
		}
    }

    ArrayList<Node> nodes;

    /**
     * The type of one node's adjacency bucket, holding the links that leave that node.
     */
    public class LinksArray extends ArrayList<Link> {}
	
    ArrayList<Link> links;
    ArrayList<LinksArray> adj; // array with adjacent links to the nodes == adjacency list

    public Graph() {
        this.nodes = new ArrayList<Node>();
        this.links = new ArrayList<Link>();
        this.adj = new ArrayList<LinksArray>();
    }

   

    /**
     * Only the origin's bucket receives the link, so adj holds outgoing links only. A repeated
     * (orig, dest) pair becomes another port of the existing link rather than a second Link.
     */
    void addLink(Node orig, Node dest, int throughput, int maxThroughput) {
        Link theLink = findLink(orig, dest);
        if (theLink == null) {
            theLink = new Link(orig, dest, throughput, maxThroughput);
            links.add(theLink);
            adj.get(orig.index).add(theLink);
        } else { // just add a port
            theLink.addPort(throughput, maxThroughput);
        }
    }


    /**
     * Linear scan matching by node equality (that is, by name) and by direction, so a link stored
     * as (b, a) is not found for (a, b). Returns null when nothing matches.
     */
    Link findLink(Node orig, Node dest) {
        Link theLink = null;
        for(Link link: this.links) {
            if (link.nodeFrom.equals(orig) && link.nodeTo.equals(dest)) {
                theLink = link;
                break;
            }
        }
        return theLink;
    }

    
    /**
     * Gives the node the next index and a new empty bucket; the size check confirms that nodes and
     * adj are still in step. Adding the same node object twice gives it the later index, while the
     * earlier list slot still holds it.
     */
    void addNode(Node v) {
        this.nodes.add(v);
        int newSize = this.nodes.size();
        int newIndex = newSize - 1;
        v.index = newIndex;
        this.adj.add(new LinksArray());
        if (newIndex + 1 != this.adj.size()) {
            throw new IllegalArgumentException("Internal error: Consistency check: the size of adjacency list is different from the size of node list when adding node '" + v.name + "'");
        }
    }

    
    
    public ArrayList<Link> getLinks() { return this.links; }

    public LinksArray getAdjacentLinks(Node v) {
        // Returns the graph's own list, so any change the caller makes alters the graph.
        return this.adj.get(v.index);
    }

    // only returns if NODE has 1 and only 1 link
    public Link getAdjacentLink(Node v) {
        LinksArray neighbours = this.adj.get(v.index);
        // Both zero and several outgoing links throw IllegalArgumentException with the node name.
        if (neighbours.size() == 0) {
            throw new IllegalArgumentException("A node '" + v.name + "' doesn't have any adjacent link");
        } else if (neighbours.size() > 1) {
            throw new IllegalArgumentException("A node '" + v.name + "' has more than one adjacent link, cannot return only one");
        }
        return neighbours.get(0);
    }


    

    
}

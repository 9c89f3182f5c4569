package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.Scanner;
import java.util.regex.MatchResult;

import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node;

/**
 * Network object contains the network structure on top of the Graph object.
 * 
 * Network can be created, saved to a string and loaded from a string.
 *
 */
public class Network
{
    public Graph graph = new Graph();
    
    /**
     * The three lists mirror graph.nodes by type; addNode keeps them in step, so nodes added
     * straight to graph are missed by them.
     */
    public ArrayList<Node> fedbuilders;
    public ArrayList<Node> switches; 
    public ArrayList<Node> rus;
    
    public Network() {
        fedbuilders = new ArrayList<>();
        switches = new ArrayList<>();
        rus = new ArrayList<>();
    }
    
    /**
     * Find node in the network by name. Return null when not found
     *
     * @param name
     * @return
     */
    public Node findNodeByName(String name)
    {
        // Linear scan, so each lookup costs O(nodes); names are stored without the type prefix, so
        // "Sfoo" will not be found, only "foo".
        for(Node n : graph.nodes)
            if(n.name.equals(name))
                return n;
        return null;
    }
    
    /**
     * Marks the node as blacklisted (and used).
     * 
     * @param name 
     */
    public void blacklistNodeByName(String name)
    {
        Node n = findNodeByName(name);
        // Blacklisting also sets used so the placer skips the node both as a fedbuilder and as an
        // RU target.
        if(n != null)
        {
            n.used = true;
            n.blacklisted = true;
        } else
            throw new IllegalArgumentException("None '" + name + "' was not found");
    }
    
    /**
     * Adds an existing Node object to the graph and takes care of proper addition to
     * fedbuilders, switches and rus arrays/
     * 
     * @param n
     * @return 
     */
    public Node addNode(Node n)
    {
        // The type check runs before graph.addNode, so a node of an unknown type never reaches the
        // graph.
        switch(n.type) {
            case NODE_RU:
                rus.add(n);
                break;
            case NODE_FEDBUILDER:
                fedbuilders.add(n);
                break;
            case NODE_SWITCH:
                switches.add(n);
                break;
            default:
                throw new IllegalArgumentException("Wrong node type detected");
        }
        // No duplicate check here; adding a name that already exists yields two nodes, and
        // findNodeByName returns the first.
        graph.addNode(n);
        return n;
    }
    
    /**
     * Adds node with given whole name and type.
     * 
     * @param name
     * @param type
     * @return 
     */
    public Node addNode(String name, Node.NodeType type)
    {
        return addNode(new Node(name, type));
    }
    
    /**
     * Add node with name (uid), type and number of FEDs. Used when FEDBUILDER is created.
     * 
     * @param name
     * @param type
     * @param number_of_feds
     * @return 
     */
    public Node addNode(String name, Node.NodeType type, int number_of_feds)
    {
        return addNode(new Node(name, type, number_of_feds));
    }
    
    /**
     * Adds a connection between two nodes defined by their names and types.
     * The nodes names are not expected to have type prefixes, which are specified by
     * type arguments.
     * 
     * The most important thing in this routine is the search and reuse of existing 
     * nodes in the graph. We always do: findNodeByName(name) before node creation and 
     * linking.
     * 
     * @param fromName
     * @param fromType
     * @param toName
     * @param toType
     * @param throughput 
     * @param maxThroughput 
     */
    public void addConnection(String fromName, Node.NodeType fromType, String toName, Node.NodeType toType, int throughput, int maxThroughput)
    {
        Node from, to;
        
        // Add nodes if they does not exist yet
        if((from = findNodeByName(fromName)) == null)
            from = addNode(fromName, fromType);
        if((to = findNodeByName(toName)) == null)
            to = addNode(toName, toType);
        
        // Check if the connection is correct
        if(from.type != fromType || to.type != toType)
            throw new IllegalArgumentException(String.format("Adding a connection between existing nodes failed, mistmatch "
                    + "in node types detected. Asked to add a connection between nodes %s:%s -> %s:%s, but the nodes already exists "
                    + "with different types: %s:%s -> %s:%s", fromName, fromType, toName, toType, 
                    from.name, from.type, to.name, to.type));
        
        // Add the link between nodes
        graph.addLink(from, to, throughput, maxThroughput);
    }
    
    /**
     * For each given link check if there is a corresponding backward link and if they 
     * have the same number of ports.
     * 
     * It works only for a switch to switch links.
     * 
     * The method will throw an exception when the link matching is not optimal.
     */
    public void checkSwitchLinks() throws PlaceAndRouteException
    {
        Deque<Graph.Link> nodes2check = new ArrayDeque<>();
        // Only switch-to-switch links are paired; fedbuilder and RU links are one-directional by
        // design.
        for(Graph.Link l : graph.getLinks())
            if(l.nodeFrom.type == Node.NodeType.NODE_SWITCH && l.nodeTo.type == Node.NodeType.NODE_SWITCH)
                nodes2check.add(l);
        
        while(!nodes2check.isEmpty())
        {
            // Each link is removed from the queue together with its matching reverse, so every
            // pair is checked once.
            Graph.Link l = nodes2check.remove();
            int thisPortsSize = l.getPortsSize();
            int otherPortsSize = 0;
            for(Iterator<Graph.Link> it = nodes2check.iterator(); it.hasNext(); )
            {
                Graph.Link l2 = it.next();
                // Matching is by graph indices, not names; only the first reverse link found is
                // consumed.
                if(l.indexFrom == l2.indexTo && l.indexTo == l2.indexFrom)
                {
                    otherPortsSize = l2.getPortsSize();
                    it.remove();
                    break;
                }
            }

            // A missing reverse link leaves otherPortsSize at 0, so any link without a partner
            // fails here too.
            if(thisPortsSize != otherPortsSize)
                throw new PlaceAndRouteException(String.format("Consistency check: There is a missing link between %s and %s: "
                        + "The number of forward links is %d but the number of backward links is %d.\n",
                        l.nodeFrom.name, l.nodeTo.name, thisPortsSize, otherPortsSize));
        }
    }

    /**
     * Constructs the node type from the first character of its name
     * 
     * @param name
     * @return 
     */
    private Node.NodeType getNodeTypeFromName(String name) 
    {
        // charAt(0) throws on an empty name; loadFromString only passes non-empty tokens.
        if(name.charAt(0) == 'F')
            return Node.NodeType.NODE_FEDBUILDER;
        if(name.charAt(0) == 'S')
            return Node.NodeType.NODE_SWITCH;
        if(name.charAt(0) == 'R')
            return Node.NodeType.NODE_RU;
        throw new IllegalArgumentException("The name '" + name + "' of the node is not valid according to the template defined for the file load.");
    }
    
    /**
     * Adds connection when node names have the first character of the name defining the node type.
     * The throughput is always used as the maximal link throughput; for fedbuilders it is also
     * the expected link traffic. This adds inconsistency, but it is what we have to have corresponding data in 
     * the same colum in a csv file.
     * 
     * @param connectFromName
     * @param connectToName
     * @param throughput
     * @param nefsOfFeds 
     */
    private void addConnectionDefinedByName(String connectFromName, String connectToName, int throughput, int nefsOfFeds)
    {
        Node.NodeType fromType = getNodeTypeFromName(connectFromName);
        Node.NodeType toType = getNodeTypeFromName(connectToName);
        // The type prefix is stripped so stored names match what formatNodeName adds back on save,
        // e.g. "Sx1" is stored as "x1".
        connectFromName = connectFromName.substring(1);
        connectToName = connectToName.substring(1);

        int fedbuilder_traffic = 0;
        int max_link_throughput = throughput;
        
        // Only fedbuilder lines carry expected traffic; RU and switch lines give capacity only, so
        // their traffic starts at 0.
        if(fromType == Node.NodeType.NODE_FEDBUILDER)
            fedbuilder_traffic = throughput;
        
        // Add the fedbuilder node, no NEFs => don't add it! 
        if(fromType == Node.NodeType.NODE_FEDBUILDER && nefsOfFeds > 0 && findNodeByName(connectFromName) == null)
            addNode(connectFromName, Node.NodeType.NODE_FEDBUILDER, nefsOfFeds);
        
        // Connect two nodes
        if(fromType == Node.NodeType.NODE_RU)
            addConnection(connectToName, toType, connectFromName, fromType, fedbuilder_traffic, max_link_throughput);
        else
            addConnection(connectFromName, fromType, connectToName, toType, fedbuilder_traffic, max_link_throughput);

        // if it is a connection between switches add a reverse link
        if(fromType == Node.NodeType.NODE_SWITCH && toType == Node.NodeType.NODE_SWITCH)
            addConnection(connectToName, toType, connectFromName, fromType, fedbuilder_traffic, max_link_throughput);
    }
    
    /**
     * Assumes the FEDBUILDER architecture text file
     * @param textCfg
     */
    public void loadFromString(String textCfg) throws IOException
    {
        BufferedReader br = new BufferedReader(new StringReader(textCfg));
        String line;
        while((line = br.readLine()) != null)
        {
            int numberOfFeds = 0;
            Scanner s = new Scanner(line);
            // Lines with fewer than three tokens or a non-numeric third field are skipped; the
            // optional fourth field is the FED count.
            if(s.findInLine("([\\S]+)\\s+(\\S+)\\s+(\\d+)\\s*(\\d*)") == null)
                continue;
            MatchResult r = s.match();
            // A regex with four groups always reports groupCount 4, so this and the next check
            // never skip.
            if(r.groupCount() < 3)
                continue;
            String connectFromName = r.group(1);
            String connectToName = r.group(2);
            int throughput = Integer.parseInt(r.group(3));

            if(r.groupCount() >= 4)
            {
                try {
                    // An empty fourth group makes parseInt throw; the FED count then stays 0.
                    numberOfFeds = Integer.parseInt(r.group(4));
                } catch (NumberFormatException e) {}
            }

            // Ignore # comments
            if(connectFromName.charAt(0) == '#')
                continue;
            addConnectionDefinedByName(connectFromName, connectToName, throughput, numberOfFeds);
            s.close();
        }
        br.close();
    }
    
    /**
     * Function formats the node name in the same way as the name is expected to be in the
     * input files.
     * 
     * @param name
     * @param type
     * @return 
     */
    private String formatNodeName(String name, Node.NodeType type)
    {
        // Names shorter than two characters are refused, so a saved file never holds a bare
        // one-letter prefix.
        if(name.length() <= 1)
            throw new IllegalArgumentException("Node name must have 2 or more characters.");
        switch(type)
        {
            case NODE_FEDBUILDER:
                return 'F' + name;
            case NODE_RU:
                return 'R' + name;
            case NODE_SWITCH:
                return 'S' + name;
            default:
                throw new IllegalArgumentException("Unknown node type was specified.");
        }
    }
     
    public String saveToString()
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbRu = new StringBuilder(), sbSw = new StringBuilder(), sbBl = new StringBuilder();
        ArrayList<Link> switchLinks = new ArrayList<>();
        
        sb.append("## FEDBUILDERs\n"); sb.append("# Name, switch, expected throughput, number of FEDs\n\n");
        sbRu.append("## RUs\n"); sbRu.append("# Name, switch, maximal throughput\n\n");
        sbSw.append("## Connections between switches (specify only one direction!)\n"); sbSw.append("# Name, connected to, maximal throughput\n\n");
        sbBl.append("## Blacklisted nodes\n"); sbBl.append("# BLACKLIST, Name\n\n");
        // Links are split into section buffers so the output groups fedbuilders, RUs, switch links
        // and blacklist regardless of link order.
        for(Graph.Link l : graph.getLinks())
        {
            if(l.nodeFrom.type == Node.NodeType.NODE_FEDBUILDER)
            {
                assert(l.nodeTo.type == Node.NodeType.NODE_SWITCH);
                sb.append(String.format("%s\t%s\t%d\t%d\n", formatNodeName(l.nodeFrom.name, Node.NodeType.NODE_FEDBUILDER), formatNodeName(l.nodeTo.name, Node.NodeType.NODE_SWITCH), l.throughput, l.nodeFrom.numberOfFeds));
            } else if(l.nodeFrom.type == Node.NodeType.NODE_SWITCH && l.nodeTo.type == Node.NodeType.NODE_SWITCH)
            {
                // Check if we have massive cables => add only one link per multiple port link
                boolean alreadyProcessedExists = false;
                // Only one direction of each switch pair is written, since loading adds the
                // reverse; writing both would double the links on reload.
                for(Link p : switchLinks)
                    if(l.indexFrom == p.indexTo && l.indexTo == p.indexFrom)
                    {
                        alreadyProcessedExists = true;
                        break;
                    }
                
                if(alreadyProcessedExists)
                    continue;
                
                // A multi-port link is written as one line per port so reloading rebuilds the same
                // ports and their own capacities.
                if(l.getPortsSize() == 1) // Normally, we have just one port - one link
                    sbSw.append(String.format("%s\t%s\t%d\n", formatNodeName(l.nodeFrom.name, Node.NodeType.NODE_SWITCH), formatNodeName(l.nodeTo.name, Node.NodeType.NODE_SWITCH), l.maxThroughput));
                else // But if we have massive cable between the switches, we have may a different maximal throughput for each port, so we have to print them all
                {
                    for(Link.Port pp : l.getPorts())
                    {
                        sbSw.append(String.format("%s\t%s\t%d\n", formatNodeName(l.nodeFrom.name, Node.NodeType.NODE_SWITCH), formatNodeName(l.nodeTo.name, Node.NodeType.NODE_SWITCH), pp.maxThroughput));
                    }
                }
                switchLinks.add(l);
            } else if(l.nodeTo.type == Node.NodeType.NODE_RU)
            {
                assert(l.nodeFrom.type == Node.NodeType.NODE_SWITCH);
                // The RU is written first to match the input format, which loadFromString swaps
                // back.
                sbRu.append(String.format("%s\t%s\t%d\n", formatNodeName(l.nodeTo.name, Node.NodeType.NODE_RU), formatNodeName(l.nodeFrom.name, Node.NodeType.NODE_SWITCH), l.maxThroughput));
            }
        }
        for(Node n : graph.nodes)
            if(n.blacklisted)
                sbBl.append("BLACKLIST\t").append(formatNodeName(n.name, n.type)).append('\n');
        
        sb.append('\n'); sb.append(sbRu);
        sb.append('\n'); sb.append(sbSw);
        sb.append('\n'); sb.append(sbBl);
        sb.append('\n');
        return sb.toString();
    }

}

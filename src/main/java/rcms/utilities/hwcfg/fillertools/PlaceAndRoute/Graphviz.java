/*
 * Turns a Network of FED builders, switches and RUs into Graphviz dot text. The constructor sorts
 * the nodes by name, groups switches into layers by breadth-first distance from the named root
 * switch, and maps each switch of the farthest layer to the FED builders linked to it. If that
 * grouping succeeds, export() writes a neato layout with pinned positions: FED builders on the
 * left, switch layers drawn up to the root and mirrored back down, RUs on the right. Otherwise
 * export() falls back to the static exportForDot, which lets dot place the nodes. Node IDs and
 * edge endpoints are built from the same prefix-plus-name scheme and the same quoting, so edges
 * join the written nodes.
 */
package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Link;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node;
import rcms.utilities.hwcfg.fillertools.PlaceAndRoute.Graph.Node.NodeType;

public class Graphviz {
	/**
	 * Set to true only at the end of a constructor run whose layer analysis succeeded; export()
	 * writes the pinned layout only when it is true.
	 */
	private boolean isInitializedProperly;

	Network n;
	String rootSwitch;
	
	List<Node> fedbuildersSorted;
	List<Node> rusSorted;
	List<Node> switchesSorted;
	
	/**
	 * Index 0 holds the switches farthest from the root and the last index holds the root's layer;
	 * AnalyseLayers fills one list per allowed layer.
	 */
	List<List<Node>> switchLayerList;
	/**
	 * Keys are the layer 0 switches; this map is built only when the layer analysis succeeds.
	 */
	Map<Node,List<Node>> switchToFedbuilderMap;

	private boolean showPorts;

	// Page size used for node positions
	static final double pageHeight = 60;
	/**
	 * With a height of 60 this gives a width of about 42.43.
	 */
	static final double pageWidth = 60/1.414;
	
	/**
	 * Contains the dot file text representation.
	 * 
	 */
	StringBuilder out;
	
	static String nodeFontSize = "24";
	static String edgeFontSize = "20";
	static String edgePenwidth = "2";
	
	public Graphviz(Network n, String rootSwitch, int maxSwitchLayer) {
		isInitializedProperly = false;
		showPorts = false;
		
		this.n = n;
		this.rootSwitch = rootSwitch;
		
		this.out = new StringBuilder();
		
		this.fedbuildersSorted = new ArrayList<>(n.fedbuilders);
		this.rusSorted = new ArrayList<>(n.rus);
		this.switchesSorted = new ArrayList<>(n.switches);
		Collections.sort(fedbuildersSorted, Node.getComparatorByName());
		Collections.sort(rusSorted, Node.getComparatorByName());
		Collections.sort(switchesSorted, Node.getComparatorByName());
		
		this.switchLayerList = new ArrayList<>();
		for (int i=0;i<maxSwitchLayer;i++) {
			switchLayerList.add(new ArrayList<Node>());
		}
	
		
		// A missing root makes AnalyseLayers throw, and the exception leaves the constructor. A
		// false result leaves isInitializedProperly false, so export() uses exportForDot.
		if (! AnalyseLayers(rootSwitch, maxSwitchLayer)) {
			System.out.println("WARNING: Switch layer analysis for graphviz export failed, drawing layout using backup algorithm.");
			return;
		}
		
		switchToFedbuilderMap= new HashMap<>();
		for (Node sw: switchLayerList.get(0)) {
			switchToFedbuilderMap.put(sw, new ArrayList<Node>());
		}
		// Each FED builder, in name order, is filed under the switch at the end of its adjacent
		// link. That switch has to be a layer 0 key for get() to return a list.
		for (Node fed: fedbuildersSorted) {
			Link l = n.graph.getAdjacentLink(fed);
			Node sw = l.nodeTo;
			switchToFedbuilderMap.get(sw).add(fed);
		}

		isInitializedProperly = true;
	}
		
	/**
	 * Takes effect on the next export() call, in both the pinned layout and the fallback.
	 */
	public void setShowPorts(boolean val) {
		showPorts = val;
	}
	/**
	 * 
	 * @return Dot file string.
	 */
	public String export() {
		if (! isInitializedProperly) {
			return exportForDot(n, rootSwitch, showPorts);
		}
		
		// Clearing the shared builder lets export() be called repeatedly without repeating earlier
		// output.
		out.setLength(0);
		
		// Write header
		out.append("digraph testgraph{\n\n");
		// neato keeps the pinned pos values written by printAllNodes, so node placement comes from
		// this class rather than from Graphviz.
		out.append("layout=neato\n");
		out.append("rankdir=LR\n");
		out.append("center=1\n");
		out.append("edge [ dir=forward ]\n");
		out.append("\n");
		out.append("nodesep = 0.5\n");
		out.append("edge [fontsize=" + edgeFontSize + "]\n");
		
		printAllNodes();
		printAllEdges();
		
		out.append("}\n");
		return out.toString();
	}
	
	private boolean AnalyseLayers(String rootSwitchName, int maxSwitchLayer) {
		Node rootSwitch=null;
		 
		for (Node n: switchesSorted) {
			if (n.name.equals(rootSwitchName)) {
				rootSwitch = n;
			}
		}
		if (rootSwitch == null) {
			throw new IllegalArgumentException("Root switch '" + rootSwitchName + "' was not found in the list of switches.");
		}
		if (rootSwitch.type != NodeType.NODE_SWITCH) {
			throw new IllegalArgumentException("Root switch '" + rootSwitchName + "' is defined as a switch.");
		}
		
		int layerNumber=0;
		
		Set<Node> visitedSwitches = new HashSet<>();
		ArrayDeque<Node> nodeQueue = new ArrayDeque<>();
		ArrayDeque<Node> nextQueue = new ArrayDeque<>();
		ArrayDeque<Node> tmpQueue;
		
		// The two queues are swapped once per round, so each pass of the outer loop handles
		// exactly one breadth-first layer and layerNumber counts the layers.
		nextQueue.add(rootSwitch);
		visitedSwitches.add(rootSwitch);
		while(! nextQueue.isEmpty()) {
			tmpQueue = nodeQueue;
			nodeQueue = nextQueue;
			nextQueue = tmpQueue;
			while(! nodeQueue.isEmpty()) {
				Node node = nodeQueue.remove();
				// Checked for each dequeued switch, so any switch more than maxSwitchLayer-1 hops
				// from the root aborts the analysis.
				if (layerNumber >= maxSwitchLayer) {
					System.out.println("WARNING: Unexpected switch layer found during graphiz export.");
					return false;
				}
				// Depth is stored in reverse. With maxSwitchLayer 3, the root goes to index 2, its
				// neighbour switches to index 1 and the next ring to index 0.
				switchLayerList.get(maxSwitchLayer-layerNumber-1).add(node);
				for (Link l: n.graph.getAdjacentLinks(node)) {
					if (l.nodeTo.type != NodeType.NODE_SWITCH) continue;
					// Set.add returns false for a switch already seen, so each switch is queued
					// and placed only once, at its shortest distance from the root.
					if (visitedSwitches.add(l.nodeTo)) nextQueue.add(l.nodeTo);
				}
			}
			layerNumber++;
		}

		// All switch layers found?
		if (layerNumber != maxSwitchLayer) {
			return false;
		}
		
		return true;
	}

	/**
	 * Calculates maximum number of FED builders connected to a single switch in first layer.
	 * @return Number of FED builders, or 0 if none found in first layer.
	 */
	private int countMaximumOfFedbuildersPerSwitch() {
		int max_fedbuilder_per_switch=0;
		for (Node sw: switchLayerList.get(0)) {
			int count = switchToFedbuilderMap.get(sw).size();
			if (count > max_fedbuilder_per_switch) {
				max_fedbuilder_per_switch = count;
			}
		}
		return max_fedbuilder_per_switch;
	}
	
	/**
	 * Calculates maximum number of RU nodes adjacent to single switch in first layer.
	 * @return Number of RUs, or 0 if no RUs found.
	 */
	private int countMaximumOfRusPerSwitch() {
		// Counts RU links rather than distinct RUs, in the same way that printAllNodes builds its
		// RU list for each switch.
		int max_ru_per_switch=0;
		
		for (Node sw: switchLayerList.get(0)) {
			int count = 0;
			for (Link l: n.graph.getAdjacentLinks(sw)) {
				if (l.nodeTo.type == NodeType.NODE_RU) {
					count++;
				}
			}
			if (count > max_ru_per_switch) {
				max_ru_per_switch = count;
			}
		}
		return max_ru_per_switch;
	}
	
	/**
	 * With yStepSize 0, the box is split evenly and each node sits in the middle of its share.
	 * Otherwise the given spacing is kept and the group is centred in the box.
	 */
	private void formatNodesInBox(double boxXPos, double boxYPos, double boxHeight, double yStepSize, List<Node> nodes, String namePrefix) {
		if (nodes.size() == 0) {
			// Nothing to do.
			return;
		}
		
		double yPos;
		if (yStepSize == 0) {
			// Example: a height of 60 and 3 nodes give a step of 20 and y positions 10, 30 and 50.
			yStepSize = boxHeight / nodes.size();
			yPos = boxYPos + yStepSize / 2;
		} else {
			// Restore center position
			yPos = boxYPos + (boxHeight - yStepSize * (nodes.size()-1))/2;
		}
		
		for (Node executor: nodes) {
			String nodeShape = "box";
			double nodeWidth = 2.8;
			double nodeHeight = 0.38;
			String nodeLabel = executor.name;
			String nodeStyle = "";
			
			if (executor.numberOfFeds>0) {
				nodeLabel = nodeLabel + ": " + executor.numberOfFeds;
			}
			String quotedLabel = quoteName(nodeLabel);

			if (executor.type == NodeType.NODE_SWITCH) {
				nodeShape = "ellipse";
				nodeWidth = 3.3;
				nodeHeight = 0.7;
			}
			
			if (executor.type == NodeType.NODE_RU) {
				nodeWidth = 4.9;
				if (executor.source_fedbuilder != null) {
					// The trailing \l makes Graphviz left-justify the RU label.
					quotedLabel = quoteName("  " + nodeLabel + " - " + executor.source_fedbuilder.name + "\\l");
				} else {
					quotedLabel = quoteName("  " + nodeLabel + "\\l");
				}
			}
			if (executor.blacklisted) {
				nodeStyle = "style=filled fillcolor=gray";
			}

			// The ! after pos pins the node to that point under neato. Locale.ROOT keeps a dot as
			// the decimal separator. The prefix lets one switch appear as separate "i" and "o"
			// nodes.
			String record = String.format(Locale.ROOT, "{ node [ shape=%s fixedsize=true width=%.6f height=%.6f fontsize=%s %s pos=\"%.6f,%.6f!\" label=%s] %s }\n", 
					nodeShape,
					nodeWidth,
					nodeHeight,
					nodeFontSize,
					nodeStyle,
					boxXPos,
					yPos,
					quotedLabel,
					quoteName(namePrefix+executor.name));
			out.append(record);
			yPos += yStepSize;
		}
	}
	
	private void formatNodesInBox(double boxXPos, double boxYPos, double boxHeight, List<Node> nodes, String namePrefix) {
		formatNodesInBox(boxXPos, boxYPos, boxHeight, 0.0 , nodes, namePrefix);
	}
	
	private void printAllNodes() {
		int max_switch_layer = switchLayerList.size();
		// Make space for box at right
		double xStep = pageWidth/(3+(max_switch_layer-1) * 2);
		
		double boxXPos = 0;
		double boxYPos = 0;

		{
			// FEDs
			int max_fedbuilder_per_switch = countMaximumOfFedbuildersPerSwitch();
			double yPos = 0;
			// Each layer 0 switch gets an equal slot of pageHeight/S. FEDs use one shared spacing
			// based on the largest group: 2 switches with at most 3 FEDs give slot 30 and spacing
			// 7.5.
			double ySpaceAroundNode = pageHeight / ( switchLayerList.get(0).size() * (max_fedbuilder_per_switch+1) );
			double slotHeight = pageHeight / ( switchLayerList.get(0).size() );
			
			for (Node sw: switchLayerList.get(0)) {
				formatNodesInBox(boxXPos, yPos, slotHeight, ySpaceAroundNode, switchToFedbuilderMap.get(sw), "");
				yPos = yPos + slotHeight;
			}
		}

		out.append('\n');
		
		for (int i=0; i<switchLayerList.size();i++) {
			boxXPos = boxXPos + xStep;
			formatNodesInBox(boxXPos, boxYPos, pageHeight, switchLayerList.get(i), "i");
		}
		
		out.append('\n');
		
		// The root layer (last index) is drawn only once, as an "i" node, so this mirrored pass
		// starts one layer below it.
		for (int i=max_switch_layer-1; i>0;i--) {
			boxXPos = boxXPos + xStep;
			formatNodesInBox(boxXPos, boxYPos, pageHeight, switchLayerList.get(i-1), "o");
		}
		
		out.append('\n');
		
		int max_RUs_per_switch = countMaximumOfRusPerSwitch();
		double yPos = 0;
		double ySpaceAroundNode = pageHeight / ( switchLayerList.get(0).size() * (max_RUs_per_switch+1) );
		// This equals pageHeight divided by the number of layer 0 switches, so each switch's RU
		// slot lines up with its FED slot.
		double slotHeight = ySpaceAroundNode * (max_RUs_per_switch+1);

		boxXPos = boxXPos + xStep;
		for (Node sw: switchLayerList.get(0)) {
			List<Node> RUsPerSwitch = new ArrayList<>();
			for (Link l: n.graph.getAdjacentLinks(sw)) {
				if (l.nodeTo.type == NodeType.NODE_RU) {
					RUsPerSwitch.add(l.nodeTo);
				}
			}

			formatNodesInBox(boxXPos, yPos, slotHeight, ySpaceAroundNode, RUsPerSwitch, "");
			yPos += slotHeight;
		}
		
		out.append('\n');
	}
	
	/**
	 * Node IDs and edge endpoints both pass through here, so the same prefixed name always yields
	 * the same quoted ID.
	 */
	private static String quoteName(String nodeName) {
		// Quotes the node name and strips the first ".cms" match
		return "\"" + nodeName.replaceFirst(".cms", "") + "\"";
	}

	private static String graphvizFormatLinkPort(String inNode, String outNode, String label, int currentThroughput, int maxThroughput, String edgeStyle, boolean gray) {
		// Link colors: red on overflow, gray for flagged links, dotted when unused.
		
		String labelValue = "";
		String portStyle = "";
		
		// A throughput of zero gives no label and a dotted line. A throughput above maxThroughput
		// makes the edge and label red, and red takes precedence over the gray flag.
		if (currentThroughput != 0) {
			String linkColorStyle = "";
			if (currentThroughput>maxThroughput) {
			   linkColorStyle = "color=red fontcolor=red ";
			} else {
			   if (gray) {
			   linkColorStyle = "color=gray fontcolor=gray ";
			   }
			}
			labelValue = String.format("label=\"%d\" %s", currentThroughput, linkColorStyle);
		}
		
		if (currentThroughput == 0) {
			portStyle = "style=dotted ";
		}

		// Example: throughput 5 on a link with max 4 and style tailport="e" gives [ label="5"
		// color=red fontcolor=red tailport="e" penwidth=2 ].
		edgeStyle = "[ "+ labelValue + portStyle + edgeStyle + " penwidth=" + edgePenwidth + " ]";
		
		
		return String.format("%s -> %s %s\n", quoteName(inNode), quoteName(outNode), edgeStyle);
	}
	
	private static String graphvizFormatLink(Link l, String inNodePrefix, String outNodePrefix, boolean showMultiplePorts, String edgeStyle, boolean gray) {
		StringBuilder sb = new StringBuilder();
		int numberOfPorts = l.getPortsSize();
		
		String inNodeExecName = inNodePrefix+l.nodeFrom.name;
		String outNodeExecName = outNodePrefix+l.nodeTo.name;

		// Multiple ports link
		if (numberOfPorts > 1 && showMultiplePorts) {
			for (int i=0;i<numberOfPorts;i++) {
				Link.Port port = l.getPort(i);
				sb.append(graphvizFormatLinkPort(inNodeExecName, outNodeExecName, Integer.toString(i)+":", port.throughput, port.maxThroughput, edgeStyle, gray));
			}
		} else {
			sb.append(graphvizFormatLinkPort(inNodeExecName, outNodeExecName, "", l.throughput, l.maxThroughput, edgeStyle, gray));
		}
		return sb.toString();
	}
	
	private void printAllEdges() {
		// FED edges leave the east side of the FED box and end at the "i" copy of its switch; the
		// gray flag is taken from the FED's isLocal.
		for (Node fed: fedbuildersSorted) {
			String record = graphvizFormatLink(
					n.graph.getAdjacentLink(fed), "", "i", 
					showPorts, 
					"tailport=\"e\"", 
					fed.isLocal);
			out.append(record);
		}
		out.append('\n');
		for (Node sw: switchLayerList.get(0)) {
			for (Link l: n.graph.getAdjacentLinks(sw)) {
				// RU edges start at the "o" copy of the layer 0 switch and enter the RU from the
				// west.
				if (l.nodeTo.type == NodeType.NODE_RU) {
					String record = graphvizFormatLink(
							l, "o", "", 
							showPorts, 
							"headport=\"w\"",
							l.nodeTo.isLocal);
					out.append(record);
				}
			}
		}
		out.append('\n');

		// Upward edges join the "i" copies of neighbouring layers; links to switches outside the
		// next layer up are skipped.
		for (int i=0;i<switchLayerList.size()-1;i++) {
			for (Node sw: switchLayerList.get(i)) {
				for (Link l: n.graph.getAdjacentLinks(sw)) {
				if (l.nodeTo.type != NodeType.NODE_SWITCH) continue;
				if (! switchLayerList.get(i+1).contains(l.nodeTo)) continue;
					String record = graphvizFormatLink(
							l, "i", "i", 
							showPorts, 
							"",
							false);
					out.append(record);
				}
			}
		}
				
		for (int i=switchLayerList.size()-1;i>0;i--) {
			for (Node sw: switchLayerList.get(i)) {
				for (Link l: n.graph.getAdjacentLinks(sw)) {
					String prefix = "o";
					// The top layer exists only as an "i" node, so downward edges leaving it have
					// to start there.
					if (i==switchLayerList.size()-1) {
						prefix = "i";
					}
					if (l.nodeTo.type != NodeType.NODE_SWITCH) continue;
					if (! switchLayerList.get(i-1).contains(l.nodeTo)) continue;
						
					String record = graphvizFormatLink(
							l, prefix, "o", 
							showPorts, 
							"",
							false);
					out.append(record);
				}
			}
		}
	}

	
	/**
	 * Fallback layout in which dot ranks the nodes itself. The root switch is placed on the
	 * minimum rank, all FED builders share one rank, and all RUs share another.
	 */
	public static String exportForDot(Network n, String rootSwitch, boolean showMultiplePorts) {
		StringBuilder sb = new StringBuilder();
		
		List<Node> fedbuildersSorted = new ArrayList<>(n.fedbuilders);
		List<Node> rusSorted = new ArrayList<>(n.rus);
		List<Node> switchesSorted = new ArrayList<>(n.switches);
		Collections.sort(fedbuildersSorted, Node.getComparatorByName());
		Collections.sort(rusSorted, Node.getComparatorByName());
		Collections.sort(switchesSorted, Node.getComparatorByName());
		
		sb.append("digraph testgraph{\n\n");
		sb.append("rankdir=TB;\n\n");
		sb.append("layout=dot;\n");
		sb.append("{rank=min "+quoteName(rootSwitch)+"}\n\n");
		if (showMultiplePorts) {
			sb.append("splines=polyline\n\n");
		}
		
		sb.append("{node [shape=box fixedsize=true width=1.3 height=0.4]");
		for (Node node: fedbuildersSorted) {
			sb.append(' ');
			sb.append(quoteName(node.name));
		}
		sb.append("}\n");
		sb.append("{rank=same");
		for (Node node: fedbuildersSorted) {
			sb.append(' ');
			sb.append(quoteName(node.name));
		}
		sb.append("}\n");

		sb.append("{node [shape=record fixedsize=true width=1.3 height=0.6]");
		for (Node node: rusSorted) {
			sb.append(' ');
			sb.append(quoteName(node.name));
			if (node.source_fedbuilder != null) {
				sb.append(" [label=\"{");
				// The record label has two fields: the RU name with the same first match removed
				// that quoteName removes, and the name of its source FED builder.
				sb.append(node.name.replaceFirst(".cms", ""));
				sb.append("|");
				sb.append(node.source_fedbuilder.name);
				sb.append("}\"] ");
			}
			if (node.blacklisted) {
				sb.append(" [style=filled,fillcolor=gray]");
			}
		}
		sb.append("}\n");
		sb.append("{rank=same");
		for (Node node: rusSorted) {
			sb.append(' ');
			sb.append(quoteName(node.name));
		}
		sb.append("}\n");
		
		sb.append("\n");
		
		// Edges come from the adjacency lists of the switches and then of the FED builders; RU
		// adjacency lists are not read here.
		for (Node node: switchesSorted) {
			for (Link l: n.graph.adj.get(node.index)) {
				sb.append(graphvizFormatLink(l, "", "", showMultiplePorts, "", false));
			}
		}
		
		sb.append("\n");
		
		for (Node node: fedbuildersSorted) {
			for (Link l: n.graph.adj.get(node.index)) {
				sb.append(graphvizFormatLink(l, "", "", showMultiplePorts, "", false));
			}
		}
		
		sb.append("}\n");

		return sb.toString();
	}
	
}

/*
 * Builds, one executive at a time, the XDAQ partition XML of a group tree as a string. The
 * constructor walks the tree once and keeps the executives, without duplicates, and the XDAQ
 * connections. getXmlForExecutive then routes each connection that touches the executive into two
 * maps, own applications and peer executives. From these maps it writes the I2O targets, the
 * executive's own context and one context per peer executive. Executives returned by
 * getExecutiveAt are the same objects the group holds. Every error is logged and thrown as
 * XdaqConfigurationGeneratorException.
 */
package rcms.resourceservice.db.xdaq.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.util.logger.RCMSLogger;

/**
 * Builds the XDAQ partition XML of each executive of a group tree. The XML of an executive holds
 * its own context (end points, applications with their properties and modules) and, for every
 * XdaqConfigConnection from or to one of its applications, the peer application and the end point
 * it is reached by, plus the I2O targets (class, instance, tid) of all these applications.
 * The executives handed out are the instances of the group, so callers can store the XML on them.
 */
public class XdaqConfigurationGenerator {

	static final String XC_NS = "http://xdaq.web.cern.ch/xdaq/xsd/2004/XMLConfiguration-30";

	static final String I2O_NS = "http://xdaq.web.cern.ch/xdaq/xsd/2004/I2OConfiguration-30";

	/**
	 * Finds the lid number in an application's URN; group 1 holds the digits, e.g. lid=12 gives
	 * 12.
	 */
	private static final Pattern LID = Pattern.compile("lid=(\\d+)");

	private static RCMSLogger logger = new RCMSLogger(XdaqConfigurationGenerator.class);

	/**
	 * Executives in first-found order, deduplicated with equals; this order drives getExecutiveAt
	 * and decides, in addRoute, which executive owns an application.
	 */
	private List<XdaqExecutiveResource> executives = new ArrayList<XdaqExecutiveResource>();

	/**
	 * Every XdaqConfigConnection of every group of the tree, in walk order and not deduplicated; a
	 * repeated connection is harmless because addRoute keeps the first entry per application.
	 */
	private List<XdaqConfigConnection> connections = new ArrayList<XdaqConfigConnection>();

	public XdaqConfigurationGenerator(Group group) throws XdaqConfigurationGeneratorException {
		if (group == null) {
			String message = "Problem in XdaqConfigurationGenerator : the group is null ";
			logger.error(message);
			throw new XdaqConfigurationGeneratorException(message);
		}
		// Executives and connections are gathered only here; groups, resources or connections
		// added to the tree afterwards are not seen.
		collect(group);
	}

	/**
	 * Depth-first walk: the group's own resource, then its direct child resources, then its
	 * connections, then each child group recursively; resources and connections that are not XDAQ
	 * ones are skipped.
	 */
	private void collect(Group group) {
		if (group.getThisResource() instanceof XdaqExecutiveResource
				&& !executives.contains(group.getThisResource())) {
			executives.add((XdaqExecutiveResource) group.getThisResource());
		}
		for (Resource r : group.getChildrenResources()) {
			if (r instanceof XdaqExecutiveResource && !executives.contains(r)) {
				executives.add((XdaqExecutiveResource) r);
			}
		}
		for (ConfigConnection c : group.getConfigConnections()) {
			if (c instanceof XdaqConfigConnection) {
				connections.add((XdaqConfigConnection) c);
			}
		}
		for (Group child : group.getChildrenGroups()) {
			collect(child);
		}
	}

	public int getNumExecutives() {
		return executives.size();
	}

	public XdaqExecutiveResource getExecutiveAt(int index) {
		// Returns null rather than throwing for an index outside 0 to getNumExecutives() - 1.
		return (index >= 0 && index < executives.size()) ? executives.get(index) : null;
	}

	/**
	 * The partition XML of one executive of the group.
	 */
	public String getXmlForExecutive(XdaqExecutiveResource executive) throws XdaqConfigurationGeneratorException {
		// Membership is tested with equals against the collected executives, so null or an
		// executive outside the tree is rejected before any XML is built.
		if (executive == null || !executives.contains(executive)) {
			String message = "Problem in getXmlForExecutive : the executive is not part of the group " + executive;
			logger.error(message);
			throw new XdaqConfigurationGeneratorException(message);
		}
		// peer executive -> (peer application -> end point it is reached by)
		Map<XdaqExecutiveResource, Map<XdaqApplicationResource, ConfigEndPoint>> peers = new LinkedHashMap<XdaqExecutiveResource, Map<XdaqApplicationResource, ConfigEndPoint>>();
		// own application -> end point of its first connection
		Map<XdaqApplicationResource, ConfigEndPoint> own = new LinkedHashMap<XdaqApplicationResource, ConfigEndPoint>();
		// Both ends of every connection are checked, even for connections that do not touch this
		// executive, so one connection to a non-application resource fails every executive. A
		// connection between two applications of this executive calls addRoute twice and adds no
		// peer.
		for (XdaqConfigConnection c : connections) {
			XdaqApplicationResource source = application(c.getSourceResource());
			XdaqApplicationResource destination = application(c.getDestinationResource());
			if (executive.getApplications().contains(source)) {
				addRoute(own, peers, executive, source, c.getSourceEndPoint(), destination, c.getDestinationEndPoint());
			}
			if (executive.getApplications().contains(destination)) {
				addRoute(own, peers, executive, destination, c.getDestinationEndPoint(), source, c.getSourceEndPoint());
			}
		}

		// Document order: namespaces, the optional policy, the I2O protocol block, the own
		// context, then one context per peer in the order the peers were first met.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<xc:Partition xmlns:xc=\"").append(XC_NS).append("\" xmlns:i2o=\"").append(I2O_NS)
				.append("\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
		// The policy is inserted trimmed and unescaped, as raw XML; a null or blank policy writes
		// nothing.
		if (executive.getPolicy() != null && !executive.getPolicy().trim().equals("")) {
			xml.append(executive.getPolicy().trim()).append('\n');
		}

		// Targets of own applications come first, then those of peer applications grouped by peer
		// executive; the whole block is left out when no application has a usable tid.
		StringBuilder targets = new StringBuilder();
		for (XdaqApplicationResource a : executive.getApplications()) {
			appendTarget(targets, a);
		}
		for (Map<XdaqApplicationResource, ConfigEndPoint> apps : peers.values()) {
			for (XdaqApplicationResource a : apps.keySet()) {
				appendTarget(targets, a);
			}
		}
		if (targets.length() > 0) {
			xml.append("  <i2o:protocol>\n").append(targets).append("  </i2o:protocol>\n");
		}

		// the executive's own context
		appendContextStart(xml, executive);
		for (ConfigEndPoint e : executive.getConfigEndpoints()) {
			appendEndPoint(xml, e);
		}
		// Each distinct module path is written once, right after the first application that uses
		// it; a null or empty path gives no Module element.
		List<String> modules = new ArrayList<String>();
		for (XdaqApplicationResource a : executive.getApplications()) {
			// own.get returns null for an application with no connection, which appendApplication
			// writes with network local.
			appendApplication(xml, a, own.get(a), true);
			if (a.getModulePath() != null && !a.getModulePath().equals("") && !modules.contains(a.getModulePath())) {
				modules.add(a.getModulePath());
				xml.append("    <xc:Module>").append(escape(a.getModulePath())).append("</xc:Module>\n");
			}
		}
		xml.append("  </xc:Context>\n");

		// the contexts of the peers, with what this executive needs to reach them
		for (Map.Entry<XdaqExecutiveResource, Map<XdaqApplicationResource, ConfigEndPoint>> peer : peers.entrySet()) {
			appendContextStart(xml, peer.getKey());
			// Several peer applications may share one end point; it is written once, compared with
			// equals, in first-seen order.
			List<ConfigEndPoint> written = new ArrayList<ConfigEndPoint>();
			for (ConfigEndPoint e : peer.getValue().values()) {
				if (!written.contains(e)) {
					written.add(e);
					appendEndPoint(xml, e);
				}
			}
			// Peer applications are written without properties, on the network of the end point
			// this executive reaches them by.
			for (Map.Entry<XdaqApplicationResource, ConfigEndPoint> a : peer.getValue().entrySet()) {
				appendApplication(xml, a.getKey(), a.getValue(), false);
			}
			xml.append("  </xc:Context>\n");
		}
		xml.append("</xc:Partition>\n");
		return xml.toString();
	}

	private XdaqApplicationResource application(Resource resource) throws XdaqConfigurationGeneratorException {
		if (!(resource instanceof XdaqApplicationResource)) {
			String message = "Problem in getXmlForExecutive : a XDAQ connection joins a resource that is not a XDAQ application: "
					+ resource;
			logger.error(message);
			throw new XdaqConfigurationGeneratorException(message);
		}
		return (XdaqApplicationResource) resource;
	}

	/**
	 * Records one direction of a connection. The local application keeps the end point of its
	 * first connection, and later ones do not replace it. A remote application inside the same
	 * executive is not a peer. Otherwise its owner is searched among all collected executives. The
	 * loop does not stop early, so if several hold the application, the last one in collection
	 * order wins. A remote held by no executive throws.
	 */
	private void addRoute(Map<XdaqApplicationResource, ConfigEndPoint> own,
			Map<XdaqExecutiveResource, Map<XdaqApplicationResource, ConfigEndPoint>> peers,
			XdaqExecutiveResource executive, XdaqApplicationResource local, ConfigEndPoint localEnd,
			XdaqApplicationResource remote, ConfigEndPoint remoteEnd) throws XdaqConfigurationGeneratorException {
		if (!own.containsKey(local)) {
			own.put(local, localEnd);
		}
		if (executive.getApplications().contains(remote)) {
			return;
		}
		XdaqExecutiveResource remoteExecutive = null;
		for (XdaqExecutiveResource e : executives) {
			if (e.getApplications().contains(remote)) {
				remoteExecutive = e;
			}
		}
		if (remoteExecutive == null) {
			String message = "Problem in getXmlForExecutive : no executive of the group holds the application " + remote;
			logger.error(message);
			throw new XdaqConfigurationGeneratorException(message);
		}
		if (!peers.containsKey(remoteExecutive)) {
			peers.put(remoteExecutive, new LinkedHashMap<XdaqApplicationResource, ConfigEndPoint>());
		}
		if (!peers.get(remoteExecutive).containsKey(remote)) {
			peers.get(remoteExecutive).put(remote, remoteEnd);
		}
	}

	private void appendTarget(StringBuilder xml, XdaqApplicationResource a) {
		// Applications with a null or negative tid give no target.
		if (a.getTID() != null && a.getTID() >= 0) {
			xml.append("    <i2o:target class=\"").append(escape(a.getClassName())).append("\" instance=\"")
					.append(a.getInstance()).append("\" tid=\"").append(a.getTID()).append("\"/>\n");
		}
	}

	private void appendContextStart(StringBuilder xml, XdaqExecutiveResource executive)
			throws XdaqConfigurationGeneratorException {
		if (executive.getURI() == null || executive.getHostName() == null) {
			String message = "Problem in getXmlForExecutive : the executive has no URL " + executive;
			logger.error(message);
			throw new XdaqConfigurationGeneratorException(message);
		}
		xml.append("  <xc:Context url=\"").append(escape(executive.getURI().getScheme() + "://"
				+ executive.getHostName() + ":" + executive.getPortNumber())).append("\">\n");
	}

	private void appendEndPoint(StringBuilder xml, ConfigEndPoint e) {
		xml.append("    <xc:Endpoint protocol=\"").append(escape(e.getProtocol())).append("\" service=\"")
				.append(escape(e.getService())).append("\" hostname=\"").append(escape(e.getHostName()))
				.append("\" port=\"").append(escape(e.getPortNumber())).append("\" network=\"")
				.append(escape(e.getLogicalNetworkName())).append('"');
		// Attribute names are written as they are; only their values are escaped.
		for (ConfigAttribute a : e.getAttributes()) {
			xml.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
		}
		xml.append("/>\n");
	}

	private void appendApplication(StringBuilder xml, XdaqApplicationResource a, ConfigEndPoint endPoint,
			boolean withProperties) throws XdaqConfigurationGeneratorException {
		// A null URN is matched as an empty string, so it fails like a URN without lid; find takes
		// the first lid=digits, e.g. a URN ending in lid=12 gives id 12.
		Matcher lid = LID.matcher(a.getURN() == null ? "" : a.getURN().toString());
		if (!lid.find()) {
			String message = "Problem in getXmlForExecutive : no lid in the URN of the application " + a + " : "
					+ a.getURN();
			logger.error(message);
			throw new XdaqConfigurationGeneratorException(message);
		}
		xml.append("    <xc:Application class=\"").append(escape(a.getClassName())).append("\" id=\"")
				.append(lid.group(1)).append("\" instance=\"").append(a.getInstance()).append("\" network=\"")
				.append(endPoint == null ? "local" : escape(endPoint.getLogicalNetworkName())).append('"');
		for (ConfigAttribute attribute : a.getAttributes()) {
			xml.append(' ').append(attribute.getName()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		// Peer applications, and applications without properties, get a self-closing element.
		if (!withProperties || a.getNumProperties() == 0) {
			xml.append("/>\n");
			return;
		}
		xml.append(">\n      <properties xmlns=\"urn:xdaq-application:").append(escape(a.getClassName()))
				.append("\" xsi:type=\"soapenc:Struct\">\n");
		for (ConfigProperty p : a.getProperties()) {
			appendProperty(xml, p, p.getName(), -1, "        ");
		}
		xml.append("      </properties>\n    </xc:Application>\n");
	}

	/**
	 * A property as a SOAP-encoded element: Array and Struct (or Bag) types nest their children,
	 * others hold the value with an xsd type, e.g. <nbEvents xsi:type="xsd:unsignedInt">5</nbEvents>.
	 */
	private void appendProperty(StringBuilder xml, ConfigProperty p, String element, int position, String indent) {
		String type = p.getType();
		boolean array = type.equalsIgnoreCase("array") || type.equalsIgnoreCase("soapenc:Array");
		boolean struct = type.equalsIgnoreCase("struct") || type.equalsIgnoreCase("bag")
				|| type.equalsIgnoreCase("structure") || type.equalsIgnoreCase("soapenc:Struct");
		xml.append(indent).append('<').append(element).append(" xsi:type=\"");
		if (array) {
			// The array type carries the child count, e.g. three children give xsd:ur-type[3].
			xml.append("soapenc:Array\" soapenc:arrayType=\"xsd:ur-type[").append(p.getNumChildrenProperties())
					.append("]\"");
		} else if (struct) {
			xml.append("soapenc:Struct\"");
		} else {
			// A type without a prefix gets xsd:, e.g. unsignedInt becomes xsd:unsignedInt; a
			// prefixed type such as xsd:string is kept as it is.
			xml.append(escape(type.indexOf(':') < 0 ? "xsd:" + type : type)).append('"');
		}
		if (position >= 0) {
			xml.append(" soapenc:position=\"[").append(position).append("]\"");
		}
		if (array || struct) {
			xml.append(">\n");
			for (int i = 0; i < p.getNumChildrenProperties(); i++) {
				ConfigProperty child = p.getChildrenPropertiesAt(i);
				// Array children are all named item and carry their index as position, [0], [1]
				// and so on; struct children keep their own names and have no position. Each level
				// is indented two more spaces.
				appendProperty(xml, child, array ? "item" : child.getName(), array ? i : -1, indent + "  ");
			}
			xml.append(indent);
		} else {
			xml.append('>').append(escape(p.getValue()));
		}
		xml.append("</").append(element).append(">\n");
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped again, e.g. a<b&c gives a&lt;b&amp;c; null becomes an empty string.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

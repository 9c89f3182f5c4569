/*
 * Converts configurations between DUCK xml files and the resource service's Group model, in both
 * directions. Reading parses the file into a DOM, and readGroup and readResource walk it
 * recursively while filling a map from each ref string to its Resource or ConfigEndPoint.
 * Connection elements are only collected during that walk and are built afterwards, once every ref
 * they name is known. Writing mirrors this: writeGroup and writeResource hand out refs r0, r1, ...
 * in write order, and the connections are appended last. parseFileAndPopulateRS3 chains parsing
 * with storage through the connector set by setRSConnector; setUser supplies the fallback user.
 */
package rcms.resourceservice.db.tools.parser;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.resource.GenericResource;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.fm.SubsystemResource;
import rcms.resourceservice.db.resource.service.JobControlResource;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;

/**
 * Reads and writes DUCK xml parser files and stores them in the resource service.
 * <p>
 * A file is a root element <code>Duck</code> with the attributes <code>user</code> and
 * <code>path</code> (the configuration's path in the user's home directory), an optional
 * <code>ConfigProperties</code> element and one <code>Group</code>. A group holds the elements
 * <code>ThisResource</code>, <code>ParentResource</code>, <code>ChildrenResources</code>,
 * <code>ChildrenGroups</code>, <code>VirtualResources</code> and <code>Connections</code>. A
 * resource is an element named after its class, with its fields as attributes and its
 * <code>Property</code>, <code>Attribute</code>, <code>ConfigFile</code> (and
 * <code>UserXml</code>, <code>EndPoint</code>, applications) as child elements. Each resource
 * and end point carries a <code>ref</code>; a resource met again is a <code>Ref</code> element,
 * and connections name their ends by ref.
 */
public class DuckParser {

	/** Connector to the resource service */
	private RSConnectorIF rsConnector = null;

	/** User taken when the file names none */
	private String user = null;

	/**
	 * Class logger, used by the static write path and the populate method.
	 */
	private static Logger logger = Logger.getLogger(DuckParser.class);

	public void setRSConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Read the Group of a DUCK xml parser file; its Directory has the user and the path of the file.
	 * 
	 * @param path the path to the file
	 * @return the Group
	 * @throws DuckException if the file can not be read or is not valid
	 */
	public Group parseGroup(String path) throws DuckException {
		Element root = read(path);
		Directory directory = new Directory();
		// Maps each ref attribute to the object read under it. A later element with the same ref
		// replaces the earlier entry.
		Map<String, Object> refs = new LinkedHashMap<String, Object>();
		// Each Connections child element mapped to the Group it belongs to, kept in document
		// order.
		Map<Element, Group> connections = new LinkedHashMap<Element, Group>();
		try {
			// A missing or empty user attribute falls back to the user given by setUser, which may
			// itself be null.
			directory.setUser(root.getAttribute("user").equals("") ? user : root.getAttribute("user"));
			directory.setFullPath(root.getAttribute("path"));
			Element groupElement = child(root, "Group");
			if (groupElement == null) {
				throw new DuckException("Problem in parseGroup : the file " + path + " has no Group");
			}
			Group group = readGroup(groupElement, directory, refs, connections);
			// Connections are built only after the whole tree has been read, so their source and
			// destination refs can point to resources anywhere in the file.
			for (Map.Entry<Element, Group> entry : connections.entrySet()) {
				entry.getValue().addConfigConnection(readConnection(entry.getKey(), directory, refs));
			}
			group.setDirectory(directory);
			return group;
		} catch (DirectoryException e) {
			throw new DuckException("Problem in parseGroup : " + e.getMessage(), e);
		} catch (GroupException e) {
			throw new DuckException("Problem in parseGroup : " + e.getMessage(), e);
		} catch (ResourceException e) {
			throw new DuckException("Problem in parseGroup : " + e.getMessage(), e);
		} catch (ConfigException e) {
			throw new DuckException("Problem in parseGroup : " + e.getMessage(), e);
		} catch (URISyntaxException e) {
			throw new DuckException("Problem in parseGroup : " + e.getMessage(), e);
		} catch (MalformedURLException e) {
			throw new DuckException("Problem in parseGroup : " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			// NumberFormatException from Integer.parseInt lands here, for example a missing
			// instance attribute parsed as ""; the exception itself is used rather than its
			// message so that its class name appears.
			throw new DuckException("Problem in parseGroup : " + e, e);
		}
	}

	/**
	 * Read the configuration properties of a DUCK xml parser file.
	 * 
	 * @param path the path to the file
	 * @return the properties, null when the file has none
	 * @throws DuckException if the file can not be read or is not valid
	 */
	public List<ConfigProperty> parseConfigProperties(String path) throws DuckException {
		// Reads and parses the file again, independently of parseGroup.
		Element element = child(read(path), "ConfigProperties");
		if (element == null) {
			// A file with no ConfigProperties element gives null; an element with no Property
			// children gives an empty list.
			return null;
		}
		try {
			return readProperties(element);
		} catch (ConfigException e) {
			throw new DuckException("Problem in parseConfigProperties : " + e.getMessage(), e);
		}
	}

	/**
	 * Parse a DUCK xml parser file and store it as a full configuration, with its configuration
	 * properties, in the directory "/user/path" of the resource service (made if missing).
	 * 
	 * @param path the path to the file
	 * @param comment the comment of the new version
	 * @return the stored Group, null if the resource service refused it
	 * @throws DuckException if the file is not valid or the resource service fails
	 */
	public Group parseFileAndPopulateRS3(String path, String comment) throws DuckException {
		Group group = parseGroup(path);
		List<ConfigProperty> configProperties = parseConfigProperties(path);
		// The connector is checked only after parsing, so an invalid file is reported before a
		// missing connection.
		if (rsConnector == null) {
			throw new DuckException("Problem in parseFileAndPopulateRS3 : no connection to the resource service");
		}
		String userName = group.getDirectory().getUser();
		// Leading slashes in the file path are stripped before prefixing the user: user "alice"
		// with path "/configs/run" or "configs/run" gives "/alice/configs/run".
		String fullPath = "/" + userName + "/" + group.getDirectory().getFullPath().replaceFirst("^/+", "");
		try {
			Directory directory = rsConnector.makeDirectory(userName, fullPath);
			if (directory == null) {
				logger.error("Problem in parseFileAndPopulateRS3 : can not make the directory " + fullPath + " of the user " + userName);
				return null;
			}
			// The parsed directory is replaced by the one the resource service made, and
			// applications nested in executives are given it as well.
			group.setDirectory(directory);
			setApplicationsDirectory(group, directory);
			if (!rsConnector.addFullConfiguration(group, comment)) {
				logger.error("Problem in parseFileAndPopulateRS3 : can not add the configuration of " + path + " to " + fullPath);
				return null;
			}
			// Properties are stored only after the configuration itself has been stored; a file
			// without properties skips this step.
			if (configProperties != null && !rsConnector.addConfigProperties(group.getDirectory(), configProperties)) {
				logger.error("Problem in parseFileAndPopulateRS3 : can not add the configuration properties of " + path);
				return null;
			}
		} catch (DBConnectorException e) {
			throw new DuckException("Problem in parseFileAndPopulateRS3 : " + e.getMessage(), e);
		} catch (GroupException e) {
			throw new DuckException("Problem in parseFileAndPopulateRS3 : " + e.getMessage(), e);
		} catch (ResourceException e) {
			throw new DuckException("Problem in parseFileAndPopulateRS3 : " + e.getMessage(), e);
		}
		return group;
	}

	/** Group.setDirectory does not reach the executives' applications; they are given it here. */
	private static void setApplicationsDirectory(Group group, Directory directory) throws ResourceException {
		// Only executives among the children resources are visited. Applications under
		// ThisResource, the parent resource or virtual resources are not reached.
		for (Resource resource : group.getChildrenResources()) {
			if (resource instanceof XdaqExecutiveResource) {
				for (XdaqApplicationResource application : ((XdaqExecutiveResource) resource).getApplications()) {
					application.setDirectory(directory);
				}
			}
		}
		for (Group childGroup : group.getChildrenGroups()) {
			setApplicationsDirectory(childGroup, directory);
		}
	}

	/**
	 * Write a configuration as a DUCK xml parser file, the inverse of parseGroup and
	 * parseConfigProperties. The same configuration always gives the same string.
	 * 
	 * @param group the Group, its Directory gives the user and the path
	 * @param configProperties the configuration properties, may be null
	 * @return the xml, null if the Group can not be written
	 */
	public static String getXmlParserFile(Group group, List<ConfigProperty> configProperties) {
		if (group == null || group.getDirectory() == null) {
			logger.error("Problem in getXmlParserFile : the group or its directory is null");
			return null;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("Duck");
			document.appendChild(root);
			set(root, "user", group.getDirectory().getUser());
			set(root, "path", group.getDirectory().getFullPath());
			if (configProperties != null) {
				writeProperties(add(root, "ConfigProperties"), configProperties);
			}
			// Identity keys give two equal but distinct objects separate refs.
			Map<Object, String> refs = new IdentityHashMap<Object, String>();
			Map<Element, Group> connections = new LinkedHashMap<Element, Group>();
			writeGroup(root, group, refs, connections);
			// connections come last, once every resource and end point has its ref
			for (Map.Entry<Element, Group> entry : connections.entrySet()) {
				// Groups without connections get no Connections element. Each group's connections
				// go inside that group's own element.
				if (entry.getValue().getNumConfigConnections() > 0) {
					Element element = add(entry.getKey(), "Connections");
					for (ConfigConnection connection : entry.getValue().getConfigConnections()) {
						writeConnection(element, connection, refs);
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The indent-amount output property sets two spaces per nesting level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			// The transformer's declaration is suppressed and this fixed one is written instead,
			// followed by a newline.
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + out;
		} catch (ParserConfigurationException e) {
			logger.error("Problem in getXmlParserFile ", e);
		} catch (TransformerException e) {
			logger.error("Problem in getXmlParserFile ", e);
		} catch (DuckException e) {
			logger.error("Problem in getXmlParserFile ", e);
		}
		return null;
	}

	// ---------------------------------------------------------------- reading

	private static Element read(String path) throws DuckException {
		try {
			// A default DocumentBuilderFactory is not namespace aware, so tag names are compared
			// as written in the file.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
			if (!root.getTagName().equals("Duck")) {
				throw new DuckException("Problem to read " + path + " : the root element is not Duck");
			}
			return root;
		} catch (SAXException e) {
			throw new DuckException("Problem to read " + path + " : " + e.getMessage(), e);
		} catch (IOException e) {
			throw new DuckException("Problem to read " + path + " : " + e, e);
		} catch (ParserConfigurationException e) {
			throw new DuckException("Problem to read " + path + " : " + e.getMessage(), e);
		}
	}

	private static Group readGroup(Element element, Directory directory, Map<String, Object> refs, Map<Element, Group> connections)
	throws DuckException, GroupException, ResourceException, ConfigException, URISyntaxException, MalformedURLException {
		Group group = new Group();
		Element thisResource = child(element, "ThisResource");
		// ThisResource must hold exactly one element child; text and comments between elements are
		// not counted.
		if (thisResource == null || children(thisResource, null).size() != 1) {
			throw new DuckException("Problem in readGroup : a Group needs one ThisResource");
		}
		group.setThisResource(readResource(children(thisResource, null).get(0), Resource.class, directory, refs));
		// A missing ParentResource gives an empty list through children(null). If several elements
		// are present, the last one read is kept.
		for (Element parent : children(child(element, "ParentResource"), null)) {
			group.setParentResource(readResource(parent, Resource.class, directory, refs));
		}
		for (Element resource : children(child(element, "ChildrenResources"), null)) {
			group.addChildResource(readResource(resource, Resource.class, directory, refs));
		}
		// Only Group elements inside ChildrenGroups are read; other tags there are ignored.
		for (Element childGroup : children(child(element, "ChildrenGroups"), "Group")) {
			group.addChildGroup(readGroup(childGroup, directory, refs, connections));
		}
		for (Element resource : children(child(element, "VirtualResources"), null)) {
			group.addVirtualResource(readResource(resource, VirtualResource.class, directory, refs));
		}
		for (Element connection : children(child(element, "Connections"), null)) {
			// Connections are only recorded here; parseGroup builds them later.
			connections.put(connection, group);
		}
		return group;
	}

	private static <T> T readResource(Element element, Class<T> type, Directory directory, Map<String, Object> refs)
	throws DuckException, ResourceException, ConfigException, URISyntaxException, MalformedURLException {
		String tag = element.getTagName();
		Resource resource;
		if (tag.equals("Ref")) {
			// A Ref resolves only to something already read earlier in document order, because
			// refs fills as the walk goes.
			return ref(element, "ref", type, refs);
		} else if (tag.equals("FunctionManagerResource")) {
			FunctionManagerResource fm = new FunctionManagerResource();
			// A present but empty sourceURL attribute reaches new URL(""), which throws
			// MalformedURLException. The writer never emits empty attributes.
			if (element.hasAttribute("sourceURL")) {
				fm.setSourceURL(new URL(element.getAttribute("sourceURL")));
			}
			// An empty className leaves the resource's default unchanged.
			if (!element.getAttribute("className").equals("")) {
				fm.setClassName(element.getAttribute("className"));
			}
			fm.setUserXml(text(element, "UserXml"));
			resource = fm;
		} else if (tag.equals("XdaqExecutiveResource")) {
			XdaqExecutiveResource executive = new XdaqExecutiveResource();
			// instance is required: parseInt on a missing attribute throws NumberFormatException,
			// which parseGroup turns into a DuckException.
			executive.setInstance(Integer.parseInt(element.getAttribute("instance")));
			if (element.hasAttribute("logURL")) {
				executive.setLogURL(new URI(element.getAttribute("logURL")));
			}
			executive.setLogLevel(element.getAttribute("logLevel"));
			executive.setPathToExecutive(element.getAttribute("pathToExecutive"));
			executive.setUnixUser(element.getAttribute("unixUser"));
			executive.setEnvironmentString(element.getAttribute("environmentString"));
			executive.setPolicy(element.getAttribute("policy"));
			for (Element endPointElement : children(element, "EndPoint")) {
				ConfigEndPoint endPoint = new ConfigEndPoint(endPointElement.getAttribute("hostname"), endPointElement.getAttribute("port"),
						endPointElement.getAttribute("service"), endPointElement.getAttribute("protocol"), endPointElement.getAttribute("network"));
				endPoint.setAttributes(readAttributes(endPointElement));
				// End points are registered under their own ref so that XdaqConfigConnection
				// elements can name them.
				refs.put(endPointElement.getAttribute("ref"), endPoint);
				executive.addEndPoint(endPoint);
			}
			resource = executive;
		} else if (tag.equals("XdaqApplicationResource")) {
			XdaqApplicationResource application = new XdaqApplicationResource();
			application.setClassName(element.getAttribute("className"));
			application.setModulePath(element.getAttribute("modulePath"));
			application.setXdaqPath(element.getAttribute("xdaqPath"));
			application.setInstance(Integer.parseInt(element.getAttribute("instance")));
			// tid is optional and stays null when the attribute is absent.
			application.setTID(element.hasAttribute("tid") ? Integer.valueOf(element.getAttribute("tid")) : null);
			application.setDirectory(directory);
			resource = application;
		} else if (tag.equals("VirtualResource")) {
			VirtualResource virtualResource = new VirtualResource();
			virtualResource.setInstance(Integer.parseInt(element.getAttribute("instance")));
			resource = virtualResource;
		} else if (tag.equals("GenericResource")) {
			resource = new GenericResource();
		} else if (tag.equals("SubsystemResource")) {
			resource = new SubsystemResource();
		} else if (tag.equals("JobControlResource")) {
			resource = new JobControlResource();
		} else {
			throw new DuckException("Problem in readResource : unknown resource " + tag);
		}
		// Enforces the expected slot: for example, a FunctionManagerResource inside
		// VirtualResources is rejected.
		if (!type.isInstance(resource)) {
			throw new DuckException("Problem in readResource : " + tag + " is not a " + type.getSimpleName());
		}
		// The resource is registered before its nested applications are read. A missing ref
		// attribute registers it under "".
		refs.put(element.getAttribute("ref"), resource);
		if (!element.getAttribute("name").equals("")) {
			resource.setName(element.getAttribute("name"));
		}
		if (element.hasAttribute("uri")) {
			resource.setURI(new URI(element.getAttribute("uri")));
		}
		if (!element.getAttribute("type").equals("")) {
			resource.setQualifiedResourceType(element.getAttribute("type"));
		}
		// role is set even when it is empty, unlike name and type, which keep their defaults when
		// empty.
		resource.setRole(element.getAttribute("role"));
		resource.setConfigFile(text(element, "ConfigFile"));
		resource.setProperties(readProperties(element));
		resource.setAttributes(readAttributes(element));
		if (resource instanceof XdaqExecutiveResource) {
			// Nested applications are either full XdaqApplicationResource elements or Ref
			// elements; each one gets this executive as its parent.
			for (Element application : children(element, null)) {
				if (application.getTagName().equals("XdaqApplicationResource") || application.getTagName().equals("Ref")) {
					XdaqApplicationResource app = readResource(application, XdaqApplicationResource.class, directory, refs);
					app.setXdaqExecutiveResourceParent((XdaqExecutiveResource) resource);
					((XdaqExecutiveResource) resource).addApplication(app);
				}
			}
		}
		return type.cast(resource);
	}

	private static ConfigConnection readConnection(Element element, Directory directory, Map<String, Object> refs)
	throws DuckException, ConfigException {
		// Both ends must name resources already present in refs; otherwise ref throws.
		Resource source = ref(element, "source", Resource.class, refs);
		Resource destination = ref(element, "destination", Resource.class, refs);
		// Only XdaqConfigConnection carries end points; ConfigSoapConnection joins the two
		// resources alone.
		if (element.getTagName().equals("XdaqConfigConnection")) {
			return new XdaqConfigConnection(directory, source, destination, ref(element, "sourceEndPoint", ConfigEndPoint.class, refs),
					ref(element, "destinationEndPoint", ConfigEndPoint.class, refs));
		} else if (element.getTagName().equals("ConfigSoapConnection")) {
			return new ConfigSoapConnection(directory, source, destination);
		}
		throw new DuckException("Problem in readConnection : unknown connection " + element.getTagName());
	}

	private static List<ConfigProperty> readProperties(Element element) throws ConfigException {
		List<ConfigProperty> properties = new ArrayList<ConfigProperty>();
		for (Element p : children(element, "Property")) {
			ConfigProperty property = new ConfigProperty(p.getAttribute("name"), p.getAttribute("type"), p.getAttribute("value"));
			// Properties nest: each Property's own Property children become its children
			// properties, recursively.
			property.setChildrenProperties(readProperties(p));
			properties.add(property);
		}
		return properties;
	}

	private static List<ConfigAttribute> readAttributes(Element element) throws ConfigException {
		List<ConfigAttribute> attributes = new ArrayList<ConfigAttribute>();
		for (Element a : children(element, "Attribute")) {
			attributes.add(new ConfigAttribute(a.getAttribute("name"), a.getAttribute("value")));
		}
		return attributes;
	}

	private static <T> T ref(Element element, String attribute, Class<T> type, Map<String, Object> refs) throws DuckException {
		// A missing attribute looks up "", and an absent entry is null; isInstance(null) is false,
		// so both cases throw.
		Object object = refs.get(element.getAttribute(attribute));
		if (!type.isInstance(object)) {
			throw new DuckException("Problem in " + element.getTagName() + " : " + attribute + "=\"" + element.getAttribute(attribute)
					+ "\" is no " + type.getSimpleName() + " written before");
		}
		return type.cast(object);
	}

	/** The child elements with this tag (all if the tag is null); none for a null parent. */
	private static List<Element> children(Element parent, String tag) {
		List<Element> elements = new ArrayList<Element>();
		// A null parent yields an empty list, so callers can pass child(...) results straight in
		// without testing for null.
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static Element child(Element parent, String tag) {
		List<Element> elements = children(parent, tag);
		return elements.isEmpty() ? null : elements.get(0);
	}

	private static String text(Element parent, String tag) {
		Element element = child(parent, tag);
		// A missing element reads as "", the same as an empty one.
		return element == null ? "" : element.getTextContent();
	}

	// ---------------------------------------------------------------- writing

	private static void writeGroup(Element parent, Group group, Map<Object, String> refs, Map<Element, Group> connections)
	throws DuckException {
		Element element = add(parent, "Group");
		writeResource(add(element, "ThisResource"), group.getThisResource(), refs);
		// The parent resource is optional; the children lists are written only when they are
		// non-empty.
		if (group.getResourceParent() != null) {
			writeResource(add(element, "ParentResource"), group.getResourceParent(), refs);
		}
		if (group.getNumChildrenResources() > 0) {
			Element children = add(element, "ChildrenResources");
			for (Resource resource : group.getChildrenResources()) {
				writeResource(children, resource, refs);
			}
		}
		if (group.getNumChildrenGroups() > 0) {
			Element children = add(element, "ChildrenGroups");
			for (Group child : group.getChildrenGroups()) {
				writeGroup(children, child, refs, connections);
			}
		}
		if (group.getNumVirtualResources() > 0) {
			Element children = add(element, "VirtualResources");
			for (Resource resource : group.getVirtualResources()) {
				writeResource(children, resource, refs);
			}
		}
		// Recorded after recursion, so a child group's entry precedes its parent's; connections
		// are therefore written child groups first.
		connections.put(element, group);
	}

	private static void writeResource(Element parent, Resource resource, Map<Object, String> refs) throws DuckException {
		if (resource == null) {
			throw new DuckException("Problem in writeResource : a resource of the group is null");
		}
		// A resource written before becomes a Ref, so a resource shared between groups appears in
		// full only once, which readResource resolves.
		if (refs.containsKey(resource)) {
			set(add(parent, "Ref"), "ref", refs.get(resource));
			return;
		}
		// The tag is the runtime class's simple name; readResource only understands a fixed set of
		// names, so other classes cannot be read back.
		Element element = add(parent, resource.getClass().getSimpleName());
		set(element, "ref", ref(resource, refs));
		set(element, "name", resource.getName());
		set(element, "uri", resource.getURI());
		set(element, "type", resource.getQualifiedResourceType());
		set(element, "role", resource.getRole());
		if (resource instanceof FunctionManagerResource) {
			FunctionManagerResource fm = (FunctionManagerResource) resource;
			set(element, "sourceURL", fm.getSourceURL());
			set(element, "className", fm.getClassName());
			set(add(element, "UserXml"), null, fm.getUserXml());
		} else if (resource instanceof XdaqExecutiveResource) {
			XdaqExecutiveResource executive = (XdaqExecutiveResource) resource;
			set(element, "instance", executive.getInstance());
			set(element, "logURL", executive.getLogURL());
			set(element, "logLevel", executive.getLogLevel());
			set(element, "pathToExecutive", executive.getPathToExecutive());
			set(element, "unixUser", executive.getUnixUser());
			set(element, "environmentString", executive.getEnvironmentString());
			set(element, "policy", executive.getPolicy());
		} else if (resource instanceof XdaqApplicationResource) {
			XdaqApplicationResource application = (XdaqApplicationResource) resource;
			set(element, "className", application.getClassName());
			set(element, "modulePath", application.getModulePath());
			set(element, "xdaqPath", application.getXdaqPath());
			set(element, "instance", application.getInstance());
			set(element, "tid", application.getTID());
		} else if (resource instanceof VirtualResource) {
			set(element, "instance", ((VirtualResource) resource).getInstance());
		}
		set(add(element, "ConfigFile"), null, resource.getConfigFile());
		writeProperties(element, resource.getProperties());
		writeAttributes(element, resource.getAttributes());
		if (resource instanceof XdaqExecutiveResource) {
			XdaqExecutiveResource executive = (XdaqExecutiveResource) resource;
			// End points get their refs before the applications are written, in the executive's
			// own order.
			for (ConfigEndPoint endPoint : executive.getConfigEndpoints()) {
				Element endPointElement = add(element, "EndPoint");
				set(endPointElement, "ref", ref(endPoint, refs));
				set(endPointElement, "hostname", endPoint.getHostName());
				set(endPointElement, "port", endPoint.getPortNumber());
				set(endPointElement, "service", endPoint.getService());
				set(endPointElement, "protocol", endPoint.getProtocol());
				set(endPointElement, "network", endPoint.getLogicalNetworkName());
				writeAttributes(endPointElement, endPoint.getAttributes());
			}
			for (XdaqApplicationResource application : executive.getApplications()) {
				// Applications are nested inside the executive element, where readResource looks
				// for them.
				writeResource(element, application, refs);
			}
		}
	}

	private static void writeConnection(Element parent, ConfigConnection connection, Map<Object, String> refs) throws DuckException {
		// The connection's tag is its class's simple name, which readConnection matches by name.
		Element element = add(parent, connection.getClass().getSimpleName());
		set(element, "source", written(connection.getSourceResource(), refs));
		set(element, "destination", written(connection.getDestinationResource(), refs));
		if (connection instanceof XdaqConfigConnection) {
			set(element, "sourceEndPoint", written(((XdaqConfigConnection) connection).getSourceEndPoint(), refs));
			set(element, "destinationEndPoint", written(((XdaqConfigConnection) connection).getDestinationEndPoint(), refs));
		}
	}

	private static void writeProperties(Element parent, List<ConfigProperty> properties) {
		for (ConfigProperty property : properties) {
			Element element = add(parent, "Property");
			set(element, "name", property.getName());
			set(element, "type", property.getType());
			set(element, "value", property.getValue());
			writeProperties(element, property.getChildrenProperties());
		}
	}

	private static void writeAttributes(Element parent, List<ConfigAttribute> attributes) {
		for (ConfigAttribute attribute : attributes) {
			Element element = add(parent, "Attribute");
			set(element, "name", attribute.getName());
			set(element, "value", attribute.getValue());
		}
	}

	private static String ref(Object object, Map<Object, String> refs) {
		// The ref is "r" followed by the map size before insertion, so new objects get r0, r1, r2
		// in write order; this is why equal input gives equal output.
		refs.put(object, "r" + refs.size());
		return refs.get(object);
	}

	private static String written(Object object, Map<Object, String> refs) throws DuckException {
		// Both ends of a connection must already have refs from the group tree. The exception here
		// makes getXmlParserFile return null.
		if (!refs.containsKey(object)) {
			throw new DuckException("Problem in writeConnection : a connection joins " + object + " which is not in the configuration");
		}
		return refs.get(object);
	}

	private static Element add(Element parent, String tag) {
		// Appends a new child element with this tag and returns it.
		return (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
	}

	/**
	 * Set an attribute (the text content if the name is null); a null or empty value is left out
	 * and an empty element is removed.
	 */
	private static void set(Element element, String name, Object value) {
		// A null value is treated as "".
		String s = value == null ? "" : value.toString();
		if (name == null && s.equals("")) {
			// An empty text element is removed entirely, so empty ConfigFile or UserXml values
			// leave no element; text() reads both cases as "".
			element.getParentNode().removeChild(element);
		} else if (name == null) {
			element.setTextContent(s);
		} else if (!s.equals("")) {
			// Empty attributes are omitted; on reading, getAttribute returns "" for a missing
			// attribute, so the round trip is unchanged.
			element.setAttribute(name, s);
		}
	}
}

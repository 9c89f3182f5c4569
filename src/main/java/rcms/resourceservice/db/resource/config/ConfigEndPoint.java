package rcms.resourceservice.db.resource.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;

/**
 * The <code>ConfigEndPoint</code> class stores information about the end-points of a resource defined in the configuration file.
 * Each endpoint consists of a hostname, port number, service and protocol. It is also possible to specify 
 * any number of attributes.
 * 
 * @see ConfigResource
 * @see ConfigAttribute
 * 
 */
public class ConfigEndPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hostname = "";
	/**
	 * The port is kept as text and is neither parsed nor range-checked here. Any non-empty string,
	 * such as "abc", is accepted.
	 */
	private String portNumber = "";
	private String service = "";
	private String protocol = "";
	private String logicalNetworkName = "";
	/**
	 * The id stays -1 until setId is called; copyEndPoints does not carry it over.
	 */
	private int id = -1;
	/**
	 * The field starts as an empty list owned by this endpoint. setAttributes can replace it with
	 * a caller's list.
	 */
	private List<ConfigAttribute> attributes = new ArrayList<ConfigAttribute>();

	private static RCMSLogger logger = new RCMSLogger(ConfigEndPoint.class);

	/**
	 * General constructor of the <code>ConfigEndPoint</code> object.
	 * 
	 * @param hostname
	 *            is the host name of the endpoint
	 * @param portNumber
	 *            is the port number of the endpoint
	 * @param service
	 *            is the service provided by the endpoint (this is not mandatory
	 *            but informative)
	 * @param protocol
	 *            is the protocol provided by the endpoint
	 * @param logicalNetworkName
	 *            is the name of the logical network we are connecting to
	 * @throws ConfigException
	 */
	public ConfigEndPoint(String hostname, String portNumber, String service,
			String protocol, String logicalNetworkName)
			throws ConfigException {
		// Hostname, port number and logical network name are required non-empty. Service and
		// protocol are optional.
		if (hostname != null && !hostname.equals("")) {
			this.hostname = hostname;
		} else {
			String error = "Problem in ConfigEndPoint : the hostname is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}

		if (portNumber != null && !portNumber.equals("")) {
			this.portNumber = portNumber;
		} else {
			String error = "Problem in ConfigEndPoint : the portNumber is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}

		// A null service or protocol is stored as "", so their getters never return null.
		if (service != null) {
			this.service = service;
		} else {
			this.service = "";
		}
		
		if (protocol != null) {
			this.protocol = protocol;
		} else {
			this.protocol = "";
		}

		// This check runs last, so a missing hostname or port is reported ahead of a missing
		// network name.
		if (logicalNetworkName != null && !logicalNetworkName.equals("")) {
			this.logicalNetworkName = logicalNetworkName;
		} else {
			String error = "Problem in ConfigEndPoint : the logicalNetworkName is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Sets a new host name.
	 * 
	 * @param hostname
	 *            is the hostname that needs to be used write to the end point
	 * @throws ConfigException
	 */
	public void setHostName(String hostname) throws ConfigException {
		if (hostname != null && !hostname.equals("")) {
			this.hostname = hostname;
		} else {
			String error = "Problem in setHostName : the hostname is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Returns a hostname.
	 * 
	 * @return a string is the host name of the end point
	 */
	public String getHostName() {

		return hostname;
	}

	/**
	 * Sets a new name for logical network.
	 * 
	 * @param logicalNetworkName
	 *            is the name of the logical network to which end point belongs
	 * @throws ConfigException
	 */
	public void setLogicalNetworkName(String logicalNetworkName)
			throws ConfigException {
		if (logicalNetworkName != null && !logicalNetworkName.equals("")) {
			this.logicalNetworkName = logicalNetworkName;
		} else {
			String error = "Problem in setLogicalNetworkName : the logicalNetworkName is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Returns a name of the logical network.
	 * 
	 * @return a String is the name of the logical network
	 */
	public String getLogicalNetworkName() {

		return logicalNetworkName;
	}

	/**
	 * Sets a new port number on which the resource is listening to new connections.
	 * 
	 * @param portNumber
	 *            is the port number to set-up for the end point
	 * @throws ConfigException
	 */
	public void setPortNumber(String portNumber) throws ConfigException {
		if (portNumber != null && !portNumber.equals("")) {
			this.portNumber = portNumber;
		} else {
			String error = "Problem in setPortNumber : the portNumber is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Returns a number of the port to which the resource is listening.
	 * 
	 * @return a string is the port number of the end point
	 */
	public String getPortNumber() {

		return portNumber;
	}

	/**
	 * Sets a new protocol of the end point.
	 * 
	 * @param protocol
	 *            is is the protocol of the end point
	 */
	public void setProtocol(String protocol) {
		if (protocol != null) {
			this.protocol = protocol;
		} else {
			this.protocol = "";
		}
	}

	/**
	 * Returns a protocol of the end point.
	 * 
	 * @return a String is the protocol of the end point
	 */
	public String getProtocol() {

		return protocol;
	}

	/**
	 * Sets a new service of the end point.
	 * 
	 * @param service
	 *            - string is the service of the end point
	 */
	public void setService(String service) {
		if (service != null) {
			this.service = service;
		} else {
			this.service = "";
		}
	}

	/**
	 * Returns a service provided by the end point.
	 * 
	 * @return a String is the service of the end point
	 */
	public String getService() {

		return service;
	}

	/**
	 * Returns a number of the attributes the end point has.
	 * 
	 * @return an integer is the number of attributes of the end point
	 */
	public int getNumAttributes() {
		return attributes.size();
	}

	/**
	 * Adds a List of attributes to all ready existing list of attributes.
	 * 
	 * @param attributes
	 *            is the list of attributes.
	 * @throws ConfigException
	 */
	public void addAttributes(List<ConfigAttribute> attributes)
			throws ConfigException {
		if (attributes != null) {
			// Elements are appended in list order without checks, so duplicates and any null
			// entries inside the list are kept.
			this.attributes.addAll(attributes);
		} else {
			String error = "Problem in addAttributes : the list of attribute is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Inserts a List of attributes at position index.
	 * 
	 * @param index
	 *            is the index of an attribute within the list of attributes.
	 * @param attributes
	 *            is the list of attributes.
	 * @throws ConfigException
	 */
	public void addAttributes(int index, List<ConfigAttribute> attributes)
			throws ConfigException {
		if (attributes != null) {
			// Only a null list raises ConfigException. An index outside 0..size makes the list
			// throw IndexOutOfBoundsException instead.
			this.attributes.addAll(index, attributes);
		} else {
			String error = "Problem in addAttributes : the index is wrong or the List of attribute is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Adds an attribute to the end of a list of attributes
	 * 
	 * @param attribute
	 *            is the attribute to be added.
	 * @throws ConfigException
	 */
	public void addAttribute(ConfigAttribute attribute) throws ConfigException {
		if (attributes != null) {
			this.attributes.add(attribute);
		} else {
			String error = "Problem in addAttribute : the attribute is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Inserts an attribute to list of attributes at position index.
	 * 
	 * @param index
	 *            is the index of an attribute within the list of attributes.
	 * @param attribute
	 *            is the attribute to be added.
	 * @throws ConfigException
	 */
	public void addAttribute(int index, ConfigAttribute attribute)
			throws ConfigException {
		if (attributes != null) {
			// The index must lie in 0..size. Otherwise the list throws IndexOutOfBoundsException
			// rather than ConfigException.
			this.attributes.add(index, attribute);
		} else {
			String error = "Problem in addAttribute : the index is wrong or the attribute is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets the attribute from list of attributes.
	 * 
	 * @param index is the index of an attribute within the list of attributes.
	 * @return a ConfigAttribute is the attribute at the index in the list of attributes.
	 */
	public ConfigAttribute getAttributeAt(int index) {
		ConfigAttribute temp = null;
		// Out-of-range indexes return null instead of throwing. With two attributes, index 2 or -1
		// gives null.
		if (index >= 0 && index < attributes.size()) {
			temp = attributes.get(index);
		}
		return temp;
	}

	/**
	 * Gets the List of attributes.
	 * 
	 * @return List<ConfigAttribute> is the list of attributes.
	 */
	public List<ConfigAttribute> getAttributes() {
		// This is the live list, so changes made through it alter this endpoint's attributes.
		return attributes;
	}

	/**
	 * Sets a new List of attributes
	 * 
	 * @param attributes
	 *            List<ConfigAttribute> is the list of attributes.
	 * @throws ConfigException
	 */
	public void setAttributes(List<ConfigAttribute> attributes)
			throws ConfigException {
		if (attributes != null) {
			// The caller's list is stored by reference, not copied, so later changes to it show up
			// here.
			this.attributes = attributes;
		} else {
			String error = "Problem in addAttribute : the List of attribute is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets value of the id field.
	 * 
	 * @return an integer is the id of the connection end point
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets a new id of an end point.
	 * 
	 * @param id
	 *            an integer is the id of the connection end point
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Make a deep copy of the input list of end points.
	 * 
	 * @param endPoints
	 * @return List<ConfigEndPoint> an exact copy of the input list of end points.
	 */
	public static List<ConfigEndPoint> copyEndPoints(List<ConfigEndPoint> endPoints) throws ConfigException {
		List<ConfigEndPoint> tempEndPoints = null;
		ConfigEndPoint tempEndP = null;
		ConfigEndPoint tempEndP2 = null;
		List<ConfigAttribute> tempAttributes = null;

		// A null input returns null. An empty input returns an empty list.
		if (endPoints != null) {
			tempEndPoints = new ArrayList<ConfigEndPoint>();
			for (int i = 0; i < endPoints.size(); i++) {
				tempEndP = endPoints.get(i);

				try {

					// The constructor re-validates each endpoint, so an endpoint whose fields fail
					// the rules stops the whole copy. The copy starts with id -1.
					tempEndP2 = new ConfigEndPoint(tempEndP.getHostName(),
							tempEndP.getPortNumber(), tempEndP.getService(),
							tempEndP.getProtocol(), tempEndP
									.getLogicalNetworkName());

					
					// With no attributes, the copy keeps its own fresh empty list. Otherwise the
					// attributes are copied too, so source and copy share no attribute objects.
					if (tempEndP.getNumAttributes() > 0) {
						tempAttributes = ConfigAttribute.copyAttributes(tempEndP
								.getAttributes());
						tempEndP2.setAttributes(tempAttributes);
					}

				} catch (ConfigException ex) {
					// Any failure discards the endpoints copied so far and rethrows with the cause
					// attached.
					String error = "Problem in copyEndPoints ";
					logger.error(error, ex);
					throw new ConfigException(error, ex);
				}
				tempEndPoints.add(tempEndP2);
			}

		}
		return tempEndPoints;
	}

}

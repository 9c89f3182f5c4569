/*
 * Keeps six string values and a list of attributes, and each setter turns null into an empty
 * string or list. The copy constructor gives the copy its own attribute list. replaceVariables
 * rewrites the values in place with the global variables expanded, and postDeserialize re-runs the
 * setters after a blob is read.
 */
package rcms.utilities.swtemplate.db.data.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateNetworkAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;

/**
 * A network of the SWTemplateSet, from which an I2O connection makes the endpoints of its source
 * and target applications: the physical network roles of the hosts, port, service, protocol and
 * attributes. The values may hold ${...} variables.
 */
public class TemplateNetwork implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every string value starts empty, which is also what the setters store for null.
	 */
	private String name = "";
	private String sourcePhysicalNetworkRole = "";
	private String targetPhysicalNetworkRole = "";
	private String portNumber = "";
	private String service = "";
	private String protocol = "";
	private List<TemplateNetworkAttribute> attributes = new ArrayList<TemplateNetworkAttribute>();

	private static RCMSLogger logger = new RCMSLogger(TemplateNetwork.class);

	public TemplateNetwork() {
	}

	/**
	 * Copy constructor, the attributes are copied too.
	 */
	public TemplateNetwork(TemplateNetwork network) throws SWTemplateDataException {
		// A null source is logged and rejected before any field is set.
		if (network == null) {
			String s = "Problem in TemplateNetwork : the network to copy is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
		// Strings are immutable, so sharing them with the source is enough.
		name = network.name;
		sourcePhysicalNetworkRole = network.sourcePhysicalNetworkRole;
		targetPhysicalNetworkRole = network.targetPhysicalNetworkRole;
		portNumber = network.portNumber;
		service = network.service;
		protocol = network.protocol;
		try {
			attributes = TemplateNetworkAttribute.copyAttributes(network.attributes);
		} catch (TemplateAccessoryException e) {
			String s = "Problem in TemplateNetwork : can not copy the attributes ";
			logger.error(s, e);
			throw new SWTemplateDataException(s, e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = notNull(name);
	}

	public String getSourcePhysicalNetworkRole() {
		return sourcePhysicalNetworkRole;
	}

	public void setSourcePhysicalNetworkRole(String role) {
		sourcePhysicalNetworkRole = notNull(role);
	}

	public String getTargetPhysicalNetworkRole() {
		return targetPhysicalNetworkRole;
	}

	public void setTargetPhysicalNetworkRole(String role) {
		targetPhysicalNetworkRole = notNull(role);
	}

	public String getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = notNull(portNumber);
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = notNull(service);
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = notNull(protocol);
	}

	public List<TemplateNetworkAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<TemplateNetworkAttribute> attributes) {
		// The given list is kept itself, not copied; null becomes a new empty list.
		this.attributes = (attributes != null) ? attributes : new ArrayList<TemplateNetworkAttribute>();
	}

	/**
	 * Expands the global variables in the values and attributes of this network.
	 */
	public void replaceVariables(List<TemplateVariableParameter> variables) throws TemplateResourceException {
		// Values are expanded in this order and attributes last; if an attribute fails, the values
		// and earlier attributes stay expanded, so the network is left partly rewritten.
		try {
			name = VariableExpander.expandGlobalVariables(name, variables);
			sourcePhysicalNetworkRole = VariableExpander.expandGlobalVariables(sourcePhysicalNetworkRole, variables);
			targetPhysicalNetworkRole = VariableExpander.expandGlobalVariables(targetPhysicalNetworkRole, variables);
			portNumber = VariableExpander.expandGlobalVariables(portNumber, variables);
			service = VariableExpander.expandGlobalVariables(service, variables);
			protocol = VariableExpander.expandGlobalVariables(protocol, variables);
			// Each attribute expands its own values with the same variables.
			for (TemplateNetworkAttribute attribute : attributes) {
				attribute.replaceVariables(variables);
			}
		} catch (TemplateAccessoryException e) {
			// The message already shows the expanded name.
			String s = "Problems in replaceVariables of the network " + name;
			logger.error(s, e);
			throw new TemplateResourceException(s, e);
		}
	}

	/**
	 * Gives the fields that a blob lacks their default value.
	 */
	void postDeserialize() {
		// Each setter passes its own field through notNull, so a field the blob left null becomes
		// "" and a null attribute list becomes an empty list, while values already set are kept
		// unchanged.
		setName(name);
		setSourcePhysicalNetworkRole(sourcePhysicalNetworkRole);
		setTargetPhysicalNetworkRole(targetPhysicalNetworkRole);
		setPortNumber(portNumber);
		setService(service);
		setProtocol(protocol);
		setAttributes(attributes);
	}

	/**
	 * E.g. null gives "" and "eth0" gives "eth0".
	 */
	private static String notNull(String s) {
		return (s != null) ? s : "";
	}

	@Override
	public String toString() {
		// Anything printing a network shows its name, which may be empty.
		return name;
	}
}

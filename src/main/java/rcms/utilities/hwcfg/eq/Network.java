/*
 * Describes a named network, its description, the role names it serves and the other networks
 * linked to it. The role names are what device DNS-name lookups match against, using the control
 * role for host names.
 */
package rcms.utilities.hwcfg.eq;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Network implements Comparable<Network> {

	/**
	 * The role searched for to find a host's own name, in Host.getName and in the "hostname"
	 * parameter.
	 */
	public static final String NETWORK_ROLE_CONTROL = "control";
	
	private String _networkName;
	private String _description;
	private Set<String> _roleNames = new HashSet<String>();

	/**
	 * Keyed by network name, so adding a second network with the same name replaces the first. The
	 * link is one-way: the other network does not record this one.
	 */
	private Map<String, Network> _connectedNetworks = new HashMap<String, Network>();

	public Network(String networkName, String description) {
		_networkName = networkName;
		_description = description;
	}

	public String getName() {
		return _networkName;
	}

	public String getDescription() {
		return _description;
	}

	public Set<String> getRoleNames() {
		return _roleNames;
	}

	public void addRole(String roleName) {
		_roleNames.add(roleName);
	}

	public void addConnectedNetwork(Network otherNetwork) {
		_connectedNetworks.put(otherNetwork.getName(), otherNetwork);
	}
	
	public Map<String, Network> getConnectedNetworks() {
		return _connectedNetworks;
	}
	
	public String toString() {
		return "NW: name=" + _networkName + ", decr=" + _description + ", roles=" + _roleNames;
	}

	/**
	 * Orders by network name, which throws if the name is null.
	 */
	public int compareTo(Network obj) {
		return _networkName.compareTo(obj.getName());
	}

}

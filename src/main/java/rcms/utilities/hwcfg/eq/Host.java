/*
 * Models a computer by its id, core count, free-form attributes and role names. Its name is not
 * stored: it is looked up as the DNS name that one of its NICs has on a network with the control
 * role. getParameters extends the NIC-derived parameters with the core count and the attributes.
 */
package rcms.utilities.hwcfg.eq;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rcms.utilities.hwcfg.HardwareConfigurationException;

public class Host extends NetworkedDevice implements Comparable<Host>{

	private long _host_id;
	private int _ncores;
	private Map<String, String> _attributes = new HashMap<String, String>();
	private Set<String> _roles = new HashSet<String>();

	/**
	 * Package-private, so hosts can only be built inside this package.
	 */
	Host(EquipmentSet eqset, long host_id, int ncores) {
		super(eqset);
		_host_id = host_id;
		_ncores = ncores;
	}

	public long getId() {
		return _host_id;
	}

	/**
	 * Turns the checked lookup failure into a RuntimeException. Any host without a control-role
	 * DNS name therefore breaks toString here and host-name ordering in FRLCrate and FMMCrate.
	 */
	public String getName() {
		try {
			return getDNSNameByNetworkRole(Network.NETWORK_ROLE_CONTROL).getDNSName();
		} catch (HardwareConfigurationException e) {
			throw new RuntimeException("FATAL: found a host with no DNS name on nw role control", e);
		}
	}

	public void addAttribute(String key, String value) {
		_attributes.put(key, value);
	}
	
	public String getAttribute(String key) {
		return _attributes.get(key);
	}
	
	public Map<String, String> getAttributes() {
		return _attributes;
	}
	
	public int getNCores() {
		return _ncores;
	}

	public void addRole(String role) {
		_roles.add(role);
	}

	public void remRole(String role) {
		_roles.remove(role);
	}
	
	public Set<String> getRoles() {
		return _roles;
	}

	/**
	 * Attributes are put in last, so an attribute named "ncores" or "hostname" overwrites the
	 * value set before it.
	 */
	public Map<String, Object> getParameters() {
		Map<String, Object> parameters = super.getParameters();
		parameters.put("ncores", _ncores);
		parameters.putAll(_attributes);
		return parameters;
	}

	public String toString() {
		return "Host: ID=" + _host_id + ", ncores=" + _ncores + ", hn="
				+ getName() + ", roles=" + _roles + ", attributes="
				+ _attributes;
	}

	/**
	 * Orders by numeric host id, not by name.
	 */
	public int compareTo(Host obj) {
		return new Long(_host_id).compareTo(obj.getId());
	}

}

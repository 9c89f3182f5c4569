package rcms.utilities.hwcfg.eq;

import java.util.Set;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.phy.Subport;

public class NIC implements Comparable<NIC> {

	private long _nicId = 0;
	private String _deviceName = "";
	private Set<DNSName> _dnsNames = new TreeSet<DNSName>();
	private Subport _connectedSwitchPort = null;

	public NIC(long id, String deviceName) {
		_nicId = id;
		_deviceName = deviceName;
	}

	public long getId() {
		return _nicId;
	}

	public String getDeviceName() {
		return _deviceName;
	}

	public Set<DNSName> getDNSNames() {
		return _dnsNames;
	}

	/**
	 * safe way to add another DNS name: retrieve existing one or add new
	 * 
	 * @param dnsName
	 * @param network
	 * @return the existing DNSName with the same name or the newly added one
	 * @throws HardwareConfigurationException
	 */
	public DNSName addOrRetrieveDNSName(String dnsName, Network network) throws HardwareConfigurationException {
		// Matches on the name string only. An existing name is returned even when the given
		// network differs, and no role check is made, unlike the other overload.
		for (DNSName existingDnsName : _dnsNames) {
			if (existingDnsName.getDNSName().equals(dnsName)) {
				return existingDnsName;
			}
		}
		DNSName newName = new DNSName(dnsName, network, this);
		_dnsNames.add(newName);
		return newName;
	}

	/**
	 * safe way to add another DNS name: retrieve existing one or add new. Also
	 * checks that the new DNSName does not already play an existing role.
	 * 
	 * @param dnsName
	 * @return the added DNSName or existing DNSName with the same name
	 * @throws HardwareConfigurationException
	 *             if another DNSName plays any of the roles that the DNSName
	 *             has
	 */
	public DNSName addOrRetrieveDNSName(DNSName dnsName) throws HardwareConfigurationException {

		// A name match returns the existing entry before any role check, so a same-named DNSName
		// never throws here.
		for (DNSName existingDnsName : _dnsNames) {
			if (existingDnsName.getDNSName().equals(dnsName.getDNSName())) {
				return existingDnsName;
			}
		}

		// Every role of the new name's network is checked against all existing names. A network
		// with no roles always passes.
		for (String role : dnsName.getNetwork().getRoleNames()) {
			for (DNSName existingDnsName : _dnsNames) {
				if (existingDnsName.playsRole(role)) {
					throw new HardwareConfigurationException("Cannot add DNSName '" + dnsName.getDNSName()
							+ "' to NIC. Another DNSName already plays role '" + role + "'");
				}
			}
		}

		_dnsNames.add(dnsName);

		return dnsName;
	}

	public boolean hasConnectedSwitchPort() {
		return _connectedSwitchPort != null;
	}

	/**
	 * Throws instead of returning null; check hasConnectedSwitchPort first to avoid the exception.
	 */
	public Subport getConnectedSwitchPort() throws HardwareConfigurationException {
		if (!hasConnectedSwitchPort()) {
			throw new HardwareConfigurationException(toString() + " :: NIC not connected to switch.");
		}
		return _connectedSwitchPort;
	}

	public void setConnectedSwitchPort(Subport port) {
		_connectedSwitchPort = port;
	}

	public String toString() {
		return "NIC: ID=" + _nicId + ", deviceName=" + _deviceName;
	}

	/**
	 * Ordered by id only. The TreeSets that hold NICs treat two NICs with the same id as one.
	 */
	public int compareTo(NIC obj) {
		return new Long(_nicId).compareTo(obj.getId());
	}
}

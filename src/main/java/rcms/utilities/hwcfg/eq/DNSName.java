package rcms.utilities.hwcfg.eq;

import java.util.Iterator;

import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * The class DNSName represents a unique DNS name that uniquely resolves to a NIC of a host. It
 * is usually associated with a Network Role (like control or data).
 * 
 */
public class DNSName implements Comparable<DNSName> {

    private String _dnsName;

    private Network _network;

    private NIC _nic;

    /**
     * Returns the network this DNSName is assigned to.
     * 
     * @return network The network object.
     */
    public Network getNetwork() {

        return _network;
    }

    /**
     * Getter for the dnsName attribute.
     * 
     * @return dnsName
     */
    public String getDNSName() {

        return _dnsName;
    }

    /**
     * The constructor for the DNSName object.
     * 
     * @param dnsName
     *            The network name. It will never be null.
     * @param network
     *            The network end point this DNSName is assigned to. It will never be null.
     * @param nic
     *            The NIC this DNSName is associated with. It will never be null.
     * @throws HardwareConfigurationException
     *             If any of the components is initialized with null.
     */
    public DNSName(String dnsName, Network network, NIC nic)
            throws HardwareConfigurationException {

        // The name is stored before the checks so both error messages can report it.
        _dnsName = dnsName;
        // A null network or NIC ends construction with an exception, so every built DNSName has
        // both.
        if (network == null) {
            throw new HardwareConfigurationException(
                    "DNSName: cannot add a dnsName with null network. dnsName="
                            + dnsName);
        }
        _network = network;
        if (nic == null) {
            throw new HardwareConfigurationException(
                    "DNSName: cannot add a dnsName with null NIC. dnsName="
                            + dnsName);
        }
        _nic = nic;
    }

    /**
     * Checks if this DNSName plays a given role.
     * 
     * @param role
     *            The string representation of a role (e.g. "fedb").
     * @return true If the network role of this DNSName equals the requested role.
     */
    public boolean playsRole(String role) {

        // This is an exact, case-sensitive match against the network's role names. It returns
        // false for a null role or an empty role list.
        Iterator<String> iter = _network.getRoleNames().iterator();
        while (iter.hasNext()) {
            String roleName = iter.next();
            if (roleName.equals(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Getter for the NIC this DNSName is assigned to.
     * 
     * @return _nic
     */
    public NIC getNIC() {

        return _nic;
    }

    /**
     * Returns a string representation of the object's content.
     */
    public String toString() {

        return "DNSName: name=" + _dnsName + ", nw="
                + ((_network == null) ? "null" : _network.getName());
    }

    public int compareTo(DNSName o) {

        // Orders by name string only, so equal names on different networks compare equal.
        return this._dnsName.compareTo(o.getDNSName());
    }
}

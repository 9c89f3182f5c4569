/*
 * Models one subport of a switch port and its optional link, which is either a NIC or another
 * subport named by its Path. Role and subrole are taken from the parent port at construction.
 * getConnectionType derives the link kind from whichever of the two fields is non-null. Each
 * accessor for the link throws HardwareConfigurationException when the link kind does not match. A
 * linked subport is stored only as a path and is resolved through the parent's network model when
 * asked for.
 */
package rcms.utilities.hwcfg.eq.phy;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.DNSName;
import rcms.utilities.hwcfg.eq.NIC;

public class Subport {
    
    /**
     * NONE means neither link is set, NIC means a host network card, and SWITCH_PORT means a link
     * to another subport given by its path.
     */
    public enum PortConnectionType {NONE, NIC, SWITCH_PORT}
            
    private final Port _parent;
    private final long _subportId;
    /**
     * Taken from the parent port rather than supplied by the caller, so a subport always reports
     * its port's role and subrole.
     */
    private final String _subportRole;
    private final String _subportSubrole;
    private final long _speedMbps;
    private final NIC _connectedNic; // Null if not connected
    private final Path _pathConnectedSubport; // Null if not connected otherwise absolute path of connected subport.
    
    public Subport(long id, long speedMbps, Port parent, NIC nic, Path subport) {
        if ( parent == null ) throw( new IllegalArgumentException("Parent cannot be null.") );
        _subportId = id;
        _subportRole = parent.getPortRole();
        _subportSubrole = parent.getPortSubrole();
        _speedMbps = speedMbps;
        _parent = parent;
        // The two links exclude each other, which keeps getConnectionType unambiguous.
        if ( (nic != null) && (subport != null) ) {
            throw( new IllegalArgumentException("A subport cannot be connected to a NIC and a Subport at the same time. One must be null.") );
        }
        // The path must point at a subport, as judged by Path.isPathTo. getPath already works in
        // this message because _parent is set above.
        if ( (subport != null) && (subport.isPathTo(Subport.class) == false) ) {
            throw( new IllegalArgumentException("Subport: " + getPath() + " can only be connected to NIC or another subport. Not :" + subport.toString()) );
        }
        _connectedNic = nic;
        _pathConnectedSubport = subport;
    }
    
    public long getId() { return(_subportId); }
    
    public String getSubportRole() { return(_subportRole); }
    
    public String getSubportSubrole() { return(_subportSubrole); }
    
    public long getSpeed() { return(_speedMbps); }
    
    public Port getPort() { return(_parent); }
    
    public String getConnectedNicName() throws HardwareConfigurationException {
        String fqdn = "";
        DNSName[] p = new DNSName[10];
        // toArray fills p when the names fit in ten slots and otherwise returns a new array; only
        // the first element is used.
        p = getConnectedNic().getDNSNames().toArray(p);
        fqdn = p[0].getDNSName();   
        // Keeps the host label before the first dot, so "node1.cluster.lan" gives "node1"; a name
        // without a dot comes back whole.
        String[] dnsNameParts = fqdn.split("\\.");
        return(dnsNameParts[0]);
    }
                        
    public String getConnectedNicInterface() throws HardwareConfigurationException {
        return( getConnectedNic().getDeviceName() );
    }
        
    /**
     * The NIC check comes first, though the constructor never lets both links be set.
     */
    public PortConnectionType getConnectionType() {
        if ( _connectedNic != null ) return( PortConnectionType.NIC );
        if ( _pathConnectedSubport != null ) return( PortConnectionType.SWITCH_PORT );
        return( PortConnectionType.NONE );
    }
    
    public NIC getConnectedNic() throws HardwareConfigurationException {
        if ( getConnectionType() != PortConnectionType.NIC ) {
            throw( new HardwareConfigurationException("No NIC connected to Subport: " + toString() ) );
        }
        return(_connectedNic);
    }
    
    public Subport getConnectedSubport() throws HardwareConfigurationException {
        if ( getConnectionType() != PortConnectionType.SWITCH_PORT ) {
            throw( new HardwareConfigurationException("No subport-subport connection for this subport.") );
        }
        // Only the path is stored, so the subport object is looked up in the network model on
        // every call.
        PhysicalNetworkModel pnm = getNetworkModel();
        return(pnm.getSubportForPath(_pathConnectedSubport));
    }
    
    public Path getConnectedSubportPath() throws HardwareConfigurationException {
        if ( getConnectionType() != PortConnectionType.SWITCH_PORT ) {
            throw( new HardwareConfigurationException("No Subport connected to " + toString() ) );
        }
        return( _pathConnectedSubport );
    }
    
    public PhysicalNetworkModel getNetworkModel()  throws HardwareConfigurationException {
        if ( getPort() == null ) throw( new HardwareConfigurationException("Cannot get parent PhysicalNetworkModel for unrooted Subport.") );
        return( getPort().getNetworkModel() );
    }
    
    /**
     * Builds the absolute path by walking up from port to linecard to switch, using each parent
     * link in turn.
     */
    public Path getPath() {
        Port port = getPort();
        Linecard linecard = port.getLinecard();
        Switch sw = linecard.getSwitch();
        return( new Path(sw.getName(), sw.getId(), linecard.getId(), port.getId(), getId() ) );
    }
    
    public String toString() {
        Path myPath = Path.valueOf(this);
        String rv = "connType: " + getConnectionType(); 
        // A lookup failure only marks the remote device as an error, so the description is still
        // produced.
        try {
            switch ( getConnectionType() ) {
                case NIC:
                    rv += ( ", remoteDevice: " + getConnectedNicName() );
                    break;
                case SWITCH_PORT:
                    rv += ( ", remoteDevice: " + getConnectedSubportPath() );                    
                    break;
                case NONE: default:
                    // Do nothing.
                    break;
            }
        } catch ( HardwareConfigurationException e ) {
            rv += ( ", remoteDevice: [Error retrieving data]" );
        }
        // The result looks like "<path>: {connType: NIC, remoteDevice: node1}".
        rv = myPath + ": {" + rv + "}";
        return rv;
        
    }
}

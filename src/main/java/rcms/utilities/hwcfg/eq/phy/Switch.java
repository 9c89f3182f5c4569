/*
 * Holds one switch's identity and its linecards keyed by linecard id, plus a link back to the
 * owning PhysicalNetworkModel, which must be non-null. Linecards are added through addLinecard,
 * which takes a card only if it names this switch as its parent and its id is not yet present.
 * Iteration and getLinecards follow insertion order, while getSortedLinecards follows id order.
 */
package rcms.utilities.hwcfg.eq.phy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import rcms.utilities.hwcfg.HardwareConfigurationException;

public class Switch implements Iterable<Linecard> {
    
    private final long _switchId;
    private final String _switchName;
    private final String _switchRole;
    private final String _switchSubrole;
    /**
     * A LinkedHashMap, so iterator() and getLinecards() return cards in the order they were added.
     */
    private final Map<Long, Linecard> _linecardMap;
    private final PhysicalNetworkModel _network;
    
    public Switch(long id, String name, String role, String subrole, PhysicalNetworkModel network) {
        if ( network == null ) throw( new IllegalArgumentException("Parent cannot be null.") );
        if ( name == null ) throw( new IllegalArgumentException("Name cannot be null.") );
        _switchId = id;
        _switchName = name;
        _switchRole = role;
        _switchSubrole = subrole;
        _linecardMap = new LinkedHashMap<Long, Linecard>();
        _network = network;
    }
    
    public long getId() { return(_switchId); }
    
    public String getName() { return(_switchName); }
    
    public String getSwitchRole() { return(_switchRole); }
    
    public String getSwitchSubrole() { return(_switchSubrole); }

    /**
     * An unknown id raises an exception instead of returning null.
     */
    public Linecard getLinecard(long lcId) throws HardwareConfigurationException {
        Linecard lc = _linecardMap.get(lcId);
        if ( lc == null ) throw( new HardwareConfigurationException("No Linecard for id: " + lcId) );
        return(lc);
    }
    
    public void addLinecard(Linecard lc) throws HardwareConfigurationException {
        if ( lc == null ) {
            throw( new HardwareConfigurationException("Error adding Linecard. Linecard is null.") );
        }
        if ( lc.getSwitch() == null ) {
            throw( new HardwareConfigurationException("Error adding Linecard. Parent is null.") );
        }
        // Switch does not override equals, so this is an identity check: the card must have been
        // built with this exact Switch instance.
        if ( lc.getSwitch().equals(this) == false ) {
            throw new HardwareConfigurationException("Error adding Linecard " 
                    + lc.getPath() + ". Wrong parent for Linecard.");
        }
        long lcId = lc.getId();
        if ( _linecardMap.containsKey(lcId) ) {
            throw new HardwareConfigurationException("Error adding Linecard " 
                    + lc.getPath() + ". Duplicate Linecard.");   
        }
        _linecardMap.put(lcId, lc);
    }
    
    /**
     * Returns false for every rejection addLinecard makes (a null card, a missing or wrong parent,
     * or a duplicate id), not only for an id that already exists.
     */
    public boolean addLinecardIfNotExists(Linecard lc) {
        try {
            addLinecard(lc);
            return true;
        } catch ( HardwareConfigurationException e ) {
            return false;
        }
    }
    
    public PhysicalNetworkModel getNetworkModel() throws HardwareConfigurationException {
        if ( _network == null ) throw( new HardwareConfigurationException("Cannot get parent PysicalNetworkModel for unrooted Switch.") );
        return(_network);
    }
    
    /**
     * Returns the live map, so changes the caller makes skip the checks in addLinecard.
     */
    public Map<Long, Linecard> getLinecards() {
        return(_linecardMap);
    }
    
    public SortedMap<Long, Linecard> getSortedLinecards() {
        // Returns a new TreeMap copy ordered by id. For example, cards added as 3, 1, 2 come back
        // here as 1, 2, 3, while iterator() gives 3, 1, 2.
        return(new TreeMap(_linecardMap));
    }
    
    public Path getPath() {
        return( Path.valueOf(this) );        
    }
    
    // Iterate over the linecard map values.
    public Iterator<Linecard> iterator() {
        return(_linecardMap.values().iterator());
    }
}

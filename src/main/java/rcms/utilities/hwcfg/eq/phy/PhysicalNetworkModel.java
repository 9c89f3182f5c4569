package rcms.utilities.hwcfg.eq.phy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * The switches of an equipment set with their linecards, ports and subports, in the order added.
 */
public class PhysicalNetworkModel implements Iterable<Switch> {

    /**
     * LinkedHashMap keeps switches in the order added, so iteration and toString list them in that
     * order. The key is the switch id.
     */
    private final Map<Long, Switch> _switchMap = new LinkedHashMap<Long, Switch>();

    public void addSwitch(Switch sw) {
        // A switch whose id is already present replaces the earlier one and keeps the earlier
        // one's place in the iteration order.
        _switchMap.put(sw.getId(), sw);
    }

    public Switch getSwitch(long id) throws HardwareConfigurationException {
        Switch sw = _switchMap.get(id);
        // Throws instead of returning null, so callers that chain lookups get an error naming the
        // missing id.
        if (sw == null) throw new HardwareConfigurationException("No Switch for id: " + id);
        return sw;
    }

    /**
     * The subport the path points to, found by ids; the switch name in the path is not compared.
     */
    public Subport getSubportForPath(Path path) throws HardwareConfigurationException {
        return getSwitch(path.getSwitchId()).getLinecard(path.getLinecardId()).getPort(path.getPortId())
                .getSubport(path.getSubportId());
    }

    public Iterator<Switch> iterator() {
        return _switchMap.values().iterator();
    }

    /**
     * One line per switch, then one per subport with what it is connected to.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Switch sw : this) {
            sb.append(sw.getPath() + " role=" + sw.getSwitchRole() + ", subrole=" + sw.getSwitchSubrole() + "\n");
            for (Linecard lc : sw) {
                for (Port port : lc) {
                    for (Subport subport : port) {
                        sb.append("  " + subport + "\n");
                    }
                }
            }
        }
        return sb.toString();
    }
}

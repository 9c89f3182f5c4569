/*
 * Models a linecard of a switch as an ordered collection of its ports, keyed by port id. The card
 * copies its role and subrole from the parent switch when it is built. Each port it accepts must
 * name this exact card as its parent and carry an id not yet used. Ports iterate in the order they
 * were added, and getSortedPorts gives them in id order.
 */
package rcms.utilities.hwcfg.eq.phy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import rcms.utilities.hwcfg.HardwareConfigurationException;

public class Linecard implements Iterable<Port> {
	private final Switch _parent;
	private final long _linecardId;
	private final String _linecardRole, _linecardSubrole;
	private Map<Long, Port> _portMap;
	
	
	/**
	 * Role and subrole are read from the switch once, here, and held in final fields, so this card
	 * keeps the values it saw at construction.
	 */
	public Linecard(long id, Switch parent) {
		if (parent == null)
			throw new IllegalArgumentException("Parent cannot be null.");
		_linecardId = id;
		_linecardRole = parent.getSwitchRole();
		_linecardSubrole = parent.getSwitchSubrole();
		_parent = parent;
		_portMap = new LinkedHashMap<Long, Port>();
	}

	public long getId() {
		return _linecardId;
	}

	public String getLinecardRole() {
		return _linecardRole;
	}
	
	public String getLinecardSubrole() {
		return _linecardSubrole;
	}
	
	public Port getPort(long id) throws HardwareConfigurationException {
		final Port port = _portMap.get(id);
		
		if (port == null)
			throw new HardwareConfigurationException("No Port for id: " + id);
		
		return port;
	}
	
	public void addPort(final Port port) throws HardwareConfigurationException {
		if (port == null) {
			throw new HardwareConfigurationException("Error adding Port. Port is null.");
		}

		if (port.getLinecard() == null) {
			throw new HardwareConfigurationException("Error adding Port. Parent is null.");
		}

		// Linecard does not override equals, so this is an identity test: a port built for another
		// card is rejected even if the ids match.
		if (!port.getLinecard().equals(this)) {
			String path = port.getPath().toString();
			
			throw new HardwareConfigurationException("Error adding Port " + path 
					+ ". Wrong parent for Port.");
		}

		final long id = port.getId();
		final Port newPort = port;
		
		if (_portMap.containsKey(id)) {
			String path = port.getPath().toString();
			
			throw new HardwareConfigurationException("Error adding Port " + path + ". Duplicate Port.");
		}

		_portMap.put(id, newPort);
	}
	
	/**
	 * Turns any failure of addPort into false, so false also covers a null port or a wrong parent,
	 * not just a duplicate id.
	 */
	public boolean addPortIfNotExists(final Port port) {
		try {
			addPort(port);
		} catch (HardwareConfigurationException e) {
			return false;
		}
		
		return true;
	}

	/**
	 * Get the parent Switch
	 */
	public Switch getSwitch() {
		return _parent;
	}

	public PhysicalNetworkModel getNetworkModel() throws HardwareConfigurationException {
		if (getSwitch() == null) {
			throw new HardwareConfigurationException("Cannot get parent PhysicalNewtorkModel for unrooted Linecard.");
		}
		return getSwitch().getNetworkModel();
	}

	
	public Map<Long, Port> getPorts() {
		return _portMap;
	}
	
	public SortedMap<Long, Port> getSortedPorts() {
		return new TreeMap<Long, Port>(_portMap);
	}
	
	public Path getPath() {
		return Path.valueOf(this);
	}

	

	@Override
	public Iterator<Port> iterator() {
		return _portMap.values().iterator();
	}

}

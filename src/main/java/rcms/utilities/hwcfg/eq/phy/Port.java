/*
 * Models a port on a linecard as an ordered collection of subports keyed by subport id. The port
 * copies role and subrole from its linecard when it is built. addSubport accepts only subports
 * whose parent is this exact port, refuses duplicate ids, and treats subport 0 as the mark of an
 * unsplit port. Subports iterate in insertion order, and getSortedSubports returns an id-ordered
 * copy.
 */
package rcms.utilities.hwcfg.eq.phy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import rcms.utilities.hwcfg.HardwareConfigurationException;

public class Port implements Iterable<Subport> {
	private final Linecard _parent;
	private final long _portId;
	private final String _portRole, _portSubrole;
	
	/* Subport id 0 marks an unsplit port; no further subports can be added then. */
	private final Map<Long, Subport> _subportMap; 
	
	public Port(long id, Linecard linecard) {
		if (linecard == null)
			throw new IllegalArgumentException("Parent cannot be null.");
		_portId = id;
		_portRole = linecard.getLinecardRole();
		_portSubrole = linecard.getLinecardSubrole();
		_parent = linecard;
		_subportMap = new LinkedHashMap<Long, Subport>();
	}

	public long getId() {
		return _portId;
	}
	
	public String getPortRole() {
		return _portRole;
	}
	
	public String getPortSubrole() {
		return _portSubrole;
	}
	
	public Subport getSubport(long id) throws HardwareConfigurationException {
		final Subport subport = _subportMap.get(id);
		
		if (subport == null)
			throw new HardwareConfigurationException("No Subport for id: " + id);
			
		return subport;
	}
	
	public void addSubport(final Subport subport) throws HardwareConfigurationException {
		if (subport == null) {
			throw new HardwareConfigurationException("Error adding Subport. Subport is null.");
		}

		if (subport.getPort() == null) {
			throw new HardwareConfigurationException("Error adding Subport. Parent is null.");
		}

		// Port does not override equals, so this compares identity, not ids.
		if (!subport.getPort().equals(this)) {
			String path = subport.getPath().toString();
			throw new HardwareConfigurationException("Error adding Subport " + path 
					+ ". Wrong parent for Subport.");
		}

		// Runs before the duplicate test: once subport 0 is stored, every further add fails as
		// unsplit, so adding subport 2 after 0 reports unsplit rather than a duplicate.
		if (_subportMap.containsKey(0l)) {
			String path = subport.getPath().toString();
			
			throw new HardwareConfigurationException("Error adding Subport " + path
					+ ". This port is unsplit.");
		}
		
		final long id = subport.getId();
		final Subport newSubport = subport;
		
		if (_subportMap.containsKey(id)) {
			String path = subport.getPath().toString();
			
			throw new HardwareConfigurationException("Error adding Subport " + path + ". Duplicate Subport.");
		}

		_subportMap.put(id, newSubport);
	}
	
	/**
	 * Get the parent Linecard
	 */
	public Linecard getLinecard() {
		return _parent;
	}
	
	/**
	 * Get the encapsulating Network Model
	 * 
	 * @return PhysicalNetworkModel
	 * @throws HardwareConfigurationException 
	 */
	public PhysicalNetworkModel getNetworkModel() throws HardwareConfigurationException {
		// Delegates upward through the linecard, which in turn asks its switch for the model.
		if (getLinecard() == null) {
			throw new HardwareConfigurationException("Cannot get parent PhysicalNewtorkModel for unrooted Port.");
		}
		return getLinecard().getNetworkModel();
	}
	
	/**
	 * Returns the live insertion-ordered map, not a copy.
	 */
	public Map<Long, Subport> getSubports() {
		return _subportMap;
	}
	
	/**
	 * Builds a fresh TreeMap on each call, so the result is sorted by id and edits to it leave
	 * this port unchanged.
	 */
	public SortedMap<Long, Subport> getSortedSubports() {
		return new TreeMap<Long, Subport>(_subportMap);
	}
	
	public Path getPath() {
		return Path.valueOf(this);
	}

	@Override
	public Iterator<Subport> iterator() {
		return _subportMap.values().iterator();
	}

}

/*
 * Models a subsystem as a named, numbered configuration item. It holds the TTC partitions keyed by
 * partition id, which are added through addOrRetrieveTTCPartition.
 */
package rcms.utilities.hwcfg.eq;

import rcms.utilities.hwcfg.common.MyHashMap;

/**
 * Models a CMS subsystem
 */
public class SubSystem extends ConfigurationItem {

	private MyHashMap<Long, TTCPartition> _ttcps = new MyHashMap<Long, TTCPartition>();

	public SubSystem(long id, String name) {
		// The superclass takes the name first and the id second, the reverse of this constructor's
		// order.
		super(name, id);
	}

	public MyHashMap<Long, TTCPartition> getTTCPartitions() {
		return _ttcps;
	}

	/**
	 * Stores the partition under its id through MyHashMap.addOrRetrieveObject and returns that
	 * method's result.
	 */
	public TTCPartition addOrRetrieveTTCPartition(TTCPartition ttcp) {
		return _ttcps.addOrRetrieveObject(ttcp.getId(), ttcp);
	}

	public String toString() {
		return "Subsystem: ID=" + getId() + ", name=" + getName();
	}

}

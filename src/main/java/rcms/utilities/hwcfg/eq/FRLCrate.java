/*
 * Groups FRL boards under one crate, with an id, a host and an optional crate name, and stores
 * them by geo slot. Crates sort by host name, which is derived from the host's control-network DNS
 * name.
 */
package rcms.utilities.hwcfg.eq;

import java.util.Map;

import rcms.utilities.hwcfg.common.MyHashMap;

public class FRLCrate implements Comparable<FRLCrate>{

	private long _frlcrate_id;
	private Host _host;
	/**
	 * Stays null until setCrateName is called, and toString then prints "null".
	 */
	private String _crateName = null;
	private MyHashMap<Integer, FRL> _frls = new MyHashMap<Integer, FRL>();
	
	public FRLCrate(long id, Host host) {
		_frlcrate_id = id;
		_host = host;
		_crateName = null;
	}

	/**
	 * Stores the FRL under its geo slot through MyHashMap.addOrRetrieveObject and returns that
	 * method's result.
	 */
	public FRL addOrRetrieveFRL(FRL frl) {
		return _frls.addOrRetrieveObject(frl.getGeoSlot(), frl);
	}

	public long getId() {
		return _frlcrate_id;
	}

	public Host getHost() {
		return _host;
	}

	public String getHostName() {
		return _host.getName();
	}
	
	public Map<Integer, FRL> getFRLs() {
		return _frls;
	}
	
	public FRL getFRLbyGeoSlot(int geoSlot) {
		return _frls.get(geoSlot);
	}
	
	public void setCrateName(String crateName) {
		_crateName = crateName;
	}

	public String getCrateName() {
		return _crateName;
	}
	
	/**
	 * Calls getHostName, so it throws when the host has no control-role DNS name, and so does
	 * compareTo.
	 */
	public String toString() {
		return "FRLCrate: ID=" + _frlcrate_id + ",crateName=" + _crateName + ", hn=" + getHostName();
	}

	public int compareTo(FRLCrate obj) {
		return this.getHostName().compareTo(obj.getHostName());
	}
	
}

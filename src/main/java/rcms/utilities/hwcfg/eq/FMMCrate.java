/*
 * Groups FMM modules under one crate that has an id, a host and a port, and stores them by geo
 * slot. Crates sort by the host name, and that name comes from the host's control-network DNS
 * name.
 */
package rcms.utilities.hwcfg.eq;

import java.util.Map;

import rcms.utilities.hwcfg.common.MyHashMap;

public class FMMCrate implements Comparable<FMMCrate>{

	private long _fmmcrate_id;
	private Host _host;
	private int _port;
	private MyHashMap<Integer, FMM> _fmms = new MyHashMap<Integer, FMM>();

	public FMMCrate(long id, Host host, int port) {
		_fmmcrate_id = id;
		_host = host;
		_port = port;
	}

	/**
	 * Stores the FMM under its geo slot through MyHashMap.addOrRetrieveObject and returns that
	 * method's result.
	 */
	public FMM addOrRetrieveFMM(FMM fmm) {
		return _fmms.addOrRetrieveObject(fmm.getGeoSlot(), fmm);
	}

	public long getId() {
		return _fmmcrate_id;
	}

	public Host getHost() {
		return _host;
	}

	/**
	 * Throws a RuntimeException through Host.getName when the host has no control-role DNS name,
	 * and so do toString and compareTo.
	 */
	public String getHostName() {
		return _host.getName();
	}

	public int getPort() {
		return _port;
	}

	public Map<Integer, FMM> getFMMs() {
		return _fmms;
	}

	public FMM getFMMbyGeoSlot(int geoSlot) {
		return _fmms.get(geoSlot);
	}
	
	public String toString() {
		return "FMMCrate: ID=" + _fmmcrate_id + ", hn=" + getHostName();
	}

	public int compareTo(FMMCrate obj) {
		return this.getHostName().compareTo(obj.getHostName());
	}
}

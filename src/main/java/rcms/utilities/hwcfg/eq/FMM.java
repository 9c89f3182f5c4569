/*
 * Models an FMM module: an id, type, geo slot, dual flag and optional service name, plus the FEDs
 * attached to its inputs, keyed by input number. FEDs are attached through addFED, which allows at
 * most one FED per input. FMMs sort by geo slot, and FED.hasTTS reads this FED map.
 */
package rcms.utilities.hwcfg.eq;

import java.util.Map;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.common.MyHashMap;

public class FMM implements Comparable<FMM> {

	public static enum FMMType {
		fmm, pi, amc13
	};

	private FMMCrate _fmmcrate = null;
	private MyHashMap<Integer, FED> _feds = new MyHashMap<Integer, FED>();


	private long _fmmId;
	private int _geoSlot;
	private boolean _dual;
	private FMMType _fmmType;
	private String _serviceName;
	
	/**
	 * Shorthand for a plain FMM of type fmm that has no service name.
	 */
	public FMM(long fmmId, int geoSlot, boolean dual, FMMCrate fmmcrate) {
		this(fmmId, FMMType.fmm, geoSlot, dual, fmmcrate, null);
	}
	
	public FMM(long fmmId, FMMType fmmType, int geoSlot, boolean dual, FMMCrate fmmcrate, String serviceName) {
		_fmmId = fmmId;
		_fmmType = fmmType;
		_geoSlot = geoSlot;
		_dual = dual;
		_fmmcrate = fmmcrate;
		_serviceName = serviceName;
	}
	
	/**
	 * Rejects a second FED on an input that is already used, so the first one connected there
	 * stays in place.
	 */
	public void addFED(int io, FED fed) throws HardwareConfigurationException {
		if(_feds.containsKey(io)) {
			throw new  HardwareConfigurationException("There is already a FED connected to FMM io " + io);
		}
		_feds.put(io, fed);
	}

	public long getId() {
		return _fmmId;
	}

	public FMMType getFMMType() {
		return _fmmType;
	}
	
	public int getGeoSlot() {
		return _geoSlot;
	}

	public boolean getDual() {
		return _dual;
	}
	
	/**
	 * @return service name if set, otherwise null
	 */
	public String getServiceName() {
		return _serviceName;
	}

	
	
	public FMMCrate getFMMCrate() {
		return _fmmcrate;
	}
	
	public Map<Integer, FED> getFEDs() {
		return _feds;
	}

	/**
	 * Returns null both when nothing is on that input and when no FED is found.
	 */
	public FED getFEDByIO(int io) {
		if(_feds.containsKey(io)) {
			return _feds.get(io);
		}
		return null;
	}
	
	
	public String toString() {
		return "FMM: ID=" + _fmmId + ",type=" + _fmmType.name() + ", geoslot"
				+ _geoSlot + ", dual=" + _dual + ", serviceName=" + _serviceName;
	}

	/**
	 * Only the geo slot is compared, so FMMs in different crates that share a slot compare as
	 * equal.
	 */
	public int compareTo(FMM obj) {
		return new Integer(_geoSlot).compareTo(obj.getGeoSlot());
	}

}

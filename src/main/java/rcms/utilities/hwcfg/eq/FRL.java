/*
 * Models one FRL board in a crate: an id, a geo slot, a mode string and the FEDs attached to its
 * links. It inherits NIC and DNS handling from NetworkedDevice. FEDs are attached through addFED,
 * which allows at most one FED per link. The link keys also form the default input-enable bit
 * mask, and FRLs sort by geo slot.
 */
package rcms.utilities.hwcfg.eq;

import java.util.Map;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.common.MyHashMap;

/**
 * Encapsulates the data for a single FRL.
 */
public class FRL extends NetworkedDevice implements Comparable<FRL> {

	public static enum FRLType {
		SLINK, SLINKEXPRESS6G, SLINKEXPRESS10G, NOLINK
	};

	private FRLCrate _frlcrate = null;
	private MyHashMap<Integer, FED> _feds = new MyHashMap<Integer, FED>(); // pos = Link#

	private long _frlId;
	private int _geoSlot;
	/**
	 * Kept as a free string. FED.hasTTS compares it with the FRLType constant names, so it must
	 * spell a constant exactly, such as SLINKEXPRESS10G, to be recognised.
	 */
	private String _frlMode;

	public FRL(EquipmentSet eqset, long frlId, int geoSlot, String frlMode, FRLCrate frlcrate) {
		super(eqset);
		_frlId = frlId;
		_geoSlot = geoSlot;
		_frlMode = frlMode;
		_frlcrate = frlcrate;
	}

	/**
	 * throws an exception if the link IO is null or a FED is already
	 * attached to that link IO
	 */
	public void addFED(Integer ioFRL, FED fed) throws HardwareConfigurationException {
		if(ioFRL==null) {
			throw new  HardwareConfigurationException("Tried to attach a FED to FRL io null: associated FEDs are not supported any longer");
		}
		if(_feds.containsKey(ioFRL)) {
			throw new  HardwareConfigurationException("There is already a FED connected to FRL io " + ioFRL);
		}
		_feds.put(ioFRL, fed);
	}

	public long getId() {
		return _frlId;
	}

	public int getGeoSlot() {
		return _geoSlot;
	}

	public String getFRLMode() {
		return _frlMode;
	}

	public FRLCrate getFRLCrate() {
		return _frlcrate;
	}

	public Map<Integer, FED> getFEDs() {
		return _feds;
	}

	public FED getFEDByLink(int link) {
		if(_feds.containsKey(link)) {
			return _feds.get(link);
		}
		return null;
	}

	/**
	 * Sets one bit per used link number. For example, FEDs on links 0 and 2 give 1|4 = 5, and no
	 * FEDs give 0. Java masks shift counts to five bits, so links must be 0–31 to get distinct
	 * bits.
	 */
	public int getDefaultInputEnableMask() {
		int defaultInputEnableMask = 0;
		for(Integer link: _feds.keySet()) {
			defaultInputEnableMask |= 1<<link;
		}
		return defaultInputEnableMask;
	}

	public String toString() {
		return "FRL: ID=" + _frlId + ", geoslot" + _geoSlot + ", mode="
				+ _frlMode;
	}

	/**
	 * Only the geo slot decides the order, as in FMM.
	 */
	public int compareTo(FRL obj) {
		return new Integer(_geoSlot).compareTo(obj.getGeoSlot());
	}

}

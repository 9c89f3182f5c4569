/*
 * Holds one front-end driver's identity, its placement (host, rack, crate, slot, IO, source id)
 * and the TTC partition, FRL and FMM it is wired to, together with the FRL and FMM inputs it uses.
 * Main and dependent FED relations live in two separate sets, and neither add call touches the
 * other FED's set. Whether an SLINK or TTS connection really exists is not taken from the stored
 * FRL or FMM reference alone: the FED asks that device whether its own FED map holds this exact
 * object.
 */
package rcms.utilities.hwcfg.eq;

import java.util.HashSet;
import java.util.Set;

/**
 * Models a CMS Front-End Driver
 * 
 */
public class FED {

	private long _fed_id;
	private String _fedname;
	private String _description;
	private boolean _isEFED;
	private Host _fedHost;
	private String _fedRack;
	private String _fedCrate;
	private Integer _fedSlot;
	private Integer _fedIO;
	/**
	 * The only final field, so the source id cannot change after construction, while the FRL and
	 * FMM links can be replaced through setFRLLink and setFMMLink.
	 */
	private final Integer _srcId;

	private Integer _frl_io;
	private int _fmm_io;
	
	private TTCPartition _ttcp = null;
	private FRL _frl = null;
	private FMM _fmm = null;

	private Set<FED> _mainFEDs = new HashSet<FED>();
	private Set<FED> _dependentFEDs = new HashSet<FED>();

	public FED(long fed_id, String fedname, String description,
			boolean isEFED, Host fedHost, String fedRack, String fedCrate,
			Integer fedSlot, Integer fedIO,
			Integer srcId, TTCPartition ttcp, FRL frl, FMM fmm, Integer frlIO,
			int fmmIO) {
		_fed_id = fed_id;
		_fedname = fedname;
		_description = description;
		_isEFED = isEFED;
		_fedHost = fedHost;
		_fedRack = fedRack;
		_fedCrate = fedCrate;
		_fedSlot = fedSlot;
		_fedIO = fedIO;
		_srcId = srcId;

		_ttcp = ttcp;
		_frl = frl;
		_fmm = fmm;
		_frl_io = frlIO;
		_fmm_io = fmmIO;
	}

	/**
	 * Only records the relation on this side; the main FED's dependent set is left unchanged
	 * unless addDependentFED is also called on it.
	 */
	public void addMainFED(FED main) {
		_mainFEDs.add(main);
	}

	public void addDependentFED(FED dependent) {
		_dependentFEDs.add(dependent);
	}

	public long getId() {
		return _fed_id;
	}

	public String getName() {
		return _fedname;
	}
	
	public String getDescription(){
		return _description;
	}

	public boolean isEFED() {
		return _isEFED;
	}

	public Host getFEDHost() {
		return _fedHost;
	}

	public String getFEDRack() {
		return _fedRack;
	}

	public String getFEDCrate() {
		return _fedCrate;
	}

	public Integer getFEDSlot() {
		return _fedSlot;
	}

	public Integer getFEDIO() {
		return _fedIO;
	}

	public Integer getSrcId() {
		return _srcId;
	}

	public TTCPartition getTTCPartition() {
		return _ttcp;
	}

	public FRL getFRL() {
		return _frl;
	}

	public FMM getFMM() {
		return _fmm;
	}

	public Integer getFRLIO() {
		return _frl_io;
	}

	public int getFMMIO() {
		return _fmm_io;
	}
	
	/**
	 * The map lookup matches by value, so a FED whose FRL was set in the constructor but never
	 * registered with FRL.addFED reports no SLINK.
	 */
	public boolean hasSLINK() {
		return _frl != null && _frl.getFEDs().containsValue(this);
	}
	
	/**
	 * SLINK Express 6G and 10G FRL modes count as TTS regardless of any FMM. Otherwise the FMM
	 * must list this FED among its inputs; with a plain SLINK FRL and no FMM the result is false.
	 */
	public boolean hasTTS() {
		if(_frl!=null &&(_frl.getFRLMode().equals(FRL.FRLType.SLINKEXPRESS6G.toString()) 
				||_frl.getFRLMode().equals(FRL.FRLType.SLINKEXPRESS10G.toString()) )) {
			return true;
		}
		return _fmm != null && _fmm.getFEDs().containsValue(this);
	}

	/**
	 * Package-private, and it only changes this side: the FRL's own FED map is not updated here,
	 * so hasSLINK also depends on FRL.addFED.
	 */
	void setFRLLink(FRL frl, Integer frl_io) {
		_frl = frl;
		_frl_io = frl_io;
	}

	void setFMMLink(FMM fmm, Integer fmm_io) {
		_fmm = fmm;
		_fmm_io = fmm_io;
	}

	/**
	 * @return set of main FEDs for a dependent FED
	 */
	public Set<FED> getMainFEDs() {
		return _mainFEDs;
	}

	/**
	 * @return set of dependent FEDs for a main FED
	 */
	public Set<FED> getDependentFEDs() {
		return _dependentFEDs;
	}

	public String toString() {
		return "FED: ID=" + _fed_id + ", name=" + _fedname + ", isEFED="
				+ _isEFED + ", fedHost=" + _fedHost + ", fedRack=" + _fedRack
				+ ", fedCrate=" + _fedCrate + ", fedSlot=" + _fedSlot
				+ ", fedIO=" + _fedIO + ", srcId=" + _srcId +" descr= " + _description;
	}

}

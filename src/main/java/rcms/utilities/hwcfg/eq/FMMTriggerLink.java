/*
 * Describes the link from one FMM input or output to a trigger input or output, with the lpm and
 * ici numbers stored alongside. Both ends are given only by id and IO number.
 */
package rcms.utilities.hwcfg.eq;

public class FMMTriggerLink implements Comparable<FMMTriggerLink>{

	private long _fmmId;
	private int _fmmIO;
	private long _triggerId;
	private int _triggerIO;
	private int _lpmNr;
	private int _iciNr;
	
	public FMMTriggerLink(long fmmId, int fmmIO, long triggerId, int triggerIO, int lpmNr, int iciNr) { 
		_fmmId = fmmId;
		_fmmIO = fmmIO;
		_triggerId = triggerId;
		_triggerIO = triggerIO;
		_lpmNr = lpmNr;
		_iciNr = iciNr;
	}

	public long getFMMId() {
		return _fmmId;
	}

	public int getFMMIO() {
		return _fmmIO;
	}
	
	public long getTriggerId() {
		return _triggerId;
	}
	
	public int getTriggerIO() {
		return _triggerIO;
	}
	
	public int getLPMNr() {
		return _lpmNr;
	}

	public int getiCINr() {
		return _iciNr;
	}
	
	public String toString() {
		return "FMMTriggerLink: FMMId/IO=" + _fmmId + "/" + _fmmIO
		+ ", TriggerId/IO/lpmNr/iciNr=" + _triggerId + "/" + _triggerIO + "/" + _lpmNr + "/" + _iciNr;
	}

	/**
	 * Orders by FMM id and then FMM IO. The trigger id, trigger IO, lpm and ici numbers take no
	 * part, so two links from the same FMM port compare equal. For example, 3/1 against 3/4 gives
	 * -1.
	 */
	public int compareTo(FMMTriggerLink obj) {
		int compareTo = new Long(_fmmId).compareTo(obj.getFMMId());
		if (compareTo != 0)
			return compareTo;
		return new Integer(_fmmIO).compareTo(obj.getFMMIO());
	}

}

/*
 * Stores one FRL assignment inside a FEDBuilder: the FBI id, the FRL id, and an input mask in
 * which null enables every input. getNumFEDs finds the FRL through the FEDBuilder's set and counts
 * the FED inputs that pass includesFRLInput.
 */
package rcms.utilities.hwcfg.fb;

import java.util.Set;

import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * FBI class: one FRL of a FEDBuilder together with its input enable mask.
 *
 */

public class FBI implements Comparable<FBI> {

	private FEDBuilder _fb;
	private long _fbi_id;
	private long _frl_id;
	private Integer _frlInputEnableMask;
	
	public FBI(long fbiId, long frlId, FEDBuilder fedBuilder, Integer defaultMask) {
            _fbi_id = fbiId;
            _frl_id = frlId;
            _fb = fedBuilder;
            _frlInputEnableMask = defaultMask;
	}

	public void setFRLInputEnableMask(int mask) {
            _frlInputEnableMask = mask;
	}
	
	public long getId() { return _fbi_id; }
	
	public long getFRLId() { return _frl_id; }
	
	public Integer getFRLInputEnableMask() { return(_frlInputEnableMask); }
	
	public boolean includesFRLInput(int input) { 
            if ( _frlInputEnableMask == null ) return true;
            // Bit n of the mask enables input n. For example, mask 5 (binary 101) includes inputs
            // 0 and 2 but not input 1.
            return( ( this._frlInputEnableMask & (1<<input) ) == (1<<input) );
	}

	public FEDBuilder getFEDBuilder() {
	        return _fb;
	}

	public String toString() {
            return "FBI: " 
                    + "id=" + _fbi_id 
                    + ", frlID=" + _frl_id 
                    + ", frlInputEnableMask=" + _frlInputEnableMask; 
	}
	
	/**
	 * Orders FBIs by id only, ignoring the FRL and the mask.
	 */
	public int compareTo(FBI f) {
		return (new Long(_fbi_id)).compareTo(new Long(f.getId()));
	}

	public int getNumFEDs() throws HardwareConfigurationException {
		int n = 0;
		Set<Integer> fedInputList = this._fb.getFEDBuilderSet().getEquipmentSet()
                        .getFRL(this._frl_id).getFEDs().keySet();
		for(Integer f : fedInputList){
			if (this.includesFRLInput(f))
				n++;
		}
		return n;
	}
	
	
    }

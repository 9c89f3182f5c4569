package rcms.utilities.hwcfg.dp;

import rcms.utilities.hwcfg.eq.ConfigurationItem;

/**
 * The class FEDInfo is a container class for information about a FED but without any connectivity.
 * FED representaions are stored within the DB and can be retrieved as FEDInfo.
 * 
 */
public class FEDInfo extends ConfigurationItem {

    /** FED description stored e.g. from ecal file or hand set in long ops */
    private String _description;
    
    /** true if eFEDs (NOT SOFAR SUPPORTED) */
    private boolean _isEFED;
    
    /** FED host name or null - only set for eFEDs */
    private String _fedHost;

    /** FED rack or null - only set for eFEDs */
    private String _fedRack;
    
    /** FED crate or null - only set for eFEDs */
    private String _fedCrate;

    /** FED slot or null - only set for eFEDs */
    private Integer _fedSlot;

    /** FED input or null - only set for eFEDs */
    private Integer _fedIO;

    /** SrcID */
    private final Integer _srcId;
    
    /** sLINK of the FED plugged in the FRL ? */
    private final boolean _hasSLINK;

    /** TTS of the FED plugged in the FRL ? */
    private final boolean _hasTTS;

    /** is this FEDs slink enabled in the FED builder? */
    private final boolean _slinkMasked;

    /** is this FEDs tts enabled in the FED builder? */
    private final boolean _ttsMasked;

	

	/**
	 * Constructor
	 */
	public FEDInfo(
            long equipmentId,
            String isDAQFED,
            String description,
            boolean isEFED,
            String feD_HOST,
            String feD_RACK,
            String feD_CRATE,
            Integer feD_SLOT,
            Integer feD_IO,
            Integer srcId,
            boolean hasSLINK,
            boolean hasTTS,
            boolean slinkMasked,
            boolean ttsMasked) {

        // The isDAQFED string becomes the item name, so getName and toString report it.
        // equipmentId becomes the id that ConfigurationItem orders by.
        super(isDAQFED, equipmentId);
		
		// Location fields are stored as given with no checks. Slot and IO are boxed, so they can
		// hold null.
		_description = description;
		_isEFED = isEFED;
		_fedHost = feD_HOST;
		_fedRack = feD_RACK;
		_fedCrate = feD_CRATE;
		_fedSlot = feD_SLOT;
		_fedIO = feD_IO;
		// srcId is boxed and kept as given, so getSrcId may return null.
		_srcId = srcId;
		// The SLINK/TTS presence flags and the two masked flags are stored independently, with no
		// cross-checks between them.
		_hasSLINK = hasSLINK;
		_hasTTS = hasTTS;
		_slinkMasked = slinkMasked;
		_ttsMasked = ttsMasked;
        
	}
	
    /** returns description set from ECAL or from LO operator */
    public String getDescription() {return _description;}
    
    /** returns true if this is an eFED (NOT SOFAR SUPPORTED) */
    public boolean isEFED() {return _isEFED;}
    
    /** returns FED host for eFED or null */
    public String getFEDHost() {return _fedHost;}

    /** returns FED rack for eFED or null */
    public String getFEDRack() {return _fedRack;}

    /** returns FED crate for eFED or null */
    public String getFEDCrate() {return _fedCrate;}

    /** returns FED slot for eFED or null */
    public Integer getFEDSlot() {return _fedSlot;}

    /** returns FED input for eFED or null */
    public Integer getFEDIO() {return _fedIO;}
    
    /** returns the source ID of the data stream of this FED */
    public Integer getSrcId() {return _srcId;}

    /** returns true is the FED is have an SLINK plugged in the SLINK */
    public boolean hasSLINK() {return _hasSLINK;}

    /** returns true is the FED is use a TTS cable from rack TTC to FRL */
    public boolean hasTTS() {return _hasTTS;}

    /** returns true is the FED is SLINK is masked in FED Builder */
    public boolean isSLINKMasked() {return _slinkMasked;}

    /** returns true is the FED is TTS is masked in FED Builder */
    public boolean isTTSMasked() {return _ttsMasked;}

    /** printable representation of the object's content */
    public String toString() {
        // Prints all flags and optional fields, with null ones shown as "null". The description
        // comes last.
        return "FED id="+getId()+", name="+getName()+",isEFED=" + _isEFED + ", fedHost=" + _fedHost + 
            ", fedRack=" + _fedRack + ", fedCrate=" + _fedCrate + ", fedSlot=" + _fedSlot +
            ", fedIO=" + _fedIO + ", srcId=" + _srcId + ", hasSLINK=" + _hasSLINK + ", hasTTS=" + 
            _hasTTS + ", slinkMasked=" + _slinkMasked + ", ttsMasked=" + _ttsMasked + ", descr=" + _description;
    }
}

/*
 * Extends FEDInfo with how a FED is wired into the DAQ: its TTC partition and subsystem, the FRL
 * and input it feeds, the FED builder, and the FMM input that receives its status. Every value
 * comes in through one constructor and is kept in a final field, so an instance never changes
 * after it is built. Boxed types let any of these link values be null.
 */
package rcms.utilities.hwcfg.dp;

/**
 * Extension of the class FEDInfo with connectivity to DAQ system
 *
 */
public class FEDWithConnectivity extends FEDInfo {

    /** TTCP number */
    private final Integer _TTCPNr;
    
    /** TTCP name */
    private final String _TTCPName;

    /** subsystem name */
    private final String _SubsName;
    
    /** FRL controller DNS name */
    private final String _FRLHost;
    
    /** geo slot of the FRL */
    private final Integer _FRLGeoslot;

    /** input of the FRL */
    private final Integer _FRLInput;

    /** FED Builder ID from fedb table of db */
    private final Long _FBID;

    /** FED Builder name */
    private final String _FBName;
    
    /** FMM host */
    private final String _FMMHost;
    
    /** FMM port */
    private final Integer _FMMPort;
    
    /** FMM service */
    private final String _FMMService;
    
    /** geo slot of the FMM */
    private final Integer _FMMGeoslot;

    /** FMM type */
    private final String _FMMType;

    /** input of the FMM */
    private final Integer _FMMInput;

    /**
     * Constructor
     */
    public FEDWithConnectivity(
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
            boolean ttsMasked,
            Integer ttcpnr,
            String ttcpName,
            String subsName,
            String frlhost,
            Integer frlgeoslot,
            Integer frlinput,
            Long fb_id,
            String fb_name,
            String fmmhost,
            Integer fmmport,
            String fmmservice, 
            Integer fmmgeoslot,
            String fmmtype,
            Integer fmminput) {

        // The first fourteen arguments go unchanged and in the same order to the FEDInfo
        // constructor. FEDInfo hands isDAQFED to ConfigurationItem as the name and equipmentId as
        // the id, so getName() returns the isDAQFED string.
        super( equipmentId, 
               isDAQFED, 
               description, 
               isEFED, 
               feD_HOST, 
               feD_RACK, 
               feD_CRATE, 
               feD_SLOT, 
               feD_IO, 
               srcId, 
               hasSLINK, 
               hasTTS, 
               slinkMasked, 
               ttsMasked);

        // The remaining fourteen arguments map one to one onto the connectivity fields. They are
        // stored as given, with no null checks or lookups.
        _TTCPNr = ttcpnr;
        _TTCPName = ttcpName;
        _SubsName = subsName;
        _FRLHost = frlhost;
        _FRLGeoslot = frlgeoslot;
        _FRLInput = frlinput;
        _FBID = fb_id;
        _FBName = fb_name;
        _FMMHost = fmmhost;
        _FMMPort = fmmport;
        _FMMService = fmmservice;
        _FMMGeoslot = fmmgeoslot;
        _FMMType = fmmtype;
        _FMMInput = fmminput;
    }
    
    /**
     * Each accessor returns the value given to the constructor, possibly null. getFBID returns the
     * boxed fedb table id, not a FEDBuilder object.
     */
    public Integer getTTCPNr() {return _TTCPNr;}
    public String getTTCPName() {return _TTCPName;}
    public String getSubsName() {return _SubsName;}
    public String getFRLHost() {return _FRLHost;}
    public Integer getFRLGeoslot() {return _FRLGeoslot;}
    public Integer getFRLInput() {return _FRLInput;}
    public Long getFBID() {return _FBID;}
    public String getFBName() {return _FBName;}
    public String getFMMHost() {return _FMMHost;}
    public Integer getFMMPort() {return _FMMPort;}
    public String getFMMService() {return _FMMService;}
    public Integer getFMMGeoslot() {return _FMMGeoslot;}
    public String getFMMType() {return _FMMType;}
    public Integer getFMMInput() {return _FMMInput;}
    
}

package rcms.utilities.hwcfg.eq;

/**
 * The class DAQBackPressureSignal uniquely identifies a back pressure signal
 * in the CMS DAQ.
 * 
 */
public class DAQBackPressureSignal implements Comparable<DAQBackPressureSignal>{

    /** FRL crate the PM using this FMM belongs to */
    private FRLCrate _frlCrate;

    /** FMM that collects the PM of the signal */
    private FMM _fmm;

    /** IO number of the PM the signal uses */
    private int _fmm_io;

    /**
     * Constructor
     * 
     * @param frlCrate
     *            crate in which the PM using this FMM resides
     * @param fmm
     *            FMM collecting that signal
     * @param fmmIO
     *            number of the PM belonging to the signal
     */
    public DAQBackPressureSignal(FRLCrate frlCrate, FMM fmm, int fmmIO) {
        // Values are stored without null checks, but compareTo needs a non-null crate.
        _frlCrate = frlCrate;
        _fmm = fmm;
        _fmm_io = fmmIO;
    }

    /**
     * Gets the FRL crate of the link
     * 
     * @return _frlCrate
     */
    public FRLCrate getFRLCrate() {
        return _frlCrate;
    }

    /**
     * Gets the FMM for this signal
     * 
     * @return _fmm
     */
    public FMM getFMM() {
        return _fmm;
    }
    
    /**
     * Gets the IO number of the signal belonging to this link
     * 
     * @return _fmm_io
     */
    public int getFMMIO() {
        return _fmm_io;
    }

    /**
     * String representation of the DAQBackPressureSignal object
     */
    public String toString() {
        return "DAQBackPressureSignal: _frlCrate=" + _frlCrate + ", FMM="
                + _fmm + ", fmmIO=" + _fmm_io;
    }
    
    public int compareTo(DAQBackPressureSignal o) {
        // Orders by FRL crate only. Signals in one crate compare equal whatever their FMM or IO,
        // so the TreeSet in EquipmentSetPrinter.printFMMs keeps one of them.
        return _frlCrate.compareTo(o.getFRLCrate());
    }
}

package rcms.utilities.daqconfigurator.configurator.common;

/**
 * 
 * TIDException, for being thrown when an invalid TID is requested from the TIDService. 
 *
 */
public class TIDException extends Exception {
    
    private static final long serialVersionUID = 1L;

    /**
     * Thrown when no TID is left between the global and the slice ranges.
     */
    public TIDException() {
    }

    public TIDException(String message, Throwable cause) {
        super(message, cause);
    }

    public TIDException(String message) {
        super(message);
    }

    public TIDException(Throwable cause) {
        super(cause);
    }

}

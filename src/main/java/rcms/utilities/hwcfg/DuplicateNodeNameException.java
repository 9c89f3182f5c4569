package rcms.utilities.hwcfg;

/**
 * An instance of this class is thrown when a node already has a child with the given name.
 */
public class DuplicateNodeNameException extends Exception {

    private static final long serialVersionUID = 3482611025417391264L;

    /**
     * Constructor of this class.
     */
    public DuplicateNodeNameException(final String msg) {
        // The message is the only detail carried; there is no cause.
        super(msg);
    }
}

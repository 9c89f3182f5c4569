package rcms.utilities.hwcfg;

/**
 * An instance of this class is thrown when a node contains a character
 * which is not allowed (for example the character '/').
 */
public class InvalidNodeNameException extends Exception {

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this exception
     * unreadable.
     */
    private static final long serialVersionUID = -6938422437065220461L;

    /**
     * Constructor of this class.
     */
    public InvalidNodeNameException() {
        super();
    }

    /**
     * Constructor of this class.
     */
    public InvalidNodeNameException(final String msg) {
        super(msg);
    }

    /**
     * Constructor of this class.
     */
    public InvalidNodeNameException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructor of this class.
     */
    public InvalidNodeNameException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

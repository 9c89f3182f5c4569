package rcms.utilities.hwcfg;

/**
 * An instance of this class is thrown whenever an invalid node type is found.
 * This would be, for example, the case when a client tries to add a child to a data point set node.
 */
public class InvalidNodeTypeException extends Exception {

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this exception
     * unreadable.
     */
    private static final long serialVersionUID = -5805987729873696051L;

    /**
     * Constructor of this class.
     */
    public InvalidNodeTypeException(final String msg) {
        super(msg);
    }

    /**
     * Constructor of this class.
     */
    public InvalidNodeTypeException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructor of this class.
     */
    public InvalidNodeTypeException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

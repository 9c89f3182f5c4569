package rcms.utilities.hwcfg;

/**
 * An instance of this class is thrown whenever a database error occurs.
 */
public class HardwareConfigurationException extends Exception {

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this exception
     * unreadable.
     */
    private static final long serialVersionUID = 4150469828510867166L;

    /**
     * Constructor of this class.
     */
    public HardwareConfigurationException() {
    }

    /**
     * Constructor of this class.
     */
    public HardwareConfigurationException(final String msg) {
        super(msg);
    }

    /**
     * Constructor of this class.
     */
    public HardwareConfigurationException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructor of this class.
     */
    public HardwareConfigurationException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

package rcms.utilities.hwcfg;

/**
 * An instance of this class is thrown when a client tries to rename or delete a node with child nodes.
 */
public class NodeHasChildNodesException extends Exception {

    /**
     * HWCfgDescriptor.delete reports a node with children through HardwareConfigurationException,
     * not through this class.
     */
    private static final long serialVersionUID = 2258445725619113202L;

    /**
     * Constructor of this class.
     */
    public NodeHasChildNodesException() {
    }

    /**
     * Constructor of this class.
     */
    public NodeHasChildNodesException(final String msg) {
        super(msg);
    }

    /**
     * Constructor of this class.
     */
    public NodeHasChildNodesException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructor of this class.
     */
    public NodeHasChildNodesException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

package rcms.resourceservice.db.xdaq.config;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.util.logger.RCMSLogger;

/**
 * The XdaqConfigConnection class represents all the information (resources, endpoints) which are
 * required to build a connection between two resources.
 * This class extends the generic ConfigConnection class.
 *
 * see ConfigConnection
 */
public class XdaqConfigConnection extends ConfigConnection {

    /**
     * Serialization version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * the source endpoint of the connection
     */
    private ConfigEndPoint sourceEndPoint = null;

    /**
     * the destination endpoint of the connection
     */
    private ConfigEndPoint destinationEndPoint = null;

    // Logger: used to log the information about this class
    private static RCMSLogger logger = new RCMSLogger(XdaqConfigConnection.class);

    /**
     * The empty XdaqConfigConnection constructor. Builds an object with no information about
     * the connection, source and destination resources and the directory
     */
    public XdaqConfigConnection() {
        // All fields stay null here; the setters below are the only way to fill the endpoints
        // afterwards.
        super();
    }

    /**
     * The XdaqConfigConnection constructor. Builds an object containing the following information
     * about the connection.
     *
     * @param directory the directory
     * @param resource1 one of the resources involved in the connection
     * @param resource2 the other resource involved in the connection
     * @param endPoint1 the endpoint of the first resource
     * @param endPoint2 the endpoint of the second resource
     * @throws ConfigException if any argument is not valid
     */
    public XdaqConfigConnection(Directory directory, Resource resource1, Resource resource2,
                                ConfigEndPoint endPoint1, ConfigEndPoint endPoint2)
            throws ConfigException {
        super();
        String message;
        // Check if the directory has a correct syntax
        if (!Directory.isValid(directory)) {
            message = "Problems in XdaqConfigConnection : The directory object is null or has a bad syntax ";
            logger.error(message);
            throw new ConfigException(message);
        }

        // Set the directory
        this.directory = directory;

        // Set the first resource
        if (resource1 == null) {
            message = "Problem in XdaqConfigConnection : the sourceResource is null ";
            logger.error(message);
            throw new ConfigException(message);
        } else {
            // resource1 always becomes the source and resource2 the destination; the order of the
            // arguments sets the direction of the connection.
            this.sourceResource = resource1;
        }

        // Set the second resource
        if (resource2 == null) {
            message = "Problem in XdaqConfigConnection : the destinationResource is null ";
            logger.error(message);
            throw new ConfigException(message);
        } else {
            this.destinationResource = resource2;
        }

        // Set the first endpoint
        if (endPoint1 == null) {
            message = "Problem in XdaqConfigConnection : the sourceEndPoint is null ";
            logger.error(message);
            throw new ConfigException(message);
        } else {
            // endPoint1 belongs to resource1 and endPoint2 to resource2, matching the source and
            // destination roles.
            this.sourceEndPoint = endPoint1;
        }

        // Set the second endpoint
        if (endPoint2 == null) {
            message = "Problem in XdaqConfigConnection : the destinationEndPoint is null ";
            logger.error(message);
            throw new ConfigException(message);
        } else {
            this.destinationEndPoint = endPoint2;
        }
    }

    /**
     * Returns the source endpoint of the connection
     *
     * @return The source endpoint
     */
    public ConfigEndPoint getSourceEndPoint() {
        return this.sourceEndPoint;
    }

    /**
     * Sets the source endpoint for the connection
     *
     * @param endPoint the source endpoint
     * @throws ConfigException if the endpoint is null
     */
    public void setSourceEndPoint(ConfigEndPoint endPoint) throws ConfigException {
        // Null is rejected so that once set, an endpoint can be replaced but never cleared; each
        // failure is logged before being thrown.
        if (endPoint == null) {
            String message = "Problem in setSourceEndPoint : the sourceEndPoint is null ";
            logger.error(message);
            throw new ConfigException(message);
        } else {
            this.sourceEndPoint = endPoint;
        }
    }

    /**
     * Returns the destination endPoint of the connection
     *
     * @return The destination endPoint
     */
    public ConfigEndPoint getDestinationEndPoint() {
        return this.destinationEndPoint;
    }

    /**
     * Sets the destination endpoint for the connection
     *
     * @param endPoint the destination endpoint
     * @throws ConfigException if the endpoint is null
     */
    public void setDestinationEndPoint(ConfigEndPoint endPoint) throws ConfigException {
        if (endPoint == null) {
            String message = "Problem in setDestinationEndPoint : the destinationEndPoint is null ";
            logger.error(message);
            throw new ConfigException(message);
        } else {
            this.destinationEndPoint = endPoint;
        }
    }

}

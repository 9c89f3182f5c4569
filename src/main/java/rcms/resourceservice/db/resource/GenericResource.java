/*
 * Builds a concrete Resource, either from separate fields or by copying another GenericResource,
 * and fills the protected fields it inherits. Every constructor follows the same sequence: check
 * the directory, then the name, then build or check the URI, then check qualifiedResourceType. On
 * the first failed check it logs an error and throws ResourceException, so no half-filled object
 * reaches the caller. The field-based constructors differ only in how the URI is obtained: a ready
 * URI, a URI string, a base plus path, or host, port and path. The copy constructor also carries
 * over the id and the property and attribute lists.
 */
package rcms.resourceservice.db.resource;

import java.net.URI;
import java.net.URISyntaxException;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.util.logger.RCMSLogger;

/**
 * 
 * Generic model object of a Resource
 * 
 */
public class GenericResource extends Resource {

    /** Needed for serialisation */
    private static final long serialVersionUID = 1L;

    /** Logger */
    private static RCMSLogger logger = new RCMSLogger(GenericResource.class);

    /**
     * Constructor
     * 
     */
    public GenericResource() {
    }

    /**
     * Constructor
     * 
     * @param directory
     * @param name
     * @param uri
     * @param qualifiedResourceType
     * @param configFile
     * @param role
     * @throws ResourceException
     */
    public GenericResource(Directory directory, String name, URI uri,
            String qualifiedResourceType, String configFile, String role)
            throws ResourceException {
        // Validity is decided entirely by Directory.isValid, the same test setDirectory applies
        // later, so a resource never starts life with a directory that setDirectory would refuse.
        if (!Directory.isValid(directory)) {
            String message = "Problems in GenericResource : "
                    + "The directory object is null or has a bad syntax ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.directory = directory;

        // Only null and the exact empty string are rejected; a name of spaces such as "  " passes,
        // matching setName.
        if ((name == null) || (name.equals(""))) {
            String message = "Problems in GenericResource : "
                    + "The name is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.name = name;

        // The caller's URI object is stored as is rather than rebuilt; java.net.URI is immutable,
        // so sharing the reference cannot change this resource behind its back.
        if (uri == null) {
            String message = "Problems in GenericResource : "
                    + "The URI is null ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.uri = uri;

        if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.qualifiedResourceType = qualifiedResourceType;

        // A null configFile is stored as "" so getConfigFile returns an empty string instead of
        // null, the same mapping setConfigFile uses.
        if (configFile != null) {
            this.configFile = configFile;
        } else {
            this.configFile = "";
        }
        // Role follows the same null-to-empty rule as configFile and setRole.
        if (role != null) {
            this.role = role;
        } else {
            this.role = "";
        }
    }

    /**
     * Constructor
     * 
     * @param directory
     * @param name
     * @param uriString
     * @param qualifiedResourceType
     * @param configFile
     * @param role
     * @throws ResourceException
     */
    public GenericResource(Directory directory, String name, String uriString,
            String qualifiedResourceType, String configFile, String role)
                throws ResourceException {

        if (!Directory.isValid(directory)) {
            String message = "Problems in GenericResource : "
                + "The directory object is null or has a bad syntax ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.directory = directory;

        if ((name == null) || (name.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The name is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.name = name;

        try {
            this.uri = new URI(uriString);
        } catch (URISyntaxException e) {
            String message = "Problems in GenericResource : "
                + "Can not create the URI object ";
            logger.error(message, e);
            throw new ResourceException(message, e);
        }

        if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.qualifiedResourceType = qualifiedResourceType;

        if (configFile != null) {
            this.configFile = configFile;
        } else {
            this.configFile = "";
        }
        if (role != null) {
            this.role = role;
        } else {
            this.role = "";
        }
    }

    /**
     * Constructor
     * 
     * @param directory
     * @param name
     * @param baseUri
     * @param path
     * @param qualifiedResourceType
     * @param configFile
     * @param role
     * @throws ResourceException
     */
    public GenericResource(Directory directory, String name, String baseUri,
            String path, String qualifiedResourceType, String configFile,
                String role) throws ResourceException {
        if (!Directory.isValid(directory)) {
            String message = "Problems in GenericResource : "
                + "The directory object is null or has a bad syntax ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.directory = directory;

        if ((name == null) || (name.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The name is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.name = name;

        // Ensures the path joins the base with exactly one leading slash: "rc/fm" becomes "/rc/fm"
        // while "/rc/fm" is left alone; an empty path makes substring(0, 1) throw
        // StringIndexOutOfBoundsException before any URI is built.
        if ((path != null) && (!path.substring(0, 1).equals("/"))) {
            path = "/" + path;
        }

        try {
            this.uri = new URI(baseUri + ((path != null) ? path : ""));
        } catch (URISyntaxException e) {
            String message = "Problems in GenericResource : "
                + "Can not create the URI object ";
            logger.error(message, e);
            throw new ResourceException(message, e);
        }

        if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.qualifiedResourceType = qualifiedResourceType;

        if (configFile != null) {
            this.configFile = configFile;
        } else {
            this.configFile = "";
        }
        if (role != null) {
            this.role = role;
        } else {
            this.role = "";
        }
    }

    /**
     * Constructor
     * 
     * @param directory
     * @param name
     * @param host
     * @param port
     * @param path
     * @param qualifiedResourceType
     * @param configFile
     * @param role
     * @throws ResourceException
     */
    public GenericResource(Directory directory, String name, String host,
            String port, String path, String qualifiedResourceType,
                String configFile, String role) throws ResourceException {
        if (!Directory.isValid(directory)) {
            String message = "Problems in GenericResource : "
                + "The directory object is null or has a bad syntax ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.directory = directory;

        if ((name == null) || (name.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The name is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.name = name;

        // Same leading-slash rule as the base-plus-path constructor, needed because the
        // multi-argument URI constructor rejects a relative path when a host is given.
        if ((path != null) && (!path.substring(0, 1).equals("/"))) {
            path = "/" + path;
        }

        try {
            this.uri = new URI("http", null, host, Integer.valueOf(port).intValue(), path, null, null);
        } catch (URISyntaxException | NumberFormatException e) {
            String message = "Problems in GenericResource : "
                + "Can not create the URI object ";
            logger.error(message, e);
            throw new ResourceException(message, e);
        }

        if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
            String message = "Problems in GenericResource : "
                + "The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.qualifiedResourceType = qualifiedResourceType;

        if (configFile != null) {
            this.configFile = configFile;
        } else {
            this.configFile = "";
        }
        if (role != null) {
            this.role = role;
        } else {
            this.role = "";
        }
    }

    /**
     * Constructor
     * 
     * @param resource
     * @throws ResourceException
     */
    public GenericResource(GenericResource resource) throws ResourceException {

        // The source is read only through its getters, so any overriding getters in a subclass
        // decide what gets copied.
        if (resource == null) {
            String message = "Problems in GenericResource : "
                + "The GenericResource to copy is null ";
            logger.error(message);
            throw new ResourceException(message);
        }
        // The id is copied without any check, so an unsaved source with id -1 yields a copy with
        // id -1.
        this.id = resource.getId();

        // The source is checked against the same rules as a newly built resource, so a source that
        // was altered through setters, for example with setURI(null), is rejected here.
        if (!Directory.isValid(resource.getDirectory())) {
            String message = "Problems in GenericResource : "
                + "The directory object is null or has a bad syntax ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.directory = resource.getDirectory();

        if ((resource.getName() == null) || (resource.getName().equals(""))) {
            String message = "Problems in GenericResource : "
                + "The name is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.name = resource.getName();

        if (resource.getURI() == null) {
            String message = "Problems in GenericResource : The URI of the GenericResource to copy is null ";
            logger.error(message);
            throw new ResourceException(message);
        } else {
            try {
                // Reparsing the source URI's string form gives a new URI object equal in value to
                // the original.
                this.uri = new URI(resource.getURI().toString()); // TODO maybe a
                                                                  // clone()
                                                                  // should be
                                                                  // used
            } catch (URISyntaxException e) {
                String message = "Problems in GenericResource : "
                    + "Can not copy the URI object ";
                logger.error(message, e);
                throw new ResourceException(message, e);
            }
        }

        if ((resource.getQualifiedResourceType() == null) || resource.getQualifiedResourceType().equals("")) {
            String message = "Problems in GenericResource : "
                + "The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new ResourceException(message);
        }
        this.qualifiedResourceType = resource.getQualifiedResourceType();

        // A null configFile or role on the source becomes "" here, whereas null property or
        // attribute lists are refused below.
        if (resource.getConfigFile() != null) {
            this.configFile = resource.getConfigFile();
        } else {
            this.configFile = "";
        }
        if (resource.getRole() != null) {
            this.role = resource.getRole();
        } else {
            this.role = "";
        }
        // The properties list must be non-null, because setProperties can only install a non-null
        // list and this constructor keeps that rule.
        if (resource.getProperties() == null) {
            String message = "Problems in GenericResource : "
                + "The properties list is null ";
            logger.error(message);
            throw new ResourceException(message);
        } else {
            try {
                // This resource keeps whatever list ConfigProperty.copyProperties returns in place
                // of the source's list; a ConfigException from it is wrapped in ResourceException.
                this.properties = ConfigProperty.copyProperties(resource.getProperties());
            } catch (ConfigException e) {
                String message = "Problems in GenericResource ";
                logger.error(message, e);
                throw new ResourceException(message, e);
            }
        }
        if (resource.getAttributes() == null) {
            String message = "Problems in GenericResource : "
                + "The attributes list is null ";
            logger.error(message);
            throw new ResourceException(message);
        } else {
            try {
                // Attributes are handled like properties, through ConfigAttribute.copyAttributes,
                // with the same wrapping of ConfigException.
                this.attributes = ConfigAttribute.copyAttributes(resource.getAttributes());
            } catch (ConfigException e) {
                String message = "Problems in GenericResource ";
                logger.error(message, e);
                throw new ResourceException(message, e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only the name is shown, so a resource named "fm1" prints as "GenericResource : fm1" and
        // two resources with the same name print identically.
        return ("GenericResource : " + this.getName());
    }

}

package rcms.resourceservice.db.resource;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.util.logger.RCMSLogger;

/**
 * <p>
 * The <code>Resource</code> class is a model representation of the
 * <code>Resource</code> table in the database. All attributes
 * and methods corresponds to the table's columns and rows.
 * </p>
 *
 */
public abstract class Resource implements Serializable {

	/**
	 * Directory
	 */
	protected Directory directory = null;

	/**
	 * Id of the Resource in the DB
	 */
	protected int id = -1;

	/**
	 * Name of the Resource
	 */
	protected String name = "";

	/**
	 * URI of the Resource (URL);
	 */
	protected URI uri = null;

	/**
	 * QualifiedResourceType of a Resource
	 */
	protected String qualifiedResourceType = "";

	/**
	 * Name of the config file
	 */
	protected String configFile = "";

	/**
	 * Role of the Resource
	 */
	protected String role = "";

	/**
	 * List of ConfigProperties of the Resource
	 */
	protected List<ConfigProperty> properties = new ArrayList<ConfigProperty>();

	/**
	 * List of ConfigAttributes of the Resource
	 */
	protected List<ConfigAttribute> attributes = new ArrayList<ConfigAttribute>();

	/** Logger */
	private static RCMSLogger logger = new RCMSLogger(Resource.class);

	/**
	 * Gets the id of the Resource
	 *
	 * @return int
	 */
	public int getId() {return this.id;}

	/**
	 * Sets the id of the Resource
	 *
	 * @param idIn
	 */
	public void setId(int idIn) {this.id = idIn;}

	/**
	 * Get the name of the Resource
	 *
	 * @return String
	 */
	public String getName() {return this.name;}

	/**
	 * Set the name of the Resource
	 *
	 * @param nameIn
	 * @throws ResourceException
	 */
	public void setName(String nameIn) throws ResourceException {
		// Same rule as the GenericResource constructors: the name must be neither null nor "".
		if ((nameIn == null) || (nameIn.equals(""))) {
			String message = "Problems in setName : "
				+ "the name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		this.name = nameIn;
	}

	/**
	 * Get the name of the host of the Resource
	 *
	 * @return uriHost
	 */
	public String getHostName() {
		// This returns null when no URI is set, and also when the URI has no host part, as with a
		// relative URI.
		String hostName = null;

		if (uri != null) {
			hostName = uri.getHost();
		}

		return hostName;
	}

	/**
	 * Get the port number of the Resource
	 *
	 * @return uriPort
	 */
	public int getPortNumber() {
		int port = -1;

		if (uri != null) {
			port = uri.getPort();
		}

		return port;
	}

	/**
	 * Get the role of the Resource
	 *
	 * @return
	 */
	public String getRole() {return this.role;}

	/**
	 * Set the role of the Resource
	 *
	 * @param roleIn
	 */
	public void setRole(String roleIn) {
		// null is stored as "" so that getRole never returns null after this call.
		if (roleIn != null) {
			this.role = roleIn;
		} else {
			this.role = "";
		}
	}

	/**
	 * Get the URI of the Resource
	 *
	 * @return uri
	 */
	public URI getURI() {return this.uri;}

	/**
	 * Set the URI of the Resource
	 *
	 * @param uriIn
	 * @throws ResourceException
	 */
	public void setURI(URI uriIn) throws ResourceException {
		// No check is made here, so null is accepted. After that, setURN throws, getURL and getURN
		// return null, and getPortNumber returns -1.
		this.uri = uriIn;
	}

	/**
	 * Set the URI of the Resource
	 *
	 * @param urlIn
	 * @throws ResourceException
	 */
	public void setURL(URL urlIn) throws ResourceException {
		if (urlIn != null) {
            try {
                if (this.uri != null) {
                    uri = new URI(
                            urlIn.toString() + uri.getPath());
                } else {
                    uri = urlIn.toURI();
                }
            } catch (URISyntaxException e) {
                String message = "Could not create new URI from URL.";
                logger.error(message, e);
                throw new ResourceException(message, e);
            }
		} else {
			String message = "Could not set the URL because the given URL is null";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Get the URL of the Resource
	 *
	 * @return URL
	 */
	public URL getURL() {
		URL url = null;

		if (uri != null) {
            try {
                url = new URL(uri.getScheme(), uri.getHost(), uri.getPort(), "");
            } catch (MalformedURLException e) {
                logger.debug("Could not retrieve URL from URI because the given URL is null", e);
            }

		}

		return url;
	}

	/**
	 * Sets the URN of the Resource
	 *
	 * @param urnIn
	 * @throws ResourceException
	 */
    public void setURN(URI urnIn) throws ResourceException {

        // The URN replaces only the path, so a URI must already be set through a constructor,
        // setURI or setURL.
        if (this.uri != null) {
            try {
                if ((urnIn != null)
                        && (!urnIn.toString().substring(0, 1).equals("/"))) {
                    urnIn = new URI("/" + urnIn.toString());
                }

                this.uri = new URI(this.uri.getScheme(), null, this.uri
                        .getHost(), this.uri.getPort(),
                        (urnIn != null ? urnIn.toString() : null), null, null);
            } catch (URISyntaxException e) {
                String message = "Problem in setURN URN=" + urnIn
                        + " with URI=" + uri;
                logger.error(message, e);
                throw new ResourceException(message, e);
            }
        } else {
            String message = "Problem in setURN : "
                    + "the URI of this Resource is null, the URI or the URL are been set before ";
            logger.error(message);
            throw new ResourceException(message);
        }
    }

	/**
	 * Get the URN of the Resource
	 *
	 * @return URI
	 */
    public URI getURN() {
        URI urn = null;

        try {
            if ((uri != null) && (uri.getPath() != null) && (!uri.getPath().equals(""))) {
                String urnString = uri.getPath();
                try {
                    urn = new URI(urnString);
                } catch (URISyntaxException e) {
                    String message = "Problem in getURN: could not retrieve the URN from this URI="
                            + uri + ", urn: " + urnString;
                    logger.warn(message, e);
                }
            } else {
                String message = "Problem in getURN: could not retrieve the path from this URI="
                        + uri;
                logger.warn(message);
            }
        } catch (Exception e) {
            String message = "General Problem in getURN. uri = " + uri;
            logger.error(message, e);
        }

        return urn;
    }

	/**
	 * Get the config file name
	 *
	 * @return
	 */
	public String getConfigFile() {return this.configFile;}

	/**
	 * Set the config file name
	 *
	 * @param configFileIn
	 */
	public void setConfigFile(String configFileIn) {
		if (configFileIn != null) {
			this.configFile = configFileIn;
		} else {
			this.configFile = "";
		}
	}

	/**
	 * Get the qualified resource type
	 *
	 * @return String
	 */
	public String getQualifiedResourceType () {
		return this.qualifiedResourceType;
	}

	/**
	 * Set the qualified resource type
	 *
	 * @param qualifiedResourceTypeIn
	 */
	public void setQualifiedResourceType (String qualifiedResourceTypeIn) throws ResourceException {
		// Same rule as the GenericResource constructors: null and "" are rejected.
		if ((qualifiedResourceTypeIn == null) || (qualifiedResourceTypeIn.equals(""))) {
			String message = "Problem in setQualifiedResourceType : "
				+ "the qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		this.qualifiedResourceType = qualifiedResourceTypeIn;
	}

	/**
	 * Add a list of ConfigProperties at the end of the List or properties
	 *
	 * @param propertiesIn
	 */
	public void addProperties(List<ConfigProperty> propertiesIn) throws ResourceException {
		// The elements are appended. The given list itself is not kept.
		if (propertiesIn != null) {
			this.properties.addAll(propertiesIn);
		} else {
			String message = "Problem in addProperties : "
				+ "the List of properties is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Add a list of ConfigProperties at a specific position in the list of properties
	 *
	 * @param index
	 * @param propertiesIn
	 * @throws ResourceException
	 */
	public void addProperties(int index, List<ConfigProperty> propertiesIn) throws ResourceException {
		// The index must be in the range [0, size). Inserting into an empty list or at the end is
		// therefore rejected; use addProperties(List) to append.
		if ((index < 0) || (index >= this.properties.size()) || (propertiesIn == null)) {
			String message = "Problem in addProperties : "
				+ "the index is wrong or the List of properties is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		this.properties.addAll(index, propertiesIn);
	}

	/**
	 * Add a property at the end of the list of properties
	 *
	 * @param propertyIn
	 * @throws ResourceException
	 */
	public void addProperty(ConfigProperty propertyIn) throws ResourceException {
		if (propertyIn != null) {
			this.properties.add(propertyIn);
		} else {
			String message = "Problem in addProperty : " + "the property is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Add a property at a specific position in the list of properties
	 *
	 * @param index
	 * @param propertyIn
	 * @throws ResourceException
	 */
	public void addProperty(int index, ConfigProperty propertyIn) throws ResourceException {
		// Same index range as addProperties(int, List): index == size is rejected.
		if ((index < 0) || (index >= properties.size()) || (propertyIn == null)) {
			String message = "Problem in addProperty : "
				+ "the index is wrong or the property is null";
			logger.error(message);
			throw new ResourceException(message);
		}

		this.properties.add(index, propertyIn);
	}

	/**
	 * Get the list ConfigProperties
	 *
	 * @return List
	 */
	public List<ConfigProperty> getProperties() {return this.properties;}

	/**
	 * Get a specific ConfigProperty
	 *
	 * @param index
	 * @return ConfigProperty
	 */
	public ConfigProperty getPropertyAt(int index) {
		// An out-of-range index returns null instead of throwing.
		ConfigProperty property = null;

		if ((index >= 0) && (index < this.properties.size())) {
			property = this.properties.get(index);
		}

		return property;
	}

	/**
	 * Set the list ConfigProperties
	 *
	 * @param properties
	 * @throws ResourceException
	 */
	public void setProperties(List<ConfigProperty> properties) throws ResourceException {
		// The caller's list is stored by reference, so later changes made through either side are
		// shared. getProperties likewise returns the live list.
		if (properties != null) {
			this.properties = properties;
		} else {
			String message = "Problem in setProperties : "
				+ "the List of properties is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Get the number of properties
	 *
	 * @return int
	 */
	public int getNumProperties() {return this.properties.size();}

	/**
	 * Add a list of ConfigAttributes at the end of the List
	 *
	 * @param attributesIn
	 * @throws ResourceException
	 */
	public void addAttributes(List<ConfigAttribute> attributesIn) throws ResourceException {
		if (attributesIn != null) {
			this.attributes.addAll(attributesIn);
		} else {
			String message = "Problem in addAttributes : "
				+ "the List of attributes is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Add a list of ConfigAttributes at a specific position in the list of attributes
	 *
	 * @param index
	 * @param attributesIn
	 * @throws ResourceException
	 */
	public void addAttributes(int index, List<ConfigAttribute> attributesIn) throws ResourceException {
		// The index must be in the range [0, size), so an empty list cannot be inserted into this
		// way.
		if ((index < 0) || (index >= attributes.size()) || (attributesIn == null)) {
			String message = "Problem in addAttributes : "
				+ "the index is wrong or the List of attributes is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		attributes.addAll(index, attributesIn);
	}

	/**
	 * Add a configAttribute at the end of the list
	 *
	 * @param attributeIn
	 * @throws ResourceException
	 */
	public void addAttribute(ConfigAttribute attributeIn) throws ResourceException {
		if (this.attributes != null) {
			this.attributes.add(attributeIn);
		} else {
			String message = "Problem in addAttribute : "
				+ "the attribute is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Add a configAttribute at a specific position in the list of attributes
	 *
	 * @param index
	 * @param attributeIn
	 * @throws ResourceException
	 */
	public void addAttribute(int index, ConfigAttribute attributeIn) throws ResourceException {
		// The index must be in the range [0, size); use addAttribute(ConfigAttribute) to append.
		if ((index < 0) || (index >= attributes.size()) || (attributeIn == null)) {
			String message = "Problem in addAttribute : "
				+ "the index is wrong or the attribute is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		attributes.add(index, attributeIn);
	}
	/**
	 * Get a specific ConfigAttribute
	 *
	 * @param index
	 * @return ConfigAttribute
	 */
	public ConfigAttribute getAttributeAt(int index) {
		ConfigAttribute attribute = null;

		// An out-of-range index returns null instead of throwing.
		if ((index >= 0) && (index < this.attributes.size())) {
			attribute = this.attributes.get(index);
		}

		return attribute;
	}

	/**
	 * Get the list of ConfigAttributes
	 *
	 * @return List
	 */
	public List<ConfigAttribute> getAttributes() {return this.attributes;}

	/**
	 * Set the list of ConfigAttributes
	 *
	 * @param attributes
	 * @throws ResourceException
	 */
	public void setAttributes(List<ConfigAttribute> attributes) throws ResourceException {
		// The caller's list is stored by reference and shared from then on, as in setProperties.
		if (attributes != null) {
			this.attributes = attributes;
		} else {
			String message = "Problem in setAttributes : "
				+ "the List of attributes is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	/**
	 * Get the number of attributes
	 *
	 * @return int
	 */
	public int getNumAttributes() {return this.attributes.size();}

	/**
	 * Get the Directory
	 */
	public Directory getDirectory () {	return this.directory;}

	/**
	 * Set the Directory
	 *
	 * @param directoryIn
	 * @throws ResourceException
	 */
	public void setDirectory (Directory directoryIn) throws ResourceException {
		// Validity is decided by Directory.isValid, the same check the constructors apply.
		if (Directory.isValid(directoryIn)) {
			this.directory = directoryIn;
		} else {
			String message = "Problem in setDirectory : "
				+ "the directory is null or empty (id has to be set or"
				+ " the full path and user have to be set) ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}
}

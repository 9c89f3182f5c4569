package rcms.resourceservice.db.resource.service;

import java.net.URI;
import java.net.URISyntaxException;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.util.logger.RCMSLogger;

/**
 * The non-copy constructors never assign qualifiedResourceType, configFile or role; only the copy
 * constructor fills them. The instance number is held at zero or above.
 */
public class VirtualResource extends Resource {

	private static final long serialVersionUID = 1;


	private static RCMSLogger logger = new RCMSLogger(VirtualResource.class);


	/**
	 * Kept at 0 or above by setInstance and the copy constructor. Constructors other than the copy
	 * one leave it at 0.
	 */
	private int instance;


	//*************************************************************************

	/**
	 * Default constructor, which calls the parent constructor.
	 */
	public VirtualResource()
	{
		super();

		instance = 0;
	}


	//*************************************************************************

	/**
	 * Constructor used to define a new VirtualResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param hostIn used to set the URI attribute of the super-class.
	 * @param portIn used to set the URI attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the method cannot create the URI object.
	 */
	public VirtualResource(Directory directoryIn, String nameIn, String hostIn, String portIn)
	throws ResourceException
	{
		// Unlike the other resource classes, this form takes no type; qualifiedResourceType is not
		// assigned.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else {
			String message = "Problems in VirtualResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else {
			String message = "Problems in VirtualResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		try {
			URI tmpUri = new URI("http://" + hostIn + ":" + portIn);
			this.uri = tmpUri;
		} catch (URISyntaxException use) {
			String message = "Problems in VirtualResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}
	}


	//*************************************************************************

	/**
	 * Constructor used to define a new VirtualResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param hostIn used to set a part of the URI attribute of the super-class.
	 * @param portIn used to set a part of the URI attribute of the super-class.
	 * @param pathIn used to set a part of the URI attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the method cannot create the URI object.
	 */
	public VirtualResource(Directory directoryIn, String nameIn, String hostIn, String portIn, String pathIn)
	throws ResourceException
	{
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else {
			String message = "Problems in VirtualResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else {
			String message = "Problems in VirtualResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		String finalPath = pathIn;
		if (pathIn != null) {
			if (pathIn.startsWith("/") == false) {
				// The multi-argument URI constructor rejects a relative non-empty path when a host
				// is given, hence the added slash. A null path gives a URI without one.
				finalPath = "/" + pathIn;
			}
		}

		try {
			URI tmpUri = new URI("http", null, hostIn, (Integer.valueOf(portIn)).intValue(), finalPath, null, null);
			this.uri = tmpUri;
		} catch (URISyntaxException | NumberFormatException use) {
			String message = "Problems in VirtualResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}
	}


	//*************************************************************************

	/**
	 * Copy constructor.
	 * @param resourceIn the resource to copy.
	 * @throws ResourceException thrown if the resourceIn is null.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the URIIn is null or cannot be created.
	 * @throws ResourceException thrown if the instance of the resourceIn to copy is negative integer.
	 */
	public VirtualResource(VirtualResource resourceIn)
	throws ResourceException
	{
		// More lenient than the other copy constructors: a null type, configFile or role on the
		// source becomes "", and an empty type is accepted. The instance number is copied after
		// everything else has passed.
		if (resourceIn != null) {
			// The copy carries the same id as the source.
			id = resourceIn.getId();

			// Directory
			if ( Directory.isValid(resourceIn.getDirectory()) ) {
				directory = resourceIn.getDirectory();
			}
			else {
				String message = "Problems in VirtualResource : The directory object of the XdaqApplicationResource to copy is null or has a bad syntax ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// Name
			if ( (resourceIn.getName() != null) && (resourceIn.getName().equals("") == false) ) {
				name = resourceIn.getName();
			}
			else {
				String message = "Problems in VirtualResource : The name is null or empty ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// URI
			if (resourceIn.getURI() != null) {
				try {
					// The copy gets a URI parsed again from the source's string form.
					URI tmpUri = new URI(resourceIn.getURI().toString());
					uri = tmpUri;
				} catch (URISyntaxException use) {
					String message = "Problems in VirtualResource : Can not copy the URI object ";
					logger.error(message, use);
					throw new ResourceException(message, use);
				}
			}
			else {
				String message = "Problems in VirtualResource : The URI of the XdaqApplicationResource to copy is null ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// QualifiedResourceType
			if (resourceIn.getQualifiedResourceType() != null) {
				qualifiedResourceType = resourceIn.getQualifiedResourceType();
			}
			else
			{
				qualifiedResourceType = "";
			}

			// ConfigFile
			if (resourceIn.getConfigFile() != null) {
				configFile = resourceIn.getConfigFile();
			}
			else
			{
				configFile = "";
			}

			// Role
			if (resourceIn.getRole() != null) {
				role = resourceIn.getRole();
			}
			else
			{
				role = "";
			}

			// Properties
			if (resourceIn.getProperties() != null) {
				try {
					// A ConfigException is rethrown as ResourceException with the cause kept.
					properties = ConfigProperty.copyProperties(resourceIn.getProperties());
				} catch (ConfigException ce) {
					String message = "Problems in VirtualResource : The properties list is null ";
					logger.error(message, ce);
					throw new ResourceException(message, ce);
				}
			}
			else {
				String message = "Problems in VirtualResource : The properties list is null ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// Attributes
			if (resourceIn.getAttributes() != null) {
				try {
					attributes = ConfigAttribute.copyAttributes(resourceIn.getAttributes());
				} catch (ConfigException ce) {
					String message = "Problems in VirtualResource ";
					logger.error(message, ce);
					throw new ResourceException(message, ce);
				}
			}
			else {
				String message = "Problems in VirtualResource : The attributes list is null ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// Instance
			if (resourceIn.getInstance() >= 0) {
				// A negative instance on the source aborts the copy; 0 is accepted.
				instance = resourceIn.getInstance();
			}
			else {
				String message = "Problems in VirtualResource : The instance of the XdaqApplicationResource to copy is not >= 0 ";
				logger.error(message);
				throw new ResourceException(message);
			}
		}
		else {
			String message = "Problems in VirtualResource : The XdaqApplicationResource to copy is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}


	//*************************************************************************

	/**
	 * It returns the instance attribute of this object.
	 * @return It returns the instance attribute of this object.
	 */
	public int getInstance()
	{
		return instance;
	}


	//*************************************************************************

	/**
	 * It sets the instance attribute of this object.
	 * @param instanceIn is used for setting the instance attribute of this object.
	 * @throws ResourceException thrown if the instance is a negative integer.
	 */
	public void setInstance(int instanceIn)
	throws ResourceException
	{
		// 0 is valid. A negative value throws and leaves the current instance unchanged.
		if (instanceIn >= 0) {
			instance = instanceIn;
		}
		else {
			String message = "Problems in setInstance : The instance is not >= 0 ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}


	//*************************************************************************

	/**
	 * This method is used to get a String representation of this object.
	 * @return This object's String representation, i.e.: the name and the host.
	 */
	@Override
	public String toString()
	{
		return "VirtualResource : " +  this.getName() + " on " + this.getHostName();
	}
}

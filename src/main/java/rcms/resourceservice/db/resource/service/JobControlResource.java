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
 * Unlike SubsystemResource, every non-default constructor here requires a URI and stores a null
 * configFile or role as "". Checks run in the order directory, name, URI, type; the first failure
 * is logged and thrown as ResourceException.
 */
public class JobControlResource extends Resource {

	/**
	 * Kept fixed so serialized instances stay readable after recompiling.
	 */
	private static final long serialVersionUID = 1;


	/**
	 * Shared by all instances; each rejection is logged before the throw.
	 */
	private static RCMSLogger logger = new RCMSLogger(JobControlResource.class);


	// ----- JobControlResource methods

	/**
	 * Default constructor, which calls the parent constructor.
	 */
	public JobControlResource()
	{
		// No validation runs; fields are not normalised, so configFile and role may be null on a
		// resource built this way.
		super();
	}


	/**
	 * Constructor used to define a new JobControlResource. A null configFile or role is stored as an empty string.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param uriIn used to set the uri attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param configFileIn used to set the configFile attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn is null.
	 * @throws ResourceException thrown if the qualifiedResourceTypeIn is null or is empty.
	 */
	public JobControlResource(Directory directoryIn, String nameIn, URI uriIn, String qualifiedResourceTypeIn, 
							  String configFileIn, String roleIn)
	throws ResourceException
	{
		// The caller's URI object is stored, not copied.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in JobControlResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in JobControlResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}
		
		// URI
		if (uriIn != null) {
			this.uri = uriIn;
		}
		else
		{
			String message = "Problems in JobControlResource : The URI is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in JobControlResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}
		
		// ConfigFile
		if (configFileIn != null) {
			this.configFile = configFileIn;
		}
		else
		{
			// Normalising to "" means a resource from this constructor never holds a null
			// configFile or role.
			this.configFile = "";
		}
		
		// Role
		if (roleIn != null) {
			this.role = roleIn;
		}
		else
		{
			this.role = "";
		}
	}


	/**
	 * Constructor used to define a new JobControlResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param uriIn used to set the uri attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param configFileIn used to set the configFile attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn cannot be created.
	 * @throws ResourceException thrown if the qualifiedResourceTypeIn is null or is empty.
	 */
	public JobControlResource(Directory directoryIn, String nameIn, String uriIn, String qualifiedResourceTypeIn, 
							  String configFileIn, String roleIn)
	throws ResourceException
	{
		// The URI is parsed from uriIn. A malformed string becomes a ResourceException with the
		// parse error as cause. A null uriIn makes the URI constructor throw NullPointerException,
		// which is not wrapped.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in GenericResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in GenericResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}
		
		// URI
		try {
			URI tmpUri = new URI(uriIn);
			this.uri = tmpUri;
		} catch (URISyntaxException use) {
			String message = "Problems in GenericResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in GenericResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}
		
		// ConfigFile
		if (configFileIn != null) {
			this.configFile = configFileIn;
		}
		else
		{
			this.configFile = "";
		}
		
		// Role
		if (roleIn != null) {
			this.role = roleIn;
		}
		else
		{
			this.role = "";
		}
	}


	/**
	 * Constructor used to define a new JobControlResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param baseUriIn used to set a part of the uri attribute of the super-class.
	 * @param pathIn used to set a part of the uri attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param configFileIn used to set the configFile attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn cannot be created.
	 * @throws ResourceException thrown if the qualifiedResourceTypeIn is null or is empty.
	 */
	public JobControlResource(Directory directoryIn, String nameIn, String baseUriIn, String pathIn, 
							  String qualifiedResourceTypeIn, String configFileIn, String roleIn)
	throws ResourceException
	{
		// The URI is the plain concatenation of baseUriIn and the slash-prefixed path.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in GenericResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in GenericResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		String finalPath = pathIn;
		if (pathIn != null) {
			if (pathIn.startsWith("/") == false) {
				finalPath = "/" + pathIn;
			}
		}
		
		try {
			URI tmpUri = new URI(baseUriIn + finalPath);
			this.uri = tmpUri;
		} catch (URISyntaxException use) {
			String message = "Problems in GenericResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in GenericResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}
		
		// ConfigFile
		if (configFileIn != null) {
			this.configFile = configFileIn;
		}
		else
		{
			this.configFile = "";
		}
		
		// Role
		if (roleIn != null) {
			this.role = roleIn;
		}
		else
		{
			this.role = "";
		}
	}


	/**
	 * Constructor used to define a new JobControlResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param hostIn used to set a part of the uri attribute of the super-class.
	 * @param portIn used to set a part of the uri attribute of the super-class.
	 * @param pathIn used to set a part of the uri attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param configFileIn used to set the configFile attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn cannot be created.
	 * @throws ResourceException thrown if the qualifiedResourceTypeIn is null or is empty.
	 */
	public JobControlResource(Directory directoryIn, String nameIn, String hostIn, String portIn, String pathIn, 
			                  String qualifiedResourceTypeIn, String configFileIn, String roleIn)
	throws ResourceException
	{
		// The URI is built from parts with scheme "http" and no user info, query or fragment.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in GenericResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in GenericResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		String finalPath = pathIn;
		if (pathIn != null) {
			if (pathIn.startsWith("/") == false) {
				// Required because the multi-argument URI constructor rejects a relative non-empty
				// path when a host is given. A null path yields a URI without a path.
				finalPath = "/" + pathIn;
			}
		}
		
		try {
			URI tmpUri = new URI("http", null, hostIn, (Integer.valueOf(portIn)).intValue(), finalPath, null, null);
			this.uri = tmpUri;
		} catch (URISyntaxException | NumberFormatException use) {
			String message = "Problems in GenericResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in GenericResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}
		
		// ConfigFile
		if (configFileIn != null) {
			this.configFile = configFileIn;
		}
		else
		{
			this.configFile = "";
		}
		
		// Role
		if (roleIn != null) {
			this.role = roleIn;
		}
		else
		{
			this.role = "";
		}
	}


	/**
	 * Copy constructor.
	 * @param resourceIn the resource to copy.
	 * @throws ResourceException thrown if the resourceIn is null.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn is null or cannot be created.
	 * @throws ResourceException thrown if the qualifiedResourceTypeIn is null or is empty.
	 * @throws ResourceException thrown if the properties attribute is null.
	 * @throws ResourceException thrown if the attributes is null.
	 */
	public JobControlResource(JobControlResource resourceIn)
	throws ResourceException
	{
		// Stricter than the SubsystemResource copy: a null source URI is rejected. A null
		// configFile or role on the source becomes "".
		if (resourceIn != null) {
			// The copy carries the same id as the source.
			id = resourceIn.getId();

			// Directory
			if ( Directory.isValid(resourceIn.getDirectory()) ) {
				directory = resourceIn.getDirectory();
			}
			else
			{
				String message = "Problems in JobControlResource : The directory object is null or has a bad syntax ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// Name
			if ( (resourceIn.getName() != null) && (resourceIn.getName().equals("") == false) ) {
				name = resourceIn.getName();
			}
			else
			{
				String message = "Problems in JobControlResource : The name is null or empty ";
				logger.error(message);
				throw new ResourceException(message);
			}
			
			// URI
			if (resourceIn.getURI() != null) {
				try {
					// The copy gets a URI parsed again from the source's string form, not the
					// source's object.
					URI tmpUri = new URI(resourceIn.getURI().toString());
					uri = tmpUri;
				} catch (URISyntaxException use) {
					String message = "Problems in JobControlResource : Can not copy the URI object ";
					logger.error(message, use);
					throw new ResourceException(message, use);
				}
			}
			else
			{
				String message = "Problems in JobControlResource : The URI of the JobControlResource to copy is null ";
				logger.error(message);
				throw new ResourceException(message);
			}
			
			// QualifiedResourceType
			if ( (resourceIn.getQualifiedResourceType() != null) && (resourceIn.getQualifiedResourceType().equals("") == false) ) {
				qualifiedResourceType = resourceIn.getQualifiedResourceType();
			}
			else
			{
				String message = "Problems in JobControlResource : The qualifiedResourceType is null or empty ";
				logger.error(message);
				throw new ResourceException(message);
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
					// A ConfigException from either copy helper is rethrown as ResourceException
					// with its cause.
					properties = ConfigProperty.copyProperties(resourceIn.getProperties());
				} catch (ConfigException ce) {
					String message = "Problems in JobControlResource ";
					logger.error(message, ce);
					throw new ResourceException(message, ce);
				}
			}
			else
			{
				// Null lists on the source are rejected; empty lists pass.
				String message = "Problems in JobControlResource : The properties list is null ";
				logger.error(message);
				throw new ResourceException(message);
			}
			
			// Attributes
			if (resourceIn.getAttributes() != null) {
				try {
					attributes = ConfigAttribute.copyAttributes(resourceIn.getAttributes());
				} catch (ConfigException ce) {
					String message = "Problems in JobControlResource ";
					logger.error(message, ce);
					throw new ResourceException(message, ce);
				}
			}
			else
			{
				String message = "Problems in JobControlResource : The attributes list is null ";
				logger.error(message);
				throw new ResourceException(message);
			}
		}
		else {
			String message = "Problems in JobControlResource : The JobControlResource to copy is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}


	/**
	 * This method is used to get a String representation of this object.
	 * @return This object's String representation, i.e.: the name and the host.
	 */
	@Override
	public String toString()
	{
		// The host part comes from getHostName of the parent class.
		return "JobControlResource : " +  this.getName() + " on " + this.getHostName();
	}
}

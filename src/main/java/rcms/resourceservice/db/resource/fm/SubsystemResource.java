package rcms.resourceservice.db.resource.fm;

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
 * Every constructor except the default one checks its inputs in a fixed order: directory, name,
 * URI, then qualified resource type. It logs and throws ResourceException at the first failure, so
 * a later bad argument is not reported while an earlier one is also bad. configFile and role are
 * stored as given, null included.
 */
public class SubsystemResource extends Resource {

	/**
	 * Kept fixed so serialized instances stay readable after recompiling; change it only when the
	 * serialized form is meant to change.
	 */
	private static final long serialVersionUID = 1;


	/**
	 * Shared by all instances; every rejection is logged at error level before the exception is
	 * thrown.
	 */
	private static RCMSLogger logger = new RCMSLogger(SubsystemResource.class);


	// ----- SubsystemResource methods

	/**
	 * Default constructor, which calls the parent constructor.
	 */
	public SubsystemResource()
	{
		// No validation runs, so a resource built this way may have no directory, name, URI or
		// type.
		super();
	}


	/**
	 * Constructor used to define a new SubsystemResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the qualifiedResourceType is null or is empty.
	 */
	public SubsystemResource(Directory directoryIn, String nameIn, String qualifiedResourceTypeIn, String roleIn)
	throws ResourceException
	{
		// This form takes no URI and no configFile, so neither field is assigned here. A null role
		// is accepted.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			// The Directory reference itself is stored, so the resource and the caller share one
			// object.
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			// Only null and "" are rejected; a name of blanks such as " " passes.
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Role
		this.role = roleIn;
	}


	/**
	 * Constructor used to define a new SubsystemResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param uriIn used to set the uri attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param configFileIn used to set the configFile attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn is null.
	 * @throws ResourceException thrown if the qualifiedResourceType is null or is empty.
	 */
	public SubsystemResource(Directory directoryIn, String nameIn, URI uriIn, String qualifiedResourceTypeIn,
							 String configFileIn, String roleIn)
	throws ResourceException
	{
		// Same checks as the four-argument form, plus a mandatory URI. configFile and role may
		// still be null.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		if (uriIn != null) {
			// The caller's URI object is stored as given.
			this.uri = uriIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The URI is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// ConfigFile
		this.configFile = configFileIn;

		// Role
		this.role = roleIn;
	}


	/**
	 * Constructor used to define a new SubsystemResource.
	 * @param directoryIn used to set the directory attribute of the super-class.
	 * @param nameIn used to set the name attribute of the super-class.
	 * @param uriIn used to set the uri attribute of the super-class.
	 * @param qualifiedResourceTypeIn used to set the qualifiedResourceType attribute of the super-class.
	 * @param configFileIn used to set the configFile attribute of the super-class.
	 * @param roleIn used to set the role attribute of the super-class.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn cannot be created.
	 * @throws ResourceException thrown if the qualifiedResourceType is null or is empty.
	 */
	public SubsystemResource(Directory directoryIn, String nameIn, String uriIn, String qualifiedResourceTypeIn,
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
			String message = "Problems in SubsystemResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		try {
			// Parsing runs before the type check, so a bad URI is reported even when the type is
			// also missing.
			URI tmpUri = new URI(uriIn);
			this.uri = tmpUri;
		} catch (URISyntaxException use) {
			String message = "Problems in SubsystemResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// ConfigFile
		this.configFile = configFileIn;

		// Role
		this.role = roleIn;
	}


	/**
	 * Constructor used to define a new SubsystemResource.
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
	 * @throws ResourceException thrown if the qualifiedResourceType is null or is empty.
	 */
	public SubsystemResource(Directory directoryIn, String nameIn, String baseUriIn, String pathIn,
			 				 String qualifiedResourceTypeIn, String configFileIn, String roleIn)
	throws ResourceException
	{
		// The URI is the plain concatenation of baseUriIn and the path, after the path has been
		// given a leading slash.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The name is null or empty ";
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
			String message = "Problems in SubsystemResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// ConfigFile
		this.configFile = configFileIn;

		// Role
		this.role = roleIn;
	}


	/**
	 * Constructor used to define a new SubsystemResource.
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
	 * @throws ResourceException thrown if the qualifiedResourceType is null or is empty.
	 */
	public SubsystemResource(Directory directoryIn, String nameIn, String hostIn, String portIn, String pathIn,
			                 String qualifiedResourceTypeIn, String configFileIn, String roleIn)
	throws ResourceException
	{
		// The URI is assembled from parts. The scheme is always "http", and there is never user
		// info, query or fragment.
		super();

		// Directory
		if ( Directory.isValid(directoryIn) ) {
			this.directory = directoryIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Name
		if ( (nameIn != null) && (nameIn.equals("") == false) ) {
			this.name = nameIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// URI
		String finalPath = pathIn;
		if (pathIn != null) {
			// With a scheme and host given, the multi-argument URI constructor throws
			// URISyntaxException for a non-empty path that does not start with "/". Adding the
			// slash here avoids that. A null path is passed through and yields a URI with no path.
			if (pathIn.startsWith("/") == false) {
				finalPath = "/" + pathIn;
			}
		}

		try {
			URI tmpUri = new URI("http", null, hostIn, (Integer.valueOf(portIn)).intValue(), finalPath, null, null);
			this.uri = tmpUri;
		} catch (URISyntaxException | NumberFormatException use) {
			String message = "Problems in SubsystemResource : Can not create the URI object ";
			logger.error(message, use);
			throw new ResourceException(message, use);
		}

		// QualifiedResourceType
		if ( (qualifiedResourceTypeIn != null) && (qualifiedResourceTypeIn.equals("") == false) ) {
			this.qualifiedResourceType = qualifiedResourceTypeIn;
		}
		else
		{
			String message = "Problems in SubsystemResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// ConfigFile
		this.configFile = configFileIn;

		// Role
		this.role = roleIn;
	}


	/**
	 * Copy constructor.
	 * @param resourceIn the resource to copy.
	 * @throws ResourceException thrown if the resourceIn is null.
	 * @throws ResourceException thrown if the directoryIn is null or is not a valid Directory object.
	 * @throws ResourceException thrown if the nameIn is null or is empty.
	 * @throws ResourceException thrown if the uriIn cannot be created.
	 * @throws ResourceException thrown if the qualifiedResourceType is null or is empty.
	 * @throws ResourceException thrown if the properties attribute is null.
	 * @throws ResourceException thrown if the attributes is null.
	 */
	public SubsystemResource(SubsystemResource resourceIn)
	throws ResourceException
	{
		// The copy takes the source's id, directory reference, name, type, configFile and role
		// directly. It rebuilds the URI, properties and attributes. A null source URI is accepted
		// here and leaves uri unassigned, unlike the other checks.
		if (resourceIn != null) {
			id = resourceIn.getId();

			// Directory
			if ( Directory.isValid(resourceIn.getDirectory()) ) {
				directory = resourceIn.getDirectory();
			}
			else
			{
				String message = "Problems in SubsystemResource : The directory object of the SubsystemResource to copy is null or has a bad syntax ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// Name
			if ( (resourceIn.getName() != null) && (resourceIn.getName().equals("") == false) ) {
				name = resourceIn.getName();
			}
			else
			{
				String message = "Problems in SubsystemResource : The name of the SubsystemResource to copy is null or empty ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// URI
			if (resourceIn.getURI() != null) {
				try {
					// The copy gets a URI parsed again from the source's string form rather than
					// the source's own object.
					URI tmpUri = new URI(resourceIn.getURI().toString());
					uri = tmpUri;
				} catch (URISyntaxException use) {
					String message = "Problems in SubsystemResource : Can not copy the URI object ";
					logger.error(message, use);
					throw new ResourceException(message, use);
				}
			}

			// QualifiedResourceType
			if ( (resourceIn.getQualifiedResourceType() != null) && (resourceIn.getQualifiedResourceType().equals("") == false) ) {
				qualifiedResourceType = resourceIn.getQualifiedResourceType();
			}
			else
			{
				String message = "Problems in SubsystemResource : The qualifiedResourceType is null or empty ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// ConfigFile
			configFile = resourceIn.getConfigFile();

			// Role
			role = resourceIn.getRole();

			// Properties
			if (resourceIn.getProperties() != null) {
				try {
					// Properties and attributes go through the config copy helpers. A
					// ConfigException from either is rethrown as ResourceException with the cause
					// kept.
					properties = ConfigProperty.copyProperties(resourceIn.getProperties());
				} catch (ConfigException ce) {
					String message = "Problems in SubsystemResource ";
					logger.error(message, ce);
					throw new ResourceException(message, ce);
				}
			}
			else
			{
				// Both lists must be non-null on the source; an empty list passes this check.
				String message = "Problems in SubsystemResource : The properties list is null ";
				logger.error(message);
				throw new ResourceException(message);
			}

			// Attributes
			if (resourceIn.getAttributes() != null) {
				try {
					attributes = ConfigAttribute.copyAttributes(resourceIn.getAttributes());
				} catch (ConfigException ce) {
					String message = "Problems in SubsystemResource ";
					logger.error(message, ce);
					throw new ResourceException(message, ce);
				}
			}
			else
			{
				String message = "Problems in SubsystemResource : The attributes list is null ";
				logger.error(message);
				throw new ResourceException(message);
			}
		}
		else {
			String message = "Problems in SubsystemResource : The GenericResource to copy is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
	}


	/**
	 * This method is used to get a String representation of this object.
	 * @return This object's String representation, i.e.: the name.
	 */
	@Override
	public String toString()
	{
		// Only the name is included, not the host.
		return "SubSystemResource : " +  this.getName();
	}
}

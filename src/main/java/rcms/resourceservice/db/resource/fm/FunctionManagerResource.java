/*
 * Models a function manager resource whose identity is encoded in a URN of the form
 * urn:rcms-fm:fullpath=<directory path>,group=<name>,owner=<directory user>. Each constructor
 * validates the directory, name and URI inputs and assigns them to inherited fields. It then calls
 * parserURN, which checks the URN's shape and cuts it into fmFullPath, fmGroup and fmOwner, and
 * only after that fills type, config file and role. The overridden setDirectory and setName
 * rebuild the URI as an http address whose path carries the URN, and setURI and setURN re-run
 * parsing on a non-null value, so the derived parts follow later identity changes. The sourceURL,
 * className and userXml fields are filled by the larger constructors, the copy constructor and
 * their own setters.
 */
package rcms.resourceservice.db.resource.fm;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.util.logger.RCMSLogger;

/**
 * Works on fields inherited from Resource (id, directory, name, uri, qualifiedResourceType,
 * configFile, role, properties, attributes) and adds three derived URN parts. Only parserURN
 * writes those parts, and they have getters but no setters.
 */
public class FunctionManagerResource extends Resource {
	// the source URL of the function manager
	private URL sourceURL = null;

	// the class name of the function manager
	private String className = "";

	// the xml specification of the function manager
	private String userXml = "";
	
	// the fullpath of the function manager
	private String fmFullPath = "";
	
	// the group of the function manager
	private String fmGroup = "";
	
	// the owner of the function manager
	private String fmOwner = "";

	// Name spaces of the function manager URI and URN
	public static final String RCMS_NID = "urn:rcms-fm";

	/**
	 * Appended after RCMS_NID in this order, the markers build
	 * urn:rcms-fm:fullpath=/a/b,group=fm1,owner=user1. The retrieve methods cut the text between
	 * consecutive markers, so the order of the markers and each one's leading ':' or ',' must stay
	 * as they are.
	 */
	public static final String RCMS_FULLPATH = ":fullpath=";

	public static final String RCMS_GROUP = ",group=";

	public static final String RCMS_OWNER = ",owner=";

	private static final long serialVersionUID = 1L;

	/**
	 * Logging
	 */
	private static RCMSLogger logger = new RCMSLogger(FunctionManagerResource.class);

	// ================================================
	// CONSTRUCTORS
	// ================================================
	/**
	 * default constructor
	 */
	public FunctionManagerResource() {
	}

	/**
	 * Complete constructor
	 * 
	 * @param directory
	 * @param name
	 * @param uri
	 * @param type
	 * @param configFile
	 * @param role
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final Directory directory, final String name, final URI uri, final String type,
			final String configFile, final String role) throws ResourceException {
		// Checks run in argument order: directory, name, URI, URN shape, type. The first failing
		// check logs its message and throws ResourceException, so no half-built object is
		// returned.
		super();
		if (Directory.isValid(directory)) {
			this.directory = directory;
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (!((name == null) || name.equals(""))) {
			this.name = name;
		} else {
			final String message = "Problems in FunctionManagerResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (uri != null) {
			this.uri = uri;
		} else {
			final String message = "Problems in FunctionManagerResource : The URI is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Parsing runs as soon as the URI is assigned, so a URN that fails the shape checks stops
		// construction before type, configFile and role are read.
		parserURN();

		if ((type == null) || type.equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			qualifiedResourceType = type;
		}

		// A null configFile or role is stored as an empty string rather than rejected, unlike name
		// and type.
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
	 * Complete constructor
	 * 
	 * @param directory
	 * @param name
	 * @param uri
	 * @param type
	 * @param configFile
	 * @param role
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final Directory directory, final String name, final String uri, final String type,
			final String configFile, final String role) throws ResourceException {
		super();

		if (Directory.isValid(directory)) {
			this.directory = directory;
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (!((name == null) || name.equals(""))) {
			this.name = name;
		} else {
			final String message = "Problems in FunctionManagerResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// The caller's string is parsed whole. A URISyntaxException is wrapped in
		// ResourceException with its cause kept, so callers only have to handle ResourceException.
		try {
			this.uri = new URI(uri);
		} catch (final URISyntaxException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the URI object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		parserURN();

		if ((type == null) || type.equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			qualifiedResourceType = type;
		}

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
	 * Complete constructor
	 * 
	 * @param directory
	 * @param name
	 * @param hostName
	 * @param hostNamePath
	 * @param type
	 * @param configFile
	 * @param role
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final Directory directory, final String name, final String hostName,
			final String hostNamePath, final String type, final String configFile, final String role)
			throws ResourceException {
		super();

		if (Directory.isValid(directory)) {
			this.directory = directory;
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (!((name == null) || name.equals(""))) {
			this.name = name;
		} else {
			final String message = "Problems in FunctionManagerResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		String rightPath = hostNamePath;
		if ((rightPath != null) && !rightPath.substring(0, 1).equals("/")) {
			rightPath = "/" + rightPath;
		}

		try {
			uri = new URI(hostName + rightPath);
		} catch (final URISyntaxException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the URI object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		parserURN();

		if ((type == null) || type.equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			qualifiedResourceType = type;
		}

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
	 * Complete constructor
	 * 
	 * @param directory
	 * @param name
	 * @param hostName
	 * @param portNumber
	 * @param hostNamePath
	 * @param type
	 * @param configFile
	 * @param role
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final Directory directory, final String name, final String hostName,
			final String portNumber, final String hostNamePath, final String type, final String configFile,
			final String role) throws ResourceException {
		super();

		if (Directory.isValid(directory)) {
			this.directory = directory;
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (!((name == null) || name.equals(""))) {
			this.name = name;
		} else {
			final String message = "Problems in FunctionManagerResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Uses the same slash rule as the constructor above, but the URI is assembled from parts
		// with the scheme fixed to http and the port parsed from text.
		String rightPath = hostNamePath;
		if ((rightPath != null) && !rightPath.substring(0, 1).equals("/")) {
			rightPath = "/" + rightPath;
		}

		try {
			// A null or non-numeric portNumber is reported as ResourceException. A null rightPath
			// gives a URI with no path.
			uri = new URI("http", null, hostName, Integer.valueOf(portNumber).intValue(), rightPath, null, null);
		} catch (final URISyntaxException | NumberFormatException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the URI object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		parserURN();

		if ((type == null) || type.equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			qualifiedResourceType = type;
		}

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
	 * Complete constructor
	 * 
	 * @param directory
	 * @param name
	 * @param hostName
	 * @param portNumber
	 * @param type
	 * @param configFile
	 * @param role
	 * @param sourceUrl
	 * @param className
	 * @param userXml
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final Directory directory, final String name, final String hostName,
			final String portNumber, final String type, final String configFile, final String role,
			final String sourceUrl, final String className, final String userXml) throws ResourceException {
		super();

		if (Directory.isValid(directory)) {
			this.directory = directory;
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (!((name == null) || name.equals(""))) {
			this.name = name;
		} else {
			final String message = "Problems in FunctionManagerResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// The path comes from the directory and name, not from the caller. With directory full
		// path "/a/b", name "fm1" and user "user1" it reads
		// urn:rcms-fm:fullpath=/a/b,group=fm1,owner=user1, which is the shape parserURN accepts.
		final String rightPath = FunctionManagerResource.RCMS_NID + FunctionManagerResource.RCMS_FULLPATH
				+ directory.getFullPath() + FunctionManagerResource.RCMS_GROUP + name
				+ FunctionManagerResource.RCMS_OWNER + directory.getUser();

		try {
			// The leading "/" is needed because the multi-argument URI constructor rejects a
			// relative path when a host is given.
			uri = new URI("http", null, hostName, Integer.valueOf(portNumber).intValue(), "/" + rightPath, null, null);
		} catch (final URISyntaxException | NumberFormatException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the URI object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		parserURN();

		if ((type == null) || type.equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			qualifiedResourceType = type;
		}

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

		// new URL(String) throws MalformedURLException for a null string or for one with a missing
		// or unknown protocol. Both cases surface here as ResourceException.
		try {
			this.sourceURL = new URL(sourceUrl);
		} catch (final MalformedURLException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the sourceURL object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		// className must be non-empty, whereas a null userXml is simply stored as "".
		if ((className == null) || className.equals("")) {
			final String message = "Problems in FunctionManagerResource : The className is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.className = className;
		}

		if (userXml != null) {
			this.userXml = userXml;
		} else {
			this.userXml = "";
		}
	}

	/**
	 * Complete constructor
	 * 
	 * @param directory
	 * @param name
	 * @param hostName
	 * @param portNumber
	 * @param hostNamePath
	 * @param type
	 * @param configFile
	 * @param role
	 * @param sourceUrl
	 * @param className
	 * @param userXml
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final Directory directory, final String name, final String hostName,
			final String portNumber, final String hostNamePath, final String type, final String configFile,
			final String role, final String sourceUrl, final String className, final String userXml)
			throws ResourceException {
		super();

		if (Directory.isValid(directory)) {
			this.directory = directory;
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (!((name == null) || name.equals(""))) {
			this.name = name;
		} else {
			final String message = "Problems in FunctionManagerResource : The name is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		}

		// Differs from the previous constructor only in taking the path from the caller, with the
		// same leading-slash rule, instead of building the URN path from the directory.
		String rightPath = hostNamePath;
		if ((rightPath != null) && !rightPath.substring(0, 1).equals("/")) {
			rightPath = "/" + rightPath;
		}

		try {
			uri = new URI("http", null, hostName, Integer.valueOf(portNumber).intValue(), rightPath, null, null);
		} catch (final URISyntaxException | NumberFormatException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the URI object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		parserURN();

		if ((type == null) || type.equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			qualifiedResourceType = type;
		}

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

		try {
			this.sourceURL = new URL(sourceUrl);
		} catch (final MalformedURLException ex) {
			final String message = "Problems in FunctionManagerResource : Can not create the sourceURL object ";
			logger.error(message, ex);
			throw new ResourceException(message, ex);
		}

		if ((className == null) || className.equals("")) {
			final String message = "Problems in FunctionManagerResource : The className is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.className = className;
		}

		if (userXml != null) {
			this.userXml = userXml;
		} else {
			this.userXml = "";
		}
	}

	/**
	 * Copy constructor
	 * 
	 * @param fmResource
	 * @throws ResourceException
	 */
	public FunctionManagerResource(final FunctionManagerResource fmResource) throws ResourceException {
		// Reads each field from fmResource through its getters and re-applies the constructor
		// rules. A source still in the default-constructor state cannot pass, because its null
		// sourceURL is rejected at the latest.
		super();

		if (fmResource != null) {
			// The identifier is carried over, so the copy has the same id as the source.
			this.id = fmResource.getId();
		} else {
			final String message = "Problems in FunctionManagerResource : The fm to copy is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (Directory.isValid(fmResource.getDirectory())) {
			// The directory reference is shared with the source rather than duplicated.
			this.directory = fmResource.getDirectory();
		} else {
			final String message = "Problems in FunctionManagerResource : The directory object of the fm to copy is null or has a bad syntax ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if ((fmResource.getName() == null) || fmResource.getName().equals("")) {
			final String message = "Problems in FunctionManagerResource : The name of the fm to copy is null ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.name = fmResource.getName();
		}

		if (fmResource.getURI() != null) {
			try {
				// Rebuilding the URI from its string form gives an equal but separate URI object.
				// parserURN then derives the URN parts again instead of copying them.
				this.uri = new URI(fmResource.getURI().toString());
			} catch (final URISyntaxException ex) {
				final String message = "Problems in FunctionManagerResource : Can not copy the URI object ";
				logger.error(message, ex);
				throw new ResourceException(message, ex);
			}
		} else {
			final String message = "Problems in FunctionManagerResource : The URI of the fm to copy is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		parserURN();

		if ((fmResource.getQualifiedResourceType() == null) || fmResource.getQualifiedResourceType().equals("")) {
			final String message = "Problems in FunctionManagerResource : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.qualifiedResourceType = fmResource.getQualifiedResourceType();
		}

		if (fmResource.getConfigFile() != null) {
			this.configFile = fmResource.getConfigFile();
		} else {
			this.configFile = "";
		}

		if (fmResource.getRole() != null) {
			this.role = fmResource.getRole();
		} else {
			this.role = "";
		}

		// Properties and attributes are duplicated through the ConfigProperty and ConfigAttribute
		// helpers. A null list is an error here, although a null configFile or role is accepted.
		if (fmResource.getProperties() != null) {
			try {
				this.properties = ConfigProperty.copyProperties(fmResource.getProperties());
			} catch (final ConfigException ex) {
				final String message = "Problems in FunctionManagerResource ";
				logger.error(message, ex);
				throw new ResourceException(message, ex);
			}
		} else {
			final String message = "Problems in FunctionManagerResource : The properties list is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if (fmResource.getAttributes() != null) {
			try {
				this.attributes = ConfigAttribute.copyAttributes(fmResource.getAttributes());
			} catch (final ConfigException ex) {
				final String message = "Problems in FunctionManagerResource ";
				logger.error(message, ex);
				throw new ResourceException(message, ex);
			}
		} else {
			final String message = "Problems in FunctionManagerResource : The attributes list is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

		if ((fmResource.getSourceURL() == null) || (fmResource.getSourceURL().toString().length() == 0)) {
			final String message = "Problems in FunctionManagerResource : the source URL of the fm to copy is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			// The source's URL reference is stored as is, not re-created.
			this.sourceURL = fmResource.getSourceURL();
		}

		if ((fmResource.getClassName() == null) || fmResource.getClassName().equals("")) {
			final String message = "Problems in FunctionManagerResource : The className of the fm to copy is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.className = fmResource.getClassName();
		}

		if (fmResource.getUserXml() != null) {
			this.userXml = fmResource.getUserXml();
		} else {
			this.userXml = "";
		}
	}

	// ================================================
	// GETTERS AND SETTERS
	// ================================================
	public URL getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(final URL sourceURL) throws ResourceException {
		// A URL whose string form is empty is rejected just like null, the same test the copy
		// constructor applies.
		if ((sourceURL == null) || (sourceURL.toString().length() == 0)) {
			final String message = "Problems in setSourceURL : the URL is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.sourceURL = sourceURL;
		}
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(final String className) throws ResourceException {
		if ((className == null) || className.equals("")) {
			final String message = "Problems in setClassName : the className is null or empty ";
			logger.error(message);
			throw new ResourceException(message);
		} else {
			this.className = className;
		}
	}

	public String getUserXml() {
		return userXml;
	}

	/**
	 * Unlike setClassName, this accepts null and stores it as "". Every assignment of userXml does
	 * the same, so getUserXml never returns null.
	 */
	public void setUserXml(final String userXml) {
		if (userXml != null) {
			this.userXml = userXml;
		} else {
			this.userXml = "";
		}
	}

	/**
	 * These values are written only by parserURN. They stay "" until a URN has been parsed, and a
	 * part is "" when its marker is missing from the URN.
	 */
	public String getFmFullPath() {
		return fmFullPath;
	}

	public String getFmGroup() {
		return fmGroup;
	}

	public String getFmOwner() {
		return fmOwner;
	}

	// ================================================
	// TOSTRING
	// ================================================

	@Override
	public String toString() {
		// Shows only the name; URI, type and URN parts are not included.
		return "FunctionManagerResource : " + getName();
	}

	// ================================================
	// OVERRIDDEN METHODS
	// ================================================

	@Override
	public void setDirectory(final Directory directory) throws ResourceException {
		super.setDirectory(directory);
		if ((uri != null) && (getName() != null) && (directory != null)) {
			final String rightPath = FunctionManagerResource.RCMS_NID + FunctionManagerResource.RCMS_FULLPATH
					+ directory.getFullPath() + FunctionManagerResource.RCMS_GROUP + getName()
					+ FunctionManagerResource.RCMS_OWNER + directory.getUser();
			try {
				uri = new URI("http", null, getHostName(), Integer.valueOf(getPortNumber()).intValue(),
						"/" + rightPath, null, null);
			} catch (final URISyntaxException ex) {
				final String message = "Problem in setDirectory : the HostName, PortNumber, Name are been set before ";
				logger.error(message, ex);
				throw new ResourceException(message, ex);
			}
			// Parsing again brings fmFullPath and fmOwner into line with the new directory.
			parserURN();
		} else {
			final String message = "Problem in setDirectory : the uri or Name or directory are null.";
			logger.error(message);
			throw new ResourceException(message);
		}
	}

	@Override
	public void setURI(final URI uri) throws ResourceException {
		// Parsing follows only a non-null uri. On null, the value is still passed to the
		// superclass, and the derived parts keep their previous values.
		super.setURI(uri);
		if (uri != null) {
			parserURN();
		}
	}

	@Override
	public void setURN(final URI uri) throws ResourceException {
		super.setURN(uri);
		if (uri != null) {
			parserURN();
		}
	}

	@Override
	public void setName(final String name) throws ResourceException {
		super.setName(name);
		// Unlike setDirectory, a missing uri or directory just skips the rebuild without an error.
		// In that case the URN's group part and fmGroup still hold the old name.
		if ((name != null) && (uri != null) && (directory != null)) {
			final String rightPath = FunctionManagerResource.RCMS_NID + FunctionManagerResource.RCMS_FULLPATH
					+ directory.getFullPath() + FunctionManagerResource.RCMS_GROUP + name
					+ FunctionManagerResource.RCMS_OWNER + directory.getUser();

			try {
				uri = new URI("http", null, getHostName(), Integer.valueOf(getPortNumber()).intValue(),
						"/" + rightPath, null, null);
			} catch (final URISyntaxException ex) {
				final String message = "Problem in setDirectory : the uri is been set before ";
				logger.error(message, ex);
				throw new ResourceException(message, ex);
			}
			parserURN();
		}
	}

	// ================================================
	// TOOLS
	// ================================================
	/**
	 * checkIsFunctionManagerURI: check if the URI of the function manager has the correct URN syntax.
	 * 
	 * @param uri
	 * @return
	 * @throws ResourceException
	 */
	private boolean checkIsFunctionManagerURI(final URI uri) throws ResourceException {
		boolean result = false;

		// A URI without the urn:rcms-fm text returns false without error, and parserURN ignores
		// the return value, so only the exception matters there.
		// "urn:rcms-fm:fullpath=/a/b,group=fm1,owner=user1" splits on ',' into exactly three
		// pieces. A comma inside the path, name or owner gives more pieces and is rejected.
		if ((uri != null) && (uri.toString().indexOf(RCMS_NID) != -1)) {
			final String arrayUri[] = uri.toString().split(",");

			if (arrayUri.length != 3) {
				final String message = "URI: URN string " + uri + " has bad URN syntax for Function Manager.";
				logger.error(message);
				throw new ResourceException(message);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Returns the text between the end of ":fullpath=" and the first ",group=". In
	 * "urn:rcms-fm:fullpath=/a/b,group=fm1,owner=user1" the marker starts at 11 and is 10 long,
	 * and ",group=" is at 25, so substring(21, 25) gives "/a/b".
	 */
	private String retrieveFMFullPath(final URI uri) {
		String fullPath = "";
		int fullPathIndex = -1;
		int groupIndex = -1;

		fullPathIndex = uri.toString().indexOf(RCMS_FULLPATH);
		groupIndex = uri.toString().indexOf(RCMS_GROUP);

		if (fullPathIndex != -1) {
			fullPath = uri.toString().substring((fullPathIndex + RCMS_FULLPATH.length()), groupIndex);
		}

		return fullPath;
	}

	/**
	 * In the same example, ",group=" at 25 plus its length of 7 gives start 32, and ",owner=" is
	 * at 35, so the group is "fm1". The group must come before the owner marker.
	 */
	private String retrieveFMGroup(final URI uri) {
		String group = "";
		int groupIndex = -1;
		int ownerIndex = -1;

		groupIndex = uri.toString().indexOf(RCMS_GROUP);
		ownerIndex = uri.toString().indexOf(RCMS_OWNER);

		if (groupIndex != -1) {
			group = uri.toString().substring((groupIndex + RCMS_GROUP.length()), ownerIndex);
		}

		return group;
	}

	/**
	 * Takes everything after ",owner=" to the end of the string. In the example, start 35 + 7 = 42
	 * gives "user1".
	 */
	private String retrieveFMOwner(final URI uri) {
		String owner = "";
		int ownerIndex = -1;

		ownerIndex = uri.toString().indexOf(RCMS_OWNER);

		if (ownerIndex != -1) {
			owner = uri.toString().substring((ownerIndex + RCMS_OWNER.length()), uri.toString().length());
		}

		return owner;
	}

	/**
	 * parserURN: check if the URN of the function manager has the correct URN syntax.
	 * 
	 * @throws ResourceException
	 */
	private void parserURN() throws ResourceException {
		// Checks getURN() in three steps: the comma count via checkIsFunctionManagerURI, then
		// exactly two ':' separators, then extraction. For the example, splitting on ':' gives
		// "urn", "rcms-fm" and the rest, so a ':' inside the path, name or owner makes four or
		// more pieces and is rejected.
		String arrayUrn[] = null;
		if (getURN() != null) {
			checkIsFunctionManagerURI(getURN());
			arrayUrn = getURN().toString().split(":");

			if (arrayUrn.length != 3) {
				final String message = "Problems in FunctionManagerResource : The URI has bad syntax urn="
						+ getURN();
				logger.error(message);
				throw new ResourceException(message);
			}

			// The three parts are written only after every check has passed, so a failed parse
			// leaves their previous values in place.
			fmFullPath = retrieveFMFullPath(getURN());
			fmGroup = retrieveFMGroup(getURN());
			fmOwner = retrieveFMOwner(getURN());
		} else {
			// A null URN is an error here, so each caller of parserURN must have set the URI
			// first.
			final String message = "Problems in FunctionManagerResource : The URI is null ";
			logger.error(message);
			throw new ResourceException(message);
		}

	}
}

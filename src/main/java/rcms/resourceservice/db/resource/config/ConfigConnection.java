package rcms.resourceservice.db.resource.config;

import java.io.Serializable;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.Resource;
import rcms.util.logger.RCMSLogger;

/**
 * The <code>ConfigConnection</code> is the base class for representing
 * connections in the configuration file. Each connection consist of: an ID, a
 * Directory, a source and target resource.
 * 
 * @see ConfigSoapConnection
 * 
 */
public abstract class ConfigConnection implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The id stays -1 until setId is called; nothing in this class assigns it.
	 */
	protected int id = -1;
	/**
	 * A subclass that uses the protected no-argument constructor starts with all three references
	 * null. Only the three-argument constructor and the setters enforce their rules.
	 */
	protected Directory directory = null;
	protected Resource sourceResource = null;
	protected Resource destinationResource = null;
	private static RCMSLogger logger = new RCMSLogger(ConfigConnection.class);

	/**
	 * Default constructor for subclasses.
	 */
	protected ConfigConnection()
	{

	}

	/**
	 * General constructor for the <code>ConfigConnection</code> object.
	 * 
	 * @param directory
	 *            is the directory to which this connection belongs to
	 * @param sourceResource
	 *            is the source of the connection
	 * @param destinationResource
	 *            is the destination of the connection
	 * @throws ConfigException
	 */
	public ConfigConnection(Directory directory, Resource sourceResource, Resource destinationResource) throws ConfigException
	{
		// Whether a directory is acceptable is decided entirely by Directory.isValid. Checks run
		// in the order directory, source, destination, and the first failure throws, so no
		// half-built connection escapes.
		if (Directory.isValid(directory))
		{
			this.directory = directory;
		} else
		{
			String error = "Problem in ConfigConnection : the directory is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
		// Source and destination are only null-checked, so the same Resource may be used for both
		// ends.
		if (sourceResource != null)
		{
			this.sourceResource = sourceResource;
		} else
		{
			String error = "Problem in ConfigConnection : the sourceResource is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
		if (destinationResource != null)
		{
			this.destinationResource = destinationResource;
		} else
		{
			String error = "Problem in ConfigConnection : the destinationResource is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets id of connection.
	 * 
	 * @return an integer is the id of the connection
	 */
	public int getId()
	{

		return id;
	}

	/**
	 * Sets a new id for the connection.
	 * 
	 * @param id
	 *            an integer is the id of the connection
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Returns the directory object to which this connection belongs.
	 * 
	 * @return a Directory object is the directory of the connection
	 */
	public Directory getDirectory()
	{
		return directory;
	}

	/**
	 * Sets a new Directory for the connection object.
	 * 
	 * @param directory
	 *            a Directory object is the directory to which this connection
	 *            belongs to
	 * @throws ConfigException
	 */
	public void setDirectory(Directory directory) throws ConfigException
	{
		// On failure the previous directory is kept, because the field is assigned only in the
		// valid branch.
		if (Directory.isValid(directory))
		{
			this.directory = directory;
		} else
		{
			String error = "Problem in setDirectory : the directory is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Returns the source resource of the connection.
	 * 
	 * @return a Resource object is the source resource of the connection
	 */
	public Resource getSourceResource()
	{

		return sourceResource;
	}

	/**
	 * Sets a new source Resource for the connection object.
	 * 
	 * @param sourceResource
	 * @throws ConfigException
	 */
	public void setSourceResource(Resource sourceResource) throws ConfigException
	{
		if (sourceResource != null)
		{
			this.sourceResource = sourceResource;
		} else
		{
			String error = "Problem in setSourceResource : the sourceResource is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Returns destination of the connection.
	 * 
	 * @return a Resource object is the destination of the connection
	 */
	public Resource getDestinationResource()
	{

		return destinationResource;
	}

	/**
	 * Sets a new Destination for the connection object.
	 * 
	 * @param destinationResource
	 *            is a Resource object the destination of the connection
	 * @throws ConfigException
	 */
	public void setDestinationResource(Resource destinationResource) throws ConfigException
	{
		if (destinationResource != null)
		{
			this.destinationResource = destinationResource;
		} else
		{
			String error = "Problem in setDestinationResource : the destinationResource is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

}

package rcms.resourceservice.db.resource.config;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.resource.Resource;
import rcms.util.logger.RCMSLogger;

/**
 * The <code>ConfigSoapConnection</code> class allows to specify connections for <code>ConfigSoapResource</code>.  
 * 
 * @see ConfigConnection
 * 
 */

public class ConfigSoapConnection extends ConfigConnection {
	private static final long serialVersionUID = 1L;
	private static RCMSLogger logger = new RCMSLogger(ConfigSoapConnection.class);

	/**
	 * General constructor for the <code>ConfigSoapConnection</code> class.
	 * 
	 * @param directory
	 * 			is the Directory to which this connection belongs
	 * @param sourceResource
	 *            is the source resource of the ConfigSoapResource connection
	 * @param destinationResource
	 *            is the destination resource of the ConfigSoapResource
	 *            connection
	 * @throws ConfigException
	 */
	public ConfigSoapConnection(Directory directory, Resource sourceResource, 
			Resource destinationResource) throws ConfigException 
	{
		// The same three checks as the parent constructor are repeated here, in the same order,
		// after the implicit no-argument super() leaves the fields null. The error messages name
		// this class.
		if (Directory.isValid(directory)) 
		{
			this.directory = directory;
		} else {
			String error = "Problems in ConfigSoapConnection : The directory object is null or has a bad syntax ";
			logger.error(error);
			throw new ConfigException(error);
		}
		if (sourceResource != null) 
		{
			this.sourceResource = sourceResource;
		} else {
			String error = "Problem in ConfigSoapConnection : the sourceResource is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
		if (destinationResource != null) 
		{
			this.destinationResource = destinationResource;
		} else {
			String error = "Problem in ConfigSoapConnection : the destinationResource is null ";
			logger.error(error);
			throw new ConfigException(error);
		}

	}

	/**
	 * All references stay null until the inherited setters, which reject null, fill them in.
	 */
	public ConfigSoapConnection() {
	}
}

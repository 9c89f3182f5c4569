package rcms.utilities.swtemplate.db.data.catalog.resource.xdaq;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogAccessoryException;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceAttribute;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceProperty;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResource;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResourceException;

/**
 * <p>Description: catalog resource of a XDAQ application, with its module path and XDAQ path.</p>
 */
public class CatalogXdaqApplication extends CatalogResource
{
	/** The serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The module path of the application. */
	private String modulePath = "";
	
	/** The XDAQ path of the application. */
	private String xdaqPath = "";
	
	/** Log4j logger. */
	private static Logger logger = Logger.getLogger(CatalogXdaqApplication.class);
	
	/**
	 * Constructor.
	 */
	public CatalogXdaqApplication()
	{
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name						The name of the application.
	 * @param qualifiedResourceType		The qualified resource type of the application.
	 * @param configFile				The configuration file of the application.
	 * @param role						The role of the application.
	 * @throws CatalogResourceException
	 */
	public CatalogXdaqApplication(final String name,
							   final String qualifiedResourceType,
							   final String configFile,
							   final String role) throws CatalogResourceException
	{
		// Name and qualified resource type are required: null or "" throws before any optional
		// field is set. Config file and role accept null and store "" instead.
		if(name != null && !name.equals("")) {this.name = name;}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The name is null or empty ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(qualifiedResourceType != null && !qualifiedResourceType.equals(""))
		{
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The qualifiedResourceType is null or empty ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(configFile != null)
		{
			this.configFile = configFile;
		}
		else
		{
			this.configFile = "";
		}
		if(role != null)
		{
			this.role = role;
		}
		else
		{
			this.role = "";
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name						The name of the application.
	 * @param qualifiedResourceType		The qualified resource type of the application.
	 * @param configFile				The configuration file of the application.
	 * @param role						The role of the application.
	 * @param modulePath				The module path of the application.
	 * @param xdaqPath					The XDAQ path of the application.
	 * @throws CatalogResourceException
	 */
	public CatalogXdaqApplication(final String name,
							   	  final String qualifiedResourceType,
							   	  final String configFile,
							   	  final String role,
							   	  final String modulePath,
							   	  final String xdaqPath) throws CatalogResourceException
	{
		// Same validation order as the four-argument constructor: name, then qualified resource
		// type, then the optional fields defaulted to "".
		if(name != null && !name.equals("")) {this.name = name;}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The name is null or empty ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(qualifiedResourceType != null && !qualifiedResourceType.equals(""))
		{
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The qualifiedResourceType is null or empty ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(configFile != null)
		{
			this.configFile = configFile;
		}
		else
		{
			this.configFile = "";
		}
		if(role != null)
		{
			this.role = role;
		}
		else
		{
			this.role = "";
		}
		// Module path and XDAQ path follow the same rule as config file and role: null becomes "",
		// so getModulePath and getXdaqPath never return null.
		if(modulePath != null)
		{
			this.modulePath = modulePath;
		}
		else
		{
			this.modulePath = "";
		}
		if(xdaqPath != null)
		{
			this.xdaqPath = xdaqPath;
		}
		else
		{
			this.xdaqPath = "";
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param  xdaqapplication			CatalogXdaqApplication to copy.
	 * @throws CatalogResourceException 
	 */
	public CatalogXdaqApplication(final CatalogXdaqApplication xdaqapplication) throws CatalogResourceException
	{
		// Checked first because every later step reads from the source; a null source fails here
		// before any field is touched.
		if(xdaqapplication != null)
		{
			// Only the copy constructor carries the id over; the other constructors leave it as
			// the superclass sets it, so a copy keeps the identity of its source.
			this.id = xdaqapplication.getId();
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The CatalogXdaqApplication to copy is null ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}			
		// The name of the source is validated again, so copying an instance whose name was emptied
		// after construction throws instead of producing an invalid copy.
		if(xdaqapplication.getName() != null && !xdaqapplication.getName().equals(""))
		{
			this.name = xdaqapplication.getName();
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The name is null or empty ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(xdaqapplication.getQualifiedResourceType() != null && !xdaqapplication.getQualifiedResourceType().equals(""))
		{
			this.qualifiedResourceType = xdaqapplication.getQualifiedResourceType();
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The qualifiedResourceType is null or empty ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}		
		// Null optional strings on the source are stored as "" in the copy, matching the other
		// constructors.
		if(xdaqapplication.getConfigFile() != null)
		{
			this.configFile = xdaqapplication.getConfigFile();
		}
		else
		{
			this.configFile = "";
		}		
		if(xdaqapplication.getRole() != null)
		{
			this.role = xdaqapplication.getRole();
		}
		else
		{
			this.role = "";
		}		
		// Unlike the string fields, null properties or attributes are not replaced with an empty
		// value: the copy fails outright, so a source must have both lists set.
		if(xdaqapplication.getProperties() != null)
		{
			try
			{
				// The properties are copied through copyProperties rather than shared, and any
				// failure there is rethrown as a CatalogResourceException with the cause attached.
				this.properties = CatalogResourceProperty.copyProperties(xdaqapplication.getProperties());
			}
			catch(CatalogAccessoryException e)
			{
				String errMsg = "Problems in CatalogXdaqApplication ";
				logger.error(errMsg,e);
				throw new CatalogResourceException(errMsg,e);
			}
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The properties list is null ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(xdaqapplication.getAttributes() != null)
		{
			try
			{
				// Attributes are copied the same way as properties, and a copy failure is wrapped
				// in the same way.
				this.attributes = CatalogResourceAttribute.copyAttributes(xdaqapplication.getAttributes());
			}
			catch(CatalogAccessoryException e)
			{
				String errMsg = "Problems in CatalogXdaqApplication ";
				logger.error(errMsg,e);
				throw new CatalogResourceException(errMsg,e);
			}
		}
		else
		{
			String errMsg = "Problems in CatalogXdaqApplication : The attributes list is null ";
			logger.error(errMsg);
			throw new CatalogResourceException(errMsg);
		}
		if(xdaqapplication.getModulePath() != null)
		{
			this.modulePath = xdaqapplication.getModulePath();
		}
		else
		{
			this.modulePath = "";
		}
		if(xdaqapplication.getXdaqPath() != null)
		{
			this.xdaqPath = xdaqapplication.getXdaqPath();
		}
		else
		{
			this.xdaqPath = "";
		}
	}	
	
	/**
	 * Returns the module path of this application.
	 * 
	 * @return Returns the module path (String).
	 */
	public String getModulePath()
	{
		return this.modulePath;
	}
	
	/**
	 * Set the module path of this application.
	 * 
	 * @param modulePath The module path to set.
	 */
	public void setModulePath(final String modulePath)
	{
		// Null is stored as "", which keeps the field non-null for callers of the getter.
		if(modulePath != null)
		{
			this.modulePath = modulePath;
		}
		else
		{
			this.modulePath = "";
		}
	}
	
	/**
	 * Set the XDAQ path of this application.
	 * 
	 * @param xdaqPath The XDAQ path to set.
	 */
	public void setXdaqPath(final String xdaqPath)
	{
		// Null is stored as "", which keeps the field non-null for callers of the getter.
		if(xdaqPath != null)
		{
			this.xdaqPath = xdaqPath;
		}
		else
		{
			this.xdaqPath = "";
		}
	}
	
	/**
	 * Returns the XDAQ path of this application.
	 * 
	 * @return Returns the XDAQ path (String).
	 */
	public String getXdaqPath()
	{
		return this.xdaqPath;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Only the name is shown; two instances with the same name print identically.
		return "CatalogXdaqApplication : " + this.getName();
	}
}

/*
 * Models a Function Manager entry in the catalog as a CatalogResource that adds a source URL, a
 * class name and a user XML string. Each constructor checks its inputs in a fixed order. At the
 * first required value that is null or empty, it logs an error and throws
 * CatalogResourceException, while optional strings fall back to the empty string. The copy
 * constructor validates and copies every field of another instance, passing the property and
 * attribute lists through the accessory copy helpers. The URL and class name setters apply the
 * same non-empty rules as the constructors, so these values cannot be blanked after construction.
 */
package rcms.utilities.swtemplate.db.data.catalog.resource.fm;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogAccessoryException;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceAttribute;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceProperty;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResource;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResourceException;

/**
 * The class CatalogFunctionManager represent a Function Manager.
 * It extends CatalogResource.
 * 
 * 
 */
public class CatalogFunctionManager extends CatalogResource {

	/**
	 * The Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless the seven-argument constructor, the copy constructor or setSourceURL
	 * assigns it; the no-argument and four-argument constructors leave it null.
	 */
	private URL sourceURL = null;
	/**
	 * Starts as the empty string; every later assignment in this class rejects null and empty
	 * values.
	 */
	private String className = "";
	/**
	 * Starts as the empty string, and every assignment in this class turns null into the empty
	 * string, so getUserXml never returns null.
	 */
	private String userXml = "";
	
	// log4j
	private static Logger logger = Logger.getLogger(CatalogFunctionManager.class);
	
	
	/**
	 * Constructor
	 */
	public CatalogFunctionManager() {
		
		
	}
	
	/**
	 * Constructor
	 * @param name <code>String</code>
	 * @param qualifiedResourceType <code>String</code>
	 * @param configFile <code>String</code>
	 * @param role <code>String</code>
	 * @throws CatalogResourceException
	 */
	public CatalogFunctionManager(String name, String qualifiedResourceType, String configFile, String role) throws CatalogResourceException {
		
		// The name is checked first, so if both name and qualifiedResourceType are empty, the
		// exception carries the name message and nothing below runs.
		if (name != null && !name.equals("") ) {
			this.name = name;
		}
		else {
			String message = "Problems in CatalogFunctionManager : The name is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (qualifiedResourceType != null && !qualifiedResourceType.equals("") ) {
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else {
			String message = "Problems in CatalogFunctionManager : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		// configFile and role are optional: null is replaced by the empty string instead of being
		// rejected.
		if (configFile != null) {
			this.configFile = configFile;
		}
		else {
			this.configFile = "";
		}
		
		if (role != null) {
			this.role = role;
		}
		else {
			this.role = "";
		}
	}
	
	
	/**
	 * Constructor
	 * @param name <code>String</code>
	 * @param qualifiedResourceType <code>String</code>
	 * @param configFile <code>String</code>
	 * @param role <code>String</code>
	 * @param sourceURL <code>String</code>
	 * @param className <code>String</code>
	 * @param userXml <code>String</code>
	 * @throws CatalogResourceException
	 */
	public CatalogFunctionManager(String name, String qualifiedResourceType, String configFile, String role, String sourceURL, String className, String userXml) throws CatalogResourceException {
		
		if (name != null && !name.equals("") ) {
			this.name = name;
		}
		else {
			String message = "Problems in CatalogFunctionManager : The name is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (qualifiedResourceType != null && !qualifiedResourceType.equals("") ) {
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else {
			String message = "Problems in CatalogFunctionManager : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (configFile != null) {
			this.configFile = configFile;
		}
		else {
			this.configFile = "";
		}
		
		if (role != null) {
			this.role = role;
		}
		else {
			this.role = "";
		}
		
		// The string is parsed before className is checked, so a bad URL is reported even when
		// className is also missing. A string with no protocol part fails to parse, and its
		// MalformedURLException is logged and rethrown inside CatalogResourceException as the
		// cause.
		try {
			this.sourceURL = new URL(sourceURL);
		}
		catch (MalformedURLException e) {
			String message = "Problems in CatalogFunctionManager : Can not create the sourceURL object ";
			logger.error(message, e);
			throw new CatalogResourceException(message, e);
		}

		// className is required here, unlike userXml below, which falls back to the empty string.
		if (className != null && !className.equals("") ) {
			this.className = className;
		}
		else {
			String message = "Problems in CatalogFunctionManager : The className is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (userXml != null) {
			this.userXml = userXml;
		}
		else {
			this.userXml = "";
		}
		
	}
	
	
	
	/**
	 * Constructor
	 * @param fmTemplate <code>CatalogFunctionManager</code>
	 * @throws CatalogResourceException
	 */
	public CatalogFunctionManager(CatalogFunctionManager fmTemplate) throws CatalogResourceException {
		
		// Copies id without any check, then validates the template's fields one by one in order.
		// The first invalid field throws, so the half-filled object is never returned to the
		// caller.
		if (fmTemplate != null) {
			
			this.id = fmTemplate.getId();
			
			if (fmTemplate.getName() != null && !fmTemplate.getName().equals("")) {
				this.name = fmTemplate.getName();
			} 	
			else {
				String message = "Problems in CatalogFunctionManager : The name of the fm to copy is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			if (fmTemplate.getQualifiedResourceType() != null && !fmTemplate.getQualifiedResourceType().equals("") ) {
				this.qualifiedResourceType = fmTemplate.getQualifiedResourceType();
			}
			else {
				String message = "Problems in CatalogFunctionManager : The qualifiedResourceType is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			if (fmTemplate.getConfigFile() != null) {
				this.configFile = fmTemplate.getConfigFile();
			}
			else {
				this.configFile = "";
			}
		
			if (fmTemplate.getRole() != null) {
				this.role = fmTemplate.getRole();
			}
			else {
				this.role = "";
			}
		
			// The template must have a non-null properties list. It is passed through
			// CatalogResourceProperty.copyProperties, and any CatalogAccessoryException from that
			// call is logged and wrapped as CatalogResourceException.
			if (fmTemplate.getProperties() != null) {
				try {
					this.properties = CatalogResourceProperty.copyProperties(fmTemplate.getProperties());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogFunctionManager ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogFunctionManager : The properties list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			if (fmTemplate.getAttributes() != null) {
				try {
					this.attributes = CatalogResourceAttribute.copyAttributes(fmTemplate.getAttributes());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogFunctionManager ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogFunctionManager : The attributes list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
			// Requires a non-null URL whose string form is not empty, then stores the same URL
			// object. A template built by the four-argument constructor has a null URL, so copying
			// it always fails here.
			if (fmTemplate.getSourceURL() != null && fmTemplate.getSourceURL().toString().length() != 0 ) {
				this.sourceURL = fmTemplate.getSourceURL();
			}
			else {
				String message = "Problems in CatalogFunctionManager : the source URL of the fm to copy is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
			if (fmTemplate.getClassName() != null && !fmTemplate.getClassName().equals("") ) {
				this.className = fmTemplate.getClassName();
			}
			else {
				String message = "Problems in CatalogFunctionManager : The className of the fm to copy is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
			if (fmTemplate.getUserXml() != null) {
				this.userXml = fmTemplate.getUserXml();
			}
			else {
				this.userXml = "";
			}
		}
		else {
			String message = "Problems in CatalogFunctionManager : The fm to copy is null ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
	}
	
	
	/**
	 * Get the source URL.
	 * @return The source URL
	 */
	public URL getSourceURL() {
		return sourceURL;
	}

	/**
	 * Set the source URL.
	 * @param sourceURL The source URL
	 * @throws CatalogResourceException
	 */
	public void setSourceURL(URL sourceURL) throws CatalogResourceException {
		// Same rule as the copy constructor: null, or a URL whose toString is empty, is refused,
		// and the previous value is kept.
		if (sourceURL != null && sourceURL.toString().length() != 0 ) {
			this.sourceURL = sourceURL;
		}
		else {
			String message = "Problems in setSourceURL : the URL is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
	}

	/**
	 * Get the class name.
	 * @return The class name
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Set the class name.
	 * @param className The class name
	 * @throws CatalogResourceException
	 */
	public void setClassName(String className) throws CatalogResourceException {
		// Refuses null and the empty string and leaves the old class name in place.
		if (className != null && !className.equals("") ) {
			this.className = className;
		}
		else {
			String message = "Problems in setClassName : the className is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
	}

	/**
	 * Get the user xml.
	 * @return The user xml as <code>String</code>
	 */
	public String getUserXml() {
		return userXml;
	}

	/**
	 * Set the user xml.
	 * @param userXml The user xml as <code>String</code>
	 */
	public void setUserXml(String userXml) {
		// Never throws; null is stored as the empty string.
		if (userXml != null) {
			this.userXml = userXml;
		}
		else {
			this.userXml = "";
		}
	}

	
	/**
	 * Prepare the string for the print of the CatalogFunctionManager
	 * @return The string for the print of the CatalogFunctionManager
	 */
	@Override
	public String toString() {
		// Shows only a type prefix and the name; for example, a manager named X prints as
		// "CatalogFunctionManager : X".
		return "CatalogFunctionManager : " + this.getName();
    }
}

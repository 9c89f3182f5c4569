/*
 * Models a subsystem entry in the catalog as a CatalogResource with no fields of its own. Each
 * value constructor requires a non-empty name and qualified resource type, checked in that order,
 * and on failure logs the problem and throws CatalogResourceException. Unlike
 * CatalogFunctionManager and CatalogJobControl, this class stores configFile and role exactly as
 * given, so null values are kept. The copy constructor also carries over the id and routes the
 * property and attribute lists through the accessory copy helpers.
 */
package rcms.utilities.swtemplate.db.data.catalog.resource.fm;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogAccessoryException;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceAttribute;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceProperty;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResource;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResourceException;

/**
 * 
 * The class CatalogSubsystem represent a subsystem.
 * It extends CatalogResource.
 * 
 * 
 */

public class CatalogSubsystem extends CatalogResource {

	/**
	 * Declared explicitly so Java serialization uses this value instead of one computed from the
	 * class structure.
	 */
	private static final long serialVersionUID = 1L;

	// log4j
	private static Logger logger = Logger.getLogger(CatalogSubsystem.class);
	
	
	/**
	 * Constructor
	 */
	public CatalogSubsystem() {
		
	
	}
	
	
	/**
	 * Constructor
	 * @param name <code>String</code>
	 * @param qualifiedResourceType <code>String</code>
	 * @param role <code>String</code>
	 * @throws CatalogResourceException
	 */
	public CatalogSubsystem(String name, String qualifiedResourceType, String role) throws CatalogResourceException {
		
		// The name is validated before the type, so when both are empty, the name message is the
		// one thrown.
		if (name != null && !name.equals("") ) {
			this.name = name;
		}
		else {
			String message = "Problems in CatalogSubsystem : The name is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (qualifiedResourceType != null && !qualifiedResourceType.equals("") ) {
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else {
			String message = "Problems in CatalogSubsystem : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		// role is stored as passed, null included. This constructor does not assign configFile at
		// all.
		this.role = role;
		
	}

	
	/**
	 * Constructor
	 * @param name <code>String</code>
	 * @param qualifiedResourceType <code>String</code>
	 * @param configFile <code>String</code>
	 * @param role <code>String</code>
	 * @throws CatalogResourceException
	 */
	public CatalogSubsystem(String name, String qualifiedResourceType, String configFile, String role) throws CatalogResourceException {
		
		if (name != null && !name.equals("") ) {
			this.name = name;
		}
		else {
			String message = "Problems in CatalogSubsystem : The name is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (qualifiedResourceType != null && !qualifiedResourceType.equals("") ) {
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else {
			String message = "Problems in CatalogSubsystem : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		// Both optional values are stored unchanged, so null stays null here, whereas
		// CatalogJobControl maps null to the empty string.
		this.configFile = configFile;
		this.role = role;
		
	}
	

	
	/**
	 * Constructor
	 * @param subsystemToCopy <code>CatalogSubsystem</code>
	 * @throws CatalogResourceException
	 */
	public CatalogSubsystem(CatalogSubsystem subsystemToCopy) throws CatalogResourceException {
		
		// Copies id without checking it, then validates name and type in order; any failure throws
		// before the remaining fields are copied.
		if (subsystemToCopy != null) {
			
			this.id = subsystemToCopy.getId();
			
			if (subsystemToCopy.getName() != null && !subsystemToCopy.getName().equals("")) {
				this.name = subsystemToCopy.getName();
			}
			else {
				String message = "Problems in CatalogSubsystem : The name of the CatalogSubsystem to copy is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}

			if (subsystemToCopy.getQualifiedResourceType() != null && !subsystemToCopy.getQualifiedResourceType().equals("") ) {
				this.qualifiedResourceType = subsystemToCopy.getQualifiedResourceType();
			}
			else {
				String message = "Problems in CatalogSubsystem : The qualifiedResourceType is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
			// Copied as they are, null included, so a copy of a subsystem built with a null role
			// also has a null role.
			this.configFile = subsystemToCopy.getConfigFile();
			this.role = subsystemToCopy.getRole();
			
			// A null properties list aborts the copy. Otherwise the list is passed through
			// CatalogResourceProperty.copyProperties, and any CatalogAccessoryException is logged
			// and rethrown wrapped.
			if (subsystemToCopy.getProperties() != null) {
				try {
					this.properties = CatalogResourceProperty.copyProperties(subsystemToCopy.getProperties());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogSubsystem ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogSubsystem : The properties list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
			// Same handling as the properties: a null attributes list throws, and a failure inside
			// copyAttributes is wrapped with this class's message.
			if (subsystemToCopy.getAttributes() != null) {
				try {
					this.attributes = CatalogResourceAttribute.copyAttributes(subsystemToCopy.getAttributes());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogSubsystem ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogSubsystem : The attributes list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
		}
		else {
			// Reached only when subsystemToCopy is null, before any field has been assigned.
			String message = "Problems in CatalogSubsystem : The TemplateGenericResource to copy is null ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
	}

	
	/**
	 * Prepare the string for the print of the CatalogSubsystem
	 * @return The string for the print of the CatalogSubsystem
	 */
	@Override
	public String toString() {
		// Prints the type prefix followed by getName(), for example "CatalogSubsystem : X" for a
		// subsystem named X.
		return "CatalogSubsystem : " + this.getName();
    }
	
	
}

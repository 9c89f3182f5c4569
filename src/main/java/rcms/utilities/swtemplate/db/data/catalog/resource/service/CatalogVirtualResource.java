/*
 * Models a Virtual Resource entry in the catalog as a CatalogResource with an extra instance
 * number that must never be negative. The name constructor sets and checks only the name, leaving
 * instance at 0. The copy constructor takes every inherited value and the instance from another
 * object, validating in a fixed order and throwing CatalogResourceException at the first failure.
 * setInstance keeps the same non-negative rule after construction.
 */
package rcms.utilities.swtemplate.db.data.catalog.resource.service;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogAccessoryException;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceAttribute;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceProperty;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResource;
import rcms.utilities.swtemplate.db.data.catalog.resource.CatalogResourceException;

/**
 * 
 * The class CatalogVirtualResource represent a VirtualResource.
 * It extends CatalogResource.
 * 
 *
 */

public class CatalogVirtualResource extends CatalogResource {

	/**
	 * The Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	
	// log4j
	private static Logger logger = Logger.getLogger(CatalogVirtualResource.class);
	
	/**
	 * Starts at 0; the copy constructor and setInstance both refuse negative values, so it stays
	 * at zero or above.
	 */
	private int instance = 0;
	
	
	/**
	 * Constructor
	 */
	public CatalogVirtualResource() {
		
	}
	
	/**
	 * Constructor
	 * @param name <code>String</code>
	 * @throws CatalogResourceException
	 */
	public CatalogVirtualResource(String name) throws CatalogResourceException {
	
		// Only the name is checked and stored; qualifiedResourceType, configFile and role are not
		// assigned by this constructor.
		if (name != null && !name.equals("") ) {
			this.name = name;
		}
		else {
			String message = "Problems in CatalogVirtualResource : The name is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
	}

	/**
	 * Constructor
	 * @param virtualResourceToCopy <code>CatalogVirtualResource</code>
	 * @throws CatalogResourceException
	 */
	public CatalogVirtualResource(CatalogVirtualResource virtualResourceToCopy) throws CatalogResourceException {
		
		// Copies id unchecked, then the name, which must be non-empty; the remaining inherited
		// strings are optional.
		if (virtualResourceToCopy != null) {
		
			this.id = virtualResourceToCopy.getId();
			
			if (virtualResourceToCopy.getName() != null && !virtualResourceToCopy.getName().equals("")) {
				this.name = virtualResourceToCopy.getName();
			} 	
			else {
				String message = "Problems in CatalogVirtualResource : The name is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			// Unlike the other resource copy constructors, a null qualified resource type is
			// accepted and becomes the empty string, and an empty one is copied as is.
			if (virtualResourceToCopy.getQualifiedResourceType() != null) {
				this.qualifiedResourceType = virtualResourceToCopy.getQualifiedResourceType();
			}
			else {
				this.qualifiedResourceType = "";
			}
		
			// configFile and role also map null to the empty string rather than failing.
			if (virtualResourceToCopy.getConfigFile() != null) {
				this.configFile = virtualResourceToCopy.getConfigFile();
			}
			else {
				this.configFile = "";
			}
		
			if (virtualResourceToCopy.getRole() != null) {
				this.role = virtualResourceToCopy.getRole();
			}
			else {
				this.role = "";
			}
		
			// A null properties list throws. A CatalogAccessoryException raised by copyProperties
			// is logged and rethrown wrapped.
			if (virtualResourceToCopy.getProperties() != null) {
				try {
					this.properties = CatalogResourceProperty.copyProperties(virtualResourceToCopy.getProperties());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogVirtualResource : The properties list is null ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogVirtualResource : The properties list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			// The attributes list is handled the same way: null is refused, and helper failures
			// are wrapped.
			if (virtualResourceToCopy.getAttributes() != null) {
				try {
					this.attributes = CatalogResourceAttribute.copyAttributes(virtualResourceToCopy.getAttributes());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogVirtualResource ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogVirtualResource : The attributes list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
			// Checked last, after the lists have been copied: a source with instance 3 gives a
			// copy with 3, while a negative value aborts the whole copy.
			if (virtualResourceToCopy.getInstance() >= 0) {
				this.instance = virtualResourceToCopy.getInstance();
			}
			else {
				String message = "Problems in CatalogVirtualResource : The instance of the TemplateXdaqApplication to copy is not >= 0 ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		}
		else {
			String message = "Problems in CatalogVirtualResource : The TemplateXdaqApplication to copy is null ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}

		
	}


	/**
	 * Get the instance of the VirtualResource
	 * @return The instance of the VirtualResource
	 */
	public int getInstance() {
		return instance;
	}

	/**
	 * Set the instance of the VirtualResource
	 * @param instance
	 * @throws CatalogResourceException
	 */
	public void setInstance(int instance) throws CatalogResourceException {
		// Rejects negative values and keeps the previous one: setInstance(-1) throws and instance
		// is unchanged, while setInstance(0) is accepted.
		if (instance >= 0) {
			this.instance = instance;
		}
		else {
			String message = "Problems in setInstance : The instance is not >= 0 ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
	}
	
	

	/**
	 * In order to prepare the string for the print of the CatalogVirtualResource
	 * @return The string for the print of the CatalogVirtualResource
	 */
	@Override
	public String toString() {
		// Prints only the type prefix and the name, not the instance, for example
		// "CatalogVirtualResource : X".
		return "CatalogVirtualResource : " + this.getName();
    }
	
}

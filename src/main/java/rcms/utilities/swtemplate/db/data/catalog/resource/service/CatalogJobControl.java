/*
 * Models a Job Control entry in the catalog as a CatalogResource with no fields of its own. The
 * value constructor requires a non-empty name and qualified resource type, checked in that order,
 * and turns a null configFile or role into the empty string. The copy constructor applies the same
 * rules to another instance's values and also carries over the id. It passes the property and
 * attribute lists through the accessory copy helpers, and every failure is logged and thrown as
 * CatalogResourceException.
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
 * The class CatalogJobControl represent a Job Control.
 * It extends CatalogResource
 * 
 * 
 */

public class CatalogJobControl extends CatalogResource {


	/**
	 * Declared explicitly so Java serialization uses this value instead of one computed from the
	 * class structure.
	 */
	private static final long serialVersionUID = 1L;

	// log4j
	private static Logger logger = Logger.getLogger(CatalogJobControl.class);
	
	
	/**
	 * Constructor
	 */
	public CatalogJobControl() {
		
	
	}
	
	/**
	 * Constructor
	 * @param name <code>String</code>
	 * @param qualifiedResourceType <code>String</code>
	 * @param configFile <code>String</code>
	 * @param role <code>String</code>
	 * @throws CatalogResourceException
	 */
	public CatalogJobControl(String name, String qualifiedResourceType, String configFile, String role) throws CatalogResourceException {
		
		// Checked before the type, so an empty name and an empty type together report only the
		// name.
		if (name != null && !name.equals("") ) {
			this.name = name;
		}
		else {
			String message = "Problems in CatalogJobControl : The name is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		if (qualifiedResourceType != null && !qualifiedResourceType.equals("") ) {
			this.qualifiedResourceType = qualifiedResourceType;
		}
		else {
			String message = "Problems in CatalogJobControl : The qualifiedResourceType is null or empty ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
		
		// Optional values are never left null: null becomes the empty string for both configFile
		// and role.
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
	 * @param JobControl <code>CatalogJobControl</code>
	 * @throws CatalogResourceException
	 */
	public CatalogJobControl(CatalogJobControl JobControl) throws CatalogResourceException {
		
		// Copies id without a check, then validates each field in order; the first bad value
		// throws and the partly built object is discarded.
		if (JobControl != null) {
			
			this.id = JobControl.getId();
			
			if (JobControl.getName() != null && !JobControl.getName().equals("")) {
				this.name = JobControl.getName();
			} 	
			else {
				String message = "Problems in CatalogJobControl : The name is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			if (JobControl.getQualifiedResourceType() != null && !JobControl.getQualifiedResourceType().equals("") ) {
				this.qualifiedResourceType = JobControl.getQualifiedResourceType();
			}
			else {
				String message = "Problems in CatalogJobControl : The qualifiedResourceType is null or empty ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			// As in the value constructor, a null configFile or role on the source becomes the
			// empty string in the copy.
			if (JobControl.getConfigFile() != null) {
				this.configFile = JobControl.getConfigFile();
			}
			else {
				this.configFile = "";
			}
		
			if (JobControl.getRole() != null) {
				this.role = JobControl.getRole();
			}
			else {
				this.role = "";
			}
		
			// A null properties list aborts the copy. Otherwise the list goes through
			// CatalogResourceProperty.copyProperties, and its CatalogAccessoryException is
			// wrapped.
			if (JobControl.getProperties() != null) {
				try {
					this.properties = CatalogResourceProperty.copyProperties(JobControl.getProperties());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogJobControl ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogJobControl : The properties list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
		
			// The attributes list follows the same rule: null is refused, and copy failures are
			// logged and wrapped.
			if (JobControl.getAttributes() != null) {
				try {
					this.attributes = CatalogResourceAttribute.copyAttributes(JobControl.getAttributes());
				}
				catch (CatalogAccessoryException e) {
					String message = "Problems in CatalogJobControl ";
					logger.error(message, e);
					throw new CatalogResourceException(message, e);
				}
			}
			else {
				String message = "Problems in CatalogJobControl : The attributes list is null ";
				logger.error(message);
				throw new CatalogResourceException(message);
			}
			
		}
		else {
			// Reached only when the argument itself is null; no field has been set yet.
			String message = "Problems in CatalogJobControl : The CatalogJobControl to copy is null ";
			logger.error(message);
			throw new CatalogResourceException(message);
		}
	}


	
	/**
	 * In order to prepare the string for the print of the CatalogJobControl
	 * @return The string for the print of the CatalogJobControl
	 */
	@Override
	public String toString() {
		// Prints the type prefix and the name, for example "CatalogJobControl : X".
		return "CatalogJobControl : " + this.getName();
    }
	
}

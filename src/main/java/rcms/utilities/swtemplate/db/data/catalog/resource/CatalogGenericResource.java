/*
 * Builds a concrete catalog resource by writing straight into the protected fields inherited from
 * CatalogResource. The no-argument constructor keeps the inherited defaults. The four-argument
 * constructor checks the required name and qualified type, and turns a null config file or role
 * into "". The copy constructor checks the source in the same way. It then rebuilds its properties
 * and attributes as new objects through the static copy helpers of the accessory classes. Any
 * failure is logged and thrown as CatalogResourceException, with an accessory exception kept as
 * the cause.
 */
package rcms.utilities.swtemplate.db.data.catalog.resource;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogAccessoryException;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceAttribute;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceProperty;

/**
 * CatalogGenericResource class represents a Resource of reader catalog
 * 
 * 
 * 
 */

public class CatalogGenericResource extends CatalogResource
{

    private static final long serialVersionUID = 1L;
    /**
     * the Logger
     */
    private static Logger logger = Logger
            .getLogger(CatalogGenericResource.class);

    // ---------------------------------------------------------------------------------------------

    /**
     * the constructor of the class
     */
    public CatalogGenericResource()
    {
        // Leaves every field at the CatalogResource defaults: id -1, empty strings and empty
        // lists.
        super();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * the constructor of the class
     * 
     * @param name
     *            : the name of the resource
     * @param qualifiedResourceType
     *            : the qualified type of the resource
     * @param configFile
     *            : the configuration file of the resource
     * @param role
     *            : the role of the resource
     * 
     * @throws CatalogResourceException
     */

    public CatalogGenericResource(String name, String qualifiedResourceType, String configFile, String role)
            throws CatalogResourceException
    {
        super();
        String errMsg;
        // Name and qualified type are required. A null or "" value logs and throws before any
        // later field is assigned, so no half-built instance escapes.
        if (name != null && !name.equals(""))
        {
            this.name = name;
        }
        else
        {
            errMsg = "Problems in CatalogGenericResource : The name is null or empty ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }

        if (qualifiedResourceType != null && !qualifiedResourceType.equals(""))
        {
            this.qualifiedResourceType = qualifiedResourceType;
        }
        else
        {
            errMsg = "Problems in CatalogGenericResource : The qualifiedResourceType is null or empty ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
        // Config file and role are optional. Null becomes "" here, as in setConfigFile and
        // setRole, so their getters never hand back null from this path.
        if (configFile != null)
        {
            this.configFile = configFile;
        }
        else
        {
            this.configFile = "";
        }

        if (role != null)
        {
            this.role = role;
        }
        else
        {
            this.role = "";
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * the copy constructor of the class
     * 
     * @param resourceToCopy
     *            : the resource to copy
     * @throws CatalogResourceException
     */
    public CatalogGenericResource(CatalogGenericResource resourceToCopy) throws CatalogResourceException
    {
        super();
        String errMsg;
        // Child resources are not copied. The new object keeps the empty children list it got from
        // CatalogResource.
        if (resourceToCopy != null)
        {

            // The id is taken as it is, so the copy carries the same database id as its source, or
            // -1 if the source had none.
            this.id = resourceToCopy.getId();

            // The source's fields are checked again with the same rules as the four-argument
            // constructor, because the inherited protected fields can hold anything.
            if (resourceToCopy.getName() != null && !resourceToCopy.getName().equals(""))
            {
                this.name = resourceToCopy.getName();
            }
            else
            {
                errMsg = "Problems in CatalogGenericResource : The name is null or empty ";
                logger.error(errMsg);
                throw new CatalogResourceException(errMsg);
            }

            if (resourceToCopy.getQualifiedResourceType() != null && !resourceToCopy.getQualifiedResourceType().equals(""))
            {
                this.qualifiedResourceType = resourceToCopy
                        .getQualifiedResourceType();
            }
            else
            {
                errMsg = "Problems in CatalogGenericResource : The qualifiedResourceType is null or empty ";
                logger.error(errMsg);
                throw new CatalogResourceException(errMsg);
            }

            if (resourceToCopy.getConfigFile() != null)
            {
                this.configFile = resourceToCopy.getConfigFile();
            }
            else
            {
                this.configFile = "";
            }

            if (resourceToCopy.getRole() != null)
            {
                this.role = resourceToCopy.getRole();
            }
            else
            {
                this.role = "";
            }

            // copyProperties makes a new CatalogResourceProperty for each entry and recurses into
            // its children. For example, one property with two children yields three new objects,
            // so changing the copy's tree leaves the source untouched.
            if (resourceToCopy.getProperties() != null)
            {
                try
                {
                    this.properties = CatalogResourceProperty
                            .copyProperties(resourceToCopy.getProperties());
                }
                catch (CatalogAccessoryException e)
                {
                    errMsg = "Problems in CatalogGenericResource ";
                    logger.error(errMsg, e);
                    throw new CatalogResourceException(errMsg, e);
                }
            }
            else
            {
                // A null properties list is rejected here rather than replaced with an empty one.
                errMsg = "Problems in CatalogGenericResource : The properties list is null ";
                logger.error(errMsg);
                throw new CatalogResourceException(errMsg);
            }

            if (resourceToCopy.getAttributes() != null)
            {
                try
                {
                    // copyAttributes creates a new attribute from each name and value. If any
                    // source attribute has an empty name or value, its constructor fails, and the
                    // failure arrives here wrapped in CatalogAccessoryException.
                    this.attributes = CatalogResourceAttribute
                            .copyAttributes(resourceToCopy.getAttributes());
                }
                catch (CatalogAccessoryException cre)
                {
                    errMsg = "Problems in CatalogGenericResource ";
                    logger.error(errMsg, cre);
                    throw new CatalogResourceException(errMsg, cre);

                }
            }
            else
            {
                errMsg = "Problems in CatalogGenericResource : The attributes list is null ";
                logger.error(errMsg);
                throw new CatalogResourceException(errMsg);
            }
        }
        else
        {
            // A null source is rejected before any field is read.
            errMsg = "Problems in CatalogGenericResource : The CatalogGenericResource to copy is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    // ---------------------------------------------------------------------------------------------

    // **********************************************
    // Methods
    // **********************************************

    /**
     * 
     * method to display the string representation of the CatalogResource
     * instance
     * 
     * @return the name of the resource
     */
    public String toString()
    {
        // Shows only a fixed prefix and the name. Id, type, role and the lists are left out.
        return "CatalogGenericResource : " + this.getName();
    }

}

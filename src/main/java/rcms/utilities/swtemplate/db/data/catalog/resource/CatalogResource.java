package rcms.utilities.swtemplate.db.data.catalog.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.catalog.SWCatalogDataException;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceAttribute;
import rcms.utilities.swtemplate.db.data.catalog.accessory.CatalogResourceProperty;

/**
 * CatalogResource represents a Resource of reader catalog
 * 
 * 
 * 
 */
public abstract class CatalogResource implements Serializable
{

    // **********************************************
    // Attributes
    // **********************************************

    /**
     * Id of the CatalogResource in database
     */
    protected int id = -1;

    /**
     * the name of the resource
     */
    protected String name = "";

    /**
     * the qualified type of the resource
     */
    protected String qualifiedResourceType = "";

    /**
     * the path of the configuration file
     */
    protected String configFile = "";

    /**
     * the role of the resource
     */
    protected String role = "";

    /**
     * the List of properties of the resource
     */
    protected List<CatalogResourceProperty> properties = new ArrayList<CatalogResourceProperty>();

    /**
     * the List of attributes of the resource
     */
    protected List<CatalogResourceAttribute> attributes = new ArrayList<CatalogResourceAttribute>();

    /**
     * the dependent resources
     */
    protected List<CatalogResource> childrenResources = new ArrayList<CatalogResource>();

    /**
     * the Logger
     */
    private static Logger logger = Logger.getLogger(CatalogResource.class);

    // ---------------------------------------------------------------------------------------------

    // **********************************************
    // Methods
    // **********************************************

    /**
     * method that gets the id of the resource
     * 
     * @return the id of the resource
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * method that sets the id of the resource
     * 
     * @param pId
     *            : the id of the resource
     */
    public void setId(int pId)
    {
        this.id = pId;
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the name of a resource
     * 
     * @return the name of the resource
     */
    public String getName()
    {
        return name;
    }

    /**
     * method that sets the name of a resource
     * 
     * @param name
     *            :the name of the resource
     * @throws CatalogResourceException
     */
    public void setName(String name) throws CatalogResourceException
    {
        // On rejection the previous name is kept.
        if (name != null && !name.equals(""))
        {
            this.name = name;
        }
        else
        {
            String errMsg = "Problems in setName : the name is null or empty ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the role of the resource
     * 
     * @return the role of the resource
     */
    public String getRole()
    {
        return this.role;
    }

    /**
     * method that sets the role of a resource
     * 
     * @param role
     *            :the role of the resource
     */
    public void setRole(String role)
    {
        // Null is stored as "", so getRole never returns null.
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
     * method that gets the name of the configuration file of the resource
     * 
     * @return the name of the configuration file of the resource
     */
    public String getConfigFile()
    {
        return this.configFile;
    }

    /**
     * method that sets the name of the configuration file of a resource
     * 
     * @param configFile
     *            :the name of the configuration file of the resource
     */
    public void setConfigFile(String configFile)
    {
        // Null is stored as "", so getConfigFile never returns null.
        if (configFile != null)
        {
            this.configFile = configFile;
        }
        else
        {
            this.configFile = "";
        }

    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the qualified type of the resource
     * 
     * @return the qualified type the resource
     */
    public String getQualifiedResourceType()
    {
        return this.qualifiedResourceType;
    }

    /**
     * method that sets the qualified type of the resource
     * 
     * @param qualifiedResourceType
     *            :the qualified type the resource
     * @throws CatalogResourceException
     */
    public void setQualifiedResourceType(String qualifiedResourceType)
            throws CatalogResourceException
    {

        // On rejection the previous type is kept.
        if (qualifiedResourceType != null && !qualifiedResourceType.equals(""))
        {
            this.qualifiedResourceType = qualifiedResourceType;
        }
        else
        {
            String errMsg = "Problem in setQualifiedResourceType : the qualifiedResourceType is null or empty ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }

    }

    // -------------------------------------------------------------------------------

    /**
     * method that adds a list of properties to the existing one
     * 
     * @param properties
     *            : the list of properties to add
     * @throws CatalogResourceException
     */
    public void addProperties(List<CatalogResourceProperty> properties)
            throws CatalogResourceException
    {
        if (properties != null)
        {
            // Elements are added as given; null elements in the list are not filtered out.
            this.properties.addAll(properties);
        }
        else
        {
            String errMsg = "Problem in addProperties : the List of properties is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    /**
     * method that adds a list of properties to the existing one at a given
     * index
     * 
     * @param index
     *            : the index at which we add the list of properties
     * @param properties
     *            : the list of properties to add
     * @throws CatalogResourceException
     */
    public void addProperties(int index,
            List<CatalogResourceProperty> properties)
            throws CatalogResourceException
    {
        // The index must be strictly below the current size, so this cannot append at the end and
        // always fails on an empty list; use addProperties(List) for that.
        if (index >= 0 && index < this.properties.size() && properties != null)
        {
            this.properties.addAll(index, properties);
        }
        else
        {

            String errMsg = "Problem in addProperties : the index is wrong or the List of properties is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that adds a property
     * 
     * @param property
     *            : the property
     * @throws CatalogResourceException
     */
    public void addProperty(CatalogResourceProperty property)
            throws CatalogResourceException
    {
        if (property != null)
        {
            this.properties.add(property);
        }
        else
        {
            String errMsg = "Problem in addProperty : the property is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    /**
     * method that adds a property at a given index
     * 
     * @param index
     *            : the index at which we add the property to add
     * @param property
     *            : the property
     * @throws CatalogResourceException
     */
    public void addProperty(int index, CatalogResourceProperty property)
            throws CatalogResourceException
    {
        // The index must be strictly below the size, so an empty list always throws here; use
        // addProperty(property) to append.
        if (index >= 0 && index < this.properties.size() && property != null)
        {
            this.properties.add(index, property);
        }
        else
        {
            String errMsg = "Problem in addProperty : the index is wrong or the property is null";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the list of properties that are associated to the
     * resource
     * 
     * @return a list of properties
     */
    public List<CatalogResourceProperty> getProperties()
    {
        // Returns the live list, not a copy; changes made through it bypass the null checks.
        return properties;
    }

    /**
     * method that gets the property at a given index
     * 
     * @param index
     *            : the index of the property
     * @return the property.
     */
    public CatalogResourceProperty getPropertyAt(int index)
    {
        CatalogResourceProperty propertyToReturn = null;
        // Out of range returns null instead of throwing, so callers must check for null.
        if ((index >= 0) && (index < properties.size()))
        {
            propertyToReturn = properties.get(index);
        }
        return propertyToReturn;
    }

    /**
     * method that sets the list of properties
     * 
     * @param properties
     *            : the list of properties to set
     * @throws CatalogResourceException
     */
    public void setProperties(List<CatalogResourceProperty> properties)
            throws CatalogResourceException
    {
        if (properties != null)
        {
            // The list is stored by reference, so later changes by the caller show up in this
            // resource.
            this.properties = properties;
        }
        else
        {
            String errMsg = "Problem in setProperties : the List of properties is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    /**
     * method that gets the number of properties
     * 
     * @return: the number of properties
     */
    public int getNumProperties()
    {
        return this.properties.size();
    }

    // -------------------------------------------------------------------------------

    /**
     * method that adds a list of attributes to the existing one
     * 
     * @param attributes
     *            : the list of attributes to add
     * @throws CatalogResourceException
     */
    public void addAttributes(List<CatalogResourceAttribute> attributes)
            throws CatalogResourceException
    {
        if (attributes != null)
        {
            this.attributes.addAll(attributes);
        }
        else
        {
            String errMsg = "Problem in addAttributes : the List of attributes is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    /**
     * method that adds a list of attributes to the existing one at a given
     * index
     * 
     * @param index
     *            : the index at which we add the list of attributes
     * @param attributes
     *            : the list of attributes to add
     * @throws CatalogResourceException
     */
    public void addAttributes(int index,
            List<CatalogResourceAttribute> attributes)
            throws CatalogResourceException
    {
        // The index must be strictly below the size, so this cannot append and fails on an empty
        // list.
        if (index >= 0 && index < this.attributes.size() && attributes != null)
        {
            this.attributes.addAll(index, attributes);
        }
        else
        {
            String errMsg = "Problem in addAttributes : the index is wrong or the List of attributes is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    // ------------------------------------------------------------------------------

    /**
     * method that adds an attribute
     * 
     * @param attribute
     *            : the attribute to add
     * @throws CatalogResourceException
     */
    public void addAttribute(CatalogResourceAttribute attribute)
            throws CatalogResourceException
    {
        // The test is on the attributes list, which is never null, so this branch always adds and
        // a null attribute gets stored.
        if (attributes != null)
        {
            this.attributes.add(attribute);
        }
        else
        {
            String errMsg = "Problem in addAttribute : the attribute is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);

        }
    }

    /**
     * method that adds an attribute at a given index
     * 
     * @param index
     *            : the index at which we add the attribute to add
     * @param attribute
     *            : the attribute to add
     * @throws CatalogResourceException
     */
    public void addAttribute(int index, CatalogResourceAttribute attribute)
            throws CatalogResourceException
    {
        // The index must be strictly below the size, so an empty list always throws here.
        if (index >= 0 && index < this.attributes.size() && attribute != null)
        {
            this.attributes.add(index, attribute);
        }
        else
        {
            String errMsg = "Problem in addAttribute : the index is wrong or the attribute is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the list of attributes that are associated to the
     * resource
     * 
     * @return a list of attributes
     */
    public List<CatalogResourceAttribute> getAttributes()
    {
        // Returns the live list, not a copy.
        return attributes;
    }

    /**
     * method that gets the attribute at a given index
     * 
     * @param index
     *            : the index of the attribute
     * @return the attribute.
     */
    public CatalogResourceAttribute getAttributeAt(int index)
    {
        CatalogResourceAttribute attributeToReturn = null;
        // Out of range returns null instead of throwing.
        if ((index >= 0) && (index < attributes.size()))
        {
            attributeToReturn = attributes
                    .get(index);
        }
        return attributeToReturn;
    }

    /**
     * method that sets the list of attributes
     * 
     * @param attributes
     *            : the list of attributes to set
     * @throws CatalogResourceException
     */
    public void setAttributes(List<CatalogResourceAttribute> attributes)
            throws CatalogResourceException
    {
        if (attributes != null)
        {
            // The list is stored by reference, not copied.
            this.attributes = attributes;
        }
        else
        {
            String errMsg = "Problem in setAttributes : the List of attributes is null ";
            logger.error(errMsg);
            throw new CatalogResourceException(errMsg);

        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the number of attributes
     * 
     * @return: the number of attributes
     */
    public int getNumAttributes()
    {
        return attributes.size();
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the list of children resources
     * 
     * @return the list of children resources
     */
    public List<CatalogResource> getChildrenResources()
    {
        // Returns the live list, not a copy.
        return childrenResources;
    }

    /**
     * method that sets the list of children components
     * 
     * @param dependentResources
     *            : the list of children components to set
     * @throws SWCatalogDataException
     */
    public void setChildrenResources(List<CatalogResource> dependentResources)
            throws SWCatalogDataException
    {
        // Unlike the other setters this throws SWCatalogDataException, not
        // CatalogResourceException.
        if (dependentResources != null)
        {
            // Stored by reference; nothing checks that a resource is not its own child.
            this.childrenResources = dependentResources;
        }
        else
        {
            String errMsg = "Problem in setChildrenResources : the List of resource is null ";
            logger.error(errMsg);
            throw new SWCatalogDataException(errMsg);

        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that adds a child resource
     * 
     * @param index
     *            : the index at which we add the child resource to add
     * @param resource
     *            : the children resource to add
     * @throws SWCatalogDataException
     */
    public void addChildResource(int index, CatalogResource resource)
            throws SWCatalogDataException
    {
        // The index must be strictly below the size, so this cannot append and always fails on an
        // empty list.
        if (index >= 0 && index < childrenResources.size() && resource != null)
        {
            childrenResources.add(index, resource);
        }
        else
        {
            String errMsg = "Problem in addChildResource : the index is wrong or the resource is null ";
            logger.error(errMsg);
            throw new SWCatalogDataException(errMsg);
        }
    }

    /**
     * method that adds a child resource
     * 
     * @param childResource
     *            : the child resource to add
     * @throws SWCatalogDataException
     */
    public void addChildResource(CatalogResource childResource)
            throws SWCatalogDataException
    {
        if (childResource != null)
        {
            childrenResources.add(childResource);
        }
        else
        {
            String errMsg = "Problem in addChildResource : the resource is null ";
            logger.error(errMsg);
            throw new SWCatalogDataException(errMsg);
        }
    }

    /**
     * method that adds a list of children components
     * 
     * @param childrenResources
     *            : the list of children components to add
     * @throws SWCatalogDataException
     */
    public void addChildrenResources(List<CatalogResource> childrenResources)
            throws SWCatalogDataException
    {
        if (childrenResources != null)
        {
            // Null elements inside the given list are not filtered out.
            this.childrenResources.addAll(childrenResources);
        }
        else
        {
            String errMsg = "Problem in addChildrenResources : the List of resource is null ";
            logger.error(errMsg);
            throw new SWCatalogDataException(errMsg);
        }
    }

    /**
     * method that adds a list of children components at a given index
     * 
     * @param index
     *            : the index at which we add the list of children components to
     * @param childrenResources
     *            : the list of children components to add
     * @throws SWCatalogDataException
     */
    public void addChildrenResources(int index,
            List<CatalogResource> childrenResources)
            throws SWCatalogDataException
    {
        // The index must be strictly below the current size, so inserting at the end is refused.
        if (index >= 0 && index < this.childrenResources.size()
                && childrenResources != null)
        {
            this.childrenResources.addAll(index, childrenResources);
        }
        else
        {
            String errMsg = "Problem in addChildrenResources : the index is wrong or the List of resource is null ";
            logger.error(errMsg);
            throw new SWCatalogDataException(errMsg);
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the number of children components
     * 
     * @return: the number of children components
     */
    public int getNumChildrenResources()
    {
        return childrenResources.size();
    }

    // -------------------------------------------------------------------------------

    /**
     * method that gets the children resource at a given index
     * 
     * @param index
     *            : the index of the children resource
     * @return the children resource.
     */
    public CatalogResource getChildResourceAt(int index)
    {
        CatalogResource resource = null;
        // Out of range returns null instead of throwing.
        if ((index >= 0) && (index < childrenResources.size()))
        {
            resource = childrenResources.get(index);
        }
        return resource;
    }

    // -------------------------------------------------------------------------------
}

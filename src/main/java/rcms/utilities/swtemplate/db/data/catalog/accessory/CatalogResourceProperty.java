package rcms.utilities.swtemplate.db.data.catalog.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * This class represents a property (property) of a Resource (Resource) of
 * reader catalog
 * 
 * 
 */
public class CatalogResourceProperty implements Serializable
{

    /**
     * Fixed serial version, so changing the field layout can break reading previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Id of the property in database
     */
    protected int id = -1;

    /**
     * the name of the property
     */
    private String name = "";

    /**
     * the type of the property
     */
    private String type = "";

    /**
     * the value of the property
     */
    private String value = "";

    /**
     * the list of its children properties
     */
    private List<CatalogResourceProperty> childrenProperties = new ArrayList<CatalogResourceProperty>();

    /**
     * the Logger
     */
    private static Logger logger = Logger
            .getLogger(CatalogResourceProperty.class);

    // *******************************************************************************
    // *********************** CONSTRUCTOR
    // *******************************************************************************

    /**
     * the constructor
     * 
     * @param name
     *            : the name of the property
     * @param type
     *            : the type of the property
     * @param value
     *            : the value of the property
     * @throws CatalogAccessoryException
     */
    public CatalogResourceProperty(String name, String type, String value) throws CatalogAccessoryException
    {
        // Unlike the attribute classes, only the type is mandatory; a null name or value becomes
        // "" and an empty one is accepted.
        String errMsg;
        if (name != null)
        {
            this.name = name;
        }
        else
        {
            this.name = "";
        }

        // The type must be non-null and non-empty; this is the only check that can make
        // construction fail.
        if (type != null && !type.equals(""))
        {
            this.type = type;
        }
        else
        {
            errMsg = "Problem in CatalogResourceProperty : the type is null or empty ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }

        if (value != null)
        {
            this.value = value;
        }
        else
        {
            this.value = "";
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * method that sets the name of the property
     * 
     * @param name
     *            : the name of the property
     */
    public void setName(String name)
    {
        // Null is stored as "", so getName never returns null.
        if (name != null)
        {
            this.name = name;
        }
        else
        {
            this.name = "";
        }
    }

    /**
     * method that gets the name of the property
     * 
     * @return: the name of the property
     */
    public String getName()
    {
        return this.name;
    }

    // -------------------------------------------------------------------------------

    /**
     * method that sets thetype of the property
     * 
     * @param type
     *            : the type of the property
     * @throws CatalogAccessoryException
     */
    public void setType(String type) throws CatalogAccessoryException
    {
        // On rejection the previous type is kept.
        if (type != null && !type.equals(""))
        {
            this.type = type;
        }
        else
        {
            String errMsg = "Problem in setType : the type is null or empty ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }
    }

    /**
     * method that gets the type of the property
     * 
     * @return : the type of the property
     */
    public String getType()
    {
        return this.type;
    }

    // -------------------------------------------------------------------------------

    /**
     * method that sets the value of the property
     * 
     * @param value
     *            : the value of the property
     */
    public void setValue(String value)
    {
        // Null is stored as "", so getValue never returns null.
        if (value != null)
        {
            this.value = value;
        }
        else
        {
            this.value = "";
        }
    }

    /**
     * method that gets the value of the property
     * 
     * @return : the value of the property
     */
    public String getValue()
    {
        return this.value;
    }

    // -------------------------------------------------------------------------------

    /**
     * method that sets the List of children properties
     * 
     * @param childrenProperties
     *            : the List of children properties to set
     * @throws CatalogAccessoryException
     */
    public void setChildrenProperties(List<CatalogResourceProperty> childrenProperties)
            throws CatalogAccessoryException
    {
        // The given list is stored by reference, not copied, so later changes by the caller show
        // up in this property.
        if (childrenProperties != null)
        {
            this.childrenProperties = childrenProperties;
        }
        else
        {
            String errMsg = "Problem in setChildrenProperties : the List of children Properties is null ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }
    }

    /**
     * method that gets the List of children properties
     * 
     * @return : the List of children properties
     */
    public List<CatalogResourceProperty> getChildrenProperties()
    {
        // Returns the live list; changes made through it bypass the null checks of the add
        // methods.
        return this.childrenProperties;
    }

    /**
     * method that gets the number of children properties
     * 
     * @return : the number of children properties
     */
    public int getNumChildrenProperties()
    {
        return this.childrenProperties.size();
    }

    /**
     * method that gets the children property at a given index
     * 
     * @param index
     *            : the index of the children property to get
     * @return : the children property
     */
    public CatalogResourceProperty getChildrenPropertiesAt(int index)
    {
        // No bounds check here: an invalid index throws IndexOutOfBoundsException from the list.
        return this.childrenProperties.get(index);
    }

    /**
     * method that adds a child property to the list of children properties
     * 
     * @param childProperty
     *            : the child property to add
     * @throws CatalogAccessoryException
     */
    public void addChildProperty(CatalogResourceProperty childProperty)
            throws CatalogAccessoryException
    {
        // Nulls are refused so the children list never contains a null, which copyProperties
        // relies on.
        if (childProperty != null)
        {
            this.childrenProperties.add(childProperty);
        }
        else
        {
            String errMsg = "Problem in addChildProperty : the property is null ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }
    }

    /**
     * method that adds a child property at a given index
     * 
     * @param index
     *            : the index where the child property is added
     * @param childProperty
     *            : the children property
     * @throws CatalogAccessoryException
     */
    public void addChildProperty(int index,
            CatalogResourceProperty childProperty)
            throws CatalogAccessoryException
    {
        // Only null is checked; an out-of-range index is left to the list, which throws
        // IndexOutOfBoundsException, and index equal to the size appends.
        if (childProperty != null)
        {
            this.childrenProperties.add(index, childProperty);
        }
        else
        {
            String errMsg = "Problem in addChildProperty : the index is wrong or the property is null ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);

        }
    }

    /**
     * method that adds a List of children properties
     * 
     * @param childrenProperties
     *            : the List of children properties to add
     * @throws CatalogAccessoryException
     */
    public void addChildrenProperties(List<CatalogResourceProperty> childrenProperties)
            throws CatalogAccessoryException
    {
        // The list itself must be non-null, but null elements inside it are not filtered out.
        if (childrenProperties != null)
        {
            this.childrenProperties.addAll(childrenProperties);
        }
        else
        {
            String errMsg = "Problem in addChildrenProperties : the List of property is null ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);

        }
    }

    /**
     * method that adds a list of children properties at a given index
     * 
     * @param index
     *            : the index where the list must be added
     * @param childrenProperties
     *            : the List of children properties
     * @throws CatalogAccessoryException
     */
    public void addChildrenProperties(int index,
            List<CatalogResourceProperty> childrenProperties)
            throws CatalogAccessoryException
    {
        // Only the list is checked; an index outside 0..size makes the list throw
        // IndexOutOfBoundsException.
        if (childrenProperties != null)
        {
            this.childrenProperties.addAll(index, childrenProperties);
        }
        else
        {
            String errMsg = "Problem in addChildrenProperties : the index is wrong or the List of property is null";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }
    }

    // -------------------------------------------------------------------------------

    /**
     * id method
     * 
     * @return the id
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * id method
     * 
     * @param pId
     *            the id to set
     */
    public void setId(int pId)
    {
        this.id = pId;
    }

    // -------------------------------------------------------------------------------

    /**
     * method to display the resource property
     * 
     * @return: the name, the type and the value of the property
     */
    public String toString()
    {
        // Name and value are never null after construction and type is never empty; the guards
        // only apply if a field is null.
        String str = " ";
        String strType = " ";
        String strValue = " ";

        if (this.getName() != null)
        {
            str = this.getName();
        }

        if (this.getType() != null)
        {
            strType = this.getType();
        }

        if (this.getValue() != null)
        {
            strValue = this.getValue();
        }

        // For example, name "host", type "string" and value "pc1" give "host - string - pc1".
        return str + " - " + strType + " - " + strValue;
    }

    // -------------------------------------------------------------------------------

    // *******************************************************************************
    // *********************** METHODS
    // *******************************************************************************

    /**
     * static method used to explore a list of properties and returning a copy
     * 
     * @param properties
     *            the list of CatalogResourceProperty to copy
     * @return : the list copied
     * @throws CatalogAccessoryException
     */
    public static List<CatalogResourceProperty> copyProperties(List<CatalogResourceProperty> properties)
            throws CatalogAccessoryException
    {
        // Deep copy: every property and, recursively, all its children are rebuilt, so the copy
        // shares no property objects or lists with the source.
        String errMsg;
        // Stays null when the input is null; the recursive call never passes null because
        // childrenProperties is always non-null.
        List<CatalogResourceProperty> copyList = null;
        if (properties != null)
        {
            copyList = new ArrayList<CatalogResourceProperty>();
            for (int i = 0; i < properties.size(); i++)
            {
                CatalogResourceProperty property = properties
                        .get(i);
                // Built outside the try, so an invalid type here is thrown as is, without the
                // "Problem in copyProperties" wrapper; ids are not copied and stay -1.
                CatalogResourceProperty newProperty = new CatalogResourceProperty(
                        property.getName(), property.getType(),
                        property.getValue());
                try
                {
                    // Recursion depth equals the depth of the property tree; a property that is
                    // its own ancestor would recurse until the stack overflows.
                    newProperty
                            .setChildrenProperties(CatalogResourceProperty
                                    .copyProperties(property
                                            .getChildrenProperties()));
                }
                catch (CatalogAccessoryException e)
                {
                    errMsg = "Problem in copyProperties ";
                    logger.error(errMsg, e);
                    throw new CatalogAccessoryException(errMsg, e);

                }
                copyList.add(newProperty);
            }
        }
        return copyList;
    }

}

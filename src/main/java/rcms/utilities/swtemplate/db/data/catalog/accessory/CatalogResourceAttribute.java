package rcms.utilities.swtemplate.db.data.catalog.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * This class represents an Attribute of a Template Resource (Template Resource)
 * reader catalog
 * 
 * 
 */
public class CatalogResourceAttribute implements Serializable
{

    /**
     * Fixed serial version, so changing the field layout can break reading previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Id of the attribute in database
     */
    protected int id = -1;

    /**
     * the name of the attribute
     */
    private String name = "";
    /**
     * the value of the attribute
     */
    private String value = "";
    /**
     * the Logger
     */
    private static Logger logger = Logger
            .getLogger(CatalogResourceAttribute.class);

    // *******************************************************************************
    // *********************** CONSTRUCTOR
    // *******************************************************************************

    /**
     * the constructor
     * 
     * @param name
     *            : the name of the attribute
     * @param value
     *            : the value of the attribute
     * @throws CatalogAccessoryException
     */
    public CatalogResourceAttribute(String name, String value) throws CatalogAccessoryException
    {
        // Both name and value must be non-null and non-empty; the name is checked first and the
        // first failure is logged and thrown.
        String errMsg;
        if (name != null && !name.equals(""))
        {
            this.name = name;
        }
        else
        {
            errMsg = "Problem in CatalogResourceAttribute : name is null or empty";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }

        // Checked only after the name was accepted; an empty value is rejected just like null.
        if (value != null && !value.equals(""))
        {
            this.value = value;
        }
        else
        {
            errMsg = "Problem in CatalogResourceAttribute : value is null or empty ";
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
     * @param the
     *            name to set
     * @throws CatalogAccessoryException
     */
    public void setName(String name) throws CatalogAccessoryException
    {
        // On rejection the previous name is kept.
        if (name != null && !name.equals(""))
        {
            this.name = name;
        }
        else
        {
            String errMsg = "Problem in CatalogResourceAttribute : name is null or empty";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return this.name;
    }

    // -------------------------------------------------------------------------------

    /**
     * @param the
     *            value to set
     * @throws CatalogAccessoryException
     */
    public void setValue(String value) throws CatalogAccessoryException
    {
        // On rejection the previous value is kept unchanged.
        if (value != null && !value.equals(""))
        {
            this.value = value;
        }
        else
        {
            String errMsg = "Problem in CatalogResourceAttribute : value is null or empty ";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }
    }

    /**
     * @return the value
     */
    public String getValue()
    {
        return this.value;
    }

    // -------------------------------------------------------------------------------

    /**
     * method to display the string representation of the attribute
     * 
     * @return : the name and the value of the attribute
     */
    public String toString()
    {
        // The null guards cannot trigger through the constructor or setters, which reject null; a
        // single space is shown if a field ever is null.
        String str = " ";
        String strValue = " ";

        if (this.getName() != null)
        {
            str = this.getName();
        }

        if (this.getValue() != null)
        {
            strValue = this.getValue();
        }

        // For example, name "port" and value "8080" give "port - 8080".
        return str + " - " + strValue;
    }

    // -------------------------------------------------------------------------------

    // *******************************************************************************
    // *********************** METHODS
    // *******************************************************************************

    /**
     * static Method used to copy a list of attributes
     * 
     * @param attributes
     * @return the listof attributes copied
     * @throws CatalogAccessoryException
     */
    public static List<CatalogResourceAttribute> copyAttributes(List<CatalogResourceAttribute> attributes)
            throws CatalogAccessoryException
    {
        String errMsg;
        // Stays null when the input is null, so callers get null back rather than an empty list.
        List<CatalogResourceAttribute> copyList = null;
        if (attributes != null)
        {
            copyList = new ArrayList<CatalogResourceAttribute>();
            // Each element is rebuilt from its name and value only; the id is not copied and stays
            // -1 in the copies.
            for (int i = 0; i < attributes.size(); i++)
            {
                CatalogResourceAttribute att = attributes.get(i);
                CatalogResourceAttribute newAtt;
                try
                {
                    // A null element in the list throws NullPointerException here, which the catch
                    // below does not handle.
                    newAtt = new CatalogResourceAttribute(att.getName(), att.getValue());
                }
                catch (CatalogAccessoryException e)
                {
                    errMsg = "Problem in copyAttributes ";
                    logger.error(errMsg, e);
                    // The first invalid element aborts the whole copy, with the original error
                    // kept as the cause.
                    throw new CatalogAccessoryException(errMsg, e);
                }

                copyList.add(newAtt);
            }
        }
        return copyList;
    }
    // -------------------------------------------------------------------------------

}

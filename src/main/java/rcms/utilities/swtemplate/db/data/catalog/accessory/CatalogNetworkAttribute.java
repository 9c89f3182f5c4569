package rcms.utilities.swtemplate.db.data.catalog.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * This class represents an Attribute of a Network Resource (Network Resource)
 * reader catalog
 * 
 * 
 */
public class CatalogNetworkAttribute implements Serializable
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
            .getLogger(CatalogNetworkAttribute.class);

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
    public CatalogNetworkAttribute(String name, String value) throws CatalogAccessoryException
    {
        // Both name and value must be non-null and non-empty; the first failing check is logged
        // and thrown, so a bad name is reported even when the value is also bad.
        String errMsg;
        if (name != null && !name.equals(""))
        {
            this.name = name;
        }
        else
        {
            errMsg = "Problem in TemplateResourceAttribute : name is null or empty";
            logger.error(errMsg);
            throw new CatalogAccessoryException(errMsg);
        }

        // Runs only after the name passed, so on failure this.name may already hold the new name,
        // but the object is never returned.
        if (value != null && !value.equals(""))
        {
            this.value = value;
        }
        else
        {
            errMsg = "Problem in TemplateResourceAttribute : value is null or empty ";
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
        // Same rule as the constructor: on rejection the previous name is kept.
        if (name != null && !name.equals(""))
        {
            this.name = name;
        }
        else
        {
            String errMsg = "Problem in CatalogNetworkAttribute : name is null or empty";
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
            String errMsg = "Problem in CatalogNetworkAttribute : value is null or empty ";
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

        // For example, name "mtu" and value "9000" give "mtu - 9000".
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
    public static List<CatalogNetworkAttribute> copyAttributes(List<CatalogNetworkAttribute> attributes)
            throws CatalogAccessoryException
    {
        String errMsg;
        // Stays null when the input is null, so callers get null back rather than an empty list.
        List<CatalogNetworkAttribute> copyList = null;
        if (attributes != null)
        {
            copyList = new ArrayList<CatalogNetworkAttribute>();
            // Each element is rebuilt from its name and value, so the copy shares no attribute
            // objects with the source, but the id is not carried over and stays -1.
            for (int i = 0; i < attributes.size(); i++)
            {
                CatalogNetworkAttribute att = attributes.get(i);
                CatalogNetworkAttribute newAtt;
                try
                {
                    // A null element in the list throws NullPointerException here, which the catch
                    // below does not handle.
                    newAtt = new CatalogNetworkAttribute(att.getName(), att.getValue());
                }
                catch (CatalogAccessoryException e)
                {
                    errMsg = "Problem in copyAttributes ";
                    logger.error(errMsg, e);
                    // The original failure is kept as the cause, and the whole copy is abandoned;
                    // no partial list is returned.
                    throw new CatalogAccessoryException(errMsg, e);
                }

                copyList.add(newAtt);
            }
        }
        return copyList;
    }

}

package rcms.resourceservice.db.resource.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;

/**
 * The <code>ConfigAttribute</code> class represents an attribute in the
 * configuration file declared in a resource element. It can also be defined
 * into the endpoint elements.
 * 
 * @see ConfigEndPoint
 * 
 */
public class ConfigAttribute implements Serializable
{
	/**
	 * Every constructed instance has a non-empty name and value, because the constructor and both
	 * setters reject null and "" with a ConfigException.
	 */
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String value = "";

	private static RCMSLogger logger = new RCMSLogger(ConfigAttribute.class);

	/**
	 * General constructor.
	 * 
	 * @param name
	 *            - string is the name of the attribute
	 * @param value
	 *            - string is the value of the attribute
	 * @throws ConfigException
	 */
	public ConfigAttribute(String name, String value) throws ConfigException
	{

		// Name is checked before value, so when both are missing only the name error is logged and
		// thrown.
		if (name != null && !name.equals(""))
		{
			this.name = name;
		} else
		{
			String error = "Problem in ConfigAttribute : name is null or empty";
			logger.error(error);
			throw new ConfigException(error);
		}

		if (value != null && !value.equals(""))
		{
			this.value = value;
		} else
		{
			String error = "Problem in ConfigAttribute : value is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Sets a new name for the <code>ConfigAttribute</code> object.
	 * 
	 * @param name
	 *            - string is the name of the attribute
	 * @throws ConfigException
	 */
	public void setName(String name) throws ConfigException
	{
		if (name != null && !name.equals(""))
		{
			this.name = name;
		} else
		{
			String error = "Problem in ConfigAttribute : name is null or empty";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets the current name of the attribute.
	 * 
	 * @return string is the current name of the attribute.
	 */
	public String getName()
	{

		return name;
	}

	/**
	 * Sets a new value for an attribute.
	 * 
	 * @param value
	 *            string is the value of an attribute.
	 * @throws ConfigException
	 */
	public void setValue(String value) throws ConfigException
	{
		if (value != null && !value.equals(""))
		{
			this.value = value;
		} else
		{
			String error = "Problem in ConfigAttribute : value is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets the value of attribute from the configuration.
	 * 
	 * @return string is the value of attribute.
	 */
	public String getValue()
	{

		return value;
	}

	/**
	 * Translates the ConfigAttribute object to String.
	 * 
	 * @return string is a representation of a single ConfigAttribute.
	 */
	public String toString()
	{
		String tempName = " ";
		String tempValue = " ";

		if (getName() != null)
		{
			tempName = getName();
		}

		if (getValue() != null)
		{
			tempValue = getValue();
		}

		// For name "port" and value "8080" this gives "port - 8080".
		return tempName + " - " + tempValue;
	}

	/**
	 * Make a deep copy of the input list of attributes.
	 * 
	 * @param attributes
	 * @return List<ConfigAttribute> an exact copy of the input list of
	 *         attributes
	 */
	public static List<ConfigAttribute> copyAttributes(List<ConfigAttribute> attributes) throws ConfigException
	{
		// Stays null when the input list is null, so a null list copies to null while an empty
		// list copies to an empty list.
		List<ConfigAttribute> tempAttributes = null;
		ConfigAttribute tempAttr = null;
		ConfigAttribute tempAttr2 = null;
		if (attributes != null)
		{
			tempAttributes = new ArrayList<ConfigAttribute>();

			for (int i = 0; i < attributes.size(); i++)
			{
				tempAttr = attributes.get(i);

				try
				{
					// Running the constructor again re-checks each attribute. The first failure
					// aborts the whole copy with the cause attached, so no partial list is
					// returned.
					tempAttr2 = new ConfigAttribute(tempAttr.getName(), tempAttr.getValue());
				} catch (ConfigException ex)
				{
					String error = "Problem in copyAttributes ";
					logger.error(error, ex);
					throw new ConfigException(error, ex);
				}
				tempAttributes.add(tempAttr2);
			}
		}

		return tempAttributes;
	}
}

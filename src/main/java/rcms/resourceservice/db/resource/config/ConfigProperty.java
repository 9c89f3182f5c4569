package rcms.resourceservice.db.resource.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;

/**
 * The <code>ConfigProperty</code> class represents a property in the configuration file for a resource.
 * Properties have a name, type and a value. Each property can also host other properties as children.
 * 
 * @see ConfigResource
 * 
 */

public class ConfigProperty implements Serializable {
	/**
	 * Only the type is mandatory. Name and value may be empty, and null is stored as "", so the
	 * getters never return null.
	 */
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String type = "";
	private String value = "";
	/**
	 * The id stays -1 until setId is called; copyProperties does not carry it over.
	 */
	private int id = -1;

	/**
	 * Children form a tree under this property. setChildrenProperties stores the given list by
	 * reference, so the caller and this property share it.
	 */
	private List<ConfigProperty> childrenProperties = new ArrayList<ConfigProperty>();
	private static RCMSLogger logger = new RCMSLogger(ConfigProperty.class);

	/**
	 * General constructor for the <code>ConfigProperty</code> class.
	 * 
	 * @param name
	 *            is the name of the property 
	 * @param type
	 *            is the type of the property 
	 * @param value
	 *            is the value of the property
	 * @throws ConfigException
	 */
	public ConfigProperty(String name, String type, String value)
			throws ConfigException {
		// An empty name is allowed, unlike ConfigAttribute, where the name must be non-empty.
		if (name != null) {
			this.name = name;
		} else {
			this.name = "";
		}
		// The type is the one field whose null or empty value stops construction.
		if (type != null && !type.equals("")) {
			this.type = type;
		} else {
			String error = "Problem in ConfigProperty : the type is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
		if (value != null) {
			this.value = value;
		} else {
			this.value = "";
		}
	}

	/**
	 * Sets a new name for the <code>ConfigProperty</code> object.
	 * 
	 * @param name
	 *            is the new name of the property
	 */
	public void setName(String name) {
		if (name != null) {
			this.name = name;
		} else {
			this.name = "";
		}
	}

	/**
	 * Gets the name of the property.
	 * 
	 * @return a String is the name the property 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets a new type of a property
	 * 
	 * @param type
	 *            is the new type of a property
	 * @throws ConfigException
	 */
	public void setType(String type) throws ConfigException {
		if (type != null && !type.equals("")) {
			this.type = type;
		} else {
			String error = "Problem in setType : the type is null or empty ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets the type of the property
	 * 
	 * @return the type of the property
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets a new value of the property
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
		} else {
			this.value = "";
		}
	}

	/**
	 * Gets the value of the property.
	 * 
	 * @return a String is the value of the property
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets a List of properties as children for the current property.
	 * 
	 * @param childrenProperties
	 *            List<ConfigProperty> are the children Properties of the property
	 * @throws ConfigException
	 */
	public void setChildrenProperties(List<ConfigProperty> childrenProperties)
			throws ConfigException {
		if (childrenProperties != null) {
			this.childrenProperties = childrenProperties;
		} else {
			String error = "Problem in setChildrenProperties : the List of children Properties is null ";
			logger.error(error);
			throw new ConfigException(error);
		}

	}

	/**
	 * Gets the children properties as a List.
	 * 
	 * @return List<ConfigProperty> is the  list of the children of the property
	 */
	public List<ConfigProperty> getChildrenProperties() {
		// This is the live list, so changes made through it alter the children of this property.
		return childrenProperties;
	}

	/**
	 * Gets a number of children.
	 * 
	 * @return an integer is a number of children of the property
	 */
	public int getNumChildrenProperties() {
		return childrenProperties.size();
	}

	/**
	 * Gets a child propert at the "index" position.
	 * 
	 * @param index 
	 * 			is the index of the child in the children list 
	 * @return a ConfigProperty is the child 
	 */
	public ConfigProperty getChildrenPropertiesAt(int index) {
		// Unlike ConfigEndPoint.getAttributeAt, an index outside 0..size-1 throws
		// IndexOutOfBoundsException instead of returning null.
		return childrenProperties.get(index);
	}

	/**
	 * Adds a child property to the children properties of a property
	 * 
	 * @param property
	 * 			is the child to be added
	 */
	public void addChildProperty(ConfigProperty property) throws ConfigException {
		
		if (property != null) {
			this.childrenProperties.add(property);
		} else {
			String error = "Problem in addChildProperty : the property is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Adds a child property to the children properties of a property at "index" position.
	 * 
	 * @param index
	 * 			is the index of the child in the children list
	 * @param property
	 *            is the child to be added
	 */
	public void addChildProperty(int index, ConfigProperty property)
			throws ConfigException {
		if (property != null) {
			// Only a null property raises ConfigException. An index outside 0..size throws
			// IndexOutOfBoundsException from the list.
			this.childrenProperties.add(index, property);
		} else {
			String error = "Problem in addChildProperty : the index is wrong or the property is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Adds a list of properties to the children list.
	 * 
	 * @param propertyList 
	 * 			is the list of properties
	 */
	public void addChildrenProperties(List<ConfigProperty> propertyList)
			throws ConfigException {
		if (propertyList != null) {
			this.childrenProperties.addAll(propertyList);
		} else {
			String error = "Problem in addChildrenProperties : the List of property is null ";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Adds a list of properties to the list at "index" position.
	 * 
	 * @param index 
	 * 			is the index of a property
	 * @param propertyList 
	 * 			is the list of properties
	 */
	public void addChildrenProperties(int index, List<ConfigProperty> propertyList)
			throws ConfigException {
		if (propertyList != null) {
			// The index must lie in 0..size. The list is inserted as a block, keeping its order.
			this.childrenProperties.addAll(index, propertyList);
		} else {
			String error = "Problem in addChildrenProperties : the index is wrong or the List of property is null";
			logger.error(error);
			throw new ConfigException(error);
		}
	}

	/**
	 * Gets the ConfigProperty id.
	 * 
	 * @return an integer is the a value of the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets a new value of the id.
	 * 
	 * @param id
	 *            is the a new value of the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Translates the property to the String object.
	 * 
	 * @return a String is a representation of the ConfigProperty.
	 */
	public String toString() {

		String tempName = " ";
		String tempType = " ";
		String tempValue = " ";

		if (getName() != null) {
			tempName = getName();
		}

		if (getType() != null) {
			tempType = getType();
		}

		if (getValue() != null) {
			tempValue = getValue();
		}

		// For name "port", type "int" and value "8080" this gives "port - int - 8080". With an
		// empty name it gives " - int - 8080".
		return tempName + " - " + tempType + " - " + tempValue;
	}
	
	/**
	 * Make a deep copy of the input list of properties.
	 * 
	 * @param props
	 * @return List<ConfigProperty> an exact copy of the input list of
	 *         properties
	 */
	public static List<ConfigProperty> copyProperties(
			List<ConfigProperty> props) throws ConfigException {
		List<ConfigProperty> tempProps = null;
		ConfigProperty tempProp = null;
		ConfigProperty tempProp2 = null;

		// A null input returns null. An empty input returns an empty list.
		if (props != null) {
			tempProps = new ArrayList<ConfigProperty>();

			// copy only first level, then call recursively the function for the children of the property
			for (int i = 0; i < props.size(); i++) {
				tempProp = props.get(i);
				// This constructor runs outside the try, so its ConfigException propagates without
				// the copyProperties wrapper.
				tempProp2 = new ConfigProperty(tempProp.getName(), tempProp.getType(), tempProp.getValue());
				try {
					// Recursion goes as deep as the nesting. A property with one child that has
					// one child yields three new objects, none shared with the source.
					tempProp2.setChildrenProperties(ConfigProperty
							.copyProperties(tempProp.getChildrenProperties()));
				} catch (ConfigException ex) {
					String error = "Problem in copyProperties ";
					logger.error(error, ex);
					throw new ConfigException(error, ex);
				}
				tempProps.add(tempProp2);
			}

		}
		return tempProps;
	}

}

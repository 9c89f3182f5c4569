/*
 * Abstract serializable base that holds a resource's name, qualified type, config file, role,
 * port, owning TemplateUnit and two ordered lists, one of properties and one of attributes. The
 * no-arg constructor gives a fresh instance empty strings, port "-1", a null unit and empty lists.
 * setName and setQualifiedResourceType reject null or empty values, while setRole and
 * setConfigFile store "" for null. The list getters hand out the live lists and the list setters
 * keep the caller's list as given, so callers and subclasses share that state. Validation failures
 * are logged before TemplateResourceException is thrown.
 */
package rcms.utilities.swtemplate.db.data.template.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;

public abstract class TemplateResource implements Serializable{


	/**
	 * These start as "" from the no-arg constructor; after that, setName and
	 * setQualifiedResourceType only store non-empty values.
	 */
	protected String name;
	protected String qualifiedResourceType;
	protected String configFile;
	protected String role;
	/**
	 * Kept as a string and "-1" until set; setPortNumber stores any value unchecked, null
	 * included.
	 */
	private   String port;
	/**
	 * Null until setUnit is called.
	 */
	private TemplateUnit unit;
	/**
	 * Ordered lists; the position-based add and get methods index into them.
	 */
	protected List<TemplateResourceProperty> properties;
	protected List<TemplateResourceAttribute> attributes;


	private static Logger logger = Logger.getLogger(TemplateResource.class);

	public TemplateResource(){

		name = "";
		qualifiedResourceType = "";
		configFile = "";
		role = "";
		port = "-1";
		unit=null;
		properties = new ArrayList <TemplateResourceProperty> ();
		attributes= new ArrayList <TemplateResourceAttribute> ();
	}

	/**
	 * 
	 * @return the name of the resource
	 */
	public String getName(){
		return name;
	}

	/**
	 * Set the name of the resource
	 * @param name name of the resource
	 * @throws TemplateResourceException (illegal argument, null or empty)
	 */
	public void setName(String name) throws TemplateResourceException {

		if (name == null || name.equals("")){

			String mess = "Problems in setName : the name is null or empty ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		this.name = name;

	}

	public String  getRole(){
		return role;
	}

	/**
	 * This setter never stores null: null becomes "", so getRole afterwards returns a non-null
	 * string.
	 */
	public void setRole(String role){
		if (role != null){
			this.role = role;
		}
		else
			this.role = "";

	}

	public String  getConfigFile(){
		return configFile;
	}

	public void setConfigFile(String configFile){
		if (configFile != null)
			this.configFile = configFile;
		else
			this.configFile = "";

	}

	public String  getQualifiedResourceType(){
		return qualifiedResourceType;
	}


	public void setQualifiedResourceType(String qualifiedResourceType) throws TemplateResourceException {

		if (qualifiedResourceType == null || qualifiedResourceType.equals("")){

			String mess = "Problem in setQualifiedResourceType : the qualifiedResourceType is null or empty ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		this.qualifiedResourceType = qualifiedResourceType;
	}

	public String getPortNumber()  {

		return port;
	}

	public void setPortNumber(String portNumber) {

			port = portNumber;
	}

	public TemplateUnit getUnit() {
		return unit;
	}

	public void setUnit(TemplateUnit unit) {
		this.unit = unit;
	}


	/**
	 * Add a list of Properties at the end of the current list
	 * @param properties
	 * @throws TemplateResourceException
	 */
	public void addProperties(List<TemplateResourceProperty> properties) throws TemplateResourceException{

		if (properties == null){

			String mess = "Problem in addProperties : the List of properties is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		this.properties.addAll(properties);


	}

	/**
	 * Insert a list of Properties at the given position of the current list
	 * @param properties
	 * @throws TemplateResourceException
	 */
	public void addProperties(int pos, List<TemplateResourceProperty> properties) throws TemplateResourceException{

		// pos must name an existing element. With three properties, 0 to 2 are accepted and 3 is
		// rejected, and on an empty list every pos is rejected, so appending needs the overload
		// without a position.
		if (pos < 0 || pos >= this.properties.size() || properties == null ){

			String mess = "Problem in addProperties : the index is wrong or the List of properties is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}
		// The new elements go before the one at pos, which moves right by the size of the added
		// list.
		this.properties.addAll(pos,properties);


	}


	/**
	 * Add a new Property at the end of the current list
	 * @param property
	 * @throws TemplateResourceException
	 */
	public void addProperty(TemplateResourceProperty property) throws TemplateResourceException{

		if (property== null ){

			String mess = "Problem in addProperty : the property is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		properties.add(property);


	}

	/**
	 * Insert a new Property at the given position of the current list
	 * @param property
	 * @throws TemplateResourceException
	 */
	public void addProperty(int pos, TemplateResourceProperty property) throws TemplateResourceException{

		// Same index rule as the list overload: pos from 0 to size-1, never size.
		if (pos < 0 || pos >= properties.size() || property== null ){

			String mess = "Problem in addProperty : the index is wrong or the property is null";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		properties.add(pos,property);


	}

	/**
	 * The property is appended only after its constructor succeeds. A TemplateAccessoryException
	 * from that constructor propagates unchanged, and the new object is returned for further
	 * setup.
	 */
	public TemplateResourceProperty addProperty(String name, String value, String type) throws TemplateAccessoryException {

		TemplateResourceProperty property;
		try {
		property = new TemplateResourceProperty(name, value, type);
		} catch (TemplateAccessoryException e) {
			throw e;
		}
		
		properties.add(property);
		
		return property;
	}
	
	/**
	 * 
	 * @return the properties
	 */
	public List<TemplateResourceProperty> getProperties(){

		// Returns the live list, so callers can change this resource's properties through it.
		// TemplateGenericResource.replaceVariables iterates it to update each property in place.
		return properties;


	}

	/**
	 * Out-of-range positions, negative included, yield null instead of an exception.
	 */
	public TemplateResourceProperty getPropertyAt(int pos){

		TemplateResourceProperty property=null;
		if (pos < 0 || pos >= properties.size()  ){
			return property;
		}

		property = properties.get(pos);

		return property;

	}
		
	/**
	 * the current properties are deleted and setted with the new ones
	 * @throws TemplateResourceException
	 */
	public void setProperties(List<TemplateResourceProperty> properties) throws TemplateResourceException{

		if (properties== null ){

			String mess = "Problem in setProperties : the List of properties is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		// The list is stored as given, not copied, so later changes the caller makes show up here.
		this.properties = properties;


	}

	public int getNumProperties(){
		return properties.size();
	}

	public void addAttributes(List<TemplateResourceAttribute> attributes) throws TemplateResourceException{

		if (attributes == null  ){

			String mess = "Problem in addAttributes : the List of attributes is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		this.attributes.addAll(attributes);


	}

	public void addAttributes(int pos,List<TemplateResourceAttribute> attributes) throws TemplateResourceException{

		// Same rule as addProperties: pos must be between 0 and size-1, so an empty attribute list
		// rejects every pos.
		if ( pos< 0  || pos >= this.attributes.size() || attributes == null  ){

			String mess = "Problem in addAttributes : the index is wrong or the List of attributes is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		this.attributes.addAll(pos, attributes);


	}

	public void addAttribute(TemplateResourceAttribute attribute) throws TemplateResourceException{

		if (attributes == null  ){

			String mess = "Problem in addAttribute : the attribute is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		attributes.add(attribute);
		
	}

	/**
	 * Appends only after TemplateResourceAttribute construction succeeds and returns the new
	 * attribute; constructor exceptions propagate unchanged.
	 */
	public TemplateResourceAttribute addAttribute(String name, String type) throws TemplateAccessoryException {

		TemplateResourceAttribute attribute=null;
		try {
			attribute = new TemplateResourceAttribute(name, type);
		} catch (TemplateAccessoryException e) {
				throw e;
		}
		attributes.add(attribute);
		
		return attribute;

	}

	/**
	 * pos equal to size is rejected; to append, use addAttribute without a position.
	 */
	public void addAttribute(int pos,TemplateResourceAttribute attribute) throws TemplateResourceException{

		if ( pos< 0 || pos >= attributes.size()  || attribute == null  ){

			String mess = "Problem in addAttribute : the index is wrong or the attribute is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		attributes.add(pos, attribute);


	}


	/**
	 * Returns null for any index outside 0 to size-1.
	 */
	public TemplateResourceAttribute getAttributeAt(int pos){

		TemplateResourceAttribute attribute=null;
		if (pos < 0 || pos >= attributes.size()  ){
			return attribute;
		}

		attribute = attributes.get(pos);

		return attribute;

	}
	
	
	/**
	 * The live list, shared with callers.
	 */
	public List<TemplateResourceAttribute> getAttributes(){

		return attributes;


	}

		
	public void setAttributes(List<TemplateResourceAttribute> attributes) throws TemplateResourceException{

		if (attributes== null  ){

			String mess = "Problem in setAttributes : the List of attributes is null ";
			logger.error(mess);

			throw new TemplateResourceException(mess);
		}

		// Stored as given, not copied.
		this.attributes = attributes;


	}

	public int  getNumAttributes(){

		return attributes.size();

	}
}

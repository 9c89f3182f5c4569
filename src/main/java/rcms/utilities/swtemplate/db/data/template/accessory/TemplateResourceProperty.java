package rcms.utilities.swtemplate.db.data.template.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * <p>
 * Class TemplateResourceProperty
 * </p>
 * 
 * class used to represent one of the property of a resource
 * 
 * Note: This class is recursive
 *
 */
public class TemplateResourceProperty implements Serializable{
    
    
    /** the serial version UID. */
    private static final long serialVersionUID = 1L;
    
    /**
     * Name of this property
     */
    private String name = "";
    
    /**
     * Type of this property
     */
    private String type = "";
    
    /**
     * Value of this property
     */
    private String value = "";
    
    /**
     * List of the children properties.
     */
    private List<TemplateResourceProperty> childrenProperties = new ArrayList<TemplateResourceProperty>();
    
    /** the Logger. */
    private static Logger logger = Logger.getLogger(TemplateResourceProperty.class);
    
    /**
     * Constructor.
     * <ul>
     * <li>name may be null, in which case it is initialized to ""</li>
     * <li>type must not be null or ""</li>
     * <li>value may be null, in which case it is initialized to ""</li>
     * </ul>
     * @param name Name of the new resource property
     * @param type Type of the new resource property
     * @param value Value of the new resource property
     * @throws TemplateAccessoryException in case type is not compliant.
     */
    public TemplateResourceProperty(String name, String type, String value) throws TemplateAccessoryException{
        
        // Only type is mandatory; a null name or value is stored as "", so getters never return
        // null for objects built here.
        if(name!=null)
            this.name = name;
        else
            this.name = "";
        
        if((type==null) || (type.equals("")))
        {
            String message = "Problem in TemplateResourceProperty : the type is null or empty ";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.type = type;
        
        if(value!=null)
            this.value = value;
        else
            this.value = "";
    }
    
    /**
     * Build a deep copy of a given TemplateResourceProperty.
     * @param source TemplateResourceProperty to be copied
     * @throws TemplateAccessoryException in case of problems in property list elements.
     */
    public TemplateResourceProperty(TemplateResourceProperty source) throws TemplateAccessoryException{
        // Name, type and value are taken over without re-validation, since the source already
        // holds them. A null source fails with NullPointerException.
        this.name = source.getName();
        this.type = source.getType();
        this.value = source.getValue();
        // Children are deep-copied through copyProperties, so the new tree shares no property
        // objects with the source.
        this.childrenProperties = copyProperties(source.getChildrenProperties());
        
    }
    
    /**
     * Set TemplateResourceProperty name.<br>
     * If the name is null it is set to ""
     * @param name TemplateResourceProperty name to set
     */
    public void setName(String name) {
        if(name!=null)
            this.name = name;
        else
            this.name = "";
    }
    
    /**
     * Get TemplateResourceProperty name.
     * @return TemplateResourceProperty name
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Set TemplateResourceProperty type.<br>
     * The type must not be null or "".
     * @param type TemplateResourceProperty type to set
     * @throws TemplateAccessoryException in case type is not compliant.
     */
    public void setType(String type) throws TemplateAccessoryException {
        if((type==null) || (type.equals("")))
        {
            String message = "Problem in setType : the type is null or empty ";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.type = type;
    }
    
    /**
     * Get TemplateResourceProperty type.
     * @return TemplateResourceProperty type
     */
    public String getType() {
        return this.type;
    }
    
    /**
     * Set TemplateResourceProperty value.<br>
     * If value is null it is set to "".
     * @param value TemplateResourceProperty value to set
     */
    public void setValue(String value) {
        if(value!=null)
            this.value = value;
        else
            this.value = "";
    }
    
    /**
     * Get TemplateResourceProperty value.
     * @return TemplateResourceProperty value
     */
    public String getValue() {
        return this.value;
    }
    
    /**
     * Set the List of TemplateResourceProperty, which are the children
     * of the current one. (See the recursive structure)
     * @param childrenProperties List of TemplateResourceProperty
     * @throws TemplateAccessoryException in case childrenProperties is null.
     */
    public void setChildrenProperties(List<TemplateResourceProperty> childrenProperties)
    throws TemplateAccessoryException {
        
        // The given list itself is stored, not a copy: later changes the caller makes to it show
        // up in this property, and the previous children are dropped.
        if(childrenProperties!=null)
            this.childrenProperties = childrenProperties;
        else
        {
            String message = "Problem in setChildrenProperties : the List" +
            " of children Properties is null ";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
    }
    
    /**
     * Get the List of children TemplateResourceProperty. (See the
     * recursive structure)
     * @return List of children TemplateResourceProperty
     */
    public List<TemplateResourceProperty> getChildrenProperties() {
        // The live list is returned; adding to or removing from it changes this property's
        // children directly.
        return this.childrenProperties;
    }
    
    /**
     * Returns the number of children properties.
     * @return number of children properties
     */
    public int getNumChildrenProperties() {
        return this.childrenProperties.size();
    }
    
    /**
     * Get the TemplateResourceProperty in the specific position in the children
     * TemplateResourceProperty List.
     * @param index position in the list
     * @return TemplateResourceProperty in the specific position
     */
    public TemplateResourceProperty getChildrenPropertiesAt(int index) {
        // An index outside 0 to size-1 raises IndexOutOfBoundsException from the list.
        return this.childrenProperties.get(index);
    }
    
    /**
     * Add a TemplateResourceProperty to the list of children TemplateResourceProperty.
     * @param property TemplateResourceProperty to add
     * @throws TemplateAccessoryException in case property is null
     */
    public void addChildProperty(TemplateResourceProperty property) throws TemplateAccessoryException {
        // The property is added by reference, so the same instance can end up under several
        // parents or under itself; copyProperties and replaceVariables then visit it once per
        // position, and a cycle makes them recurse until the stack overflows.
        if(property != null)
            this.childrenProperties.add(property);
        else
        {
            String message = "Problem in addChildProperty : the property is null ";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
    }
    
    /**
     * Create a TemplateResourceProperty and add it to the list of children TemplateResourceProperty.
     * @param name Name of the new child property
     * @param type Type of the new child property
     * @param value Value of the new child property
     * @return the TemplateResourceProperty object added to the list of children TemplateResourceProperty.
     * @throws TemplateAccessoryException in case type is not compliant
     */
    public TemplateResourceProperty addChildProperty(String name, String type, String value)
    throws TemplateAccessoryException {
        
        TemplateResourceProperty property = new TemplateResourceProperty(name, type, value);
        this.childrenProperties.add(property);
        
        return property;
    }
    
    /**
     * Add a TemplateResourceProperty to the list of children
     * TemplateResourceProperty at the specified position.
     * Note: if the position is smaller than 0 or bigger than the List size
     * an exception is thrown.
     * @param index position in the list children
     * @param property TemplateResourceProperty to add to the list
     * @throws TemplateAccessoryException in case property is null.
     */
    public void addChildProperty(int index,TemplateResourceProperty property)
    throws TemplateAccessoryException {
        // Only a null property reaches the else branch. Valid indexes run from 0 to size
        // inclusive; any other index raises IndexOutOfBoundsException from List.add, not
        // TemplateAccessoryException.
        if(property != null)
            this.childrenProperties.add(index,property);
        else
        {
            String message = "Problem in addChildProperty : the index is wrong or the property is null ";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
    }
    
    /**
     * Add a List of TemplateResourceProperty to the List
     * of children TemplateResourceProperty.
     * @param properties List of TemplateResourceProperty to be added
     * @throws TemplateAccessoryException in case List is null
     */
    public void addChildrenProperties(List<TemplateResourceProperty> properties) throws TemplateAccessoryException {
        // Elements are added by reference and are not checked, so a list containing null elements
        // is accepted here.
        if(properties != null)
            this.childrenProperties.addAll(properties);
        else
        {
            String message = "Problem in addChildrenProperties : the List" +
            " of property is null ";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
    }
    
    /**
     * Add a List of TemplateResourceProperty to the List
     * of children TemplateResourceProperty at the specified position.
     * Note: if the position is smaller than 0 or bigger than the List size
     * an exception is thrown.
     * @param index position in the list children
     * @param properties List of TemplateResourceProperty to be added
     * @throws TemplateAccessoryException in case List is null
     */
    public void addChildrenProperties(int index,List<TemplateResourceProperty> properties)
    throws TemplateAccessoryException {
        // Index runs from 0 to size inclusive; a bad index raises IndexOutOfBoundsException from
        // List.addAll.
        if(properties != null)
            this.childrenProperties.addAll(index,properties);
        else
        {
            String message = "Problem in addChildrenProperties : the index is" +
            " wrong or the List of property is null";
            TemplateResourceProperty.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
    }
    
    /**
     * Get a printable TemplateResourceProperty that contains
     * name - type - value
     */
    public String toString(){
        String name  = " ";
        String type  = " ";
        String value  = " ";
        
        if(this.getName()!=null)
            name = this.getName();
        
        if(this.getType()!=null)
            type = this.getType();
        
        if(this.getValue()!=null)
            value = this.getValue();
        
        return (name + " - " + type + " - " + value);
        
    }
    
    /**
     * Copy a List TemplateResourceProperty.<br>
     * The list of elements is deep copied
     * @param source List of TemplateResourceProperty to copy
     * @return a deep copy of source
     * @throws TemplateAccessoryException thrown in case of some parameters of list elements are not compliant.
     */
    public static List<TemplateResourceProperty> copyProperties(List<TemplateResourceProperty> source)
    throws TemplateAccessoryException {
        // A null source gives null and an empty source an empty list. The copy recurses once per
        // level of nesting, so its depth follows the depth of the property tree.
        List<TemplateResourceProperty> out = null;
        
        if(source != null)
        {
            out = new ArrayList<TemplateResourceProperty>();
            for(int i=0;i<source.size();i++)
            {
                TemplateResourceProperty int_source= source.get(i);
                
                // The constructor re-checks the type and turns a null name or value into "". This
                // call sits outside the try, so its exception propagates without the
                // copyProperties wrapper; a null element raises NullPointerException.
                TemplateResourceProperty int_out = new TemplateResourceProperty(int_source.getName(),
                        int_source.getType(),
                        int_source.getValue());
                try
                {
                    // A children list is never null (it starts empty and setChildrenProperties
                    // rejects null), so the recursive copy returns a list here.
                    int_out.setChildrenProperties(copyProperties(int_source.getChildrenProperties()));
                }
                catch(TemplateAccessoryException e){
                    String message = "Problem in copyProperties ";
                    TemplateResourceProperty.logger.error(message,e);
                    throw new TemplateAccessoryException(message,e);
                }
                
                out.add(int_out);
                
            }
        }
        
        return out;
    }
    
    /**
     * Replace variables name with associated values.
     * @param globalVariableParameters list of global variables
     * @throws TemplateAccessoryException in case type is not compliant or a variable cannot be expanded.
     */
    public void replaceVariables(List<TemplateVariableParameter> globalVariableParameters)
    throws TemplateAccessoryException {
        try
        {
            // Fields are expanded in the order name, type, value, then children depth-first. A
            // failure part way leaves the earlier fields and children already expanded. Name and
            // value may expand to "", but a type that expands to "" is rejected by setType.
            this.setName(VariableExpander.expandGlobalVariables(this.getName(), globalVariableParameters));
            this.setType(VariableExpander.expandGlobalVariables(this.getType(), globalVariableParameters));
            this.setValue(VariableExpander.expandGlobalVariables(this.getValue(), globalVariableParameters));
            
            for(TemplateResourceProperty property : this.getChildrenProperties()){
                // Each level wraps the child's exception again, so an error deep in the tree
                // arrives as a chain with one wrapper per level.
                property.replaceVariables(globalVariableParameters);
            }
        }
        catch(TemplateAccessoryException e){
            String message = "Problems in replaceVariables ";
            TemplateResourceProperty.logger.error(message,e);
            throw new TemplateAccessoryException(message,e);
        }
    }
    
}

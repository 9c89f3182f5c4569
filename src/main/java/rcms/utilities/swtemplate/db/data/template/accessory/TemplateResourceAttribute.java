package rcms.utilities.swtemplate.db.data.template.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * <p>
 * Class TemplateResourceAttribute
 * </p>
 * 
 * class used to represent generic attribute to use for the
 * configuration of a resource
 *
 */
public class TemplateResourceAttribute implements Serializable{
    
    
    /** the serial version UID. */
    private static final long serialVersionUID = 1L;
    
    /**
     * The name of the attribute
     */
    private String name = "";
    
    /**
     * The value of the attribute
     */
    private String value = "";
    
    /** the Logger. */
    private static Logger logger = Logger.getLogger(TemplateResourceAttribute.class);
    
    /**
     * Constructor.
     * <ul>
     * <li>name must not be null or ""</li>
     * <li>value must not be null or ""</li>
     * </ul>
     * @param name Name of the attribute
     * @param value Value of the attribute
     * @throws TemplateAccessoryException in case name or value are not compliant.
     */
    public TemplateResourceAttribute(String name, String value) throws TemplateAccessoryException{
        
        // Name is validated before value, so when both are invalid only the name error is reported
        // and the object is never built.
        if((name==null) || (name.equals("")))
        {
            String message = "Problem in TemplateResourceAttribute : name is null or empty";
            TemplateResourceAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.name = name;
        
        if((value==null) || (value.equals("")))
        {
            String message = "Problem in TemplateResourceAttribute : value is null or empty ";
            TemplateResourceAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.value = value;
            
    }
    
    /**
     * Set the TemplateResourceAttribute name.<br>
     * The name must not be null or empty.
     * @param name TemplateResourceAttribute name
     * @throws TemplateAccessoryException error throw if name param is null or empty
     */
    public void setName(String name) throws TemplateAccessoryException {
        if((name==null) || (name.equals("")))
        {
            String message = "Problem in TemplateResourceAttribute : name is null or empty";
            TemplateResourceAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.name = name;
    }
    
    /**
     * Get the TemplateResourceAttribute name.
     * @return TemplateResourceAttribute name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the TemplateResourceAttribute value.<br>
     * The value must not be null or empty.
     * @param value TemplateResourceAttribute value
     * @throws TemplateAccessoryException error throw if value param is null or empty
     */
    public void setValue(String value) throws TemplateAccessoryException {
        if((value==null) || (value.equals("")))
        {
            String message = "Problem in TemplateResourceAttribute : value is null or empty ";
            TemplateResourceAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.value = value;
    }
    
    /**
     * Get the TemplateResourceAttribute value.
     * @return TemplateResourceAttribute value
     */
    public String getValue() {
        return this.value;
    }
    
    /**
     * Get a printable TemplateResourceAttribute that contains
     * name - value
     */
    public String toString(){
        String name  = " ";
        String value  = " ";
        
        // The constructor and setters never store null; the blank fallback only applies if a field
        // is null by some other route.
        if(this.getName()!=null)
            name = this.getName();

        if(this.getValue()!=null)
            value = this.getValue();
        
        return (name + " - " + value);
        
    }
    
    /**
     * Copy a List TemplateResourceAttribute.<br>
     * The list of elements is deep copied 
     * @param source List of TemplateResourceAttribute to copy
     * @return a deep copy of source
     * @throws TemplateAccessoryException thrown in case of some parameters of list elements are not compliant.
     */
    public static List<TemplateResourceAttribute> copyAttributes(List<TemplateResourceAttribute> source)
    throws TemplateAccessoryException {
        // A null source returns null, while an empty source returns a new empty list.
        List<TemplateResourceAttribute> out = null;
        
        if(source != null)
        {
            out = new ArrayList<TemplateResourceAttribute>();
            for(int i=0;i<source.size();i++)
            {
                TemplateResourceAttribute int_source= source.get(i);
                TemplateResourceAttribute int_out = null;
                
                try
                {
                    // The copy is made through the constructor, so every name and value is checked
                    // again. A null element raises NullPointerException here, outside what the
                    // catch handles.
                    int_out = new TemplateResourceAttribute(int_source.getName(), int_source.getValue());
                }
                catch(TemplateAccessoryException e){
                    String message = "Problem in copyAttributes ";
                    TemplateResourceAttribute.logger.error(message,e);
                    // One bad element aborts the whole copy and no partial list is returned.
                    throw new TemplateAccessoryException(message,e);
                }
                
                out.add(int_out);
                
            }
        }
        
        return out;
    }
    
    
    
    /**
     * Replace global variables name with associated values.
     * @param globalVariableParameters list of global variables
     * @throws TemplateAccessoryException in case name or value are not compliant.
     */
    public void replaceVariables(List<TemplateVariableParameter> globalVariableParameters)
    throws TemplateAccessoryException {
        
        try
        {
            // Name is expanded and stored first. If the value then fails to expand or is rejected
            // as empty, the name is left expanded and the value unchanged.
            this.setName(VariableExpander.expandGlobalVariables(this.getName(), globalVariableParameters));
            this.setValue(VariableExpander.expandGlobalVariables(this.getValue(), globalVariableParameters));
        }
        catch(TemplateAccessoryException e){
            String message = "Problems in replaceVariables ";
            TemplateResourceAttribute.logger.error(message,e);
            throw new TemplateAccessoryException(message,e);
        }
    }
    
}

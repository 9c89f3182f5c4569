package rcms.utilities.swtemplate.db.data.template.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * <p>
 * Class TemplateNetworkAttribute 
 * </p>
 * 
 * class used to represent attribute to use for the
 * creation of a network device.
 *
 */
public class TemplateNetworkAttribute implements Serializable{
    
    
    /** the serial version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the attribute to use during the creation of a
     * network interface.
     */
    private String name = "";
    
    /**
     * Value of the  attribute to use during the creation of a
     * network interface.
     */
    private String value = "";
    
    /** the Logger. */
    private static Logger logger = Logger.getLogger(TemplateNetworkAttribute.class);
    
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
    public TemplateNetworkAttribute(String name, String value) throws TemplateAccessoryException{
        
        // The name is checked before the value, so when both are invalid only the name error is
        // logged and thrown, and no object is created.
        if((name==null) || (name.equals("")))
        {
            String message = "Problem in TemplateResourceAttribute : name is null or empty";
            TemplateNetworkAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.name = name;
        
        if((value==null) || (value.equals("")))
        {
            String message = "Problem in TemplateResourceAttribute : value is null or empty ";
            TemplateNetworkAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.value = value;
            

    }
 
    /**
     * Set the TemplateNetworkAttribute name.<br>
     * The name must not be null or empty.
     * @param name attribute name
     * @throws TemplateAccessoryException error throw if name param is null or empty
     */
    public void setName(String name) throws TemplateAccessoryException {
        if((name==null) || (name.equals("")))
        {
            String message = "Problem in TemplateNetworkAttribute : name is null or empty";
            TemplateNetworkAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.name = name;
    }
    
    /**
     * Get the TemplateNetworkAttribute name.
     * @return TemplateNetworkAttribute name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the TemplateNetworkAttribute value.<br>
     * The value must not be null or empty.
     * @param value TemplateNetworkAttribute value
     * @throws TemplateAccessoryException error throw if value param is null or empty
     */
    public void setValue(String value) throws TemplateAccessoryException {
        if((value==null) || (value.equals("")))
        {
            String message = "Problem in TemplateNetworkAttribute : value is null or empty ";
            TemplateNetworkAttribute.logger.error(message);
            throw new TemplateAccessoryException(message);
        }
        else
            this.value = value;
    }
    
    /**
     * Get the TemplateNetworkAttribute value.
     * @return TemplateNetworkAttribute value
     */
    public String getValue() {
        return this.value;
    }
    
    /**
     * Get a printable TemplateNetworkAttribute that contains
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
     * Copy a List TemplateNetworkAttribute.<br>
     * The list of elements is deep copied 
     * @param source List of TemplateNetworkAttribute to copy
     * @return a deep copy of source
     * @throws TemplateAccessoryException thrown in case of some parameters of list elements are not compliant.
     */
    public static List<TemplateNetworkAttribute> copyAttributes(List<TemplateNetworkAttribute> source)
    throws TemplateAccessoryException {
        // A null source gives null, not an empty list; an empty source gives a new empty list.
        List<TemplateNetworkAttribute> out = null;
        
        if(source != null)
        {
            out = new ArrayList<TemplateNetworkAttribute>();
            for(int i=0;i<source.size();i++)
            {
                TemplateNetworkAttribute int_source= source.get(i);
                TemplateNetworkAttribute int_out = null;
                
                try
                {
                    // Copying goes through the constructor, so each name and value is validated
                    // again. A null element in source fails here with a NullPointerException,
                    // which the catch below does not handle.
                    int_out = new TemplateNetworkAttribute(int_source.getName(), int_source.getValue());
                }
                catch(TemplateAccessoryException e){
                    String message = "Problem in copyAttributes ";
                    TemplateNetworkAttribute.logger.error(message,e);
                    // The first element that fails aborts the whole copy; no partial list is
                    // returned.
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
            // The name is expanded and stored before the value. If expanding or setting the value
            // fails, the name stays expanded and the value keeps its old text. An expansion that
            // comes out empty is rejected by the setter.
            this.setName(VariableExpander.expandGlobalVariables(this.getName(), globalVariableParameters));
            this.setValue(VariableExpander.expandGlobalVariables(this.getValue(), globalVariableParameters));
        }
        catch(TemplateAccessoryException e){
            String message = "Problems in replaceVariables ";
            TemplateNetworkAttribute.logger.error(message,e);
            throw new TemplateAccessoryException(message,e);
        }
    }
    
}

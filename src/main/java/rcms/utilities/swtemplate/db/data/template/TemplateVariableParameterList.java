package rcms.utilities.swtemplate.db.data.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;

/**
 * Serializable holder for a list of variables with its own format version, stored as a byte blob
 * via serialize and deserialize.
 */
public class TemplateVariableParameterList implements Serializable {
    
    /** version UID */
    private static final long serialVersionUID=-5507034505707317731L;
    /** version of the list format expected by this class */
    private final static transient long templateVariableParameterListVersionTransient = 1;
    /** version of the list format stored with the object */
    private long templateVariableParameterListVersion;
    
    /** list of variables*/
    private List<TemplateVariableParameter> variables;
    
    /** logger*/
	static private RCMSLogger logger = new RCMSLogger(TemplateVariableParameterList.class);
    
    /** Create an variable List instance
     * variableList
     */
    public TemplateVariableParameterList() {

    	// The stored version is copied from the current one so a newly serialized list records the
    	// format it was written in.
    	templateVariableParameterListVersion = templateVariableParameterListVersionTransient;
            
        variables = new ArrayList<TemplateVariableParameter>();
    }

	/**
	 * @return the variables
	 */
	public List<TemplateVariableParameter> getVariables() {
		return variables;
	}

	/**
	 * @param variables the variables to set
	 */
	public void setVariables(List<TemplateVariableParameter> variables) {
		// A null list is ignored; a non-null list is shared with the caller.
		if(variables!=null)
			this.variables = variables;
	}
	
	/** addVariable
	 * 
	 * @param variable
	 * @throws SWTemplateDataException 
	 */
	public void addVariable(TemplateVariableParameter variable) throws SWTemplateDataException {
		if(variable != null){			
			this.variables.add(variable);			
		}else{
			String message = "Problem in addVariable : the variable is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}
	
	/** addVariables
	 * 
	 * @param variables
	 * @throws SWTemplateDataException 
	 */
	public void addVariables(List<TemplateVariableParameter> variables) throws SWTemplateDataException {
		if(variables != null){
			this.variables.addAll(variables);		
		}else{
			String message = "Problem in addVariables : the List of TemplateVariableParameter is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}
	
	/**
	 * gets the size of the list of variable parameters
	 * @return size of the list of variable parameters
	 */
	 public int getNumVariables(){
	    	return this.variables.size();
	 }
	 
	 /**
	  * returns the variable parameter at the given index
	  * @param index index of the variable parameter in the list
	  * @return variable parameter at the given index or null, if no variable parameter exists at the given index
	  */
	 public TemplateVariableParameter getVariableAt(int index){
		 TemplateVariableParameter var = null;
	     if (index >= 0 && index < this.variables.size()){
			 var = this.variables.get(index);
	      }
	    return var;
	 }

	/** return object as serialized byte array
	 * @return object as serialized byte array
	 * @throws SWTemplateDataException 
	 */  
	public byte[] serialize() throws SWTemplateDataException {  
		 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	    ObjectOutputStream oos;
		try {

			oos = new ObjectOutputStream(baos);
			// Serializes the whole object, including the stored version and every variable.
			oos.writeObject(this);
		    oos.close();
		} catch (IOException e) {
			String message = "Problem in serialize ";
			logger.error(message, e);
			throw new SWTemplateDataException(message,e);
		} 
	    // The stream is closed before this point, so all buffered bytes have reached baos.
	    return baos.toByteArray();
	}  

	/** return object from serialized byte array  
	 * @return object from serialized byte array
	 * @throws SWTemplateDataException 
	 */  
	public static TemplateVariableParameterList deserialize(byte[] bytes) throws SWTemplateDataException {  

		// This instance is always replaced by the read object when reading succeeds; on failure an
		// exception is thrown instead of returning it.
		TemplateVariableParameterList parametersList = new TemplateVariableParameterList();
	    
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);  
	    ObjectInputStream ois;
		try {

			ois = new ObjectInputStream(bais);
		    parametersList = (TemplateVariableParameterList) ois.readObject();
			// A version mismatch is only logged as a warning; the object is still returned.
			if(templateVariableParameterListVersionTransient != parametersList.templateVariableParameterListVersion){
		    	String message = "Problem in deserialize : the version in the database blob is "+parametersList.templateVariableParameterListVersion+", expected version "+templateVariableParameterListVersionTransient;
				logger.warn(message);
		    }
		    // Not reached if readObject throws, so the stream stays unclosed in that case.
		    ois.close();
	    
		} catch (IOException e) {
			String message = "Problem in deserialize ";
			logger.error(message, e);
			throw new SWTemplateDataException(message,e);
		} catch (ClassNotFoundException e) {
			String message = "Problem in deserialize ";
			logger.error(message, e);
			throw new SWTemplateDataException(message,e);
		}
	    
	    return parametersList;
	}
    
}

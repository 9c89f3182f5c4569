package rcms.utilities.swtemplate.db.data.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;

/** TemplateSetting.
 * data containers: contains all the information about the Setting element in the template file !
 * 
 */
public class TemplateSetting implements Serializable{
    private static final long serialVersionUID = -348661533671519795L;
    private String name;
    private String description;
    private String jcSoapPort;
    private String soapPort;
    private String logURL;
    private String logLevel;
    private String pathToExecutive;
    private String unixUser;
    private String environmentString;
    private List<TemplateVariableParameter> variables;
    
    /** logger*/
    static private RCMSLogger logger = new RCMSLogger(TemplateSetting.class);

    /**
     * Create a template setting instance
     */
    public TemplateSetting() {
		// Every String field starts non-null, and the null-guarding setters keep it so; ports
		// start as "0" rather than empty.
		super();
		
		name 	= "";
		description 	= "";
		jcSoapPort 		= "0";
		soapPort 		= "0";
		logURL 			= "";
		logLevel 		= "";
		pathToExecutive = "";
		unixUser 		= "";
		environmentString 	= "";
		variables 			= new ArrayList<TemplateVariableParameter>();

	}
    
    /** getName
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/** setName
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// A null name is stored as "", so getName never returns null through this setter.
		if(name!=null)
			this.name = name;
		else
			this.name = "";
	}
	
	/** getDescription
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/** setDescription
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		if(description!=null)
			this.description = description;
		else
			this.description = "";
	}

	/** getJcSoapPort
	 * 
	 * @return
	 */
	public String getJcSoapPort() {
		return jcSoapPort;
	}

	/** setJcSoapPort
	 * 
	 * @param jcSoapPort
	 */
	public void setJcSoapPort(String jcSoapPort) {
		// Unlike the other setters, null is stored as given here, so getJcSoapPort may return null
		// after this call.
		this.jcSoapPort = jcSoapPort;
	}

	/** getSoapPort
	 * 
	 * @return
	 */
	public String getSoapPort() {
		return soapPort;
	}
	
	/** setSoapPort
	 * 
	 * @param soapPort
	 */
	public void setSoapPort(String soapPort) {
		// Null is not replaced with "" here, so a null soapPort is passed on to variable expansion
		// and toString.
		this.soapPort = soapPort;
	}
	
	/** getLogURL
	 * 
	 * @return
	 */
	public String getLogURL() {
		return logURL;
	}
	
	/** setLogURL
	 * 
	 * @param logURL
	 */
	public void setLogURL(String logURL) {
		// Null is stored as given; replaceVariables then hands that null to the expander.
		this.logURL = logURL;
	}
	
	/** getLogLevel
	 * 
	 * @return
	 */
	public String getLogLevel() {
		return logLevel;
	}
	
	/** setLogLevel
	 * 
	 * @param logLevel
	 */
	public void setLogLevel(String logLevel) {
		if(logLevel!=null)
			this.logLevel = logLevel;
		else
			this.logLevel = "";
	}
	
	/** setPathToExecutive
	 * 
	 * @param pathToExecutive
	 */
	public void setPathToExecutive(String pathToExecutive) {
		if(pathToExecutive !=null)
			this.pathToExecutive = pathToExecutive;
		else
			this.pathToExecutive = "";
	}
	
	/** getPathToExecutive
	 * 
	 * @return
	 */
	public String getPathToExecutive() {
		return pathToExecutive;
	}
	
	/** getUnixUser
	 * 
	 * @return
	 */
	public String getUnixUser() {
		return unixUser;
	}
	
	/** setUnixUser 
	 * 
	 * @param unixUser
	 */
	public void setUnixUser(String unixUser) {
		if(unixUser!=null)
			this.unixUser 	= unixUser;
		else
			this.unixUser 	= "";
	}
	
	/** getEnvironmentString
	 * 
	 * @return
	 */
	public String getEnvironmentString() 
	{
		return environmentString;
	}
	
	/** setEnvironmentString
	 * 
	 * @param environmentString
	 */
	public void setEnvironmentString(String environmentString) 
	{
		if(environmentString!=null)
			this.environmentString = environmentString;
		else
			this.environmentString = "";		
	}
	
	/** getVariables
	 * 
	 * @return
	 */
	public List<TemplateVariableParameter> getVariables() 
	{
		return variables;
	}
	
	/** setVariables
	 * 
	 * @param variables
	 */
	public void setVariables(List<TemplateVariableParameter> variables) {
		// A null list is ignored and the current list kept; a non-null list is shared, not copied,
		// so later changes by the caller show up here.
		if(variables!=null)
		this.variables 	= variables;
	}
	
	/** addVariable
	 * 
	 * @param variable
	 * @throws SWTemplateDataException 
	 */
	public void addVariable(TemplateVariableParameter variable) throws SWTemplateDataException 
	{
		// Unlike setVariables, a null argument is an error rather than a no-op.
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
	public void addVariables(List<TemplateVariableParameter> variables) throws SWTemplateDataException 
	{
		if(variables != null){
			// Duplicates are not checked; a name added twice appears twice in the list.
			this.variables.addAll(variables);		
		}else{
			String message = "Problem in addVariables : the List of TemplateVariableParameter is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}
	
	/** updateVariables
	 * 
	 * @param variables
	 * @throws SWTemplateDataException 
	 */
	public void updateVariables(List<TemplateVariableParameter> variables) throws SWTemplateDataException 
	{
		
		// Only values of variables already in this setting change; new names in the argument are
		// not added. If a name occurs twice in the argument, the last match wins.
		if(variables != null){
			for(TemplateVariableParameter originalVariable : this.variables)
			{
				for(TemplateVariableParameter newVariable : variables)
				{
					// Throws NullPointerException if an existing variable has a null name.
					if(originalVariable.getName().equals(newVariable.getName()))
						originalVariable.setValue(newVariable.getValue());
				}
			}
		}else{
			String message = "Problem in updateVariables : the List of TemplateVariableParameter is null ";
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
	     // Out-of-range indexes, including negative ones, yield null instead of an exception.
	     if (index >= 0 && index < this.variables.size()){
			 var = this.variables.get(index);
	      }
	    return var;
	 }
	
	   /**
     * calls the VariableExpander and replaces all variables with their values
     * @param globalVariables
     * @throws TemplateResourceException
     */
    public void replaceVariables(List<TemplateVariableParameter> globalVariables) throws TemplateResourceException{
        // Each field is read, expanded and written back; the setters with null guards turn a null
        // expansion into "".
        try{
			setDescription(VariableExpander.expandGlobalVariables(getDescription(), globalVariables));
			setEnvironmentString(VariableExpander.expandGlobalVariables(getEnvironmentString(), globalVariables));
			setLogLevel(VariableExpander.expandGlobalVariables(getLogLevel(), globalVariables));
			setLogURL(VariableExpander.expandGlobalVariables(getLogURL(), globalVariables));
			setName(VariableExpander.expandGlobalVariables(getName(), globalVariables));
			setPathToExecutive(VariableExpander.expandGlobalVariables(getPathToExecutive(), globalVariables));
			setUnixUser(VariableExpander.expandGlobalVariables(getUnixUser(), globalVariables));
	    	setJcSoapPort(VariableExpander.expandGlobalVariables(getJcSoapPort(), globalVariables));
	    	// logURL is expanded a second time, so a value produced by the first pass is itself
	    	// expanded again.
	    	setLogURL(VariableExpander.expandGlobalVariables(getLogURL(), globalVariables));
	    	setSoapPort(VariableExpander.expandGlobalVariables(getSoapPort(), globalVariables));

        }catch(TemplateAccessoryException e){
            String message = "Problems in replaceVariables ";
            logger.error(message, e);
            // The expander's exception is wrapped so callers only deal with
            // TemplateResourceException.
            throw new TemplateResourceException(message,e);
        }
    }
    
    /** toString 
    *
    * @param indent string formatting indentation
    * @return string describing the object
    */
	public String toString(String indent) {
		String output = indent+"TemplateSetting\n";
		output = output+indent+"    name=\""+name+"\"\n";
		output = output+indent+"    description=\""+description+"\"\n";
		output = output+indent+"    jcSoapPort=\""+jcSoapPort+"\"\n";
		output = output+indent+"    soapPort=\""+soapPort+"\"\n";
		output = output+indent+"    logURL=\""+logURL+"\"\n";
		output = output+indent+"    logLevel=\""+logLevel+"\"\n";
		output = output+indent+"    pathToExecutive=\""+pathToExecutive+"\"\n";
		output = output+indent+"    unixUser=\""+unixUser+"\"\n";
		output = output+indent+"    environmentString=\""+environmentString+"\"\n";
		// No newline follows this header, so the first variable is printed on the same line.
		output = output+indent+"    TemplateVariableParameters";
		for(TemplateVariableParameter var : variables){
			output = output+indent+"        \""+var.getName()+"\"= \""+var.getValue()+"\"\n";
		}
		return(output);
    }
	
}

/*
 * Holds one function-manager resource of a template as a mutable object built on TemplateResource,
 * adding a source URL, host, class name, user XML file and two duplication flags to the inherited
 * name, type, config file, role, port number, properties and attributes. The argument constructors
 * and the setters shown here check their input: name, qualifiedResourceType, sourceURL and
 * className must be non-empty, or the problem is logged and a TemplateResourceException is thrown.
 * Null configFile, role, host and userXml are turned into empty strings. The copy constructor
 * rebuilds an instance from another one, duplicating its property and attribute lists through
 * their copy helpers. replaceVariables later expands global variables in most string fields and in
 * each property and attribute, storing the results back through the same validating setters.
 */
package rcms.utilities.swtemplate.db.data.template.resource.fm;

import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;

////////////////////////////////////////////////////////////////////////
//***************  CLASS TemplateFunctionManager ************************
// Description: this Class represent a Function Manager, in a java Object format.
// it extends the TemplateResource Class.
//
////////////////////////////////////////////////////////////////////////

public class TemplateFunctionManager extends TemplateResource{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null after the no-argument and four-argument constructors; only the seven-argument
	 * constructor, the copy constructor or setSourceURL give it a value.
	 */
	private String sourceURL = null;

	/**
	 * The copy constructor and setHost store null as an empty string, so host is never null.
	 */
	private String host = "";

	/* the className to use */
	private String className = "";

	/* the userXml file to use */
	private String userXml = "";

	/**
	 * Both duplication flags start false and change only through their setters. The copy
	 * constructor does not carry them over, so a copy starts with both false.
	 */
	private boolean isToDuplicatePerSlide = false;

	private boolean isToDuplicatePerEFED = false;

	private static Logger logger = Logger.getLogger(TemplateFunctionManager.class);

	/**
	 * Runs no checks: the fields declared here keep their defaults, with sourceURL null and the
	 * other strings empty.
	 */
	public TemplateFunctionManager(){

	}

	/**
	 * Checks name before qualifiedResourceType, so if both are empty the message names only the
	 * name. host, className and userXml keep their empty defaults here.
	 */
	public TemplateFunctionManager(String name, String qualifiedResourceType, String configFile, String role) throws TemplateResourceException{

		if (name != null && !name.equals("")){
			this.name = name;
		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The name is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

		if (qualifiedResourceType != null && !qualifiedResourceType.equals("")){
			this.qualifiedResourceType = qualifiedResourceType;
		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The qualifiedResourceType is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

		// configFile and role are optional; null is stored as an empty string, so callers of this
		// constructor get empty strings rather than null.
		if (configFile != null){
			this.configFile = configFile;
		}else{
			this.configFile = "";
		}

		if (role != null){
			this.role = role;
		}else{
			this.role = "";
		}


	}


	/**
	 * Applies the same checks as the four-argument form, plus a required non-empty sourceURL and
	 * className. host keeps its empty default, and the port number is not set here.
	 */
	public TemplateFunctionManager(String name, String qualifiedResourceType, String configFile, String role, String sourceURL, String className, String userXml) throws TemplateResourceException{

		if (name != null && !name.equals("")){
			this.name = name;
		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The name is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

		if (qualifiedResourceType!=null && !qualifiedResourceType.equals("")){
			this.qualifiedResourceType = qualifiedResourceType;
		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The qualifiedResourceType is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

		if (configFile != null){
			this.configFile = configFile;
		}else{
			this.configFile = "";
		}

		if (role != null){
			this.role = role;
		}else{
			this.role = "";
		}


		if (sourceURL != null && !sourceURL.equals("")){
			this.sourceURL = sourceURL;
		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The sourceURL is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

		if (className != null && !className.equals("")){
			this.className = className;
		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The className is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}


		// userXml is optional; null becomes an empty string, the same as in setUserXml.
		if (userXml != null){
			this.userXml = userXml;
		}else{
			this.userXml = "";
		}

	}


	/**
	 * This is a costructor by copy...
	 *
	 * @param fm, the TemplateFunctionManager to copy
	 * @throws TemplateResourceException
	 */
	public TemplateFunctionManager(TemplateFunctionManager fm) throws TemplateResourceException{

		// Fields are copied in order, and the first failing check throws. The constructor then
		// never completes, so no partly copied object reaches the caller.
		if (fm != null){

			if (fm.getName()!= null && !fm.getName().equals("")){
				this.name = fm.getName();
			}else{
				String errMsg1 = "Problems in TemplateFunctionManager : The name of the fm to copy is null ";
				logger.error(errMsg1);
				throw new TemplateResourceException(errMsg1);
			}

			if (fm.getQualifiedResourceType() != null && !fm.getQualifiedResourceType().equals("")){
				this.qualifiedResourceType = fm.getQualifiedResourceType();
			}else{
				String errMsg1 = "Problems in TemplateFunctionManager : The qualifiedResourceType is null or empty ";
				logger.error(errMsg1);
				throw new TemplateResourceException(errMsg1);
			}

			if (fm.getConfigFile() != null){
				this.configFile = fm.getConfigFile();
			}else{
				this.configFile = "";
			}

			if (fm.getRole() != null){
				this.role = fm.getRole();
			}else{
				this.role = "";
			}

			// host and port number are carried over here even though no other constructor takes
			// them; a null value becomes an empty string.
			if (fm.getHost() != null){
				this.host = fm.getHost();
			}else{
				this.host = "";
			}

			if (fm.getPortNumber() != null){
				this.setPortNumber(fm.getPortNumber());
			}else{
				this.setPortNumber("");
			}


			// A null property or attribute list is an error, not an empty copy. A
			// TemplateAccessoryException from the copy helper is logged and rethrown wrapped in a
			// TemplateResourceException.
			if (fm.getProperties() != null){
				try{
					this.properties = TemplateResourceProperty.copyProperties(fm.getProperties());
				}catch(TemplateAccessoryException e){
					String errMsg1 = "Problems in TemplateFunctionManager ";
					logger.error(errMsg1,e);
					throw new TemplateResourceException(errMsg1,e);
				}
			}else{
				String errMsg1 = "Problems in TemplateFunctionManager : The properties list is null ";
				logger.error(errMsg1);
				throw new TemplateResourceException(errMsg1);
			}

			if (fm.getAttributes() != null){
				try{
					this.attributes = TemplateResourceAttribute.copyAttributes(fm.getAttributes());
				}catch(TemplateAccessoryException e){
					String errMsg1 = "Problems in TemplateFunctionManager ";
					logger.error(errMsg1,e);
					throw new TemplateResourceException(errMsg1,e);
				}
			}else{
				String errMsg1 = "Problems in TemplateFunctionManager : The attributes list is null ";
				logger.error(errMsg1);
				throw new TemplateResourceException(errMsg1);
			}

			// Unlike configFile or role, sourceURL and className must be non-empty in the source.
			// A manager built with the four-argument constructor therefore cannot be copied until
			// setSourceURL and setClassName have both been called.
			if (fm.getSourceURL() != null && !fm.getSourceURL().equals("")){
				this.sourceURL = fm.getSourceURL();
			}else{
				String errMsg1 = "Problems in TemplateFunctionManager : The sourceURL is null or empty ";
				logger.error(errMsg1);
				throw new TemplateResourceException(errMsg1);
			}


			if (fm.getClassName() != null && !fm.getClassName().equals("")){
				this.className = fm.getClassName();
			}else{
				String errMsg1 = "Problems in TemplateFunctionManager : The className of the fm to copy is null or empty ";
				logger.error(errMsg1);
				throw new TemplateResourceException(errMsg1);
			}

			if (fm.getUserXml() != null){
				this.userXml = fm.getUserXml();
			}else{
				this.userXml = "";
			}


		}else{
			String errMsg1 = "Problems in TemplateFunctionManager : The fm to copy is null ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

	}

	public String getSourceURL() {
		return sourceURL;
	}


	/**
	 * Rejects null and the empty string. replaceVariables stores through this setter, so if
	 * expansion returns an empty URL the whole replacement aborts.
	 */
	public void setSourceURL(String sourceURL) throws TemplateResourceException {
		if (sourceURL != null && sourceURL.length() != 0){
			this.sourceURL = sourceURL;
		}else{
			String errMsg = "Problems in setSourceURL : the URL is null or empty ";
			logger.error(errMsg);
			throw new TemplateResourceException(errMsg);
		}

	}

	public String getClassName() {
		return className;
	}


	public void setClassName(String className) throws TemplateResourceException {
		if(className != null && !className.equals("")){
			this.className = className;
		}else{
			String errMsg1 = "Problems in setClassName : the className is null or empty ";
			logger.error(errMsg1);
			throw new TemplateResourceException(errMsg1);
		}

	}

	public String getUserXml() {
		return userXml;
	}


	/**
	 * Accepts any value and stores null as an empty string, so userXml is never null.
	 */
	public void setUserXml(String userXml) {
		if (userXml != null){
			this.userXml = userXml;
		}else{
			this.userXml = "";
		}

	}

	public boolean isToDuplicatePerSlide() {
		return isToDuplicatePerSlide;
	}


	public void setToDuplicatePerSlide(boolean isToDuplicatePerSlide) {
		this.isToDuplicatePerSlide = isToDuplicatePerSlide;
	}


	public boolean isToDuplicatePerEFED() {
		return isToDuplicatePerEFED;
	}


	public void setToDuplicatePerEFED(boolean isToDuplicatePerEFED) {
		this.isToDuplicatePerEFED = isToDuplicatePerEFED;
	}


	public String getHost() {
		return host;
	}


	/**
	 * Never rejects a value; null is stored as an empty string.
	 */
	public void setHost(String host) {
		if (host!= null){
			this.host = host;
		}else{
			this.host = "";

		}
	}

	@Override
	public String toString(){
		// Shows only the name; for example, a manager named fm1 prints as FunctionManager : fm1.
		return "FunctionManager : "+getName();
	}

	/**
	 * Expands global variables in className, userXml, sourceURL, name, qualifiedResourceType,
	 * role, host and the port number, in that order, and then in each property and attribute;
	 * configFile is left unchanged. Each result goes through its setter, so an empty className or
	 * sourceURL after expansion throws. Fields updated before a failure stay updated, because
	 * nothing is rolled back.
	 */
	public void replaceVariables(List<TemplateVariableParameter> globalVarParameters) throws TemplateResourceException{

		try{
			setClassName(VariableExpander.expandGlobalVariables(getClassName(), globalVarParameters));
			setUserXml(VariableExpander.expandGlobalVariables(getUserXml(),globalVarParameters));
			setSourceURL(VariableExpander.expandGlobalVariables(getSourceURL(),globalVarParameters));
			setName(VariableExpander.expandGlobalVariables(getName(),globalVarParameters));
			setQualifiedResourceType(VariableExpander.expandGlobalVariables(getQualifiedResourceType(),globalVarParameters));
			setRole(VariableExpander.expandGlobalVariables(getRole(),globalVarParameters));
			setHost(VariableExpander.expandGlobalVariables(getHost(),globalVarParameters));
			setPortNumber(VariableExpander.expandGlobalVariables(getPortNumber(), globalVarParameters));

			// Each property and attribute expands its own values in place. A
			// TemplateAccessoryException raised there is caught below.
			for(TemplateResourceProperty prop : getProperties()){
				prop.replaceVariables(globalVarParameters);
			}
			for(TemplateResourceAttribute attr : getAttributes()){
				attr.replaceVariables(globalVarParameters);
			}

		}catch(TemplateResourceException e){
			// Both exception kinds are logged and wrapped in one TemplateResourceException with
			// the same message. Callers handle a single type, while the cause keeps the original
			// exception.
			String errMsg = "Problems in replaceVariables ";
			logger.error(errMsg,e);
			throw new TemplateResourceException(errMsg,e);
		}catch(TemplateAccessoryException e){
			String errMsg = "Problems in replaceVariables ";
			logger.error(errMsg,e);
			throw new TemplateResourceException(errMsg,e);
		}
	}

}

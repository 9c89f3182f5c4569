/*
 * Holds a subsystem resource of a template as a TemplateResource that adds only a logger, so it
 * differs from its base only in its constructors and toString. The argument constructors and the
 * copy constructor require a non-empty name and qualifiedResourceType, logging and throwing a
 * TemplateResourceException otherwise. configFile and role are stored exactly as given, null
 * included. The copy constructor also duplicates the property and attribute lists through their
 * copy helpers, and fails if either list is null.
 */
package rcms.utilities.swtemplate.db.data.template.resource.fm;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;

public class TemplateSubsystem extends TemplateResource{

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(TemplateSubsystem.class);

	/**
	 * Calls the base constructor and runs no checks.
	 */
	public TemplateSubsystem(){
		super();
	}


	/**
	 * Takes no configFile, so that field keeps whatever the base constructor set. role is stored
	 * without a null check.
	 */
	public TemplateSubsystem(String name, String qualifiedResourceType, String role) throws TemplateResourceException{

		if (name != null && !name.equals("")){
			this.name = name;
		}else{
			String errMsg = "Problems in TemplateSubsystem : The name is null or empty ";
			logger.error(errMsg);
			throw new TemplateResourceException(errMsg);
		}

		if (qualifiedResourceType != null && !qualifiedResourceType.equals("")){
			this.qualifiedResourceType = qualifiedResourceType;
		}else{
			String errMsg = "Problems in TemplateSubsystem : The qualifiedResourceType is null or empty ";
			logger.error(errMsg);
			throw new TemplateResourceException(errMsg);
		}

		this.role = role;
	}


	/**
	 * Validates the same way as the three-argument form. Unlike TemplateFunctionManager, it keeps
	 * a null configFile or role as null instead of turning it into an empty string.
	 */
	public TemplateSubsystem(String name, String qualifiedResourceType, String configFile, String role) throws TemplateResourceException{

		if (name != null && !name.equals("")){
			this.name = name;
		}else{
			String errMsg = "Problems in TemplateSubsystem : The name is null or empty ";
			logger.error(errMsg);
			throw new TemplateResourceException(errMsg);
		}

		if (qualifiedResourceType != null && !qualifiedResourceType.equals("")){
			this.qualifiedResourceType = qualifiedResourceType;
		}else{
			String errMsg = "Problems in TemplateSubsystem : The qualifiedResourceType is null or empty ";
			logger.error(errMsg);
			throw new TemplateResourceException(errMsg);
		}

		//the fields can be empty
		this.configFile = configFile;

		//the fields can be empty
		this.role = role;

	}

	/**
	 * This is a constructor by copy...
	 *
	 * @param templateSubsystem is the TemplateSubsystem To copy
	 * @throws TemplateResourceException
	 */
	public TemplateSubsystem(TemplateSubsystem templateSubsystem) throws TemplateResourceException{

		if (templateSubsystem != null){

			if (templateSubsystem.getName() != null && !templateSubsystem.getName().equals("")){
				this.name = templateSubsystem.getName();
			}else{
				String errMsg = "Problems in TemplateSubsystem : The name of the TemplateSubsystem to copy is null or empty ";
				logger.error(errMsg);
				throw new TemplateResourceException(errMsg);
			}

			if (templateSubsystem.getQualifiedResourceType() != null && !templateSubsystem.getQualifiedResourceType().equals("")){
				this.qualifiedResourceType = templateSubsystem.getQualifiedResourceType();
			}else{
				String errMsg = "Problems in TemplateSubsystem : The qualifiedResourceType is null or empty ";
				logger.error(errMsg);
				throw new TemplateResourceException(errMsg);
			}

			// configFile and role are copied as they are, so a null in the source stays null in
			// the copy. The port number is not copied here, unlike in TemplateFunctionManager's
			// copy constructor.
			this.configFile = templateSubsystem.getConfigFile();

			this.role = templateSubsystem.getRole();

			//properties
			if (templateSubsystem.getProperties() != null ){

				try {
					// A TemplateAccessoryException from copying is logged and rethrown as a
					// TemplateResourceException with the original as its cause. A null list is
					// refused before any copying starts.
					this.properties = TemplateResourceProperty.copyProperties(templateSubsystem.getProperties());
				} catch (TemplateAccessoryException e1) {
					String errMsg = "Problems in TemplateSubsystem ";
					logger.error(errMsg,e1);
					throw new TemplateResourceException(errMsg, e1);
				}

			}else{
				String errMsg = "Problems in TemplateSubsystem : The properties list is null ";
				logger.error(errMsg);
				throw new TemplateResourceException(errMsg);
			}

			//attributes
			if(templateSubsystem.getAttributes() != null){
				try {
					this.attributes = TemplateResourceAttribute.copyAttributes(templateSubsystem.getAttributes());
				} catch (TemplateAccessoryException e) {
					String errMsg = "Problems in TemplateSubsystem ";
					logger.error(errMsg,e);
					throw new TemplateResourceException(errMsg, e);
				}
			}else{
				String errMsg = "Problems in TemplateSubsystem : The attributes list is null ";
				logger.error(errMsg);
				throw new TemplateResourceException(errMsg);
			}

		}else{
			String errMsg = "Problems in TemplateSubsystem : The TemplateGenericResource to copy is null ";
			logger.error(errMsg);
			throw new TemplateResourceException(errMsg);
		}

	}

	@Override
	public String toString(){
		// Prints the name after a fixed prefix; for example, a subsystem named trigger prints as
		// Subsystem : trigger.
		return "Subsystem : "+getName();
	}

}

/*
 * Concrete resource type that fills the fields of TemplateResource either from arguments or from
 * another instance, and expands ${...} variables in place. Both filling constructors require a
 * non-empty name and qualified type and store an empty string for a null config file or role. The
 * copy constructor also takes over the property and attribute lists through their copy helpers.
 * replaceVariables rewrites name, type and role, then each property and attribute. Each failure it
 * detects or catches is logged and raised as TemplateResourceException, with accessory errors kept
 * as the cause.
 */
package rcms.utilities.swtemplate.db.data.template.resource;

import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;

public class TemplateGenericResource extends TemplateResource{


	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(TemplateGenericResource.class);

	/**
	 * Leaves the defaults set by TemplateResource: empty strings, port "-1", no unit and empty
	 * lists.
	 */
	public TemplateGenericResource(){

	}

	/**
	 * Only name and qualifiedResourceType are mandatory. Properties and attributes start as the
	 * empty lists from super(), and port and unit keep their defaults.
	 */
	public TemplateGenericResource(	String name,  String qualifiedResourceType,  String configFile, String role ) throws TemplateResourceException {
		super();

		if (name == null || name.equals("")){

			String mess = "Problems in TemplateGenericResource : The name is null or empty ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}
		this.name = name;


		if (qualifiedResourceType == null || qualifiedResourceType.equals("")){

			String mess = "Problems in TemplateGenericResource : The qualifiedResourceType is null or empty ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}
		this.qualifiedResourceType = qualifiedResourceType;	

		if (configFile != null)
			this.configFile = configFile;
		else
			this.configFile = "";		

		if (role != null)
			this.role = role;
		else
			this.role = "";		

	}

	/**
	 * Port number and unit are not taken from the source, so the new instance has port "-1" and a
	 * null unit.
	 */
	public TemplateGenericResource(TemplateGenericResource templateGenericResource) throws TemplateResourceException {

		super();
		if (templateGenericResource == null ){

			String mess = "Problems in TemplateGenericResource : The TemplateGenericResource to copy is null ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}


		if (templateGenericResource.getName() == null || templateGenericResource.getName().equals("")){

			String mess = "Problems in TemplateGenericResource : The name is null or empty ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}
		name = templateGenericResource.getName();


		if (templateGenericResource.getQualifiedResourceType() == null 
				|| templateGenericResource.getQualifiedResourceType().equals("")){

			String mess = "Problems in TemplateGenericResource : The qualifiedResourceType is null or empty ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}
		qualifiedResourceType = templateGenericResource.getQualifiedResourceType();	

		if (templateGenericResource.getConfigFile() != null)
			configFile = templateGenericResource.getConfigFile();
		else
			configFile = "";		

		if (templateGenericResource.getRole() != null)
			role = templateGenericResource.getRole();
		else
			role = "";		

		// Unlike configFile and role, a null list is rejected here rather than replaced by an
		// empty one.
		if (templateGenericResource.getProperties() == null ){

			String mess = "Problems in TemplateGenericResource : The properties list is null ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}

		try {
			// A TemplateAccessoryException from the copy helper is logged and rethrown wrapped,
			// keeping the original as cause.
			properties =  TemplateResourceProperty.copyProperties(templateGenericResource.getProperties());
		} catch (TemplateAccessoryException e) {
			String mess = "Problems in TemplateGenericResource ";
			logger.error(mess,e);
			throw new TemplateResourceException(mess,e);
		}

		if (templateGenericResource.getAttributes() == null ){

			String mess = "Problems in TemplateGenericResource : The attributes list is null ";
			logger.error(mess);
			throw new TemplateResourceException(mess);
		}

		try {
			attributes = TemplateResourceAttribute.copyAttributes(templateGenericResource.getAttributes());
		} catch (TemplateAccessoryException e) {
			String mess = "Problems in TemplateGenericResource ";
			logger.error(mess,e);
			throw new TemplateResourceException(mess,e);
		}

	}	

	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("TemplateGenericResource : ").append(getName());
		return stringBuilder.toString();
	}

	/**
	 * Name and type pass through setters that reject null or empty, so a placeholder expanding to
	 * "" fails the call; role becomes "" instead. configFile is not expanded. The steps run in
	 * order with no rollback, so a failure on a later property leaves the fields already replaced.
	 */
	public void replaceVariables(List <TemplateVariableParameter> vars) throws TemplateResourceException {

		try {
			setName( VariableExpander.expandGlobalVariables(this.getName(), vars) );
			setQualifiedResourceType(VariableExpander.expandGlobalVariables(this.getQualifiedResourceType(), vars));
			setRole(VariableExpander.expandGlobalVariables(this.getRole(), vars));

			// Iterates the live lists, so each property and attribute is changed in place.
			List <TemplateResourceProperty> props = this.getProperties();
			for (TemplateResourceProperty prop : props) {
				prop.replaceVariables(vars);
			}
			List <TemplateResourceAttribute> attrs = getAttributes();
			for (TemplateResourceAttribute attr : attrs) {
				attr.replaceVariables(vars);
			}
		} catch (TemplateResourceException e) {

			String mess = "Problems in replaceVariables ";
			logger.error(mess,e);
			throw new TemplateResourceException(mess, e);
		} catch (TemplateAccessoryException e) {

			String mess = "Problems in replaceVariables ";
			logger.error(mess,e);
			throw new TemplateResourceException(mess, e);
		}

	}

}

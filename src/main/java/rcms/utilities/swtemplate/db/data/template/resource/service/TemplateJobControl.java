package rcms.utilities.swtemplate.db.data.template.resource.service;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;

/**
 * <p>
 * This class implements the abstract TemplateResource class and it represents
 * a service that performs the role of the job control for running XDAQ
 * applications
 * @see TemplateResource
 * @see TemplateResourceProperty
 * @see TemplateResourceAttribute
 */
public class TemplateJobControl extends TemplateResource {

  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger
      .getLogger(TemplateJobControl.class);

  /**
   * Constructor does nothing
   */
  public TemplateJobControl() {
  }

  /**
   * Constructor with default handling of the TemplateResourceProperty list
   * and of the TemplateResourceAttribute list
   * @param name name of the resource
   * @param qualifiedResourceType type of resource
   * @param configFile file having information about the resource
   * @param role role of the resource
   * @throws TemplateResourceException name or the qualifiedResourceType is
   *                 empty or null
   */
  public TemplateJobControl(String name, String qualifiedResourceType,
      String configFile, String role) throws TemplateResourceException {
    // Fields are assigned directly rather than through setters, so only the checks below apply and
    // the properties and attributes lists keep whatever the superclass constructor gave them.
    super();

    // Name and qualifiedResourceType are mandatory: a null or empty value is logged and rejected
    // before the object is usable.
    if ((name == null) || (name.equals(""))) {
      String s = "Problems in TemplateJobControl : The name is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.name = name;
    }

    if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
      String s = "Problems in TemplateJobControl : The qualifiedResourceType is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.qualifiedResourceType = qualifiedResourceType;
    }

    // configFile and role are optional; null is stored as the empty string so later readers never
    // see null.
    if (configFile != null) {
      this.configFile = configFile;
    } else {
      this.configFile = "";
    }
    if (role != null) {
      this.role = role;
    } else {
      this.role = "";
    }
  }

  /**
   * Constructor performing a deep copy of the attributes list and of the
   * properties list
   * @param templateJobControl template resource to copy
   * @throws TemplateResourceException template resource to copy is null
   * @throws TemplateResourceException name or qualifiedResourceType is empty
   *                 or null
   * @throws TemplateResourceException attributes or properties list is null
   * @throws TemplateResourceException copy of TemplateResourceProperty or of the
   *                 TemplateResourceAttribute has failed
   */
  public TemplateJobControl(TemplateJobControl templateJobControl)
      throws TemplateResourceException {
    // The copy fails fast on the first invalid field, so a rejected source leaves no partly filled
    // copy visible to the caller.
    super();

    if (templateJobControl == null) {
      String s = "Problems in TemplateJobControl : The TemplateJobControl to copy is null ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {

      // The source is checked with the same rules as the field constructor, so a source built with
      // the no-argument constructor and never filled is rejected here.
      if ((templateJobControl.getName() == null)
          || (templateJobControl.getName().equals(""))) {
        String s = "Problems in TemplateJobControl : The name is null or empty ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        this.name = templateJobControl.getName();
      }

      if ((templateJobControl.getQualifiedResourceType() == null)
          || (templateJobControl.getQualifiedResourceType().equals(""))) {
        String s = "Problems in TemplateJobControl : The qualifiedResourceType is null or empty ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        this.qualifiedResourceType = templateJobControl
            .getQualifiedResourceType();
      }

      if (templateJobControl.getConfigFile() != null) {
        this.configFile = templateJobControl.getConfigFile();
      } else {
        this.configFile = "";
      }
      if (templateJobControl.getRole() != null) {
        this.role = templateJobControl.getRole();
      } else {
        this.role = "";
      }

      // A null list in the source is an error rather than being copied as empty, unlike configFile
      // and role.
      if (templateJobControl.getProperties() == null) {
        String s = "Problems in TemplateJobControl : The properties list is null ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        try {
          // The lists are copied element by element, so later changes to the source's properties
          // do not affect this copy.
          this.properties = TemplateResourceProperty
              .copyProperties(templateJobControl.getProperties());
        } catch (TemplateAccessoryException ex) {
          // Any failure while copying an element is wrapped, keeping TemplateResourceException as
          // the only checked exception of this constructor.
          String s = "Problems in TemplateJobControl ";
          logger.error(s, ex);
          throw new TemplateResourceException(s, ex);
        }
      }

      if (templateJobControl.getAttributes() == null) {
        String s = "Problems in TemplateJobControl : The attributes list is null ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        try {
          this.attributes = TemplateResourceAttribute
              .copyAttributes(templateJobControl.getAttributes());
        } catch (TemplateAccessoryException ex) {
          String s = "Problems in TemplateJobControl ";
          logger.error(s, ex);
          throw new TemplateResourceException(s, ex);
        }
      }
    }
  }

  /**
   * String describing the TemplateJobControl
   * @return string describing the TemplateJobControl
   */
  public String toString() {
    // Only the name is shown; two job controls with the same name print alike.
    return "TemplateJobControl : " + this.getName();
  }

}

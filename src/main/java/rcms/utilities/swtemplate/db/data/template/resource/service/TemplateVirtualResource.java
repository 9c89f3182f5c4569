package rcms.utilities.swtemplate.db.data.template.resource.service;

import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;

/**
 * This class implements the abstract TemplateResource class and it represents
 * a virtual resource (XDAQ application or service) that can be duplicated
 * by instance number.
 * @see TemplateResource
 */
public class TemplateVirtualResource extends TemplateResource {

  private static final long serialVersionUID = 1L;

  /** Instance number of the virtual resource */
  private int instance = 0;
  /** The endpoint of the XDAQ application or service */
  private String urn = "";

  private static Logger logger = Logger
      .getLogger(TemplateVirtualResource.class);

  /**
   * Constructor of the VirtualResource
   */
  public TemplateVirtualResource() {
  }

  /**
   * Constructor of the TemplateVirtualResource
   * @param name name of the XDAQ application or service
   * @throws TemplateResourceException name is empty or null
   */
  public TemplateVirtualResource(String name) throws TemplateResourceException {
    // Only the name is required here; the other fields keep the superclass defaults and instance
    // starts at 0.
    super();

    if ((name == null) || (name.equals(""))) {
      String s = "Problems in TemplateVirtualResource : The name is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.name = name;
    }
  }

  /**
   * Copy Constructor
   * @param virtualResource virtual resource to be copied
   * @throws TemplateResourceException virtual resource to copy is null
   * @throws TemplateResourceException name is empty or null
   * @throws TemplateResourceException properties or attributes list is null
   *                 or could not be copied
   * @throws TemplateResourceException instance is < 0
   */
  public TemplateVirtualResource(TemplateVirtualResource virtualResource)
      throws TemplateResourceException {
    super();

    // Unlike the job control and XDAQ copies, an empty or null qualifiedResourceType is accepted
    // and stored as empty; only the name is mandatory.
    if (virtualResource == null) {
      String s = "Problems in TemplateVirtualResource : The TemplateXdaqApplication to copy is null ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {

      if ((virtualResource.getName() == null)
          || (virtualResource.getName().equals(""))) {
        String s = "Problems in TemplateVirtualResource : The name is null or empty ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        this.name = virtualResource.getName();
      }

      if (virtualResource.getQualifiedResourceType() != null) {
        this.qualifiedResourceType = virtualResource
            .getQualifiedResourceType();
      } else {
        this.qualifiedResourceType = "";
      }
      if (virtualResource.getConfigFile() != null) {
        this.configFile = virtualResource.getConfigFile();
      } else {
        this.configFile = "";
      }
      if (virtualResource.getRole() != null) {
        this.role = virtualResource.getRole();
      } else {
        this.role = "";
      }
      // A null list in the source is rejected, while an element that fails to copy is wrapped in
      // the catch below.
      if (virtualResource.getProperties() == null) {
        String s = "Problems in TemplateVirtualResource : The properties list is null ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        try {
          this.properties = TemplateResourceProperty
              .copyProperties(virtualResource.getProperties());
        } catch (TemplateAccessoryException ex) {
          // This message reports a null list although it is reached when copying an element fails;
          // the cause is attached as ex.
          String s = "Problems in TemplateVirtualResource : The properties list is null ";
          logger.error(s, ex);
          throw new TemplateResourceException(s, ex);
        }
      }

      if (virtualResource.getAttributes() == null) {
        String s = "Problems in TemplateVirtualResource : The attributes list is null ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        try {
          this.attributes = TemplateResourceAttribute
              .copyAttributes(virtualResource.getAttributes());
        } catch (TemplateAccessoryException ex) {
          String s = "Problems in TemplateVirtualResource ";
          logger.error(s, ex);
          throw new TemplateResourceException(s, ex);
        }
      }

      // Instance must be zero or more, the same rule setInstance enforces, so a copy never holds a
      // negative instance.
      if (virtualResource.getInstance() < 0) {
        String s = "Problems in TemplateVirtualResource : The instance of the TemplateXdaqApplication to copy is not >= 0 ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        // The urn is not copied and stays empty in the new object.
        this.instance = virtualResource.getInstance();
      }
    }

  }

  /**
   * Returns the instance of the VirtualResource
   * @return instance of the VirtualResource
   */
  public int getInstance() {
    return this.instance;
  }

  /**
   * Sets the instance of the VirtualResource
   * @param instance instance to set
   * @throws TemplateResourceException instance is < 0
   */
  public void setInstance(int instance) throws TemplateResourceException {

    // A negative value is rejected and the previous instance is kept.
    if (instance < 0) {
      String s = "Problems in setInstance : The instance is not >= 0 ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.instance = instance;
    }
  }

  /**
   * Returns the endpoint of the XDAQ application or service
   * @return endpoint of the XDAQ application
   */
  public String getUrn() {
    return this.urn;
  }

  /**
   * Sets the endpoint of the XDAQ application or service
   * @param urn endpoint to set
   */
  public void setUrn(String urn) {

    // Null is stored as the empty string, so getUrn never returns null.
    if (urn != null) {
      this.urn = urn;
    } else {
      this.urn = "";
    }
  }

  /**
   * String describing the TemplateVirtualResource object.
   * Implements the toString() method.
   * @return string describing the TemplateVirtualResource
   */
  public String toString() {
    String temp;
    // The unit part is added only when a unit is set, e.g. "VirtualResource : app of Unit u"
    // versus "VirtualResource : app".
    if (this.getUnit() != null) {
      temp = "VirtualResource : " + this.getName() + " of Unit "
          + this.getUnit();
    } else {
      temp = "VirtualResource : " + this.getName();
    }
    return temp;
  }

  /**
   * Replaces global variables in a virtual resource
   * @param templateVariableParameters list of global variables to be expanded
   * @throws TemplateResourceException replacing a global variable has failed
   */
  public void replaceVariables(
      List<TemplateVariableParameter> templateVariableParameters)
      throws TemplateResourceException {

    // Fields are expanded one by one and not rolled back: if a later step fails, earlier fields
    // are already replaced.
    try {

      // URN
      this.setUrn(VariableExpander.expandGlobalVariables(this.getUrn(),
          templateVariableParameters));

      // NAME
      this.setName(VariableExpander.expandGlobalVariables(this.getName(),
          templateVariableParameters));

      // ROLE
      this.setRole(VariableExpander.expandGlobalVariables(this.getRole(),
          templateVariableParameters));

      // PORT
      this
          .setPortNumber(VariableExpander.expandGlobalVariables(this
              .getPortNumber(), templateVariableParameters));

      // Properties
      for (TemplateResourceProperty position : this.getProperties()) {
        // Each property expands its own value in place; the list itself is not replaced.
        position.replaceVariables(templateVariableParameters);
      }

      // Attributes
      for (TemplateResourceAttribute position : this.getAttributes()) {
        position.replaceVariables(templateVariableParameters);
      }
    } catch (TemplateResourceException ex) {
      // Both failure kinds are wrapped into TemplateResourceException so callers handle one type.
      String s = "Problems in replaceVariables ";
      logger.error(s, ex);
      throw new TemplateResourceException(s, ex);
    } catch (TemplateAccessoryException ex) {
      String s = "Problems in replaceVariables ";
      logger.error(s, ex);
      throw new TemplateResourceException(s, ex);
    }

  }
}

package rcms.utilities.swtemplate.db.data.template.resource.xdaq;

import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;

/**
 * This class implements the abstract TemplateResource class and it represents
 * an XDAQ application that can be executed on a Executive
 * @see TemplateResource
 * @see TemplateResourceProperty
 * @see TemplateResourceAttribute
 * @see TemplateFunctionManager
 */
public class TemplateXdaqApplication extends TemplateResource {

  /**
   * The parent function manager is transient, so after deserialization it is null until set again.
   */
  private static final long serialVersionUID = 1L;

  /** Path of the shared library of the XDAQ application */
  private String modulePath = "";
  /** Path to the main install directory of XDAQ infrastructure */
  private String xdaqPath = "";

  /**
   * True if the XDAQ application shall be duplicated inside the XDAQ executive
   */
  private boolean isToDuplicateInsideExecutive = false;
  /** Name of the unit inside the TemplateSubUnit */
  private String subUnitRoleName = "";
  /** Parent SubFunction Manager */
  transient TemplateFunctionManager parentTemplateFunctionManager;

  /** The type of Target Interface Dispatcher needed. */
  private TIDType tidType = null;

  /**
   * Type of Target Interface Dispatcher
   */
  public enum TIDType {
    /** Automatically choses the best suited target interface dispatcher */
    TID_AUTO,
    /** Forces a sliced TID for the XDAQ Application */
    TID_SLICE,
    /** Forces a global TID for the XDAQ Application */
    TID_GLOBAL
  }

  private static Logger logger = Logger
      .getLogger(TemplateXdaqApplication.class);

  /**
   * Constructor of the TemplateXdaqApplication
   */
  public TemplateXdaqApplication() {
  }

  /**
   * Constructor of the TemplateXdaqApplication if the default handling of
   * TemplateResourceProperty list and TemplateResourceAttribute list is adopted
   * @param name name of the XDAQ application
   * @param qualifiedResourceType type of resource
   * @param configFile configuration file of the XDAQ executive
   * @param role role of the XDAQ application
   * @throws TemplateResourceException name or qualifiedResourceType is empty or
   *                 null
   */
  public TemplateXdaqApplication(String name, String qualifiedResourceType,
      String configFile, String role) throws TemplateResourceException {
    super();

    // Name and qualifiedResourceType are mandatory; the optional strings below fall back to the
    // empty string instead of null.
    if ((name == null) || (name.equals(""))) {
      String s = "Problems in TemplateXdaqApplication : The name is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.name = name;
    }

    if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
      String s = "Problems in TemplateXdaqApplication : The qualifiedResourceType is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.qualifiedResourceType = qualifiedResourceType;
    }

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
   * Constructor of the TemplateXdaqApplication if the default handling of the
   * attributes and properties is adopted.
   * @param name name of the xdaq application
   * @param qualifiedResourceType type of resource
   * @param configFile configuration file of the XDAQ executive
   * @param role role of the XDAQ application
   * @param modulePath path of the shared library of the XDAQ application
   * @param xdaqPath path to the main install directory of XDAQ infrastructure
   * @throws TemplateResourceException name or qualifiedResourceType is empty or
   *                 null
   */
  public TemplateXdaqApplication(String name, String qualifiedResourceType,
      String configFile, String role, String modulePath, String xdaqPath)
      throws TemplateResourceException {
    // Same checks as the four-argument constructor, plus module and XDAQ paths that also default
    // to empty when null.
    super();

    if ((name == null) || (name.equals(""))) {
      String s = "Problems in TemplateXdaqApplication : The name is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.name = name;
    }

    if ((qualifiedResourceType == null) || (qualifiedResourceType.equals(""))) {
      String s = "Problems in TemplateXdaqApplication : The qualifiedResourceType is null or empty ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {
      this.qualifiedResourceType = qualifiedResourceType;
    }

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

    if (modulePath != null) {
      this.modulePath = modulePath;
    } else {
      this.modulePath = "";
    }

    if (xdaqPath != null) {
      this.xdaqPath = xdaqPath;
    } else {
      this.xdaqPath = "";
    }

  }

  /**
   * Copy constructor of the TemplateXdaqApplication
   * @param templateXApplication TemplateXdaqApplication to be copied
   * @throws TemplateResourceException TemplateXdaqApplication to copy is null
   * @throws TemplateResourceException name or qualifiedResourceType is empty or
   *                 null
   * @throws TemplateResourceException attributes or properties list is null or
   *                 could not be copied
   */
  public TemplateXdaqApplication(TemplateXdaqApplication templateXApplication)
      throws TemplateResourceException {
    // The copy takes names, port, paths, the duplication flag, sub-unit role name and TID type,
    // and deep copies of the lists.
    super();

    if (templateXApplication == null) {
      String s = "Problems in TemplateXdaqApplication : The TemplateXdaqApplication to copy is null ";
      logger.error(s);
      throw new TemplateResourceException(s);
    } else {

      if ((templateXApplication.getName() == null)
          || (templateXApplication.getName().equals(""))) {
        String s = "Problems in TemplateXdaqApplication : The name is null or empty ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        this.name = templateXApplication.getName();
      }

      if ((templateXApplication.getQualifiedResourceType() == null)
          || (templateXApplication.getQualifiedResourceType().equals(""))) {
        String s = "Problems in TemplateXdaqApplication : The qualifiedResourceType is null or empty ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        this.qualifiedResourceType = templateXApplication
            .getQualifiedResourceType();
      }

      if (templateXApplication.getConfigFile() != null) {
        this.configFile = templateXApplication.getConfigFile();
      } else {
        this.configFile = "";
      }
      if (templateXApplication.getRole() != null) {
        this.role = templateXApplication.getRole();
      } else {
        this.role = "";
      }

      if (templateXApplication.getProperties() == null) {
        String s = "Problems in TemplateXdaqApplication : The properties list is null ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        try {
          this.properties = TemplateResourceProperty
              .copyProperties(templateXApplication.getProperties());
        } catch (TemplateAccessoryException ex) {
          String s = "Problems in TemplateXdaqApplication ";
          logger.error(s, ex);
          throw new TemplateResourceException(s, ex);
        }
      }

      if (templateXApplication.getAttributes() == null) {
        String s = "Problems in TemplateXdaqApplication : The attributes list is null ";
        logger.error(s);
        throw new TemplateResourceException(s);
      } else {
        try {
          this.attributes = TemplateResourceAttribute
              .copyAttributes(templateXApplication.getAttributes());
        } catch (TemplateAccessoryException ex) {
          String s = "Problems in TemplateXdaqApplication ";
          logger.error(s, ex);
          throw new TemplateResourceException(s, ex);
        }
      }

      if (templateXApplication.getModulePath() != null) {
        this.modulePath = templateXApplication.getModulePath();
      } else {
        this.modulePath = "";
      }

      if (templateXApplication.getXdaqPath() != null) {
        this.xdaqPath = templateXApplication.getXdaqPath();
      } else {
        this.xdaqPath = "";
      }

      setPortNumber(templateXApplication.getPortNumber());
      this.isToDuplicateInsideExecutive = templateXApplication.isToDuplicateInsideExecutive();
      this.subUnitRoleName = templateXApplication.getSubUnitRoleName();
      this.tidType = templateXApplication.tidType;

      // The parent is not shared with the source; the copy has to be attached to a function
      // manager again.
      this.parentTemplateFunctionManager = null;

    }
  }

  /**
   * Returns the module path of the XDAQ application
   * @return the module path of the XDAQ application
   */
  public String getModulePath() {
    return this.modulePath;
  }

  /**
   * Sets the module path of the XDAQ application
   * @param modulePath name of the module path
   */
  public void setModulePath(String modulePath) {
    // Null is stored as empty, so getModulePath never returns null.
    if (modulePath != null) {
      this.modulePath = modulePath;
    } else {
      this.modulePath = "";
    }
  }

  /**
   * Sets the path to the main directory of XDAQ infrastructure
   * @param xdaqPath name of the xdaq path
   */
  public void setXdaqPath(String xdaqPath) {
    if (xdaqPath != null) {
      this.xdaqPath = xdaqPath;
    } else {
      this.xdaqPath = "";
    }
  }

  /**
   * Returns the path to the main directory of XDAQ infrastructure
   * @return the name of the xdaq path
   */
  public String getXdaqPath() {
    return this.xdaqPath;
  }

  /**
   * Returns true if this XDAQ application shall be duplicated inside the
   * XDAQ executive
   * @return true if it shall be duplicated inside the XDAQ executive
   */
  public boolean isToDuplicateInsideExecutive() {
    return isToDuplicateInsideExecutive;
  }

  /**
   * Sets if this XDAQ applicaction shall be duplicated inside the XDAQ
   * executive
   * @param isToDuplicateInsideExecutive true if this XDAQ application shall be
   *            duplicated inside the XDAQ executive
   */
  public void setToDuplicateInsideExecutive(
      boolean isToDuplicateInsideExecutive) {
    this.isToDuplicateInsideExecutive = isToDuplicateInsideExecutive;
  }

  /**
   * Sets the role name of the TemplateFunction in the TemplateSubUnit to which
   * this TemplateXdaqApplication belongs
   * @param subUnitRoleName role name to set
   */
  public void setSubUnitRoleName(String subUnitRoleName) {
    // Null is stored as empty, so getSubUnitRoleName never returns null.
    if (subUnitRoleName != null) {
      this.subUnitRoleName = subUnitRoleName;
    } else {
      this.subUnitRoleName = "";
    }
  }

  /**
   * Returns the role name of the TemplateFunction to which this
   * TemplateXdaqApplication belongs
   * @return role name of the TemplateFunction to which this
   *         TemplateXdaqApplication belongs
   */
  public String getSubUnitRoleName() {
    return this.subUnitRoleName;
  }

  /**
   * String describing the TemplateXdaqApplication object
   */
  public String toString() {
    String temp = "";
    // The unit part is added only when a unit is set, e.g. "XApp : app of Unit u".
    if (this.getUnit() != null) {
          temp = "XApp : " + this.getName() + " of Unit " + this.getUnit();
    } else {
      temp = "XApp : " + this.getName();
    }
    return temp;
  }

  /**
   * Replaces global variables in a XDaqApplication object
   * @param templateVariableParameters list of global variables to be expanded
   * @throws TemplateResourceException replacing a global variable has failed
   */
  public void replaceVariables(
      List<TemplateVariableParameter> templateVariableParameters)
      throws TemplateResourceException {

    // Unlike the virtual resource, the qualified resource type and both paths are expanded too;
    // the urn is not. Fields are replaced in order and not rolled back if a later step fails.
    try {

      // MODULE PATH
      this.setModulePath(VariableExpander.expandGlobalVariables(this
          .getModulePath(), templateVariableParameters));

      // NAME
      this.setName(VariableExpander.expandGlobalVariables(this.getName(),
          templateVariableParameters));

      // Qualified resource type
      this.setQualifiedResourceType(VariableExpander.expandGlobalVariables(this.getQualifiedResourceType(),
          templateVariableParameters));
      
      // ROLE
      this.setRole(VariableExpander.expandGlobalVariables(this.getRole(),
          templateVariableParameters));

      // XDAQ PATH
      this.setXdaqPath(VariableExpander.expandGlobalVariables(this
          .getXdaqPath(), templateVariableParameters));

      // PORT
      this
          .setPortNumber(VariableExpander.expandGlobalVariables(this
              .getPortNumber(), templateVariableParameters));

      // Properties
      for (TemplateResourceProperty position : this.getProperties()) {
        position.replaceVariables(templateVariableParameters);
      }

      // Attributes
      for (TemplateResourceAttribute position : this.getAttributes()) {
        position.replaceVariables(templateVariableParameters);
      }

    } catch (TemplateResourceException ex) {
      // Both failure kinds are wrapped so callers see only TemplateResourceException.
      String s = "Problems in replaceVariables ";
      logger.error(s, ex);
      throw new TemplateResourceException(s, ex);
    } catch (TemplateAccessoryException ex) {
      String s = "Problems in replaceVariables ";
      logger.error(s, ex);
      throw new TemplateResourceException(s, ex);
    }

  }

  /**
   * Returns the TemplateFunctionManager to which this applications belongs
   * @return TemplateFunctionManager to which this applications belongs
   */
  public TemplateFunctionManager getParentTemplateFunctionManager() {
    return this.parentTemplateFunctionManager;
  }

  /**
   * Sets the TemplateFunctionManager to which this application belongs
   * @param templateFunctionManager TemplateFunctionManager to which this
   *            application belongs
   */
  public void setParentTemplateFunctionManager(
      TemplateFunctionManager templateFunctionManager) {
    // Null is accepted and clears the parent link.
    this.parentTemplateFunctionManager = templateFunctionManager;
  }

  /**
   * Sets the type of target interface dispatcher needed (automatic,
   * slice or global)
   * @param tidType type of tid needed (auto, slice, global)
   */
  public void setTIDType(TIDType tidType) {
    // Null is accepted; getTIDType then reports TID_AUTO.
    this.tidType = tidType;
  }

  /**
   * Retrieves the type of target interface dispatcher needed (automatic, slice,
   * global). When the value of the attribute is not set, it is assumed that the
   * type is automatic and TID_AUTO is returned.
   * @return the needed type of target interface dispatcher
   */
  public TIDType getTIDType() {
    if (this.tidType == null) {
      // Not set: defaults to automatic
      return TIDType.TID_AUTO;
    }
    // A stored TID_AUTO and an unset value read the same, so callers cannot tell them apart.
    return this.tidType;
  }

}

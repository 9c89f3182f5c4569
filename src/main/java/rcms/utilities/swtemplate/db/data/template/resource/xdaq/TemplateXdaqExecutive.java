/*
 * Models an executive resource in a software template: a TemplateResource that owns an ordered
 * list of TemplateXdaqApplication entries, plus log URL, log level, executable path and policy
 * settings. Applications are tied to the executive's unit both when they are added and when
 * setUnit is called later, so either order leaves them on the same unit, except for lists
 * installed through setApplications. The copy constructor makes a deep copy of properties,
 * attributes and applications, and the copy is not attached to any parent function manager.
 * replaceVariables expands global variables in the name, type, role, port, log, path and policy
 * fields, then passes the variables to every property, attribute and application.
 */
package rcms.utilities.swtemplate.db.data.template.resource.xdaq;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;

public class TemplateXdaqExecutive extends TemplateResource {

    private static final long serialVersionUID = 1L;

    /**
     * Ordered, mutable list that getApplications returns directly, so callers can change it in
     * place; it starts empty rather than null, so size and iteration work on a new executive.
     */
    private List<TemplateXdaqApplication> applications = new ArrayList<TemplateXdaqApplication>();
    private String logURL;
    private String logLevel;
    /**
     * Null until set; the copy constructor copies it as is, and replaceVariables passes it to
     * VariableExpander even when it is still null.
     */
    private String pathToExecutive = null;
    private String policy = null;
    /**
     * Fixed class name reported by getApplicationClassName; because it is final, the copy
     * constructor does not set it and replaceVariables does not expand it.
     */
    private final String applicationClassName = "Executive";
    /**
     * Back-reference to the owning function manager; it is transient, so it is not serialized and
     * reads back as null after deserialization, and the copy constructor also sets it to null so a
     * copy starts unattached.
     */
    transient TemplateFunctionManager parentTemplateFunctionManager;
    private static Logger logger = Logger.getLogger(TemplateXdaqExecutive.class);

    /**
     * Only the name is set here; type, config file and role keep whatever the base class
     * constructor gives them.
     */
    public TemplateXdaqExecutive() {
        super();
        name = "Executive";
    }

    /**
     * The resource type must be non-empty or a TemplateResourceException is thrown, while a null
     * config file or role is stored as the empty string, so later string work on them needs no
     * null check.
     */
    public TemplateXdaqExecutive(String qualifiedResourceType, String configFile,
            String role) throws TemplateResourceException {
        super();
        name = "Executive";
        if (qualifiedResourceType != null && !qualifiedResourceType.equals("")) {
            this.qualifiedResourceType = qualifiedResourceType;
        } else {
            String message = "Problems in TemplateXdaqExecutive : The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new TemplateResourceException(message);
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
     * Applies the same resource-type check and null-to-empty defaults as the three-argument
     * constructor.
     */
    public TemplateXdaqExecutive(String name, String qualifiedResourceType, String configFile,
            String role) throws TemplateResourceException {
        super();
        this.name = "Executive";
        if (qualifiedResourceType != null && !qualifiedResourceType.equals("")) {
            this.qualifiedResourceType = qualifiedResourceType;
        } else {
            String message = "Problems in TemplateXdaqExecutive : The qualifiedResourceType is null or empty ";
            logger.error(message);
            throw new TemplateResourceException(message);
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
     * Deep-copies another executive: the name and resource type must be non-empty, and the
     * properties, attributes and applications lists must be non-null, otherwise a
     * TemplateResourceException is thrown; a null config file or role becomes the empty string.
     */
    public TemplateXdaqExecutive(TemplateXdaqExecutive executive) throws TemplateResourceException {
        super();
        if (executive != null) {

            if (executive.getName() != null && !executive.getName().equals("")) {
                this.name = executive.getName();
            } else {
                String message = "Problems in TemplateXdaqExecutive : The name is null or empty ";
                logger.error(message);
                throw new TemplateResourceException(message);
            }

            if (executive.getQualifiedResourceType() != null
                    && !executive.getQualifiedResourceType().equals("")) {
                this.qualifiedResourceType = executive.getQualifiedResourceType();
            } else {
                String message = "Problems in TemplateXdaqExecutive : The qualifiedResourceType is null or empty ";
                logger.error(message);
                throw new TemplateResourceException(message);
            }

            if (executive.getConfigFile() != null) {
                this.configFile = executive.getConfigFile();
            } else {
                this.configFile = "";
            }

            if (executive.getRole() != null) {
                this.role = executive.getRole();
            } else {
                this.role = "";
            }

            // These settings are copied without checks, so nulls in the source carry over to the
            // copy.
            setPortNumber(executive.getPortNumber());
            this.logURL = executive.getLogURL();
            this.logLevel = executive.getLogLevel();
            this.pathToExecutive = executive.getPathToExecutive();
            this.policy = executive.getPolicy();

            if (executive.getProperties() != null) {
                try {
                    // Copy failures from the accessory helpers are logged and wrapped, so the
                    // constructor only throws TemplateResourceException.
                    this.properties = TemplateResourceProperty.copyProperties(executive
                            .getProperties());
                } catch (TemplateAccessoryException e) {
                    String message = "Problems in TemplateXdaqExecutive ";
                    logger.error(message, e);
                    throw new TemplateResourceException(message, e);
                }
            } else {
                String message = "Problems in TemplateXdaqExecutive : The properties list is null ";
                logger.error(message);
                throw new TemplateResourceException(message);
            }

            if (executive.getAttributes() != null) {
                try {
                    this.attributes = TemplateResourceAttribute.copyAttributes(executive
                            .getAttributes());
                } catch (TemplateAccessoryException e) {
                    String message = "Problems in TemplateXdaqExecutive ";
                    logger.error(message, e);
                    throw new TemplateResourceException(message, e);
                }
            } else {
                String message = "Problems in TemplateXdaqExecutive : The attributes list is null ";
                logger.error(message);
                throw new TemplateResourceException(message);
            }

            if (executive.getApplications() != null) {
                // Each application is rebuilt through its copy constructor, so the two executives
                // share no application objects.
                for (TemplateXdaqApplication application : executive.getApplications()) {
                    applications.add(new TemplateXdaqApplication(application));
                }
            } else {
                String message = "Problems in TemplateXdaqExecutive : The applications list is null ";
                logger.error(message);
                throw new TemplateResourceException(message);
            }

        } else {
            String message = "Problems in TemplateXdaqExecutive : The TemplateXdaqApplication to copy is null ";
            logger.error(message);
            throw new TemplateResourceException(message);
        }
        parentTemplateFunctionManager = null;
    }

    public String getApplicationClassName() {
        return applicationClassName;
    }

    /**
     * Appends the application and gives it this executive's current unit, matching the
     * applications already in the list; null is rejected with a TemplateResourceException.
     */
    public void addApplication(TemplateXdaqApplication application) throws TemplateResourceException {
        if (application != null) {
            this.applications.add(application);
            application.setUnit(getUnit());
        } else {
            String message = "Problems in addApplication : the application is null ";
            logger.error(message);
            throw new TemplateResourceException(message);
        }
    }

    /**
     * Inserts at the given position and shifts later applications right; an index out of range
     * raises the list's IndexOutOfBoundsException, not the TemplateResourceException below.
     */
    public void addApplication(int index, TemplateXdaqApplication application) throws TemplateResourceException {
        if (application != null) {
            this.applications.add(index, application);
            application.setUnit(getUnit());
        } else {
            String message = "Problems in addApplication : the index is wrong or the application is null ";
            logger.error(message);
            throw new TemplateResourceException(message);
        }
    }

    /**
     * Appends all given applications in order and points each one at this executive's unit; the
     * elements are added to the internal list, and the caller's list object is not kept.
     */
    public void addApplications(List<TemplateXdaqApplication> applications) throws TemplateResourceException {
        if (applications != null) {
            this.applications.addAll(applications);
            // set the reference to the Unit
            for (TemplateXdaqApplication aApplications : applications) {
                aApplications.setUnit(getUnit());
            }
        } else {
            String message = "Problems in addApplication : the List of TemplateXdaqApplication is null ";
            logger.error(message);
            throw new TemplateResourceException(message);
        }
    }

    /**
     * Inserts the whole block at the index; for example, index 1 into [A, B] with [X, Y] gives [A,
     * X, Y, B], and each inserted application gets this executive's unit.
     */
    public void addApplications(int index, List<TemplateXdaqApplication> applications)
            throws TemplateResourceException {
        if (applications != null) {
            this.applications.addAll(index, applications);
            // set the reference to the Unit
            for (TemplateXdaqApplication aApplications : applications) {
                aApplications.setUnit(getUnit());
            }
        } else {
            String message = "Problems in addApplication : the index is wrong or the List of TemplateXdaqApplication is null ";
            logger.error(message);
            throw new TemplateResourceException(message);
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<TemplateXdaqApplication> getApplications() {
        return applications;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getNumApplications() minus one.
     */
    public TemplateXdaqApplication getApplicationAt(int index) {
        return applications.get(index);
    }

    /**
     * Stores the caller's own list object, so later changes the caller makes show through; the
     * applications in it keep whatever unit they already have.
     */
    public void setApplications(List<TemplateXdaqApplication> applications)
            throws TemplateResourceException {
        if (applications != null) {
            this.applications = applications;
        } else {
            String message = "Problems in setApplications : List of TemplateXdaqApplication is null ";
            logger.error(message);
            throw new TemplateResourceException(message);
        }
    }

    public int getNumApplications() {
        return applications.size();
    }

    public void setLogURL(String logURL) {
        this.logURL = logURL;
    }

    public String getLogURL() {
        return logURL;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setPathToExecutive(String pathToExecutive) {
        this.pathToExecutive = pathToExecutive;
    }

    public String getPathToExecutive() {
        return pathToExecutive;
    }

    /**
     * Names the unit when one is set, otherwise just XExecutive.
     */
    public String toString() {
        String message = "";
        if (this.getUnit() != null) {
            message = "XExecutive of Unit " + this.getUnit();
        } else {
            message = "XExecutive";
        }
        return message;
    }

    /**
     * Expands each field in turn, so a failure partway leaves the fields already handled expanded.
     * Either exception type is logged and rethrown inside a TemplateResourceException, and that
     * stops the remaining steps.
     */
    public void replaceVariables(List<TemplateVariableParameter> globalVariables)
            throws TemplateResourceException {
        try {
            setName(VariableExpander.expandGlobalVariables(this.getName(), globalVariables));
            setQualifiedResourceType(VariableExpander.expandGlobalVariables(
                    this.getQualifiedResourceType(), globalVariables));
            setRole(VariableExpander.expandGlobalVariables(this.getRole(), globalVariables));
            setPortNumber(VariableExpander.expandGlobalVariables(this.getPortNumber(),
                    globalVariables));
            setLogURL(VariableExpander.expandGlobalVariables(this.getLogURL(), globalVariables));
            setLogLevel(VariableExpander.expandGlobalVariables(this.getLogLevel(), globalVariables));
            setPathToExecutive(VariableExpander.expandGlobalVariables(this.getPathToExecutive(),
                    globalVariables));
            setPolicy(VariableExpander.expandGlobalVariables(this.getPolicy(),
                    globalVariables));
            for (TemplateResourceProperty property : this.getProperties()) {
                property.replaceVariables(globalVariables);
            }
            for (TemplateResourceAttribute attribute : this.getAttributes()) {
                attribute.replaceVariables(globalVariables);
            }
            for (TemplateXdaqApplication application : this.getApplications()) {
                application.replaceVariables(globalVariables);
            }
        } catch (TemplateResourceException e) {
            String message = "Problems in replaceVariables ";
            logger.error(message, e);
            throw new TemplateResourceException(message, e);
        } catch (TemplateAccessoryException e) {
            String message = "Problems in replaceVariables ";
            logger.error(message, e);
            throw new TemplateResourceException(message, e);
        }
    }

    public TemplateFunctionManager getParentTemplateFunctionManager() {
        return parentTemplateFunctionManager;
    }

    public void setParentTemplateFunctionManager(
            TemplateFunctionManager parentTemplateFunctionManager) {
        this.parentTemplateFunctionManager = parentTemplateFunctionManager;
    }

    /**
     * Passes the same unit down to every application currently in the list, so the executive and
     * its applications stay on one unit.
     */
    public void setUnit(TemplateUnit unit) {
        super.setUnit(unit);
        for (TemplateXdaqApplication app : applications) {
            app.setUnit(unit);
        }
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPolicy() {
        return policy;
    }

}

package rcms.utilities.swtemplate.db.data.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;

/**
 * A node of the control structure of a SWTemplateSet: a function manager (thisResource) with the
 * resources it controls and one child group for each child function manager.
 */
public class TemplateGroup implements Serializable {

	/**
	 * Fixed serial version. Changing it makes earlier serialized groups unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** the function manager of the group */
	private TemplateResource thisResource = null;

	/** the function manager that controls this one */
	private TemplateResource parentResource = null;

	/**
	 * The getters return these lists themselves, so changes made through them change the group,
	 * and the null checks of the add methods are bypassed.
	 */
	private List<TemplateResource> childrenResources = new ArrayList<TemplateResource>();

	private List<TemplateGroup> childrenGroups = new ArrayList<TemplateGroup>();

	private static RCMSLogger logger = new RCMSLogger(TemplateGroup.class);

	public TemplateResource getThisResource() {
		return thisResource;
	}

	/**
	 * Null is rejected. thisResource is null only before the first call.
	 */
	public void setThisResource(TemplateResource thisResource) throws SWTemplateDataException {
		if (thisResource == null) {
			String s = "Problem in setThisResource : thisResource is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
		this.thisResource = thisResource;
	}

	public TemplateResource getResourceParent() {
		return parentResource;
	}

	/**
	 * Null is accepted, for a group with no controlling function manager.
	 */
	public void setParentResource(TemplateResource parentResource) {
		this.parentResource = parentResource;
	}

	public List<TemplateResource> getChildrenResources() {
		return childrenResources;
	}

	public void addChildResource(TemplateResource resource) throws SWTemplateDataException {
		if (resource == null) {
			String s = "Problem in addChildResource : the resource is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
		childrenResources.add(resource);
	}

	public int getNumChildrenResources() {
		return childrenResources.size();
	}

	public TemplateResource getChildResourceAt(int i) {
		// An out-of-range index gives null instead of an exception.
		return (i >= 0 && i < childrenResources.size()) ? childrenResources.get(i) : null;
	}

	public List<TemplateGroup> getChildrenGroups() {
		return childrenGroups;
	}

	public void addChildGroup(TemplateGroup group) throws SWTemplateDataException {
		if (group == null) {
			String s = "Problem in addChildGroup : the group is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
		childrenGroups.add(group);
	}

	public int getNumChildrenGroups() {
		return childrenGroups.size();
	}

	public TemplateGroup getChildGroupAt(int i) {
		return (i >= 0 && i < childrenGroups.size()) ? childrenGroups.get(i) : null;
	}

	/**
	 * @return the group below group (itself included) whose children resources hold the
	 *         resource, or null
	 */
	public static TemplateGroup getGroupFromResource(TemplateGroup group, TemplateResource resource) {
		// A null group gives null, so the search can start at a missing root.
		if (group == null) {
			return null;
		}
		for (TemplateResource r : group.childrenResources) {
			// Compared by identity, so an equal but distinct resource is not found.
			if (r == resource) {
				return group;
			}
		}
		// Depth first in the order the children were added. If the resource is in several groups,
		// the first one met is returned.
		for (TemplateGroup child : group.childrenGroups) {
			TemplateGroup result = getGroupFromResource(child, resource);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * @return the group below group (itself included) whose own resource is the function
	 *         manager, or null
	 */
	public static TemplateGroup getGroupBelongingToFM(TemplateGroup group, TemplateFunctionManager fm) {
		if (group == null) {
			return null;
		}
		// Compared by identity. The null check keeps a null fm from matching a group that has no
		// function manager yet.
		if (group.thisResource != null && group.thisResource == fm) {
			return group;
		}
		for (TemplateGroup child : group.childrenGroups) {
			TemplateGroup result = getGroupBelongingToFM(child, fm);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
}

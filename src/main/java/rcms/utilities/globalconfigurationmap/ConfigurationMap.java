package rcms.utilities.globalconfigurationmap;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.resource.GenericResource;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.util.logger.RCMSLogger;

/**
 * 
 * 
 * This class is just a wrapper for the Group class.<BR>
 * The {@link Group} object contain just Resources' children.<BR>
 * The {@link ConfigurationMap} class will contain ONLY {@link GenericResource}
 * .<BR>
 * Every ConfigurationMap has his directory, which contain his own fullpath.<BR>
 * 
 * 
 */
public class ConfigurationMap 
{
	/**
	 * The group object used by this wrapper.
	 */
	private Group group = new Group();

	/**
	 * The logger interface.
	 */
	static RCMSLogger logger = new RCMSLogger(ConfigurationMap.class);

	/**
	 * String used for exception messages..
	 */
	private String msg = "";

	/**
	 * Empty constructor.<BR>
	 * Don't forget to insert the directory before to add configurations.
	 */
	public ConfigurationMap() {

	}

	/**
	 * Constructor that sets the {@link Directory} object with the given
	 * directory and set a fake {@link FunctionManagerResource} as a thisResource <BR>
	 * NB:<BR>
	 * Do NOT set a directory that is not link to wanted lightConfiguration!
	 * 
	 * @param directory
	 *            the directory link to the wanted light configuration
	 * @throws ConfigurationMapException
	 *             if can not set thisRsource or directory.
	 */
	public ConfigurationMap(Directory directory)
			throws ConfigurationMapException {
		// With a null directory the map keeps an empty Group with no directory and no
		// thisResource, and addGlobalConfigurationMap will reject it.
		if (directory != null) {
			// make thisResource
			FunctionManagerResource thisRsc = new FunctionManagerResource();
			// Builds a URN that is unique for each path and name, with the fixed owner. It is
			// wrapped in a placeholder http URL with host "globalconfigurationmap" and port 0, so
			// URI parsing may reject paths or names that contain illegal characters.
			String urn = "http://globalconfigurationmap:0/urn:rcms-fm:fullpath="
					+ directory.getFullPath() + ",group="
					+ directory.getName() + ",owner="
					+ AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP;
			String sourceURL = "http://globalconfigurationmap:0/";
			try {
				thisRsc.setName(directory.getName());
				thisRsc.setURI(new URI(urn));
				thisRsc.setDirectory(directory);
				// The source URL is a constant, so the MalformedURLException branch does not
				// depend on the input.
				thisRsc.setSourceURL(new URL(sourceURL));
				thisRsc.setClassName("globalconfigurationmap");
				thisRsc.setQualifiedResourceType("globalconfigurationmap");
			} catch (ResourceException e) {
				this.msg = "Could not set thisResource object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			} catch (URISyntaxException e) {
				this.msg = "Could not create the URI object with the following string="
						+ urn;
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			} catch (MalformedURLException e) {
				this.msg = "Could not create the URL object with the following string="
						+ sourceURL;
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
			try {
				// The directory is set on the group before thisResource, and both are set only
				// after thisResource is fully built. If building it fails, the group is left
				// unchanged.
				this.group.setDirectory(directory);
				this.group.setThisResource(thisRsc);
			} catch (GroupException e) {
				this.msg = "Could not set directory and thisResource in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		}

	}

	/**
	 * Constructor that set an internal {@link Group} object.<BR>
	 * NB:<BR>
	 * Do NOT set a group object that is not link to wanted lightConfiguration!<br>
	 * Use this constructor only if you do really know what you non doing...
	 * 
	 * @param group
	 * @throws ConfigurationMapException
	 */
	public ConfigurationMap(Group group) throws ConfigurationMapException {
		// The group is stored without a null check. A null group makes the getters return null, 0
		// or an empty list and the add and set methods throw, while the remove methods throw a
		// NullPointerException.
		this.group = group;
	}

	/**
	 * @return the group
	 */
	public Group getGroup() {
		return this.group;
	}

	/**
	 * Set the Group object.<BR>
	 * NB:<BR>
	 * Do NOT set a group object that is not link to wanted lightConfiguration!<br>
	 * Use this method only if you do really know what you non doing...
	 * 
	 * @param group
	 *            the group to set
	 */
	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Add the given Resources to the group at the given index.
	 * 
	 * @param index
	 * @param configuration_keys
	 * @throws ConfigurationMapException
	 */
	public void addConfigurationKeys(int index,
			List<? extends Resource> configuration_keys)
			throws ConfigurationMapException {
		if (this.group != null) {
			try {
				// The keys are copied into a new ArrayList<Resource> to widen the wildcard type. A
				// null list throws a NullPointerException here, and that exception is not wrapped.
				this.group.addChildrenResources(index, new ArrayList<Resource>(
						configuration_keys));
			} catch (GroupException e) {
				this.msg = "Could not add Configuration keys in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		} else {
			this.msg = "The Group object is null.";
			ConfigurationMap.logger.error(this.msg);
			throw new ConfigurationMapException(this.msg);
		}

	}

	/**
	 * Add the given Resources to the group.
	 * 
	 * @param configuration_keys
	 * @throws ConfigurationMapException
	 */
	public void addConfigurationKeys(
			List<? extends Resource> configuration_keys)
			throws ConfigurationMapException {
		if (this.group != null) {
			try {
				this.group.addChildrenResources(new ArrayList<Resource>(
						configuration_keys));
			} catch (GroupException e) {
				this.msg = "Could not add Configuration keys in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		} else {
			this.msg = "The Group object is null.";
			ConfigurationMap.logger.error(this.msg);
			throw new ConfigurationMapException(this.msg);
		}

	}

	/**
	 * Add the given Resource to the group at the given index.
	 * 
	 * @param index
	 * @param configuration_key
	 * @throws ConfigurationMapException
	 */
	public void addConfigurationKey(int index, Resource configuration_key)
			throws ConfigurationMapException {
		if (this.group != null) {
			try {
				this.group.addChildResource(index, configuration_key);
			} catch (GroupException e) {
				this.msg = "Could not add a configuration key in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		} else {
			this.msg = "The Group object is null.";
			ConfigurationMap.logger.error(this.msg);
			throw new ConfigurationMapException(this.msg);
		}
	}

	/**
	 * Add the given Resource to the group.
	 * 
	 * @param configuration_key
	 * @throws ConfigurationMapException
	 */
	public void addConfigurationKey(Resource configuration_key)
			throws ConfigurationMapException {
		if (this.group != null) {
			try {
				this.group.addChildResource(configuration_key);
			} catch (GroupException e) {
				this.msg = "Could not add a configuration key in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		} else {
			this.msg = "The Group object is null.";
			ConfigurationMap.logger.error(this.msg);
			throw new ConfigurationMapException(this.msg);
		}
	}

	/**
	 * Return all Resources contained in the group.
	 * 
	 * @return the list of all the Resources contained in the group.
	 */
	public List<Resource> getConfigurationKeys() {
		if (this.group != null) {
			// Returns the group's own list, so changes made to it affect the map directly. The
			// remove methods below rely on this.
			return this.group.getChildrenResources();
		} else {
			return new ArrayList<Resource>();
		}
	}

	/**
	 * This method return the first {@link Resource} object with the given role,
	 * or return null if there is none with the given role.
	 * 
	 * @param role
	 *            the role
	 * @return the first Resource with the given role, or null if there is none.
	 */
	public Resource getConfigurationKeyForRole(String role) {
		if (this.group == null) {
			return null;
		}
		List<Resource> rscs = this.group.getChildrenResources();
		for (Resource resource : rscs) {
			if (resource != null) {
				// Resources with a null role throw a NullPointerException here. The search stops
				// at the first match, so if roles repeat, only the earliest one is returned.
				if (resource.getRole().equals(role)) {
					return resource;
				}
			}
		}
		return null;
	}

	/**
	 * Return the Resource at the given index.
	 * 
	 * @param index
	 *            the given index
	 * @return the Resource at the given index
	 */
	public Resource getConfigurationKeyAt(int index) {
		if (this.group != null) {
			return this.group.getChildResourceAt(index);
		} else {
			return null;
		}
	}

	/**
	 * Return the Directory associate with this object.<BR>
	 * 
	 * 
	 * @return the Directory associate with this object
	 */
	public Directory getDirectory() {
		if (this.group != null) {
			return this.group.getDirectory();
		} else {
			return null;
		}
	}

	/**
	 * Returns the number of Resources contained in the group.
	 * 
	 * @return Returns the number of Resources contained in the group.
	 */
	public int getNumChildrenResources() {
		if (this.group != null) {
			return this.group.getNumChildrenResources();
		} else {
			return 0;
		}
	}

	/**
	 * @param configurationKeys
	 *            the resources to set
	 * @throws ConfigurationMapException
	 */
	public void setConfigurationKeys(List<Resource> configurationKeys)
			throws ConfigurationMapException {
		if (this.group != null) {
			try {
				this.group.setChildrenResources(configurationKeys);
			} catch (GroupException e) {
				this.msg = "Could not set Configuration keys in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		} else {
			this.msg = "The Group object is null.";
			ConfigurationMap.logger.error(this.msg);
			throw new ConfigurationMapException(this.msg);
		}
	}

	/**
	 * @param directory
	 *            the directory to set
	 * @throws ConfigurationMapException
	 */
	public void setDirectory(Directory directory)
			throws ConfigurationMapException {
		if (this.group != null) {
			try {
				this.group.setDirectory(directory);
			} catch (GroupException e) {
				this.msg = "Could not set Directory keys in the Group object.";
				ConfigurationMap.logger.error(this.msg, e);
				throw new ConfigurationMapException(this.msg, e);
			}
		} else {
			this.msg = "The Group object is null.";
			ConfigurationMap.logger.error(this.msg);
			throw new ConfigurationMapException(this.msg);
		}
	}

	/**
	 * Remove the given Resource from the group.
	 * 
	 * @param configuration_key
	 */
	public void removeConfigurationKey(Resource configuration_key) {
		// Throws a NullPointerException when the group is null, unlike the add methods. Only the
		// first equal element is removed.
		this.group.getChildrenResources().remove(configuration_key);
	}

	/**
	 * Remove the given Resource at the given index from the group.
	 * 
	 * @param index
	 */
	public void removeConfigurationKey(int index) {
		// The int overload removes by position. An out-of-range index throws
		// IndexOutOfBoundsException, and a null group throws a NullPointerException.
		this.group.getChildrenResources().remove(index);
	}

	/**
	 * Generic method to generate a {@link GenericResource} object of the given
	 * parameters.<BR>
	 * This method will set a role and all the needed attributes with the given
	 * parameters to obtain a full {@link GenericResource} object and return
	 * it.<BR>
	 * 
	 * @param name
	 *            the name that you like for the {@link GenericResource}
	 *            object.<BR>
	 * @param role
	 *            the role for the {@link GenericResource} object.<BR>
	 * @param uri
	 *            the URI associated with the {@link GenericResource}
	 *            object.<BR>
	 * @param dir
	 *            the directory of the {@link GenericResource} object.<BR>
	 * @return A ready to use {@link GenericResource} object
	 * @throws ConfigurationMapException
	 *             if there are problem in setting the attributes.
	 */
	public static GenericResource generateConfigurationKey(String name,
			String role, URI uri, Directory dir)
			throws ConfigurationMapException {
		String msg = "";
		GenericResource confKey = new GenericResource();
		try {
			confKey.setName(name);
			confKey.setURI(uri);
			confKey.setDirectory(dir);
			// Uses the same resource type string as thisResource in the directory constructor, so
			// keys and their owner match.
			confKey.setQualifiedResourceType("globalconfigurationmap");
			confKey.setRole(role);
		} catch (ResourceException e) {
			msg = "Could not set GeneriResource object.";
			ConfigurationMap.logger.error(msg, e);
			throw new ConfigurationMapException(msg, e);
		}
		return confKey;
	}

}

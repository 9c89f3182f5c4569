package rcms.resourceservice.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.util.logger.RCMSLogger;

/**
 * A node of a resource tree: one resource, an optional parent, a directory, and lists of child
 * resources, child groups, virtual resources and config connections. Groups are stored as
 * Java-serialized bytes. The instance field groupVersion travels in those bytes, while the static
 * constant is the version this code expects when reading.
 */
public class Group implements Serializable {

	/**
	 * Changing serialVersionUID makes old bytes fail in readObject with an IOException, which
	 * deserialize turns into a GroupException. Changing only the group version constant makes
	 * deserialize return null instead.
	 */
	private static final long serialVersionUID     = 1L;

	/**
	 * group version
	 */
	private static final transient long groupVersionTransient = 1L;

	/**
	 * group version
	 */
	private long groupVersion = groupVersionTransient;
	
	/**
	 *  resource of the group
	 */
	private Resource           	thisResource              = null;
	
	/**
	 *  parent controled resource of the group
	 */
	private Resource            parentResource            = null;
	
	/**
	 *  directory for every elements of the group
	 */
	private Directory           directory                 = null;
	
	/**
	 *  list of children controled resources
	 */
	private List<Resource>      childrenResources         = new ArrayList<Resource>();
	
	/**
	 *  list of children group
	 */
	private List<Group>         childrenGroups            = new ArrayList<Group>();
	
	/**
	 *  list of virtual (non controled) resources
	 */
	private List<VirtualResource>     virtualResources     = new ArrayList<VirtualResource>();
	
	/**
	 *  list of ConfigConnection
	 */
	private List<ConfigConnection> configConnections      = new ArrayList<ConfigConnection>();

	/**
	 *  Logger
	 */
	private static RCMSLogger  logger                     = new RCMSLogger(Group.class);

	/**
	 * empty constructor
	 */
	public Group() {
	}

	/**
	 * constructor with a resource thisResource, a parent resource, and a
	 * directory
	 * 
	 * @param thisResource
	 *            resource of the group
	 * @param parentResource
	 *            parent controled resource of this thisResource
	 * @param directory
	 *            directory for every resource of the group
	 * @throws GroupException
	 */
	public Group(Resource thisResource, Resource parentResource,
			Directory directory) throws GroupException {

		// thisResource is mandatory, parentResource may be null, and the directory must pass
		// Directory.isValid. The lists start empty.
		if (thisResource != null) {
			this.thisResource = thisResource;
			this.parentResource = parentResource;
			if (Directory.isValid(directory)) {
				// The directory is kept by reference and is not pushed to the resources here; only
				// setDirectory does that.
				this.directory = directory;
			}
			else {
				String s = "Problems in Group : The directory object is null or has a bad syntax ";
				logger.error(s);
				throw new GroupException(s);
			}
		} else {
			String s = "Problem in Group : thisResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * copy constructor
	 * 
	 * @param group
	 *            Group object to copy
	 * @throws GroupException
	 */
	public Group (Group group) throws GroupException {
		// Three checks fail in turn, each with its own message: null group, null thisResource,
		// then invalid directory.
		if( group != null ) {
			if(group.getThisResource() != null) {
				thisResource = group.getThisResource();
				parentResource = group.getResourceParent();
				if (Directory.isValid(group.getDirectory())) {
					try {
						// Only the directory is deep-copied; the resources are shared with the
						// source group.
						directory = new Directory(group.getDirectory());
					} catch (DirectoryException e) {
						String s = "Problem in Group : can not copy the directory of the group ";
						logger.error(s,e);
						throw new GroupException(s,e);
					}
					// These are new lists holding the same element references. Adding to or
					// removing from the copy's lists leaves the source's lists unchanged, but the
					// resources, child groups and connections are the same objects in both groups.
					childrenResources = new ArrayList<Resource>(group.getChildrenResources());
					childrenGroups = new ArrayList<Group>(group.getChildrenGroups());
					virtualResources = new ArrayList<VirtualResource>(group.getVirtualResources());
					configConnections = new ArrayList<ConfigConnection>(group.getConfigConnections());
				}
				else {
					String s = "Problems in Group : The directory object of the group to copy is null or has a bad syntax ";
					logger.error(s);
					throw new GroupException(s);
				}		
			} else {
				String s = "Problem in Group : thisResource of the group to copy is null ";
				logger.error(s);
				throw new GroupException(s);
			}
		} else {
			String s = "Problem in Group : group to copy is null ";
			logger.error(s);
			throw new GroupException(s);
		}

	}
	/**
	 * get the resource of the group
	 * 
	 * @return the resource of the group
	 */
	public Resource getThisResource() {
		return thisResource;
	}

	/**
	 * set the resource of the group
	 * 
	 * @param thisResource
	 *            resource of the group
	 * @throws GroupException
	 */
	public void setThisResource(Resource thisResource) throws GroupException {
		// Unlike setDirectory, replacing thisResource does not give the new resource the group's
		// directory.
		if (thisResource != null) {
			this.thisResource = thisResource;
		} else {
			String s = "Problem in setThisResource : thisResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * get the parent controled resource of this resource
	 * 
	 * @return parentResource, parent controled resource
	 */
	public Resource getResourceParent() {
		return parentResource;
	}

	/**
	 * set the parent controled resource of this resource
	 * 
	 * @param parentResource
	 *            parent controled resource
	 */
	public void setParentResource(Resource parentResource) {
		// null is accepted here, as in the constructor.
		this.parentResource = parentResource;
	}
	/**
	 * get the directory for every resource of the group
	 * 
	 * @return the directory of the group
	 */
	public Directory getDirectory() {
		return directory;
	}

	/**
	 * set the directory for every resource of the group
	 * 
	 * @param directory
	 *            directory of the group
	 * @throws GroupException
	 */
	public void setDirectory(Directory directory) throws GroupException {
		// The field is assigned before propagation. If propagation throws partway, this group and
		// the elements visited so far already hold the new directory, and the rest keep the old
		// one.
		if( (Directory.isValid(directory)) ){
			this.directory = directory;
			try {
				// The walk starts at this group and also sets the directory on thisResource and on
				// the parent resource.
				changeDirectoryForAllGroup(this, directory);
			} catch (GroupException e) {
				String s = "Problem in setDirectory : Can not change the directory for all the Group (Children Resource and Children Group) ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}
		} else {
			String s = "Problems in setDirectory : The directory object is null or has a bad syntax ";
			logger.error(s);
			throw new GroupException(s);
		} 
	}

	/**
	 * get the childrenResources of the group
	 * 
	 * @return childreResources : list of children resources
	 */
	public List<Resource> getChildrenResources() {
		// Returns the live list, so changes made by the caller change the group.
		return childrenResources;
	}

	/**
	 * set the list of children resources
	 * 
	 * @param childrenResources
	 *            list of children resources
	 * @throws GroupException
	 */
	public void setChildrenResources(List<Resource> childrenResources)
			throws GroupException {
		if (childrenResources != null) {
			// The given list is stored itself, not copied, so later changes by the caller show up
			// in the group.
			this.childrenResources = childrenResources;
		} else {
			String s = "Problem in setChildrenResources : the List of resource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a child resource to the list of children resources at the index i
	 * 
	 * @param i
	 *            index where we want to add the child resource in the list
	 * @param resource
	 *            child resource
	 * @throws GroupException
	 */
	public void addChildResource(int i, Resource resource) throws GroupException {
		// The index must be strictly below the current size, so i == size (the append position) is
		// rejected, and no indexed insert works on an empty list. Use the overload without an
		// index for that. Example: with 3 children, i = 0..2 is accepted and i = 3 throws.
		if ((i >= 0) && (i < childrenResources.size()) && (resource != null)) {
			childrenResources.add(i, resource);
		} else {
			String s = "Problem in addChildResource : the index is wrong or the resource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a child resource to the list of children resources at the end of
	 * the list
	 * 
	 * @param resource
	 *            child resource
	 * @throws GroupException
	 */
	public void addChildResource(Resource resource) throws GroupException {
		if (resource != null) {
			childrenResources.add(resource);
		} else {
			String s = "Problem in addChildResource : the resource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a list of children resources to the list of children resources at
	 * the end of the list
	 * 
	 * @param childrenResources
	 *            list of children resources
	 * @throws GroupException
	 */
	public void addChildrenResources(List<Resource> childrenResources) throws GroupException {
		if (childrenResources != null) {
			(this.childrenResources).addAll(childrenResources);
		} else {
			String s = "Problem in addChildrenResources : the List of resource is null ";
			logger.error(s);
			throw new GroupException(s);
		}

	}

	/**
	 * append a list of children resources to the list of children at the index
	 * i
	 * 
	 * @param i
	 *            index
	 * @param childrenResources
	 *            list of children resources
	 * @throws GroupException
	 */
	public void addChildrenResources(int i, List<Resource> childrenResources) throws GroupException {

		// Same index rule as addChildResource(int, Resource): i must be below the size, so an
		// empty list always throws here.
		if ((i >= 0) && (i < this.childrenResources.size()) && (childrenResources != null)) {
			(this.childrenResources).addAll(i, childrenResources);
		} else {
			String s = "Problem in addChildrenResources : the index is wrong or the List of resource is null ";
			logger.error(s);
			throw new GroupException(s);
		}

	}
	
	/**
	 * get the number of children resources
	 * 
	 * @return the number of children resources
	 */
	public int getNumChildrenResources() {
		return childrenResources.size();
	}

	/**
	 * get the child resource at the index i of the list of children resources
	 * 
	 * @param i
	 *            index
	 * @return the resource at the index i
	 */
	public Resource getChildResourceAt(int i) {
		Resource resource = null;

		// An out-of-range index returns null instead of throwing IndexOutOfBoundsException.
		if (i >= 0 && i < childrenResources.size()) {
			resource = childrenResources.get(i);
		}

		return resource;
	}

	/**
	 * get the children groups of the group
	 * 
	 * @return childreGroup : list of children groups
	 */
	public List<Group> getChildrenGroups() {
		return childrenGroups;
	}

	/**
	 * set the list of children groups
	 * 
	 * @param childrenGroups
	 *            list of children groups
	 * @throws GroupException
	 */
	public void setChildrenGroups(List<Group> childrenGroups) throws GroupException {
		if (childrenGroups != null) {
			// Stored by reference, as in setChildrenResources.
			this.childrenGroups = childrenGroups;
		} else {
			String s = "Problem in setChildrenGroups : the List of group is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a child group to the list of children Groups at the end of the
	 * list
	 * 
	 * @param group
	 *            child group
	 * @throws GroupException
	 */
	public void addChildGroup(Group group) throws GroupException {
		if (group != null) {
			childrenGroups.add(group);
		} else {
			String s = "Problem in addChildGroup : the group is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a child Group to the list of children groups at the index i
	 * 
	 * @param i
	 *            index
	 * @param group
	 *            child group
	 * @throws GroupException
	 */
	public void addChildGroup(int i, Group group) throws GroupException {
		// Same index rule: i == size is rejected, so use addChildGroup(Group) to append.
		if ((i >= 0) && (i < childrenGroups.size()) && (group != null)) {
			childrenGroups.add(i, group);
		} else {
			String s = "Problem in addChildGroup : the index is wrong or the group is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a list of children groups to the list of children groups at the
	 * end of the list
	 * 
	 * @param childrenGroups
	 *            list of children groups
	 * @throws GroupException
	 */
	public void addChildrenGroups(List<Group> childrenGroups) throws GroupException {
		if (childrenGroups != null) {
			(this.childrenGroups).addAll(childrenGroups);
		} else {
			String s = "Problem in addChildrenGroups : the List of group is null ";
			logger.error(s);
			throw new GroupException(s);
		}

	}

	/**
	 * append a list of children groups to the list of children groups at the
	 * index i
	 * 
	 * @param i
	 *            index
	 * @param childrenGroups
	 *            list of children groups
	 * @throws GroupException
	 */
	public void addChildrenGroups(int i, List<Group> childrenGroups) throws GroupException {
		if ((i >= 0) && (i < this.childrenGroups.size()) && (childrenGroups != null)) {
			(this.childrenGroups).addAll(i, childrenGroups);
		} else {
			String s = "Problem in addChildrenGroups : the index is wrong or the List of group is null ";
			logger.error(s);
			throw new GroupException(s);
		}

	}
	
	/**
	 * get the number of children groups
	 * 
	 * @return the number of children groups
	 */
	public int getNumChildrenGroups() {
		return childrenGroups.size();
	}

	/**
	 * get the child Group at the index i of the list of children groups
	 * 
	 * @param i
	 *            index
	 * @return Group at the index i of the list of children groups
	 */
	public Group getChildGroupAt(int i) {
		Group group = null;

		if (i >= 0 && i < childrenGroups.size()) {
			group = childrenGroups.get(i);
		}

		return group;
	}
	
	/**
	 * get the list of configConnections
	 * 
	 * @return list of configConnections
	 */
	public List<ConfigConnection> getConfigConnections() {
		return configConnections;
	}

	/**
	 * set the list of configConnections
	 * 
	 * @param configConnections
	 *            list of configConnections
	 * @throws GroupException
	 */
	public void setConfigConnections(List<ConfigConnection> configConnections) throws GroupException {
		if (configConnections != null) {
			// Stored by reference, as in setChildrenResources.
			this.configConnections = configConnections;
		} else {
			String s = "Problem in setConfigConnections : the List of ConfigConnection is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a ConfigConnection to the list of ConfigConnections at the index i
	 * 
	 * @param i
	 *            integer
	 * @param configConnection
	 *            ConfigConnection to add to configConnections
	 * @throws GroupException
	 */
	public void addConfigConnection(int i, ConfigConnection configConnection)
	throws GroupException {
		// Same index rule as the other indexed inserts; an empty list always throws here.
		if ((i >= 0) && (i < configConnections.size()) && (configConnection != null)) {
			configConnections.add(i, configConnection);
		} else {
			String s = "Problem in addConfigConnection : the index is wrong or the List of ConfigConnection is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a ConfigConnection to the list of ConfigConnections at the end of
	 * the list
	 * 
	 * @param configConnection
	 *            ConfigConnection to add
	 * @throws GroupException
	 */
	public void addConfigConnection(ConfigConnection configConnection)
	throws GroupException {
		if( configConnection != null ) {
			configConnections.add(configConnection);
		} else {
			String s = "Problem in addConfigConnection : the ConfigConnection is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a list of configConnections to the list of configConnections at
	 * the end of the list
	 * 
	 * @param configConnections
	 *            list of configConnections
	 * @throws GroupException
	 */
	public void addConfigConnections(List<ConfigConnection> configConnections)
	throws GroupException {
		if( configConnections != null ) {
			this.configConnections.addAll(configConnections);
		} else {
			String s = "Problem in addConfigConnections : the List of ConfigConnection is null ";
			logger.error(s);
			throw new GroupException(s);
		}

	}

	/**
	 * append a list of configConnections to the list of configConnections at
	 * the index i
	 * 
	 * @param i
	 *            index
	 * @param configConnections
	 *            list of configConnections
	 * @throws GroupException
	 */
	public void addConfigConnections(int i, List<ConfigConnection> configConnections)
	throws GroupException {
		if((i >= 0) && (i < this.configConnections.size()) && (configConnections != null)) {
			this.configConnections.addAll(i, configConnections);
		}else {
			String s = "Problem in addConfigConnections : the index is wrong or the List of ConfigConnection is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * get the number of ConfigConnections
	 * 
	 * @return number of ConfigConnections
	 */
	public int getNumConfigConnections() {
		return configConnections.size();
	}

	/**
	 * get the configConnection at the index i
	 * 
	 * @param i
	 *            index
	 * @return ConfigConnection at the index i
	 */
	public ConfigConnection getConfigConnectionAt(int i) {
		ConfigConnection configConnection = null;

		if (i >= 0 && i < configConnections.size()) {
			configConnection = configConnections.get(i);
		}

		return configConnection;
	}
	
	/**
	 * get the virtual resources of the gourp
	 * 
	 * @return list of VirtualResource
	 */
	public List<VirtualResource> getVirtualResources() {
		return virtualResources;
	}

	/**
	 * set the list of virtual resources
	 * 
	 * @param virtualResources
	 *            list of virtual resources
	 * @throws GroupException
	 */
	public void setVirtualResources(List<VirtualResource> virtualResources) throws GroupException {
		if( virtualResources != null ) {
			// Stored by reference, as in setChildrenResources.
			this.virtualResources = virtualResources;
		} else {
			String s = "Problem in setVirtualResources : the List of VirtualResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a virtual resource to the list of virtual resources at the index
	 * i
	 * 
	 * @param i
	 *            index
	 * @param virtualResource
	 *            VirtualResource to add
	 * @throws GroupException
	 */
	public void addVirtualResource(int i, VirtualResource virtualResource) throws GroupException {
		// Same index rule as the other indexed inserts; an empty list always throws here.
		if( (i >= 0) && (i < virtualResources.size()) && (virtualResource != null) ) {
			virtualResources.add(i, virtualResource);
		} else {
			String s = "Problem in addVirtualResource : the index is wrong or the VirtualResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a virtual resource to the list of virtual resources at the end
	 * of the list
	 * 
	 * @param virtualResource
	 *            VirtualResource to add
	 * @throws GroupException
	 */
	public void addVirtualResource(VirtualResource virtualResource) throws GroupException {
		if( virtualResource != null ) {
			virtualResources.add(virtualResource);
		} else {
			String s = "Problem in addVirtualResource : the VirtualResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a list of virtual resources to the list of virtual resources at
	 * the end of the list
	 * 
	 * @param virtualResources
	 *            list of virtual resources
	 * @throws GroupException
	 */
	public void addVirtualResources(List<VirtualResource> virtualResources) throws GroupException {
		if( virtualResources != null ) {
			(this.virtualResources).addAll(virtualResources);
		} else {
			String s = "Problem in addVirtualResources : the List of VirtualResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}

	/**
	 * append a list of virtual resources to the list of virtual resources at
	 * the index i
	 * 
	 * @param i
	 *            index
	 * @param virtualResources
	 *            list of virtual resources
	 * @throws GroupException
	 */
	public void addVirtualResources(int i, List<VirtualResource> virtualResources)
	throws GroupException {
		if ((i >= 0) && (i < this.virtualResources.size()) && (virtualResources != null)) {
			(this.virtualResources).addAll(i, virtualResources);
		} else {
			String s = "Problem in addVirtualResources : the index is wrong or the List of VirtualResource is null ";
			logger.error(s);
			throw new GroupException(s);
		}
	}
	
	/**
	 * get the number of the virtual resources
	 * 
	 * @return the number of the virtual resources
	 */
	public int getNumVirtualResources() {
		return virtualResources.size();
	}

	/**
	 * get the VirtualResource at the index i in the list of virtual resources
	 * 
	 * @param i
	 *            index
	 * @return VirtualResource at the index i in the list of virtual resources
	 */
	public VirtualResource getVirtualResourceAt(int i) {
		VirtualResource virtualResource = null;

		if (i >= 0 && i < virtualResources.size()) {
			virtualResource = virtualResources.get(i);
		}

		return virtualResource;
	}
	
	/**
	 * Changed the directory for all group, children resource (children group including) have the same directory that the group
	 * @param group
	 * @param directory
	 * @throws GroupException
	 */
	private void changeDirectoryForAllGroup(Group group, Directory directory) throws GroupException {
		// Walk order: thisResource, parent resource, child resources, child groups depth-first,
		// virtual resources, then config connections. The first failure stops the walk and is
		// rethrown as a GroupException.
		if (group.getThisResource() != null) { 
			try {
				group.getThisResource().setDirectory(directory);
			} catch (ResourceException e) {
				String s = "Problem in changeDirectoryForAllGroup ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}		
		}
		if (group.getResourceParent() != null) { 
			try {
				group.getResourceParent().setDirectory(directory);
			} catch (ResourceException e) {
				String s = "Problem in changeDirectoryForAllGroup ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}		
		}
		for (int i =0; i < group.getNumChildrenResources(); i++) {
			try {
				group.getChildResourceAt(i).setDirectory(directory);
			} catch (ResourceException e) {
				String s = "Problem in changeDirectoryForAllGroup ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}
		}
		
		for (int i =0; i < group.getNumChildrenGroups(); i++) {
			// The recursive call below updates only the child group's elements, never its own
			// directory field, so that field is set here first.
			group.getChildGroupAt(i).setDirectoryOnlyForHim(directory);
			try {
				// Every nested group and its elements get the same Directory instance as this
				// group, not a copy.
				changeDirectoryForAllGroup(group.getChildGroupAt(i), directory);
			} catch (GroupException e) {
				String s = "Problem in changeDirectoryForAllGroup ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}
		}
		
		for (int i =0; i < group.getNumVirtualResources(); i++) {
			try {
				group.getVirtualResourceAt(i).setDirectory(directory);
			} catch (ResourceException e) {
				String s = "Problem in changeDirectoryForAllGroup ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}
		}
		
		// Config connections report ConfigException rather than ResourceException; both become a
		// GroupException.
		for (int i =0; i < group.getNumConfigConnections(); i++) {
			try {
				group.getConfigConnectionAt(i).setDirectory(directory);
			} catch (ConfigException e) {
				String s = "Problem in changeDirectoryForAllGroup ";
				logger.error(s,e);
				throw new GroupException(s,e);
			}
		}
	}
	
	/**
	 * Set the directory only for this group
	 * @param directory
	 */
	private void setDirectoryOnlyForHim(Directory directory) {
		// Plain assignment with no validation or propagation. The caller in this class passes a
		// directory already checked in setDirectory.
		this.directory = directory;
	}

	/**
	 * get all the information of the object to a String object format
	 * @return String
	 */
	@Override
	public String toString() {
		String s = "Group : \n";

		// Null fields and null list elements are skipped rather than printed.
		if(directory != null) {
			s = s + " * directory= " + directory.toString() + "\n";	
		}
		if(thisResource != null) {
			s = s + " * thisResource= " + thisResource.toString() +"\n";
		}
		if(parentResource != null) {
			s = s + " * parentResource=" + parentResource.toString()+ "\n";
		}
		
		if (childrenResources.size() > 0) {
			s = s + " * childrenResources (" + childrenResources.size() + ") : \n";
		}
		for(int i=0; i<childrenResources.size(); i++) {
			Resource	  resource = childrenResources.get(i);
			if(resource != null)
				s  = s + "  - " + resource.toString() + "\n";
		}
		
		if (virtualResources.size() > 0) {
			s = s + " * virtualResources (" + virtualResources.size() + ") : \n";
		}
		for(int i=0; i<virtualResources.size(); i++) {
			Resource	  resource = virtualResources.get(i);
			if(resource != null)
				s  = s + "  - " + resource.toString() + "\n";
		}
		
		if (configConnections.size() > 0) {
			// Config connections are only counted, not listed.
			s = s + " * configConnections = " + configConnections.size() + "\n";
		}
		
		if (childrenGroups.size() > 0) {
			s = s + " * childrenGroups (" + childrenGroups.size() + ") : \n";
		}	
		// Child groups print recursively, so the output grows with the whole subtree.
		for(int i=0; i<childrenGroups.size(); i++) {
			Group	  group = childrenGroups.get(i);
			if(group != null)
				s = s+ group.toString() + "\n";
		}
		
		return s;
	}
	
	/**
	 * serialize the object
	 * @throws GroupException 
	 * @return byte array
	 */
	public byte[] serialize() throws GroupException {
		ByteArrayOutputStream rv;
		rv = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oout = new ObjectOutputStream(rv);
			// writeObject walks the whole object graph: directory, resources, child groups,
			// virtual resources and connections. Any object among them that is not Serializable
			// raises NotSerializableException, which is reported as a GroupException. The static
			// logger is not written.
			oout.writeObject(this);
			// Closing flushes the buffered object stream. Reading rv before this point could
			// return incomplete bytes.
			oout.close();
		} catch (IOException e) {
			String s = "Problem in serialize ";
			logger.error(s,e);
			throw new GroupException(s,e);
		}

		return rv.toByteArray();
	}
	
	/**
	 * deserialize the object
	 * @param in
	 * @throws GroupException
	 * @return new object group
	 */
	public static Group deserialize(byte[] in) throws GroupException {
		Group group = new Group();
		ByteArrayInputStream bin = new ByteArrayInputStream(in);
		try {
			ObjectInputStream oin = new ObjectInputStream(bin);
			group = (Group)oin.readObject();
			// A version mismatch returns null rather than throwing, so callers must check for
			// null. An unreadable stream or an unknown class throws GroupException instead.
			if (groupVersionTransient != group.groupVersion) {
				// a group stored with another version is discarded
				String s = "Problem in deserialize : the version in the database blob is "+group.groupVersion+", expected version "+groupVersionTransient;
				logger.warn(s);
				return null;
			}
			oin.close();
		} catch (IOException e) {
			String s = "Problem in deserialize ";
			logger.error(s,e);
			throw new GroupException(s,e);
		} catch (ClassNotFoundException e) {
			String s = "Problem in deserialize ";
			logger.error(s,e);
			throw new GroupException(s,e);
		}

		return group;
	}
	
	/**
	 * deserialize the object
	 * @param in
	 * @throws GroupException
	 * @return new object group
	 */
	public static Group deserialize(InputStream in) throws GroupException {
        Group group = new Group();
        try {
            ObjectInputStream oin = new ObjectInputStream(in);
            group = (Group)oin.readObject();
            // Same version check and null result as deserialize(byte[]). On success, oin.close()
            // also closes the caller's stream.
            if (groupVersionTransient != group.groupVersion) {
                // a group stored with another version is discarded
                String s = "Problem in deserialize : the version in the database blob is "+group.groupVersion+", expected version "+groupVersionTransient;
                logger.warn(s);
                return null;
            }
            oin.close();
        } catch (IOException e) {
            String s = "Problem in deserialize ";
            logger.error(s,e);
            throw new GroupException(s,e);
        } catch (ClassNotFoundException e) {
            String s = "Problem in deserialize ";
            logger.error(s,e);
            throw new GroupException(s,e);
        }

        return group;
    }
}

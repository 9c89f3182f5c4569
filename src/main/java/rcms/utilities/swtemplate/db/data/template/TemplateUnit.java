package rcms.utilities.swtemplate.db.data.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/** TemplateUnit.
 * contains all the information about the Unit element in the template file
 * 
 */
public class TemplateUnit implements Serializable{
    
    /** logger*/
    static private Logger logger = Logger.getLogger(TemplateNetwork.class);

    /**
     * version UID
     */
	private static final long serialVersionUID = 71032604239916070L;
    private String name;
    private String description;
    private String hostname;
    private List<TemplateXdaqExecutive> executives;
    private List<TemplateVirtualResource> virtualResources;
    
    /**
     * Create a unit instance from a given unit
     * copy constructor
     * @param unit TemplateUnit instance to copy
     * @throws TemplateResourceException
     */
    public TemplateUnit(TemplateUnit unit) throws TemplateResourceException {
    		// Runs the default constructor first so both lists exist before copies are added.
    		this();
              
        // Strings are shared with the source; executives and virtual resources are copied one by
        // one.
        name = unit.getName();
        description = unit.getDescription();
        hostname = unit.getHostName();
       		
        for (TemplateXdaqExecutive exec : unit.getExecutives()) {
            TemplateXdaqExecutive copy = new TemplateXdaqExecutive(exec);
            // Each copy is re-pointed at this unit so it does not keep a link to the source unit.
            copy.setUnit(this);        	
            this.executives.add(copy);
        }
        for (TemplateVirtualResource virtualResource : unit.getVirtualResources()) {
            TemplateVirtualResource copy = new TemplateVirtualResource(virtualResource);
            copy.setUnit(this);
            this.virtualResources.add(copy);
        }
    }
	
    /**
     * Create a template unit instance
     */
	public TemplateUnit() {
		super();
		name = "";
		description ="";
		hostname = "";
		executives = new ArrayList<TemplateXdaqExecutive>();
		virtualResources = new ArrayList<TemplateVirtualResource>();
	}

    /**
     * Unlike setName, a null name is kept as null here.
     */
    public TemplateUnit(String name) {
		this();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** setName
	 * 
	 * @param name
	 */
	public void setName(String name) {
		if(name!=null)
			this.name = name;
		else
			this.name = "";
	}
    
	/** getDescription
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/** setDescription
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		if(description!=null)
			this.description = description;
		else
			this.description = "";
	}

	/** getHostName
	 * 
	 * @return
	 */
	public String getHostName() {
		return hostname;
	}
	
	/** setHostName
	 * 
	 * @param hostname
	 */
	public void setHostName(String hostname) {
		if(hostname!=null)
			this.hostname = hostname;
		else
			this.hostname = "";		
	}
	
	/** getExecutives
	 * 
	 * @return
	 */
	public List<TemplateXdaqExecutive> getExecutives() {
		return executives;
	}
	
	/** setExecutives
	 * 
	 * @param executives
	 * @throws SWTemplateDataException 
	 */
	public void setExecutives(List<TemplateXdaqExecutive> executives) throws SWTemplateDataException {
		// Every executive and each of its applications is pointed at this unit before the list is
		// taken over; the list itself is shared with the caller, not copied.
		if(executives != null){
			for(TemplateXdaqExecutive exec : executives){
				exec.setUnit(this);
				for(TemplateXdaqApplication app :exec.getApplications()){
					app.setUnit(this);
				}
			}
			this.executives = executives;
		}else{
			String message = "Problem in setExecutives : the List of TemplateXdaqExecutive is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}
	
	/** addExecutive
	 * 
	 * @param index
	 * @param exec
	 * @throws SWTemplateDataException 
	 */
	public void addExecutive(int index, TemplateXdaqExecutive exec) throws SWTemplateDataException {
		// index may equal size, which appends at the end; anything outside 0..size, or a null
		// executive, throws.
		if(index >= 0 && index <= executives.size() && exec != null){
			exec.setUnit(this);
			for(TemplateXdaqApplication app :exec.getApplications()){
				app.setUnit(this);
			}
			executives.add(index,exec);
		}else{
			String message = "Problem in addExecutive : the index is wrong or the TemplateXdaqExecutive is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}
		
	/** addExecutive
	 * 
	 * @param exec
	 * @throws SWTemplateDataException 
	 */
	public void addExecutive(TemplateXdaqExecutive exec) throws SWTemplateDataException {
		// The owner is set on the executive and on all its applications, so each stays consistent
		// with this unit.
		if(exec != null){
			exec.setUnit(this);
			for(TemplateXdaqApplication app :exec.getApplications()){
				app.setUnit(this);
			}
			executives.add(exec);
		}else{
			String message = "Problem in addExecutive : the TemplateXdaqExecutive is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	/** addExecutives
	 * 
	 * @param execs
	 * @throws SWTemplateDataException 
	 */
	public void addExecutives(List<TemplateXdaqExecutive> execs) throws SWTemplateDataException {
		if(execs != null){
			for(TemplateXdaqExecutive exec : execs){
				exec.setUnit(this);
				for(TemplateXdaqApplication app :exec.getApplications()){
					app.setUnit(this);
				}
			}
			this.executives.addAll(execs);
		}else{
			String message = "Problem in addExecutives : the List of TemplateXdaqExecutive is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	/** addExecutives
	 * 
	 * @param index
	 * @param execs
	 * @throws SWTemplateDataException 
	 */
	public void addExecutives(int index, List<TemplateXdaqExecutive> execs) throws SWTemplateDataException {
		// Owners are set before the range check's insertion runs, and no element of execs may be
		// null or the loop throws NullPointerException.
		if(index >= 0 && index <= executives.size() && execs != null){
			for(TemplateXdaqExecutive exec : execs){
				exec.setUnit(this);
				for(TemplateXdaqApplication app :exec.getApplications()){
					app.setUnit(this);
				}
			}
			this.executives.addAll(index,execs);
		}else{
			String message = "Problem in addExecutives : the index is wrong or the List of TemplateXdaqExecutive is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}
	
	/**
	 * returns the executive at the given position (in the list of executives) 
	 * @param index position, 0 for the first executive in the list
	 * @return returns the reference to the executive or null if there's no executive at the given position
	 */
	public TemplateXdaqExecutive getExecutiveAt(int index){
		TemplateXdaqExecutive e = null;
		if (index >= 0 && index < this.executives.size())
			e = this.executives.get(index);
		return e;
	}

	/**
	 * gets the size of the list of xdaqExecutives
	 * @return size of the list of xdaqExecutives
	 */
	public int getNumExecutives() {
		return this.executives.size();
	}

	/** getVirtualResources
	 * 
	 * @return
	 */
	public List<TemplateVirtualResource> getVirtualResources() {
		return virtualResources;
	}

	/** setVirtualResources
	 * 
	 * @param virtualResources
	 * @throws SWTemplateDataException 
	 */
	public void setVirtualResources(List<TemplateVirtualResource> virtualResources) throws SWTemplateDataException {
		if(virtualResources != null){
			for(TemplateVirtualResource res : virtualResources){
				res.setUnit(this);
			}
			this.virtualResources = virtualResources;
		}else{
			String message = "Problem in setVirtualResources : the List of VirtualResource is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	/** addVirtualResource
	 * 
	 * @param index
	 * @param resource
	 * @throws SWTemplateDataException 
	 */
	public void addVirtualResource(int index, TemplateVirtualResource resource) throws SWTemplateDataException {
		// index == size is accepted and appends.
		if(index >= 0 && index <= virtualResources.size() && resource != null){
			resource.setUnit(this);
			this.virtualResources.add(index,resource);
		}else{
			String message = "Problem in addVirtualResource : the index is wrong or the VirtualResource is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	/** addVirtualResource
	 * the unit of the resource is not set here
	 * 
	 * @param resource
	 * @throws SWTemplateDataException 
	 */
	public void addVirtualResource(TemplateVirtualResource resource) throws SWTemplateDataException {
		// This overload leaves the resource's unit as it was, unlike every other add method here.
		if(resource != null){
			this.virtualResources.add(resource);
		}else{
			String message = "Problem in addVirtualResource : the VirtualResource is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	/** addVirtualResources
	 * 
	 * @param resources
	 * @throws SWTemplateDataException 
	 */
	public void addVirtualResources(List<TemplateVirtualResource> resources) throws SWTemplateDataException {
		if(resources != null){
			for(TemplateVirtualResource res : resources){
				res.setUnit(this);
			}
			this.virtualResources.addAll(resources);
		}else{
			String message = "Problem in addVirtualResources : the List of VirtualResource is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	
	/** addVirtualResources
	 * 
	 * @param index
	 * @param resources
	 * @throws SWTemplateDataException 
	 */
	public void addVirtualResources(int index, List<TemplateVirtualResource> resources) throws SWTemplateDataException {
		if(index >= 0 && index <= virtualResources.size() && resources != null){
			for(TemplateVirtualResource res : resources){
				res.setUnit(this);
			}
			this.virtualResources.addAll(index,resources);
		}else{
			String message = "Problem in addVirtualResources : the index is wrong or the List of VirtualResource is null ";
			logger.error(message);
			throw new SWTemplateDataException(message);
		}
	}

	/**
	 * gets the size of the list of virtual resources
	 * @return size of the list of virtual resources
	 */
	public int getNumVirtualResources() {
		return this.virtualResources.size();
	}

	/**
	 * returns the virtual resource at the given position (in the list of virtualResource) 
	 * @param index position, 0 for the first virtualResource in the list
	 * @return returns the reference to the virtualResource or null if there's no virtualResource at the given position
	 */
	public TemplateVirtualResource getVirtualResourceAt(int index){
		TemplateVirtualResource vr = null;
		if (index >= 0 && index < this.virtualResources.size())
			vr = this.virtualResources.get(index);
		return vr;
	}

	@Override
	public String toString(){
		return getName();
	}

}

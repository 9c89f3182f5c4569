/*
 * Holds one XDAQ executive as a Resource: process settings such as log URL and level, executable
 * path, unix user, environment and policy, plus two lists it owns, its applications and its
 * network end points. The list getters return the lists themselves, so callers can change them
 * directly. The add methods and setApplications refuse null: they log an error and throw
 * ResourceException. The index lookups return null instead of throwing when the index is out of
 * range.
 */
package rcms.resourceservice.db.resource.xdaq;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigEndPoint;
import rcms.util.logger.RCMSLogger;

/**
 * An XDAQ executive (one context), named "Executive": its process settings, its applications and
 * the end points of its networks. The URI is the context URL, e.g.
 * http://host:1972/urn:xdaq-application:lid=0.
 */
public class XdaqExecutiveResource extends Resource {

	private static final long serialVersionUID = 1L;

	private int instance = 0;

	private URI logURL = null;

	private String logLevel = "";

	private String pathToExecutive = "";

	private String unixUser = "";

	private String environmentString = "";

	private String policy = "";

	/**
	 * Starts as an empty list so the size and index methods work before anything is added.
	 */
	private List<XdaqApplicationResource> applications = new ArrayList<XdaqApplicationResource>();

	private List<ConfigEndPoint> endPoints = new ArrayList<ConfigEndPoint>();

	/**
	 * Shared by all instances and used here only to log the null-argument errors before each
	 * throw.
	 */
	private static RCMSLogger logger = new RCMSLogger(XdaqExecutiveResource.class);

	public XdaqExecutiveResource() {
		// Every executive starts with this same resource name.
		name = "Executive";
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public URI getLogURL() {
		return logURL;
	}

	public void setLogURL(URI logURL) {
		this.logURL = logURL;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getPathToExecutive() {
		return pathToExecutive;
	}

	public void setPathToExecutive(String pathToExecutive) {
		this.pathToExecutive = pathToExecutive;
	}

	public String getUnixUser() {
		return unixUser;
	}

	public void setUnixUser(String unixUser) {
		this.unixUser = unixUser;
	}

	public String getEnvironmentString() {
		return environmentString;
	}

	public void setEnvironmentString(String environmentString) {
		this.environmentString = environmentString;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	/**
	 * The live list of applications, in the order of their sequence numbers.
	 */
	public List<XdaqApplicationResource> getApplications() {
		// Returned without copying, so changes made by the caller change this executive.
		return applications;
	}

	public void setApplications(List<XdaqApplicationResource> applications) throws ResourceException {
		// Null is refused so the size and index methods never dereference null; the list passed in
		// is kept as the live list, not copied.
		if (applications == null) {
			String message = "Problem in setApplications : the List of applications is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
		this.applications = applications;
	}

	public int getNumApplications() {
		return applications.size();
	}

	public XdaqApplicationResource getApplicationAt(int index) {
		// An out-of-range index gives null, e.g. with 2 applications both getApplicationAt(2) and
		// getApplicationAt(-1) return null.
		return (index >= 0 && index < applications.size()) ? applications.get(index) : null;
	}

	public void addApplication(XdaqApplicationResource application) throws ResourceException {
		if (application == null) {
			String message = "Problem in addApplication : the application is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
		// Duplicates are not checked, so adding the same application twice stores it twice. The
		// application's parent link is not set here, and callers must set it themselves.
		applications.add(application);
	}

	/**
	 * The live list of end points.
	 */
	public List<ConfigEndPoint> getConfigEndpoints() {
		return endPoints;
	}

	public int getNumEndPoints() {
		return endPoints.size();
	}

	public ConfigEndPoint getConfigEndPointAt(int index) {
		// Follows the same null-for-out-of-range rule as getApplicationAt.
		return (index >= 0 && index < endPoints.size()) ? endPoints.get(index) : null;
	}

	public void addEndPoint(ConfigEndPoint endPoint) throws ResourceException {
		if (endPoint == null) {
			String message = "Problem in addEndPoint : the end point is null ";
			logger.error(message);
			throw new ResourceException(message);
		}
		// Appended at the end, so index order is the order of the calls.
		endPoints.add(endPoint);
	}

	@Override
	public String toString() {
		return "XdaqExecutiveResource : " + getName();
	}
}

/*
 * Holds the settings of one XDAQ application as a Resource: class name, module and XDAQ paths,
 * instance number, TID and a link back to the executive that holds it. Each setter stores its
 * value as given, except setClassName, which also renames the resource.
 */
package rcms.resourceservice.db.resource.xdaq;

import rcms.resourceservice.db.resource.Resource;

/**
 * An XDAQ application inside an executive. Its name is its class name, and its URN carries the
 * local id, e.g. urn:xdaq-application:lid=12. The TID is the I2O address; -1 means none assigned
 * yet.
 */
public class XdaqApplicationResource extends Resource {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a new application keeps whatever name the Resource base gives it until a
	 * non-empty class name is set.
	 */
	private String className = "";

	private String modulePath = "";

	private String xdaqPath = "";

	private int instance = 0;

	/**
	 * Boxed, so setTID(null) is stored and getTID then returns null rather than -1.
	 */
	private Integer tid = -1;

	private XdaqExecutiveResource xdaqExecutiveResourceParent = null;

	public XdaqApplicationResource() {
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
		// A null or empty class name leaves the earlier name in place, e.g. setClassName("A") then
		// setClassName("") gives className "" but name "A".
		if (className != null && !className.equals("")) {
			this.name = className;
		}
	}

	public String getModulePath() {
		return modulePath;
	}

	public void setModulePath(String modulePath) {
		this.modulePath = modulePath;
	}

	public String getXdaqPath() {
		return xdaqPath;
	}

	public void setXdaqPath(String xdaqPath) {
		this.xdaqPath = xdaqPath;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public Integer getTID() {
		return tid;
	}

	public void setTID(Integer tid) {
		this.tid = tid;
	}

	public XdaqExecutiveResource getXdaqExecutiveResourceParent() {
		return xdaqExecutiveResourceParent;
	}

	public void setXdaqExecutiveResourceParent(XdaqExecutiveResource xdaqExecutiveResourceParent) {
		this.xdaqExecutiveResourceParent = xdaqExecutiveResourceParent;
	}

	@Override
	public String toString() {
		return "XdaqApplicationResource : " + getName();
	}
}

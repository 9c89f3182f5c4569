/*
 * Abstract, serializable link between a source and a destination resource, with a router type
 * string; either end may be null, and the set's removal methods null out an end when its
 * application is removed.
 */
package rcms.utilities.swtemplate.db.data.template;

import java.io.Serializable;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;

public abstract class TemplateConnection implements Serializable {
	private TemplateResource sourceResource = null;
	private TemplateResource destinationResource = null;
	/**
	 * Starts empty and setRouterType turns null into an empty string, so getRouterType never
	 * returns null.
	 */
	private String routerType = "";
    
    static RCMSLogger logger = new RCMSLogger(TemplateConnection.class);

	public TemplateResource getSourceResource() {
      return sourceResource;
    }
	public void setSourceResource(TemplateResource aSourceResource) {
      sourceResource = aSourceResource;
    }

	public TemplateResource getDestinationResource() {
      return destinationResource;
    }
	public void setDestinationResource(TemplateResource r) {
      destinationResource = r;
    }

	public String getRouterType() {
      return routerType;
    }
	public void setRouterType(String aType) {
		if (aType != null) {
			routerType = aType;
		} else {
			routerType = "";
		}
    }
}

package rcms.utilities.daqconfigurator.configurator.common;

import rcms.resourceservice.db.resource.Resource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;

/**
 * Hashtable to store list of resources for each resource type
 *
 */
public class ResourceHash extends HashtableOfArrayLists<TemplateResource, Resource> {

   
	/**
	 * Keyed by template resource, each list holds the resources created from that template, in
	 * insertion order.
	 */
	private static final long serialVersionUID = -5290432011569445757L;
}

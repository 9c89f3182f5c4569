/*
 * Resolves property values that hold a placeholder such as $FINDINSTANCESAMESLICE(Name) to the
 * instance number of the resource matching Name in a given scope. Each public method walks the
 * resources it is given and hands each property list to a recursive helper that also descends into
 * child properties. The helpers look in one of three places. Three of them search template
 * resources of a ResourceHash by name, one searches applications of a list of executives by class
 * name, and one searches the destinations of connections leaving the current resource. A match
 * overwrites the value, and ambiguity leaves it unchanged with a logged warning.
 */
package rcms.utilities.daqconfigurator.configurator.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.utilities.daqconfigurator.configurator.duplicator.Duplicator;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;

/**
 * Utility class to manage the replacement of place-holders like
 * "$FINDINSTANCESAMEEXECUTIVE(XdaqApplication)"
 *
 */
public class InstancePropertyManager {
	
    /**
     * Logs under the Duplicator class's logger, so these warnings appear in that category.
     */
    static Logger logger = Logger.getLogger(Duplicator.class);

	/**
	 * Every duplicated resource is checked against the same hash, so a placeholder can resolve to
	 * a resource of any template in it, including its own.
	 */
	public static void replaceInstancePropertySameExecutive(ResourceHash duplicatedResources) {
		// Iterate over resources by template resource
		
		for (Iterator<TemplateResource> iterator = duplicatedResources.keySet().iterator(); iterator.hasNext(); ) {
			TemplateResource temp = iterator.next();
			
			// Iterate over resources of the same type and replace 
			for (Iterator<Resource> iterator2 = duplicatedResources.get(temp).iterator(); iterator2.hasNext(); ) {
				Resource res = iterator2.next();						
				replaceInstancePropertySameExecutive(res.getProperties(), duplicatedResources);
				
			}
		}
		
	}

	/**
	 * The marker test is case-insensitive. The class name is the text between the first "(" and
	 * the first ")" of the value, so "$FindInstanceSameExecutive(RU)" yields "RU".
	 */
	static void replaceInstancePropertySameExecutive(List<ConfigProperty> properties, ResourceHash duplicatedResources) {
		for (Iterator<ConfigProperty> iterator = properties.iterator(); iterator
				.hasNext();) {
			ConfigProperty prop = iterator.next();
			if (prop.getValue().toUpperCase().contains("$FINDINSTANCESAMEEXECUTIVE")) {
				String value = prop.getValue();
				int beginClassName = value.indexOf("(")+1;
				int endClassName = value.indexOf(")");
				// This rejects a value without "(" (beginClassName is then 0), without ")"
				// (endClassName is -1), or with "(" as its last character (beginClassName equals
				// the length).
				if ( beginClassName > 0 && endClassName > 0 && beginClassName < value.length() && endClassName < value.length()) {
					String className = value.substring(beginClassName, endClassName);			

					// Iterate over list of newly created resources to find its instance number
					for (TemplateResource temp : duplicatedResources.keySet()) {
						// The match is against the template resource's name, not an application
						// class name. Every template with that name is checked in turn.
						if (temp.getName().equals(className)){
							// Exactly one resource is needed, and it is cast to
							// XdaqApplicationResource. The slice and global variants also accept
							// VirtualResource.
							if (duplicatedResources.get(temp).size() == 1) {
								XdaqApplicationResource app = (XdaqApplicationResource)duplicatedResources.get(temp).get(0);
								// The whole value is overwritten, so text around the placeholder
								// is lost. Instance 7 gives "7".
								prop.setValue(app.getInstance()+"");
							} else {
								// The placeholder stays in the value. When no template name
								// matches, nothing is logged at all.
								logger.warn("Warning : Can not replace the value " + prop.getValue() + " : more than 1 instance of " +  temp.getName() + " has been found in the same executive");
							}
						}
					}
				}
			}

			// Children are searched after their parent, with the same hash, whether or not the
			// parent matched.
			replaceInstancePropertySameExecutive(prop.getChildrenProperties(), duplicatedResources);
		}

	}	


	public static void replaceInstancePropertySameSlice(ResourceHash duplicatedResources) {
		// Iterate over resources by template resource
		
		for (Iterator<TemplateResource> iterator = duplicatedResources.keySet().iterator(); iterator.hasNext(); ) {
			TemplateResource temp = iterator.next();
			
			// Iterate over resources of the same type and replace 
			for (Iterator<Resource> iterator2 = duplicatedResources.get(temp).iterator(); iterator2.hasNext(); ) {
				Resource res = iterator2.next();						
				replaceInstancePropertySameSlice(res.getProperties(), duplicatedResources);
				
			}
		}
		
	}

	static void replaceInstancePropertySameSlice(List<ConfigProperty> properties, ResourceHash duplicatedResources) {
		for (Iterator<ConfigProperty> iterator = properties.iterator(); iterator
				.hasNext();) {
			ConfigProperty prop = iterator.next();
			// Parsing and bounds checks are the same as in the same-executive helper; only the
			// marker differs.
			if (prop.getValue().toUpperCase().contains("$FINDINSTANCESAMESLICE")) {
				String value = prop.getValue();
				int beginClassName = value.indexOf("(")+1;
				int endClassName = value.indexOf(")");
				if ( beginClassName > 0 && endClassName > 0 && beginClassName < value.length() && endClassName < value.length()) {
					String className = value.substring(beginClassName, endClassName);			

					// Iterate over list of newly created resources to find its instance number
					for (TemplateResource temp : duplicatedResources.keySet()) {
						if (temp.getName().equals(className)){
							// With exactly one resource, an XdaqApplicationResource or
							// VirtualResource supplies its instance number. Any other resource
							// type leaves the value unchanged without a warning.
							if (duplicatedResources.get(temp).size() == 1) {
								Resource res = duplicatedResources.get(temp).get(0);
								if (res instanceof XdaqApplicationResource) {
									XdaqApplicationResource app = (XdaqApplicationResource) res;
									prop.setValue(app.getInstance()+"");
								} else if (res instanceof VirtualResource) {
									VirtualResource virtRes = (VirtualResource) res;
									prop.setValue(virtRes.getInstance()+"");
								}
							} else {
								logger.warn("Warning : Can not replace the value " + prop.getValue() + " : more than 1 instance of " +  temp.getName() + " has been found in the same slice");
							}
						}
					}
				}
			}

			replaceInstancePropertySameSlice(prop.getChildrenProperties(), duplicatedResources);
		}

	}	
	

	/**
	 * Resolves $FINDINSTANCEGLOBAL with the same lookup as the slice variant: the named template
	 * must have exactly one resource.
	 */
	public static void replaceInstancePropertyGlobal(ResourceHash duplicatedResources) {
		// Iterate over resources by template resource
		
		for (Iterator<TemplateResource> iterator = duplicatedResources.keySet().iterator(); iterator.hasNext(); ) {
			TemplateResource temp = iterator.next();
			
			// Iterate over resources of the same type and replace 
			for (Iterator<Resource> iterator2 = duplicatedResources.get(temp).iterator(); iterator2.hasNext(); ) {
				Resource res = iterator2.next();						
				replaceInstancePropertyGlobal(res.getProperties(), duplicatedResources);
				
			}
		}
		
	}	
	
	static void replaceInstancePropertyGlobal(List<ConfigProperty> properties, ResourceHash duplicatedResources) {
		for (Iterator<ConfigProperty> iterator = properties.iterator(); iterator
				.hasNext();) {
			ConfigProperty prop = iterator.next();
			if (prop.getValue().toUpperCase().contains("$FINDINSTANCEGLOBAL")) {
				String value = prop.getValue();
				int beginClassName = value.indexOf("(")+1;
				int endClassName = value.indexOf(")");
				if ( beginClassName > 0 && endClassName > 0 && beginClassName < value.length() && endClassName < value.length()) {
					String className = value.substring(beginClassName, endClassName);			

					// Iterate over list of newly created resources to find its instance number
					for (TemplateResource temp : duplicatedResources.keySet()) {
						if (temp.getName().equals(className)){
							if (duplicatedResources.get(temp).size() == 1) {
								Resource res = duplicatedResources.get(temp).get(0);
								if (res instanceof XdaqApplicationResource) {
									XdaqApplicationResource app = (XdaqApplicationResource) res;
									prop.setValue(app.getInstance()+"");
								} else if (res instanceof VirtualResource) {
									VirtualResource virtRes = (VirtualResource) res;
									prop.setValue(virtRes.getInstance()+"");
								}
							} else {
								// Only the wording of the warning differs from the slice helper.
								logger.warn("Warning : Can not replace the value " + prop.getValue() + " : more than 1 instance of " +  temp.getName() + " has been found in this configuration");
							}
						}
					}
				}
			}

			replaceInstancePropertyGlobal(prop.getChildrenProperties(), duplicatedResources);
		}


	}		
	

	/**
	 * Pools the applications of all given executives first. A placeholder in one executive's
	 * application can therefore resolve to an application of another executive in the list, or to
	 * itself.
	 */
	public static void replaceInstancePropertySameHost(List<XdaqExecutiveResource> newResources) {
		// Collect the applications of all given executives
		
		List<XdaqApplicationResource> appOfHost = new ArrayList<XdaqApplicationResource>();
		for (XdaqExecutiveResource xdaq : newResources) {       
			appOfHost.addAll(xdaq.getApplications());
		}
		
		for (XdaqApplicationResource xdaq : appOfHost) {       
                    replaceInstancePropertySameHost(xdaq.getProperties(), appOfHost);
		}
		
	}

	/**
	 * Candidates are matched by getClassName against the pooled applications; no template lookup
	 * is involved.
	 */
	static void replaceInstancePropertySameHost(List<ConfigProperty> properties, List<XdaqApplicationResource> newResources) {
		for (Iterator<ConfigProperty> iterator = properties.iterator(); iterator
				.hasNext();) {
			ConfigProperty prop = iterator.next();
			if (prop.getValue().toUpperCase().contains("$FINDINSTANCESAMEHOST")) {
				String value = prop.getValue();
				int beginClassName = value.indexOf("(")+1;
				int endClassName = value.indexOf(")");
				if ( beginClassName > 0 && endClassName > 0 && beginClassName < value.length() && endClassName < value.length()) {
					String className = value.substring(beginClassName, endClassName);			

					// count records whether a match was already used. The first application with
					// the class name sets the value, and each later one only logs a warning, so
					// the first replacement stays. For example, a pool A(instance 2), B(instance
					// 5) of that class gives "2" plus one warning.
					int count = 0;
					// Iterate over list of newly created resources to find its instance number
					for (XdaqApplicationResource xdaq : newResources) {                                    
                                            if (xdaq.getClassName().equals(className)){
                                                if(count==0) {
                                                    prop.setValue(xdaq.getInstance()+"");
                                                    count++;
                                                }
                                                else {
                                                    logger.warn("Warning : Can not replace the value " + prop.getValue() + " : more than 1 instance of " +  xdaq.getName() + " has been found in its host");
                                                }
						}
					}
				}
			}

			// Child properties resolve against the same pool of applications.
			replaceInstancePropertySameHost(prop.getChildrenProperties(), newResources);
		}

	}	
	

	/**
	 * Each resource is passed as the source whose outgoing connections are searched.
	 */
	public static void replaceInstancePropertyConnected(ResourceHash duplicatedResources, List<ConfigConnection> connections) {
		// Iterate over resources by template resource
		
		for (Iterator<TemplateResource> iterator = duplicatedResources.keySet().iterator(); iterator.hasNext(); ) {
			TemplateResource temp = iterator.next();
			
			// Iterate over resources of the same type and replace 
			for (Iterator<Resource> iterator2 = duplicatedResources.get(temp).iterator(); iterator2.hasNext(); ) {
				Resource res = iterator2.next();						
				replaceInstancePropertyConnected(res.getProperties(), res, connections);
				
			}
		}
		
	}	

	
	/**
	 * Counts connections from sourceResource to a destination named in the parentheses.
	 * Applications match by class name, virtual resources by name.
	 */
	private static void replaceInstancePropertyConnected(List<ConfigProperty> properties, Resource sourceResource, List<ConfigConnection> connections) {
		for (Iterator<ConfigProperty> iterator = properties.iterator(); iterator
				.hasNext();) {
			ConfigProperty prop = iterator.next();
			if (prop.getValue().toUpperCase().contains("$FINDINSTANCECONNECTED")) {
				String value = prop.getValue();
				int beginClassName = value.indexOf("(")+1;
				int endClassName = value.indexOf(")");
				if ( beginClassName > 0 && endClassName > 0 && beginClassName < value.length() && endClassName < value.length()) {
					String className = value.substring(beginClassName, endClassName);		

					// Iterate over list of all connections to find instances
					int counter = 0;
					// -1 is only a start value. It is written only when counter is 1, and by then
					// it holds that one match's instance.
					int instanceNumber = -1;
					for (ConfigConnection connection : connections) {
						Resource destinationResource = connection.getDestinationResource();
						if (destinationResource instanceof XdaqApplicationResource) {
							XdaqApplicationResource app = (XdaqApplicationResource) destinationResource;
							// This is a reference comparison: the connection must hold the very
							// Resource object taken from the hash, so an equal copy would not
							// match.
							if (connection.getSourceResource() == sourceResource) {
								if (app.getClassName().equals(className)) {
									counter ++;
									instanceNumber = app.getInstance();
								}
							}
						} else if (destinationResource instanceof VirtualResource) {
							VirtualResource virt = (VirtualResource) destinationResource;
							if (connection.getSourceResource() == sourceResource)
								if (virt.getName().equals(className)) {
									counter ++;
									instanceNumber = virt.getInstance();
								}
						}
					}
					
					// Exactly one match is needed. Two connected instances log "more than 1
					// instance", none logs "zero instances", and in both cases the value stays.
					if (counter == 1) {
						prop.setValue(instanceNumber+"");
					} else {
						logger.warn("Warning : Can not replace the value " + prop.getValue() + " : " + ((counter == 0)?"zero instances":"more than 1 instance")+ "  of " + className + " are connected to source resource " + sourceResource.getName() + " on host " + sourceResource.getHostName());
					}
				}

			}

			// Child properties use the same source resource and connection list.
			replaceInstancePropertyConnected(prop.getChildrenProperties(), sourceResource, connections);
		}	
	}
	
}

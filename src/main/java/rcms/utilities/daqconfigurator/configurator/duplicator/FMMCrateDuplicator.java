/*
 * Builds concrete XDAQ executive, application and virtual resources from a template unit for each
 * hardware unit of an FMM crate, filling in host names, ports, lids, instance numbers, TIDs and
 * per-unit parameters. duplicateUnits loops over the hardware units and merges the ResourceHash
 * that duplicateUnit returns for each one, giving up with null on the first failure. Instance
 * numbers come from the instanceCounters table passed in, so each executive, application class and
 * virtual resource name gets a running count across every unit duplicated with that table.
 * Applications tied to a sub-unit role get their properties from replaceVariablePropertyForFMM,
 * which needs the propertyFMMToDuplicate field reset before each such application.
 */
package rcms.utilities.daqconfigurator.configurator.duplicator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.utilities.daqconfigurator.configurator.common.InstancePropertyManager;
import rcms.utilities.daqconfigurator.configurator.common.ResourceHash;
import rcms.utilities.daqconfigurator.configurator.common.TIDException;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.dp.DAQSubUnitIF;
import rcms.utilities.hwcfg.dp.DAQUnitIF;
import rcms.utilities.swtemplate.db.data.template.TemplateSetting;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

public class FMMCrateDuplicator extends Duplicator  {

	/**
	 * Holds the "$FMMParameters" property taken out of the current role-bound application's
	 * properties. It is cleared before that application's sub-unit loop and then reused by every
	 * matching sub-unit, because the first call removes it from the property list.
	 */
	private ConfigProperty propertyFMMToDuplicate = null;

	/**
	 * Stores the template settings, the shared instance counter table and the TID source in
	 * inherited fields; duplicateUnit reads all three and updates the counters in place.
	 */
	public FMMCrateDuplicator(TemplateSetting templateSetting,
			Hashtable<String, Integer> instanceCounters, TIDService tidService) {
		this.templateSetting = templateSetting;
		this.instanceCounters = instanceCounters;
		this.tidService = tidService;
	}

	/** 
	 * Duplicates the given TemplateUnit once for every DAQUnitIF in the list and
	 * collects all created resources.
	 * 
	 * @param actionUnit
	 * @param daqUnitIFList
	 * @return the collected resources, or null if the unit is null or a duplication fails
	 * @throws ScriptException
	 */
	public ResourceHash duplicateUnits(TemplateUnit actionUnit, List<? extends DAQUnitIF> daqUnitIFList) throws ScriptException {
		
		ResourceHash actionHash = new ResourceHash();
		TemplateUnit templateUnit;
		ResourceHash duplicateUnitsHash;
	
		// An empty daqUnitIFList passes this check and returns an empty hash.
		if (actionUnit != null) {
	
			for (DAQUnitIF daqUnitIF : daqUnitIFList) {
				templateUnit = actionUnit;
				duplicateUnitsHash = duplicateUnit(templateUnit, daqUnitIF);
				if (duplicateUnitsHash != null) {
					actionHash.addAll(duplicateUnitsHash);
				} else {
					String err = "Problem in duplicateUnits : can not duplicate the Template Unit for the hostname : " + daqUnitIF.getHostName();
					logger.error(err);
					// Counters already advanced for earlier units, or partly for this one, stay
					// advanced in instanceCounters after this null return.
					return null;
				}
			}
		} else {
			logger.error("Problem in duplicateUnits : the Template Unit is null");
			return null;
		}
		return actionHash;
	}
	
	
	/**
	 * Returns one ResourceHash holding each executive, application and virtual resource created
	 * for this hardware unit, keyed by its template object, or null after logging the first
	 * failure. Example: two units whose executive holds one role-less application "A" both give it
	 * lid 50, but "A" gets instance 0 on the first unit and 1 on the second, since lids restart
	 * per executive while counters are shared.
	 */
	public ResourceHash duplicateUnit(TemplateUnit unitAction, DAQUnitIF daqUnitIF) throws ScriptException {

	
		int port;
		XdaqExecutiveResource xdaqExecutiveResource;
		// Application lids count upward from 50 within one executive; the executive itself is
		// always addressed as lid 0.
		int lid = 50;
		XdaqApplicationResource xdaqApplicationResource;
			
		Integer instanceID = null;
		List listAttr;
	
		ResourceHash actionHash = new ResourceHash();
	
		for (TemplateXdaqExecutive templateExecutive : unitAction.getExecutives()) {
			if (templateExecutive != null) {
			
				// Executive instances start at 0 when no "Executive" counter exists yet.
				instanceID = 0;
			
				// valid soapPort?
				if ((Integer.parseInt(templateExecutive.getPortNumber()) > 0 )) {
					port = Integer.parseInt(templateExecutive.getPortNumber());
				} else {
					port = Integer.parseInt(templateSetting.getSoapPort());
				}
				
				xdaqExecutiveResource = null;
				try {
					xdaqExecutiveResource = new XdaqExecutiveResource();
					// For log URL, log level and executive path, a null or empty template value
					// takes the settings' value instead.
					if (templateExecutive.getLogURL() != null && templateExecutive.getLogURL().equals("") != true) {
						xdaqExecutiveResource.setLogURL(new URI(templateExecutive.getLogURL()));
					} else {
						xdaqExecutiveResource.setLogURL(new URI(templateSetting.getLogURL()));
					}
					
					
					if (templateExecutive.getLogLevel() != null && templateExecutive.getLogLevel().equals("") != true) {
						xdaqExecutiveResource.setLogLevel(templateExecutive.getLogLevel());
					} else {
						xdaqExecutiveResource.setLogLevel(templateSetting.getLogLevel());
					}
					
					if (templateExecutive.getPathToExecutive() != null && templateExecutive.getPathToExecutive().equals("") != true) {
						xdaqExecutiveResource.setPathToExecutive(templateExecutive.getPathToExecutive());
					} else {
						xdaqExecutiveResource.setPathToExecutive(templateSetting.getPathToExecutive());
					}
					
					xdaqExecutiveResource.setUnixUser(templateSetting.getUnixUser());
					xdaqExecutiveResource.setEnvironmentString(templateSetting.getEnvironmentString());
					xdaqExecutiveResource.setQualifiedResourceType(templateExecutive.getQualifiedResourceType());
					
					String url = "http://" + daqUnitIF.getHostName() + ":" + port + "/" + "urn:xdaq-application:lid=0";
					xdaqExecutiveResource.setURI(new URI(url));
					
					
					xdaqExecutiveResource.setRole(daqUnitIF.getRole());

					// set instance
					Integer tempInstance = instanceCounters.get("Executive");
					// The first executive seen gets 0 and each later one gets the previous value
					// plus one, e.g. a stored 3 becomes 4 and is written back.
					if (tempInstance != null) {
						instanceID = tempInstance.intValue();
						instanceID++;
						instanceCounters.remove("Executive");
						instanceCounters.put("Executive", new Integer(instanceID));
					} else {
						instanceCounters.put("Executive", new Integer(instanceID));
					}
					xdaqExecutiveResource.setInstance(instanceID.intValue());
					// endset instance

					// add properties to the executive
					List<ConfigProperty> listProp = copyProperties(templateExecutive.getProperties());
					if (listProp != null) {
						xdaqExecutiveResource.addProperties(listProp);
					} else {
						logger.error("Problem in duplicateUnit : to copy the properties");
						return null;
					}
					
					// add attributes to the executive
					listAttr = copyAttributes(templateExecutive.getAttributes());
					if (listAttr != null) {
						xdaqExecutiveResource.addAttributes(listAttr);
					} else {
						logger.error("Problem in duplicateUnit : to copy the aatributes");
						return null;
					}
					
					// if parameters they should replace variables
					if (daqUnitIF.getParameters() != null) {
						replaceVariablesInAttributes(xdaqExecutiveResource.getAttributes(), daqUnitIF.getParameters());
					}
			
				} catch (HardwareConfigurationException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				} catch (ConfigException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				} catch (ResourceException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				} catch (URISyntaxException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				}

				// The executive is recorded before its applications, so a later application
				// failure still returns null for the whole unit rather than a partial hash.
				actionHash.addListElement(templateExecutive, xdaqExecutiveResource);
				
				// application lids start at 50 for each executive
				lid = 50;
				// Collects only this executive's applications so the instance property step below
				// works per executive.
				ResourceHash hashApps = new ResourceHash();
				
				// having executive and lid we should handle applications
				for (int appIndex = 0; appIndex < templateExecutive.getNumApplications(); appIndex++) {

					TemplateXdaqApplication templateXdaqApplication = templateExecutive.getApplicationAt(appIndex);
					// An empty sub-unit role name marks an application created once per executive;
					// any other name needs the unit to list at least one sub-unit, otherwise the
					// application is skipped and uses up no lid.
					if (templateXdaqApplication.getSubUnitRoleName().equals("")) {

						// app does not have role information
						// create and initialise application instance
						xdaqApplicationResource = null;

						try {
							xdaqApplicationResource = new XdaqApplicationResource();

							xdaqApplicationResource.setClassName(templateXdaqApplication.getName());
			
							// set module path
							xdaqApplicationResource.setModulePath(templateXdaqApplication.getModulePath());
			
							// set xdaq path
							xdaqApplicationResource.setXdaqPath(templateXdaqApplication.getXdaqPath());
							
							// set configuration file
							xdaqApplicationResource.setConfigFile(templateXdaqApplication.getConfigFile());
							
							// set qualified resource type
							xdaqApplicationResource.setQualifiedResourceType(templateXdaqApplication.getQualifiedResourceType());
							
							// set full URI (here URL) with lid included
							String url = "http://" + daqUnitIF.getHostName() + ":" + port + "/" + "urn:xdaq-application:lid=" + lid;
							xdaqApplicationResource.setURI(new URI(url));
							
							// set parent executive resource
							xdaqApplicationResource.setXdaqExecutiveResourceParent(xdaqExecutiveResource);
							
							// TID_AUTO stores -1, TID_GLOBAL draws the next number from
							// tidService, TID_SLICE is rejected and ends the whole duplication
							// with null, and other types leave the TID unset.
							switch (templateXdaqApplication.getTIDType()) {
							    case TID_AUTO:
								xdaqApplicationResource.setTID(-1);
								break;
							    case TID_GLOBAL:
								int tid = tidService.getNextGlobalTID();
								xdaqApplicationResource.setTID(tid);
								break;
							    case TID_SLICE:
								throw new TIDException("Error setting TID. Setting a slice TID is not supported for FMM applications.");
							    default:
							}

							// set instance
							Integer tempInstance = instanceCounters.get(templateXdaqApplication.getName());
							// Application instances are counted per class name, so two different
							// classes each start at 0.
							instanceID = 0;
							if (tempInstance != null) {
								instanceID = tempInstance.intValue();
								instanceID++;
								instanceCounters.remove(templateXdaqApplication.getName());
								instanceCounters.put(templateXdaqApplication.getName(), new Integer(instanceID));
							} else {
								instanceCounters.put(templateXdaqApplication.getName(), new Integer(instanceID));
							}
							xdaqApplicationResource.setInstance(instanceID.intValue());
							// endset instance

							// put properties
							List<ConfigProperty> listProp = copyProperties(templateXdaqApplication.getProperties());
							if (listProp != null) {
								xdaqApplicationResource.addProperties(listProp);
							} else {
								logger.error("Problem in duplicateUnit : to copy the properties");
								return null;
							}
							// put attributes
							listAttr = copyAttributes(templateXdaqApplication.getAttributes());
							if (listAttr != null) {
								xdaqApplicationResource.addAttributes(listAttr);
							} else {
								logger.error("Problem in duplicateUnit : to copy the aatributes");
								return null;
							}
							
							// if parameters they should replace variables in properties and attributes
							if (daqUnitIF.getParameters() != null) {
								replaceVariableProperty(xdaqApplicationResource.getProperties(), daqUnitIF.getParameters());
								replaceVariablesInAttributes(xdaqApplicationResource.getAttributes(), daqUnitIF.getParameters());
							}

							//finally add created app to the executive
							xdaqExecutiveResource.addApplication(xdaqApplicationResource);
			
						} catch (ConfigException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (ResourceException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (HardwareConfigurationException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (URISyntaxException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (TIDException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (DuplicatorException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						}
						
						actionHash.addListElement(templateXdaqApplication, xdaqApplicationResource);
						hashApps.addListElement(templateXdaqApplication, xdaqApplicationResource);
						// lid advances only after an application has been fully built and
						// recorded.
						lid++;
						
					} else if (daqUnitIF.getSubUnits() != null) {
					    // This branch creates the application once, whatever number of sub-units
					    // match its role; the sub-unit loop below only adjusts its properties.
					    if (daqUnitIF.getSubUnits().size() > 0) {
						// if app has role information
						
						// create and initialise application instance
						xdaqApplicationResource = null;

						try {
							xdaqApplicationResource = new XdaqApplicationResource();

							xdaqApplicationResource.setClassName(templateXdaqApplication.getName());
			
							// set module path
							xdaqApplicationResource.setModulePath(templateXdaqApplication.getModulePath());
			
							// set xdaq path
							xdaqApplicationResource.setXdaqPath(templateXdaqApplication.getXdaqPath());
							
							// set configuration file
							xdaqApplicationResource.setConfigFile(templateXdaqApplication.getConfigFile());
							
							// set qualified resource type
							xdaqApplicationResource.setQualifiedResourceType(templateXdaqApplication.getQualifiedResourceType());
							
							// set full URI (here URL) with lid included
							String url = "http://" + daqUnitIF.getHostName() + ":" + port + "/" + "urn:xdaq-application:lid=" + lid;
							xdaqApplicationResource.setURI(new URI(url));
							
							// set parent executive resource
							xdaqApplicationResource.setXdaqExecutiveResourceParent(xdaqExecutiveResource);
							
							switch (templateXdaqApplication.getTIDType()) {
							    case TID_AUTO:
								xdaqApplicationResource.setTID(-1);
								break;
							    case TID_GLOBAL:
								int tid = tidService.getNextGlobalTID();
								xdaqApplicationResource.setTID(tid);
								break;
							    case TID_SLICE:
								throw new TIDException("Error setting TID. Setting a slice TID is not supported for FMM applications.");
							    default:
							}

							// set instance
							Integer tempInstance = instanceCounters.get(templateXdaqApplication.getName());
							instanceID = 0;
							if (tempInstance != null) {
								instanceID = tempInstance.intValue();
								instanceID++;
								instanceCounters.remove(templateXdaqApplication.getName());
								instanceCounters.put(templateXdaqApplication.getName(), new Integer(instanceID));
							} else {
								instanceCounters.put(templateXdaqApplication.getName(), new Integer(instanceID));
							}
							xdaqApplicationResource.setInstance(instanceID.intValue());
							// endset instance

							// put properties
							List<ConfigProperty> listProp = copyProperties(templateXdaqApplication.getProperties());
							if (listProp != null) {
								xdaqApplicationResource.addProperties(listProp);
							} else {
								logger.error("Problem in duplicateUnit : to copy the properties");
								return null;
							}
							// put attributes
							listAttr = copyAttributes(templateXdaqApplication.getAttributes());
							if (listAttr != null) {
								xdaqApplicationResource.addAttributes(listAttr);
							} else {
								logger.error("Problem in duplicateUnit : to copy the aatributes");
								return null;
							}
							
							// if parameters they should replace variables in attributes
							if (daqUnitIF.getParameters() != null) {
								replaceVariablesInAttributes(xdaqApplicationResource.getAttributes(), daqUnitIF.getParameters());
							}

							//finally add created app to the executive
							xdaqExecutiveResource.addApplication(xdaqApplicationResource);
			
						} catch (HardwareConfigurationException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (ConfigException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (ResourceException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (URISyntaxException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						} catch (TIDException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						}
						
						actionHash.addListElement(templateXdaqApplication, xdaqApplicationResource);
						hashApps.addListElement(templateXdaqApplication, xdaqApplicationResource);
						lid++;
			    			
						// apply the parameters of the sub-units matching the application's role
						propertyFMMToDuplicate = null;
						for (DAQSubUnitIF daqSubUnitIF : daqUnitIF.getSubUnits()) {
						    // Only sub-units whose role equals the application's role name and
						    // that carry parameters contribute; each one adds its own copy under
						    // the config array and runs its own substitution.
						    if(daqSubUnitIF.getRole().equals(templateXdaqApplication.getSubUnitRoleName()) && daqSubUnitIF.getParameters() != null) {
							 try {
							    replaceVariablePropertyForFMM(xdaqApplicationResource.getProperties(), daqSubUnitIF.getParameters());
							 } catch (DuplicatorException e) {
							    logger.error("Problem in duplicateUnit ", e);
							    return null;
							 } catch (ConfigException e) {
							    logger.error("Problem in duplicateUnit ", e);
							    return null;
							 }
						    }
						}
					    } 
					}
				}

				// Runs once per non-null executive, after all of its applications exist, with just
				// that executive's applications.
				InstancePropertyManager.replaceInstancePropertySameExecutive(hashApps);
			}
		} // end for executives

		// process virtual (service) resources
		VirtualResource virtualResource;
		// process each virtual resource
		for (TemplateVirtualResource templateVirtualResource : unitAction.getVirtualResources()) {
			// create new instance of VirtualResource
			virtualResource = new VirtualResource();
			
	
			try {
				// set name
				virtualResource.setName(templateVirtualResource.getName());

				// if null or ""
				if (templateVirtualResource.getUrn() != null && templateVirtualResource.getUrn().equals("") != true) {
					virtualResource.setURI(new URI("http://" + daqUnitIF.getHostName() + ":" + templateVirtualResource.getPortNumber() + "/" + templateVirtualResource.getUrn()));
				} else {
					virtualResource.setURI(new URI("http://" + daqUnitIF.getHostName() + ":" + templateVirtualResource.getPortNumber() + ""));
				}

				// set instance
				Integer tempInstance = instanceCounters.get(templateVirtualResource.getName());
				Integer instanceVirtualResource = 0;
				// Same scheme as the other counters: first occurrence of a name gets 0, later ones
				// the stored value plus one.
				if (tempInstance == null) {
					instanceVirtualResource = new Integer(0);
				} else {
					instanceVirtualResource = new Integer(tempInstance.intValue() + 1);
				}
				instanceCounters.put(templateVirtualResource.getName(), instanceVirtualResource);
				virtualResource.setInstance(instanceVirtualResource);

				// put attributes
				List virtualResourceAttributes = copyAttributes(templateVirtualResource.getAttributes());
				if (virtualResourceAttributes != null) {
					virtualResource.addAttributes(virtualResourceAttributes);
				} else {
					logger.error("Problem in duplicateUnit : to copy the attributes");
					return null;
				}
				// Only a fully built virtual resource is recorded; any failure returns null for
				// the whole unit.
				actionHash.addListElement(templateVirtualResource, virtualResource);
			} catch (ResourceException e) {
				logger.error("Problem in duplicateUnit : to copy the attributes");
				return null;
			} catch (URISyntaxException e) {
				logger.error("Problem in duplicateUnit : to copy the attributes");
				return null;
			}
		} // gone through each virtual resource
		
		return actionHash;
	}
	
	/**
	 * Looks for the "$FMMParameters" property, removes it from its list and returns it.
	 * Every property of each level is inspected, together with its children.
	 * 
	 * @param listProp
	 * @return the found property, or null
	 */
	ConfigProperty findPropertyFMMToDuplicate(List<ConfigProperty> listProp) {
		 ConfigProperty propertyOfThisFMM = null;
		 // Each property of a level is checked in turn. If it does not match, the search
		 // descends into that property's children before moving on to its siblings. An empty list
		 // returns null. The match is removed from whichever list it was found in, which may be a
		 // child list.
		 Iterator<ConfigProperty> iterator = listProp.iterator();
		 while (propertyOfThisFMM == null && iterator.hasNext()) {
		      ConfigProperty property = iterator.next();
		      if(property.getName().equals("$FMMParameters")) {
			  propertyOfThisFMM = property;
			  listProp.remove(property);
		      } else {
			  propertyOfThisFMM = findPropertyFMMToDuplicate(property.getChildrenProperties());
		      }
		 }
		 return propertyOfThisFMM;
	}


	/**
	 * Adds a copy of the "$FMMParameters" property to the first "config" array property
	 * and then replaces the variables in the property list with the given parameters.
	 * 
	 * @param listProp
	 * @param parameters
	 * @throws ConfigException 
	 */
	void replaceVariablePropertyForFMM(List<ConfigProperty> listProp, Map<String, Object> parameters) throws ScriptException, DuplicatorException, ConfigException {
		// find $FMMParameters in properties, kept for further sub-units of the same application
		if (propertyFMMToDuplicate == null) {
			// The lookup happens only on the first call per application; later sub-units reuse the
			// stored property, which is no longer in the list to be found again.
			propertyFMMToDuplicate = findPropertyFMMToDuplicate(listProp);
		}

		if(propertyFMMToDuplicate != null) {
		  ConfigProperty property; 
		  ConfigProperty propertyToAdd;
		  Iterator<ConfigProperty> iterator = listProp.iterator();
		  while (iterator.hasNext()) {
		      property = iterator.next();
		      // find the config array that takes the copied property
		      if (property.getName().equals("config") && property.getType().equals("array")) {
			  propertyToAdd = null;
			  try {
			    // A new property is built from name, type and value with its children run through
			    // ConfigProperty.copyProperties, so each sub-unit's substitution acts on its own
			    // entry and not on the stored property.
			    propertyToAdd = new ConfigProperty(propertyFMMToDuplicate.getName(),propertyFMMToDuplicate.getType(),propertyFMMToDuplicate.getValue());
			    propertyToAdd.addChildrenProperties(ConfigProperty.copyProperties(propertyFMMToDuplicate.getChildrenProperties()));
			    property.addChildProperty(propertyToAdd);
			  } catch (ConfigException ce) {
			    // A failure while building the copy is logged and swallowed; substitution below
			    // still runs without the added entry.
			    logger.error("Problem in replaceVariablePropertyForFMM ");
			  }

			  // replace variables now
			  replaceVariableProperty(listProp, parameters);
			  // Returning right away means later config arrays get no copy, and the iterator is
			  // never advanced after the list changes.
			  return;
		      }
		   }
		}
	}
}

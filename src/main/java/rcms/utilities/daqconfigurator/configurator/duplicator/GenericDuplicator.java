/*
 * Builds concrete configuration resources from a template unit, one copy per hardware DAQ unit.
 * duplicateUnits sorts the units by hostname and calls duplicateUnit for each one, merging the
 * per-unit results. duplicateUnit creates an executive for each template executive, then that
 * executive's applications through duplicateApplication, and then the unit's virtual resources.
 * The instanceCounters table is shared across all of these calls and may be shared with the
 * caller, so the order of processing decides the instance numbers. Any failure is logged, and null
 * is returned in place of a partial result.
 */
package rcms.utilities.daqconfigurator.configurator.duplicator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigException;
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

public class GenericDuplicator extends Duplicator {
	/**
	 * The counter table is kept by reference, so instance numbers keep increasing across every
	 * call on this object and on any other holder of the same table.
	 */
	public GenericDuplicator(TemplateSetting setting, Hashtable<String, Integer> instanceCounters, TIDService tidService) {
		this.templateSetting = setting;
		this.instanceCounters = instanceCounters;
		this.tidService = tidService;
	}
	
	/**
	 * Returns the merged resources of all units, or null if tu is null or any single unit fails.
	 * An empty unit list yields an empty hash. ScriptException is not caught and propagates.
	 */
	public ResourceHash duplicateUnits(TemplateUnit tu, List<? extends DAQUnitIF> daqUnits) throws ScriptException
	{
		ResourceHash result = new ResourceHash();
		
		if(tu == null)
		{
			logger.error("Problem in duplicateUnits : the Template Unit is null");
			return null;
		}
		
		//sort the DAQUnitIF list in order to have a deterministic processing and ordering of resources
		//ordering is done based on hostnames
		List<? extends DAQUnitIF> daqUnitsSorted = new ArrayList<DAQUnitIF>(daqUnits);
		// Sorting a copy keeps the caller's list unchanged and fixes the order in which counters
		// are consumed. For example, hosts "b" and "a" get executive instances 0 and 1 only in the
		// order "a", "b".
		Collections.sort(daqUnitsSorted, new Comparator<DAQUnitIF>(){
			public int compare(DAQUnitIF daqUnit1, DAQUnitIF daqUnit2) {
				// A null unit or a null hostname compares as equal, so such entries keep no
				// defined position.
				if(daqUnit1 == null || daqUnit2 == null) return 0;
				
				if(daqUnit1.getHostName() == null)
				{
					return 0;
				}
				else
				{
					return daqUnit1.getHostName().compareTo(daqUnit2.getHostName());
				}
			}
		});
		
		for(DAQUnitIF daqUnit: daqUnitsSorted)
		{
			ResourceHash tmpResult = duplicateUnit(tu, daqUnit);
			
			if(tmpResult != null)
			{
				result.addAll(tmpResult);
			}
			else
			{
				String message = "Problem in duplicateUnits : can not duplicate the Template Unit for the hostname : "+daqUnit.getHostName();
				logger.error(message);
				return null;
			}
		}
		
		return result;
	}

	/**
	 * Returns all resources created for one DAQ unit, keyed by their template objects, or null on
	 * the first error.
	 */
	public ResourceHash duplicateUnit(TemplateUnit tu, DAQUnitIF daqUnit) throws ScriptException
	{
		ResourceHash tmpResult = new ResourceHash();
		XdaqExecutiveResource executive = null;
		XdaqApplicationResource application = null;
		int port = -1; //executive port
		Integer inst = null; //instance counter

		for(TemplateXdaqExecutive tex: tu.getExecutives())
		{
			if(tex != null)
			{
				// A template port above zero wins; otherwise the setting's SOAP port is used.
				if(Integer.parseInt(tex.getPortNumber()) > 0)
					port = Integer.parseInt(tex.getPortNumber()); //executive port
				else
					port = Integer.parseInt(templateSetting.getSoapPort());

				try
				{
					executive = new XdaqExecutiveResource();

					// set the executive resource	 
					if(tex.getLogURL() != null && !tex.getLogURL().equals(""))
						executive.setLogURL(new URI(tex.getLogURL()));
					else
						executive.setLogURL(new URI(templateSetting.getLogURL()));

					if(tex.getLogLevel() != null && !tex.getLogLevel().equals(""))
						executive.setLogLevel(tex.getLogLevel());
					else
						executive.setLogLevel(templateSetting.getLogLevel());

					if(tex.getPathToExecutive() != null && !tex.getPathToExecutive().equals(""))
						executive.setPathToExecutive(tex.getPathToExecutive());
					else
						executive.setPathToExecutive(templateSetting.getPathToExecutive());

					executive.setUnixUser(templateSetting.getUnixUser());
					executive.setEnvironmentString(templateSetting.getEnvironmentString());

					executive.setQualifiedResourceType(tex.getQualifiedResourceType());

					// The executive always uses local id 0 in its URI, while its applications use
					// lids from 50 upward.
					executive.setURI(new URI("http://"+daqUnit.getHostName()+":"+port+"/"+"urn:xdaq-application:lid=0"));
					executive.setRole(daqUnit.getRole());

					// The first executive ever seen gets instance 0 and each later one gets the
					// stored value plus one. For example, with no "Executive" entry, this
					// executive gets 0; the next gets 1.
					inst = instanceCounters.get("Executive");

					int iInst = 0;
					if(inst != null)
					{
						iInst = inst.intValue();
						iInst++;
						instanceCounters.remove("Executive");
						instanceCounters.put("Executive", new Integer(iInst));
					}
					else
					{
						instanceCounters.put("Executive", new Integer(iInst));
					}
					executive.setInstance(iInst);

					// Variables in the policy string are filled in from the DAQ unit's parameters.
					executive.setPolicy(replaceVariablesInString(tex.getPolicy(), daqUnit.getParameters()));

					//properties
					List lp = copyProperties(tex.getProperties());
					if(lp != null)
					{
						executive.addProperties(lp);				
					}
					else
					{
						logger.error("Problem in duplicateUnit : to copy the properties");
						return null;
					}

					//attributes
					List la = copyAttributes(tex.getAttributes());
					if(la != null)
					{
						executive.addAttributes(la);
					}
					else
					{
						logger.error("Problem in duplicateUnit : to copy the aatributes");
						return null;
					}

					//replace var if necessary
					if(daqUnit.getParameters() != null)
					{
						replaceVariablesInAttributes(executive.getAttributes(), daqUnit.getParameters());
					}
				}
				catch (HardwareConfigurationException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				}
				catch (ConfigException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				}
				catch (ResourceException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				}
				catch (URISyntaxException e) {
					logger.error("Problem in duplicateUnit ", e);
					return null;
				}

				//add the executive
				tmpResult.addListElement(tex, executive);

				//applications, lids start at 50 for each executive
				int lid = 50;
				ResourceHash appHash = new ResourceHash();
				
				for(int i = 0; i < tex.getNumApplications(); i++)
				{
					TemplateXdaqApplication tapp = tex.getApplicationAt(i);

					// A non-empty sub-unit role name makes one application per matching sub-unit,
					// built from that sub-unit's parameters. With three sub-units of which two
					// match, two applications are created.
					if(!tapp.getSubUnitRoleName().equals(""))
					{
						//we consider DAQSubUnit list
						List<DAQSubUnitIF> subUnits = daqUnit.getSubUnits();

						for(DAQSubUnitIF subU: subUnits)
						{
							//check if it is necessary to integrate the application
							if(subU.getRole().equals(tapp.getSubUnitRoleName()))
							{
								// The slice name is derived from the unit's role and is only
								// needed when the template asks for a slice TID.
								application = duplicateApplication(tapp, executive, TIDService.getSliceName(daqUnit.getRole()), lid, subU.getParameters());
								if(application == null)
								{
									logger.error("Problem in duplicateUnit : can not duplicate the application " + tapp.getName());
									return null;
								}
								tmpResult.addListElement(tapp, application);
								// appHash holds only this executive's applications, so
								// instance-property replacement below works within a single
								// executive.
								appHash.addListElement(tapp, application);
								lid++;
							}
						}
					}
					else
					{
						try {
							application = duplicateApplication(tapp, executive, TIDService.getSliceName(daqUnit.getRole()), lid, daqUnit.getParameters());
							if(application == null)
							{
								logger.error("Problem in duplicateUnit : can not duplicate the application " + tapp.getName());
								return null;
							}
							tmpResult.addListElement(tapp, application);
							appHash.addListElement(tapp, application);
							lid++;
						} catch (HardwareConfigurationException e) {
							logger.error("Problem in duplicateUnit ", e);
							return null;
						}
					}
				}
				
				//deal with InstanceProperty replacement
				InstancePropertyManager.replaceInstancePropertySameExecutive(appHash);
			}
		}


		// Virtual resources are created once per DAQ unit, after all executives.
		for(TemplateVirtualResource tvr: tu.getVirtualResources())
		{
			VirtualResource vr = new VirtualResource();

			try {
				vr.setName(tvr.getName());

				// set the url
				String urlString = "http://"+daqUnit.getHostName()+":"+tvr.getPortNumber();

				if(tvr.getUrn() != null && !tvr.getUrn().equals(""))
				{
					urlString += "/" + tvr.getUrn();
				}

				vr.setURI(new URI(urlString));

				// get instance number
				inst = instanceCounters.get(tvr.getName());

				if(inst == null)
				{
					inst = new Integer(0);
				}
				else
				{
					inst = new Integer(inst +1);
				}

				instanceCounters.put(tvr.getName(), inst);
				vr.setInstance(inst);

				//attributes
				List la = copyAttributes(tvr.getAttributes());

				if(la != null)
				{
					vr.addAttributes(la);
					//put resource into return hash
					tmpResult.addListElement(tvr, vr);
				}
				else
				{
					logger.error("Problem in duplicateUnit : to copy the attributes");
					return null;
				}

			}
			catch (ResourceException e)
			{
				logger.error("Problem in duplicateUnit ", e);
				return null;
			} 
			catch (URISyntaxException e) 
			{
				logger.error("Problem in duplicateUnit ", e);
				return null;
			}
		}
		return tmpResult;
	}

	/**
	 * Builds one application, attaches it to the executive and returns it, or returns null after
	 * logging a failure. The executive receives the application only once every step has
	 * succeeded.
	 */
	private XdaqApplicationResource duplicateApplication(TemplateXdaqApplication tapp, 
			XdaqExecutiveResource executive, String slice, int lid, Map<String,Object> parameters) throws ScriptException 
	{
		XdaqApplicationResource application = null;
		Integer inst;

		try {
			application = new XdaqApplicationResource();
			application.setClassName(tapp.getName());
			application.setModulePath(tapp.getModulePath());
			application.setXdaqPath(tapp.getXdaqPath());
			application.setConfigFile(tapp.getConfigFile());
			
			application.setQualifiedResourceType(tapp.getQualifiedResourceType());
			
			// set url
			// if the lid parameter specified then use it
			if(parameters != null && parameters.containsKey("lid"))
			{
				lid = (Integer)parameters.get("lid");
			}
			
			application.setURI(new URI("http://"+executive.getHostName()+":"+executive.getPortNumber()+"/"+"urn:xdaq-application:lid="+lid));
			
			application.setXdaqExecutiveResourceParent(executive);

			// TID_AUTO stores -1. TID_GLOBAL and TID_SLICE each draw the next value from the
			// shared TID service. A slice TID with no slice raises TIDException, which is caught
			// below and turns into a null result.
			switch(tapp.getTIDType())
			{
				case TID_AUTO:
					application.setTID(-1);
					break;
				case TID_GLOBAL: 
					application.setTID(tidService.getNextGlobalTID());
					break;
				case TID_SLICE:
					if(slice != null)
						application.setTID(tidService.getNextSliceTID(slice));
					else
						throw new TIDException("Error setting TID. The template application requests a slice TID but is not inside a slice.");
					break;
				default:
					break;
			}
			
			//get instance from instance counter, increment instance counter
			inst = instanceCounters.get(tapp.getName());
			int iInst = 0;
			if(inst != null)
			{
				iInst = inst.intValue();
				iInst++;
				instanceCounters.remove(tapp.getName());
				instanceCounters.put(tapp.getName(), new Integer(iInst));
			}
			else
			{
				instanceCounters.put(tapp.getName(), new Integer(iInst));
			}
			application.setInstance(iInst);

			//properties
			List lp = copyProperties(tapp.getProperties());
			if(lp != null)
			{
				application.addProperties(lp);
			}
			else
			{
				logger.error("Problem in duplicateUnit : to copy the properties");
				return null;
			}

			//attributes
			List la = copyAttributes(tapp.getAttributes());
			if(la != null)
			{
				application.addAttributes(la);
			}
			else
			{
				logger.error("Problem in duplicateUnit : to copy the attributes");
				return null;
			}
			//managed parameters
			if(parameters != null)
			{
				replaceVariableProperty(application.getProperties(), parameters);
				replaceVariablesInAttributes(application.getAttributes(), parameters);
			}
			executive.addApplication(application);
		}
		catch (ConfigException e) {
			logger.error("Problem in duplicateUnit ", e);
			return null;
		}
		catch (ResourceException e) {
			logger.error("Problem in duplicateUnit ", e);
			return null;
		}
		catch (URISyntaxException e) {
			logger.error("Problem in duplicateUnit ", e);
			return null;
		} 
		catch (TIDException e) {
			logger.error("Problem in duplicateUnit ", e);
			return null;
		}
		catch (DuplicatorException e) {
			logger.error("Problem in duplicateUnit ", e);
			return null;
		}
		return application;
	}
}

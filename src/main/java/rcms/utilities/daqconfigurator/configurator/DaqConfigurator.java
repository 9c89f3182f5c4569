/*
 * Builds a resource service configuration group from one partition of a DAQ partition set and a
 * software template set, then saves it with its configuration properties. createDaqConfiguration
 * must run before saveConfigurationToDB, which refuses to save while no group exists. The build
 * first merges the setting variables into the template set, then duplicates each template unit
 * once per matching DAQ unit. It then resolves instance properties globally, per slice, per host
 * and across connections, and routes the template connections. Finally it builds the group tree
 * recursively from the template control structure. The built group, the properties, the warnings
 * and the save timings are all kept in instance fields, so one instance serves one build at a
 * time.
 */
package rcms.utilities.daqconfigurator.configurator;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptException;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.service.JobControlResource;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.utilities.daqconfigurator.configurator.common.HashtableOfArrayLists;
import rcms.utilities.daqconfigurator.configurator.common.InstancePropertyManager;
import rcms.utilities.daqconfigurator.configurator.common.ResourceHash;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.daqconfigurator.configurator.duplicator.Duplicator;
import rcms.utilities.daqconfigurator.configurator.duplicator.FMMCrateDuplicator;
import rcms.utilities.daqconfigurator.configurator.duplicator.GenericDuplicator;
import rcms.utilities.daqconfigurator.configurator.router.EVBSliceRouter;
import rcms.utilities.daqconfigurator.configurator.router.GlobalRouter;
import rcms.utilities.daqconfigurator.configurator.router.GroupByDestinationSliceRouter;
import rcms.utilities.daqconfigurator.configurator.router.GroupBySourceSliceRouter;
import rcms.utilities.daqconfigurator.configurator.router.RouterException;
import rcms.utilities.daqconfigurator.configurator.router.RouterIF;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.dp.DAQPartitionStructureExtractor;
import rcms.utilities.hwcfg.dp.DAQUnitIF;
import rcms.utilities.hwcfg.dp.DAQUnitWithHostName;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * Creates a DAQ configuration, a resource service Group, from a DAQ partition and a software
 * template set, and saves it to the resource service.
 */
public class DaqConfigurator {

	static Logger logger = Logger.getLogger(DaqConfigurator.class);

	private RSConnectorIF rsConnector = null;
	/**
	 * Read only by saveConfigurationToDB, which picks a full or a light save from it; it defaults
	 * to full.
	 */
	private boolean createFullConfiguration = true;
	/**
	 * Set to null at the start of each build and assigned once the group tree exists;
	 * saveConfigurationToDB throws while it is null.
	 */
	private Group daqConfiguration = null;
	/**
	 * Refilled by each build and written by saveConfigurationToDB after the group itself has been
	 * saved.
	 */
	private List<ConfigProperty> configProperties = new ArrayList<ConfigProperty>();
	/**
	 * Holds the non-fatal problems of the last build: template units with no DAQ unit and no host,
	 * and executives that no function manager controls.
	 */
	private List<String> warningMessages = new ArrayList<String>();
	/**
	 * Refilled after each save from the connector's own timer map.
	 */
	private Map<String, Long> timerMap = new HashMap<String, Long>();

	public DaqConfigurator(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}

	public void setCreateFullConfiguration(boolean createFullConfiguration) {
		this.createFullConfiguration = createFullConfiguration;
	}

	public Group getDaqConfiguration() {
		return daqConfiguration;
	}

	/** @return the configuration properties saved with the configuration; the live list */
	public List<ConfigProperty> getConfigProperties() {
		return configProperties;
	}

	public List<String> getWarningMessages() {
		return warningMessages;
	}

	/** @return the timings of the last save, in nanoseconds */
	public Map<String, Long> getTimerMap() {
		return timerMap;
	}

	/**
	 * Builds the configuration of partition dpId of dps from the template set swt, whose variables
	 * take the values of the site, then of the account settings (either may be null).
	 */
	public boolean createDaqConfiguration(DAQPartitionSet dps, String hwCfgPath, long dpId, SWTemplateSet swt,
			String swtPath, TemplateSettingList site, String siteName, TemplateSettingList account,
			String accountName) throws DaqConfiguratorException {
		// Clears the results of any earlier build so a failed build does not leave them looking
		// current.
		daqConfiguration = null;
		configProperties.clear();
		warningMessages.clear();
		// A missing ID yields null here and aborts the build before the template set is touched.
		DAQPartition dp = dps.getDPs().get(dpId);
		if (dp == null) {
			throw new DaqConfiguratorException("The DAQ partition set has no partition with ID " + dpId);
		}
		try {
			// Applies the site settings first and the account settings second, so the account's
			// update of a variable comes after the site's; a null list is skipped.
			for (TemplateSettingList settings : new TemplateSettingList[] { site, account }) {
				if (settings != null) {
					swt.getSetting().updateVariables(settings.getTemplateVariableParameterList().getVariables());
				}
			}
			// Gathers only the exported variables, as string children of one structure property
			// that is saved with the configuration.
			ConfigProperty globalVariables = new ConfigProperty("GLOBAL_VARIABLE_PARAMETERS", "structure", "");
			for (TemplateVariableParameter variable : swt.getSetting().getVariables()) {
				if (variable.isExported()) {
					globalVariables.addChildProperty(new ConfigProperty(variable.getName(), "string", variable.getValue()));
				}
			}
			// Substitutes the now-final variable values into the template set before any unit is
			// duplicated.
			swt.replaceVariablesFromSetting();
			// The key joins path and partition ID with a colon, e.g. path "/a/b" and ID 5 give
			// "/a/b:5".
			configProperties.add(new ConfigProperty("HWCFG_KEY", "string", hwCfgPath + ":" + dpId));
			configProperties.add(new ConfigProperty("SOFTWARE_TEMPLATE_SET", "string", swtPath));
			// A null setting name is stored as an empty string.
			configProperties.add(new ConfigProperty("SOFTWARE_TEMPLATE_SITE_SETTING", "string", siteName == null ? "" : siteName));
			configProperties.add(new ConfigProperty("SOFTWARE_TEMPLATE_ACCOUNT_SETTING", "string", accountName == null ? "" : accountName));
			configProperties.add(globalVariables);
			configProperties.addAll(Duplicator.copyProperties(swt.getConfigProperties()));

			// one TID service and one table of instance counters for the whole configuration
			TIDService tidService = new TIDService();
			// The same counters and TID service go to every duplicator below, for every unit.
			Hashtable<String, Integer> instanceCounters = new Hashtable<String, Integer>();
			ResourceHash resources = new ResourceHash();
			// Maps a slice name to the resources of all units of that slice, so slice-wide
			// replacement sees them together.
			Map<String, ResourceHash> slices = new HashMap<String, ResourceHash>();
			DAQPartitionStructureExtractor extractor = new DAQPartitionStructureExtractor(dp);
			for (TemplateUnit unit : swt.getUnits()) {
				// Finds the partition's units whose role matches the template unit name.
				List<DAQUnitIF> daqUnits = extractor.getDAQUnits(unit.getName());
				// Fallback: when the partition has no such unit but the template names a host, one
				// unit is made on that host.
				if (daqUnits.isEmpty() && unit.getHostName() != null && !unit.getHostName().equals("")) {
					daqUnits.add(new DAQUnitWithHostName(unit.getName(), unit.getHostName()));
				}
				if (daqUnits.isEmpty()) {
					warningMessages.add("The DAQ partition has no unit with the role '" + unit.getName()
							+ "' and the template unit has no host name: the unit is left out.");
					continue;
				}
				// Units named FMMCrate get FMMCrateDuplicator; every other unit gets
				// GenericDuplicator, with the same setting, counters and TID service.
				ResourceHash unitResources = unit.getName().equals("FMMCrate")
						? new FMMCrateDuplicator(swt.getSetting(), instanceCounters, tidService).duplicateUnits(unit, daqUnits)
						: new GenericDuplicator(swt.getSetting(), instanceCounters, tidService).duplicateUnits(unit, daqUnits);
				// A null result means the duplication failed, and the whole build stops.
				if (unitResources == null) {
					throw new DaqConfiguratorException("Can not duplicate the template unit '" + unit.getName() + "'; see the log.");
				}
				resources.addAll(unitResources);
				// Units with no slice name end up only in the global resource hash.
				String slice = TIDService.getSliceName(unit.getName());
				if (slice != null) {
					if (!slices.containsKey(slice))
						slices.put(slice, new ResourceHash());
					slices.get(slice).addAll(unitResources);
				}
			}

			// Instance properties are replaced global first, then per slice, then per host, and
			// only after routing by connection, because that step needs the connections.
			InstancePropertyManager.replaceInstancePropertyGlobal(resources);
			for (ResourceHash sliceResources : slices.values()) {
				InstancePropertyManager.replaceInstancePropertySameSlice(sliceResources);
			}
			// Groups the duplicated executives by host name so each host's executives are handled
			// together.
			HashtableOfArrayLists<String, XdaqExecutiveResource> executivesOfHost = new HashtableOfArrayLists<String, XdaqExecutiveResource>();
			for (List<Resource> list : resources.values()) {
				for (Resource r : list) {
					if (r instanceof XdaqExecutiveResource)
						executivesOfHost.addListElement(r.getHostName(), (XdaqExecutiveResource) r);
				}
			}
			for (List<XdaqExecutiveResource> executives : executivesOfHost.values()) {
				InstancePropertyManager.replaceInstancePropertySameHost(executives);
			}

			// Each template connection is routed by the router its own type names; an unknown type
			// aborts the build.
			List<ConfigConnection> connections = new ArrayList<ConfigConnection>();
			for (TemplateConnection tc : swt.getConnections()) {
				connections.addAll(createRouter(tc.getRouterType(), resources, dps, tidService).createConnections(tc));
			}
			InstancePropertyManager.replaceInstancePropertyConnected(resources, connections);

			// The control structure's root must exist, since it becomes the root function manager
			// of the group.
			if (swt.getControlStructure() == null || swt.getControlStructure().getThisResource() == null) {
				throw new DaqConfiguratorException("The template set has no function manager.");
			}
			// The job control port is parsed here; a non-number is reported through the
			// NumberFormatException catch below.
			daqConfiguration = createGroup(swt.getControlStructure(), null, resources, Integer.parseInt(swt.getSetting().getJcSoapPort()));
			daqConfiguration.getThisResource().setRole("DAQ");
			// Executives whose template has no parent function manager only raise a warning;
			// virtual resources are attached to the root group instead of to a child group.
			for (TemplateResource tr : resources.keySet()) {
				if (tr instanceof TemplateXdaqExecutive && ((TemplateXdaqExecutive) tr).getParentTemplateFunctionManager() == null) {
					warningMessages.add("No function manager controls the template executive " + tr + ": it is left out.");
				}
				if (tr instanceof TemplateVirtualResource) {
					for (Resource r : resources.get(tr)) {
						daqConfiguration.addVirtualResource((VirtualResource) r);
					}
				}
			}
			daqConfiguration.addConfigConnections(connections);
		} catch (SWTemplateDataException e) {
			throw new DaqConfiguratorException("Can not set the variables of the template set.", e);
		} catch (ConfigException e) {
			throw new DaqConfiguratorException("Can not make the configuration properties.", e);
		} catch (HardwareConfigurationException e) {
			throw new DaqConfiguratorException("Can not read the DAQ partition.", e);
		} catch (ScriptException e) {
			throw new DaqConfiguratorException("Can not evaluate an expression of the template set.", e);
		} catch (RouterException e) {
			throw new DaqConfiguratorException("Can not route the connections.", e);
		} catch (GroupException e) {
			throw new DaqConfiguratorException("Can not build the control structure.", e);
		} catch (ResourceException | URISyntaxException | MalformedURLException e) {
			throw new DaqConfiguratorException("Can not build the function managers.", e);
		} catch (NumberFormatException e) {
			throw new DaqConfiguratorException("A port of the template set is not a number.", e);
		}
		return true;
	}

	/** The router of a template connection's router type, as the template editor offers them. */
	private RouterIF createRouter(String routerType, ResourceHash resources, DAQPartitionSet dps, TIDService tidService)
			throws DaqConfiguratorException {
		// A null router type makes this string switch throw NullPointerException rather than the
		// unknown-type error.
		switch (routerType) {
		case "GlobalRouter":
			return new GlobalRouter(resources, dps.getEquipmentSet(), tidService);
		case "EVBSliceRouter":
			return new EVBSliceRouter(resources, dps.getEquipmentSet(), tidService);
		case "GroupByDestinationSliceRouter":
			return new GroupByDestinationSliceRouter(resources, dps.getEquipmentSet(), tidService);
		case "GroupBySourceSliceRouter":
			return new GroupBySourceSliceRouter(resources, dps.getEquipmentSet(), tidService);
		default:
			throw new DaqConfiguratorException("Unknown router type '" + routerType + "'.");
		}
	}

	/**
	 * The group of a template function manager: its function manager, the duplicates of the
	 * resources it controls, one job control per host of its executives, and its child groups.
	 */
	private Group createGroup(TemplateGroup templateGroup, Resource parent, ResourceHash resources, int jcPort)
			throws GroupException, ResourceException, URISyntaxException, MalformedURLException {
		// The cast assumes each group's own resource is a function manager; any other type throws
		// ClassCastException.
		TemplateFunctionManager tfm = (TemplateFunctionManager) templateGroup.getThisResource();
		FunctionManagerResource fm = new FunctionManagerResource();
		fm.setName(tfm.getName());
		// The path is composed of fixed parts around the manager's name; a port that is not a
		// number throws NumberFormatException to the caller.
		fm.setURI(new URI("http", null, tfm.getHost(), Integer.parseInt(tfm.getPortNumber()), "/" + FunctionManagerResource.RCMS_NID
				+ FunctionManagerResource.RCMS_FULLPATH + FunctionManagerResource.RCMS_GROUP + tfm.getName()
				+ FunctionManagerResource.RCMS_OWNER, null, null));
		// A malformed source URL throws MalformedURLException, reported by the caller as a
		// function manager failure.
		fm.setSourceURL(new URL(tfm.getSourceURL()));
		fm.setClassName(tfm.getClassName());
		fm.setUserXml(tfm.getUserXml());
		fm.setQualifiedResourceType(tfm.getQualifiedResourceType());
		fm.setConfigFile(tfm.getConfigFile());
		fm.setRole(tfm.getRole());
		fm.addProperties(Duplicator.copyProperties(tfm.getProperties()));
		fm.addAttributes(Duplicator.copyAttributes(tfm.getAttributes()));

		Group group = new Group();
		group.setThisResource(fm);
		group.setParentResource(parent);
		// Lets a child resource that is itself a child group's function manager be linked to that
		// built manager instead of being looked up among the duplicates.
		Map<TemplateResource, Group> childGroups = new HashMap<TemplateResource, Group>();
		for (TemplateGroup child : templateGroup.getChildrenGroups()) {
			// Recurses depth-first; children receive this function manager as their parent
			// resource.
			Group childGroup = createGroup(child, fm, resources, jcPort);
			group.addChildGroup(childGroup);
			childGroups.put(child.getThisResource(), childGroup);
		}
		// Keeps one entry per host, in order of first appearance, so each host gets a single job
		// control.
		Set<String> hosts = new LinkedHashSet<String>();
		for (TemplateResource tr : templateGroup.getChildrenResources()) {
			// Template resources that are neither a child group nor duplicated are skipped.
			if (childGroups.containsKey(tr)) {
				group.addChildResource(childGroups.get(tr).getThisResource());
			} else if (resources.containsKey(tr)) {
				for (Resource r : resources.get(tr)) {
					group.addChildResource(r);
					if (r instanceof XdaqExecutiveResource)
						hosts.add(r.getHostName());
				}
			}
		}
		// A port of zero or less adds no job control resources.
		if (jcPort > 0) {
			for (String host : hosts) {
				JobControlResource jc = new JobControlResource();
				jc.setName("JobControl");
				jc.setURI(new URI("http://" + host + ":" + jcPort + "/urn:xdaq-application:lid=10"));
				jc.setQualifiedResourceType("rcms.fm.resource.qualifiedresource.JobControl");
				group.addChildResource(jc);
			}
		}
		return group;
	}

	/**
	 * Saves the configuration under fullPath of user, which is made if missing, as full or light
	 * configuration (a new version if the path holds one), with the configuration properties.
	 */
	public boolean saveConfigurationToDB(String user, String fullPath, String comment) throws DaqConfiguratorException {
		if (daqConfiguration == null) {
			throw new DaqConfiguratorException("No configuration has been created.");
		}
		try {
			// Reuses the user's directory at the path, or makes it when it does not exist.
			Directory directory = rsConnector.getDirectory(user, fullPath);
			if (directory == null) {
				directory = rsConnector.makeDirectory(user, fullPath);
			}
			if (directory == null) {
				throw new DaqConfiguratorException("Can not make the directory " + fullPath + " of the user " + user + ".");
			}
			daqConfiguration.setDirectory(directory);
			// Cleared before the save so the timings copied afterwards belong to this save alone.
			rsConnector.getTimerMap().clear();
			boolean saved = createFullConfiguration ? rsConnector.addFullConfiguration(daqConfiguration, comment)
					: rsConnector.addLightConfiguration(daqConfiguration, comment);
			timerMap.clear();
			timerMap.putAll(rsConnector.getTimerMap());
			// The properties are written only when the save succeeded; otherwise this returns
			// false without writing them.
			return saved && rsConnector.addConfigProperties(daqConfiguration.getDirectory(), configProperties);
		} catch (DBConnectorException e) {
			throw new DaqConfiguratorException("Can not save the configuration to " + fullPath + ".", e);
		} catch (GroupException e) {
			throw new DaqConfiguratorException("Can not set the directory " + fullPath + " on the configuration.", e);
		}
	}
}

/*
 * Runs the batch configurator's steps in a fixed order with one shared
 * OneStepConfiguratorPanelControler. It derives the implied flags, opens only the connections
 * those flags need, optionally copies settings from the configuration registered under the global
 * configuration key, edits the blacklist, fixes the blacklist version, builds a DPSet, and then
 * makes, saves, writes as XML and registers a configuration. The setters fill the options before
 * run; later steps read fields that earlier steps fill in, such as dpSet, nBU and
 * blacklistVersion. A dry run prints each step's plan and skips the writes.
 */
package rcms.utilities.daqconfigurator.configurator;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGenerator;
import rcms.utilities.daqconfigurator.blacklistdb.Blacklist;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.BlacklistManager;
import rcms.utilities.daqconfigurator.gui.daqconfigurator.DPSetProperty;
import rcms.utilities.daqconfigurator.gui.daqconfigurator.OneStepConfiguratorPanelControler;
import rcms.utilities.daqconfigurator.onestep.GenericDPSetBuilder;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * The batch mode's engine: {@link BatchConfigurator} hands it the command-line options, and run
 * does the steps its help describes with the one-step configurator's controler: blacklist edits,
 * start from the registered configuration, build a DPSet, make, save and register a
 * configuration, write its XML. With none of the step options, run makes a configuration of
 * --dpSet and --swt. A dry run only reads and prints each step.
 */
public class Configurator {

	/**
	 * Connection properties file read by PropertyFileReader; defaults to the reader's constant.
	 */
	private String properties = PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE;
	private boolean fullConfiguration = false;
	private String dpSet;
	private String swt;
	private String siteSettings;
	private String accountSettings;
	private String rs3User;
	private String rs3Path;
	private String comment;
	private boolean oneStep = false;
	private boolean startFromRegistry = false;
	private boolean buildDPSet = false;
	private boolean makeConfig = false;
	private String saveXML;
	private boolean register = false;
	private String addToBlacklist;
	private String removeFromBlacklist;
	/**
	 * Null means not given; run may fill it from the registered DPSet's MAX_BUS setting.
	 */
	private Integer nBU;
	private String fbSet;
	private String hostList;
	private boolean useBlacklist = false;
	/**
	 * Role names handed to createDPSet; these defaults apply unless the setters change them.
	 */
	private String fuRole = "fu";
	private String ruRole = "ru";
	private String buRole = "bu";
	private String userSettings;
	private String mainRCMSHost;
	private String blacklistSetup;
	/**
	 * Null means not given; run fills it from the registry or from the latest blacklist of the
	 * setup.
	 */
	private Long blacklistVersion;
	private boolean useLatestBlacklistVersion = false;
	private String routingAlgo;
	private boolean dryRun = false;
	/**
	 * Joined with spaces and handed to the controler as the batch command tail; empty by default.
	 */
	private String[] args = new String[0];

	public void run() throws Exception {
		// --oneStep implies starting from the registry, making a configuration and using the
		// blacklist; this runs before the default below, so that default never applies to it.
		if (oneStep) {
			startFromRegistry = true;
			makeConfig = true;
			useBlacklist = true;
		}
		// With no step asked for, making a configuration is the default; register, saveXML and
		// useBlacklist alone are not steps, so they still lead here.
		if (!startFromRegistry && !buildDPSet && addToBlacklist == null && removeFromBlacklist == null) {
			makeConfig = true;
		}
		PropertyFileReader reader = new PropertyFileReader();
		reader.loadConnectionProperties(properties);
		DaqConfiguratorConnectionHandler handler = new DaqConfiguratorConnectionHandler();
		try {
			handler.openDBConnections(reader);
			// The GCM connection is opened only when the registry is read or written, and the
			// blacklist connection only when the blacklist is used or edited.
			if (startFromRegistry || register) {
				handler.openGCMConnection(reader);
			}
			if (useBlacklist || addToBlacklist != null || removeFromBlacklist != null) {
				handler.openBlacklistConnection(reader);
			}
			HWCfgConnector hwCfgConnector = handler.getHWCfgConnector();
			OneStepConfiguratorPanelControler controler = new OneStepConfiguratorPanelControler(
					handler.getGCMConnector(), handler.getRSConnector(), handler.getSWTemplateConnector(), hwCfgConnector);
			controler.setBatchcfgCmdtail(String.join(" ", args));

			String registeredCfgPath = null;
			List<ConfigProperty> exportedVariables = null;
			// Each option still null takes the registered value, so a value given on the command
			// line always wins.
			if (startFromRegistry) {
				controler.loadGCK(reader.getGlobalConfigurationKey());
				registeredCfgPath = controler.getCfgPath();
				require(registeredCfgPath, "a DAQ configuration registered under " + reader.getGlobalConfigurationKey());
				System.out.println("Starting from the registered configuration " + registeredCfgPath);
				controler.loadCfg(registeredCfgPath);
				controler.loadDPSet();
				dpSet = or(dpSet, controler.getHwCfgKey());
				swt = or(swt, controler.getSwTmpSet());
				siteSettings = or(siteSettings, controler.getSwTmpSiteSetting());
				accountSettings = or(accountSettings, controler.getSwTmpAccountSetting());
				rs3User = or(rs3User, controler.getUserName());
				fbSet = or(fbSet, controler.getFBSetPath());
				mainRCMSHost = or(mainRCMSHost, controler.getDPSetProperty(DPSetProperty.MAIN_RCMS_HOST));
				routingAlgo = or(routingAlgo, controler.getDPSetProperty(DPSetProperty.ROUTING_OPTIMIZER_IMPLEMENTATION));
				blacklistSetup = or(blacklistSetup, controler.getDPSetProperty(DPSetProperty.BLACKLIST_SETUP));
				String registered = controler.getDPSetProperty(DPSetProperty.MAX_BUS);
				// A registered value that is not a number makes Integer.valueOf throw
				// NumberFormatException.
				if (nBU == null && registered != null) {
					nBU = Integer.valueOf(registered);
				}
				registered = controler.getDPSetProperty(DPSetProperty.BLACKLIST_VERSION);
				// --useLatestBlacklistVersion keeps the registered version out, so the
				// latest-version lookup below applies instead.
				if (blacklistVersion == null && !useLatestBlacklistVersion && registered != null) {
					blacklistVersion = Long.valueOf(registered);
				}
				exportedVariables = controler.getExportedGlobalVariables();
			}

			// Both edit lists go to one manager loaded with the setup's latest blacklist,
			// additions before removals; a dry run still loads and edits in memory but skips the
			// commit.
			if (addToBlacklist != null || removeFromBlacklist != null) {
				require(blacklistSetup, "--blacklistSetup");
				String blacklistComment = comment == null ? "" : comment;
				BlacklistManager manager = new BlacklistManager();
				manager.loadLatestBlacklistFromSetup(Setup.findByName(blacklistSetup));
				manager.addAll(addToBlacklist, blacklistComment);
				manager.removeAll(removeFromBlacklist, blacklistComment);
				System.out.println("Saving the blacklist of the setup " + blacklistSetup);
				if (!dryRun && !manager.commitBlacklistToDb(blacklistComment)) {
					System.out.println("The blacklist was not changed.");
				}
			}
			// Runs after the edits, so a committed edit is the latest version picked here; a
			// version given explicitly or taken from the registry is kept.
			if (useBlacklist && blacklistSetup != null && blacklistVersion == null) {
				blacklistVersion = Blacklist.findLatest(Setup.findByName(blacklistSetup)).getTag();
			}

			if (oneStep) {
				// the DPSet is rebuilt when its settings differ from the registered one's
				controler.buildFBSet(fbSet);
				dpsetSettingChanged(controler, DPSetProperty.MAIN_RCMS_HOST, mainRCMSHost);
				dpsetSettingChanged(controler, DPSetProperty.ROUTING_OPTIMIZER_IMPLEMENTATION, routingAlgo);
				dpsetSettingChanged(controler, DPSetProperty.BLACKLIST_SETUP, blacklistSetup);
				dpsetSettingChanged(controler, DPSetProperty.BLACKLIST_VERSION, blacklistVersion);
				dpsetSettingChanged(controler, DPSetProperty.MAX_BUS, nBU);
				buildDPSet = buildDPSet || controler.isDPSetChanged() || useLatestBlacklistVersion || hostList != null;
			}

			String dpName = null;
			if (buildDPSet) {
				require(fbSet, "--fbSet");
				require(nBU, "--nBU");
				controler.buildFBSet(fbSet);
				GenericDPSetBuilder builder = controler.getDPSetBuilder();
				// The blacklist setup is passed only with --useBlacklist, otherwise null.
				builder.buildDPSetBlacklist(useBlacklist ? blacklistSetup : null, blacklistVersion);
				if (hostList != null) {
					// Each host of the equipment set that is missing from the host list file is
					// added to the builder's disabled hosts, on top of those already disabled.
					List<String> usable = DaqConfiguratorUtility.getHostnames(Files.readAllLines(Paths.get(hostList)));
					List<String> disabled = new ArrayList<String>(builder.getDisabledHosts());
					for (Host host : builder.getEQSet().getHosts().values()) {
						if (!usable.contains(host.getName())) {
							disabled.add(host.getName());
						}
					}
					builder.setDisabledHosts(disabled);
				}
				// The new DPSet's path is the FB set path plus the generated name, e.g. fbSet a/b
				// and name dp1 give a/b/dp1; the makeConfig step reads it from dpSet.
				dpName = new BatchConfigurator().getDPName(blacklistVersion, nBU, controler);
				dpSet = fbSet + "/" + dpName;
				// An unknown --routingAlgo name makes valueOf throw IllegalArgumentException; null
				// uses the default implementation.
				RoutingOptimizerFactory.Implementation implementation = routingAlgo == null
						? RoutingOptimizerFactory.Implementation.getDefault()
						: RoutingOptimizerFactory.Implementation.valueOf(routingAlgo);
				System.out.println("Building the DPSet " + dpSet + " with " + nBU + " BUs, " + implementation
						+ ", main RCMS host " + mainRCMSHost);
				if (!dryRun) {
					controler.createDPSet(dpName, mainRCMSHost, nBU, implementation, ruRole, buRole, fuRole);
					if (controler.getAlertMsg() != null) {
						System.out.println(controler.getAlertMsg());
					}
				}
			}

			if (makeConfig) {
				require(dpSet, "--dpSet");
				require(swt, "--swt");
				// A trailing colon and digits are dropped from the DPSet, e.g. a/b/dp1:3 gives the
				// path a/b/dp1 and the name dp1.
				String dpSetPath = dpSet.replaceAll(":\\d*$", "");
				dpName = dpSetPath.replaceAll("^.*/", "");
				// Without --rs3Path the new configuration goes into the folder of the registered
				// one, e.g. /u/cfg/old and a generated name new give /u/cfg/new.
				if (rs3Path == null && registeredCfgPath != null) {
					rs3Path = registeredCfgPath.replaceAll("[^/]*$", "")
							+ new BatchConfigurator().getCfgName(dpName, null, comment, controler);
				}
				// The configuration is saved only when both user and path are known, and
				// registering requires it to be saved.
				boolean save = rs3User != null && rs3Path != null;
				System.out.println("Making the " + (fullConfiguration ? "full" : "light") + " configuration of " + dpSetPath
						+ " with " + swt + (save ? ", saved as " + rs3Path + " of " + rs3User : ""));
				if (saveXML != null) {
					System.out.println("Saving the XDAQ XML to " + saveXML);
				}
				if (register) {
					require(save ? rs3Path : null, "--rs3User and --rs3Path to register the configuration");
					System.out.println("Registering it under " + reader.getGlobalConfigurationKey());
				}
				if (!dryRun) {
					if (rs3User != null) {
						controler.setUserName(rs3User);
					}
					// When this run built no DPSet, the FB set is loaded from the parent of the
					// DPSet path, e.g. a/b for a/b/dp1.
					if (!buildDPSet) {
						controler.buildFBSet(dpSetPath.replaceAll("/[^/]*$", ""));
					}
					Group group = controler.createCfg(rs3Path, hwCfgConnector.retrieveDPSet(hwCfgConnector.getNode(dpSetPath)),
							dpName, swt, siteSettings, accountSettings, globalVariables(controler, exportedVariables),
							fullConfiguration, save, comment);
					if (saveXML != null) {
						writeXML(group);
					}
					if (register) {
						controler.registerCfg(group, rs3Path, reader.getGlobalConfigurationKey());
					}
				}
			}
		} finally {
			// The DB connections are closed whether run ends normally or throws.
			handler.closeDBConnections();
		}
	}

	/**
	 * The template set's variables whose value the registered configuration or the user settings
	 * file changes.
	 */
	private List<TemplateVariableParameter> globalVariables(OneStepConfiguratorPanelControler controler,
			List<ConfigProperty> exportedVariables) throws IOException, DaqConfiguratorException {
		// Exported registry values are loaded first and the user settings file second, so the file
		// wins for a name that both hold; exported values that are null are skipped.
		Properties values = new Properties();
		if (exportedVariables != null) {
			for (ConfigProperty property : exportedVariables) {
				if (property.getValue() != null) {
					values.setProperty(property.getName(), property.getValue());
				}
			}
		}
		if (userSettings != null) {
			try (Reader in = new FileReader(userSettings)) {
				values.load(in);
			}
		}
		List<TemplateVariableParameter> templateVariables = controler.getSWTemplateSetVariables(swt);
		require(templateVariables, "the software template set " + swt);
		List<TemplateVariableParameter> variables = new ArrayList<TemplateVariableParameter>();
		for (TemplateVariableParameter variable : templateVariables) {
			String value = values.getProperty(variable.getName());
			// Only variables of the template set whose new value differs from the template's value
			// are returned; names that are not in the template set are ignored.
			if (value != null && !value.equals(variable.getValue())) {
				variables.add(new TemplateVariableParameter(variable.getName(), value, true));
			}
		}
		return variables;
	}

	/**
	 * Writes the XDAQ XML of each executive of the configuration, one after the other.
	 */
	private void writeXML(Group group) throws Exception {
		XdaqConfigurationGenerator generator = new XdaqConfigurationGenerator(group);
		// The documents of all executives go one after another into the single saveXML file, each
		// with its own XML declaration; an existing file is overwritten.
		try (Writer out = new FileWriter(saveXML)) {
			for (int i = 0; i < generator.getNumExecutives(); i++) {
				out.write(generator.getXmlForExecutive(generator.getExecutiveAt(i)));
			}
		}
	}

	private static void dpsetSettingChanged(OneStepConfiguratorPanelControler controler, DPSetProperty property,
			Object value) {
		// A null value means not known and leaves the controler's settings unchanged.
		if (value != null) {
			controler.dpsetSettingsChanged(property, value.toString());
		}
	}

	/**
	 * The first argument wins whenever it is not null.
	 */
	private static String or(String value, String registered) {
		return value != null ? value : registered;
	}

	/**
	 * Throws with Missing and the description, e.g. Missing --fbSet.
	 */
	private static void require(Object value, String what) throws DaqConfiguratorException {
		if (value == null) {
			throw new DaqConfiguratorException("Missing " + what + ".");
		}
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public void setFullConfiguration(boolean fullConfiguration) {
		this.fullConfiguration = fullConfiguration;
	}

	public void setDpSet(String dpSet) {
		this.dpSet = dpSet;
	}

	public void setSwt(String swt) {
		this.swt = swt;
	}

	public void setSiteSettings(String siteSettings) {
		this.siteSettings = siteSettings;
	}

	public void setAccountSettings(String accountSettings) {
		this.accountSettings = accountSettings;
	}

	public void setRs3User(String rs3User) {
		this.rs3User = rs3User;
	}

	public void setRs3Path(String rs3Path) {
		this.rs3Path = rs3Path;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setOneStep(boolean oneStep) {
		this.oneStep = oneStep;
	}

	public void setStartFromRegistry(boolean startFromRegistry) {
		this.startFromRegistry = startFromRegistry;
	}

	public void setBuildDPSet(boolean buildDPSet) {
		this.buildDPSet = buildDPSet;
	}

	public void setMakeConfig(boolean makeConfig) {
		this.makeConfig = makeConfig;
	}

	public void setSaveXML(String saveXML) {
		this.saveXML = saveXML;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public void setAddToBlacklist(String addToBlacklist) {
		this.addToBlacklist = addToBlacklist;
	}

	public void setRemoveFromBlacklist(String removeFromBlacklist) {
		this.removeFromBlacklist = removeFromBlacklist;
	}

	/**
	 * Null leaves the BU count to the registered DPSet, if run starts from the registry.
	 */
	public void setnBU(Integer nBU) {
		this.nBU = nBU;
	}

	public void setFbSet(String fbSet) {
		this.fbSet = fbSet;
	}

	public void setHostList(String hostList) {
		this.hostList = hostList;
	}

	public void setUseBlacklist(boolean useBlacklist) {
		this.useBlacklist = useBlacklist;
	}

	public void setFuRole(String fuRole) {
		this.fuRole = fuRole;
	}

	public void setRuRole(String ruRole) {
		this.ruRole = ruRole;
	}

	public void setBuRole(String buRole) {
		this.buRole = buRole;
	}

	public void setUserSettings(String userSettings) {
		this.userSettings = userSettings;
	}

	public void setMainRCMSHost(String mainRCMSHost) {
		this.mainRCMSHost = mainRCMSHost;
	}

	public void setBlacklistSetup(String blacklistSetup) {
		this.blacklistSetup = blacklistSetup;
	}

	public void setBlacklistVersion(Long blacklistVersion) {
		this.blacklistVersion = blacklistVersion;
	}

	public void setUseLatestBlacklistVersion(boolean useLatestBlacklistVersion) {
		this.useLatestBlacklistVersion = useLatestBlacklistVersion;
	}

	public void setRoutingAlgo(String routingAlgo) {
		this.routingAlgo = routingAlgo;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	/**
	 * The array is kept as given, not copied; run joins it when it is called.
	 */
	public void setArgs(String[] args) {
		this.args = args;
	}
}

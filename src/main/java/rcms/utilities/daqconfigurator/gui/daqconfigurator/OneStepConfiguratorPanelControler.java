package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.resource.GenericResource;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.utilities.daqconfigurator.configurator.DaqConfigurator;
import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorException;
import rcms.utilities.daqconfigurator.onestep.GenericDPSetBuilder;
import rcms.utilities.globalconfigurationmap.ConfigurationMap;
import rcms.utilities.globalconfigurationmap.ConfigurationMapException;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapIF;
import rcms.utilities.hwcfg.DuplicateNodeNameException;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeNameException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionProperty;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.fillertools.RoutingOptimizerFactory;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * Performs the actions required for the {@link OneStepConfiguratorPanel}
 * 
 */
@SuppressWarnings("static-access")
public class OneStepConfiguratorPanelControler {

	/**
	 * Logger for the database errors that are caught and not rethrown.
	 */
	private Logger logger = Logger.getLogger(OneStepConfiguratorPanelControler.class);

	private DBGlobalConfigurationMapIF gcmConnector;

	private SWTemplateConnectorIF swTemplateConnector;
	private HWCfgConnector hwCfgConnector;
	private RSConnectorIF rsConnector;

	private List<ConfigProperty> configProperties;

	private DAQPartitionSet dpset;

	private GenericDPSetBuilder builder;

	private String userName;

	private String regCfgPath;
	private String cfgPath;
	private String hwCfgKey;
	private long dpSetId;
	private String fbsetPath;
	private String loadedFbsetPath;

	private Resource daq;
	private ConfigurationMap confMap;

	/**
	 * Property values of the loaded DP, keyed by property name. dpsetSettingsChanged compares new
	 * values against these.
	 */
	private Map<String, String> dpsetProperties = new HashMap<String, String>();
	/**
	 * Holds the properties whose edited value differs from the loaded one. Together with
	 * fbsetChanged it decides isDPSetChanged.
	 */
	private EnumSet<DPSetProperty> dpsetChanged = EnumSet.noneOf(DPSetProperty.class);
	private boolean fbsetChanged;
	private JProgressBar mainProgressBar;
	private JProgressBar progressBar;
	private String batchcfgCmdtail = null;

	  private String alertMsg=null;

	/**
	 * Creates the controler using the given connectors.
	 */
	public OneStepConfiguratorPanelControler(DBGlobalConfigurationMapIF gcmConnector,
			RSConnectorIF rsConnector, SWTemplateConnectorIF swTemplateConnector,
			HWCfgConnector hwCfgConnector) {

		this.gcmConnector = gcmConnector;
		this.rsConnector = rsConnector;
		this.swTemplateConnector = swTemplateConnector;
		this.hwCfgConnector = hwCfgConnector;
		this.builder = new GenericDPSetBuilder(hwCfgConnector);

	}

	/**
	 * Loads the given GCK and extract's the DAQ Configuration Key values
	 * 
	 * @param gck
	 */
	public void loadGCK(String gck) {

		try {

			confMap = gcmConnector.getGlobalConfigurationMap(gck);
			if (confMap == null)
				return;

			daq = confMap.getConfigurationKeyForRole("DAQ");

			if (daq == null)
				return;

			String urn = daq.getURN().getPath();
			// The first path segment after fullpath= becomes the user name and the whole path
			// becomes cfgPath. For example, fullpath=/alice/cfg/x,group=g,owner=o gives userName
			// alice and cfgPath /alice/cfg/x.
			String fullpathRegexp = "^/urn:.*:fullpath=/([^/,]*)(/[^,]*),group=(.*),owner=(.*)$";

			Pattern p = Pattern.compile(fullpathRegexp);
			Matcher m = p.matcher(urn);

			if (m.matches()) { // get the matched values
				userName = m.group(1);
				cfgPath = "/" + m.group(1) + m.group(2);
				regCfgPath = cfgPath;
			} else {
				return;
			}
			
			ConfigProperty property = findConfigPropertyByName(daq.getProperties(), "HWCFG_KEY");

			if (property != null) {
				hwCfgKey = property.getValue();
				// Removes the text after the last colon when that text has no slash. For example,
				// /a/b/set:12 becomes /a/b/set, and dpSetId becomes 12.
				hwCfgKey = hwCfgKey.replaceAll(":[^/]*$", "");

				System.out.println(hwCfgKey);

				// As in loadCfg, a suffix that is not a number makes dpSetId fall back to 0.
				try {
					dpSetId = Long.valueOf(property.getValue().replaceAll(Pattern.quote(hwCfgKey) + ":", ""));
				} catch (java.lang.NumberFormatException e) {
					dpSetId = 0;
				}
			} else {
				// With no HWCFG_KEY, dpSetId keeps its previous value.
				hwCfgKey =  "";
			}

		} catch (DBConnectorException e) {
			logger.error("Error loading configuration", e);
		}
	}

	/**
	 * Loads the ConfigProperties
	 * 
	 * @param cfgPath
	 * @throws HardwareConfigurationException
	 * @throws PathNotFoundException
	 * @throws DBConnectorException
	 */
	public void loadCfg(String cfgPath) throws DBConnectorException,
			HardwareConfigurationException, PathNotFoundException,
			InvalidNodeTypeException {

		this.cfgPath = cfgPath;

		// Uses userName, so loadGCK or setUserName must have run first.
		Directory cfgDirectory = rsConnector.getDirectory(userName, cfgPath);

		configProperties = rsConnector.getConfigProperties(cfgDirectory);
		
		ConfigProperty property = this.findConfigPropertyByName(configProperties, "HWCFG_KEY");
		String hwCfgKeyTMP = "";
		
		if(property != null) {
			hwCfgKeyTMP = this.findConfigPropertyByName(configProperties,
					"HWCFG_KEY").getValue();
		}

		// get the hwcfg key (the fragment before the version number)
		hwCfgKey = hwCfgKeyTMP.replaceAll(":\\d*$", "");
		// If the key has no numeric version, the replace leaves text that is not a number, and
		// dpSetId falls back to 0.
		try {
			dpSetId = Long.valueOf(hwCfgKeyTMP.replaceAll(Pattern.quote(hwCfgKey) + ":", ""));
		} catch (java.lang.NumberFormatException e) {
			dpSetId = 0;
		}

		// get the path part of the hwCfg key, i.e. without config name
		Matcher m = Pattern.compile("^([/[^/]*]*)/[^/]*$").matcher(hwCfgKey);
		fbsetPath = "";
		if (m.matches()) {
			fbsetPath = m.group(1);
			// loadedFbsetPath is updated only on a match, so a key that does not match leaves the
			// earlier baseline in place for buildFBSet's comparison.
			loadedFbsetPath = fbsetPath;
		}

		// set the file builder default to the loaded fbset path
		buildFBSet(fbsetPath);

	}

	/**
	 * Loads the DPSet
	 * 
	 * @throws PathNotFoundException
	 * @throws HardwareConfigurationException
	 * @throws InvalidNodeTypeException
	 */
	public void loadDPSet() throws PathNotFoundException, HardwareConfigurationException, InvalidNodeTypeException {

		try {
			HWCfgDescriptor nodeDescriptor = hwCfgConnector
					.getNode(this.hwCfgKey);

			dpset = hwCfgConnector.retrieveDPSet(nodeDescriptor);

			dpsetChanged.clear();
			fbsetChanged = false;
			dpsetProperties = new HashMap<String, String>();

			// This assumes the DPs map holds dpSetId. A missing entry gives null and then a
			// NullPointerException in the loop below.
			DAQPartition dp = this.dpset.getDPs().get(this.dpSetId);

			// get the current settings
			for (DAQPartitionProperty prop : dp.getProperties()) {
				dpsetProperties.put(prop.getName(), prop.getValue());
			}

		} catch (HardwareConfigurationException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (InvalidNodeTypeException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Returns the DPSetBuilder used by the controler.
	 * 
	 * @return The GenericDPSetBuilder
	 */
	public GenericDPSetBuilder getDPSetBuilder() {
		return this.builder;
	}

	/**
	 * Returns the maximum number of BUs for a balanced solution.
	 * 
	 * @return The maximum number of BUs as String
	 * @throws HardwareConfigurationException
	 */
	public String strBUsForBalancedCfg() throws HardwareConfigurationException {
		return Integer.toString(this.builder.maxBUs());
	}

	/**
	 * Returns a list of available site settings.
	 * 
	 * @return A list of site setting names
	 */
	public List<String> getSwTmpSiteSettings() {
		try {
			return swTemplateConnector.getSWTemplateSiteNames();
		} catch (DBConnectorException e) {
			this.logger.error("Error loading site settings.", e);
			return null;
		}
	}

	/**
	 * Returns a list of available account settings.
	 * 
	 * @return A list of account names
	 */
	public List<String> getSwTmpAccountSettings() {
		try {
			return swTemplateConnector.getSWTemplateAccountNames();
		} catch (DBConnectorException e) {
			this.logger.error("Error loading site settings.", e);
			return null;
		}
	}

	/**
	 * Helper method to return a ConfigProperty object in a properties list
	 * containing a specific property name
	 * 
	 * @param properties
	 *            The list of properties to search
	 * @param name
	 *            The name of the property
	 * @return The found ConfigProperty object, null if no matching property was
	 *         found
	 */
	public ConfigProperty findConfigPropertyByName(List<ConfigProperty> properties,
			String name) {
		if (properties == null)
			return null;
		ConfigProperty cfgProp = null;
		for (ConfigProperty p : properties) {
			if (p.getName().equals(name)) {
				cfgProp = p;
				break;
			}
		}
		return cfgProp;
	}

	/**
	 * Sets the configuration path
	 */
	public void setCfgPath(String cfgPath) {
		this.cfgPath = cfgPath;
	}

	/**
	 * Returns the loaded configuration path
	 * 
	 * @return The configuration path
	 */
	public String getCfgPath() {
		return this.cfgPath;
	}
	/**
	 * Returns the hwcfg key
	 * 
	 * @return The hwcfg key
	 */
	public String getHwCfgKey(){
		return this.hwCfgKey;
	}
	/**
	 * Returns the path for the file builder
	 * 
	 * @return The file builder path
	 */
	public String getFBSetPath() {
		return this.fbsetPath;
	}

	/**
	 * Gets the currently used software site setting.
	 * 
	 * @return The software site setting.
	 */
	public String getSwTmpSiteSetting() {
		ConfigProperty currentSWSite = this.findConfigPropertyByName(
				configProperties, "SOFTWARE_TEMPLATE_SITE_SETTING");
		if (currentSWSite != null)
			return currentSWSite.getValue();
		return "";
	}

	/**
	 * Gets the currently used software account setting.
	 * 
	 * @return The software account setting.
	 */
	public String getSwTmpAccountSetting() {
		ConfigProperty currentSWAccount = this.findConfigPropertyByName(
				configProperties, "SOFTWARE_TEMPLATE_ACCOUNT_SETTING");
		if (currentSWAccount != null)
			return currentSWAccount.getValue();
		return "";
	}

	/**
	 * Gets the name of the currently used software template set.
	 * 
	 * @return The software template set name.
	 */
	public String getSwTmpSet() {
		ConfigProperty currentSWTmpSet = this.findConfigPropertyByName(
				configProperties, "SOFTWARE_TEMPLATE_SET");
		if (currentSWTmpSet != null)
			return currentSWTmpSet.getValue();
		return "";
	}

	/**
	 * Gets a list of properties of exported global variables.
	 * 
	 * @return A list of properties of exported global variables.
	 */
	public List<ConfigProperty> getExportedGlobalVariables() {
		ConfigProperty currentParam = this.findConfigPropertyByName(configProperties,
				"GLOBAL_VARIABLE_PARAMETERS");
		if (currentParam == null)
			return null;
		return currentParam.getChildrenProperties();
	}

	/**
	 * Returns a list of available variables in the given software template set.
	 * 
	 * @param swTmpSetName
	 *            The software template set name.
	 * @return A list of available global variables.
	 */
	public List<TemplateVariableParameter> getSWTemplateSetVariables(
			String swTmpSetName) {
		try {
			TemplateNode node = this.swTemplateConnector.getNode(swTmpSetName);
			SWTemplateSet tmpSet = this.swTemplateConnector
					.retrieveSWTemplateSet(node);
			if (tmpSet == null)
				return null;
			return tmpSet.getSetting().getVariables();
		} catch (DBConnectorException e) {
			return null;
		}
	}

	/**
	 * Gets the value of the given DPSet property.
	 * 
	 * @param property
	 *            The property
	 * @return The value of the property.
	 */
	public String getDPSetProperty(DPSetProperty property) {
		return dpsetProperties.get(property.toString());
	}

	/**
	 * Returns the global configuration map DBConnector
	 * 
	 * @return The global configuration map RSConnector
	 */
	public RSConnectorIF getGcmRSConnector() {
		return gcmConnector.getRSConnector();
	}

	/**
	 * Returns the configurator DBConnector
	 * 
	 * @return The configurator RSConnector
	 */
	public RSConnectorIF getRSConnector() {
		return rsConnector;
	}

	/**
	 * Returns the hwcfg connector
	 * 
	 * @return The HWCfg connector
	 */
	public HWCfgConnector getHWCfgConnector() {
		return hwCfgConnector;
	}

	/**
	 * Returns the SW template connector
	 * 
	 * @return The SWTemplateConnector
	 */
	public SWTemplateConnectorIF getSWTemplateConnector() {
		return swTemplateConnector;
	}

	/**
	 * Returns the user name of the loaded or registered configuration.
	 * 
	 * @return The user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Checks if the path points to the current registered configuration.
	 * 
	 * @param path
	 *            The path
	 * @return If the path matches the registered configuration.
	 */
	public boolean isRegistered(String path) {
		// False while loadGCK has not reached the URN match.
		return regCfgPath != null && regCfgPath.equals(path);
	}

	/**
	 * Creates a DPSet using the GenericDPSetBuilder
	 * 
	 * @param fbSetDir
	 * @param fbSetName
	 * @param numberOfBUs
	 * @param implementation
	 * @return The DPSet
	 * @throws HardwareConfigurationException
	 * @throws InvalidNodeTypeException
	 * @throws DuplicateNodeNameException
	 * @throws InvalidNodeNameException
	 */
	public DAQPartitionSet createDPSet(String fbSetDir, String fbSetName, Integer numberOfBUs,
			RoutingOptimizerFactory.Implementation implementation, String prefix, String initialTagValue, String owner)
			throws HardwareConfigurationException, InvalidNodeTypeException,
			DuplicateNodeNameException, InvalidNodeNameException {
		// The builder's alert message is saved so the UI can read it after the DPSet has been
		// written to the database.
		this.dpset = this.builder.getDPSet(fbSetName, numberOfBUs, implementation, prefix, initialTagValue, owner);
		this.alertMsg=this.builder.getAlertMsg();

		this.hwCfgConnector.saveDPSet(this.dpset, fbSetDir, ".", this.builder.getFbNode());

		return dpset;
	}

	/**
	 * Uses the DaqConfigurator to create and return a DaqConfiguration.
	 * 
	 * @param path
	 *            The path for the configuration
	 * @param dpSet
	 *            The DPSet
	 * @param fbSetName
	 *            The file builder set name
	 * @param swTmpSetName
	 *            The software template set name
	 * @param siteSettingName
	 *            The site setting name
	 * @param accountSettingName
	 *            The account setting name
	 * @param globVars
	 *            The list of variables used for the configuration
	 * @param createFullConfig
	 *            If a full configuration should be created
	 * @param registerConfiguration
	 *            If the configuration should be saved in the database
	 * @param reason
	 *            The reason for this configuration
	 * @return The DAQ configuration
	 * @throws ConfigException
	 * @throws DaqConfiguratorException
	 * @throws DBConnectorException
	 * @throws SWTemplateDataException
	 */
	public Group createCfg(String path, DAQPartitionSet dpSet, String fbSetName, String swTmpSetName,
			String siteSettingName, String accountSettingName,
			List<TemplateVariableParameter> globVars, boolean createFullConfig, boolean registerConfiguration,
			String reason) throws ConfigException,
			DaqConfiguratorException, DBConnectorException, SWTemplateDataException {

		// The version passed to the configurator is always 0.
		long ver = 0;

		// get the software template set
		TemplateNode node = swTemplateConnector.getNode(swTmpSetName);

		SWTemplateSet swSet = swTemplateConnector.retrieveSWTemplateSet(node);
		// The chosen variables replace the template set's values before the configuration is built
		// from it.
		swSet.getSetting().updateVariables(globVars);

		// get selected software setting
		TemplateSettingList siteSetting = swTemplateConnector
				.getSWTemplateSiteSetting(siteSettingName);

		TemplateSettingList accountSetting = swTemplateConnector
				.getSWTemplateAccountSetting(accountSettingName);

		// DAQ configuration
		DaqConfigurator confCreate = new DaqConfigurator(rsConnector);
		confCreate.createDaqConfiguration(dpSet, this.getFBSetPath() + "/" + fbSetName,
				ver, swSet, swTmpSetName, siteSetting, siteSettingName,
				accountSetting, accountSettingName);
		confCreate.setCreateFullConfiguration(createFullConfig);

		// replace GLOBAL_VARIABLE_PARAMETERS
		ConfigProperty globVarsO = this.findConfigPropertyByName(confCreate
				.getConfigProperties(), "GLOBAL_VARIABLE_PARAMETERS");
		// The generated GLOBAL_VARIABLE_PARAMETERS property is replaced by one built from
		// globVars, so the user's values win.
		confCreate.getConfigProperties().remove(globVarsO);
		ConfigProperty configProperty = new ConfigProperty(
				"GLOBAL_VARIABLE_PARAMETERS", "structure", "");

		for (TemplateVariableParameter tvp : globVars) {
			configProperty.addChildProperty(new ConfigProperty(tvp.getName(),
					"string", tvp.getValue()));
		}

		//Add batchcfgCmdtail
		configProperty.addChildProperty(new ConfigProperty("BATCHCFG_CMDTAIL","string",batchcfgCmdtail));
		
		confCreate.getConfigProperties().add(configProperty);

		// save this configuration to the database
		if (registerConfiguration && !confCreate.saveConfigurationToDB(userName, path, reason))
			throw new DaqConfiguratorException("Can not save the configuration " + path + ".");

		return confCreate.getDaqConfiguration();
	}

	/**
	 * registerCfg replaces any key with the same role in the named map, points the configuration
	 * at gckLeftPaneUri, copies that directory's properties onto the new key, and writes the map
	 * back.
	 */
	public void registerCfg(Group cfg, String gckLeftPaneUri, String gckName)
	throws ResourceException, ConfigurationMapException,
		DBConnectorException, GroupException {
	confMap = gcmConnector.getGlobalConfigurationMap(gckName);
	if (confMap == null)
		throw new ConfigurationMapException("No global configuration map " + gckName + ".");
	// register the configurationmap with the GCM Service
	Directory dir = confMap.getDirectory();
	// remove previous entry in GCM service
	Resource existingResource = confMap
			.getConfigurationKeyForRole(cfg.getThisResource().getRole());
	if (existingResource != null) {
		confMap.removeConfigurationKey(existingResource);
	}

	// set directory to config path
	Directory existingDir = rsConnector.getDirectory(this.userName,
			gckLeftPaneUri);
	cfg.setDirectory(existingDir);

	// add configuration key to the configuration map
	GenericResource newKey = ConfigurationMap.generateConfigurationKey(cfg
			.getThisResource().getName(), cfg.getThisResource().getRole(),
			cfg.getThisResource().getURI(), dir);

	// attach the configuration properties to the key
	List<ConfigProperty> cfgProperties = rsConnector.getConfigProperties(existingDir);

	if (cfgProperties != null)
		newKey.setProperties(cfgProperties);

	confMap.addConfigurationKey(newKey);
	// re-register configurationmap
	gcmConnector.addGlobalConfigurationMap(confMap, "");
}

	public void setGCK(String gck){
		try {
			this.confMap = gcmConnector.getGlobalConfigurationMap(gck);
		} catch (DBConnectorException e) {
			this.logger.error("Error loading configuration",e);
		}
	}

	/**
	 * Uses the HWCfgConnector to save a DPSet to the database
	 * 
	 * @param dpSet
	 *            The DPSet
	 * @param fbSetPath
	 *            The path to save the DPSet
	 * @param fbSetDir
	 *            The file builder node
	 * @throws HardwareConfigurationException
	 * @throws InvalidNodeTypeException
	 * @throws DuplicateNodeNameException
	 * @throws InvalidNodeNameException
	 */
	public void saveToDB(DAQPartitionSet dpSet, String fbSetPath,
			HWCfgDescriptor fbSetDir) throws HardwareConfigurationException,
			InvalidNodeTypeException, DuplicateNodeNameException,
			InvalidNodeNameException {

		this.hwCfgConnector.saveDPSet(dpSet, fbSetPath, ".", fbSetDir);

	}

	/**
	 * Sets the given FileBuilderPath using the GenericDPSetBuilder's
	 * constructDPSet Method.
	 * 
	 * @param fbSetPath
	 *            The FileBuilderPath
	 * @throws HardwareConfigurationException
	 * @throws PathNotFoundException
	 * @throws InvalidNodeTypeException
	 */
	public void buildFBSet(String fbSetPath)
			throws HardwareConfigurationException, PathNotFoundException,
			InvalidNodeTypeException {
		this.fbsetPath = fbSetPath;
		this.builder.constructDPSet(fbSetPath);
		// With no loaded baseline, any FB set counts as changed.
		if (this.loadedFbsetPath != null) {
			this.fbsetChanged = !this.loadedFbsetPath.equals(fbSetPath);
		} else {
			this.fbsetChanged = true;
		}
	}

	public boolean isDPSetChanged() {
		return (!this.dpsetChanged.isEmpty() || this.fbsetChanged);
	}

	/**
	 * A property with no loaded value stays marked changed, whatever value it is set to.
	 */
	public void dpsetSettingsChanged(DPSetProperty property, String value) {
		String oldValue = dpsetProperties.get(property.toString());
		if (oldValue == null) {
			dpsetChanged.add(property);
			return;
		}

		if (oldValue.equals(value)) {
			dpsetChanged.remove(property);
		} else {
			dpsetChanged.add(property);
		}

	}

	public DAQPartitionSet getDPSet() {
		return dpset;
	}

	/**
	 * Sets the progress bars of this panel.
	 * 
	 * @param mainProgressBar
	 * @param progressBar
	 */
	public void setProgressBars(JProgressBar mainProgressBar,
			JProgressBar progressBar) {
		this.mainProgressBar = mainProgressBar;
		this.progressBar = progressBar;

	}

	public void startMainProgressBar() {
		if (this.mainProgressBar != null)
			this.mainProgressBar.setVisible(true);
	}

	public void stopMainProgressBar() {
		if (this.mainProgressBar != null)
			this.mainProgressBar.setVisible(false);
	}

	public void startProgressBar() {
		if (this.progressBar != null)
			this.progressBar.setVisible(true);
	}

	public void stopProgressBar() {
		if (this.progressBar != null)
			this.progressBar.setVisible(false);
	}

	public void setUserName(String userName){
		this.userName=userName;
	}

	public void setBatchcfgCmdtail(String batchcfgCmdtail){
		this.batchcfgCmdtail=batchcfgCmdtail;
	}

	public String getAlertMsg(){
		return alertMsg;
	}

	public void clearAlertMsg(){
		alertMsg=null;
	}
}

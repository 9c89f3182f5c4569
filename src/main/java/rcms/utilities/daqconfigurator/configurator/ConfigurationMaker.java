/*
 * Builds a DAQ configuration from a DAQ partition set in the hardware-configuration database and a
 * software template, then stores it through the resource-service connector. Callers set paths,
 * names and flags with the setters and then call createAndOrSaveConfiguration. When creation is
 * on, that call makes a new DaqConfigurator, and createConfiguration loads the partition set, the
 * template set and the optional site and account settings and passes them to it. When saving is
 * on, the same DaqConfigurator writes the result. Load, create, save and total times in
 * milliseconds are kept in fields, and the DaqConfigurator's own timings are copied into timerMap.
 */
package rcms.utilities.daqconfigurator.configurator;

import java.util.HashMap;
import java.util.Map;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;

public class ConfigurationMaker {

    private boolean _doCreate = true;
    private boolean _doSave = true;

    private HWCfgConnector _hwCfgConnector = null;
    private SWTemplateConnectorIF _swTemplateConnector = null;
    private RSConnectorIF _rsConnector = null;

    private String _hwcfgPath = null;
    /**
     * Partition ID used when the HWCfg path has no ':id' suffix. It is set through
     * detDAQPartitionId.
     */
    private long _daqPartitionID = 0;
    private String _swtPath = null;
    private String _siteSettingName = null;
    private String _accountSettingName = null;
    private String _rs3User = null;
    private String _rs3Path = null;
    private String _comment = null;
    private boolean _fullConfiguration = true;

    /**
     * Replaced by each call that has creation enabled. Saving and the timer copy use it, so with
     * creation off they depend on one built by an earlier call on this object.
     */
    private DaqConfigurator daqConfigurator = null;

    private long _t_total = 0;
    private long _t_load = 0;
    private long _t_create = 0;
    private long _t_xml = 0;
    private long _t_save = 0;

    /**
     * Cleared and refilled on every createAndOrSaveConfiguration call. getTimerMap hands out this
     * map itself, so what a caller holds changes on the next call.
     */
    protected Map<String, Long> timerMap = new HashMap<String, Long>();


    public long getTimeTotal() {
        return _t_total;
    }

    public long getTimeLoad() {
        return _t_load;
    }

    public long getTimeCreate() {
        return _t_create;
    }

    public long getTimeXML() {
        return _t_xml;
    }

    public long getTimeSave() {
        return _t_save;
    }

    public Map<String, Long> getTimerMap() {
        return timerMap;
    }

    public ConfigurationMaker(HWCfgConnector hwcfgcon, SWTemplateConnectorIF swtcif, RSConnectorIF rscif) {
        this._hwCfgConnector = hwcfgcon;
        this._swTemplateConnector = swtcif;
        this._rsConnector = rscif;
    }

    public void setFullConfiguration(boolean fc) {
        this._fullConfiguration = fc;
    }

    public void setHWCfgPath(String path) {
        this._hwcfgPath = path;
    }

    public void detDAQPartitionId(long id) {
        this._daqPartitionID = id;
    }

    public void setSWTPath(String path) {
        this._swtPath = path;
    }

    public void setSiteSettingName(String name) {
        this._siteSettingName = name;
    }

    public void setAccountSettingName(String name) {
        this._accountSettingName = name;
    }

    public void setRS3USer(String user) {
        this._rs3User = user;
    }

    public void setRS3Path(String path) {
        this._rs3Path = path;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    public void setDoCreate(boolean createFlag) {
        _doCreate = createFlag;
    }

    public void setDoSave(boolean saveFlag) {
        _doSave = saveFlag;
    }


    /**
     * create a DAQ configuration that can be saved in the RS3 database
     *
     * @throws DaqConfiguratorException
     */
    private void createConfiguration() throws DaqConfiguratorException {
        // the HWCfg path may carry the partition id as "path:id"
        long sessionDaqPartitionId = _daqPartitionID;
        String dpSetName = _hwcfgPath;
        // Handles the 'path:id' form: '/fb/dpset:3' loads '/fb/dpset' and partition 3. A path with
        // no colon, or with more than one, does not split into exactly two parts, so it is used
        // whole with the default ID. _hwcfgPath must be set before this runs.
        String[] split = _hwcfgPath.split(":");
        if (split.length == 2) {
            try {
                sessionDaqPartitionId = Long.parseLong(split[1]);
            } catch (NumberFormatException e) {
                // A non-numeric ID such as '/fb/dpset:x' stops the load before the database is
                // queried.
                throw new DaqConfiguratorException("Error converting '" + split[1] + "' to a daqPartitionId.");
            }
            dpSetName = split[0];
        }


        DAQPartitionSet dpSet = null;

        long time_stamp = System.currentTimeMillis();

        try {

            // Each HWCfg failure is rethrown as a DaqConfiguratorException that keeps the cause
            // and names the DP set.
            HWCfgDescriptor _node = _hwCfgConnector.getNode(dpSetName);
            dpSet = _hwCfgConnector.retrieveDPSet(_node);

        } catch (InvalidNodeTypeException e) {
            throw new DaqConfiguratorException("Can not retrieve the DAQ Partition Set" + " with name '"
                    + dpSetName + "' from the HWCfg DB. Node is not a DAQPartitionSet. : \n", e);
        } catch (HardwareConfigurationException e) {
            throw new DaqConfiguratorException("Can not retrieve the DAQ Partition Set" + " with name '"
                    + dpSetName + "' from the HWCfg DB : \n", e);
        } catch (PathNotFoundException e) {
            throw new DaqConfiguratorException("The DAQ Partition Set with name '"
                    + dpSetName + "' was not found: \n", e);
        }

        if (dpSet == null) {
            throw new DaqConfiguratorException("The retrieved DAQPartitionSet is null ");
        }

        /* support for multiple partitions */
        if (!dpSet.getDPs().keySet().contains(sessionDaqPartitionId)) {
            // The ID must be a key of the set's partition map. The message lists the keys that are
            // present, so a valid ':id' can be chosen.
            String errStr = "DPSet does not contain a partition with ID " + sessionDaqPartitionId + "; Available partition IDs are: " + dpSet.getDPs().keySet();
            throw new DaqConfiguratorException(errStr);
        }

        SWTemplateSet swTemplateSet = null;

        try {
            TemplateNode tn = _swTemplateConnector.getNode(_swtPath);

            // A missing template node arrives as null, not as an exception. The
            // DaqConfiguratorException thrown here is not a DBConnectorException, so the catch
            // below lets it pass.
            if (tn == null) {
                throw new DaqConfiguratorException("The SWTemplate Set with name '" + _swtPath + "' was not found ");
            }
            swTemplateSet = _swTemplateConnector.retrieveSWTemplateSet(tn);
        } catch (DBConnectorException e) {
            throw new DaqConfiguratorException("Can not retrieve the SWTemplateSet '"
                    + _swtPath + "'.", e);
        }

        TemplateSettingList siteSettings = null;

        // Site and account settings are optional. Without a name they stay null, and null is
        // passed on to the DaqConfigurator.
        if(_siteSettingName != null){
	        try {
	            siteSettings = _swTemplateConnector.getSWTemplateSiteSetting(_siteSettingName);
	            
	        } catch (DBConnectorException e) {
	            throw new DaqConfiguratorException("Can not retrieve the SWT Site Settings '"
	                    + _siteSettingName + "'.", e);
	        }
        }

        TemplateSettingList accountSettings = null;
       
        if(_accountSettingName != null){
	        try {
	            accountSettings = _swTemplateConnector.getSWTemplateAccountSetting(_accountSettingName);
	        } catch (DBConnectorException e) {
	            throw new DaqConfiguratorException("Can not retrieve the SWT Account Settings '"
	                    + _accountSettingName + "'.", e);
	        }
        }

        // _t_load covers both the HWCfg load and the template loads.
        time_stamp = System.currentTimeMillis() - time_stamp;
        _t_load = time_stamp;

        time_stamp = System.currentTimeMillis();

        boolean success = daqConfigurator.createDaqConfiguration(
                dpSet, dpSetName, sessionDaqPartitionId, swTemplateSet, _swtPath,
                siteSettings, _siteSettingName, accountSettings, _accountSettingName);

        time_stamp = System.currentTimeMillis() - time_stamp;
        _t_create = time_stamp;

        // The create time has already been recorded when this failure is raised.
        if (!success) {
            throw new DaqConfiguratorException("Can not create the Daq configuration");
        }
    }


    public void createAndOrSaveConfiguration() throws DaqConfiguratorException {

        timerMap.clear();

        long ts_total = System.currentTimeMillis();

        long ts_save = 0;

        // create the DAQ Configuration
        if (_doCreate) {

            // A new DaqConfigurator for each creation discards any configuration built by an
            // earlier call.
            daqConfigurator = new DaqConfigurator(_rsConnector);

            createConfiguration();
        }

        // save the DAQ Configuration
        ts_save = System.currentTimeMillis();
        if (_doSave) {

            // The full-configuration flag reaches the DaqConfigurator only here, just before
            // saving.
            daqConfigurator.setCreateFullConfiguration(_fullConfiguration);

            boolean success = daqConfigurator.saveConfigurationToDB(_rs3User, _rs3Path, _comment);

            if (!success) {
                throw new DaqConfiguratorException("Can not save the Daq configuration.");
            }
        }

        ts_total = System.currentTimeMillis() - ts_total;
        // The save time runs from just before the save branch, so it is close to zero when saving
        // is off. The total time covers creation and saving together.
        ts_save = System.currentTimeMillis() - ts_save;

        _t_save = ts_save;
        timerMap.putAll(daqConfigurator.getTimerMap());

        _t_total = ts_total;
    }
}
